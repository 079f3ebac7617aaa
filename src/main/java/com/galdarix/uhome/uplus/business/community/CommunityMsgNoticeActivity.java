package com.galdarix.uhome.uplus.business.community;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.adapter.CommunityMsgNoticeAdapter;
import com.galdarix.uhome.uplus.business.community.view.NoMsgDataView;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusUserReplyGroup;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RecycleViewDivider;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the IM notifications for the signed-in user and redraws the list whenever the notification
 * manager reports a new one through onNotify.
 */
public class CommunityMsgNoticeActivity extends AppCompatActivity implements View.OnClickListener, OnNotificationListener{

    private static final int TYPE_MARK_READ = 0;
    private static final int TYPE_REFRESH_LAYOUT = 1;

    private ImageView backButton;
    private TextView titleView;
    private Button deleteButton;
    private NoMsgDataView noData;

    private ImServiceManager imServiceManager;
    private MProgressDialog progressDialog;
    private NetManager netState;

    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private List<Notification> dataList;
    private CommunityMsgNoticeAdapter adapter;
    private NotificationManager notificationManager;

    /**
     * All list and button updates go through this handler, so they run on the looper it was
     * created on, whichever thread onNotify or a dialog callback is called from.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive before initData has set the manager are dropped without
            // touching any view.
            if (notificationManager != null) {
                switch (msg.what) {
                    case TYPE_MARK_READ:
                        notificationManager.markAsReaded();
                        break;
                    case TYPE_REFRESH_LAYOUT:
                        List<Notification> notificationListRead = notificationManager.getNotificationList();
                        // On a null or empty list the delete button is greyed and disabled, and
                        // the empty view replaces the list.
                        if (notificationListRead == null || notificationListRead.isEmpty()) {
                            deleteButton.setTextColor(getResources().getColor(R.color.community_apply_reason_title_color));
                            deleteButton.setEnabled(false);
                            recyclerView.setVisibility(View.GONE);
                            noData.setVisibility(View.VISIBLE);
                        } else {
                            // Cleared first so each refresh replaces the shown rows instead of
                            // appending to them.
                            dataList.clear();
                            noData.setVisibility(View.GONE);
                            deleteButton.setTextColor(getResources().getColor(R.color.community_apply_title_color));
                            deleteButton.setEnabled(true);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Sorts the manager's list in place, using the natural ordering of
                            // Notification.
                            Collections.sort(notificationListRead);
                            dataList.addAll(notificationListRead);
                            // The adapter holds this same dataList instance, so it must be told
                            // after every change to it.
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_message_main_notice);

        initView();
        initData();
    }

    private void initView() {
        // Created before the adapter because the adapter and the handler share this one list
        // object.
        dataList = new ArrayList<>();
        progressDialog = new MProgressDialog(this, true);
        adapter = new CommunityMsgNoticeAdapter(this, dataList);
        backButton = (ImageView) findViewById(R.id.id_com_message_notice_back);
        titleView = (TextView) findViewById(R.id.id_com_message_title);
        deleteButton = (Button) findViewById(R.id.id_com_message_notice_delete);
        recyclerView = (RecyclerView) findViewById(R.id.id_com_message_notice_list);
        noData = (NoMsgDataView) findViewById(R.id.id_com_message_notice_no_view);
        noData.setShowContent(3);
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new RecycleViewDivider(this,
                                                              0,
                                                              0,
                                                              this.getResources().getColor(android.R.color.transparent)));
        recyclerView.setAdapter(adapter);

        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        adapter.setButtonClickCallback(new CommunityMsgNoticeAdapter.IButtonClickCallback() {
            @Override
            public void onClick(Notification notification, CommunityMsgNoticeAdapter.Type type) {
                switch (type) {
                    case REFUSE_TO_INVITE:
                        refuseToInvite(notification);
                        break;
                    case AGREE_TO_INVITE:
                        agreeToInvite(notification);
                        break;
                }
            }
        });
        // The list stays visible until the first refresh message decides between list and empty
        // view.
        noData.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void initData() {
        netState = NetManager.getInstance(this);
        imServiceManager = ImServiceManager.getInstance(this);
        notificationManager = NotificationManager.getInstance();
        // Registers this activity so that onNotify is called when notifications change.
        notificationManager.setOnNotificationListener(this);
    }

    @Override
    protected void onResume() {
        // Reload the store for the current user first. The two messages are handled in the order
        // sent, so everything is marked read before the list is read and drawn.
        refreshNotificationManageParameter();
        handler.sendEmptyMessage(TYPE_MARK_READ);
        handler.sendEmptyMessage(TYPE_REFRESH_LAYOUT);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_com_message_notice_back:
                //返回
                finish();
                break;
            case R.id.id_com_message_notice_delete:
                showDeleteMsgDialog();
                break;
        }
    }

    private void agreeToInvite(final Notification notification) {
        // A network state of 0 is treated as offline, and no request is sent.
        if (netState.getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        } else {
            // A dialog that is already showing means a reply is still pending, so a second tap is
            // ignored. A null notification is also ignored.
            if (progressDialog != null && !progressDialog.isShowing() && notification != null) {
                String groupId = notification.getGroupId();
                progressDialog.show(R.string.geting_data);
                // Sends 1 here and 0 on refuse. Only this path also stores status 1 on the
                // notification locally.
                imServiceManager.userReplyGroup(this, 1, groupId, new ResultHandler<UplusUserReplyGroup>() {
                    @Override
                    public void onSuccess(UplusUserReplyGroup uplusUserReplyGroup) {
                        progressDialog.dismiss();
                        notification.setStatus(1);
                        NotificationManager.getInstance().updateNotificationStatus(notification);
                        //修改数据库
                    }
                    @Override
                    public void onFailure(HDError error, UplusUserReplyGroup uplusUserReplyGroup) {
                        progressDialog.dismiss();
                        new MToast(CommunityMsgNoticeActivity.this, R.string.operation_failure);
                    }
                });
            }
        }
    }

    private void refuseToInvite(Notification notification) {
        if (netState.getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        } else {
            if (progressDialog != null && !progressDialog.isShowing() && notification != null) {
                final String groupId = notification.getGroupId();
                progressDialog.show(R.string.geting_data);
                imServiceManager.userReplyGroup(this, 0, groupId, new ResultHandler<UplusUserReplyGroup>() {
                    @Override
                    public void onSuccess(UplusUserReplyGroup uplusUserReplyGroup) {
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onFailure(HDError error, UplusUserReplyGroup uplusUserReplyGroup) {
                        progressDialog.dismiss();
                        new MToast(CommunityMsgNoticeActivity.this, R.string.operation_failure);
                    }
                });
            }
        }
    }

    /**
     * 更新数据
     * */
    private void refreshNotificationManageParameter() {
        // Points the manager at the store for the signed-in user.
        if (notificationManager != null) {
            notificationManager.updateNotificationDAO(this, AccountManager.getInstance().getUserId(this));
        }
    }

    @Override
    public void onNotify(Notification notification) {
        // Reload before redrawing so the new notification appears in the list.
        refreshNotificationManageParameter();
        handler.sendEmptyMessage(TYPE_REFRESH_LAYOUT);
    }

    private void showDeleteMsgDialog() {
        AlertDialogUtil.showDialog(this, "确定要删除消息吗？", "取消", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Deletes, then redraws. An empty result switches the screen to
                                // the empty view and disables the delete button.
                                notificationManager.delete();
                                handler.sendEmptyMessage(TYPE_REFRESH_LAYOUT);
                                dialog.dismiss();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the manager from calling onNotify on this activity once it is destroyed.
        if (notificationManager != null && notificationManager.getOnNotificationListener() == this) {
            notificationManager.setOnNotificationListener(null);
        }
        // Drops queued mark-read and refresh messages so none run against this activity after it
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
