/*
 * Binds the fragment's list, refresh view and progress bar fields to views found by resource id,
 * and clears those fields on unbind.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.community.R;

public class GroupCategorieFragment_ViewBinding implements Unbinder {
  private GroupCategorieFragment target;

  /**
   * findRequiredViewAsType throws if an id is missing or the view has a different type, and the
   * message names the quoted field.
   */
  @UiThread
  public GroupCategorieFragment_ViewBinding(GroupCategorieFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.com_group_model_list, "field 'recyclerView'", RecyclerView.class);
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.com_group_model_view, "field 'xRefreshView'", XRefreshView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.com_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * A second unbind throws, because the first one nulled target. After unbind, xRefreshView is
   * null, which the fragment's event handlers check for.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupCategorieFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.xRefreshView = null;
    target.progressBar = null;
  }
}
