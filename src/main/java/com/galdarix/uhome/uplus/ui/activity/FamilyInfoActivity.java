/*
 * Shows the members of one family in a grid and lets the user manage them. A manager can add
 * members, rename entries, rename the family, and switch into a delete mode to remove a selected
 * member. Any other member can leave the family. Member lists and delete results come back on
 * network callbacks and are posted to mHandler, which rebuilds the shared adpaterList and redraws
 * the grid on the main thread. Before a delete or an exit, the family's shared devices are queried
 * so the user can be warned about losing control of devices. The list is refetched after
 * broadcasts, IM family events, and successful results from child screens.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceShareManager;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceItem;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceRes;
import com.galdarix.uhome.uplus.business.family.FamilyMemberListResult;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMGetuiManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.ui.adapter.ChatGridAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 家庭信息页面：显示家庭成员，管理员可添加、删除成员及修改家庭名称，普通成员可退出家庭
 */
public class FamilyInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        DialogInterface.OnCancelListener, IMManager.OnMsgReceiver {
    private static final String TAG = "FamilyInfoActivity";

    /**
     * Return code that a shared-device query response must carry before its device list is
     * examined; any other code is shown to the user as a delete or exit failure.
     */
    private static final String HTTP_OPERATION_SUCCESS = "00000";

    private static final int MSG_UPDATE_DEVICE_LIST = 0x01;
    private static final int MSG_GET_DEVICE_LIST_FAIL = 0x02;
    /**
     * Values of msg.what posted to mHandler, so that results from network callbacks are applied on
     * the thread that created the handler.
     */
    private static final int MSG_GET_MEMBERLIST_SUCCESS = 0x03;
    private static final int MSG_GET_MEMBERLIST_FAIL = 0x04;
    private static final int MSG_DELETE_MENBER_SUCCESS = 0x05;
    private static final int MSG_DELETE_MENBER_FAIL = 0x06;
    protected static final int REQUEST_DEVICE_UNBIND = 100;

    private ImageView backIcon;
    private GridView gridView;
    private View vAction;
    private View vDelete; // 删除聊天记录用的View
    private View vDeviceList; // 查看设备列表用的View
    private View vExit; // 退出家庭用的View
    private ChatGridAdapter mAdapter;
    /**
     * Backing list handed to mAdapter once in onCreate. It is cleared, refilled and padded with
     * placeholder tiles in place, then notifyDataSetChanged is called, so this same instance has
     * to stay bound to the adapter.
     */
    private List<User> adpaterList = new ArrayList<User>();

    private View vUpdate; // 修改家庭名称
    private MProgressDialog mProgressDialog;
    private TextView mDelete; // 删除一个

