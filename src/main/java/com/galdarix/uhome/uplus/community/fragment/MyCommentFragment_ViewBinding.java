/*
 * Binds MyCommentFragment's swipe layout, comment list and empty-state view by id from the
 * inflated view, and clears all three on unbind.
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

public class MyCommentFragment_ViewBinding implements Unbinder {
  private MyCommentFragment target;

  @UiThread
  public MyCommentFragment_ViewBinding(MyCommentFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_com_info_comment_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_comment_recycle_list, "field 'recyclerView'", RecyclerView.class);
    // The empty-state view is bound as a required view, so the layout must contain this id or
    // binding fails.
    target.noData = Utils.findRequiredViewAsType(source, R.id.id_com_comment_no_view, "field 'noData'", NoMsgDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCommentFragment target = this.target;
    // A second unbind throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All three bound fields are set to null, so the fragment holds no views after unbinding.
    target.swipeRefreshLayout = null;
    target.recyclerView = null;
    target.noData = null;
  }
}
