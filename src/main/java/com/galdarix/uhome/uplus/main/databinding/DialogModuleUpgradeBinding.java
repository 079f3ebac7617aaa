/*
 * Binds the dialog_module_upgrade layout: a LinearLayout root holding a TextView and a
 * ProgressBar, both found by id. The inflate overloads build the tree without attaching it and
 * then call bind. bind returns an instance only when both children exist; otherwise it throws
 * NullPointerException naming the first id that is absent.
 */
package com.galdarix.uhome.uplus.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.galdarix.uhome.uplus.main.R;

public final class DialogModuleUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView progressTv;

  @NonNull
  public final ProgressBar progressUpgrade;

  private DialogModuleUpgradeBinding(@NonNull LinearLayout rootView, @NonNull TextView progressTv,
      @NonNull ProgressBar progressUpgrade) {
    this.rootView = rootView;
    this.progressTv = progressTv;
    this.progressUpgrade = progressUpgrade;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogModuleUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModuleUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The returned view is the layout's own root because attachToRoot is false. Attaching happens
    // below, so a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_module_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModuleUpgradeBinding bind(@NonNull View rootView) {
    // Each failed lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // progress_tv is searched first, so if both children are missing, the error names
      // progress_tv rather than progress_upgrade.
      id = R.id.progress_tv;
      TextView progressTv = ViewBindings.findChildViewById(rootView, id);
      if (progressTv == null) {
        break missingId;
      }

      id = R.id.progress_upgrade;
      ProgressBar progressUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (progressUpgrade == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a root of any other class fails this cast with
      // ClassCastException.
      return new DialogModuleUpgradeBinding((LinearLayout) rootView, progressTv, progressUpgrade);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
