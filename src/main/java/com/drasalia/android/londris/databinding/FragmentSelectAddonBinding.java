/*
 * Gives typed access to the views of the fragment_select_addon layout. Both inflate overloads end
 * in bind, which callers may also use on a root they inflated themselves. bind looks up each
 * required child in turn and builds the instance only if every lookup succeeds; otherwise it
 * throws naming the first missing ID.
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

public final class FragmentSelectAddonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ListView listAddons;

  @NonNull
  public final TextView machineName;

  /**
   * A nested binding for the included progress panel, built from that panel's root view, so its
   * own children are reached through it.
   */
  @NonNull
  public final ProgressPanelBinding progressPanel;

  private FragmentSelectAddonBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull ListView listAddons, @NonNull TextView machineName,
      @NonNull ProgressPanelBinding progressPanel) {
    this.rootView = rootView;
    this.content = content;
    this.listAddons = listAddons;
    this.machineName = machineName;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectAddonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectAddonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout parameters from it, but attaching is left to
    // the next step; attachToParent therefore needs a non-null parent, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.fragment_select_addon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectAddonBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.list_addons;
      ListView listAddons = ViewBindings.findChildViewById(rootView, id);
      if (listAddons == null) {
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

      // The cast requires the layout's root to be a FrameLayout; any other root fails here with a
      // ClassCastException.
      return new FragmentSelectAddonBinding((FrameLayout) rootView, content, listAddons,
          machineName, binding_progressPanel);
    }
    // Example: with content found but list_addons absent, id still holds R.id.list_addons, so the
    // message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
