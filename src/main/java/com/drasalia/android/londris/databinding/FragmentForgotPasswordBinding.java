/*
 * Binds the forgot-password layout. inflate expands fragment_forgot_password, optionally adds it
 * to a parent, and hands the root to bind. bind resolves the submit button and the included email
 * input in a fixed order. The email input is exposed as its own InputValidatableBinding rather
 * than a bare View, so callers reach its inner views through that nested binding. A missing id
 * stops construction with a NullPointerException naming that id.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.Button;

/** Provides access to all of the {@link View}s and view groups in the forgot password screen. */
public final class FragmentForgotPasswordBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonSubmit;

  /**
   * Nested binding built from the view found under input_email; the view itself is not kept as a
   * separate field.
   */
  @NonNull
  public final InputValidatableBinding inputEmail;

  private FragmentForgotPasswordBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonSubmit, @NonNull InputValidatableBinding inputEmail) {
    this.rootView = rootView;
    this.buttonSubmit = buttonSubmit;
    this.inputEmail = inputEmail;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView below keeps inflation the same in both cases, but
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_forgot_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForgotPasswordBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in field order, so if both views are missing the reported id is
    // button_submit.
    missingId: {
      id = R.id.button_submit;
      Button buttonSubmit = ViewBindings.findChildViewById(rootView, id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.input_email;
      View inputEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputEmail == null) {
        break missingId;
      }
      InputValidatableBinding binding_inputEmail = InputValidatableBinding.bind(inputEmail);

      return new FragmentForgotPasswordBinding((ScrollView) rootView, buttonSubmit,
          binding_inputEmail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
