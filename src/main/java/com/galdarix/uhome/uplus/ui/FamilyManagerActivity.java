/*
 * Shows the members of the current user's home, as returned by HomeManager.getMemberListWithoutMe,
 * and lets a manager delete members or hand over the manager role before leaving, while other
 * users can leave directly. The screen is always in one of the three State modes held in mState.
 * getFamily, the back icon, the back key and a successful delete all return it to NORMAL and
 * request the list again. Each network request reports through a ResultHandler that only posts a
 * message code to handler, which then dismisses the progress dialog and updates the views or
 * adapter, or finishes. adpaterList is the shared member list: getFamily clears it, the success
 * callback replaces it and handler hands it to the adapter.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.FamilyListAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusUserListResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员Activity
 */
public class FamilyManagerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener {
    /**
     * 日志相关
     */
    private static final String TAG = "FamilyManagerActivity";

    /**
     * 主ListView
     */
    private ListView mList;
    /**
     * 主ListView的Adapter
     */
    private FamilyListAdapter mAdapter;

    /**
     * Member list shown by the adapter; getFamily clears it before each request and the success
     * callback swaps in a new list object, so the adapter only sees the fresh data when
     * MSG_GET_LIST_SUCCESS calls invalidate with it.
     */
    private List<User> adpaterList = new ArrayList<User>();

    private TextView mTitle;//标题
    /**
     * 编辑按钮
     */
    private TextView mEdit;
    /**
     * 邀请按钮
     */
    private View mAdd;
    /**
     * 退出按钮
     */
    private Button exitButton;
    /**
     * 当前用户
     */
    private User mCurrentUser;
    /**
     * 家庭管理器
     */
    private HomeManager mHM;
    /**
     * 菊花模态框
     */
    private MProgressDialog mProgressDialog;
    /**
     * 成员变化监听类
     */
    private ChangedListener mChangedListener = new ChangedListener();

    /** 界面状态 */
    public static enum State {
        /**
         * NORMAL browses and opens the remark editor, DELETE uses adapter selection to pick
         * members to remove, TRANSMIT uses the same selection to pick the new manager.
         */
        NORMAL, DELETE, TRANSMIT
    }

    /** 当前状态 */
    private State mState = State.NORMAL;

    private Context mContext;
    /**
     * 网络管理类
     */
    private NetManager nm;
    /**
     * Result codes posted by the request callbacks; each is handled in handler, and every branch
     * there dismisses the progress dialog first.
     */
    private static final int MSG_GET_LIST_SUCCESS = 0x01;
    private static final int MSG_GET_LIST_FAIL = 0x02;
    private static final int MSG_DELETE_SUCCESS = 0x03;
    private static final int MSG_DELETE_FAIL = 0x04;
    private static final int MSG_EXIT_SUCCESS = 0x05;
    private static final int MSG_EXIT_FAIL = 0x06;
    /**
     * Used by all four requests when the error is an HTTP error whose code is the string "0",
     * instead of the request-specific failure code.
     */
    private static final int MSG_NET_ERROR_TRY_AGAIN = 0x07;

