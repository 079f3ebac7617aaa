/*
 * Search screen for community posts: a query typed in the field goes to the presenter, whose
 * callbacks add results to the communities list handed to the adapter and then post a message to
 * SearchHandler. SearchHandler redraws the list and decides whether reaching the end should load
 * another page. A search starts from the keyboard search action or the cancel button; it shows a
 * progress dialog and records the key, and later page loads reuse that key. The lifecycle methods
 * pause, resume and release JZVideoPlayer videos, and the window is marked FLAG_SECURE.
 */
package com.galdarix.uhome.uplus.community;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.galdarix.uhome.uplus.community.adapter.CommunityResultAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.search.CommunitySearchCallback;
import com.galdarix.uhome.uplus.community.contract.search.CommunitySearchPresenter;
import com.galdarix.uhome.uplus.community.presenter.CommunitySearchPresenterImpl;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import cn.jzvd.JZVideoPlayer;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

import java.util.ArrayList;
import java.util.List;

public class CommunitySearchActivity extends AppCompatActivity implements View.OnClickListener, CommunitySearchCallback, TextErrEditText.OnTextErrlistener {

    private TextErrEditText searchInput;
    private ImageView deleteButton;
    private TextView cancelButton;
    private ImageView backButton;
    private ImageView backIcon;

    private View footerView;
    private View existContent;
    private RecyclerView resultList;
    private CommunityResultAdapter adapter;
    /**
     * Expected page length. When the result count is a multiple of 12, SearchHandler takes that to
     * mean another page may exist.
     */
    private int pageSize = 12;

    private MProgressDialog progressDialog;
    private XRefreshView refreshView;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list given to the adapter at construction. The callbacks change it, and the handler
     * then calls notifyDataSetChanged so the list shows the change.
     */
    private List<CommunitiesBean> communities = new ArrayList<>();

    // presenter
    private CommunitySearchPresenter presenter;

    // handler
    private SearchHandler handler;

