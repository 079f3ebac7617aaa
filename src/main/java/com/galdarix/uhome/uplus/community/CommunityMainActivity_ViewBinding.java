/*
 * Connects the community main screen's top bar, tab strip, unread marker, pager and floating
 * publish menu to its activity, and routes taps on eight controls to navigation and publish
 * methods. Each clickable view is found, cast to its declared class, stored both on the target and
 * in a private field here, and given a debounced listener that calls a no-argument target method.
 * The remaining views are only assigned. unbind nulls the eleven target fields, then uses the
 * eight private fields to detach the listeners, and refuses a second call.
 */
package com.galdarix.uhome.uplus.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.phone.ui.redpoint.RedPointImageView;

public class CommunityMainActivity_ViewBinding implements Unbinder {
  private CommunityMainActivity target;

  /**
   * One field per clickable view; these outlive the nulled target fields so unbind can still reach
   * each view to clear its listener.
   */
  private View view2131689839;

  private View view2131689835;

  private View view2131689838;

  private View view2131689841;

  private View view2131689842;

  private View view2131689844;

  private View view2131689847;

  private View view2131689850;

  @UiThread
  public CommunityMainActivity_ViewBinding(CommunityMainActivity target) {
    // Resolves views under the activity's decor view, so this must follow setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityMainActivity_ViewBinding(final CommunityMainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException naming searchButton if the id is absent;
    // castView does the same if the view is not an ImageButton.
    view = Utils.findRequiredView(source, R.id.id_community_top_search, "field 'searchButton' and method 'jumpSearchActivity'");
    target.searchButton = Utils.castView(view, R.id.id_community_top_search, "field 'searchButton'", ImageButton.class);
    view2131689839 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpSearchActivity();
      }
    });
    // Navigation handlers take no arguments, so the clicked view p0 is discarded.
    view = Utils.findRequiredView(source, R.id.id_community_top_my, "field 'myMainPageView' and method 'jumpPersonActivity'");
    target.myMainPageView = Utils.castView(view, R.id.id_community_top_my, "field 'myMainPageView'", ImageView.class);
    view2131689835 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpPersonActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_community_top_family, "field 'myFamilyView' and method 'jumpFamilyCircleActivity'");
    // myFamilyView is declared as a Button, unlike the image-based controls around it, so the
    // layout element must be a Button or a subclass.
    target.myFamilyView = Utils.castView(view, R.id.id_community_top_family, "field 'myFamilyView'", Button.class);
    view2131689838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpFamilyCircleActivity();
      }
    });
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.id_community_tablayout, "field 'tableLayout'", TabLayout.class);
    // Bound only as a field with no listener, so this binding does not handle taps on the unread
    // marker.
    target.redPointImageView = Utils.findRequiredViewAsType(source, R.id.id_community_new_message, "field 'redPointImageView'", RedPointImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_main_community_viewpager, "field 'viewPager'", ViewPager.class);
    // Debounced, so two taps delivered before the listener re-enables itself produce one
    // operateFloatButton call.
    view = Utils.findRequiredView(source, R.id.id_community_main_fab, "field 'floatActionButton' and method 'operateFloatButton'");
    target.floatActionButton = Utils.castView(view, R.id.id_community_main_fab, "field 'floatActionButton'", FloatingActionButton.class);
    view2131689841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateFloatButton();
      }
    });
    // The backdrop gets its own listener calling closeFloatButtonView, separate from the floating
    // button's handler.
    view = Utils.findRequiredView(source, R.id.id_community_float_view, "field 'floatActionBg' and method 'closeFloatButtonView'");
    target.floatActionBg = Utils.castView(view, R.id.id_community_float_view, "field 'floatActionBg'", RelativeLayout.class);
    view2131689842 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeFloatButtonView();
      }
    });
    // These three ids are also bound on the community home page, so layout or handler changes for
    // them must be made for both activities.
    view = Utils.findRequiredView(source, R.id.id_community_release_text, "field 'releaseTextView' and method 'publishCommunityText'");
    target.releaseTextView = Utils.castView(view, R.id.id_community_release_text, "field 'releaseTextView'", ImageView.class);
    view2131689844 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishCommunityText();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_community_release_photo, "field 'releasePhotoView' and method 'publishCommunityPhoto'");
    target.releasePhotoView = Utils.castView(view, R.id.id_community_release_photo, "field 'releasePhotoView'", ImageView.class);
    view2131689847 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishCommunityPhoto();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_community_release_link, "field 'releaseLinkView' and method 'publishCommunityLink'");
    target.releaseLinkView = Utils.castView(view, R.id.id_community_release_link, "field 'releaseLinkView'", ImageView.class);
    view2131689850 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishCommunityLink();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityMainActivity target = this.target;
    // A second unbind throws here instead of calling setOnClickListener on fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchButton = null;
    target.myMainPageView = null;
    target.myFamilyView = null;
    target.tableLayout = null;
    target.redPointImageView = null;
    target.viewPager = null;
    target.floatActionButton = null;
    target.floatActionBg = null;
    target.releaseTextView = null;
    target.releasePhotoView = null;
    target.releaseLinkView = null;

    // Order matches binding order; each view is detached and then dropped, so neither the view nor
    // its listener, which captures the target, keeps the activity reachable.
    view2131689839.setOnClickListener(null);
    view2131689839 = null;
    view2131689835.setOnClickListener(null);
    view2131689835 = null;
    view2131689838.setOnClickListener(null);
    view2131689838 = null;
    view2131689841.setOnClickListener(null);
    view2131689841 = null;
    view2131689842.setOnClickListener(null);
    view2131689842 = null;
    view2131689844.setOnClickListener(null);
    view2131689844 = null;
    view2131689847.setOnClickListener(null);
    view2131689847 = null;
    view2131689850.setOnClickListener(null);
    view2131689850 = null;
  }
}
