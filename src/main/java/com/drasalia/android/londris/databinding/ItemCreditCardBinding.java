/*
 * Gives one credit-card row, inflated from item_credit_card, typed access to four numbered text
 * views and a remove image, all held in final fields. inflate builds the view tree and passes its
 * root to bind. bind looks up the five children by id and constructs the binding only when every
 * one exists; otherwise it throws with the name of the first missing id. getRoot returns the
 * LinearLayout that the caller adds to, or already holds in, the hierarchy.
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
public final class ItemCreditCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardNumber1;

  @NonNull
  public final TextView cardNumber2;

  @NonNull
  public final TextView cardNumber3;

  @NonNull
  public final TextView cardNumber4;

  @NonNull
  public final ImageView remove;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private ItemCreditCardBinding(@NonNull LinearLayout rootView, @NonNull TextView cardNumber1,
      @NonNull TextView cardNumber2, @NonNull TextView cardNumber3, @NonNull TextView cardNumber4,
      @NonNull ImageView remove) {
    this.rootView = rootView;
    this.cardNumber1 = cardNumber1;
    this.cardNumber2 = cardNumber2;
    this.cardNumber3 = cardNumber3;
    this.cardNumber4 = cardNumber4;
    this.remove = remove;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCreditCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCreditCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_credit_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCreditCardBinding bind(@NonNull View rootView) {
    int id;
    // The four number fields are looked up in order from 1 to 4 before remove, so with
    // card_number_3 and remove both absent, the exception names card_number_3.
    missingId: {
      id = R.id.card_number_1;
      TextView cardNumber1 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber1 == null) {
        break missingId;
      }

      id = R.id.card_number_2;
      TextView cardNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber2 == null) {
        break missingId;
      }

      id = R.id.card_number_3;
      TextView cardNumber3 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber3 == null) {
        break missingId;
      }

      id = R.id.card_number_4;
      TextView cardNumber4 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber4 == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      return new ItemCreditCardBinding((LinearLayout) rootView, cardNumber1, cardNumber2,
          cardNumber3, cardNumber4, remove);
    }
    // Reaching this point means one of the breaks fired; id still holds the failed lookup's id,
    // which is turned into a readable name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
