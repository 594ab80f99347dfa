/*
 * Binds the items section of the home screen: seven LinearLayout entries and four ImageViews, all
 * held as public final fields. inflate expands fragment_home_items and passes the root to bind.
 * bind looks each id up in the same order as the fields and builds the binding only once all
 * eleven are found. The first id that cannot be found ends the lookup, and its resource name
 * becomes the message of a NullPointerException. A layout edit that drops or renames an id
 * therefore fails at bind time rather than later.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

/**
 * Provides access to all of the {@link View}s and view groups in the items section of the home
 * screen.
 */
public final class FragmentHomeItemsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; kept private so callers reach it only
   * through that method.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each LinearLayout field below is the view found under the id of the same name in snake case,
   * for example bookWasher for book_washer.
   */
  @NonNull
  public final LinearLayout bookWasher;

  @NonNull
  public final LinearLayout buyAddons;

  @NonNull
  public final LinearLayout buyDryer;

  @NonNull
  public final LinearLayout buyLocker;

  @NonNull
  public final LinearLayout buyOzon;

  @NonNull
  public final LinearLayout buyWashcoins;

  @NonNull
  public final LinearLayout buyWasher;

  /**
   * The ImageView fields follow the same naming, for example ivOzon for iv_ozon.
   */
  @NonNull
  public final ImageView ivOzon;

  @NonNull
  public final ImageView ivReservation;

  @NonNull
  public final ImageView ivWashcoins;

  @NonNull
  public final ImageView ivWasher;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private FragmentHomeItemsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bookWasher, @NonNull LinearLayout buyAddons,
      @NonNull LinearLayout buyDryer, @NonNull LinearLayout buyLocker, @NonNull LinearLayout buyOzon,
      @NonNull LinearLayout buyWashcoins, @NonNull LinearLayout buyWasher,
      @NonNull ImageView ivOzon, @NonNull ImageView ivReservation, @NonNull ImageView ivWashcoins,
      @NonNull ImageView ivWasher) {
    this.rootView = rootView;
    this.bookWasher = bookWasher;
    this.buyAddons = buyAddons;
    this.buyDryer = buyDryer;
    this.buyLocker = buyLocker;
    this.buyOzon = buyOzon;
    this.buyWashcoins = buyWashcoins;
    this.buyWasher = buyWasher;
    this.ivOzon = ivOzon;
    this.ivReservation = ivReservation;
    this.ivWashcoins = ivWashcoins;
    this.ivWasher = ivWasher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with a null parent and no attachment; the root's layout_
   * attributes then have no container to be resolved against.
   */
  @NonNull
  public static FragmentHomeItemsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeItemsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, because the root is added with addView
    // after inflating unattached.
    View root = inflater.inflate(R.layout.fragment_home_items, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeItemsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of checks decides which id is reported: if book_washer and iv_washer are both
    // absent, the message names book_washer.
    missingId: {
      id = R.id.book_washer;
      // The generic lookup takes on the declared type, so a view of another class under this id
      // fails with ClassCastException at this assignment rather than returning null.
      LinearLayout bookWasher = ViewBindings.findChildViewById(rootView, id);
      if (bookWasher == null) {
        break missingId;
      }

      id = R.id.buy_addons;
      LinearLayout buyAddons = ViewBindings.findChildViewById(rootView, id);
      if (buyAddons == null) {
        break missingId;
      }

      id = R.id.buy_dryer;
      LinearLayout buyDryer = ViewBindings.findChildViewById(rootView, id);
      if (buyDryer == null) {
        break missingId;
      }

      id = R.id.buy_locker;
      LinearLayout buyLocker = ViewBindings.findChildViewById(rootView, id);
      if (buyLocker == null) {
        break missingId;
      }

      id = R.id.buy_ozon;
      LinearLayout buyOzon = ViewBindings.findChildViewById(rootView, id);
      if (buyOzon == null) {
        break missingId;
      }

      id = R.id.buy_washcoins;
      LinearLayout buyWashcoins = ViewBindings.findChildViewById(rootView, id);
      if (buyWashcoins == null) {
        break missingId;
      }

      id = R.id.buy_washer;
      LinearLayout buyWasher = ViewBindings.findChildViewById(rootView, id);
      if (buyWasher == null) {
        break missingId;
      }

      id = R.id.iv_ozon;
      ImageView ivOzon = ViewBindings.findChildViewById(rootView, id);
      if (ivOzon == null) {
        break missingId;
      }

      id = R.id.iv_reservation;
      ImageView ivReservation = ViewBindings.findChildViewById(rootView, id);
      if (ivReservation == null) {
        break missingId;
      }

      id = R.id.iv_washcoins;
      ImageView ivWashcoins = ViewBindings.findChildViewById(rootView, id);
      if (ivWashcoins == null) {
        break missingId;
      }

      id = R.id.iv_washer;
      ImageView ivWasher = ViewBindings.findChildViewById(rootView, id);
      if (ivWasher == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentHomeItemsBinding((LinearLayout) rootView, bookWasher, buyAddons, buyDryer,
          buyLocker, buyOzon, buyWashcoins, buyWasher, ivOzon, ivReservation, ivWashcoins,
          ivWasher);
    }
    // The name has the form package:type/entry, for example
    // com.drasalia.android.londris:id/buy_washer. An id unknown to these resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
