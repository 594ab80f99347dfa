/*
 * Gives typed access to the views of one checkout row from the item_checkout layout: a count, a
 * name, a price, a star icon and a remove icon. Either inflate overload builds the row and
 * delegates to bind, and bind can also be called on a row view inflated elsewhere. The binding
 * does not change once built, and every field is non-null because bind refuses to construct it
 * unless all five children were found.
 */
package com.drasalia.android.londris.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

@SuppressWarnings("ALL")
public final class ItemCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView itemCount;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final TextView itemPrice;

  @NonNull
  public final ImageView ivItemStar;

  @NonNull
  public final ImageView remove;

  private ItemCheckoutBinding(@NonNull LinearLayout rootView, @NonNull TextView itemCount,
      @NonNull TextView itemName, @NonNull TextView itemPrice, @NonNull ImageView ivItemStar,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.itemCount = itemCount;
    this.itemName = itemName;
    this.itemPrice = itemPrice;
    this.ivItemStar = ivItemStar;
    this.remove = remove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static ItemCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckoutBinding bind(@NonNull View rootView) {
    int id;
    // Children are checked in the order count, name, price, star, remove. The first null result
    // jumps past the return with id still holding that view's id.
    missingId: {
      id = R.id.item_count;
      TextView itemCount = ViewBindings.findChildViewById(rootView, id);
      if (itemCount == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_price;
      TextView itemPrice = ViewBindings.findChildViewById(rootView, id);
      if (itemPrice == null) {
        break missingId;
      }

      id = R.id.iv_item_star;
      ImageView ivItemStar = ViewBindings.findChildViewById(rootView, id);
      if (ivItemStar == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new ItemCheckoutBinding((LinearLayout) rootView, itemCount, itemName, itemPrice,
          ivItemStar, remove);
    }
    // getResourceName turns the numeric id into its full resource name in the form
    // package:type/entry, so a missing remove view yields a message ending in
    // com.drasalia.android.londris:id/remove.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
