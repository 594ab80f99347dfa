/*
 * Binds the info screen, whose root is a SwipeRefreshLayout. The views cover booked machines and
 * ordered machines, each with text, empty and ExpandableHeightGridView list views, plus a booked
 * description, a content LinearLayout and an included progress panel. inflate expands
 * fragment_info and hands the root to bind. bind resolves nine ids in field order, wraps the
 * progress panel in its own binding and takes the swipe layout from the root itself. The first
 * missing id aborts binding with a NullPointerException carrying its resource name.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.custom_views.ExpandableHeightGridView;
import com.drasalia.android.londris.views.TextView;

/** Provides access to all of the {@link View}s and view groups in the info screen. */
public final class FragmentInfoBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final TextView bookedMachinesDescription;

  @NonNull
  public final TextView bookedMachinesEmpty;

  @NonNull
  public final ExpandableHeightGridView bookedMachinesList;

  @NonNull
  public final TextView bookedMachinesText;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView orderedMachinesEmpty;

  @NonNull
  public final ExpandableHeightGridView orderedMachinesList;

  @NonNull
  public final TextView orderedMachinesText;

  /**
   * Nested binding for the included progress panel; the included view is not kept on its own.
   */
  @NonNull
  public final ProgressPanelBinding progressPanel;

  /**
   * Same instance as rootView, exposed under its own name; bind sets both from the one root view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private FragmentInfoBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull TextView bookedMachinesDescription, @NonNull TextView bookedMachinesEmpty,
      @NonNull ExpandableHeightGridView bookedMachinesList,
      @NonNull TextView bookedMachinesText, @NonNull LinearLayout content,
      @NonNull TextView orderedMachinesEmpty, @NonNull ExpandableHeightGridView orderedMachinesList,
      @NonNull TextView orderedMachinesText, @NonNull ProgressPanelBinding progressPanel,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.bookedMachinesDescription = bookedMachinesDescription;
    this.bookedMachinesEmpty = bookedMachinesEmpty;
    this.bookedMachinesList = bookedMachinesList;
    this.bookedMachinesText = bookedMachinesText;
    this.content = content;
    this.orderedMachinesEmpty = orderedMachinesEmpty;
    this.orderedMachinesList = orderedMachinesList;
    this.orderedMachinesText = orderedMachinesText;
    this.progressPanel = progressPanel;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not resolved against a
   * container.
   */
  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the root afterwards, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in field order; with both booked_machines_list and progress_panel missing, the
    // message names booked_machines_list.
    missingId: {
      id = R.id.booked_machines_description;
      TextView bookedMachinesDescription = ViewBindings.findChildViewById(rootView, id);
      if (bookedMachinesDescription == null) {
        break missingId;
      }

      id = R.id.booked_machines_empty;
      TextView bookedMachinesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (bookedMachinesEmpty == null) {
        break missingId;
      }

      id = R.id.booked_machines_list;
      // The lookup's generic return takes this declared type, so a view of another class under
      // this id fails with ClassCastException here instead of returning null.
      ExpandableHeightGridView bookedMachinesList = ViewBindings.findChildViewById(rootView, id);
      if (bookedMachinesList == null) {
        break missingId;
      }

      id = R.id.booked_machines_text;
      TextView bookedMachinesText = ViewBindings.findChildViewById(rootView, id);
      if (bookedMachinesText == null) {
        break missingId;
      }

      // R.id.content is also looked up by the home binding; this search starts from this rootView,
      // so it returns a view from this layout.
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ordered_machines_empty;
      TextView orderedMachinesEmpty = ViewBindings.findChildViewById(rootView, id);
      if (orderedMachinesEmpty == null) {
        break missingId;
      }

      id = R.id.ordered_machines_list;
      ExpandableHeightGridView orderedMachinesList = ViewBindings.findChildViewById(rootView, id);
      if (orderedMachinesList == null) {
        break missingId;
      }

      id = R.id.ordered_machines_text;
      TextView orderedMachinesText = ViewBindings.findChildViewById(rootView, id);
      if (orderedMachinesText == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      // Found as a plain View and then passed to ProgressPanelBinding.bind, which builds the
      // nested binding the field stores.
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      // Taken from the root rather than looked up, because findChildViewById searches only the
      // root's descendants and would not find the root's own id.
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView;

      // Throws ClassCastException if the root is not a SwipeRefreshLayout; both the root field and
      // swipeRefreshLayout receive this object.
      return new FragmentInfoBinding((SwipeRefreshLayout) rootView, bookedMachinesDescription,
          bookedMachinesEmpty, bookedMachinesList, bookedMachinesText, content,
          orderedMachinesEmpty, orderedMachinesList, orderedMachinesText, binding_progressPanel,
          swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
