/*
 * Binds a layout whose LinearLayout root holds a single button, btnShadowProcessCrash, exposed as
 * a public final field. Both inflate overloads inflate the layout and pass the root to bind. bind
 * builds an instance only when that button is found and otherwise throws a NullPointerException
 * naming its resource.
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

public final class ActivityShadowCrashTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnShadowProcessCrash;

  private ActivityShadowCrashTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnShadowProcessCrash) {
    this.rootView = rootView;
    this.btnShadowProcessCrash = btnShadowProcessCrash;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShadowCrashTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShadowCrashTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView below does that, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_shadow_crash_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShadowCrashTestBinding bind(@NonNull View rootView) {
    // Looks up the required view; if it is missing the block is left.
    int id;
    missingId: {
      id = R.id.btn_shadow_process_crash;
      Button btnShadowProcessCrash = ViewBindings.findChildViewById(rootView, id);
      if (btnShadowProcessCrash == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; another type throws ClassCastException.
      return new ActivityShadowCrashTestBinding((LinearLayout) rootView, btnShadowProcessCrash);
    }
    // getResourceName gives the id as package:type/entry, so the message ends in
    // :id/btn_shadow_process_crash.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
