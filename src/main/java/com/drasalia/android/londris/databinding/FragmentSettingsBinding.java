/*
 * Gives typed access to the settings layout's content container and language spinner, rooted in a
 * ScrollView. Both inflate overloads inflate detached and hand the root to bind, which requires
 * both children and throws naming whichever is missing first. No nested bindings are involved
 * here.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout content;

  /**
   * The Spinner found under spinner_select_language; its entries and listeners are set by callers,
   * not here.
   */
  @NonNull
  public final Spinner spinnerSelectLanguage;

  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout content,
      @NonNull Spinner spinnerSelectLanguage) {
    this.rootView = rootView;
    this.content = content;
    this.spinnerSelectLanguage = spinnerSelectLanguage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for its layout parameters but added to it only if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view ID so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.spinner_select_language;
      Spinner spinnerSelectLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSelectLanguage == null) {
        break missingId;
      }

      // Reached only when both lookups returned non-null; the cast requires a ScrollView root.
      return new FragmentSettingsBinding((ScrollView) rootView, content, spinnerSelectLanguage);
    }
    // With content present and the spinner absent, id holds R.id.spinner_select_language and that
    // name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
