/*
 * Binds HomeAllFragment's swipe layout and list by id from the inflated view, and unbind later
 * clears them again.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.community.R;

public class HomeAllFragment_ViewBinding implements Unbinder {
  private HomeAllFragment target;

  @UiThread
  public HomeAllFragment_ViewBinding(HomeAllFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_com_info_release_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_release_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeAllFragment target = this.target;
    // Unbinding twice throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields, so a repeated call fails at the check above.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
  }
}
