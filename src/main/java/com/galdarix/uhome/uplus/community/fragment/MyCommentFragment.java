/*
 * Shows a paged list of comments for the user named in the "userId" argument, with an empty-state
 * view when the first page is empty. setupViews builds the presenter and the adapter over a shared
 * list, reads userId and asks for the first page before building the ListLoader. Pull-to-refresh
 * resets the loader and reloads, and the loader asks for later pages through onLoadMore. The
 * presenter answers with onCommentsLoaded to replace the list, onMoreCommentsLoaded to append to
 * it, or onError. A page with fewer than 10 items ends paging.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.community.adapter.MyInfoCommentListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.bean.ErrorType;
import com.galdarix.uhome.uplus.community.contract.comment.MyCommentListView;
import com.galdarix.uhome.uplus.community.contract.comment.CommentPresenter;
import com.galdarix.uhome.uplus.community.loader.ListLoader;
import com.galdarix.uhome.uplus.community.loader.ListLoaderBuilder;
import com.galdarix.uhome.uplus.community.presenter.CommentRepository;
import com.galdarix.uhome.uplus.community.utils.RefreshAction;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论页面
 */
public class MyCommentFragment extends BaseFragment2 implements MyCommentListView, ListLoader.ListLoaderListener{

    @BindView(R.id.id_com_comment_recycle_list)
    RecyclerView recyclerView;

    @BindView(R.id.id_com_info_comment_swipe)
    SwipeRefreshLayout  swipeRefreshLayout;

    // 无数据页面
    @BindView(R.id.id_com_comment_no_view)
    NoMsgDataView noData;

    /**
     * Created in setupViews and, in this class, only ever dismissed, in onError for FAVER, COMMENT
     * and DELETE failures.
     */
    private MProgressDialog progressDialog;
    private LinearLayoutManager layoutManager;
    /**
     * Given to the adapter as the same object. It is refilled in place and never reassigned.
     */
    private List<CommentInfoBean> comments;
    private MyInfoCommentListAdapter adapter;
    
    private ListLoader listLoader;
    private CommentPresenter presenter;
    // 用户id
    private String userId;

    @Override
    public int getLayoutId() {
        return com.galdarix.uhome.uplus.community.R.layout.com_info_my_comment_view;
    }


    @Override
    protected void initView(View view) {
        setupViews();
    }

    private void setupViews() {
        presenter= new CommentRepository();
        // MyCommentFragment.java（本类）连接MyCommentListView
        presenter.attachView(this);
        presenter.setContext(getActivity());
        noData.setShowContent(2);
        swipeRefreshLayout.setColorSchemeColors(Color.BLUE);
        // 触发刷新的最大下拉高度
        swipeRefreshLayout.setDistanceToTriggerSync(300);
        // 设置背景色 默认白色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.WHITE);
        swipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        progressDialog = new MProgressDialog(getActivity(),true);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        comments = new ArrayList<>();
        adapter = new MyInfoCommentListAdapter(comments, getActivity());
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(),0,
                0,getResources().getColor(android.R.color.transparent)));
        swipeRefreshLayout.setOnRefreshListener(this::reload);

        // userId is read here, before the first refresh that needs it. getArguments() must not be
        // null.
        userId =  getArguments().getString("userId");
        presenter.refresh(userId);
        // The loader is built after the first request and calls back into onLoadMore and
        // onRefresh.
        listLoader = ListLoaderBuilder.with(recyclerView, this).build();
    }

    void reload() {
        listLoader.reset();
        presenter.refresh(userId);
    }

    @Override
    public void onRefresh() {
        // During a pull-to-refresh the loader is only told to finish. Otherwise the next page is
        // requested.
        if(swipeRefreshLayout.isRefreshing()) {
            listLoader.finishLoading();
        } else {
            presenter.loadMore(userId);
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore(userId);
    }

    @Override
    public void onCommentsLoaded(List<CommentInfoBean> result, int count) {
        // An empty first page hides the list and shows the no-data view, and a non-empty page does
        // the reverse.
        if(result.size() == 0) { // 无数据时的操作
            recyclerView.setVisibility(View.GONE);
            noData.setVisibility(View.VISIBLE);

        } else {

            noData.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        swipeRefreshLayout.setRefreshing(false);
        comments.clear();
        comments.addAll(result);
        // 更新
        adapter.notifyDataSetChanged();
        // For example, a first page of 3 comments sets no-more, while a page of 10 leaves paging
        // open.
        if(result.size() <10) {
            listLoader.setNoMore(true);
        }
    }

    @Override
    public void onMoreCommentsLoaded(List<CommentInfoBean> totalList, List<CommentInfoBean> loadMoreList, int count) {
        // Unlike the HomeAllFragment version, this also stops the swipe spinner after a later
        // page.
        swipeRefreshLayout.setRefreshing(false);
        comments.addAll(loadMoreList);
        adapter.notifyDataSetChanged();
        // For example, 10 new comments keep paging open through finishLoading, and fewer set
        // no-more.
        if (loadMoreList.size() < 10) {
            listLoader.setNoMore(true);
        } else {

            listLoader.finishLoading();
        }

    }

    @Override
    public void onError(RefreshAction.RequestType type, ErrorType errorType, String errorCode) {
        switch (type) {
            case REFRESH:
                listLoader.showLoadError();
                swipeRefreshLayout.setRefreshing(false);
                break;
            case LOADMORE:
                listLoader.showLoadError();
                break;
            // These three request types only need the progress dialog closed.
            case FAVER:
            case COMMENT:
            case DELETE:
                if(progressDialog != null) {
                    progressDialog.dismiss();
                }

                break;
            default:
                break;

        }

        // A null errorType, or an HTTP error with code "0", gets the no-network message, and any
        // other error gets the general community error message.
        if(errorType == null || (errorType == ErrorType.HTTP_ERROR && "0".equals(errorCode))) {
            // 断网
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.network_none));
        } else {
            new MToast(context, context.getString(com.galdarix.uhome.uplus.community.R.string.community_net_error));
        }
    }


}