    private String familyId;
    private NetManager nm;
    /**
     * Stays false when HomeManager has no family for familyId, and the page then behaves as it
     * does for an ordinary member.
     */
    private boolean mIsManager;
    private MyFamily currFamilyInfo;
    private HomeManager mHM;
    private DeviceShareManager mDSM;
    private User mCurrentUser;
    private ChangedListener mChangedListener = new ChangedListener();
    /**
     * Size of the member list from the last fetch that returned one. The delete tile is offered
     * only when this is greater than 1.
     */
    private int vCounts = 0;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.family_info_activity);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        // The current user's id is compared with the owners of shared devices and with the member
        // ids carried by broadcasts.
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();

        mHM = HomeManager.getInstance(mContext);
        // Every request on this page is keyed by this extra. refreshMemberList and the removal
        // alert call equals on it, so it has to be non-null for those paths.
        familyId = getIntent().getStringExtra("familyId");
        currFamilyInfo = mHM.getFamilyById(familyId);
        if(currFamilyInfo != null) {
            mIsManager = currFamilyInfo.isManager();
        }
        mDSM = DeviceShareManager.getInstance(mContext);

        // Must run before setAdapter below, because gridView and the other views are only looked
        // up inside init.
        init();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.familyMemberAdd");
        filter.addAction("com.galdarix.uhome.uplus.familyMemberNameChanged");
        filter.addAction("com.galdarix.uhome.uplus.familyMemberDelete");
        filter.addAction("com.galdarix.uhome.uplus.familyMemberExit");
        // From API 33 on, the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions use the plain overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mChangedListener, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mChangedListener, filter);
        }

        // Created before getFamily, which shows it. Cancelling the dialog calls onCancel, which
        // cancels HTTP requests tagged with this activity.
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        mAdapter = new ChatGridAdapter(this, adpaterList);
        gridView.setAdapter(mAdapter);
        // Initial load; the result arrives as MSG_GET_MEMBERLIST_SUCCESS or
        // MSG_GET_MEMBERLIST_FAIL.
        getFamily();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is registered as the IM message receiver while it is resumed and removed
        // in onPause, so IM-driven refreshes only happen while the page is in the foreground.
        IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
        im.setOnMsgReceiver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
        im.removeMessageReceiver();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iocn:
                // A viewState of 0 is normal mode and 1 is delete mode. In delete mode the back
                // icon clears the selection, returns to normal mode and refetches the list instead
                // of closing the page; the back key does the same in dispatchKeyEvent.
                if (mAdapter.viewState == 0) {
                    finish();
                } else {
                    mAdapter.cleanDeleteList();
                    toggleView(true);
                    getFamily();
                }
                break;

            case R.id.rel_info_delete:
                Analytics.onEvent(this, "1002003007");
                // 点击删除聊天记录
                MAlertDialog dialog = new MAlertDialog(mContext,
                        2, listener);
                dialog.show();
                dialog.getTitle().setText(R.string.alert_title);
                dialog.getMsg().setText(R.string.qdscltjl);
                dialog.getLeftButton().setText(R.string.cancel);
                dialog.getRightButton().setText(R.string.ok);
                break;

            case R.id.rel_info_devicelist:
                // 点击家庭设备列表
                Intent intent1 = new Intent(mContext, UPlusMainActivity.class);
                // Opens the main activity on tab index 1.
                intent1.putExtra("intent_tab_index", 1);
                startActivity(intent1);
                break;

            case R.id.rel_info_exit:
                // Only non-managers can leave. For a manager the tap does nothing, and
                // handleMessage also hides this row for managers.
                if (!mIsManager) {
                    isOthersHasDevShare();
                }
                break;

            case R.id.delete:
                // A network state of 0 is treated as offline: the no-network toast is shown and no
                // request is sent.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                    break;
                }

                // At least one member must be selected. Further down, only the first entry of the
                // delete list is checked and deleted.
                if (mAdapter.getDeleteList().size() == 0) {
                    new MToast(this, R.string.select_none_toast);
                    break;
                }

                // Queries shared devices first; the actual delete happens in deleteMember, either
                // directly or after the warning dialog.
                isHasDevShare();
                break;

            case R.id.rel_family_name: // 点击家庭名称
                // The rename screen is started without a request code. The new name reaches this
                // page only through the name-changed broadcast or an IM event.
                Intent intent = new Intent(this, EditFamilyNameActivity.class);
                intent.putExtra("familyId", familyId);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * 其他成员还有共享给自己的设备时，弹框确认是否退出家庭
     */
    private void showDialog2() {
        // Confirmation shown before leaving when other members still share devices with the
        // current user. The right button leaves the family through listener1; the left button only
        // records the choice.
        MAlertDialog dialog1 = new MAlertDialog(mContext, 2,
                listener1);
        dialog1.show();
        dialog1.getMsg().setText(R.string.exit_family_text);
        dialog1.getLeftButton().setText(R.string.no);
        dialog1.getRightButton().setText(R.string.yes);
    }

    /**
     * 直接处理退出事件，弹框
     */
    private MAlertDialog.DialogClickListener listener1 = new MAlertDialog.DialogClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_btn:
                    // The analytics index records the choice: 0 means the user kept their
                    // membership and 1 means they confirmed leaving.
                    AnalyticsV200.onClick(FamilyInfoActivity.this,
                            FamilyInfoActivity.class, 0);
                    break;

                case R.id.right_btn:
                    eixtFromFamily();
                    AnalyticsV200.onClick(FamilyInfoActivity.this,
                            FamilyInfoActivity.class, 1);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 普通成员主动退出家庭分享
     */
    private void isOthersHasDevShare() {
        // The progress dialog is dismissed in both onNext and onError, so it never stays up after
        // the query ends.
        mProgressDialog.show(R.string.please_wait);
        // Queries every shared device in the family and counts those whose owner is not the
        // current user. For example, 3 devices of which 2 belong to other members gives a count of
        // 2, so the confirmation dialog is shown. A count of 0 leaves the family at once with no
        // prompt.
        mDSM.adminOrMemberQueryAllDevice(familyId).subscribe(new Subscriber<QueryShareDeviceRes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mProgressDialog.dismiss();
                // A failed query reuses the delete-failure message, so the user sees the same
                // toast as for a failed member delete.
                mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
            }

            @Override
            public void onNext(QueryShareDeviceRes queryShareDeviceRes) {
                mProgressDialog.dismiss();
                if (queryShareDeviceRes.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                    int count = 0;
                    if (queryShareDeviceRes != null) {
                        List<QueryShareDeviceItem> shareDevs = queryShareDeviceRes.shareDevs;
                        if (shareDevs != null) {
                            for (QueryShareDeviceItem tmpDev : shareDevs) {
                                String userId = tmpDev.devOwner.getUserId();
                                // Devices owned by the current user are not counted, since leaving
                                // does not remove control over them.
                                if (!userId.equals(mCurrentUser.getId())) {
                                    count++;
                                }
                            }
                        }
                    }

                    if (count > 0) {
                        showDialog2();
                    } else {
                        eixtFromFamily();
                    }
                } else {
                    // 退出家庭失败对话框
                    mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
                }
            }
        });
    }

    /**
     * 检查待删除成员是否有共享设备
     */
    private void isHasDevShare() {
        // Counts the family's shared devices owned by the first selected member. If that member
        // owns one device, the count is 1 and showAlert asks for confirmation; with none,
        // deleteMember runs straight away.
        mProgressDialog.show(R.string.please_wait);
        mDSM.adminOrMemberQueryAllDevice(familyId).subscribe(new Subscriber<QueryShareDeviceRes>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The progress dialog is not dismissed here; the MSG_DELETE_MENBER_FAIL branch of
                // mHandler dismisses it.
                mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
            }

            @Override
            public void onNext(QueryShareDeviceRes queryShareDeviceRes) {
                mProgressDialog.dismiss();
                if (queryShareDeviceRes.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                    int count = 0;
                    if (queryShareDeviceRes != null) {
                        List<QueryShareDeviceItem> shareDevs = queryShareDeviceRes.shareDevs;
                        if (shareDevs != null) {
                            for (QueryShareDeviceItem tmpDev : shareDevs) {
                                String userId = tmpDev.devOwner.getUserId();
                                // Only the first selected member is compared, matching
                                // deleteMember, which also deletes only get(0).
                                if (userId.equals(mAdapter.getDeleteList().get(0).getId())) {
                                    count++;
                                }
                            }
                        }
                    }

                    if (count > 0) {
                        showAlert();
                    } else {
                        // 删除成员
                        deleteMember();
                    }
                } else {
                    // 删除成员失败对话框
                    mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
                }
            }
        });
    }

    /**
     * 弹出 您的家人还拥有部分设备控制权 ，是否删除的弹框
     */
    private void showAlert() {
        // In this dialog the left button deletes and the right button does nothing. The button
        // texts set below are yes on the left and no on the right, the reverse of showDialog2.
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        deleteMember();
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();
        String name = mAdapter.getDeleteList().get(0).getName();
        // Falls back to the mobile number only when the name is null; an empty name is shown as it
        // is.
        if (name == null) {
            name = mAdapter.getDeleteList().get(0).getMobile();
        }
        dialog.getMsg().setText("删除" + name + "后，将失去对该用户所有设备的控制权，是否继续");
        dialog.getLeftButton().setText(R.string.yes);
        dialog.getRightButton().setText(R.string.no);
    }

    /**
     * 物理返回键的动作
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;
        // Only the release of the back key is intercepted. The key press still goes to the default
        // dispatch, but because the release never reaches it, the default back handling does not
        // run, and the release behaves like the back icon.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP) {
            if (mAdapter.viewState == 0) {
                finish();
            } else {
                mAdapter.cleanDeleteList();
                toggleView(true);
                getFamily();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    /**
     * 初始化
     */
    private void init() {
        // nm has to be set here before onClick uses it for the network check on the delete button.
        nm = NetManager.getInstance(this);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);
        vAction = findViewById(R.id.rel_action_info);
        vDelete = findViewById(R.id.rel_info_delete);
        vDelete.setOnClickListener(this);
        vDeviceList = findViewById(R.id.rel_info_devicelist);
        vDeviceList.setOnClickListener(this);
        vExit = findViewById(R.id.rel_info_exit);
        vExit.setOnClickListener(this);

        vUpdate = findViewById(R.id.rel_family_name);
        vUpdate.setOnClickListener(this);
    }

    /**
     * 点击成员：添加成员、进入删除模式或编辑备注名称
     *
     * @param position
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only a manager's taps have any effect; for other members the grid is read-only.
        User user = (User) mAdapter.getItem(position);
        String userId = user.getId();

        if (mIsManager == true) {
            if (mAdapter.viewState == 0) {
                // Taps on the extra tile inserted at index 1 by handleMessage, which carries this
                // id, are ignored.
                if (!"MS_CORTANA".equals(userId)) {
                    // The add and delete placeholder tiles are recognised only by their name
                    // matching the add or delete strings, because neither has an id set.
                    if (getString(R.string.add).equals(user.getName())) {
                        Analytics.onEvent(this, "1002003005");
                        Intent intent = new Intent(this,
                                SearchInputActivity.class);
                        intent.putExtra("familyId", familyId);
                        // Request code 2007 makes onActivityResult refetch the list when the
                        // search screen returns RESULT_OK.
                        startActivityForResult(intent, 2007);
                    } else if (getString(R.string.delete).equals(user.getName())) {
                        // Enters delete mode. The adapter's invited entries and any earlier
                        // selection are cleared, so selection starts empty.
                        toggleView(false);
                        mAdapter.hideDelete();
                        mAdapter.cleanAllInvited();
                        mAdapter.cleanDeleteList();
                    } else {
                        // The tile at position 0 is never opened for editing.
                        if (position != 0) {
                            editNoteName(user);
                        }
                    }
                }
            } else {
                // In delete mode each tap toggles that position in the adapter's delete list.
                mAdapter.togglePosition(position);
            }
        }
    }

    private void editNoteName(User user) {
        // The remark field is prefilled with the first non-empty value among nickname, name and
        // mobile. For example, a user with no nickname and the name "Li" gets "Li"; a user with
        // neither gets the mobile number.
        String noteName = user.getNickName();
        if (TextUtils.isEmpty(noteName)) {
            if (!TextUtils.isEmpty(user.getName())) {
                noteName = user.getName();
            } else {
                noteName = user.getMobile();
            }
        }

        Intent intent = new Intent(this, EditNicknameActivity.class);
        intent.putExtra("SetTitle", R.string.edit_remark);
        intent.putExtra("UserId", user.getId());
        intent.putExtra("familyId", familyId);
        intent.putExtra("UserRemark", noteName);
        // Request code 2006 makes onActivityResult refetch the list when the edit returns
        // RESULT_OK.
        startActivityForResult(intent, 2006);
    }

    /**
     * Passing true restores normal mode: the delete button is hidden, the action rows are shown,
     * and the selection is cleared. Passing false enters delete mode and does the opposite with
     * the two views.
     */
    private void toggleView(boolean canShow) {
        if (canShow) {
            mAdapter.viewState = 0;
            mDelete.setVisibility(View.GONE);
            vAction.setVisibility(View.VISIBLE);
            mAdapter.cleanDeleteList();
        } else {
            mAdapter.viewState = 1;
            mDelete.setVisibility(View.VISIBLE);
            vAction.setVisibility(View.GONE);
        }
    }

    /**
     * 获取家庭成员信息
     */
    private void getFamily() {
        // The list is emptied before the request, so on failure the grid redraws with no tiles.
        adpaterList.clear();
        mProgressDialog.show(R.string.please_wait);
        ResultHandler<FamilyMemberListResult> mRH = new ResultHandler<FamilyMemberListResult>() {
            @Override
            public void onSuccess(FamilyMemberListResult result) {
                List<User> memberList = null;
                if (result != null) {
                    memberList = result.getUserList();
                    if (memberList != null) {
                        // vCounts is written on the callback before posting, so handleMessage
                        // reads the new count when it decides whether to add the delete tile.
                        vCounts = memberList.size();
                    }
                }
                // A null result or a null user list is posted as a null obj, which handleMessage
                // treats as an empty member list.
                mHandler.obtainMessage(MSG_GET_MEMBERLIST_SUCCESS, memberList).sendToTarget();
            }

            @Override
            public void onFailure(HDError error, FamilyMemberListResult data) {
                mHandler.sendEmptyMessage(MSG_GET_MEMBERLIST_FAIL);
            }
        };


        mHM.getFamilyMemberList(familyId, mRH);
    }

    private void deleteMember() {
        mProgressDialog.show(R.string.please_wait);
        ResultHandler mRH = new ResultHandler() {
            @Override
            public void onSuccess(UplusResult data) {
                Log.d(TAG, "deleteMember.onSuccess");
                mHandler.sendEmptyMessage(MSG_DELETE_MENBER_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult data) {
                Log.d(TAG, "deleteMember.onFailure error=" + error);
                mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
            }
        };

        // Deletes only the first selected member. Success posts MSG_DELETE_MENBER_SUCCESS, which
        // leaves delete mode and refetches the list.
        mHM.delMember(familyId, this.mAdapter.getDeleteList().get(0).getId(), mRH);
    }

    /**
     * 退出家庭
     */
    private void eixtFromFamily() {
        mProgressDialog.show(R.string.please_wait);

        ResultHandler<UplusStringResult> mRH = new ResultHandler<UplusStringResult>() {
            @Override
            public void onSuccess(UplusStringResult data) {
                Log.d(TAG, "eixtFromFamily.onSuccess");
                mProgressDialog.dismiss();
                IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
                // After a successful exit, stored IM messages for this family are deleted, and the
                // main activity is opened on tab index 2.
                im.deleteMessageByHomeId(familyId);
                Intent intent = new Intent(mContext, UPlusMainActivity.class);
                intent.putExtra("intent_tab_index", 2);
                startActivity(intent);
            }

            @Override
            public void onFailure(HDError error, UplusStringResult data) {
                Log.d(TAG, "eixtFromFamily.onFailure error=" + error);
                mProgressDialog.dismiss();
                // A failed exit shows the same toast as a failed member delete.
                new MToast(mContext, R.string.delete_fail_toast);
            }
        };


        mHM.exitFamily(familyId, mRH);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored. Both the remark edit (2006) and add member
        // (2007) reset the view to normal mode and refetch the list.
        if (RESULT_OK == resultCode) {
            Log.d(TAG, "getResult requestCode=" + requestCode);
            switch (requestCode) {
                case 2006: // 编辑备注名称
                case 2007: // 添加成员
                    toggleView(true);
                    getFamily();
                    break;

                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 删除聊天记录弹框的点击监听
     */
    private MAlertDialog.DialogClickListener listener = new MAlertDialog.DialogClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // The left button only records the cancel; the history is kept.
                case R.id.left_btn:
                    Analytics.onEvent(FamilyInfoActivity.this, "1002003008");
                    break;

                case R.id.right_btn:
                    Analytics.onEvent(FamilyInfoActivity.this, "1002003009");
                    IMManager im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
                    // The right button deletes every stored IM message for this family id.
                    im.deleteMessageByHomeId(familyId, false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 成员列表获取及成员删除结果 handler
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_GET_MEMBERLIST_SUCCESS:
                    mProgressDialog.dismiss();
                    // The tile list is rebuilt from scratch. For example, a manager with members
                    // [A, B] gets [A, extra tile, B, add, delete]. A non-manager with [A] gets [A,
                    // extra tile]. An empty result stays empty for a non-manager and becomes only
                    // [add] for a manager.
                    adpaterList.clear();
                    if (msg.obj != null) {
                        adpaterList.addAll((List<User>) msg.obj);
                    }
                    if (adpaterList.size() >= 1) {
                        User xiaoNa = new User();
                        xiaoNa.setId("MS_CORTANA");
                        xiaoNa.setName(getString(R.string.xiao_bing));
                        // The extra tile always goes at index 1, after the first member, and only
                        // when at least one member was returned.
                        adpaterList.add(1, xiaoNa);
                    }

                    // A manager cannot leave but can rename the family; an ordinary member gets
                    // the opposite. The add tile always goes last for a manager.
                    if (mIsManager == true) {
                        vExit.setVisibility(View.GONE);
                        vUpdate.setVisibility(View.VISIBLE);
                        User mAdd = new User();
                        mAdd.setName(getString(R.string.add));
                        adpaterList.add(mAdd);
                        // With one member or fewer, no delete tile is added, so delete mode cannot
                        // be entered.
                        if (vCounts > 1) {
                            User mDelete = new User();
                            mDelete.setName(getString(R.string.delete));
                            adpaterList.add(mDelete);
                        }
                    } else {
                        vExit.setVisibility(View.VISIBLE);
                        vUpdate.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_GET_MEMBERLIST_FAIL:
                    mProgressDialog.dismiss();
                    // adpaterList was already cleared by getFamily, so this redraws an empty grid
                    // before the failure toast.
                    mAdapter.notifyDataSetChanged();
                    new MToast(FamilyInfoActivity.this, R.string.get_member_toast);
                    break;
                case MSG_DELETE_MENBER_SUCCESS:
                    // 移除成员
                    mProgressDialog.dismiss();
                    // toggleView already clears the selection, so the list is empty before the
                    // refetch.
                    toggleView(true);
                    mAdapter.cleanDeleteList();
                    getFamily();
                    break;
                case MSG_DELETE_MENBER_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(FamilyInfoActivity.this, R.string.delete_fail_toast);
                    break;

                default:
                    break;
            }
            // Runs after every case, including unknown codes.
            super.handleMessage(msg);
        }

    };

    @Override
    protected void onDestroy() {
        if (mChangedListener != null) {
            // Unregistering before super.onDestroy pairs with the registration in onCreate.
            unregisterReceiver(mChangedListener);
        }
        super.onDestroy();

        // Drops any pending result messages, so none of them reaches the views after the activity
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Reacts to in-app family broadcasts: a member added or renamed refreshes the list, and a
     * member deleted or exited is handled depending on whether it was the current user.
     */
    private class ChangedListener extends BroadcastReceiver {
        private static final String TAG = "FamilyInfoActivity.ChangedListener";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);

            String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);

            if ("com.galdarix.uhome.uplus.familyMemberAdd".equals(action)) {
                String recFamilyId = intent.getStringExtra("familyId");
                // Refreshes only when the broadcast's familyId matches this page, as checked in
                // refreshMemberList.
                refreshMemberList(recFamilyId);
            } else if ("com.galdarix.uhome.uplus.familyMemberNameChanged".equals(action)){
                String recFamilyId = intent.getStringExtra("familyId");
                refreshMemberList(recFamilyId);
            } else if("com.galdarix.uhome.uplus.familyMemberDelete".equals(action)) {
                String recMemberId = intent.getStringExtra("memberId");
                String recFamilyId = intent.getStringExtra("familyId");
                String recFamilyName = intent.getStringExtra("familyName");
                String recMemberName = intent.getStringExtra("memberName");
                // If the current user is the one removed, only the removal alert is shown.
                // Otherwise the list is refreshed and a notice about lost device control is posted
                // to the family conversation through IMGetuiManager.
                if(mCurrentUser.getId().equals(recMemberId)) {
                    showAlert(recFamilyId, recFamilyName);
                } else {
                    refreshMemberList(recFamilyId);
                    String msg = recMemberName + "已经离开" + recFamilyName + "家庭，您失去了该用户拥有设备的控制权";
                    IMGetuiManager.getInstance(context).handleConversationEM(recFamilyId, msg);
                }
            } else if("com.galdarix.uhome.uplus.familyMemberExit".equals(action)) {
                String recMemberId = intent.getStringExtra("memberId");
                String recFamilyId = intent.getStringExtra("familyId");
                String recMemberName = intent.getStringExtra("memberName");
                // 如果是当前登录用户退出，不做任何处理；其他情况与删除一样处理
                if(!mCurrentUser.getId().equals(recMemberId)) {
                    refreshMemberList(recFamilyId);
                    String msg = recMemberName + "已经退出家庭，您失去了部分设备的控制权";
                    IMGetuiManager.getInstance(context).handleConversationEM(recFamilyId, msg);
                }
            }
        }

    }

    private void refreshMemberList(String recFamilyId) {
        // familyId is the receiver of equals, so a null recFamilyId only yields false and skips
        // the refresh.
        if(familyId.equals(recFamilyId)) {
            toggleView(true);
            getFamily();
        }
    }

    /**
     * 弹出您已经被移出XXX家庭的弹框
     */
    private void showAlert(final String recFamilyId, final String recFamilyName) {
        // The only button handled is the right one, labelled as an acknowledgement. It opens the
        // main activity on tab index 2 only when the removal is for the family shown here;
        // otherwise the dialog just closes.
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.right_btn:
                        if (familyId.equals(recFamilyId)) {
                            // 进入家庭列表
                            Intent intent1 = new Intent(mContext, UPlusMainActivity.class);
                            intent1.putExtra("intent_tab_index", 2);
                            startActivity(intent1);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();
        // The family name is inserted twice into the message; a null extra would show as the text
        // "null".
        dialog.getMsg().setText("您已经被移出" + recFamilyName + "家庭，您失去了" + recFamilyName + "家庭中其他成员设备的控制权");
        dialog.getRightButton().setText(R.string.haveknow);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels HTTP requests tagged with this activity.
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    public boolean onMsgReceiver(MsgInfo info, boolean flag) {
        // Messages that are null or have no event type are ignored. Any of the listed family
        // events refetches the whole list, whatever family it concerns.
        if (null != info && info.getEventType() != null) {
            switch (info.getEventType()) {
                case "UPLUS_HOME_USER_JOINED"://成员加入
                case "UPLUS_HOME_USER_DELETED"://成员被删除
                case "UPLUS_HOME_USER_EXITED"://成员退出
                case "UPLUS_HOME_USER_CHANGED":
                case "UPLUS_HOME_USER_INVITE_AGREE":
                case "UPLUS_HOME_USER_INVITE_REFUSED":
                case "UPLUS_HOME_USER_KICKOUT":
                    getFamily();
                    break;
                default:
                    break;
            }
        }
        // Returns true for every message, including ignored ones.
        return true;
    }
}
