/*
 * Binds the toolbar layout, an AppCompat Toolbar root, to the wallet balance row, its reload icon,
 * the title text and the balance text. inflate builds the root and hands it to bind. bind looks up
 * the four children in a fixed order and throws with the resource name of the first one that is
 * absent. It casts the root to Toolbar only once all four children are found.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.drasalia.android.londris.R;

public final class ToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final LinearLayout llWalletBalance;

  @NonNull
  public final ImageView reloadWallet;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * Declared with the app's own TextView class, written out in full because
   * android.widget.TextView is already imported for toolbarTitle.
   */
  @NonNull
  public final com.drasalia.android.londris.views.TextView tvWalletBalance;

  private ToolbarBinding(@NonNull Toolbar rootView, @NonNull LinearLayout llWalletBalance,
      @NonNull ImageView reloadWallet, @NonNull TextView toolbarTitle,
      @NonNull com.drasalia.android.londris.views.TextView tvWalletBalance) {
    this.rootView = rootView;
    this.llWalletBalance = llWalletBalance;
    this.reloadWallet = reloadWallet;
    this.toolbarTitle = toolbarTitle;
    this.tvWalletBalance = tvWalletBalance;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only takes layout params from parent; the root is added afterwards and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.ll_wallet_balance;
      LinearLayout llWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (llWalletBalance == null) {
        break missingId;
      }

      id = R.id.reload_wallet;
      ImageView reloadWallet = ViewBindings.findChildViewById(rootView, id);
      if (reloadWallet == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.tv_wallet_balance;
      // The assignment checks the found view against the app's TextView class, so a plain android
      // TextView under this id throws ClassCastException rather than reaching the missing-id path.
      com.drasalia.android.londris.views.TextView tvWalletBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBalance == null) {
        break missingId;
      }

      return new ToolbarBinding((Toolbar) rootView, llWalletBalance, reloadWallet, toolbarTitle,
          tvWalletBalance);
    }
    // Example: with ll_wallet_balance and reload_wallet found but toolbar_title absent, id holds
    // R.id.toolbar_title here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
