/*
 * Holds typed references to the ConstraintLayout root of the activity_yee_light_auth layout and
 * fifteen views inside it: one Button, seven ImageViews and seven TextViews. Callers either use an
 * inflate overload, which builds the view tree and passes it to bind, or pass an existing tree
 * straight to bind. bind looks up every child by id in a fixed order and constructs the binding
 * only when all fifteen are found. As a result, every public field of an instance refers to a real
 * view in the tree under getRoot.
 */
package com.galdarix.uhome.uplus.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.main.R;

public final class ActivityYeeLightAuthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnYlAuthConfirm;

  @NonNull
  public final ImageView ivYlAuthAvatar;

  @NonNull
  public final ImageView ivYlAuthBack;

  @NonNull
  public final ImageView ivYlAuthDivider;

  @NonNull
  public final ImageView ivYlAuthDot1;

  @NonNull
  public final ImageView ivYlAuthDot2;

  @NonNull
  public final ImageView ivYlAuthDot3;

  @NonNull
  public final ImageView ivYlAuthLogo;

  @NonNull
  public final TextView tvYlAuthCancel;

  @NonNull
  public final TextView tvYlAuthTip1;

  @NonNull
  public final TextView tvYlAuthTip2;

  @NonNull
  public final TextView tvYlAuthTip3;

  @NonNull
  public final TextView tvYlAuthTips;

  @NonNull
  public final TextView tvYlAuthTitle;

  @NonNull
  public final TextView tvYlAuthUser;

  /**
   * Private, so bind is the only way to obtain an instance, and bind calls it only after every
   * lookup has succeeded.
   */
  private ActivityYeeLightAuthBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnYlAuthConfirm, @NonNull ImageView ivYlAuthAvatar,
      @NonNull ImageView ivYlAuthBack, @NonNull ImageView ivYlAuthDivider,
      @NonNull ImageView ivYlAuthDot1, @NonNull ImageView ivYlAuthDot2,
      @NonNull ImageView ivYlAuthDot3, @NonNull ImageView ivYlAuthLogo,
      @NonNull TextView tvYlAuthCancel, @NonNull TextView tvYlAuthTip1,
      @NonNull TextView tvYlAuthTip2, @NonNull TextView tvYlAuthTip3, @NonNull TextView tvYlAuthTips,
      @NonNull TextView tvYlAuthTitle, @NonNull TextView tvYlAuthUser) {
    this.rootView = rootView;
    this.btnYlAuthConfirm = btnYlAuthConfirm;
    this.ivYlAuthAvatar = ivYlAuthAvatar;
    this.ivYlAuthBack = ivYlAuthBack;
    this.ivYlAuthDivider = ivYlAuthDivider;
    this.ivYlAuthDot1 = ivYlAuthDot1;
    this.ivYlAuthDot2 = ivYlAuthDot2;
    this.ivYlAuthDot3 = ivYlAuthDot3;
    this.ivYlAuthLogo = ivYlAuthLogo;
    this.tvYlAuthCancel = tvYlAuthCancel;
    this.tvYlAuthTip1 = tvYlAuthTip1;
    this.tvYlAuthTip2 = tvYlAuthTip2;
    this.tvYlAuthTip3 = tvYlAuthTip3;
    this.tvYlAuthTips = tvYlAuthTips;
    this.tvYlAuthTitle = tvYlAuthTitle;
    this.tvYlAuthUser = tvYlAuthUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false). With no parent, layout_ attributes on the root element
   * have no container to build layout params from, and nothing is attached.
   */
  @NonNull
  public static ActivityYeeLightAuthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityYeeLightAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than the
    // parent, and bind needs that view to cast and search. Passing parent still lets the inflater
    // build matching layout params.
    View root = inflater.inflate(R.layout.activity_yee_light_auth, parent, false);
    // Attaching happens here by hand, so a true attachToParent requires a non-null parent because
    // addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityYeeLightAuthBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    // id is assigned before each search, so a break leaves it naming the view that was not found.
    // For example, if the confirm button and avatar resolve but the back image is absent, id holds
    // R.id.iv_yl_auth_back and the exception reports that name.
    missingId: {
      id = R.id.btn_yl_auth_confirm;
      // findChildViewById searches the descendants of rootView, so how deeply a view is nested
      // does not matter. The id only has to exist somewhere below the root.
      Button btnYlAuthConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnYlAuthConfirm == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_avatar;
      ImageView ivYlAuthAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthAvatar == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_back;
      ImageView ivYlAuthBack = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthBack == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_divider;
      ImageView ivYlAuthDivider = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthDivider == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_dot1;
      ImageView ivYlAuthDot1 = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthDot1 == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_dot2;
      ImageView ivYlAuthDot2 = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthDot2 == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_dot3;
      ImageView ivYlAuthDot3 = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthDot3 == null) {
        break missingId;
      }

      id = R.id.iv_yl_auth_logo;
      ImageView ivYlAuthLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivYlAuthLogo == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_cancel;
      TextView tvYlAuthCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthCancel == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_tip1;
      TextView tvYlAuthTip1 = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthTip1 == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_tip2;
      TextView tvYlAuthTip2 = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthTip2 == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_tip3;
      TextView tvYlAuthTip3 = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthTip3 == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_tips;
      TextView tvYlAuthTips = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthTips == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_title;
      TextView tvYlAuthTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthTitle == null) {
        break missingId;
      }

      id = R.id.tv_yl_auth_user;
      TextView tvYlAuthUser = ViewBindings.findChildViewById(rootView, id);
      if (tvYlAuthUser == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed. The cast is the last check, so a root that
      // is not a ConstraintLayout throws ClassCastException only after every child has been found.
      return new ActivityYeeLightAuthBinding((ConstraintLayout) rootView, btnYlAuthConfirm,
          ivYlAuthAvatar, ivYlAuthBack, ivYlAuthDivider, ivYlAuthDot1, ivYlAuthDot2, ivYlAuthDot3,
          ivYlAuthLogo, tvYlAuthCancel, tvYlAuthTip1, tvYlAuthTip2, tvYlAuthTip3, tvYlAuthTips,
          tvYlAuthTitle, tvYlAuthUser);
    }
    // Converts the numeric id into its full resource name, so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
