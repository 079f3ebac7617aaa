/*
 * Shows the signed-in user's community notifications and lets them accept or decline invitations
 * from the list. onCreate builds the RecyclerView around a shared notices list that the adapter
 * reads, then registers the activity as a listener on the NotificationManager singleton. On
 * resume, and whenever the manager reports an update, the stored notifications are reloaded for
 * the current user. A message posted to the main-thread handler then copies them, sorted, into
 * that list, or shows the empty view when there are none. Replies go out through GroupHttpClient
 * behind a progress dialog, and a new reply is ignored while the dialog is showing.
 */
package com.galdarix.uhome.uplus.community;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.NetType;
import com.galdarix.uhome.uplus.community.adapter.NoticeAdapter;
import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.bean.UplusResult;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupReplyforinviteResult;
import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;
import com.galdarix.uhome.uplus.community.data.listener.NotificationEventListener;
import com.galdarix.uhome.uplus.community.data.message.NotificationManager;
import com.galdarix.uhome.uplus.community.http.GroupHttpClient;
import com.galdarix.uhome.uplus.community.view.DividerItemDecoration;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommunityMsgNoticeActivity extends AppCompatActivity implements View.OnClickListener, NotificationEventListener {

    private LinearLayoutManager layoutManager;
    private NoMsgDataView emptyView;
    /**
     * The same list instance is handed to the adapter, so the handler clears and refills it in
     * place instead of replacing it.
     */
    private List<CommunityNotification> notices;
    private MProgressDialog progressDialog;
    private RecyclerView recyclerView;
    private NoticeAdapter adapter;
    private  ImageView backButton ;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_message_main_notice);
        // Views and the list are created before initData registers the listener, because update
        // callbacks post to the handler, which touches recyclerView, emptyView and notices.
        initViews();
        initData();
    }

    private void initViews() {
        notices = new ArrayList<>();
        progressDialog = new MProgressDialog(this, true);
        adapter = new NoticeAdapter(this, notices);
        backButton = (ImageView) findViewById(R.id.id_com_message_notice_back);
        recyclerView = (RecyclerView) findViewById(R.id.id_com_message_notice_list);
        emptyView = (NoMsgDataView) findViewById(R.id.id_com_message_notice_no_view);
        emptyView.setShowContent(3);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 0, 0,
                getResources().getColor(android.R.color.transparent)));
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        // Accept and decline taps from the adapter's rows arrive in handleReply.
        adapter.setOnReplyListener(this::handleReply);
        // The list starts visible; the handler's reload message decides later whether the empty
        // view replaces it.
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * 消息回复
     */
    void handleReply(CommunityNotification notificationModel, NoticeAdapter.InviteAction action) {
        // Only the two invite actions are acted on; any other action falls through the switch and
        // does nothing.
        switch (action) {
            case REFUSE_TO_INVITE:
                refuseInvite(notificationModel);
                break;
            case AGREE_TO_INVITE:
                agreeInvite(notificationModel);
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // refreshNotifications and the handler both check notificationManager for null and do
        // nothing until it has been set here.
        inviteHttpClient = GroupHttpClient.getInstance(this);
        notificationManager = NotificationManager.getInstance(this);
        //注册消息通知监听器
        notificationManager.registerEventListener(this);
    }
    /**
     * Declines an invitation. The network state is read synchronously with blockingSingle; with no
     * network only a toast is shown and nothing is sent. On success the dialog is dismissed and
     * the notification's status is left unchanged.
     */
    private void refuseInvite(CommunityNotification notificationModel) {
        NetState netState = BaseInjection.provideGetNetState().executeUseCase().blockingSingle();
        if (netState.getType() == NetType.NONE) {
            new MToast(this, R.string.community_network_none);
        } else {
            // A showing dialog means a reply is still in flight, so a second tap is ignored; a
            // null notification is ignored as well.
            if (progressDialog != null && !progressDialog.isShowing() && notificationModel != null) {
                String notificationId = notificationModel.getId();
                progressDialog.show(R.string.community_geting_data);
                // The refuse path passes 0 here, where agreeInvite passes 1, together with the
                // notification id.
                inviteHttpClient.replyInvite(0,
                        notificationId, new ResultHandler() {

                            @Override
                            public void onSuccess(UplusResult uplusResult) {
                                // The cast assumes the client delivers a GroupReplyforinviteResult
                                // for this request.
                                GroupReplyforinviteResult result = (GroupReplyforinviteResult)uplusResult;
                                dismissProgress(result);
                            }

                            @Override
                            public void onFailure(HDError hdError, UplusResult uplusResult) {
                                // On failure the dialog is closed and a generic failure toast is
                                // shown; the error details are not displayed.
                                showFailure(hdError, (GroupReplyforinviteResult)uplusResult);
                            }

                            public void dismissProgress(GroupReplyforinviteResult result) {
                                progressDialog.dismiss();
                            }

                            public void showFailure(HDError hdError, GroupReplyforinviteResult result) {
                                progressDialog.dismiss();
                                new MToast(CommunityMsgNoticeActivity.this, R.string.community_operation_failure);
                            }
                        });
            }
        }
    }

    /**
     * Accepts an invitation with the same network check and in-flight guard as refuseInvite. On
     * success it also marks the notification as handled and writes that status through the
     * manager.
     */
    private void agreeInvite(CommunityNotification notificationModel) {
        NetState netState = BaseInjection.provideGetNetState().executeUseCase().blockingSingle();
        if (netState.getType() == NetType.NONE) {
            new MToast(this, R.string.community_network_none);
        } else {
            if (progressDialog != null && !progressDialog.isShowing() && notificationModel != null) {
                String notificationId = notificationModel.getId();
                progressDialog.show(R.string.community_geting_data);
                inviteHttpClient.replyInvite(1,
                        notificationId, new ResultHandler() {

                            @Override
                            public void onSuccess(UplusResult uplusResult) {
                                GroupReplyforinviteResult result = (GroupReplyforinviteResult)uplusResult;
                                updateStatus(result);
                            }

                            @Override
                            public void onFailure(HDError hdError, UplusResult uplusResult) {
                                showFailure(hdError, (GroupReplyforinviteResult)uplusResult);
                            }

                            public void updateStatus(GroupReplyforinviteResult result) {
                                progressDialog.dismiss();
                                // The status is set on the shared model first, so the object the
                                // adapter holds reflects the change before it is persisted.
                                notificationModel.setStatus(1);
                                NotificationManager.getInstance(CommunityMsgNoticeActivity.this).updateNotificationStatus(notificationModel);
                            }

                            public void showFailure(HDError hdError, GroupReplyforinviteResult result) {
                                progressDialog.dismiss();
                                new MToast(CommunityMsgNoticeActivity.this, R.string.community_operation_failure);
                            }
                        });
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (notificationManager == null)
                return;
            switch (msg.what){
                //更新所有消息为已读
                case 0:
                    notificationManager.markAsReaded();
                    break;
                case 1:
                    List<CommunityNotification> tmpNotices = notificationManager.getNotificationList();
                    // When the manager has nothing, the views are swapped but notices is left as
                    // it was.
                    if (tmpNotices == null || tmpNotices.isEmpty()) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        notices.clear();
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Sorting uses CommunityNotification's own natural order and sorts the
                        // list returned by the manager before it is copied.
                        Collections.sort(tmpNotices);
                        notices.addAll(tmpNotices);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private NotificationManager notificationManager;
    private GroupHttpClient inviteHttpClient;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued 0/1 messages so that none of them runs against the views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        //更新数据库，更新所有消息为已读
        refreshNotifications();
        // Messages are processed in the order they are sent, so mark-as-read runs before the
        // reload, and both run after the synchronous refresh above.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);
        super.onResume();
    }

    /**
     * Blocks on blockingFirst until the current user is emitted, then reloads the manager's stored
     * notifications for that user id.
     */
    private void refreshNotifications() {
        if (notificationManager != null) {
            User user = UserInjection.provideUserDataSource().getCurrentUser()
                    .blockingFirst();
            String userId = user.getId();
            notificationManager.updateNotificationDAO(this, userId);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_com_message_notice_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onNotificationUpdate(CommunityNotification communityNotification) {
        // Unlike onResume, an update only reloads the list and does not mark notifications as
        // read.
        refreshNotifications();
        handler.sendEmptyMessage(1);
    }
}
