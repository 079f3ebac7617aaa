/*
 * Connects HottestFragment's two view fields to views found by id in the inflated layout, and
 * clears both fields again on unbind.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.andview.refreshview.XRefreshView;
import com.galdarix.uhome.uplus.community.R;

public class HottestFragment_ViewBinding implements Unbinder {
  private HottestFragment target;

  @UiThread
  public HottestFragment_ViewBinding(HottestFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has the wrong type; the
    // quoted text names the field in that error.
    target.xRefreshView = Utils.findRequiredViewAsType(source, R.id.id_com_main_refresh_view, "field 'xRefreshView'", XRefreshView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_main_recycle_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HottestFragment target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.xRefreshView = null;
    target.recyclerView = null;
  }
}
