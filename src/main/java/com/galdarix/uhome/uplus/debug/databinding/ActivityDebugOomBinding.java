/*
 * Binds the OOM-test screen: a LinearLayout root with a back icon, one test button, a title bar
 * and its text, exposed as public final fields. The inflate overloads inflate the layout and hand
 * the root to bind, which checks the four views in order before building an instance, so every
 * field is non-null. The first missing one becomes a NullPointerException naming its resource.
 */
package com.galdarix.uhome.uplus.debug.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.debug.R;

public final class ActivityDebugOomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final Button btTestOom;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView titleMsg;

  private ActivityDebugOomBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull Button btTestOom, @NonNull RelativeLayout title, @NonNull TextView titleMsg) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.btTestOom = btTestOom;
    this.title = title;
    this.titleMsg = titleMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugOomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugOomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView below, so the inflater returns the layout root, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_debug_oom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugOomBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    // id keeps the id of the lookup that broke out. With bt_test_oom missing, only backIcon has
    // been found and the message names bt_test_oom.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.bt_test_oom;
      Button btTestOom = ViewBindings.findChildViewById(rootView, id);
      if (btTestOom == null) {
        break missingId;
      }

      id = R.id.title;
      RelativeLayout title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_msg;
      TextView titleMsg = ViewBindings.findChildViewById(rootView, id);
      if (titleMsg == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed; otherwise
      // ClassCastException is thrown.
      return new ActivityDebugOomBinding((LinearLayout) rootView, backIcon, btTestOom, title,
          titleMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
