/*
 * Binds EssenceFragment's three view fields from a root view and clears them again. The
 * constructor looks up each id as a required view of the stated class. unbind nulls both the
 * fields and the stored target, so a second call throws IllegalStateException.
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

public class EssenceFragment_ViewBinding implements Unbinder {
  private EssenceFragment target;

  @UiThread
  public EssenceFragment_ViewBinding(EssenceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is absent or the view is of another class; the quoted
    // field description is used in that failure message.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_com_info_release_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_release_list, "field 'recyclerView'", RecyclerView.class);
    target.noData = Utils.findRequiredViewAsType(source, R.id.id_com_release_no_view, "field 'noData'", NoMsgDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EssenceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes unbind single-use.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noData = null;
  }
}
