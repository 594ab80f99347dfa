/*
 * Gives typed access to the SMS code screen's verify button and input field, rooted in a
 * ScrollView. Inflation ends in bind, which finds the button, then the input view, and wraps the
 * latter in an InputValidatableBinding so its error text and edit field are reached through it.
 * Any missing child stops binding with an exception naming it.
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

public final class FragmentSmsConfirmationBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonVerify;

  /**
   * A nested binding over the included input layout, giving access to its own children rather than
   * a plain View.
   */
  @NonNull
  public final InputValidatableBinding inputSmsCode;

  private FragmentSmsConfirmationBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonVerify, @NonNull InputValidatableBinding inputSmsCode) {
    this.rootView = rootView;
    this.buttonVerify = buttonVerify;
    this.inputSmsCode = inputSmsCode;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSmsConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation; the caller adds getRoot to a container when ready.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSmsConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sms_confirmation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSmsConfirmationBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_verify;
      Button buttonVerify = ViewBindings.findChildViewById(rootView, id);
      if (buttonVerify == null) {
        break missingId;
      }

      id = R.id.input_sms_code;
      View inputSmsCode = ViewBindings.findChildViewById(rootView, id);
      if (inputSmsCode == null) {
        break missingId;
      }
      // InputValidatableBinding.bind casts this view to FrameLayout and throws if its
      // error_message or input_field child is missing, so the included layout must carry both.
      InputValidatableBinding binding_inputSmsCode = InputValidatableBinding.bind(inputSmsCode);

      return new FragmentSmsConfirmationBinding((ScrollView) rootView, buttonVerify,
          binding_inputSmsCode);
    }
    // If button_verify is missing, id was never set to input_sms_code, so button_verify is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
