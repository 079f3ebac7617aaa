/*
 * Binds MyGroupFragment's eight view fields to the inflated layout and clears them again. The
 * constructor looks up each view by id and checks its type, failing if a view is absent or of the
 * wrong type. unbind sets the same fields to null and works once only.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;

public class MyGroupFragment_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind; null here means the bindings are already cleared.
   */
  private MyGroupFragment target;

  @UiThread
  public MyGroupFragment_ViewBinding(MyGroupFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the error raised when the view is missing or has another
    // type.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.id_com_group_swipe, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.recyclerViewForMe = Utils.findRequiredViewAsType(source, R.id.id_com_group_list_all, "field 'recyclerViewForMe'", RecyclerView.class);
    target.noGroupView = Utils.findRequiredViewAsType(source, R.id.id_com_no_group_view, "field 'noGroupView'", NoMsgDataView.class);
    target.recycleViewRecommend = Utils.findRequiredViewAsType(source, R.id.id_com_group_list_recommend, "field 'recycleViewRecommend'", RecyclerView.class);
    target.buttonJoin = Utils.findRequiredViewAsType(source, R.id.id_com_grp_join_guide_change, "field 'buttonJoin'", TextView.class);
    target.refreshIcon = Utils.findRequiredViewAsType(source, R.id.id_com_group_join_guider_refresh, "field 'refreshIcon'", ImageView.class);
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.id_com_group_refresh_view, "field 'refreshView'", RelativeLayout.class);
    target.noRecommendGroupView = Utils.findRequiredViewAsType(source, R.id.id_com_no_recommend_group_view, "field 'noRecommendGroupView'", NoMsgDataView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of clearing again.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.recyclerViewForMe = null;
    target.noGroupView = null;
    target.recycleViewRecommend = null;
    target.buttonJoin = null;
    target.refreshIcon = null;
    target.refreshView = null;
    target.noRecommendGroupView = null;
  }
}
