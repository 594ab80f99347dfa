/*
 * Binds the loading screen, a FrameLayout root exposing four LinearLayouts, two ImageViews, the
 * app's own Button and an AppCompatButton. inflate expands fragment_loading_screen and calls bind,
 * which resolves all eight ids in field order. It throws a NullPointerException naming the first
 * one it cannot find, so every listed view must be present in the layout for binding to succeed.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.Button;

/** Provides access to all of the {@link View}s and view groups in the loading screen. */
public final class FragmentLoadingScreenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout deprecatedRetry;

  @NonNull
  public final ImageView drawerLogo;

  @NonNull
  public final LinearLayout footer;

  @NonNull
  public final ImageView footerItem1;

  @NonNull
  public final LinearLayout loadingIcon;

  /**
   * newApp is the app's Button and retry is an AppCompatButton; bind's assignments cast to these
   * types, so a view of another class under either id throws ClassCastException.
   */
  @NonNull
  public final Button newApp;

  @NonNull
  public final AppCompatButton retry;

  @NonNull
  public final LinearLayout wRetry;

  /**
   * Private; instances come only from bind, which passes views already checked for null.
   */
  private FragmentLoadingScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout deprecatedRetry, @NonNull ImageView drawerLogo,
      @NonNull LinearLayout footer, @NonNull ImageView footerItem1,
      @NonNull LinearLayout loadingIcon, @NonNull Button newApp,
      @NonNull AppCompatButton retry, @NonNull LinearLayout wRetry) {
    this.rootView = rootView;
    this.deprecatedRetry = deprecatedRetry;
    this.drawerLogo = drawerLogo;
    this.footer = footer;
    this.footerItem1 = footerItem1;
    this.loadingIcon = loadingIcon;
    this.newApp = newApp;
    this.retry = retry;
    this.wRetry = wRetry;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes have no container to be resolved
   * against.
   */
  @NonNull
  public static FragmentLoadingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by inflate itself; when attachToParent is true it is added with
    // addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_loading_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadingScreenBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Ids are checked in field order; if both deprecated_retry and w_retry are missing, the
    // message names deprecated_retry.
    missingId: {
      id = R.id.deprecated_retry;
      LinearLayout deprecatedRetry = ViewBindings.findChildViewById(rootView, id);
      if (deprecatedRetry == null) {
        break missingId;
      }

      id = R.id.drawer_logo;
      ImageView drawerLogo = ViewBindings.findChildViewById(rootView, id);
      if (drawerLogo == null) {
        break missingId;
      }

      id = R.id.footer;
      LinearLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.footer_item_1;
      ImageView footerItem1 = ViewBindings.findChildViewById(rootView, id);
      if (footerItem1 == null) {
        break missingId;
      }

      // loadingIcon and newApp are camel-case ids, unlike the other ids here; the field names
      // match the ids as written.
      id = R.id.loadingIcon;
      LinearLayout loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.newApp;
      Button newApp = ViewBindings.findChildViewById(rootView, id);
      if (newApp == null) {
        break missingId;
      }

      id = R.id.retry;
      AppCompatButton retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      id = R.id.w_retry;
      LinearLayout wRetry = ViewBindings.findChildViewById(rootView, id);
      if (wRetry == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout.
      return new FragmentLoadingScreenBinding((FrameLayout) rootView, deprecatedRetry, drawerLogo,
          footer, footerItem1, loadingIcon, newApp, retry, wRetry);
    }
    // getResourceName gives the package, type and entry, which is what the exception message
    // shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
