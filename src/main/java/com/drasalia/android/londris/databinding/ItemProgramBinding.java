/*
 * Binds the item_program layout, whose LinearLayout root holds two image views and five text views
 * for a program's description, duration, name, price and temperature. inflate creates the layout
 * and passes it to bind, which resolves all seven children by id and returns a binding only when
 * every one is found. The fields are final and public, so callers set text and images directly on
 * them, and a binding never changes which views it refers to.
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
public final class ItemProgramBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemProgramIvArrow;

  @NonNull
  public final ImageView ivProgramStar;

  @NonNull
  public final TextView programDescription;

  @NonNull
  public final TextView programDuration;

  @NonNull
  public final TextView programName;

  @NonNull
  public final TextView programPrice;

  @NonNull
  public final TextView programTemperature;

  /**
   * Parameter order matches the field order and the order of lookups in bind: both images first,
   * then the five text views in alphabetical order.
   */
  private ItemProgramBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView itemProgramIvArrow, @NonNull ImageView ivProgramStar,
      @NonNull TextView programDescription, @NonNull TextView programDuration,
      @NonNull TextView programName, @NonNull TextView programPrice,
      @NonNull TextView programTemperature) {
    this.rootView = rootView;
    this.itemProgramIvArrow = itemProgramIvArrow;
    this.ivProgramStar = ivProgramStar;
    this.programDescription = programDescription;
    this.programDuration = programDuration;
    this.programName = programName;
    this.programPrice = programPrice;
    this.programTemperature = programTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the item view bind expects, whatever parent is passed.
    View root = inflater.inflate(R.layout.item_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProgramBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in sequence. If, for example, program_name and program_price are both
    // missing, the first four succeed, the fifth breaks, and the exception names program_name
    // while program_price goes unreported.
    missingId: {
      id = R.id.item_program_iv_arrow;
      ImageView itemProgramIvArrow = ViewBindings.findChildViewById(rootView, id);
      if (itemProgramIvArrow == null) {
        break missingId;
      }

      id = R.id.iv_program_star;
      ImageView ivProgramStar = ViewBindings.findChildViewById(rootView, id);
      if (ivProgramStar == null) {
        break missingId;
      }

      id = R.id.program_description;
      TextView programDescription = ViewBindings.findChildViewById(rootView, id);
      if (programDescription == null) {
        break missingId;
      }

      id = R.id.program_duration;
      TextView programDuration = ViewBindings.findChildViewById(rootView, id);
      if (programDuration == null) {
        break missingId;
      }

      id = R.id.program_name;
      TextView programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      id = R.id.program_price;
      TextView programPrice = ViewBindings.findChildViewById(rootView, id);
      if (programPrice == null) {
        break missingId;
      }

      id = R.id.program_temperature;
      TextView programTemperature = ViewBindings.findChildViewById(rootView, id);
      if (programTemperature == null) {
        break missingId;
      }

      return new ItemProgramBinding((LinearLayout) rootView, itemProgramIvArrow, ivProgramStar,
          programDescription, programDuration, programName, programPrice, programTemperature);
    }
    // Resolving the id to its resource name puts the layout id, rather than a raw integer, in the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
