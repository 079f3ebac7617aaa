/*
 * Fills and clears the view fields of an adapter row holder. The constructor looks up each of four
 * child views by id inside the given row view and assigns it to the holder. Each lookup is
 * optional, so a missing id leaves that field null instead of throwing. unbind reverses this by
 * nulling the same four fields.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.community.R;

public class CommunitySquareAdapter$GroupHolder_ViewBinding implements Unbinder {
  private CommunitySquareAdapter.GroupHolder target;

  @UiThread
  public CommunitySquareAdapter$GroupHolder_ViewBinding(CommunitySquareAdapter.GroupHolder target,
      View source) {
    this.target = target;

    target.groupName = Utils.findOptionalViewAsType(source, R.id.group_name, "field 'groupName'", TextView.class);
    target.groupDesc = Utils.findOptionalViewAsType(source, R.id.group_description, "field 'groupDesc'", TextView.class);
    target.groupIcon = Utils.findOptionalViewAsType(source, R.id.group_icon, "field 'groupIcon'", ImageView.class);
    target.groupAdd = Utils.findOptionalViewAsType(source, R.id.group_add, "field 'groupAdd'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunitySquareAdapter.GroupHolder target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupName = null;
    target.groupDesc = null;
    target.groupIcon = null;
    target.groupAdd = null;
  }
}