    /**
     * Set when a new search is sent, so that onSearchResult replaces the current results instead
     * of appending to them.
     */
    private boolean searching = false;
    /**
     * Key of the most recent search. It stays null until the first search and is kept so that
     * later pages query the same text.
     */
    private String lastSearchKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this screen out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_search);
        initViews();
        bindListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any playing video is released when the activity is reused with a new intent.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();
    }

    private void initViews() {
        handler = new SearchHandler();
        progressDialog = new MProgressDialog(this, false);
        searchInput = (TextErrEditText) findViewById(R.id.community_search_value);
        existContent = findViewById(R.id.community_exist_content);
        presenter = new CommunitySearchPresenterImpl();
        presenter.setCallback(this);
        // The callback is set before init, so the presenter already has a receiver when it is
        // initialised.
        presenter.init(CommunitySearchActivity.this.getApplicationContext());
        backButton = (ImageView) findViewById(R.id.community_search_back);
        backIcon = (ImageView) findViewById(R.id.back_icon);

        refreshView = (XRefreshView) findViewById(R.id.community_search_view);
        resultList = (RecyclerView) findViewById(R.id.community_search_list);
        footerView = new XRefreshViewFooter(this);
        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        resultList.addItemDecoration(new DividerItemDecoration(this, 0, 6, getResources().getColor(android.R.color.transparent)));
        // The adapter gets this activity's handler and the shared list, so item events and data
        // changes go through the same objects this screen uses.
        adapter = new CommunityResultAdapter(this, communities, handler);
        resultList.setAdapter(adapter);
        deleteButton = (ImageView) findViewById(R.id.community_search_delete);
        cancelButton = (TextView) findViewById(R.id.community_search_cancel);

        // The pull-to-refresh and pull-to-load gestures are off. Pages load automatically when the
        // end of the list is reached, and the footer stays hidden until SearchHandler finds a full
        // page.
        refreshView.setPinnedTime(1000);
        refreshView.setPullLoadEnable(false);
        refreshView.setPullRefreshEnable(false);
        refreshView.setAutoRefresh(false);
        refreshView.setMoveForHorizontal(false);
        refreshView.setAutoLoadMore(true);
        refreshView.enableReleaseToLoadMore(true);
        refreshView.enableRecyclerViewPullUp(true);
        footerView.setVisibility(View.GONE);
        adapter.setCustomLoadMoreView(footerView);
        adapter.setCallback(this);
        resultList.setHasFixedSize(true);
        // 销毁自身视频播放
        JZVideoPlayer.releaseAllVideos();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed before the check, so a field holding only spaces hides the
                // delete icon.
                if (s.toString().trim().length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean bool = false;
                // Only the search action with non-blank text starts a search, and it returns true
                // to consume the action. The key sent is the untrimmed text, so leading and
                // trailing spaces reach the presenter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    progressDialog.show(R.string.community_geting_data, false);
                    searching = true;
                    String searchKey = searchInput.getText().toString();
                    lastSearchKey = searchKey;
                    presenter.search(searchKey);
                    bool = true;
                }
                return bool;
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button runs the same search steps as the keyboard action when the
                // field holds non-blank text, and does nothing otherwise.
                if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    progressDialog.show(R.string.community_geting_data, false);
                    searching = true;
                    String searchKey = searchInput.getText().toString();
                    lastSearchKey = searchKey;
                    presenter.search(searchKey);
                }
            }
        });
        refreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // No data is requested here. The refresh indicator is just stopped after 2000 ms,
                // and pull refresh is disabled in initViews anyway.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshView.stopRefresh();
                    }
                }, 2000);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Uses the key of the last search, even if the input was edited since.
                String searchKey = lastSearchKey != null ? lastSearchKey
                        : searchInput.getText().toString();
                presenter.loadMore(searchKey);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clearing the text fires the watcher, which hides the delete icon. Both back views hide
        // the keyboard before finishing, so it does not stay open over the previous screen.
        int id = v.getId();
        if (id == R.id.community_search_delete) {
            searchInput.setText(null);
        } else if (id == R.id.back_icon || id == R.id.community_search_back) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            finish();
        }
    }

    @Override
    public void onTextErr(int err) {

    }

    @Override
    public void onSearchResult(List<CommunitiesBean> communities, int searchCount) {
        progressDialog.dismiss();
        if (searching) {
            this.communities.clear();
        }
        this.communities.addAll(communities);
        // The redraw goes through the handler, which also sets the load-more state from the new
        // list size.
        handler.sendEmptyMessage(SearchHandler.REFRESH);
    }

    @Override
    public void onLoadMoreResult(List<CommunitiesBean> lastData, List<CommunitiesBean> communities, int searchCount) {
        progressDialog.dismiss();
        this.communities.addAll(communities);
        // arg1 carries the size of this page. A value of 0 tells SearchHandler that nothing more
        // came back, so loading stops even when the total is a multiple of pageSize.
        handler.obtainMessage(SearchHandler.LOADMORE, communities.size(), 0).sendToTarget();
    }

    @Override
    public void onRequestError(RefreshAction.RequestType type, ErrorType errorType, String errorCode) {
        switch (type) {
            case REFRESH:
                refreshView.stopRefresh();
                break;
            case LOADMORE:
                refreshView.stopLoadMore(false);
                break;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // One toast or the other is chosen by the error. An HTTP_ERROR with code "0", or a null
        // errorType, shows network_none. Any other error, such as an HTTP_ERROR with code "500",
        // shows community_net_error.
        if (errorType != null && (errorType != ErrorType.HTTP_ERROR || !"0".equals(errorCode))) {
            new MToast(this, getString(R.string.community_net_error));
        } else {
            new MToast(this, getString(R.string.network_none));
        }
    }

    @Override
    public void onResultMessage(String message) {

    }

    @Override
    public void onLikeClick(CommunitiesBean bean, int position) {
        // The like state is updated in the view before presenter.like is called. For example, a
        // liked post with count 5 shows 4 and is deselected, and the request follows.
        CommunityResultAdapter.ResultViewHolder viewHolder = (CommunityResultAdapter.ResultViewHolder) resultList.findViewHolderForAdapterPosition(position);
        if (bean.isLikeFlag()) {
            bean.setLikeFlag(false);
            bean.setLikeCount(bean.getLikeCount() - 1);
            viewHolder.likeText.setText(String.valueOf(bean.getLikeCount()));
            viewHolder.likeText.setSelected(false);
            viewHolder.likeText.setTextColor(getResources().getColor(R.color.main_time));
        } else {
            bean.setLikeFlag(true);
            bean.setLikeCount(bean.getLikeCount() + 1);
            viewHolder.likeText.setSelected(true);
            viewHolder.likeText.setText(String.valueOf(bean.getLikeCount()));
            viewHolder.likeText.setTextColor(getResources().getColor(R.color.main_name_focus));
        }
        presenter.like(bean.getCommunityId());
    }

    @Override
    public void onImageClick(int position, ArrayList<String> imagesUrl) {
        CommunityImgActivity.start(this, position, imagesUrl);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the current resources, not from newConfig. In landscape the
        // keyboard is hidden.
        Configuration mConfiguration = getResources().getConfiguration(); //获取设置的配置信息
        int ori = mConfiguration.orientation; //获取屏幕方向
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back press handling is cut short only while JZVideoPlayer.backPress() is true. Every other key
        // goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_UP)) {
            if (JZVideoPlayer.backPress()) {
                //直接屏蔽返回按键
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
        // Clearing FLAG_KEEP_SCREEN_ON lets the device sleep while this screen is paused.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        // Pending REFRESH and LOADMORE messages are dropped, so none of them updates views after
        // the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Inner handler that uses the activity's views and list. It is created in initViews during
     * onCreate, so its messages run on the main thread.
     */
    class SearchHandler extends Handler {

        public static final int REFRESH = 0X00;
        public static final int LOADMORE = 0X02;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH:
                case LOADMORE:
                    refreshView.setVisibility(View.VISIBLE);
                    if (communities != null && communities.size() > 0) {
                        // With pageSize 12, a total of 17 (remainder 5) marks loading complete,
                        // and so does a LOADMORE that brought 0 items. A total of 24 keeps the
                        // footer and auto load on.
                        if (communities.size() % pageSize != 0
                                || (msg.what == LOADMORE && msg.arg1 == 0)) {
                            if (adapter.isFooterShowing()) {
                                adapter.removeFooterView();
                            }
                            refreshView.setLoadComplete(true);
                            refreshView.setAutoLoadMore(false);
                        } else {
                            if (!adapter.isFooterShowing()) {
                                adapter.setCustomLoadMoreView(footerView);
                            }
                            refreshView.setLoadComplete(false);
                            footerView.setVisibility(View.VISIBLE);
                            refreshView.setAutoLoadMore(true);
                            // The current load-more is ended so that the next one can start when
                            // the list end is reached again.
                            refreshView.stopLoadMore();
                        }
                        adapter.notifyDataSetChanged();
                        existContent.setVisibility(View.GONE);
                    } else {
                        // With no results, the list is hidden and existContent is shown in its
                        // place.
                        adapter.notifyDataSetChanged();
                        refreshView.setVisibility(View.GONE);
                        existContent.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
