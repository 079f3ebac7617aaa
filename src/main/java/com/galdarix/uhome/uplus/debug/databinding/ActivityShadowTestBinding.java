/*
 * Binds the activity_shadow_test layout to typed fields. inflate creates the view tree and hands
 * its root to bind, which looks up nine buttons by id and builds the binding. The binding holds
 * the root LinearLayout and the nine buttons and keeps no other state. bind throws a
 * NullPointerException that names the first button id it cannot find, so a layout missing any of
 * the nine cannot be bound.
 */
package com.galdarix.uhome.uplus.debug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.debug.R;

public final class ActivityShadowTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnJump1;

  @NonNull
  public final Button btnJump2;

  @NonNull
  public final Button btnJump3;

  @NonNull
  public final Button btnJump4;

  @NonNull
  public final Button btnJump5;

  @NonNull
  public final Button btnJump6;

  @NonNull
  public final Button btnJump7;

  @NonNull
  public final Button btnJump8;

  @NonNull
  public final Button btnJump9;

  /**
   * Private, so instances come only from bind, which has already checked that every button was
   * found.
   */
  private ActivityShadowTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnJump1,
      @NonNull Button btnJump2, @NonNull Button btnJump3, @NonNull Button btnJump4,
      @NonNull Button btnJump5, @NonNull Button btnJump6, @NonNull Button btnJump7,
      @NonNull Button btnJump8, @NonNull Button btnJump9) {
    this.rootView = rootView;
    this.btnJump1 = btnJump1;
    this.btnJump2 = btnJump2;
    this.btnJump3 = btnJump3;
    this.btnJump4 = btnJump4;
    this.btnJump5 = btnJump5;
    this.btnJump6 = btnJump6;
    this.btnJump7 = btnJump7;
    this.btnJump8 = btnJump8;
    this.btnJump9 = btnJump9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShadowTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShadowTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attachToParent is true. The parent is still
    // passed so the root gets layout params suited to it, and the add happens on the next line.
    View root = inflater.inflate(R.layout.activity_shadow_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShadowTestBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block every lookup sets id before its null check, so a break leaves id
    // holding the first missing button and control falls through to the error below. Finding all
    // nine returns from inside the block.
    missingId: {
      id = R.id.btn_jump1;
      Button btnJump1 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump1 == null) {
        break missingId;
      }

      id = R.id.btn_jump2;
      Button btnJump2 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump2 == null) {
        break missingId;
      }

      id = R.id.btn_jump3;
      Button btnJump3 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump3 == null) {
        break missingId;
      }

      id = R.id.btn_jump4;
      Button btnJump4 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump4 == null) {
        break missingId;
      }

      id = R.id.btn_jump5;
      Button btnJump5 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump5 == null) {
        break missingId;
      }

      id = R.id.btn_jump6;
      Button btnJump6 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump6 == null) {
        break missingId;
      }

      id = R.id.btn_jump7;
      Button btnJump7 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump7 == null) {
        break missingId;
      }

      id = R.id.btn_jump8;
      Button btnJump8 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump8 == null) {
        break missingId;
      }

      id = R.id.btn_jump9;
      Button btnJump9 = ViewBindings.findChildViewById(rootView, id);
      if (btnJump9 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other view type throws
      // ClassCastException here, after all nine buttons were found.
      return new ActivityShadowTestBinding((LinearLayout) rootView, btnJump1, btnJump2, btnJump3,
          btnJump4, btnJump5, btnJump6, btnJump7, btnJump8, btnJump9);
    }
    // Turns the numeric id into its resource name, of the form package:id/btn_jump3, so the
    // message names the view instead of giving a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
