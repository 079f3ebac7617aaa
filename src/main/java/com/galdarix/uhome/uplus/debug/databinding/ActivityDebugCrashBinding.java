/*
 * Binds the crash-test screen: a LinearLayout root with a back icon, a title bar, a title text and
 * four test buttons, exposed as public final fields. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds the six views in a fixed order and calls the private
 * constructor only when all are present. A missing view stops the search and is reported as a
 * NullPointerException carrying its resource name, so no instance ever has a null field.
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

public final class ActivityDebugCrashBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final Button btTestJavaCrash;

  @NonNull
  public final Button btTestNativeCrash;

  @NonNull
  public final Button btTestUploadExp;

  @NonNull
  public final Button btTestWriteExp;

  @NonNull
  public final RelativeLayout title;

  @NonNull
  public final TextView titleMsg;

  private ActivityDebugCrashBinding(@NonNull LinearLayout rootView, @NonNull ImageView backIcon,
      @NonNull Button btTestJavaCrash, @NonNull Button btTestNativeCrash,
      @NonNull Button btTestUploadExp, @NonNull Button btTestWriteExp,
      @NonNull RelativeLayout title, @NonNull TextView titleMsg) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.btTestJavaCrash = btTestJavaCrash;
    this.btTestNativeCrash = btTestNativeCrash;
    this.btTestUploadExp = btTestUploadExp;
    this.btTestWriteExp = btTestWriteExp;
    this.title = title;
    this.titleMsg = titleMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugCrashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root's XML layout parameters are not generated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugCrashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the layout root itself. addView below does the
    // attaching and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_debug_crash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugCrashBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one leaves the block.
    int id;
    // id is reassigned before every lookup so that, after a break, it names the view that failed.
    // If bt_test_native_crash is absent, backIcon and btTestJavaCrash have been found and the
    // remaining views are never tried.
    missingId: {
      id = R.id.back_icon;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.bt_test_java_crash;
      Button btTestJavaCrash = ViewBindings.findChildViewById(rootView, id);
      if (btTestJavaCrash == null) {
        break missingId;
      }

      id = R.id.bt_test_native_crash;
      Button btTestNativeCrash = ViewBindings.findChildViewById(rootView, id);
      if (btTestNativeCrash == null) {
        break missingId;
      }

      id = R.id.bt_test_upload_exp;
      Button btTestUploadExp = ViewBindings.findChildViewById(rootView, id);
      if (btTestUploadExp == null) {
        break missingId;
      }

      id = R.id.bt_test_write_exp;
      Button btTestWriteExp = ViewBindings.findChildViewById(rootView, id);
      if (btTestWriteExp == null) {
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

      // The cast requires the root to be a LinearLayout; another root type throws
      // ClassCastException.
      return new ActivityDebugCrashBinding((LinearLayout) rootView, backIcon, btTestJavaCrash,
          btTestNativeCrash, btTestUploadExp, btTestWriteExp, title, titleMsg);
    }
    // Resolves id to a package:type/entry name, giving a message such as one ending in
    // :id/title_msg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
