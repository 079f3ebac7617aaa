/*
 * Connects MyReleaseFragment's three view fields to views found by id in an inflated layout, and
 * clears them again on unbind. The constructor must run with the fragment's root view before those
 * fields are used, and unbind may be called only once.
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
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;

public class MyReleaseFragment_ViewBinding implements Unbinder {
  private MyReleaseFragment target;

  @UiThread
  public MyReleaseFragment_ViewBinding(MyReleaseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is absent or the view
    // has another type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_com_info_release_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_release_list, "field 'recyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.id_com_release_no_view, "field 'noData'", NoMsgDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyReleaseFragment target = this.target;
    // A second unbind throws because the first one nulled target. Clearing the fields afterwards
    // drops the fragment's references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noData = null;
  }
}
