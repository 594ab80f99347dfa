/*
 * Gives typed access to the views of the fragment_select_program layout, rooted in a FrameLayout.
 * Inflation always happens detached and ends in bind, which also accepts an existing root. bind
 * resolves four children in a fixed order, wraps the progress panel in a nested binding, and
 * throws a NullPointerException naming the first absent child instead of returning a partly filled
 * binding.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class FragmentSelectProgramBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * The ListView found under list_programs; its contents are set by callers, not here.
   */
  @NonNull
  public final ListView listPrograms;

  @NonNull
  public final TextView machineName;

  @NonNull
  public final ProgressPanelBinding progressPanel;

  private FragmentSelectProgramBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout content, @NonNull ListView listPrograms,
      @NonNull TextView machineName, @NonNull ProgressPanelBinding progressPanel) {
    this.rootView = rootView;
    this.content = content;
    this.listPrograms = listPrograms;
    this.machineName = machineName;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root, letting bind cast it;
    // the optional attach happens afterwards.
    View root = inflater.inflate(R.layout.fragment_select_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectProgramBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    // Lookups run content, list_programs, machine_name, progress_panel; when several are missing,
    // only the first in this order is reported.
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list_programs;
      ListView listPrograms = ViewBindings.findChildViewById(rootView, id);
      if (listPrograms == null) {
        break missingId;
      }

      id = R.id.machine_name;
      TextView machineName = ViewBindings.findChildViewById(rootView, id);
      if (machineName == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      // The cast requires a FrameLayout root, matching the type getRoot declares.
      return new FragmentSelectProgramBinding((FrameLayout) rootView, content, listPrograms,
          machineName, binding_progressPanel);
    }
    // Example: if only machine_name is missing, id holds R.id.machine_name here and the message
    // names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
