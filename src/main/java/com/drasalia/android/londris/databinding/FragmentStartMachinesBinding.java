/*
 * Gives typed access to the views of the fragment_start_machines layout under a FrameLayout root;
 * its button and text view use the app's own Button and TextView classes instead of the platform
 * ones. Inflation ends in bind, which resolves the children in order, wraps the progress panel in
 * a nested binding, and throws naming the first missing child.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.Button;
import com.drasalia.android.londris.views.TextView;

public final class FragmentStartMachinesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button buttonStart;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ProgressPanelBinding progressPanel;

  /**
   * The app's own TextView type, imported from its views package, not android.widget.TextView.
   */
  @NonNull
  public final TextView text;

  private FragmentStartMachinesBinding(@NonNull FrameLayout rootView,
      @NonNull Button buttonStart, @NonNull LinearLayout content,
      @NonNull ProgressPanelBinding progressPanel, @NonNull TextView text) {
    this.rootView = rootView;
    this.buttonStart = buttonStart;
    this.content = content;
    this.progressPanel = progressPanel;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStartMachinesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStartMachinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_start_machines, parent, false);
    // attachToParent requires a non-null parent; addView is only called after inflation so the
    // returned root is the layout's view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStartMachinesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_start;
      Button buttonStart = ViewBindings.findChildViewById(rootView, id);
      if (buttonStart == null) {
        break missingId;
      }

      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      // The nested binding is built before text is checked, so when text is missing the progress
      // panel has already been bound and that work is discarded when the exception is thrown.
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new FragmentStartMachinesBinding((FrameLayout) rootView, buttonStart, content,
          binding_progressPanel, text);
    }
    // Example: with button_start, content and progress_panel found but text missing, id holds
    // R.id.text and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
