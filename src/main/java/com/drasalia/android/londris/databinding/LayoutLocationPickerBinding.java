/*
 * Binds the layout_location_picker layout, a ConstraintLayout root, to its action button, search
 * field, location list and empty-list placeholder. inflate creates the root and calls bind, and
 * bind can also be given a root that is already inflated. The lookups go in a fixed order, and the
 * first id that finds no view stops binding with a NullPointerException naming that id's resource.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class LayoutLocationPickerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton buttonAction;

  @NonNull
  public final AppCompatEditText editTextSearchLocation;

  @NonNull
  public final RecyclerView recyclerViewLocations;

  @NonNull
  public final AppCompatTextView textViewEmptyListPlaceholder;

  private LayoutLocationPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton buttonAction, @NonNull AppCompatEditText editTextSearchLocation,
      @NonNull RecyclerView recyclerViewLocations,
      @NonNull AppCompatTextView textViewEmptyListPlaceholder) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.editTextSearchLocation = editTextSearchLocation;
    this.recyclerViewLocations = recyclerViewLocations;
    this.textViewEmptyListPlaceholder = textViewEmptyListPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLocationPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLocationPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only takes layout params from parent; the root is added afterwards and only
    // when attachToParent is true, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.layout_location_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLocationPickerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_action;
      // The lookup's generic result is checked against the declared type on assignment, so a view
      // with this id but of a different class throws ClassCastException here instead of reaching
      // the missing-id path.
      AppCompatButton buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.edit_text_search_location;
      AppCompatEditText editTextSearchLocation = ViewBindings.findChildViewById(rootView, id);
      if (editTextSearchLocation == null) {
        break missingId;
      }

      id = R.id.recycler_view_locations;
      RecyclerView recyclerViewLocations = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewLocations == null) {
        break missingId;
      }

      id = R.id.text_view_empty_list_placeholder;
      AppCompatTextView textViewEmptyListPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (textViewEmptyListPlaceholder == null) {
        break missingId;
      }

      // The root is cast only once all four children are found, and a root of another type then
      // throws ClassCastException.
      return new LayoutLocationPickerBinding((ConstraintLayout) rootView, buttonAction,
          editTextSearchLocation, recyclerViewLocations, textViewEmptyListPlaceholder);
    }
    // Example: with button_action found and edit_text_search_location absent, id was last set to
    // R.id.edit_text_search_location, which is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
