/*
 * Wires the join-application screen's views into its activity fields and sends taps on the back
 * and submit controls to the activity's handlers. The constructor finds each view in a source
 * tree, casts it, assigns it to the target and attaches a debounced click listener to each
 * clickable view. unbind reverses this by nulling every target field and detaching both listeners.
 * The two View fields keep the clickable views so their listeners can still be removed after the
 * target fields are cleared. Binding must happen after the layout is set, and unbind may run only
 * once.
 */
package com.galdarix.uhome.uplus.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

public class ApplyGroupJoinActivity_ViewBinding implements Unbinder {
  private ApplyGroupJoinActivity target;

  private View view2131689827;

  private View view2131689831;

  @UiThread
  public ApplyGroupJoinActivity_ViewBinding(ApplyGroupJoinActivity target) {
    // Searches the whole window decor view, so setContentView must already have run or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyGroupJoinActivity_ViewBinding(final ApplyGroupJoinActivity target, View source) {
    this.target = target;

    View view;
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.id_com_add_group_view, "field 'contentLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_com_add_group_apply_back, "field 'backButton' and method 'onBackClick'");
    target.backButton = Utils.castView(view, R.id.id_com_add_group_apply_back, "field 'backButton'", ImageView.class);
    view2131689827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick(p0);
      }
    });
    target.inputReason = Utils.findRequiredViewAsType(source, R.id.id_com_add_group_reason, "field 'inputReason'", TextErrEditText.class);
    target.countText = Utils.findRequiredViewAsType(source, R.id.id_com_add_group_apply_count, "field 'countText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_com_add_group_apply_button, "field 'applyButton' and method 'onSubmitClick'");
    target.applyButton = Utils.castView(view, R.id.id_com_add_group_apply_button, "field 'applyButton'", Button.class);
    view2131689831 = view;
    // Debounced: a second tap delivered before the listener re-enables itself is dropped, so a
    // rapid double tap calls onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyGroupJoinActivity target = this.target;
    // A second call fails here rather than reaching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentLayout = null;
    target.backButton = null;
    target.inputReason = null;
    target.countText = null;
    target.applyButton = null;

    view2131689827.setOnClickListener(null);
    view2131689827 = null;
    view2131689831.setOnClickListener(null);
    view2131689831 = null;
  }
}