    /**
     * Built with no Looper argument during activity construction, so it is bound to the looper of
     * the thread creating the activity and the UI work in handleMessage runs there, whatever
     * thread a callback uses.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取列表成功
                case MSG_GET_LIST_SUCCESS:
                    mProgressDialog.dismiss();
                    showEditrView(true);
                    // adpaterList here is the list object assigned in the getFamily success
                    // callback, not necessarily the one the adapter was built with.
                    mAdapter.invalidate(adpaterList);
                    break;
                // 获取列表失败
                case MSG_GET_LIST_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(FamilyManagerActivity.this, R.string.get_member_toast);
                    break;
                // 删除成功
                case MSG_DELETE_SUCCESS:
                    // The mode and adapter are reset here, and the list is fetched again in
                    // this branch.
                    mProgressDialog.dismiss();
                    mState = State.NORMAL;
                    mAdapter.reload(mState);
                    getFamily();
                    break;
                // 删除失败
                case MSG_DELETE_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(FamilyManagerActivity.this, R.string.delete_fail_toast);
                    break;
                // 退出成功
                case MSG_EXIT_SUCCESS:
                    mProgressDialog.dismiss();
                    // Finishing only after the server confirms the exit; on failure the activity
                    // stays and a toast explains why.
                    finish();
                    break;
                // 退出失败
                case MSG_EXIT_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(FamilyManagerActivity.this, R.string.exit_fail_toast);
                    break;
                case MSG_NET_ERROR_TRY_AGAIN:
                    mProgressDialog.dismiss();
                    new MToast(FamilyManagerActivity.this, R.string.network_server_error);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private ImageView backIcon;
    private UplusApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The application context is cast to the hosting framework's application class and
        // unwrapped to UplusApplication, which tracks this activity until onDestroy removes it.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        setContentView(R.layout.family_manager_activity);
        // 创建模态框
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog routes to onCancel, which cancels outstanding HTTP
        // requests for this activity.
        mProgressDialog.setOnCancelListener(this);
        // 初始化NetManager
        nm = NetManager.getInstance(this);
        mEdit = (TextView) findViewById(R.id.edit);
        mEdit.setOnClickListener(this);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        mAdd = findViewById(R.id.add_user);
        mAdd.setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.exit_btn);
        exitButton.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_msg);
        // 获取当前用户信息
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        // 非管理员隐藏编辑和邀请按钮
        if (!mCurrentUser.isManager()) {
            mEdit.setVisibility(View.GONE);
            mAdd.setVisibility(View.GONE);
        }
        // 从当前Home中获取家庭管理器
        mHM = mCurrentUser.getHomeManager();

        // All three actions are handled the same way by ChangedListener: reload the current user
        // and fetch the list again.
        IntentFilter filter = new IntentFilter("com.galdarix.uhome.uplus.manager_changed");
        filter.addAction("com.galdarix.uhome.uplus.member_list_changed");
        filter.addAction("com.galdarix.uhome.uplus.home_changed");
        // 成员变化监听
        registerReceiver(mChangedListener, filter);

        // initList must run after mHM and mProgressDialog are set, because it calls getFamily,
        // which uses both.
        initList();
    }

    /**
     * 初始化ListView
     */
    private void initList() {
        mList = (ListView) findViewById(R.id.falimy_list);
        mList.setOnItemClickListener(this);
        // getFamily starts an asynchronous request and returns the just-cleared list, so the
        // adapter starts empty; mState is still NORMAL here, so getFamily does not touch mAdapter
        // before it is assigned.
        mAdapter = new FamilyListAdapter(this, getFamily());
        mList.setAdapter(mAdapter);
        mList.setCacheColorHint(0);
    }

