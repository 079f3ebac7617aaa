/*
 * Lists the group notifications kept by the IM NotificationManager and lets the user act on each
 * one: apply to join with a reason, accept an invitation, or go to the group. onResume and
 * onNotify first reload the manager's store for the current user and then post messages to
 * handler, which copies the manager's list, sorted, into the list bound to the adapter. The
 * adapter's button callback routes each Type to a request through ImServiceManager, and the
 * success paths end in jumpToChat. jumpToChat refreshes the group through IMGroupManager and
 * dismisses the shared progress dialog. That dialog is also the in-flight guard, and cancelling it
 * cancels this activity's HTTP requests.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.UplusUserReplyGroup;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.adapter.GroupNotificationAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupNotificationActivity extends Activity implements
        DialogInterface.OnCancelListener, View.OnClickListener, OnNotificationListener, TextErrEditText.OnTextErrlistener {
    private static final String TAG = GroupNotificationActivity.class.getSimpleName();
    private ImageView backIcon;
    private ListView lvNotification;

    private Context mContext;
    private ImServiceManager mImServiceManager;
    private MProgressDialog mProgressDialog;
    private GroupNotificationAdapter mGroupNotificationAdapter;
    private NetManager nm;
    private NotificationManager mNotificationManager;
    /**
     * This is the list object handed to the adapter, so handler clears and refills it in place.
     */
    private List<Notification> notificationList = new ArrayList<Notification>();

    /**
     * Written by initIsInGroup and by its asynchronous callbacks.
     */
    private boolean isInGroup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_group_notification);
        initView();
        initData();
    }

    private void initView() {
        mProgressDialog = new MProgressDialog(mContext);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        lvNotification = (ListView) findViewById(R.id.lv);
        // Cancelling the progress dialog calls onCancel, which cancels this activity's pending
        // requests.
        mProgressDialog.setOnCancelListener(this);
        backIcon.setOnClickListener(this);

        mGroupNotificationAdapter = new GroupNotificationAdapter(mContext, notificationList);
        lvNotification.setAdapter(mGroupNotificationAdapter);
        // The adapter reports which button was pressed on which notification. The Type decides
        // which request path runs.
        mGroupNotificationAdapter.setButtonClickCallback(new GroupNotificationAdapter.IButtonClickCallback() {
            @Override
            public void onClick(Notification notification, GroupNotificationAdapter.Type type) {
                switch (type){
                    case APPLY_TO_JOIN: //申请加入
                        // This only opens the reason dialog. The join request is sent from that
                        // dialog's OK button.
                        applyToJoin(notification);
                        break;
                    case AGREE_TO_INVITE: //同意邀请
                        agreeToInvite(notification);
                        break;
                    case JOINED:  //进入群聊
                        // The chat is opened by initIsInGroup once the group lookup reports back.
                        initIsInGroup(notification);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        nm = NetManager.getInstance(mContext);
        mImServiceManager = ImServiceManager.getInstance(mContext);
        mNotificationManager = NotificationManager.getInstance();
        // The manager holds a single listener, which onDestroy reads back. It clears it only if it
        // is still this activity, so a registration made by a newer screen is kept.
        mNotificationManager.setOnNotificationListener(this);
    }

    /**
     * The handler is created during construction on the main thread, so list and adapter updates
     * run on that thread's looper.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(mNotificationManager!=null) {
                switch (msg.what) {
                    // Only the refresh code does work here. TYPE_MARK_READ reaches the default
                    // branch.
                    case TYPE_REFRESH_LAYOUT: {
                        List<Notification> notificationListRead = mNotificationManager.getNotificationList();
                        // A null or empty list from the manager leaves the rows already shown in
                        // place.
                        if (notificationListRead != null && !notificationListRead.isEmpty()) {
                            notificationList.clear();
                            // This sorts the list returned by the manager in place, by
                            // Notification's natural ordering, before copying it.
                            Collections.sort(notificationListRead);
                            notificationList.addAll(notificationListRead);
                            mGroupNotificationAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onResume() {
        // The store is reloaded before the messages are posted. The messages are handled after
        // onResume returns, so handler reads the reloaded data.
        refreshNotificationManageParameter();
        handler.sendEmptyMessage(TYPE_MARK_READ);
        handler.sendEmptyMessage(TYPE_REFRESH_LAYOUT);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void refreshNotificationManageParameter() {
        if(mNotificationManager!=null){
            // Reloads the notification store for the user id that AccountManager currently
            // reports.
            mNotificationManager.updateNotificationDAO(mContext, AccountManager.getInstance().getUserId(mContext));
        }
    }


    /**
     * These are the what-codes posted to handler.
     */
    private static final int TYPE_MARK_READ = 0;
    private static final int TYPE_REFRESH_LAYOUT = 1;

    private void applyToJoin(Notification notification) {
        showApplyToJoinDialog(notification);
    }

    private void agreeToInvite(final Notification notification) {
        // A network state of 0 stops the request and shows the no-network toast.
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        } else {
            if(mProgressDialog!=null) {
                // A dialog that is already showing means a request is in flight, so this tap does
                // nothing.
                if (!mProgressDialog.isShowing()) {
                    if(notification != null){
                        final String groupId = notification.getGroupId();
                        mProgressDialog.show(R.string.geting_data);
                        mImServiceManager.userReplyGroup(mContext, 1, groupId, new ResultHandler<UplusUserReplyGroup>() {
                            @Override
                            public void onSuccess(UplusUserReplyGroup response) {
                                // The status is changed only on this local object. The progress
                                // dialog stays up until jumpToChat's group refresh answers.
                                notification.setStatus(1);
                                jumpToChat(notification);
                            }
                            @Override
                            public void onFailure(HDError error,
                                                  UplusUserReplyGroup response) {
                                // After a failure the dialog is closed here, because jumpToChat is
                                // not reached.
                                mProgressDialog.dismiss();
                                new MToast(mContext, R.string.operation_failure);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Refreshes the group through IMGroupManager. The only thing the handler does is dismiss the
     * shared progress dialog, which the callers leave showing until then.
     */
    private void jumpToChat(Notification notification) {
        if(notification != null){
        	IMGroupManager.OnGroupDetailsRequestHandler handler = new IMGroupManager.OnGroupDetailsRequestHandler() {
				
				@Override
				public void onRequest(HDGroupDetails groupDetail) {
					mProgressDialog.dismiss();
				}
			};
			IMGroupManager.getInstance(mContext).refreshGroup(notification.getGroupId(), handler);
        }
    }
    
    
    private void showApplyToJoinDialog(final Notification notification) {
        if (nm.getNetworkState() == 0) {
            new MToast(mContext, R.string.network_none);
        } else {
            if(notification != null){
                // Every view used below is looked up inside this dialog's layout, not the
                // activity's.
                final MAlertDialogSelect mAlertDialogSelect = new MAlertDialogSelect(mContext, 3);
                final ImageView icon = (ImageView) mAlertDialogSelect.findViewById(R.id.group_request_icon);
                TextView name = (TextView) mAlertDialogSelect.findViewById(R.id.group_request_name);
                final TextErrEditText mGroupRequestCause = (TextErrEditText)mAlertDialogSelect.findViewById(R.id.group_request_value);
                TextView cancel = (TextView) mAlertDialogSelect.findViewById(R.id.group_request_cancel);
                final TextView ok = (TextView) mAlertDialogSelect.findViewById(R.id.group_request_ok);
                // The group icon loads asynchronously, and the default drawable is shown until it
                // arrives or if it fails.
                ImageLoader.getInstance().displayImage(notification.getGroupIcon(),icon,
                        ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
                icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                name.setText(notification.getGroupName());
                // OK starts as the watcher below leaves it for an empty reason.
                ok.setTextColor(getResources().getColor(R.color.light_gray));
                ok.setEnabled(false);
                mGroupRequestCause.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // The text is trimmed only for this check. A reason of "  " keeps OK
                        // disabled, while " hi " enables it, and the request still sends the
                        // untrimmed text.
                        if(!TextUtils.isEmpty(s.toString().trim())){
                            ok.setTextColor(getResources().getColor(R.color.light_blue));
                            ok.setEnabled(true);

                        }else{
                            ok.setTextColor(getResources().getColor(R.color.light_gray));
                            ok.setEnabled(false);
                        }
                    }
                });
                // Input errors from the reason field come back through onTextErr.
                mGroupRequestCause.setOnTextErrlistener(this);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mAlertDialogSelect.cancel();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mProgressDialog!=null) {
                            // The shared progress dialog blocks a second submit while the first is
                            // still pending.
                            if (!mProgressDialog.isShowing()) {
                                final String groupId = notification.getGroupId();
                                mProgressDialog.show(R.string.geting_data);
                                mImServiceManager.applyForJoinGroup(
                                            mContext,mGroupRequestCause.getText().toString(),groupId,
                                            new ResultHandler<UplusApplyForJoinGroup>() {
                                    @Override
                                    public void onSuccess(UplusApplyForJoinGroup response) {
                                        mProgressDialog.dismiss();
                                        // On success the reason dialog is closed whatever the
                                        // status. Only status 0 goes on to jumpToChat, which
                                        // dismisses the progress dialog again when the refresh
                                        // answers.
                                        mAlertDialogSelect.cancel();
                                        if (response.getHdApplyForJoinGroup().getStatus() == 0) { //0:申请加入群组成功，1:申请入群后，群需要审核
                                            jumpToChat(notification);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HDError error,
                                                          UplusApplyForJoinGroup response) {
                                        mProgressDialog.dismiss();
                                        // On failure both dialogs close and the typed reason is
                                        // lost.
                                        mAlertDialogSelect.cancel();
                                        new MToast(mContext, R.string.operation_failure);
                                    }
                                });
                            }
                        }
                    }
                });
                mAlertDialogSelect.show();
            }
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Passes this activity to HttpRequestManager.cancelRequest so that the pending group
        // request can be dropped.
        HttpRequestManager.cancelRequest(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onTextErr(int errType) {
        // Error type 1 shows the input-too-long message and type 2 the invalid-input message. Any
        // other type is ignored.
        switch (errType) {
            case 1:
                new MToast(this,R.string.input_too_long);
                break;
            case 2:
                new MToast(this,R.string.input_undue);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the field as it stands once getGroupDetails returns. The field is reset on each
     * call, and the callbacks below set it to true and open the chat.
     */
    boolean initIsInGroup(final Notification notification) {
        isInGroup = false;
        ImServiceManager.getInstance(this).getGroupDetails(this, notification.getGroupId(), new ResultHandler<UplusGroupDetails>() {

            @Override
            public void onSuccess(UplusGroupDetails response) {
                //0,普通群；1,固定群（业务群）
                if (response.getHdGroupDetails().getGroupInfo().getType() == 1) {
                    isInGroup = true;
                    jumpToChat(notification);
                }

            }

            @Override
            public void onFailure(HDError error, UplusGroupDetails response) {
                // A failed lookup is handled like a type 1 group: the flag is set and jumpToChat
                // runs.
                isInGroup = true;
                jumpToChat(notification);
            }

        });
        return isInGroup;
    }

    @Override
    public void onNotify(Notification notification) {
        // Follows the same order as onResume, so a new notification reloads the store before the
        // list is rebuilt.
        refreshNotificationManageParameter();
        handler.sendEmptyMessage(TYPE_MARK_READ);
        handler.sendEmptyMessage(TYPE_REFRESH_LAYOUT);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued refresh messages so the handler does not update the adapter after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        // The listener is cleared only if this activity is still the registered one.
        if (mNotificationManager.getOnNotificationListener() == this) {
            mNotificationManager.setOnNotificationListener(null);
        }
    }
}
