/*
 * Wraps the item_addon_header layout, whose root LinearLayout is the only view it exposes, so
 * there are no child views to look up. inflate creates the view and passes it to bind, which only
 * checks and casts the root.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.drasalia.android.londris.R;

@SuppressWarnings("ALL")
public final class ItemAddonHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ItemAddonHeaderBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddonHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddonHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_addon_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddonHeaderBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail here, with a message naming the argument. A root
    // that is not a LinearLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemAddonHeaderBinding((LinearLayout) rootView);
  }
}
