/*
 * Binds the home layout, whose root is a ScrollView, exposing a content LinearLayout and an
 * included progress panel. bind finds content first and progress_panel second, then wraps the
 * panel in a ProgressPanelBinding. Only after that does it build the immutable binding. The first
 * id it cannot find is reported by resource name in a NullPointerException.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

/** Provides access to all of the {@link View}s and view groups in the home screen. */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * Nested binding for the included panel layout; its own views are reached through it.
   */
  @NonNull
  public final ProgressPanelBinding progressPanel;

  private FragmentHomeBinding(@NonNull ScrollView rootView, @NonNull LinearLayout content,
      @NonNull ProgressPanelBinding progressPanel) {
    this.rootView = rootView;
    this.content = content;
    this.progressPanel = progressPanel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since the root is added with addView
    // after an unattached inflate.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      // Looked up as a plain View because it is only passed on to ProgressPanelBinding.bind, which
      // builds the nested binding from it.
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      // Throws ClassCastException if the layout root is not a ScrollView.
      return new FragmentHomeBinding((ScrollView) rootView, content, binding_progressPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
