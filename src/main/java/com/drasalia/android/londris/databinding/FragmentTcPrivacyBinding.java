/*
 * Gives typed access to the views of the fragment_tc_privacy layout under a ScrollView root. Both
 * inflate methods reach bind, which also serves roots inflated elsewhere. bind resolves content,
 * the progress panel and the terms text in that order, wrapping the panel in its own binding, and
 * throws with the name of the first ID it fails to find.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class FragmentTcPrivacyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final ProgressPanelBinding progressPanel;

  /**
   * The TextView under text_terms_conditions; bind only finds it and sets no text.
   */
  @NonNull
  public final TextView textTermsConditions;

  private FragmentTcPrivacyBinding(@NonNull ScrollView rootView, @NonNull FrameLayout content,
      @NonNull ProgressPanelBinding progressPanel, @NonNull TextView textTermsConditions) {
    this.rootView = rootView;
    this.content = content;
    this.progressPanel = progressPanel;
    this.textTermsConditions = textTermsConditions;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTcPrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTcPrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the layout's root as the return value so bind can cast it, while
    // parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_tc_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTcPrivacyBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress_panel;
      View progressPanel = ViewBindings.findChildViewById(rootView, id);
      if (progressPanel == null) {
        break missingId;
      }
      // Built before the terms text is checked, so a missing text_terms_conditions is reported
      // only after the panel binding exists.
      ProgressPanelBinding binding_progressPanel = ProgressPanelBinding.bind(progressPanel);

      id = R.id.text_terms_conditions;
      TextView textTermsConditions = ViewBindings.findChildViewById(rootView, id);
      if (textTermsConditions == null) {
        break missingId;
      }

      // The cast fails unless the layout's root is a ScrollView.
      return new FragmentTcPrivacyBinding((ScrollView) rootView, content, binding_progressPanel,
          textTermsConditions);
    }
    // If content is missing, id is still R.id.content, since no later assignment ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
