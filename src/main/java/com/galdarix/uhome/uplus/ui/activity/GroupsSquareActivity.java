/*
 * Shows a square of chat groups: on creation it fetches the square data through ImServiceManager,
 * stores a category list, three group lists and their has-more flags, then posts a Handler message
 * so the views are built on the main thread. setGroupValue turns that stored state into a row of
 * category tabs and up to three card rows (recommend, like, discover), each hidden when its list
 * is null or empty. Tabs, the search icon and the "more" links all open GroupsSquareSearchActivity
 * through startNewActivity. A join button either opens ApplyGroupJoinActivity for a result or
 * calls applyForJoinGroup directly, and both paths restyle the button as joined or pending.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.community.ApplyGroupJoinActivity;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.HDGroupSquareInformation;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusGroupSquareInformation;
import com.galdarix.uhome.uplus.data.im.GroupCategorie;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.RxBus;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header controls and as the input-error listener that turns
 * error codes into toasts.
 */
public class GroupsSquareActivity extends Activity implements
        View.OnClickListener,TextErrEditText.OnTextErrlistener {

    private LinearLayout mGroupListItem;
    private LinearLayout mViewGroupReCommend;
    private LinearLayout mViewGroupLike;
    private LinearLayout mViewGroupDiscover;


    private Context mContext;
    private UplusApplication app;
    private static final String TAG = GroupsSquareActivity.class
            .getSimpleName();
    /**
     * Filled in step with mGroupLine by initGroupList, so index i of each list belongs to tab i.
     */
    private ArrayList<View> mGroupName = new ArrayList<View>();
    private ArrayList<View> mGroupLine = new ArrayList<View>();
    private List<Group> mGroupRecommendList = new ArrayList<Group>();
    private List<Group> mGroupLikeList = new ArrayList<Group>();
    private List<Group> mGroupDiscoverList = new ArrayList<Group>();
    /**
     * When the fetch returns data, index 0 is always the synthetic "all" category added in
     * onSuccess, ahead of the server's categories.
     */
    private List<GroupCategorie> mGroupCategoriesList = new ArrayList<GroupCategorie>();
    /**
     * Created in onCreate on the main thread, so messages sent from the network callback run
     * setGroupValue on that thread's looper.
     */
    private MyHandler myHandler;
    private static final int GET_GROUP_INFO_SUCCESS = 0;
    private static final int GET_GROUP_INFO_FAIL = 1;

    /**
     * Tags that tell initBodyData which row container receives the cards; they are separate from
     * the 1/2/3 groupType values sent to the search screen.
     */
    private static final int GROUP_TYPE_RECOMMEND = 9000;
    private static final int GROUP_TYPE_LIKE = 9001;
    private static final int GROUP_TYPE_DISCOVER = 9002;

    /**
     * Server flags: 0 hides the section's "more" link, 1 shows it, and any other value leaves its
     * visibility as it was.
     */
    private int mRecommendHasMore;
    private int mLikeHasMore;
    private int mDiscoverHasMore;

    /**
     * Screen width in pixels, used to size each card to a third of the screen minus 40px, e.g.
     * 1080 gives 320.
     */
    private int mPhoneWidth;
    private MProgressDialog mProgressDialog;

    private ImageView mGroupSearch;
    private ImageView iconBack;
    private View mGroupListItemParent;
    private View mGroupRecommendParent;
    private View mGroupLikeParent;
    private View mGroupDiscoverParent;

    private TextView mRecommendMore;
    private TextView mLikeMore;
    private TextView mDiscoverMore;

    private ImageView iconChecked;
    private TextView groupName;
    /**
     * Reassigned for every card built in initBodyData, and set to the tapped card's button before
     * the apply screen opens; onActivityResult restyles this button.
     */
    private Button groupAdd;

    private MAlertDialogSelect mAlertDialogSelect;
    private TextErrEditText mGroupRequestCause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Reaches UplusApplication through the framework application wrapper's getApplicationLike
        // instead of casting the application context directly.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        setContentView(R.layout.groups_square_activity);
        myHandler = new MyHandler();
        mProgressDialog = new MProgressDialog(mContext, false);
        // Views must be looked up before the fetch starts, because the callbacks and the handler
        // use them.
        initView();

        getGroupSquareInfo();
    }

    private void initView() {
        mGroupListItemParent = findViewById(R.id.group_list);
        mGroupListItem = (LinearLayout) findViewById(R.id.group_list_value);
        mGroupRecommendParent = findViewById(R.id.group_list_recommend);
        mGroupLikeParent = findViewById(R.id.group_list_like);
        mGroupDiscoverParent = findViewById(R.id.group_list_discover);

        mViewGroupReCommend = (LinearLayout) findViewById(R.id.group_recommend);
        mViewGroupLike = (LinearLayout) findViewById(R.id.group_like);
        mViewGroupDiscover = (LinearLayout) findViewById(R.id.group_discover);

        mRecommendMore = (TextView) findViewById(R.id.group_recommend_more);
        mLikeMore = (TextView) findViewById(R.id.group_like_more);
        mDiscoverMore = (TextView) findViewById(R.id.group_discover_more);
        mGroupSearch = (ImageView) findViewById(R.id.group_square_search);
        iconBack = (ImageView) findViewById(R.id.group_square_back);

        mRecommendMore.setOnClickListener(this);
        mLikeMore.setOnClickListener(this);
        mDiscoverMore.setOnClickListener(this);
        mGroupSearch.setOnClickListener(this);
        iconBack.setOnClickListener(this);
        // Measured once here; the cards in initBodyData rely on this value being set before
        // setGroupValue runs.
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        mPhoneWidth = mDisplayMetrics.widthPixels;
    }

    private void initGroupList() {

        // Builds one inflated tab per category and tags its name view with the loop index.
        for (int i = 0; i < mGroupCategoriesList.size(); i++) {
            final GroupCategorie dataInfo = mGroupCategoriesList.get(i);
            View viewTop = LayoutInflater.from(mContext).inflate(
                    R.layout.groups_list_item, null);
            iconChecked = (ImageView) viewTop
                    .findViewById(R.id.group_icon_checked);
            groupName = (TextView) viewTop.findViewById(R.id.group_name);
            groupName.setText(dataInfo.getCategoryName());
            groupName.setTag(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            // Tabs wrap their text and are spaced 30px apart.
            params.rightMargin = 30;
            // A throwaway Group carries the category: its name plus the category code stored as
            // the group id, so a tab click sends the category code as groupId to the search
            // screen.
            Group group = new Group();
            group.setGroupName(dataInfo.getCategoryName());
            group.setGroupId(dataInfo.getCategoryCode());
            mGroupName.add(groupName);
            mGroupLine.add(iconChecked);
            // The name view is both the click target and the parent view; the click is handled by
            // the group_name case.
            groupName.setOnClickListener(new OnItemClick(groupName, groupName, group));
            mGroupListItem.addView(viewTop, params);
            // Only the first tab, the "all" entry, starts highlighted in light blue with its check
            // icon shown.
            if (i == 0) {
                groupName.setTextColor(getResources().getColor(
                        R.color.light_blue));
                iconChecked.setVisibility(View.VISIBLE);
            }
        }

    }

    private void initGroupRecommend() {
        // Each row is emptied before cards are added, so building it again does not stack
        // duplicate cards.
        mViewGroupReCommend.removeAllViews();
        initBodyData(GROUP_TYPE_RECOMMEND, mGroupRecommendList);
    }

    private void initGroupLike() {
        mViewGroupLike.removeAllViews();
        initBodyData(GROUP_TYPE_LIKE, mGroupLikeList);
    }

    private void initGroupDiscover() {
        mViewGroupDiscover.removeAllViews();
        initBodyData(GROUP_TYPE_DISCOVER, mGroupDiscoverList);
    }

    /**
     * One instance per clickable view, dispatching on the clicked view's id and carrying the
     * card's Group plus the view to restyle after a join request.
     */
    public class OnItemClick implements View.OnClickListener {

        View currentView;
        View parentView;
        Group data;

        private OnItemClick(View v, View parentView, Group data) {
            this.currentView = v;
            this.parentView = parentView;
            this.data = data;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_name:
                    // The "all" tab, matched case-insensitively against the group_all string, does
                    // nothing; any other tab opens the search screen with type -1 and the category
                    // code.
                    if (!data.getGroupName().equalsIgnoreCase(getString(R.string.group_all))) {
                        startNewActivity(-1, data.getGroupId(), data.getGroupName(), true);
                    }
                    break;
                case R.id.group_request_cancel:
                    if (mAlertDialogSelect.isShowing()) {
                        mAlertDialogSelect.dismiss();
                    }
                    break;
                case R.id.group_request_ok:

                    // The reason is read before the dialog is dismissed and is then sent as the
                    // join message.
                    String reason = mGroupRequestCause.getText().toString();
                    if (mAlertDialogSelect.isShowing()) {
                        mAlertDialogSelect.dismiss();
                    }
                    applyGroupJoin(data, parentView, reason);
                    break;
                case R.id.group_add:
                    // Every join-button tap logs an analytics event with the group id, whatever
                    // its join state.
                    Map<String, String> map = new HashMap<>();
                    map.put("actioncode", "1002100019");// 动作编码
                    map.put("groupId", data.getGroupId());
                    Analytics.onEvent(GroupsSquareActivity.this, "e_im", map);
                    // Groups needing approval (isAudit 1) go to the apply screen, and the tapped
                    // button is kept in groupAdd so onActivityResult can restyle it. Open groups
                    // (isAudit 0) are joined straight away with an empty reason. Groups already
                    // joined or pending (isJoin not 0) get only the event.
                    if(data.getIsAudit() == 1 && data.getIsJoin() == 0){
                        groupAdd = (Button) currentView;
                        showAddGroupApply(data);
                    }else if(data.getIsAudit() == 0 && data.getIsJoin() == 0){
                        applyGroupJoin(data, parentView, "");
                    }
                    break;
                default:
                    break;
            }


        }

    }

    @Override
    public void onClick(View v) {
        // The back icon finishes; search opens the search screen with type -1 and no title; each
        // "more" link passes type 1, 2 or 3 with its section title shown.
        switch (v.getId()) {
            case R.id.group_square_back:
                finish();
                break;
            case R.id.group_square_search:
                Analytics.onEvent(this, "1002100011");// 动作编码
                startNewActivity(-1, null, null, false);
                break;
            case R.id.group_recommend_more:
                startNewActivity(1, null, getString(R.string.group_recommend), true);
                break;
            case R.id.group_like_more:
                startNewActivity(2, null, getString(R.string.group_guess_like), true);
                break;
            case R.id.group_discover_more:
                startNewActivity(3, null, getString(R.string.group_discover), true);
                break;
            default:
                break;
        }
    }
    /*
     * 查看更多时groupId传null，groupName传标题，isNeedTitle表示是否显示标题
     */
    private void startNewActivity(int type, String groupId, String groupName, boolean isNeedTitle) {
        // Every navigation from this screen goes through here; the search screen reads the
        // groupId, groupName, groupType and isNeedTitle extras.
        Intent intent = new Intent(this, GroupsSquareSearchActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupName", groupName);
        intent.putExtra("groupType", type);
        intent.putExtra("isNeedTitle", isNeedTitle);
        startActivity(intent);
    }

    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only the success message builds the UI; the progress dialog is dismissed first so it
            // does not cover the new views.
            switch (msg.what) {
                case GET_GROUP_INFO_SUCCESS:
                    mProgressDialog.dismiss();
                    setGroupValue();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Inflates one card per group, fills icon, name and description, styles the join button by
     * isJoin, and adds the card to the row chosen by type.
     */
    private void initBodyData(int type, List<Group> dataInfo) {
        for (int i = 0; i < dataInfo.size(); i++) {
            Group group = dataInfo.get(i);
            View view = LayoutInflater.from(mContext).inflate(
                    R.layout.groups_square_item, null);

            ImageView groupIcon = (ImageView) view.findViewById(R.id.group_icon);
            TextView groupName = (TextView) view.findViewById(R.id.group_name);
            TextView groupDesc = (TextView) view.findViewById(R.id.group_description);
            // Reassigned on every pass, so after the loop groupAdd points to the last card's
            // button until a join tap with approval needed sets it again.
            groupAdd = (Button) view.findViewById(R.id.group_add);

            // 加入图片加载选项
            ImageLoader.getInstance().displayImage(group.getGroupIcon(), groupIcon, ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));

            // FIT_XY stretches the loaded icon to the view bounds, ignoring aspect ratio.
            groupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // With mPhoneWidth 720 a card is 200px wide, plus a 20px right margin.
            params.width = (mPhoneWidth / 3) - 40;
            params.rightMargin = 20;
            groupName.setText(group.getGroupName());

            groupDesc.setText(group.getDesc());

            // The icon also gets a listener, but its id matches no case in OnItemClick, so only
            // the button acts.
            groupAdd.setOnClickListener(new OnItemClick(groupAdd, groupAdd,
                    group));
            groupIcon.setOnClickListener(new OnItemClick(groupIcon, groupIcon,
                    group));
            // isJoin 0 shows the join style, 1 shows a blank white button, 2 shows a disabled
            // pending label; any other value keeps the layout's default look.
            switch (group.getIsJoin()) {
                case 0:
                    groupAdd.setText(R.string.group_join);
                    groupAdd.setTextColor(getResources().getColor(R.color.white));
                    groupAdd.setBackgroundResource(R.drawable.group_btn_join);
                    break;
                case 1:
                    groupAdd.setText(null);
                    groupAdd.setBackgroundResource(R.color.white);
                    break;
                case 2:
                    groupAdd.setText(R.string.group_join_wait);
                    groupAdd.setTextColor(getResources().getColor(
                            R.color.light_blue));
                    groupAdd.setEnabled(false);
                    groupAdd.setBackgroundResource(R.color.white);
                    break;
            }

            switch (type) {
                case GROUP_TYPE_RECOMMEND:
                    mViewGroupReCommend.addView(view, params);
                    break;
                case GROUP_TYPE_LIKE:
                    mViewGroupLike.addView(view, params);
                    break;
                case GROUP_TYPE_DISCOVER:
                    mViewGroupDiscover.addView(view, params);
                    break;
                default:
                    break;
            }

        }

    }

    private void getGroupSquareInfo() {
        // The dialog stays up until the handler message arrives or the failure callback dismisses
        // it.
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(mContext).getGroupSquareInformation(mContext,
                new ResultHandler<UplusGroupSquareInformation>() {

                    @Override
                    public void onSuccess(UplusGroupSquareInformation t) {
                        // All four lists are cleared first, so a null result leaves every section
                        // empty instead of showing stale data.
                        mGroupCategoriesList.clear();
                        mGroupRecommendList.clear();
                        mGroupLikeList.clear();
                        mGroupDiscoverList.clear();
                        if (t != null) {
                            HDGroupSquareInformation hdGroupSquareInformation = t.getHdGroupSquareInformation();

                            // The synthetic "all" category uses a fixed code and the localized
                            // group_all name; OnItemClick matches it by that name.
                            GroupCategorie info = new GroupCategorie();
                            info.setCategoryName(getString(R.string.group_all));
                            info.setCategoryCode("00000");
                            mGroupCategoriesList.add(info);

                            mGroupCategoriesList.addAll(hdGroupSquareInformation.getGroupCategories());
                            // The three group lists are replaced by the server's list objects
                            // rather than filled, so they may become null; setGroupValue checks
                            // for null before use.
                            mGroupRecommendList = hdGroupSquareInformation.getRecommendsGroups().getGroup();
                            mRecommendHasMore = hdGroupSquareInformation.getRecommendsGroups().getHasMore();
                            mGroupLikeList = hdGroupSquareInformation.getLikesGroup().getGroup();
                            mLikeHasMore = hdGroupSquareInformation.getLikesGroup().getHasMore();
                            mGroupDiscoverList = hdGroupSquareInformation.getDiscoveryInfo().getGroup();
                            mDiscoverHasMore = hdGroupSquareInformation.getDiscoveryInfo().getHasMore();
                        }
                        // Sent even when t is null, so the screen is still built, with no tabs and
                        // every section hidden.
                        myHandler.sendEmptyMessage(GET_GROUP_INFO_SUCCESS);
                    }

                    @Override
                    public void onFailure(HDError error, UplusGroupSquareInformation uplusQueryUser) {
                        mProgressDialog.dismiss();
                        if (null != error) {
                            if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                                new MToast(mContext, R.string.network_none);
                            } else {
                                new MToast(mContext, R.string.operation_failure);
                            }
                        }
                    }
                });

    }

    private void setGroupValue() {
        // The tab strip is shown unconditionally, even when no categories arrived.
        mGroupListItemParent.setVisibility(View.VISIBLE);
        initGroupList();

        // A section is shown only with at least one group; its "more" link follows the matching
        // has-more flag before its cards are rebuilt.
        if (mGroupRecommendList != null && mGroupRecommendList.size() > 0) {
            mGroupRecommendParent.setVisibility(View.VISIBLE);
            if (mRecommendHasMore == 0) {
                mRecommendMore.setVisibility(View.GONE);
            } else if (mRecommendHasMore == 1) {
                mRecommendMore.setVisibility(View.VISIBLE);
            }
            initGroupRecommend();
        } else {
            mGroupRecommendParent.setVisibility(View.GONE);
        }

        if (mGroupLikeList != null && mGroupLikeList.size() > 0) {
            mGroupLikeParent.setVisibility(View.VISIBLE);
            if (mLikeHasMore == 0) {
                mLikeMore.setVisibility(View.GONE);
            } else if (mLikeHasMore == 1) {
                mLikeMore.setVisibility(View.VISIBLE);
            }
            initGroupLike();
        } else {
            mGroupLikeParent.setVisibility(View.GONE);
        }

        if (mGroupDiscoverList != null && mGroupDiscoverList.size() > 0) {
            mGroupDiscoverParent.setVisibility(View.VISIBLE);
            if (mDiscoverHasMore == 0) {
                mDiscoverMore.setVisibility(View.GONE);
            } else if (mDiscoverHasMore == 1) {
                mDiscoverMore.setVisibility(View.VISIBLE);
            }
            initGroupDiscover();
        } else {
            mGroupDiscoverParent.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any messages queued so far, so setGroupValue does not run after the activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
    }

    private void showAddGroupApply(Group group) {
        Intent intent = new Intent(GroupsSquareActivity.this, ApplyGroupJoinActivity.class);
        intent.putExtra("group", group);
        // Request code 1 is the only one onActivityResult acts on for a successful result.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With RESULT_OK and request 1, an add_group_data value of 1 gives the joined style, 2
        // gives the pending style, and any other value (0 when the extra is absent) changes
        // nothing. Any result other than RESULT_OK restores the join style on groupAdd.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == 1){
                int result = data.getIntExtra("add_group_data", 0);
                switch (result) {
                    case 1:
                        groupAdd.setText(null);
                        groupAdd.setBackgroundResource(R.color.white);
                        break;
                    case 2:
                        groupAdd.setText(R.string.group_join_wait);
                        groupAdd.setTextColor(getResources().getColor(
                                R.color.light_blue));
                        groupAdd.setEnabled(false);
                        groupAdd.setBackgroundResource(R.color.white);
                        break;
                }
            }
        }else{
            groupAdd.setText(R.string.group_join);
            groupAdd.setTextColor(getResources().getColor(R.color.white));
            groupAdd.setBackgroundResource(R.drawable.group_btn_join);

        }
    }


    private void applyGroupJoin(final Group group, final View currentView, String reason) {
        // Shows the shared progress dialog; both callbacks below dismiss it.
        mProgressDialog.show(R.string.geting_data, false);
        String groupId = group.getGroupId();
        ImServiceManager.getInstance(mContext).applyForJoinGroup(mContext,reason, groupId,
                new ResultHandler<UplusApplyForJoinGroup>() {

                    @Override
                    public void onSuccess(UplusApplyForJoinGroup t) {
                        mProgressDialog.dismiss();

                        // Status 0 posts the whole response on RxBus for other listeners and shows
                        // the joined style. Status 1 closes the request dialog if one exists and
                        // shows the disabled pending style. Any other status leaves the button
                        // unchanged.
                        if (0 == t.getHdApplyForJoinGroup().getStatus()) {
                            IMGroupManager.OnGroupDetailsRequestHandler detailsRequestHandler = new IMGroupManager.OnGroupDetailsRequestHandler() {
                                @Override
                                public void onRequest(HDGroupDetails hdGroupDetails) {

                                }
                            };

                            RxBus.getDefault().post(t);
                            // The view passed in is cast to Button; in the join-button path it is
                            // the card's groupAdd button.
                            Button btn = (Button) currentView;
                            btn.setText(null);
                            btn.setBackgroundResource(R.color.white);
                        } else if (1 == t.getHdApplyForJoinGroup().getStatus()) {
                            if (mAlertDialogSelect != null) {
                                mAlertDialogSelect.dismiss();
                            }
                            Button btn = (Button) currentView;
                            btn.setText(R.string.group_join_wait);
                            btn.setTextColor(getResources().getColor(
                                    R.color.light_blue));
                            btn.setEnabled(false);
                            btn.setBackgroundResource(R.color.white);
                        }
                    }

                    @Override
                    public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                        mProgressDialog.dismiss();
                        if (null != error) {
                            // Handled like the square fetch failure, except that error code
                            // "65009" shows the group's name followed by the
                            // add_group_fail_hasfull text.
                            if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                                new MToast(mContext, R.string.network_none);
                            } else if ("65009".equals(error.getCode())) {
                                new MToast(mContext, group.getGroupName() + getString(R.string.add_group_fail_hasfull));
                            } else {
                                new MToast(mContext, R.string.operation_failure);
                            }
                        }
                    }
                });

    }


    @Override
    public void onTextErr(int errorType) {
        // Error type 1 shows the input-too-long toast, 2 shows the undue-input toast, and any
        // other value is ignored.
        switch (errorType) {
            case 1:
                new MToast(this, R.string.input_too_long);
                break;
            case 2:
                new MToast(this,R.string.input_undue);
                break;
            default:
                break;
        }
    }

}
