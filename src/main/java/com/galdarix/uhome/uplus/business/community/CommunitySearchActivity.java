/*
 * Searches community posts by keyword and shows them in a paged list. Tapping the search label
 * sends the text to the presenter. The presenter answers through susLoad for a new search or
 * susLoadMore for a further page. Both append to the one shared result list and post a message to
 * MyHandler. The handler then decides, from the list size against loadCount and the size of the
 * last page, whether the load-more footer stays, and either refreshes the adapter or shows the
 * empty view. Like taps come back through favor, which updates the row on screen before telling
 * the presenter.
 */
package com.galdarix.uhome.uplus.business.community;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.community.adapter.CommunitySearchAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.business.community.presenter.CommunitySearchPresenter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommunitySearchActivity extends AppCompatActivity
        implements View.OnClickListener, TextErrEditText.OnTextErrlistener,
        CommunitySearchContract.CommunitySearchView {

    //每页加载的数据条数
    private int loadCount = 12;
    /**
     * Message codes for MyHandler. A new search and a further page share one branch there, and
     * msg.what tells them apart inside it.
     */
    private static final int GET_SEARCH_RESULT_SUCCESS = 0;
    private static final int GET_SEARCH_RESULT_FAIL = 1;
    private static final int GET_SEARCH_RESULT_TYPE_SUCCESS = 2;
    private XRefreshView xRefreshView;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView searchRecyclerView;
    private CommunitySearchAdapter communityAdapter;
    /**
     * The adapter receives this same instance in initView and the field is never reassigned, only
     * cleared and appended. So the adapter sees changes only once MyHandler calls
     * notifyDataSetChanged.
     */
    private List<CommunitiesBean> communitySearchResultList = new ArrayList<>();
    private TextErrEditText searchValue;
    /**
     * Set only when a search is sent. It stays null until then, and in that case load-more reads
     * the text box instead.
     */
    private String lastSearchValue;
    private Context context;
    private MyHandler myHandler;
    private ImageView searchDelete;
    private TextView searchCancel;
    private MProgressDialog progressDialog;
    /**
     * Set to true when a new search is sent, so that susLoad replaces the old results instead of
     * adding to them.
     */
    private boolean isNeedClearData = false;
    private View viewNoContent;
    private ImageView imageViewBack;
    private ImageView communitySearchBack;//标题栏左侧返回图标
    private CommunitySearchContract.Presenter presenter;
    private View customLoadMoreView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_search);
        context = this;
        // A no-argument Handler binds to the looper of the thread that creates it, here the main
        // thread, so handleMessage can touch views.
        myHandler = new MyHandler();
        progressDialog = new MProgressDialog(context, false);
        searchValue = (TextErrEditText) findViewById(R.id.community_search_value);
        viewNoContent = findViewById(R.id.community_exist_content);

        initView();
        addClickListener();
    }


    private void initView() {

        // The presenter gets its view and context before any click can call getData.
        presenter = new CommunitySearchPresenter();
        presenter.setView(this);
        presenter.setContext(getApplicationContext());
        imageViewBack = (ImageView) findViewById(R.id.community_search_back);
        communitySearchBack = (ImageView) findViewById(R.id.back_icon);
        xRefreshView = (XRefreshView) findViewById(R.id.community_search_view);
        searchRecyclerView = (RecyclerView) findViewById(R.id.community_search_list);
        customLoadMoreView = new XRefreshViewFooter(this);
        linearLayoutManager = new LinearLayoutManager(context);
        searchRecyclerView.setLayoutManager(linearLayoutManager);
        // The divider is transparent, so it only adds a gap between rows.
        searchRecyclerView.addItemDecoration(new RecycleViewDivider(this,
                LinearLayoutManager.HORIZONTAL, 6,
                getResources().getColor(android.R.color.transparent)));
        // The adapter gets the handler as well as the shared list.
        communityAdapter = new CommunitySearchAdapter(this, communitySearchResultList, myHandler);
        searchRecyclerView.setAdapter(communityAdapter);
        searchDelete = (ImageView) findViewById(R.id.community_search_delete);
        searchCancel = (TextView) findViewById(R.id.community_search_cancel);

        //设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(1000);
        //设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(false);
        //设置是否可以下拉刷新
        xRefreshView.setPullRefreshEnable(false);
        //设置是否可以自动刷新
        xRefreshView.setAutoRefresh(false);
        //设置是否处理横向滑动
        xRefreshView.setMoveForHorizontal(false);
        //设置是否自动加载更多
        xRefreshView.setAutoLoadMore(true);

        //设置松开即可加载更多
        xRefreshView.enableReleaseToLoadMore(true);
        //设置RecyclerView是否可以上拉
        xRefreshView.enableRecyclerViewPullUp(true);

        // The footer starts hidden. MyHandler shows it only after a full page of results arrives.
        customLoadMoreView.setVisibility(View.GONE);
        //传给adapter
        communityAdapter.setCustomLoadMoreView(customLoadMoreView);

        communityAdapter.setCommunityView(this);

        // 设置固定大小
        searchRecyclerView.setHasFixedSize(true);
    }


    //添加点击事件
    private void addClickListener() {

        communitySearchBack.setOnClickListener(this);
        searchDelete.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        searchCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //如果输入框为空不执行网络请求
                if (!TextUtils.isEmpty(searchValue.getText().toString().trim())) {

                    // susLoad, or fail for the COMMENT, FAVER and DELETE types, dismisses this
                    // dialog.
                    progressDialog.show(R.string.geting_data, false);
                    isNeedClearData = true;
                    // The untrimmed text is sent and remembered. The trim above only decides
                    // whether to send at all, so an input of only spaces sends nothing.
                    String value = searchValue.getText().toString();
                    lastSearchValue = value;
                    presenter.getData(value);
                }
            }
        });


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            //下拉刷新
            @Override
            public void onRefresh() {

                // Pull-to-refresh is turned off in initView. If a refresh does start, this just
                // closes the header after 2000 ms.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        xRefreshView.stopRefresh();
                    }

                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Uses the text of the last search, even if the box was edited since.
                String value = lastSearchValue != null ? lastSearchValue
                        : searchValue.getText().toString();
                // The result comes back through susLoadMore, or through fail with the LOADMORE
                // type.
                presenter.loadMoreData(value);
            }

        });

    }


    /**
     * In SimpleDateFormat, "S" is milliseconds, so "SSS" followed by a literal "000" gives six
     * digits in microseconds: 45 ms prints as ".045000".
     */
    public String getTime() {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'",
                Locale.getDefault());
        Date curDate = new Date();
        String str = formatter.format(curDate);

        return str;
    }

    /*
    *
    * 点击事件监听
    * */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            //清空编辑框输入内容
            case R.id.community_search_delete:
                // Clears only the box. lastSearchValue keeps the previous query, so loading more
                // pages still continues that search.
                searchValue.setText(null);
                break;
            // Both back icons close the screen.
            case R.id.back_icon:
            case R.id.community_search_back:
                finish();
                break;
        }
    }

    /*
    *
    * 输入内容错误时执行此回调
    * */
    @Override
    public void onTextErr(int errorType) {

    }

    @Override
    public void susLoad(List<CommunitiesBean> circleItems, int totalCount) {
        progressDialog.dismiss();

        // Clearing before appending is what makes a new keyword's results replace the old list.
        // Without the flag they would pile up after it.
        if (isNeedClearData) {
            communitySearchResultList.clear();
        }

        communitySearchResultList.addAll(circleItems);
        // The footer decision and the adapter refresh happen in MyHandler, not here.
        myHandler.sendEmptyMessage(GET_SEARCH_RESULT_SUCCESS);
    }

    @Override
    public void susLoadMore(List<CommunitiesBean> oldItems, List<CommunitiesBean> newItems, int page) {
        progressDialog.dismiss();
        communitySearchResultList.addAll(newItems);
        // arg1 carries the size of the new page. An empty page can then end paging even when the
        // list size is still a multiple of loadCount.
        myHandler.obtainMessage(GET_SEARCH_RESULT_TYPE_SUCCESS, newItems.size(), 0).sendToTarget();
    }

    @Override
    public void fail(CommentConfig.errorType type, String msg) {
        switch (type) {

            case REFRESH:
                xRefreshView.stopRefresh();
                break;
            case LOADMORE:
                xRefreshView.stopLoadMore(false);
                break;
            // COMMENT falls through to the FAVER and DELETE cases, so all three dismiss the
            // progress dialog.
            case COMMENT:

            case FAVER:
            case DELETE:
                if (progressDialog != null)
                    progressDialog.dismiss();
                break;
        }
        new MToast(getApplicationContext(), msg);
    }

    public void susFavor(String CommunityId) {

    }


    public void showDeleteDialog(final CommunitiesBean ID, final int position) {

    }

    @Override
    public void susDeleteCommunity() {
    }

    @Override
    public void susDeleteComment() {
    }

    @Override
    public void showProssessDialog() {
    }

    @Override
    public void dissProssessDialog() {
    }

    @Override
    public void favor(CommunitiesBean circleItem, int position) {

        // The like is toggled on the bean and the visible row before the request is sent. For
        // example, a liked post with 5 likes becomes unliked with 4 in the main_time colour, and
        // tapping again gives 5 in main_name_focus.
        CommunitySearchAdapter.MyViewHolder viewHolder = (CommunitySearchAdapter.MyViewHolder)
                searchRecyclerView.findViewHolderForAdapterPosition(position);
        boolean isLike = circleItem.isLikeFlag();

        if (isLike) {

            circleItem.setLikeFlag(false);
            circleItem.setLikeCount(circleItem.getLikeCount() - 1);

            viewHolder.itemLike.setText(String.valueOf(circleItem.getLikeCount()));
            viewHolder.itemLike.setSelected(false);
            viewHolder.itemLike.setTextColor(context.getResources()
                    .getColor(R.color.main_time));
        } else {

            circleItem.setLikeFlag(true);
            circleItem.setLikeCount(circleItem.getLikeCount() + 1);

            viewHolder.itemLike.setSelected(true);
            viewHolder.itemLike.setText(String.valueOf(circleItem.getLikeCount()));
            viewHolder.itemLike.setTextColor(context.getResources()
                    .getColor(R.color.main_name_focus));

        }

        // Only the post id is sent. The presenter is not told which way the flag moved.
        presenter.favor(circleItem.getCommunityId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending result messages so the handler does not touch views after the activity is
        // gone.
        myHandler.removeCallbacksAndMessages(null);
    }


    //通过消息机制，设置更新ui
    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case GET_SEARCH_RESULT_SUCCESS:

                // Both result codes fall into one branch. msg.what is checked again inside it to
                // use the page size in arg1.
                case GET_SEARCH_RESULT_TYPE_SUCCESS:
                    xRefreshView.setVisibility(View.VISIBLE);
                    if (communitySearchResultList != null
                            && communitySearchResultList.size() > 0) {

                        //每次更新一次数据，判断一次 footer
                        if (communitySearchResultList.size() % loadCount != 0
                                || (msg.what == GET_SEARCH_RESULT_TYPE_SUCCESS && msg.arg1 == 0)) {
                            //移除footer
                            if (communityAdapter.isFooterShowing()) {
                                communityAdapter.removeFooterView();
                            }
                            //自动加载失效
                            xRefreshView.setLoadComplete(true);
                            // Auto-load is turned off so that scrolling to the bottom no longer
                            // calls onLoadMore.
                            xRefreshView.setAutoLoadMore(false);
                        } else {
                            //显示正在加载中
                            customLoadMoreView.setVisibility(View.VISIBLE);
                            xRefreshView.setAutoLoadMore(true);
                            // Closes the current load so the next bottom scroll can start another
                            // one.
                            xRefreshView.stopLoadMore();
                        }

                        communityAdapter.notifyDataSetChanged();
                        viewNoContent.setVisibility(View.GONE);

                    } else {
                        // With no results the list is hidden and the empty view shown. The adapter
                        // is still notified so that rows cleared by a new search go away.
                        communityAdapter.notifyDataSetChanged();
                        xRefreshView.setVisibility(View.GONE);
                        viewNoContent.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
