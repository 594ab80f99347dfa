/*
 * Gives typed access to the views of the fragment_select_payment_type layout, rooted in a
 * NestedScrollView. Both inflate methods inflate the layout detached and then call bind, the
 * single place where views are resolved. bind fetches four children in order, turns the progress
 * panel into its own binding, and throws naming the first child it cannot find.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class FragmentSelectPaymentTypeBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout checkoutPaymentTypesContainer;

  @NonNull
  public final LinearLayout coinPackagePaymentTypes;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ProgressPanelBinding progressPanel;

  private FragmentSelectPaymentTypeBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout checkoutPaymentTypesContainer,
      @NonNull LinearLayout coinPackagePaymentTypes, @NonNull FrameLayout content,
      @NonNull ProgressPanelBinding progressPanel) {
    this.rootView = rootView;
    this.checkoutPaymentTypesContainer = checkoutPaymentTypesContainer;
    this.coinPackagePaymentTypes = coinPackagePaymentTypes;
    this.content = content;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectPaymentTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectPaymentTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_select_payment_type, parent, false);
    // attachToParent with a null parent fails at addView, so a caller that asks to attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectPaymentTypeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // The labeled block groups the lookups so that any failure exits through one shared error path
    // instead of repeating the throw after each check.
    missingId: {
      id = R.id.checkout_payment_types_container;
      LinearLayout checkoutPaymentTypesContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkoutPaymentTypesContainer == null) {
        break missingId;
      }

      id = R.id.coin_package_payment_types;
      LinearLayout coinPackagePaymentTypes = ViewBindings.findChildViewById(rootView, id);
      if (coinPackagePaymentTypes == null) {
        break missingId;
      }

      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      // Built only after the panel view is known to exist, so the nested bind never receives null
      // from this method.
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      // The root must be a NestedScrollView; a layout with a different root type would fail this
      // cast.
      return new FragmentSelectPaymentTypeBinding((NestedScrollView) rootView,
          checkoutPaymentTypesContainer, coinPackagePaymentTypes, content, binding_progressPanel);
    }
    // If checkout_payment_types_container is missing, id was never advanced past it, so that is
    // the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
