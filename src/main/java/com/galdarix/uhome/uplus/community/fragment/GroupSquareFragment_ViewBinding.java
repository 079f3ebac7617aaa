/*
 * Binds the square fragment's tab bar, its pager and the two containers it switches between (the
 * square content and the error view) by resource id, and clears all four fields on unbind.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.community.R;

public class GroupSquareFragment_ViewBinding implements Unbinder {
  private GroupSquareFragment target;

  /**
   * Each lookup throws if the id is missing or the view's type does not match, and the message
   * names the field.
   */
  @UiThread
  public GroupSquareFragment_ViewBinding(GroupSquareFragment target, View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.com_square_tabs, "field 'tabs'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.com_square_view_pager, "field 'viewPager'", ViewPager.class);
    target.groupSquareView = Utils.findRequiredViewAsType(source, R.id.id_com_group_square_view, "field 'groupSquareView'", RelativeLayout.class);
    target.groupErrorView = Utils.findRequiredViewAsType(source, R.id.id_com_group_error_view, "field 'groupErrorView'", RelativeLayout.class);
  }

  /**
   * Unbind works only once: it nulls target first, so a second call throws IllegalStateException
   * before touching any field.
   */
  @Override
  @CallSuper
  public void unbind() {
    GroupSquareFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
    target.viewPager = null;
    target.groupSquareView = null;
    target.groupErrorView = null;
  }
}
