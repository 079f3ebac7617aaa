/*
 * Binds MyMessageFragment's three view fields and sends taps on the notice row to onClickNoticeMsg
 * through a debouncing listener. unbind sets the fields to null, detaches that listener and throws
 * if called a second time.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;

public class MyMessageFragment_ViewBinding implements Unbinder {
  private MyMessageFragment target;

  /**
   * Kept so that unbind can detach the click listener after the fragment's fields are cleared.
   */
  private View noticeItemView;

  @UiThread
  public MyMessageFragment_ViewBinding(final MyMessageFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.id_com_message_like_and_comment_list, "field 'recyclerView'", RecyclerView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.id_com_message_no_view, "field 'emptyView'", NoMsgDataView.class);
    // A single lookup serves both the noticeVie field and the click binding, so the error text
    // names both.
    view = Utils.findRequiredView(source, R.id.id_com_group_notice_item, "field 'noticeVie' and method 'onClickNoticeMsg'");
    target.noticeVie = Utils.castView(view, R.id.id_com_group_notice_item, "field 'noticeVie'", RelativeLayout.class);
    noticeItemView = view;
    // DebouncingOnClickListener drops a repeat tap that arrives before the previous tap has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNoticeMsg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeat unbind throw before any field is touched.
    this.target = null;

    target.recyclerView = null;
    target.emptyView = null;
    target.noticeVie = null;

    noticeItemView.setOnClickListener(null);
    noticeItemView = null;
  }
}
