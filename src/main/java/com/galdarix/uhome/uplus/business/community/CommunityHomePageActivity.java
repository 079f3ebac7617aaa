/*
 * Shows one community group's home page: a collapsing header with the group's icon, cover, name,
 * description, creator and member count, above a tabbed pager, plus a join button. onCreate reads
 * the group id and name from the intent, builds the views, then asks a presenter for group data.
 * The presenter's groupView callback hands the result to a Handler, which fills the header and
 * records the join state in a Group. The join button then either opens an application screen,
 * whose answer returns through onActivityResult, or applies directly through the IM service. As
 * the app bar collapses, the header swaps its full content for a toolbar title.
 */
package com.galdarix.uhome.uplus.business.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityHomeFragmentAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.CommunityGroupBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityGroupContract;
import com.galdarix.uhome.uplus.business.community.presenter.CommunityGroupPresent;
import com.galdarix.uhome.uplus.business.community.utils.CollapsingToolbarLayoutState;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.MarqueeTextView;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Serves as the presenter's view and handles clicks on the back and join buttons; its text-error
 * callback does nothing here.
 */
public class CommunityHomePageActivity extends AppCompatActivity
    implements CommunityGroupContract.CommunityGroupView, TextErrEditText.OnTextErrlistener, View.OnClickListener {

  private static final String TAG = CommunityHomePageActivity.class.getSimpleName(); //标记TAG

  /**
   * Starts null, so the first offset callback always applies one of the three layouts. After that,
   * the listener changes views only when the bar crosses into a new state.
   */
  private CollapsingToolbarLayoutState state;                     //顶部展开和闭合状态
  private CollapsingToolbarLayout collapsingToolbarLayout;        //顶部折叠视图
  private AppBarLayout appBarLayout;                              //顶部栏

  private CommunityHomeFragmentAdapter vpAdapter;
  private MarqueeTextView groupNameView;
  private TextView groupDescriptionView;
  private TextView groupCreatorView;
  private TextView groupMemberView;
  private ImageView groupIcon;
  private MProgressDialog progressDialog;
  private Button backButton;
  private TextView addGroupView;
  private TextView titleNameView;
  private ImageView headViewBg;
  private View headViewContent;
  private CommunityGroupContract.Presenter presenter;

  private Context context;
  private Toolbar toolbar;
  private String groupId;
  private String groupName;
  /**
   * Join state read by the join button: isJoin 1 means joined and 2 means not joined. It stays
   * null until group data arrives, so join clicks do nothing before then.
   */
  private Group group;
  /**
   * Set in onDestroy; the handler checks it so group data is never applied to the views of a
   * destroyed activity.
   */
  private boolean destroyed;

  /**
   * Created along with the activity on the main thread, so messages sent from any thread are
   * handled there. A message with what 1 carries a CommunityGroupBean.
   */
  private Handler mHandler = new Handler() {
    @Override public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1 && !destroyed) {
        // Each message builds a fresh Group, so any join state set earlier by onActivityResult or
        // applyGroupJoin is replaced by the bean's joinFlag.
        group = new Group();
        CommunityGroupBean groupItem = (CommunityGroupBean) msg.obj;

        Glide
            .with(context)
            .load(groupItem.getGroupIcon())
            .error(R.drawable.chat_default_photo)
            .placeholder(null)
            .transform(new RoundedCornersTransformation(10, 0))
            .into(groupIcon);

        // ImageView.setAlpha(int) takes 0 to 255, so 80 draws the cover at about 31% opacity
        // (80/255).
        headViewBg.setAlpha(80);
        Glide
            .with(context)
            .load(groupItem.getGroupCover())
            .error(R.color.home_head_bg)
            .placeholder(null)
            .transform(new RoundedCornersTransformation(10, 0))
            .into(headViewBg);

        // Also stored in the field, because the offset listener reads groupName for the collapsed
        // title.
        groupName = groupItem.getGroupName();
        groupNameView.setText(groupName);
        groupDescriptionView.setText(groupItem.getGroupTitle());
        groupCreatorView.setText(groupItem.getNickname());
        groupMemberView.setText(groupItem.getUserNumber()+"");

        group.setGroupId(groupItem.getGroupId());
        group.setGroupNo(groupItem.getGroupNo());
        group.setGroupName(groupItem.getGroupName());

        // joinFlag maps to isJoin 1, shown as already joined, or 2, which offers to join. onClick
        // acts only on 2.
        if (groupItem.isJoinFlag()) {
          group.setIsJoin(1);
          addGroupView.setText("已加入");
        } else {
          group.setIsJoin(2);
          addGroupView.setText("+ 加入");
        }

        setGroup(group);
      }
    }
  };

  public void setGroup(Group mGroup) {
    group = mGroup;
  }

  public String getGroupId() {
    return groupId;
  }

  public void setGroupId(String groupId) {
    this.groupId = groupId;
  }

  /**
   * Order matters: initView passes groupId to the pager adapter, so the extras must be read first,
   * and intData uses views that initView looks up.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    context = CommunityHomePageActivity.this;
    setContentView(R.layout.com_home_page_activity);

    // Assumes the launching intent carries extras; without them getExtras returns null and the
    // next line throws.
    Bundle bundle = getIntent().getExtras();
    groupId = bundle.getString("group_id");
    groupName = bundle.getString("group_name");

    initTabBar();
    initView();
    intData();
  }

  /**
   * Drops any queued group-data message so the handler does no work after teardown.
   */
  @Override protected void onDestroy() {
    destroyed = true;
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }

  /**
   * Also fetches appBarLayout, which initView needs before it can attach the offset listener.
   */
  private void initTabBar() {
    toolbar = (Toolbar) findViewById(R.id.id_com_home_toolbar);
    appBarLayout = (AppBarLayout) findViewById(R.id.id_com_home_header);
    setSupportActionBar(toolbar);
  }

  private void initView() {

    progressDialog = new MProgressDialog(context, false);

    collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.id_com_home_tab);
    collapsingToolbarLayout.setCollapsedTitleGravity(Gravity.CENTER);
    final ViewPager viewPager = (ViewPager) findViewById(R.id.id_com_home_viewpager);
    TabLayout tabLayout = (TabLayout) findViewById(R.id.id_com_home_tab_layout);
    vpAdapter = new CommunityHomeFragmentAdapter(groupId, this, getSupportFragmentManager());

    viewPager.setAdapter(vpAdapter);
    // The tabs take their count and titles from the pager's adapter.
    tabLayout.setupWithViewPager(viewPager);
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    // The title is empty while the header is expanded, because the header content already shows
    // the name; only the collapsed branch of the offset listener sets a real title.
    collapsingToolbarLayout.setTitle("");
    collapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.white));

    backButton = (Button) findViewById(R.id.id_com_home_page_back);
    titleNameView = (TextView) findViewById(R.id.id_com_home_tool_name);
    addGroupView = (TextView) findViewById(R.id.id_com_home_add_text);

    headViewBg = (ImageView) findViewById(R.id.id_home_page_bg);
    headViewContent = findViewById(R.id.id_home_page_header_content);
    groupIcon = (ImageView) findViewById(R.id.id_com_home_name_icon);
    groupNameView = (MarqueeTextView) findViewById(R.id.id_com_home_name);
    groupDescriptionView = (TextView) findViewById(R.id.id_com_home_description);
    groupCreatorView = (TextView) findViewById(R.id.id_com_home_user);
    groupMemberView = (TextView) findViewById(R.id.id_com_home_group_count);

    groupNameView.setText(groupName);
    titleNameView.setText(groupName);

    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when fully expanded and goes negative as the bar scrolls up. For
        // example, with a scroll range of 300, an offset of -300 counts as collapsed and -150 as
        // intermediate.
        if (verticalOffset == 0) {
          // 展开状态
          if (state != CollapsingToolbarLayoutState.EXPANDED) {
            state = CollapsingToolbarLayoutState.EXPANDED;
            collapsingToolbarLayout.setTitle("");
            headViewContent.setVisibility(View.VISIBLE);
            titleNameView.setVisibility(View.GONE);
          }
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {

          // 折叠状态
          if (state != CollapsingToolbarLayoutState.COLLAPSED) {
            // When collapsed, the toolbar title and titleNameView take the group name, and the
            // large header content is hidden.
            collapsingToolbarLayout.setTitle(groupName);
            state = CollapsingToolbarLayoutState.COLLAPSED;
            titleNameView.setText(groupName);
            headViewContent.setVisibility(View.GONE);
            titleNameView.setVisibility(View.VISIBLE);
          }
        } else {
          // 中间状态
          if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
            collapsingToolbarLayout.setTitle("");
            state = CollapsingToolbarLayoutState.INTERNEDIATE;
            headViewContent.setVisibility(View.VISIBLE);
            titleNameView.setVisibility(View.GONE);
          }
        }
      }
    });

    addGroupView.setOnClickListener(this);
    backButton.setOnClickListener(this);
  }

  /**
   * Must run after initView. The presenter gets this activity as both its view and its context,
   * and its group result comes back through groupView.
   */
  private void intData() {
    presenter = new CommunityGroupPresent();
    presenter.setView(this);
    presenter.setContext(this);
    // The name view shows the raw id until the handler overwrites it with the name from the loaded
    // data.
    groupNameView.setText(groupId);
    presenter.getGroupData(groupId);
    setGroupId(groupId);
  }

  /**
   * Left empty: this page uses only the group, dialog and failure callbacks of the contract.
   */
  @Override public void susLoad(List<CommunitiesBean> circleItems, int count) {

  }

  @Override public void susLoadMore(List<CommunitiesBean> loadItems, List<CommunitiesBean> items, int count) {

  }

  /**
   * Only comment, favour and delete failures close the progress dialog; every error type still
   * shows msg as a toast.
   */
  @Override public void fail(CommentConfig.errorType errorType, String msg) {
    switch (errorType) {
      case COMMENT:
      case FAVER:
      case DELETE:
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        break;
    }

    new MToast(this, msg);
  }

  @Override public void susFavor(String msg) {

  }

  @Override public void favor(CommunitiesBean item, int postion) {

  }

  /**
   * Recreates the dialog if it is missing, though initView normally creates it first.
   */
  @Override public void showProssessDialog() {
    if (progressDialog == null) {
      progressDialog = new MProgressDialog(this);
    }
    progressDialog.show(0);
  }

  @Override public void dissProssessDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  /**
   * Wraps the bean in a what-1 message, so the view updates run inside mHandler on the main thread
   * whichever thread the presenter calls from.
   */
  @Override public void groupView(CommunityGroupBean groupItem) {
    Message msg = new Message();
    msg.what = 1;
    msg.obj = groupItem;
    mHandler.sendMessage(msg);
  }

  /**
   * The answer returns with request code 1 and is read in onActivityResult.
   */
  private void showAddGroupApply(Group group) {
    // 跳转到验证页面
    Intent intent = new Intent(this, ApplyGroupJoinActivity.class);
    intent.putExtra("group", group);
    startActivityForResult(intent, 1);
  }

  @Override public void onTextErr(int errorType) {

  }

  /**
   * For request code 1, the add_group_data extra picks the button text. A value of 1 marks the
   * group joined and 2 shows the waiting text. Anything else, including a missing extra read as 0,
   * restores the join label, as does any result other than RESULT_OK.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:
          int result = data.getIntExtra("add_group_data", 0);

          if (result == 1) {
            if (group != null) {
              group.setIsJoin(1);
            }
            addGroupView.setText(
                getResources().getString(R.string.group_notification_btn_already_joined));
          } else if (result == 2) {
            addGroupView.setText(getResources().getString(R.string.group_join_wait));
          } else {
            addGroupView.setText("+ 加入");
          }

          break;

        default:
          break;
      }
    } else {
      // 取消
      addGroupView.setText("+ 加入");
    }

  }

  /**
   * Joins directly, without an application screen, and shows a progress dialog until the IM
   * service replies.
   */
  private void applyGroupJoin(final Group group, String greetingWords) {

    progressDialog.show(R.string.geting_data, false);

    final String groupId = group.getGroupId();

    final ImServiceManager imServiceManager =
        ImServiceManager.getInstance(CommunityHomePageActivity.this.context);

    imServiceManager.applyForJoinGroup(context, greetingWords, groupId,
        new ResultHandler<UplusApplyForJoinGroup>() {
          @Override public void onSuccess(UplusApplyForJoinGroup joinGroup) {

            progressDialog.dismiss();

            // Status 0 means the user joined at once. The group details are refreshed with a no-op
            // callback, the button and the Group are marked joined, and the response is posted on
            // RxBus. Any other status leaves the request pending, so the button shows the waiting
            // text and is disabled, which blocks repeat requests.
            if (joinGroup.getHdApplyForJoinGroup().getStatus() == 0) {
              IMGroupManager.OnGroupDetailsRequestHandler handler =
                  new IMGroupManager.OnGroupDetailsRequestHandler() {
                    @Override public void onRequest(HDGroupDetails groupDetails) {
                    }
                  };

              IMGroupManager.getInstance(
                  CommunityHomePageActivity.this.getApplicationContext()).refreshGroup(groupId,
                  handler);

              addGroupView.setText(getString(R.string.group_notification_btn_already_joined));

              // Uses the activity's field rather than the parameter; when called from onClick,
              // both refer to the same Group.
              CommunityHomePageActivity.this.group.setIsJoin(1);

              RxBus.getDefault().post(joinGroup);
            } else {

              addGroupView.setText(getString(R.string.group_join_wait));
              addGroupView.setEnabled(false);
            }
          }

          @Override public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {

            progressDialog.dismiss();

            // A null error only dismisses the dialog, with no toast. An HTTP error with code "0"
            // shows the network_none message, and code "65009" shows the group name followed by
            // the full-group message. Anything else shows a generic failure.
            if (error != null) {
              if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                new MToast(context, R.string.network_none);
              } else if ("65009".equals(error.getCode())) {
                new MToast(context, group.getGroupName() + getString(R.string.add_group_fail_hasfull));
              } else {
                new MToast(context, R.string.operation_failure);
              }
            }

          }
        });
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.id_com_home_page_back:
        finish();
        break;
      case R.id.id_com_home_add_text:
        // Acts only after group data has loaded, when the group has a number and isJoin is 2.
        // isAudit 1 opens the application screen, 0 joins directly with an empty greeting, and any
        // other value does nothing.
        if (group != null
            && group.getGroupNo() != null
            && group.getIsJoin() == 2) {
          // 群审核 && 自由加入
          if (group.getIsAudit() == 1) {
            showAddGroupApply(group);
          } else if (group.getIsAudit() == 0) {
            applyGroupJoin(group, "");
          }
        }
        break;
    }

  }
}
