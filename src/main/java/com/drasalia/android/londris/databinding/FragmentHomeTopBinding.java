/*
 * Binds the top section of the home screen, a LinearLayout root exposing the laundry details
 * button and the location spinner. inflate expands fragment_home_top and calls bind, which looks
 * up button_laundry_details and then spinner_select_location. It builds the binding only when both
 * are present; otherwise it throws a NullPointerException naming the first missing id.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.Button;

/**
 * Provides access to all of the {@link View}s and view groups in the top section of the home
 * screen.
 */
public final class FragmentHomeTopBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the app's own Button class, so the view under this id must be that class or a
   * subclass, or bind fails with ClassCastException.
   */
  @NonNull
  public final Button buttonLaundryDetails;

  @NonNull
  public final Spinner spinnerSelectLocation;

  private FragmentHomeTopBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonLaundryDetails, @NonNull Spinner spinnerSelectLocation) {
    this.rootView = rootView;
    this.buttonLaundryDetails = buttonLaundryDetails;
    this.spinnerSelectLocation = spinnerSelectLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it after the
    // unattached inflate.
    View root = inflater.inflate(R.layout.fragment_home_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeTopBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_laundry_details;
      Button buttonLaundryDetails = ViewBindings.findChildViewById(rootView, id);
      if (buttonLaundryDetails == null) {
        break missingId;
      }

      // Reached only when the button was found; a missing button ends the lookup before the
      // spinner is checked.
      id = R.id.spinner_select_location;
      Spinner spinnerSelectLocation = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectLocation == null) {
        break missingId;
      }

      return new FragmentHomeTopBinding((LinearLayout) rootView, buttonLaundryDetails,
          spinnerSelectLocation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
