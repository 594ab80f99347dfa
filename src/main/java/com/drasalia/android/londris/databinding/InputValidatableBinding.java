/*
 * Binds a reusable input block whose FrameLayout root holds an error message TextView and an
 * EditText. It can be inflated on its own or bound from an included view, as
 * FragmentSmsConfirmationBinding does for its SMS code field. bind requires both children and
 * throws naming the first missing one.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class InputValidatableBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The TextView under error_message; nothing here sets its text or visibility.
   */
  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final EditText inputField;

  private InputValidatableBinding(@NonNull FrameLayout rootView, @NonNull TextView errorMessage,
      @NonNull EditText inputField) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.inputField = inputField;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InputValidatableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InputValidatableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned view is the FrameLayout root itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.input_validatable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InputValidatableBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.input_field;
      EditText inputField = ViewBindings.findChildViewById(rootView, id);
      if (inputField == null) {
        break missingId;
      }

      // The cast fails unless the bound view is a FrameLayout.
      return new InputValidatableBinding((FrameLayout) rootView, errorMessage, inputField);
    }
    // With error_message present and input_field absent, id holds R.id.input_field and that name
    // is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
