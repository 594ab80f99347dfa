/*
 * Binds the view_location_name_with_machines layout, a LinearLayout root holding a name label and
 * an ExpandableHeightGridView of items. inflate builds the root and calls bind. bind looks up
 * items first, then location_name, and throws with the resource name of whichever is absent first,
 * so if both are missing only items is reported.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.custom_views.ExpandableHeightGridView;

public final class ViewLocationNameWithMachinesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableHeightGridView items;

  @NonNull
  public final TextView locationName;

  private ViewLocationNameWithMachinesBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableHeightGridView items, @NonNull TextView locationName) {
    this.rootView = rootView;
    this.items = items;
    this.locationName = locationName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLocationNameWithMachinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLocationNameWithMachinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater; a true attachToParent adds the root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_location_name_with_machines, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLocationNameWithMachinesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.items;
      // The generic lookup is checked against ExpandableHeightGridView on assignment, so a view
      // with this id of another class throws ClassCastException instead of the missing-id error.
      ExpandableHeightGridView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after both children are found.
      return new ViewLocationNameWithMachinesBinding((LinearLayout) rootView, items, locationName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
