/*
 * Binds the item_time layout, whose root is a RelativeLayout, to typed fields so callers reach the
 * count view, the hour text and the inner LinearLayout without their own id lookups. Callers
 * either inflate the layout, which passes the new root to bind, or pass an existing root straight
 * to bind. bind looks up each required child in a fixed order.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;
import com.drasalia.android.londris.views.SquareTextView;

public final class ItemTimeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SquareTextView iTimeCount;

  @NonNull
  public final TextView iTimeHour;

  @NonNull
  public final LinearLayout iTimeLlRoot;

  /**
   * Same object as the root view; bind casts rootView to RelativeLayout for both this field and
   * getRoot.
   */
  @NonNull
  public final RelativeLayout iTimeRlRoot;

  private ItemTimeBinding(@NonNull RelativeLayout rootView, @NonNull SquareTextView iTimeCount,
      @NonNull TextView iTimeHour, @NonNull LinearLayout iTimeLlRoot,
      @NonNull RelativeLayout iTimeRlRoot) {
    this.rootView = rootView;
    this.iTimeCount = iTimeCount;
    this.iTimeHour = iTimeHour;
    this.iTimeLlRoot = iTimeLlRoot;
    this.iTimeRlRoot = iTimeRlRoot;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout params from it without
    // attaching; attaching happens next only on request, and a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.i_time_count;
      SquareTextView iTimeCount = ViewBindings.findChildViewById(rootView, id);
      if (iTimeCount == null) {
        break missingId;
      }

      id = R.id.i_time_hour;
      TextView iTimeHour = ViewBindings.findChildViewById(rootView, id);
      if (iTimeHour == null) {
        break missingId;
      }

      id = R.id.i_time_ll_root;
      LinearLayout iTimeLlRoot = ViewBindings.findChildViewById(rootView, id);
      if (iTimeLlRoot == null) {
        break missingId;
      }

      // The root is cast only after all three children are found, so a root of another type throws
      // ClassCastException rather than the missing-id error.
      RelativeLayout iTimeRlRoot = (RelativeLayout) rootView;

      return new ItemTimeBinding((RelativeLayout) rootView, iTimeCount, iTimeHour, iTimeLlRoot,
          iTimeRlRoot);
    }
    // Example: with i_time_count present but i_time_hour absent, id still holds R.id.i_time_hour
    // here, so the message names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
