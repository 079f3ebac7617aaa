/*
 * Binds the community home page's header, tabs, pager, group details and floating publish menu to
 * its activity fields, and forwards taps on seven controls to activity methods. The constructor
 * resolves each view from a source tree and fails with an exception naming the field when a view
 * is missing or of the wrong type. For each clickable control it stores the view in a private
 * field and attaches a debounced listener that calls a no-argument method on the target. unbind
 * clears all twenty-two target fields first and then detaches the seven listeners through the
 * stored views, which is why those views are kept here rather than read back from the target.
 */
package com.galdarix.uhome.uplus.community;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdarix.uhome.uplus.ui.widget.MarqueeTextView;

public class CommunityHomePageActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  private CommunityHomePageActivity target;

  /**
   * Each of these seven fields keeps one clickable view so unbind can remove its listener even
   * after the matching target field is nulled.
   */
  private View view2131689933;

  private View view2131689935;

  private View view2131689939;

  private View view2131689940;

  private View view2131689844;

  private View view2131689847;

  private View view2131689850;

  @UiThread
  public CommunityHomePageActivity_ViewBinding(CommunityHomePageActivity target) {
    // Searches the activity's whole decor view, so the content layout has to be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommunityHomePageActivity_ViewBinding(final CommunityHomePageActivity target, View source) {
    this.target = target;

    View view;
    // Any missing id or wrong view class throws IllegalStateException here, so the layout must
    // contain every view listed below.
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.id_com_home_header, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.id_com_home_tab, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.id_com_home_toolbar, "field 'toolbar'", Toolbar.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.id_com_home_viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.id_com_home_tab_layout, "field 'tabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.id_com_home_page_back, "field 'backButton' and method 'closeCurrentActivity'");
    target.backButton = Utils.castView(view, R.id.id_com_home_page_back, "field 'backButton'", Button.class);
    view2131689933 = view;
    // The debounced listener ignores repeat taps that arrive before it re-enables itself, so a
    // double tap calls closeCurrentActivity once; unlike the join screen's back handler, it passes
    // no view argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeCurrentActivity();
      }
    });
    target.titleNameView = Utils.findRequiredViewAsType(source, R.id.id_com_home_tool_name, "field 'titleNameView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_com_home_add_text, "field 'addGroupView' and method 'joinGroupMethod'");
    target.addGroupView = Utils.castView(view, R.id.id_com_home_add_text, "field 'addGroupView'", TextView.class);
    view2131689935 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.joinGroupMethod();
      }
    });
    target.headViewBg = Utils.findRequiredViewAsType(source, R.id.id_home_page_bg, "field 'headViewBg'", ImageView.class);
    // Bound without a cast, so any view type at this id is accepted and the field receives a plain
    // View.
    target.headViewContent = Utils.findRequiredView(source, R.id.id_home_page_header_content, "field 'headViewContent'");
    target.groupIcon = Utils.findRequiredViewAsType(source, R.id.id_com_home_name_icon, "field 'groupIcon'", ImageView.class);
    target.groupNameView = Utils.findRequiredViewAsType(source, R.id.id_com_home_name, "field 'groupNameView'", MarqueeTextView.class);
    target.groupDescriptionView = Utils.findRequiredViewAsType(source, R.id.id_com_home_description, "field 'groupDescriptionView'", TextView.class);
    target.groupCreatorView = Utils.findRequiredViewAsType(source, R.id.id_com_home_user, "field 'groupCreatorView'", TextView.class);
    target.groupMemberView = Utils.findRequiredViewAsType(source, R.id.id_com_home_group_count, "field 'groupMemberView'", TextView.class);
    // The floating button and the backdrop below are separate controls: one calls
    // operateFloatButton, the other closeFloatButtonView, so taps on the backdrop reach the close
    // handler rather than the button's handler.
    view = Utils.findRequiredView(source, R.id.id_community_home_fab, "field 'releaseButton' and method 'operateFloatButton'");
    target.releaseButton = Utils.castView(view, R.id.id_community_home_fab, "field 'releaseButton'", FloatingActionButton.class);
    view2131689939 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.operateFloatButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.id_community_home_float_view, "field 'floatActionBg' and method 'closeFloatButtonView'");
    target.floatActionBg = Utils.castView(view, R.id.id_community_home_float_view, "field 'floatActionBg'", RelativeLayout.class);
    view2131689940 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeFloatButtonView();
      }
    });
    // The three publish entries use the same ids and handler names as the community main screen's
    // binding, so both activities must offer publishCommunityText, publishCommunityPhoto and
    // publishCommunityLink.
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
    // Cast to ImageView like the text and link entries; changing the layout element to another
    // type makes this throw.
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
    target.groupMemberTitle = Utils.findRequiredViewAsType(source, R.id.id_com_home_user_1, "field 'groupMemberTitle'", TextView.class);
    target.groupMemberCountTitle = Utils.findRequiredViewAsType(source, R.id.id_com_home_group_count_1, "field 'groupMemberCountTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommunityHomePageActivity target = this.target;
    // Guards against a second call; the target reference is cleared first so this binding no
    // longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.toolbar = null;
    target.viewPager = null;
    target.tabLayout = null;
    target.backButton = null;
    target.titleNameView = null;
    target.addGroupView = null;
    target.headViewBg = null;
    target.headViewContent = null;
    target.groupIcon = null;
    target.groupNameView = null;
    target.groupDescriptionView = null;
    target.groupCreatorView = null;
    target.groupMemberView = null;
    target.releaseButton = null;
    target.floatActionBg = null;
    target.releaseTextView = null;
    target.releasePhotoView = null;
    target.releaseLinkView = null;
    target.groupMemberTitle = null;
    target.groupMemberCountTitle = null;

    // Listeners are removed only after the target's fields are nulled; the stored views here are
    // the only references left for doing that.
    view2131689933.setOnClickListener(null);
    view2131689933 = null;
    view2131689935.setOnClickListener(null);
    view2131689935 = null;
    view2131689939.setOnClickListener(null);
    view2131689939 = null;
    view2131689940.setOnClickListener(null);
    view2131689940 = null;
    view2131689844.setOnClickListener(null);
    view2131689844 = null;
    view2131689847.setOnClickListener(null);
    view2131689847 = null;
    view2131689850.setOnClickListener(null);
    view2131689850 = null;
  }
}
