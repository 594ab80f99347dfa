/*
 * Binds the navigation_drawer_header layout, a LinearLayout root, to its close button, logo image
 * and title text. inflate creates the root and passes it to bind, or a caller can bind a header
 * view it already has. bind looks up the three children in a fixed order and stops at the first id
 * that finds no view, throwing with its resource name.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class NavigationDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCloseDrawer;

  @NonNull
  public final ImageView ivDrawerLogo;

  @NonNull
  public final TextView tvDrawerTitle;

  private NavigationDrawerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCloseDrawer, @NonNull ImageView ivDrawerLogo,
      @NonNull TextView tvDrawerTitle) {
    this.rootView = rootView;
    this.buttonCloseDrawer = buttonCloseDrawer;
    this.ivDrawerLogo = ivDrawerLogo;
    this.tvDrawerTitle = tvDrawerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavigationDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; adding the root happens next, only on request, and a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.navigation_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavigationDrawerHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_close_drawer;
      // Assigning the generic lookup result to ImageButton adds a runtime type check, so a view
      // with this id of another class throws ClassCastException here.
      ImageButton buttonCloseDrawer = ViewBindings.findChildViewById(rootView, id);
      if (buttonCloseDrawer == null) {
        break missingId;
      }

      id = R.id.iv_drawer_logo;
      ImageView ivDrawerLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivDrawerLogo == null) {
        break missingId;
      }

      id = R.id.tv_drawer_title;
      TextView tvDrawerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDrawerTitle == null) {
        break missingId;
      }

      // The root is cast only after all three children are found.
      return new NavigationDrawerHeaderBinding((LinearLayout) rootView, buttonCloseDrawer,
          ivDrawerLogo, tvDrawerTitle);
    }
    // Example: with button_close_drawer present and iv_drawer_logo absent, id holds
    // R.id.iv_drawer_logo, which is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
