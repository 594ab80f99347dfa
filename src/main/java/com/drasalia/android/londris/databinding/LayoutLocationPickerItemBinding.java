/*
 * Binds layout_location_picker_item, whose root is itself the single AppCompatTextView, so there
 * are no child lookups and no missing-id path.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.drasalia.android.londris.R;

public final class LayoutLocationPickerItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootView;

  /**
   * Same object as the root; this field and getRoot refer to the one text view.
   */
  @NonNull
  public final AppCompatTextView textViewLocation;

  private LayoutLocationPickerItemBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView textViewLocation) {
    this.rootView = rootView;
    this.textViewLocation = textViewLocation;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocationPickerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocationPickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params here; a true attachToParent adds the root afterwards and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_location_picker_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocationPickerItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds, so without this check a null root would produce a binding with null
    // fields instead of failing at once with the label rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AppCompatTextView textViewLocation = (AppCompatTextView) rootView;

    return new LayoutLocationPickerItemBinding((AppCompatTextView) rootView, textViewLocation);
  }
}
