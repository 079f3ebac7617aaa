/*
 * Shows a three-column grid of groups and lets the user join them. The groups come either from a
 * keyword search or from a recommended list for one category. Intent extras choose the mode: with
 * "isNeedTitle" set, the search bar is hidden and loading starts at once; otherwise the keyboard
 * opens and results wait for a search action. Both network calls append into
 * mGroupSearchResultList, the list the adapter reads, and then post a message so MyHandler
 * refreshes the views and footer. Paging is driven by the scroll listener through mLoadIndex and
 * mLoadCount, and join requests update the tapped item's button in place.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.ApplyGroupJoinActivity;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusGetRecommendUserGroup;
import com.galdarix.uhome.uplus.data.UplusSearchGroup;
import com.galdarix.uhome.uplus.ui.adapter.GroupSquareAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.binding.presentation.RecycleViewAttrs;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnTextErrlistener so the search input can report its error codes back to onTextErr.
 */
public class GroupsSquareSearchActivity extends AppCompatActivity implements View.OnClickListener, TextErrEditText.OnTextErrlistener{
    private static final String TAG = GroupsSquareSearchActivity.class.getSimpleName();
    private ImageView mImageViewBack;  //返回
    private Context mContext;
    private RecyclerView mSearchRecyclerView;  //搜索结果列表
    private TextErrEditText mSearchValue;  //搜索输入框
    private ImageView mSearchDelete; //删除搜索框的按钮
    private TextView mSearchCancel;  //退出搜索
    /**
     * Page size sent with every request, and also the divisor used to decide whether the last page
     * came back full.
     */
    private int mLoadCount = 12;  //每页加载数量
    /**
     * Offset of the next page: reset to 0 on a new keyword search, raised when the list is
     * scrolled to its end, and lowered again when a request fails.
     */
    private int mLoadIndex = 0;   //下拉加载index
    private int mLastVisibleItem = 0;  //最后一个可见的index
    private boolean isBottom = false;  //是否到底部
    private GridLayoutManager mGridLayoutManager; //griview的管理器
    private GroupSquareAdapter mGroupAdapter;
    /**
     * Handed to GroupSquareAdapter in initView, so the adapter reads this same list; code that
     * changes it must then notify the adapter.
     */
    private List<Group> mGroupSearchResultList = new ArrayList<Group>();//群组搜索结果列表
    private static final int GET_SEARCH_RESULT_SUCCESS = 0;
    private static final int GET_SEARCH_RESULT_FAIL = 1;
    private static final int GET_SEARCH_RESULT_TYPE_SUCCESS = 2;
    private MyHandler myHandler;
    private XRefreshView mGroupResultView;   //不为空的右侧列表
    private MProgressDialog mProgressDialog;
    /**
     * True for a fresh keyword search, so its first page replaces the old results; false when
     * paging, so pages append. Only getSearchResultByKey reads it.
     */
    private boolean isNeedClearData = false;   //上拉or下拉， 判断是否需要清除掉旧的数据
    private MAlertDialogSelect mAlertDialogSelect;
    private String mCategoryCode;   //传来的categoryCode
    /**
     * -1 when the intent has no "groupType"; any other value selects the recommended-list request
     * instead of the keyword search.
     */
    private int mGroupType;  //分类id
    private String mGroupTypeName; //分类名称
    /**
     * Adapter position of the item whose join screen was opened; onActivityResult reads it back.
     */
    private int currentPosition;  //列表需要刷新的位置
    private View mViewNoContent;  //右侧空内容的layout
    private View mGroupSearchTop;  //点击搜索出现的search View
    private View mGroupSearchTopName;
    private TextView mGroupSearchName;
    private boolean isNeedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groups_square_search);
        mContext = this;
        // Built in onCreate on the main thread, so its messages are handled on the main looper.
        myHandler = new MyHandler();
        mProgressDialog = new MProgressDialog(mContext,false);
        // The extra named "groupId" is kept as the category code that searchGroup sends.
        mCategoryCode = getIntent().getStringExtra("groupId");
        mGroupType = getIntent().getIntExtra("groupType",-1);
        mGroupTypeName = getIntent().getStringExtra("groupName");
        isNeedTitle = getIntent().getBooleanExtra("isNeedTitle",false);
        mSearchValue = (TextErrEditText) findViewById(R.id.group_search_value);
        mGroupSearchTop = findViewById(R.id.group_search_top);
        mGroupSearchTopName = findViewById(R.id.group_search_title_name);
        mGroupSearchName = (TextView) findViewById(R.id.group_search_result_name);
        mViewNoContent = findViewById(R.id.group_exist_content);
        initView();
        addClickListener();
        // isNeedTitle swaps the search bar for a title showing the category name and keeps a
        // progress dialog up until the first response.
        if(isNeedTitle){
            mGroupSearchTop.setVisibility(View.GONE);
            mGroupSearchTopName.setVisibility(View.VISIBLE);
            mGroupSearchName.setText(mGroupTypeName);
            mProgressDialog.show(R.string.geting_data,false);
            // With a category id, the recommended list for it is loaded; without one, a keyword
            // search runs with whatever text the input currently holds.
            if(mGroupType != -1){
                getSearchResultMore(); //获取相关分类的列表
            }else{
                getSearchResultByKey();
            }
        }else{
            mGroupSearchTop.setVisibility(View.VISIBLE);
            mGroupSearchTopName.setVisibility(View.GONE);
            // The result area stays hidden until a successful response makes it visible in
            // MyHandler.
            mGroupResultView.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    private void initView() {
        mImageViewBack = (ImageView) findViewById(R.id.group_square_search_back);
        mGroupResultView = (XRefreshView) findViewById(R.id.group_search_view);
        mSearchRecyclerView = (RecyclerView) findViewById(R.id.group_search_list);
        mCustomLoadMoreView = new XRefreshViewFooter(this);
        mGridLayoutManager = new GridLayoutManager(this, 3);
        mSearchRecyclerView.setLayoutManager(mGridLayoutManager);
        mSearchRecyclerView.addItemDecoration(new RecycleViewAttrs(10));
        mGroupAdapter = new GroupSquareAdapter(this,mGroupSearchResultList);
        mSearchRecyclerView.setAdapter(mGroupAdapter);
        mSearchDelete = (ImageView) findViewById(R.id.group_search_delete);
        mSearchCancel = (TextView) findViewById(R.id.group_search_cancel);
        mGroupResultView.setPinnedTime(1000);
        // The library's own pull refresh and pull load are off; further pages are requested by the
        // scroll listener set in addClickListener.
        mGroupResultView.setPullLoadEnable(false);
        mGroupResultView.setPullRefreshEnable(false);
        mGroupResultView.setAutoRefresh(true);
        mGroupResultView.setMoveForHorizontal(false);
        mGroupResultView.setAutoLoadMore(true);
        mGroupResultView.enableReleaseToLoadMore(true);
        mGroupResultView.enableRecyclerViewPullUp(true);
        // The footer starts hidden and is made visible by MyHandler only after a full page
        // arrives.
        mCustomLoadMoreView.setVisibility(View.GONE);
        mGroupAdapter.setCustomLoadMoreView(mCustomLoadMoreView);
        mSearchRecyclerView.setHasFixedSize(true);
    }

    private void addClickListener() {
        mSearchDelete.setOnClickListener(this);
        mImageViewBack.setOnClickListener(this);
        mSearchCancel.setOnClickListener(this);
        mSearchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm =  (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
                    // Empty text starts no search and returns false, so the IME action gets
                    // default handling. A non-empty query restarts paging at offset 0 and replaces
                    // the old list.
                    if(!TextUtils.isEmpty(mSearchValue.getText().toString())){
                        mProgressDialog.show(R.string.geting_data,false);
                        isNeedClearData = true;
                        mLoadIndex = 0;
                        getSearchResultByKey();  //搜索
                        return true;
                    }
                }
                return false;
            }
        });
        mGroupResultView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Only ends the refresh animation after 2000 ms; no data is reloaded.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGroupResultView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {//上拉加载更多
            }
        });
        mGroupResultView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updated on every scroll so the idle-state check below can tell whether the last
                // adapter item is on screen.
                mLastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isBottom = (mGroupAdapter.getItemCount() - 1 == mLastVisibleItem);
                    // A list size that is not a multiple of mLoadCount means the last page came
                    // back short, so nothing more is requested. For example, 30 items gives 30 %
                    // 12 = 6 and loading stops, while 24 items gives 0 and the page at offset 24
                    // is fetched.
                    if (isBottom && (mGroupSearchResultList.size() % mLoadCount != 0)) {
                        mGroupResultView.setLoadComplete(true);
                    } else if (isBottom) {
                        // The offset advances by 12, equal to mLoadCount, so the next request
                        // starts after the rows already shown.
                        mLoadIndex += 12;
                        if(mGroupType != -1){
                            getSearchResultMore();   //加载相关推荐列表
                        }else{
                            isNeedClearData = false;  //搜索结果， 是否清除旧数据
                            getSearchResultByKey();
                        }
                    }
                }
            }
        });
        mGroupAdapter.setOnGroupItemClick(new GroupSquareAdapter.OnGroupItemClick() {
            @Override
            public void onViewClick(View view, int position, Group data) {
                // Only taps on the item's Button act here. A group with isAudit 1 opens
                // ApplyGroupJoinActivity so the user can enter a reason. A group with isAudit 0 is
                // joined directly with an empty reason. When isJoin is not 0, nothing happens.
                if (view instanceof Button) {
                    if (data.getIsAudit() == 1 && data.getIsJoin() == 0) {
                        currentPosition = position;
                        showAddGroupApply(data);  //输入群验证
                    } else if (data.getIsAudit() == 0 && data.getIsJoin() == 0) {
                        applyGroupJoin(data, view, "");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_search_delete:
                mSearchValue.setText(null);  //删除搜索框的内容
                break;
            case R.id.group_search_cancel:
            case R.id.group_square_search_back:  //退出搜索界面
                finish();
                break;
        }
    }

    /**
     * 根据搜索关键词获取搜素结果
     */
    private void getSearchResultByKey() {
        // The query text, category code, page size and offset are read when the call is made, so
        // callers set mLoadIndex and isNeedClearData before calling.
        String value = mSearchValue.getText().toString();
        ImServiceManager.getInstance(mContext).searchGroup(mContext, mCategoryCode, mLoadCount, mLoadIndex, value, new ResultHandler<UplusSearchGroup>() {
            @Override
            public void onSuccess(UplusSearchGroup uplusSearchGroup) {
                mProgressDialog.dismiss();
                if (isNeedClearData) {
                    mGroupSearchResultList.clear();  //点击获取更多数据的时候，不需要清除掉之前的数据
                }
                mGroupSearchResultList.addAll(uplusSearchGroup.getHdSearchGroup().getGroups());  //增加群列表
                // View changes are left to myHandler; this callback only updates the list.
                myHandler.sendEmptyMessage(GET_SEARCH_RESULT_SUCCESS);  //发送列表添加成功的消息
            }

            @Override
            public void onFailure(HDError error, UplusSearchGroup uplusSearchGroup) {
                mProgressDialog.dismiss();
                // Rolls the offset back one page so the next scroll to the end asks for the same
                // page again. For example, a failure at offset 24 leaves 12, and the next bottom
                // scroll raises it back to 24. An offset of 0 stays 0.
                if (mLoadIndex >= mLoadCount) {
                    mLoadIndex -= mLoadCount;
                }
                if(error != null){
                    // An HTTP error with code "0" shows the no-network toast, any other error
                    // shows a generic failure toast, and a null error shows nothing.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(mContext,R.string.network_none);
                    } else {
                        new MToast(mContext,R.string.operation_failure);
                    }
                }
            }
        });
    }

    /**
     * 获取更多群组
     */
    private void getSearchResultMore(){
        // Uses the same page size and offset as the keyword search but never clears the list, so
        // each success appends one page.
        ImServiceManager.getInstance(mContext).getRecommendUserGroup(mContext, mLoadCount, mLoadIndex, mGroupType, new ResultHandler<UplusGetRecommendUserGroup>() {
            @Override
            public void onSuccess(UplusGetRecommendUserGroup uplusGetRecommendUserGroup) {
                mProgressDialog.dismiss();
                mGroupSearchResultList.addAll(uplusGetRecommendUserGroup.getHdGetRecommendUserGroup().getGroups());
                myHandler.sendEmptyMessage(GET_SEARCH_RESULT_TYPE_SUCCESS);  //添加相关分类的列表

            }

            @Override
            public void onFailure(HDError hdError, UplusGetRecommendUserGroup uplusGetRecommendUserGroup) {
                mProgressDialog.dismiss();
                // Same one-page rollback as in getSearchResultByKey, so a later bottom scroll
                // retries the failed offset.
                if (mLoadIndex >= mLoadCount) {
                    mLoadIndex -= mLoadCount;
                }
                if(hdError != null){
                    if (hdError.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(hdError.getCode())) {
                        new MToast(mContext,R.string.network_none);
                    } else {
                        new MToast(mContext,R.string.operation_failure);
                    }
                }
            }
        });
    }

    /**
     * Footer view created in initView and given to the adapter; MyHandler shows it when more pages
     * may follow.
     */
    private View mCustomLoadMoreView;

    /**
     * 消息处理
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SEARCH_RESULT_SUCCESS://获取搜索结果
                case GET_SEARCH_RESULT_TYPE_SUCCESS://获取相对应群列表成功
                    mGroupResultView.setVisibility(View.VISIBLE);
                    if(mGroupSearchResultList != null && mGroupSearchResultList.size()>0){
                        // On a short final page, the footer is removed and the view is marked
                        // complete with auto load-more off. A full page keeps auto load-more on
                        // and shows the footer.
                        if (mGroupSearchResultList.size() % mLoadCount != 0) {
                            if (mGroupAdapter.isFooterShowing()) {
                                mGroupAdapter.removeFooterView();
                            }
                            mGroupResultView.setLoadComplete(true);
                            mGroupResultView.setAutoLoadMore(false);
                        } else {
                            mCustomLoadMoreView.setVisibility(View.VISIBLE);
                            mGroupResultView.setAutoLoadMore(true);
                        }
                        mGroupAdapter.notifyDataSetChanged();
                        mViewNoContent.setVisibility(View.GONE);
                    }else{
                        mGroupAdapter.notifyDataSetChanged();
                        mGroupResultView.setVisibility(View.GONE);
                        mViewNoContent.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * 显示群验证
     */
    private void showAddGroupApply(Group data) {
        // Request code 1 is the value onActivityResult checks; currentPosition was set just before
        // this call.
        Intent intent = new Intent(GroupsSquareSearchActivity.this, ApplyGroupJoinActivity.class);
        intent.putExtra("group", data);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the item has scrolled off screen, no holder is found and its button is left as it
        // was.
        GroupSquareAdapter.GroupHolder viewHolder = (GroupSquareAdapter.GroupHolder) mSearchRecyclerView.findViewHolderForAdapterPosition(currentPosition);
        if (viewHolder == null) {
            return;
        }
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // Result 1 clears the button text and sets a white background. Result 2 shows the
                // waiting text in light blue and disables the button. Any other value changes
                // nothing.
                int result = data.getIntExtra("add_group_data", 0);
                switch (result) {
                    case 1:
                        viewHolder.groupAdd.setText(null);
                        viewHolder.groupAdd.setBackgroundResource(R.color.white);
                        break;
                    case 2:
                        viewHolder.groupAdd.setText(R.string.group_join_wait);
                        viewHolder.groupAdd.setTextColor(getResources().getColor(R.color.light_blue));
                        viewHolder.groupAdd.setEnabled(false);
                        viewHolder.groupAdd.setBackgroundResource(R.color.white);
                        break;
                }
            }
        } else {
            viewHolder.groupAdd.setText(R.string.group_join);
            viewHolder.groupAdd.setTextColor(getResources().getColor(R.color.white));
            viewHolder.groupAdd.setBackgroundResource(R.drawable.group_btn_join);
        }
    }

    /**
     * 加群请求。
     */
    private void applyGroupJoin(final Group group, final View currentView, String reason) {
        mProgressDialog.show(R.string.geting_data,false);
        String groupId = group.getGroupId();
        ImServiceManager.getInstance(mContext).applyForJoinGroup(mContext, reason, groupId, new ResultHandler<UplusApplyForJoinGroup>() {

            @SuppressWarnings("deprecation")
            @Override
            public void onSuccess(UplusApplyForJoinGroup joinGroup) {
                mProgressDialog.dismiss();
                // Status 0 posts the response on RxBus and clears the button's text and
                // background; color 0 is fully transparent. Any other status shows the waiting
                // text on light gray and disables the button.
                if (joinGroup.getHdApplyForJoinGroup().getStatus() == 0) {
                    new IMGroupManager.OnGroupDetailsRequestHandler() {
                        @Override
                        public void onRequest(HDGroupDetails groupDetail) {

                        }
                    };
                    RxBus.getDefault().post(joinGroup);
                    // The cast holds because the item click listener calls applyGroupJoin only
                    // when the tapped view is a Button.
                    Button btn = (Button) currentView;
                    btn.setText(null);
                    btn.setBackgroundColor(0);
                } else {
                    Button btn = (Button) currentView;
                    btn.setText(getString(R.string.group_join_wait));
                    btn.setEnabled(false);
                    btn.setBackgroundResource(R.color.lighter_gray);
                    btn.setTextColor(mContext.getResources().getColor(R.color.light_blue));
                }
            }

            @Override
            public void onFailure(HDError error, UplusApplyForJoinGroup uplusApplyForJoinGroup) {
                mProgressDialog.dismiss();
                if(error != null){
                    if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
                        new MToast(mContext,R.string.network_none);
                    } else if ("65009".equals(error.getCode())){
                        new MToast(mContext,group.getGroupName()+getString(R.string.add_group_fail_hasfull));
                    } else {
                        new MToast(mContext,R.string.operation_failure);
                    }
                }
            }
        });
    }

    @Override
    public void onTextErr(int what) {
        // Codes from TextErrEditText: 1 shows the too-long toast and 2 the invalid-input toast;
        // other codes are ignored.
        switch (what) {
            case 1:
                new MToast(this,R.string.input_too_long);
                break;
            case 2:
                new MToast(this,R.string.input_undue);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued messages so MyHandler does not touch views after the activity is destroyed.
        myHandler.removeCallbacksAndMessages(null);
    }
}
