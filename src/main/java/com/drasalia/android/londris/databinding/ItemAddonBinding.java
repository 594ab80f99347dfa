/*
 * Holds direct references to the views of the item_addon layout so callers can set an add-on row's
 * description, name, price and star icon without repeated lookups. A caller gets an instance from
 * either inflate overload, which inflates the layout and hands its root to bind, or by calling
 * bind on a view already inflated from that layout. bind resolves each required child by id, then
 * either returns a fully populated binding or throws, naming the first id it could not find.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

@SuppressWarnings("ALL")
public final class ItemAddonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addonDescription;

  @NonNull
  public final TextView addonName;

  @NonNull
  public final TextView addonPrice;

  @NonNull
  public final ImageView ivAddonStar;

  private ItemAddonBinding(@NonNull LinearLayout rootView, @NonNull TextView addonDescription,
      @NonNull TextView addonName, @NonNull TextView addonPrice, @NonNull ImageView ivAddonStar) {
    this.rootView = rootView;
    this.addonDescription = addonDescription;
    this.addonName = addonName;
    this.addonPrice = addonPrice;
    this.ivAddonStar = ivAddonStar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the item's own root rather than
    // parent, while parent can still supply layout parameters. Attaching is then done by hand, so
    // bind always receives the item root.
    View root = inflater.inflate(R.layout.item_addon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so a break out of this labelled block
    // leaves id naming the first missing view; views after it are not checked.
    missingId: {
      id = R.id.addon_description;
      TextView addonDescription = ViewBindings.findChildViewById(rootView, id);
      if (addonDescription == null) {
        break missingId;
      }

      id = R.id.addon_name;
      TextView addonName = ViewBindings.findChildViewById(rootView, id);
      if (addonName == null) {
        break missingId;
      }

      id = R.id.addon_price;
      TextView addonPrice = ViewBindings.findChildViewById(rootView, id);
      if (addonPrice == null) {
        break missingId;
      }

      id = R.id.iv_addon_star;
      ImageView ivAddonStar = ViewBindings.findChildViewById(rootView, id);
      if (ivAddonStar == null) {
        break missingId;
      }

      return new ItemAddonBinding((LinearLayout) rootView, addonDescription, addonName, addonPrice,
          ivAddonStar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
