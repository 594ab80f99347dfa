/*
 * Binds the layout_company_details layout, a LinearLayout root holding four input blocks, each
 * wrapped by its own InputValidatableBinding. bind looks up the address, company code, company
 * name and VAT code children in that order. It hands each found view to
 * InputValidatableBinding.bind before the next id is looked up, so the nested binds run one by
 * one. inflate builds the root and then delegates to bind.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class LayoutCompanyDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout companyDetailsContainer;

  /**
   * Each input field holds a nested binding built over the child view with the matching id, not
   * that child view.
   */
  @NonNull
  public final InputValidatableBinding inputAddress;

  @NonNull
  public final InputValidatableBinding inputCompanyCode;

  @NonNull
  public final InputValidatableBinding inputCompanyName;

  @NonNull
  public final InputValidatableBinding inputVatCode;

  private LayoutCompanyDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout companyDetailsContainer, @NonNull InputValidatableBinding inputAddress,
      @NonNull InputValidatableBinding inputCompanyCode,
      @NonNull InputValidatableBinding inputCompanyName,
      @NonNull InputValidatableBinding inputVatCode) {
    this.rootView = rootView;
    this.companyDetailsContainer = companyDetailsContainer;
    this.inputAddress = inputAddress;
    this.inputCompanyCode = inputCompanyCode;
    this.inputCompanyName = inputCompanyName;
    this.inputVatCode = inputVatCode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompanyDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompanyDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater here; the root is added to it
    // afterwards and only when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_company_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompanyDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when every child exists.
      LinearLayout companyDetailsContainer = (LinearLayout) rootView;

      id = R.id.input_address;
      View inputAddress = ViewBindings.findChildViewById(rootView, id);
      if (inputAddress == null) {
        break missingId;
      }
      // Each child is bound right after it is found, so a later missing id leaves the earlier
      // nested bindings built but discarded when the exception is thrown.
      InputValidatableBinding binding_inputAddress = InputValidatableBinding.bind(inputAddress);

      id = R.id.input_company_code;
      View inputCompanyCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyCode == null) {
        break missingId;
      }
      InputValidatableBinding binding_inputCompanyCode = InputValidatableBinding.bind(inputCompanyCode);

      id = R.id.input_company_name;
      View inputCompanyName = ViewBindings.findChildViewById(rootView, id);
      if (inputCompanyName == null) {
        break missingId;
      }
      InputValidatableBinding binding_inputCompanyName = InputValidatableBinding.bind(inputCompanyName);

      id = R.id.input_vat_code;
      View inputVatCode = ViewBindings.findChildViewById(rootView, id);
      if (inputVatCode == null) {
        break missingId;
      }
      InputValidatableBinding binding_inputVatCode = InputValidatableBinding.bind(inputVatCode);

      return new LayoutCompanyDetailsBinding((LinearLayout) rootView, companyDetailsContainer,
          binding_inputAddress, binding_inputCompanyCode, binding_inputCompanyName, binding_inputVatCode);
    }
    // Example: if input_address and input_company_code exist but input_company_name does not, id
    // holds R.id.input_company_name here and that name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