    /**
     * 编辑输入框 标题显示内容
     * @param isShow true：正常状态下显示界面，false：编辑状态下显示界面
     */
    private void showEditrView(boolean isShow) {
        // isShow true gives the NORMAL layout; false gives the layout for the current edit mode,
        // so mState must be set before calling with false.
        boolean isManager = mCurrentUser.isManager();
        if (isShow) {
            mEdit.setText(R.string.edit);
            mTitle.setText(R.string.manager_text);
            // The exit button shows only if at least one member has a status other than 2; an
            // empty list counts as all invited, so e.g. statuses [] or [2,2] hide it and [2,1]
            // shows it.
            if (!isAllMemerInvited()) {
                exitButton.setVisibility(View.VISIBLE);
            } else {
                exitButton.setVisibility(View.GONE);
            }
            if (isManager) {
                mAdd.setVisibility(View.VISIBLE);
                // Example: a manager with members of status [2,2] sees the invite button but no
                // edit button, since nobody can be selected for deletion.
                if ((adpaterList.size() == 0) || isAllMemerInvited() ) {
                    mEdit.setVisibility(View.GONE);
                } else {
                    mEdit.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mAdd.setVisibility(View.GONE);
            // In DELETE the edit button becomes the delete action and exit is hidden; in TRANSMIT
            // the exit button becomes the confirm action and editing is hidden.
            if (mState == State.DELETE) {
                mEdit.setText(R.string.delete);
                exitButton.setVisibility(View.GONE);
            } else if (mState == State.TRANSMIT) {
                mTitle.setText(R.string.manager_transmit);
                exitButton.setText(R.string.exit_confirm);
                mEdit.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 删除成员请求
     */
    private void deleteMember() {
        mProgressDialog.show(R.string.please_wait);

        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                Log.d(TAG, "deleteMember.onSuccess");
                handler.sendEmptyMessage(MSG_DELETE_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "deleteMember.onFailure error=" + error);
                // An HTTP error with code "0" is reported as a network or server problem; any
                // other error shows the delete-specific failure toast.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_DELETE_FAIL);
                }
            }
        };
        // Sends whatever members the adapter currently has selected; onClick checks that this
        // selection is not empty before the confirm dialog can call this.
        mHM.deleteMemeberList(mAdapter.getDeleteList(), mRH);
    }

    /**
     * 退出家庭请求
     */
    private void eixtFromFamily() {
        mProgressDialog.show(R.string.please_wait);

        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult result) {
                Log.d(TAG, "eixtFromFamily.onSuccess");
                // The exit message is posted before the local message records for the home are
                // deleted; the home id is read again from UserManager rather than taken from
                // mCurrentUser.
                handler.sendEmptyMessage(MSG_EXIT_SUCCESS);
                long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
                //删除数据库中的消息记录
                IMManager im = IMFactory.produce(mContext, IMFactory.getProtocol());
                im.deleteMessageByHomeId(String.valueOf(homeId), true);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "eixtFromFamily.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_EXIT_FAIL);
                }
            }
        };
        mCurrentUser.exitFromHome(this, mRH);
    }

    /**
     * 管理员转移给其他用户，并退出家庭请求
     * @param newMaterId 转移给用户的ID值
     */
    private void eixtFromFamilyMaster(String newMaterId) {
        mProgressDialog.show(R.string.please_wait);

        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {

            @Override
            public void onSuccess(UplusResult result) {
                Log.d(TAG, "eixtFromFamilyMaster.onSuccess");
                handler.sendEmptyMessage(MSG_EXIT_SUCCESS);
                long homeId = UserManager.getInstance(mContext).getCurrentUser().getHomeId();
                //删除数据库中的消息记录
                IMManager im = IMFactory.produce(mContext, IMFactory.getProtocol());
                im.deleteMessageByHomeId(String.valueOf(homeId), true);
            }

            @Override
            public void onFailure(HDError error, UplusResult result) {
                Log.d(TAG, "eixtFromFamilyMaster.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_EXIT_FAIL);
                }
            }
        };
        // Sends the home id, the current user's id and the chosen successor's id; success and
        // failure are handled like a plain exit.
        mCurrentUser.masterExitHome(this, mCurrentUser.getHomeId(), mCurrentUser.getId(), newMaterId, mRH);
    }

    /**
     * 获取家庭成员列表
     */
    private List<User> getFamily() {
        // Leaving an edit mode here keeps the adapter's mode in step with mState, so a refresh
        // triggered by a broadcast or a returned activity also ends selection.
        if (mState != State.NORMAL) {
            mState = State.NORMAL;
            // 恢复初始状态
            mAdapter.reload(mState);
        }
        mProgressDialog.show(R.string.please_wait);

        adpaterList.clear();
        ResultHandler<UplusUserListResult> mRH = new ResultHandler<UplusUserListResult>() {
            @Override
            public void onSuccess(UplusUserListResult result) {
                // Replaces the list reference instead of filling the old one, then removes at most
                // the first member whose id equals "MS_ROBOT" ignoring case; the logged size comes
                // from the raw result, so it still counts that entry.
                adpaterList = User.fromMembers(result.getUsers());
                for(int i = 0; i < adpaterList.size(); i++){
                    User member = adpaterList.get(i);
                    if(member.getId().equalsIgnoreCase("MS_ROBOT")){ //删除家人列表中的“MS_ROBOT”robot：小冰。
                        Log.d(TAG, "remove xiaoBing from list");
                        adpaterList.remove(i);
                        break;
                    }
                }
                Log.d(TAG, "getFamily.onSuccess listsize=" + result.getUsers().size());
                handler.sendEmptyMessage(MSG_GET_LIST_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusUserListResult result) {
                Log.d(TAG, "getFamily.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    handler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    handler.sendEmptyMessage(MSG_GET_LIST_FAIL);
                }
            }
        };
        mHM.getMemberListWithoutMe(mRH);
        // Always returns before the request completes, so callers get the cleared list, not the
        // fetched members.
        return adpaterList;
    }

    /**
     * ListView的Item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        User fp = (User) mAdapter.getItem(position);
        if (mState == State.NORMAL) { // 在正常状态下时
            // Status 2 members are invited but not yet joined, so in NORMAL mode tapping them does
            // nothing.
            if (fp.getStatus() == 2) { // 被邀请，不操作
                return;
            }
            // 跳转到编辑界面
            Intent intent = new Intent(this, EditNicknameActivity.class);
            intent.putExtra("SetTitle", R.string.edit_remark);
            intent.putExtra("UserId", fp.getId());
            intent.putExtra("UserRemark", fp.getNoteName());
            // Request code 2006 is matched in onActivityResult, which refetches the list when the
            // editor returns RESULT_OK.
            startActivityForResult(intent, 2006);
        } else { // 编辑状态
            // In DELETE and TRANSMIT a tap toggles the row's selection in the adapter, which
            // getDeleteList later reads.
            mAdapter.togglePosition(position);
        }
    }

    /**
     * 删除提示框
     */
    private void showDeleteAlert() {
        // Only the left button is handled; the right button, labelled cancel below, starts no
        // request.
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn: // 删除
                        deleteMember();
                        break;
                }
            }
        });
        dialog.show();
        // The texts are set after show, which implies the title, message and button views are only
        // available once the dialog is shown.
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.delete_member_alert);
        dialog.getLeftButton().setText(R.string.ok);
        dialog.getRightButton().setText(R.string.cancel);
    }

    /**
     * 退出提示框
     */
    private void showExitAlert() {
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {

            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn: // 退出
                        eixtFromFamily();
                        break;
                }
            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.exit_family_alert);
        dialog.getLeftButton().setText(R.string.ok);
        dialog.getRightButton().setText(R.string.cancel);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                // TRANSMIT first restores the exit button text changed by showEditrView; because
                // mState is set to NORMAL before getFamily, the adapter is reset by the explicit
                // reload call that follows.
                if (mState == State.NORMAL) {
                    finish();
                } else if (mState == State.TRANSMIT) {
                    exitButton.setText(R.string.exit_family);
                    mState = State.NORMAL;
                    getFamily();
                    mAdapter.reload(mState);
                } else {
                    mState = State.NORMAL;
                    getFamily();
                    mAdapter.reload(mState);
                }
                break;
            case R.id.edit:
                if (mState == State.NORMAL) {
                    // 进入编辑模式
                    mState = State.DELETE;
                    mAdapter.cleanAllInvited();
                    showEditrView(false);
                    mAdapter.reload(mState);
                } else if (mState == State.DELETE) {
                    // 点击删除按钮流程
                    if (nm.getNetworkState() == 0) {
                        new MToast(this, R.string.network_none);
                        return;
                    }
                    if (mAdapter.getDeleteList().size() == 0) {
                        new MToast(this, R.string.select_none_toast);
                        return;
                    }
                    showDeleteAlert();
                }
                break;
            case R.id.add_user:
                // 进入邀请成员流程
                Intent intent = new Intent(this, SearchInputActivity.class);
                // Request code 2005 makes onActivityResult refetch the list after a successful
                // invite.
                startActivityForResult(intent, 2005);
                break;
            case R.id.exit_btn:
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                    return;
                }
                // A non-manager leaves after confirming; a manager must first switch to TRANSMIT
                // and choose a successor, and the same exit button then confirms the handover.
                if (mState == State.NORMAL) {
                    if (!mCurrentUser.isManager()) {
                        showExitAlert();
                    } else {
                        // 进入管理员转让流程
                        mState = State.TRANSMIT;
                        mAdapter.cleanAllInvited();
                        showEditrView(false);
                        mAdapter.reload(mState);
                    }
                } else if (mState == State.TRANSMIT) {
                    if (mAdapter.getDeleteList().size() == 0) {
                        // 未选择任何用户
                        new MToast(this, R.string.select_manager_toast);
                    } else {
                        // 执行用户转移流程
                        User fp = mAdapter.getDeleteList().get(0);
                        eixtFromFamilyMaster(fp.getId());
                    }
                }
                break;
        }
    }

    /**
     * Returns true unless some member has a status other than 2, so an empty list yields true;
     * showEditrView uses this to hide the exit and edit buttons.
     */
    private boolean isAllMemerInvited() {
        boolean ret = true;
        for (int i = 0; i < adpaterList.size(); i++) {
            if (adpaterList.get(i).getStatus() != 2) {
                ret = false;
                break;
            }
        }
        return ret;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Handling the back key on ACTION_UP and returning true takes over the default back
        // handling; it matches the back icon branch in onClick, leaving an edit mode instead of
        // finishing.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (mState == State.NORMAL) {
                finish();
            } else {
                if (mState == State.TRANSMIT) {
                    exitButton.setText(R.string.exit_family);
                }
                mState = State.NORMAL;
                getFamily();
                mAdapter.reload(mState);
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, or another request code, leaves the list unchanged.
        if (RESULT_OK == resultCode) {
            Log.d(TAG, "getResult requestCode=" + requestCode);
            switch (requestCode) {
                case 2005:
                case 2006:
                    getFamily();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // 刷新列表
        mAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mChangedListener != null) {
            // The receiver is registered unconditionally in onCreate, so this unregister pairs
            // with that registration.
            unregisterReceiver(mChangedListener);
        }
        app.removeActivity(this);
        super.onDestroy();
    }

    /**
     * 成员、管理员及家庭变化监听
     */
    private class ChangedListener extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
            String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);
            if (action != null) {
                if (action.equals("com.galdarix.uhome.uplus.member_list_changed") || action.equals("com.galdarix.uhome.uplus.manager_changed") || action.equals("com.galdarix.uhome.uplus.home_changed")) {
                    // The current user is read again before refetching, so later checks such as
                    // isManager use the updated record after a manager or home change.
                    mCurrentUser = UserManager.getInstance(FamilyManagerActivity.this).getCurrentUser();
                    getFamily();
                }
            }
        }
    }

    /**
     * 模态框取消时取消网络请求
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the dialog stops the pending request, so no result message is posted for it
        // and the screen keeps its current state.
        HttpRequestManager.cancelRequest(this);
    }
}
