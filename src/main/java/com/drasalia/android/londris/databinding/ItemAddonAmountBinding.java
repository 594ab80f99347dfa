/*
 * Gives typed access to the item_addon_amount layout: a LinearLayout root with two required
 * TextViews. Inflation ends in bind, which checks amount_description then amount_number and throws
 * naming the first missing one, so a returned instance always has both.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class ItemAddonAmountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView amountDescription;

  @NonNull
  public final TextView amountNumber;

  private ItemAddonAmountBinding(@NonNull LinearLayout rootView,
      @NonNull TextView amountDescription, @NonNull TextView amountNumber) {
    this.rootView = rootView;
    this.amountDescription = amountDescription;
    this.amountNumber = amountNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddonAmountBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given a container's layout parameters; the
    // other overload accepts a parent for that.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddonAmountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and attaching afterwards keeps the LinearLayout root as the value handed
    // to bind.
    View root = inflater.inflate(R.layout.item_addon_amount, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddonAmountBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.amount_description;
      TextView amountDescription = ViewBindings.findChildViewById(rootView, id);
      if (amountDescription == null) {
        break missingId;
      }

      id = R.id.amount_number;
      TextView amountNumber = ViewBindings.findChildViewById(rootView, id);
      if (amountNumber == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, the type getRoot returns.
      return new ItemAddonAmountBinding((LinearLayout) rootView, amountDescription, amountNumber);
    }
    // Example: if amount_description is missing, the block exits at the first check and id still
    // holds R.id.amount_description.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
