/*
 * Written by hand in place of the view binding that Android's Gradle plugin generates from
 * layout discount_card_calling (there is no Gradle here): a field per view the code reads.
 */
package com.example.config.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.example.config.R;

/**
 * Holds the card root and the four child views found under it; both inflate and bind end in the
 * private constructor.
 */
public final class DiscountCardCallingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clDiscountRootCalling;

  @NonNull
  public final ImageView ivDiscountVideoCallIconCalling;

  @NonNull
  public final TextView tvDiscountCalling;

  @NonNull
  public final TextView tvDiscountOriPriceCalling;

  @NonNull
  public final TextView tvDiscountPriceCalling;

  private DiscountCardCallingBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
    // The root doubles as clDiscountRootCalling, so both fields point at one view and no lookup is
    // made for the root's own id.
    this.clDiscountRootCalling = rootView;
    // Each child is looked up by id inside the root; a missing id throws at once, so a built
    // binding never holds a null view.
    this.ivDiscountVideoCallIconCalling = find(rootView, R.id.iv_discount_video_call_icon_calling);
    this.tvDiscountCalling = find(rootView, R.id.tv_discount_calling);
    this.tvDiscountOriPriceCalling = find(rootView, R.id.tv_discount_ori_price_calling);
    this.tvDiscountPriceCalling = find(rootView, R.id.tv_discount_price_calling);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DiscountCardCallingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscountCardCallingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and adds the view by hand only when asked; attachToParent true
    // with a null parent throws on addView.
    View root = inflater.inflate(R.layout.discount_card_calling, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /** The root is the card itself, so the ViewStub that inflates it may give it another id. */
  @NonNull
  public static DiscountCardCallingBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the view is not a ConstraintLayout.
    return new DiscountCardCallingBinding((ConstraintLayout) rootView);
  }

  private static <T extends View> T find(View rootView, int id) {
    T view = ViewBindings.findChildViewById(rootView, id);
    // findChildViewById returns null when no child has the id; the message then names the missing
    // view's resource.
    if (view == null) {
      throw new NullPointerException(
          "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return view;
  }
}
