/*
 * Shows the community message tab: like and comment push messages from CommunityCache, plus a
 * notice row when notifications are pending. Messages and the notification count reload at setup,
 * on an RxBus event carrying CommunitySettingActivity and on every message from ReceiveMsgManager;
 * the CommunityCache notification listener refreshes only the count. updateViews chooses which of
 * the notice row, the list and the empty view are shown. Like and comment counts are reset when
 * the fragment becomes visible, or when messages load while it is visible.
 */
package com.galdarix.uhome.uplus.community.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.community.CommunityMsgNoticeActivity;
import com.galdarix.uhome.uplus.community.CommunitySettingActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.adapter.CommunityMsgListAdapter;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgResult;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.data.cache.CommunityCache;
import com.galdarix.uhome.uplus.community.data.listener.NotificationChangeListener;
import com.galdarix.uhome.uplus.community.data.message.NotificationManager;
import com.galdarix.uhome.uplus.community.data.message.ReceiveMsgManager;
import com.galdarix.uhome.uplus.community.utils.RxBus;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 */
public class MyMessageFragment extends BaseFragment
        implements NotificationChangeListener, ReceiveMsgManager.ReceiveMsgListener {

    private static final String TAG = MyMessageFragment.class.getSimpleName();

    @BindView(R.id.id_com_group_notice_item)
    RelativeLayout noticeVie;

    @BindView(R.id.id_com_message_like_and_comment_list)
    RecyclerView recyclerView;

    @BindView(R.id.id_com_message_no_view)
    NoMsgDataView emptyView;

    /**
     * Shared by reference with adapter, so it is cleared and refilled in place.
     */
    private List<CommunityPushMsgBean> messages;
    private CommunityMsgListAdapter adapter;
    /**
     * Subscription to settings events; it is disposed in onDestroy.
     */
    private Disposable disposable;
    /**
     * When nonzero it forces the notice row and the list to show, even if there are no messages.
     */
    private int notificationCount = 0;

    @Override
    protected void initView(View mView) {
        setupViews();
    }

    /**
     * initList must run before registerListeners and loadData, because every reload path clears
     * messages and notifies the adapter.
     */
    private void setupViews() {
        // 设置页发出事件时重新加载消息
        disposable = RxBus.getInstance().toObservable(CommunitySettingActivity.class).subscribe(this::onSettingChanged);
        initList();
        registerListeners();
        loadData();
    }

    void onSettingChanged(CommunitySettingActivity activity) throws Exception {
        loadPushMessages();
        updateNotificationCount();
    }

    /**
     * Empties messages before the asynchronous fetch. The adapter is notified, and views and
     * counts updated, only for a non-empty result; counts are reset only while the fragment is
     * visible. Failures are ignored.
     */
    private void loadPushMessages() {
        messages.clear();
        CommunityCache.getInstance(context).getPushMessages(new ResultHandler() {
            @Override
            public void onFailure(HDError e, UplusResult result) {
                onPushMessagesFailed(e, (CommunityPushMsgResult) result);
            }

            @Override
            public void onSuccess(UplusResult result) {
                onPushMessagesLoaded((CommunityPushMsgResult) result);
            }

            public void onPushMessagesLoaded(CommunityPushMsgResult result) {
                if (result.getCommunityPushMessageInfoList().size() > 0) {
                    messages.addAll(result.getCommunityPushMessageInfoList());
                    adapter.notifyDataSetChanged();
                    if (isVisible()) {
                        updateViews();
                        resetMessageCounts();
                    }
                }
            }

            public void onPushMessagesFailed(HDError e, CommunityPushMsgResult result) {

            }
        });
    }

    /**
     * Reads the count synchronously from NotificationManager and redraws at once.
     */
    private void updateNotificationCount() {
        notificationCount = NotificationManager.getInstance(context).getNotificationCount();
        updateViews();
    }

    private void initList() {
        messages = new ArrayList<>();
        emptyView.setShowContent(3);
        adapter = new CommunityMsgListAdapter(context, messages);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 0, context.getResources().getColor(android.R.color.transparent)));
        recyclerView.setAdapter(adapter);
    }

    private void registerListeners() {
        CommunityCache.getInstance(context).setNotificationChangeListener(this);
        ReceiveMsgManager.getInstance().addReceiveMsgListener(this);
    }

    private void loadData() {
        loadPushMessages();
        updateNotificationCount();
    }


    /**
     * With no notifications the empty view shows only if messages is empty; with any notification
     * the list and notice row both show. For example, a count of 2 with zero messages shows the
     * notice row over an empty list.
     */
    private void updateViews() {
        if (notificationCount == 0) {
            noticeVie.setVisibility(View.GONE);
            if (messages.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            noticeVie.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keys are passed to CommunityCache exactly as written.
     */
    private void resetMessageCounts() {
        CommunityCache.getInstance(context).resetMessageCount("COMMUNITY_USER_LIKE");
        CommunityCache.getInstance(context).resetMessageCount("COMMUNITY_USER_COMMMENT");
    }

    /**
     * Counts are reset here as well as after a load, so opening the tab clears them even when no
     * new messages arrived.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        resetMessageCounts();
        updateViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.com_message_fragment;
    }

    /**
     * The red point count is reset only if the tree has a "COMMUNITY-Message" node; the activity
     * opens either way.
     */
    @OnClick({R.id.id_com_group_notice_item})
    public void onClickNoticeMsg() {
        if (RedPointManager.getInstance().getRedPointTree().search("COMMUNITY-Message") != null) {
            RedPointManager.getInstance().resetRedPointCount("COMMUNITY-Message");
        }
        openActivity(CommunityMsgNoticeActivity.class);
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        startActivity(intent);
    }

    @Override
    public void onNotificationChanged() {
        updateNotificationCount();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * Any incoming message triggers a full reload of messages and the notification count.
     */
    @Override
    public void onReceiveMsg(Message msg) {
        loadData();
    }

}
