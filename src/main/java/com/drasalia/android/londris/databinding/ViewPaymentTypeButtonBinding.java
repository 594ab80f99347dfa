/*
 * Binds the view_payment_type_button layout, a FrameLayout root wrapping one button of the app's
 * own Button class. inflate builds the root and calls bind. bind finds the button by id and throws
 * with that id's resource name if it is absent.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.Button;

public final class ViewPaymentTypeButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as the Button class imported from the app's views package, not android.widget.Button.
   */
  @NonNull
  public final Button viewPaymentTypeButton;

  private ViewPaymentTypeButtonBinding(@NonNull FrameLayout rootView,
      @NonNull Button viewPaymentTypeButton) {
    this.rootView = rootView;
    this.viewPaymentTypeButton = viewPaymentTypeButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPaymentTypeButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPaymentTypeButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; the root is added to it afterwards and only
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.view_payment_type_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPaymentTypeButtonBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the required view that is missing.
    int id;
    missingId: {
      id = R.id.view_payment_type_button;
      // A view with this id that is not the app's Button throws ClassCastException on assignment
      // instead of reaching the missing-id path.
      Button viewPaymentTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (viewPaymentTypeButton == null) {
        break missingId;
      }

      return new ViewPaymentTypeButtonBinding((FrameLayout) rootView, viewPaymentTypeButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
