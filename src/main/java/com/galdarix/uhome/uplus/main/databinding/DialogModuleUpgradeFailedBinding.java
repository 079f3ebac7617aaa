/*
 * Binds the dialog_module_upgrade_failed layout: a LinearLayout root with two TextViews found by
 * the ids cancel and retry. inflate creates the tree unattached and passes it to bind. bind
 * succeeds only when both ids resolve below the root; otherwise it throws NullPointerException
 * with the resource name of the first one missing.
 */
package com.galdarix.uhome.uplus.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.main.R;

public final class DialogModuleUpgradeFailedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView retry;

  private DialogModuleUpgradeFailedBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancel, @NonNull TextView retry) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.retry = retry;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModuleUpgradeFailedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModuleUpgradeFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the LinearLayout root itself. When attachToParent is
    // true, addView attaches it afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_module_upgrade_failed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModuleUpgradeFailedBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The order of lookups fixes which name is reported, so a tree lacking both views yields a
      // message naming cancel.
      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.retry;
      TextView retry = ViewBindings.findChildViewById(rootView, id);
      if (retry == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other class throws ClassCastException
      // here, after both lookups.
      return new DialogModuleUpgradeFailedBinding((LinearLayout) rootView, cancel, retry);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
