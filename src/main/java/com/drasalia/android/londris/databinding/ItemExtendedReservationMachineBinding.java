/*
 * Binds the item_extended_reservation_machine layout, exposing an image view, a text view and the
 * row's LinearLayout under the field iErmLl. bind finds the image and the text by id and reuses
 * the root itself for iErmLl, so rootView and iErmLl refer to the same object. Both inflate
 * overloads funnel through bind, which throws, naming the first missing id.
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
public final class ItemExtendedReservationMachineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView iErmIv;

  /**
   * Same object as rootView, so changing properties through either field affects the one root
   * layout.
   */
  @NonNull
  public final LinearLayout iErmLl;

  @NonNull
  public final TextView iErmTv;

  private ItemExtendedReservationMachineBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView iErmIv, @NonNull LinearLayout iErmLl, @NonNull TextView iErmTv) {
    this.rootView = rootView;
    this.iErmIv = iErmIv;
    this.iErmLl = iErmLl;
    this.iErmTv = iErmTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemExtendedReservationMachineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemExtendedReservationMachineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_extended_reservation_machine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemExtendedReservationMachineBinding bind(@NonNull View rootView) {
    int id;
    // Only two ids are searched, because the LinearLayout field needs no lookup; a missing view
    // can therefore only be i_erm_iv or i_erm_tv.
    missingId: {
      id = R.id.i_erm_iv;
      ImageView iErmIv = ViewBindings.findChildViewById(rootView, id);
      if (iErmIv == null) {
        break missingId;
      }

      // The root layout itself is exposed as iErmLl
      LinearLayout iErmLl = (LinearLayout) rootView;

      id = R.id.i_erm_tv;
      TextView iErmTv = ViewBindings.findChildViewById(rootView, id);
      if (iErmTv == null) {
        break missingId;
      }

      // The image is looked up before the root is cast for iErmLl. A non-LinearLayout root whose
      // image exists therefore fails with ClassCastException at that cast, before the text view is
      // ever searched.
      return new ItemExtendedReservationMachineBinding((LinearLayout) rootView, iErmIv, iErmLl,
          iErmTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
