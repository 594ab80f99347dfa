/*
 * Gives typed access to the views of the fragment_select_machine layout, whose root is a
 * ScrollView. inflate with only an inflater delegates to the three-argument form with no parent,
 * and both reach bind. bind checks five children in a fixed order, wrapping the progress panel in
 * its own binding, and throws on the first one that is missing, so a partial instance is never
 * built.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.custom_views.ExpandableHeightGridView;
import com.drasalia.android.londris.views.Button;

public final class FragmentSelectMachineBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonNext;

  @NonNull
  public final LinearLayout content;

  /**
   * Typed as the app's ExpandableHeightGridView, so the child with this ID must be that class for
   * the lookup's result to be assigned.
   */
  @NonNull
  public final ExpandableHeightGridView items;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final ProgressPanelBinding progressPanel;

  private FragmentSelectMachineBinding(@NonNull ScrollView rootView, @NonNull Button buttonNext,
      @NonNull LinearLayout content, @NonNull ExpandableHeightGridView items,
      @NonNull TextView locationName, @NonNull ProgressPanelBinding progressPanel) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.content = content;
    this.items = items;
    this.locationName = locationName;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectMachineBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the inflated root gets no layout parameters from a container and is not
    // attached; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectMachineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view only when asked keeps the returned
    // root the layout's own view rather than the parent.
    View root = inflater.inflate(R.layout.fragment_select_machine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectMachineBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Each lookup that returns null breaks out here before the constructor, so the code after the
    // block only runs for a missing view.
    missingId: {
      id = R.id.button_next;
      Button buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.items;
      ExpandableHeightGridView items = ViewBindings.findChildViewById(rootView, id);
      if (items == null) {
        break missingId;
      }

      id = R.id.location_name;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      return new FragmentSelectMachineBinding((ScrollView) rootView, buttonNext, content, items,
          locationName, binding_progressPanel);
    }
    // getResourceName turns the numeric ID into a readable resource name; with button_next present
    // but content absent, the message names content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
