/*
 * Shows the current user's family members in a grid and the home's bound devices in a list below
 * it. Members are fetched asynchronously through the home manager. The result is posted to
 * mHandler, which rebuilds the shared adpaterList: the current user first, the MS_ROBOT member at
 * index 1, then the rest, then add and delete tiles for managers. Tapping the delete tile switches
 * to DELETE state, which hides the device panel and lets taps select members. Confirming in the
 * alert then sends a delete request. Broadcasts, activity results and onResume trigger member or
 * device reloads, and DeviceStateHandler redraws device rows while the activity is resumed.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.BindingDeviceListAdapter;
import com.galdarix.uhome.uplus.adapter.ChatGridAdapter;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusDeviceListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusUserListResult;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceChangeListener;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面----家庭成员信息
 */
public class FamilyInfoActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogInterface.OnCancelListener {
    private static final String TAG = "FamilyInfoActivity";
    /**
     * Message codes that network callbacks post to mHandler, so list rebuilding and dialogs run on
     * the handler's thread rather than in the callback.
     */
    private static final int MSG_UPDATE_DEVICE_LIST = 1;
    private static final int MSG_GET_DEVICE_LIST_FAIL = 2;
    private static final int MSG_GET_MEMBERLIST_SUCCESS = 3;
    private static final int MSG_GET_MEMBERLIST_FAIL = 4;
    private static final int MSG_DELETE_MENBER_SUCCESS = 5;
    private static final int MSG_DELETE_MENBER_FAIL = 6;
    private static final int MSG_NET_ERROR_TRY_AGAIN = 7;
    /**
     * Request code for DeviceInfoActivity; a RESULT_OK reply for it refetches the device list in
     * onActivityResult.
     */
    protected static final int REQUEST_DEVICE_UNBIND = 100;

    /**
     * In NORMAL, taps open add, edit or web screens and the device panel is shown. In DELETE, the
     * device panel is hidden and grid taps toggle selection in mAdapter.
     */
    public enum State {
        NORMAL, DELETE;
    }

    private UplusApplication app;
    private Context mContext;

    private NetManager nm;
    private GridView gridView = null;
    private ChatGridAdapter mAdapter;
    /**
     * The same instance is returned by getFamily and handed to mAdapter in setData, so clearing
     * and refilling it here changes what the grid shows after notifyDataSetChanged.
     */
    private List<User> adpaterList = new ArrayList<User>();
    private ImageView backIcon;
    private TextView mDelete;
    private TextView mDMTitle;
    private MProgressDialog mProgressDialog;
    /**
     * Taken from the current user in onCreate and refreshed by ChangedListener; it gates the add
     * and delete tiles, delete mode and the add-device button.
     */
    private boolean mIsManager = false;
    /**
     * True only while the delete tile is the last grid item; onItemClick uses it to tell whether
     * the last position is delete and the second-last is add.
     */
    private boolean mIsShowDelete = false;
    private ChangedListener mChangedListener = new ChangedListener();
    private User mCurrentUser;

    private View mDeviceListContainer;
    private ListView mDeviceListView;
    private View mDeviceEmptyView;

    private BindingDeviceListAdapter mDeviceAdapter;

    private DeviceStateHandler mDeviceStateHandler;

    private HomeManager mHM;
    private State mState = State.NORMAL;
    private View addDevice;

    /**
     * Created along with the activity, so messages run on the thread that built it, where views
     * may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DEVICE_LIST:
                    refreshDeviceListUI((List<Device>) msg.obj);
                    break;
                case MSG_GET_DEVICE_LIST_FAIL:
                    break;
                // Even on failure the current user is added, so the grid still shows one tile
                // before the toast.
                case MSG_GET_MEMBERLIST_FAIL:
                    mProgressDialog.dismiss();
                    addMeAndU();
                    mAdapter.notifyDataSetChanged();
                    new MToast(FamilyInfoActivity.this, R.string.get_member_toast);
                    break;
                case MSG_GET_MEMBERLIST_SUCCESS:
                    mProgressDialog.dismiss();
                    // Adding the current user first keeps it at index 0, which the robot insert at
                    // index 1 and the position > 0 checks in onItemClick rely on.
                    addMeAndU();
                    List<User> getList = new ArrayList<User>();
                    @SuppressWarnings("unchecked")
                    List<User> temp = (List<User>) msg.obj;
                    getList = temp;
                    for (int i = 0; i <= getList.size() - 1; i++) {
                        User adapterUser = getList.get(i);
                        // the robot member is shown right after the current user
                        if (null != adapterUser && adapterUser.getId().equals("MS_ROBOT")) {
                            adpaterList.add(1, adapterUser);
                        } else {
                            adpaterList.add(adapterUser);
                        }
                    }
                    // Tiles go last, add before delete. With both shown, count 6 puts delete at 5
                    // and add at 4; without delete, add is at count - 1.
                    if (mIsManager) {
                        User mAdd = new User();
                        mAdd.setName(getString(R.string.add));
                        adpaterList.add(mAdd);

                        // The delete tile appears only if some fetched member has a status other
                        // than 2; an empty list or all-status-2 list gets only the add tile.
                        if (getList.size() > 0 && !isAllMemerInvited(getList)) {
                            mIsShowDelete = true;
                            User mDelete = new User();
                            mDelete.setName(getString(R.string.delete));
                            adpaterList.add(mDelete);
                        } else {
                            mIsShowDelete = false;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    break;
                case MSG_DELETE_MENBER_FAIL:
                    mProgressDialog.dismiss();
                    new MToast(FamilyInfoActivity.this, R.string.delete_fail_toast);
                    break;
                // Leaves delete mode, restores the device panel and refetches members, since the
                // deleted users must disappear from adpaterList.
                case MSG_DELETE_MENBER_SUCCESS:
                    mProgressDialog.dismiss();
                    mState = State.NORMAL;
                    showDevice(true);
                    getFamily();
                    mAdapter.reload(mState);
                    break;
                // Raised for HTTP errors with code "0"; unlike the member-list failure it adds no
                // user tile, only a toast.
                case MSG_NET_ERROR_TRY_AGAIN:
                    mProgressDialog.dismiss();
                    new MToast(FamilyInfoActivity.this, R.string.network_server_error);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The app object is reached through the application context and is used to register this
        // activity here and remove it in onDestroy.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) this.mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        setContentView(R.layout.family_info_activity);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        mDelete = (TextView) findViewById(R.id.delete);
        mDelete.setOnClickListener(this);
        mDMTitle = (TextView) findViewById(R.id.dm_title);
        mCurrentUser = UserManager.getInstance(this).getCurrentUser();
        // mHM stays null without a current user; getFamily then only dismisses the progress dialog
        // and the grid stays empty.
        mHM = (mCurrentUser != null) ? mCurrentUser.getHomeManager() : null;
        mIsManager = ((mCurrentUser != null) && mCurrentUser.isManager());
        // init must run before setData, because setData attaches the adapter to the gridView that
        // init looks up.
        init();

        IntentFilter filter = new IntentFilter("com.galdarix.uhome.uplus.device_list_changed");
        filter.addAction("com.galdarix.uhome.uplus.manager_changed");
        filter.addAction("com.galdarix.uhome.uplus.member_list_changed");
        filter.addAction("com.galdarix.uhome.uplus.home_changed");
        // Registered here and unregistered in onDestroy, so member, device, manager and home
        // changes reload data for the activity's whole life.
        registerReceiver(mChangedListener, filter);

        mDeviceStateHandler = new DeviceStateHandler();
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        // setData comes after the progress dialog is created because getFamily shows it; in NORMAL
        // state getFamily does not touch mAdapter, which is still null until setData assigns it.
        setData();
    }

    /**
     * Only the left button, labelled ok, calls deleteMember; any other button id falls through and
     * nothing is sent.
     */
    private void showAlert() {
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.left_btn:
                        deleteMember();
                        break;

                    default:
                        break;
                }
            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.delete_member_alert);
        dialog.getLeftButton().setText(R.string.ok);
        dialog.getRightButton().setText(R.string.cancel);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_iocn:
                // In DELETE state the back icon cancels delete mode and refetches members instead
                // of closing, matching the hardware back key.
                if (mState == State.NORMAL) {
                    finish();
                } else {
                    mState = State.NORMAL;
                    showDevice(true);
                    getFamily();
                    mAdapter.reload(mState);
                }
                break;
            case R.id.delete:
                // A network state of 0 shows the no-network toast and sends nothing; with no
                // member selected, the alert is skipped.
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                } else {
                    if (mAdapter.getDeleteList().size() == 0) {
                        new MToast(this, R.string.select_none_toast);
                    } else {
                        showAlert();
                    }
                }
                break;
            case R.id.add_device:
                intent = new Intent(this, DeviceListActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on key release and consumes it; the press and all other keys go to the default
        // dispatch.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (mState == State.NORMAL) {
                finish();
                return true;
            } else {
                mState = State.NORMAL;
                showDevice(true);
                getFamily();
                mAdapter.reload(mState);
                return true;
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    /**
     * 功能描述：初始化
     */
    private void init() {
        nm = NetManager.getInstance(this);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        gridView = (GridView) findViewById(R.id.grid_view);
        gridView.setFocusable(false);
        gridView.setOnItemClickListener(this);

        mDeviceListContainer = findViewById(R.id.device_list_container);
        mDeviceListView = (ListView) findViewById(R.id.device_list);
        mDeviceListView.setFocusable(false);
        mDeviceEmptyView = findViewById(R.id.list_empty);
        // Hidden until refreshDeviceListUI decides from the manager flag and the device count.
        mDeviceEmptyView.setVisibility(View.GONE);
        mDeviceAdapter = new BindingDeviceListAdapter(this, new ArrayList<Device>());
        mDeviceListView.setAdapter(mDeviceAdapter);
        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Device device = mDeviceAdapter.getItem(position);
                Intent intent = new Intent(FamilyInfoActivity.this, DeviceInfoActivity.class);
                intent.putExtra("device", device);
                intent.putExtra("intent_device_info_mode", 1);
                // Opened for result so that a RESULT_OK return refetches the device list.
                startActivityForResult(intent, REQUEST_DEVICE_UNBIND);
            }
        });
        // The fetch is asynchronous; devices reach the list through MSG_UPDATE_DEVICE_LIST.
        updateDeviceList();
        addDevice = findViewById(R.id.add_device);
        addDevice.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions follow the layout built in mHandler: 0 is the current user and, for managers,
        // the tiles sit at the end.
        int allCount = mAdapter.getCount();
        User user = (User) mAdapter.getItem(position);
        String userId = user.getId();

        if (mIsManager) {
            if (mState == State.NORMAL) {
                // Without the delete tile, only the last position, the add tile, does anything in
                // NORMAL state for managers.
                if (!mIsShowDelete) {
                    if (position == allCount - 1) {
                        Intent intent = new Intent(this, SearchInputActivity.class);
                        startActivityForResult(intent, 2007);
                    }
                } else {
                    // Tapping the delete tile clears invited entries and the tile from the
                    // adapter, then reloads it in DELETE state with the device panel hidden.
                    if (position == allCount - 1) {
                        mState = State.DELETE;
                        showDevice(false);
                        mAdapter.cleanAllInvited();
                        mAdapter.hideDelete();
                        mIsShowDelete = false;
                        mAdapter.reload(mState);
                    } else if (position == allCount - 2) {
                        Intent intent = new Intent(this, SearchInputActivity.class);
                        startActivityForResult(intent, 2007);
                    } else {
                        // Position 0, the current user, and members with status 2 are ignored.
                        if (position > 0 && user.getStatus() != 2) {
                            // The MS_ROBOT member opens a web page with UserUtil.xbProfile instead
                            // of the remark editor.
                            if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase("MS_ROBOT")) {
                                UMEvent.onEvent(this, "1002003001");
                                Intent intent = new Intent(FamilyInfoActivity.this, WebActivity.class);
                                String url = UserUtil.xbProfile;
                                Log.d(TAG, "xiaoBing url=" + url);
                                intent.putExtra("SetUrl", url);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(this, EditNicknameActivity.class);
                                intent.putExtra("SetTitle", R.string.edit_remark);
                                intent.putExtra("UserId", user.getId());
                                intent.putExtra("UserRemark", user.getNoteName());
                                startActivityForResult(intent, 2006);
                            }
                        }
                    }
                }
            } else {
                // In DELETE state every tap only toggles that position in the adapter's delete
                // selection.
                mAdapter.togglePosition(position);
            }
        } else {
            // Non-managers get no tiles; the same position and status rules apply, and tapping the
            // robot member does nothing.
            if (position > 0 && user.getStatus() != 2) {
                if (!TextUtils.isEmpty(userId) && userId.equalsIgnoreCase("MS_ROBOT")) {
                    return;
                }
                Intent intent = new Intent(this, EditNicknameActivity.class);
                intent.putExtra("SetTitle", R.string.edit_remark);
                intent.putExtra("UserId", user.getId());
                intent.putExtra("UserRemark", user.getNoteName());
                startActivityForResult(intent, 2006);
            }
        }
    }

    /**
     * true restores the normal layout; false shows the delete button and hides the title, the
     * device list and the add-device button.
     */
    private void showDevice(boolean isShow) {
        if (isShow) {
            mDelete.setVisibility(View.GONE);
            mDMTitle.setVisibility(View.VISIBLE);
            mDeviceListContainer.setVisibility(View.VISIBLE);
            addDevice.setVisibility(View.VISIBLE);
        } else {
            mDelete.setVisibility(View.VISIBLE);
            mDMTitle.setVisibility(View.GONE);
            mDeviceListContainer.setVisibility(View.GONE);
            addDevice.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for an empty list, which is why the caller also checks that the size is greater
     * than 0.
     */
    private boolean isAllMemerInvited(List<User> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getStatus() != 2) {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds whatever UserManager returns as the current user; a null current user would be added as
     * a null entry.
     */
    private void addMeAndU() {
        if (null != adpaterList) {
            adpaterList.add(UserManager.getInstance(this).getCurrentUser());
        }
    }

    /**
     * 功能描述：设置成员列表的适配器
     */
    private void setData() {
        // The list passed in is the cleared shared list; it fills when the member fetch reaches
        // mHandler.
        mAdapter = new ChatGridAdapter(this, getFamily());
        gridView.setAdapter(mAdapter);
    }

    /**
     * 功能描述：获得成员列表 
     * @return
     */
    private List<User> getFamily() {
        // Leaving DELETE state first makes the reloaded grid show normal tiles rather than
        // selection marks.
        if (mState == State.DELETE) {
            mState = State.NORMAL;
            mDelete.setVisibility(View.GONE);
            mAdapter.reload(mState);
        }
        mProgressDialog.show(R.string.please_wait);
        // Cleared before the request so the handler rebuilds from scratch; otherwise a repeat
        // fetch would duplicate every member.
        adpaterList.clear();
        ResultHandler<UplusUserListResult> mRH = new ResultHandler<UplusUserListResult>() {
            @Override
            public void onSuccess(UplusUserListResult e) {
                Log.d(TAG, "getFamily.onSuccess listsize=" + e.getUsers().size());
                mHandler.obtainMessage(MSG_GET_MEMBERLIST_SUCCESS, e.getUsers()).sendToTarget();
            }

            @Override
            public void onFailure(HDError error, UplusUserListResult e) {
                Log.d(TAG, "getFamily.onFailure error=" + error);
                // An HTTP error with code "0" gets the network or server error toast; any other
                // failure falls back to showing only the current user.
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    mHandler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    mHandler.sendEmptyMessage(MSG_GET_MEMBERLIST_FAIL);
                }
            }
        };
        if (null != mHM) {
            mHM.getMemberListWithoutMe(mRH);
        } else {
            mProgressDialog.dismiss();
        }
        return adpaterList;
    }

    /**
     * 功能描述：删除家庭成员
     */
    private void deleteMember() {
        // Sends the adapter's selected members in one request; success leaves delete mode and
        // refetches, and failure keeps the selection with a toast.
        mProgressDialog.show(R.string.please_wait);
        ResultHandler<UplusResult> mRH = new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult e) {
                Log.d(TAG, "deleteMember.onSuccess");
                mHandler.sendEmptyMessage(MSG_DELETE_MENBER_SUCCESS);
            }

            @Override
            public void onFailure(HDError error, UplusResult e) {
                Log.d(TAG, "deleteMember.onFailure error=" + error);
                if (error.getErrorType() == ErrorType.HTTP_ERROR && error.getCode().equals("0")) {
                    mHandler.sendEmptyMessage(MSG_NET_ERROR_TRY_AGAIN);
                } else {
                    mHandler.sendEmptyMessage(MSG_DELETE_MENBER_FAIL);
                }
            }
        };
        mHM.deleteMemeberList((mAdapter.getDeleteList()), mRH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replies reload: codes 2007 (search) and 2006 (remark edit) refetch
        // members, and REQUEST_DEVICE_UNBIND refetches devices.
        if (RESULT_OK == resultCode) {
            Log.d(TAG, "getResult requestCode=" + requestCode);
            switch (requestCode) {
                case 2007:
                case 2006:
                    getFamily();
                    break;
                case REQUEST_DEVICE_UNBIND:
                    updateDeviceList();
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 功能描述：更新设备列表 
     */
    private void updateDeviceList() {
        if (null != mCurrentUser) {
            HomeManager homeManager = mCurrentUser.getHomeManager();
            if (null != homeManager) {
                homeManager.getDeviceList(new ResultHandler<UplusDeviceListResult>() {
                    @Override
                    public void onSuccess(UplusDeviceListResult e) {
                        Log.d(TAG, "updateDeviceList.onSuccess e.getDevices=" + e.getDevices());
                        mHandler.obtainMessage(MSG_UPDATE_DEVICE_LIST, e.getDevices()).sendToTarget();
                    }

                    @Override
                    public void onFailure(HDError error, UplusDeviceListResult e) {
                        Log.d(TAG, "updateDeviceList.onFailure error=" + error);
                        mHandler.sendEmptyMessage(MSG_GET_DEVICE_LIST_FAIL);
                    }
                });
            }
        }
    }

    /**
     * A null device list becomes empty, so the adapter is cleared rather than left with stale
     * rows.
     */
    private void refreshDeviceListUI(List<Device> devices) {
        if (null == devices) {
            devices = new ArrayList<Device>();
        }
        if (null != mDeviceAdapter) {
            mDeviceAdapter.invalidate(devices);
        }

        // Managers always see the add-device button and never the empty placeholder. Non-managers
        // see the list when it has devices and the placeholder when it has none.
        if (mIsManager) {
            addDevice.setVisibility(View.VISIBLE);
            mDeviceEmptyView.setVisibility(View.GONE);
        } else {
            addDevice.setVisibility(View.GONE);
            if (null != mDeviceAdapter && ((null == mDeviceAdapter) || (!mDeviceAdapter.isEmpty()))) {
                mDeviceListView.setVisibility(View.VISIBLE);
                mDeviceEmptyView.setVisibility(View.GONE);
            } else {
                mDeviceListView.setVisibility(View.GONE);
                mDeviceEmptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        // Redraws the grid from the current list, refetches devices and subscribes for device
        // state messages until onPause.
        mAdapter.notifyDataSetChanged();
        super.onResume();
        updateDeviceList();
        DeviceChangeListener.getInstance(this).subscribeDevice(mDeviceStateHandler);
    }

    @Override
    protected void onPause() {
        // Unsubscribing mirrors onResume, so DeviceStateHandler gets state messages only while the
        // activity is resumed.
        DeviceChangeListener.getInstance(this).unSubscribeDevice(mDeviceStateHandler);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mChangedListener != null) {
            this.unregisterReceiver(mChangedListener);
        }
        app.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling the progress dialog cancels the HTTP requests tied to this activity.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Handles only message 4098, redrawing the device rows from the adapter's current data without
     * a refetch.
     */
    class DeviceStateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4098:
                    if (null != mDeviceAdapter) {
                        mDeviceAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Each action re-reads the current user and manager flag first. Device list changes refetch
     * devices, member list changes refetch members, and manager or home changes refetch both.
     */
    private class ChangedListener extends BroadcastReceiver {
        private static final String TAG = "FamilyInfoActivity.ChangedListener";

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "onReceive context=" + context + ", intent=" + intent);
            String action = intent.getAction();
            Log.d(TAG, "onReceive action=" + action);
            if (null != action) {
                if (action.equals("com.galdarix.uhome.uplus.device_list_changed")) {
                    mCurrentUser = UserManager.getInstance(FamilyInfoActivity.this).getCurrentUser();
                    mIsManager = mCurrentUser.isManager();
                    updateDeviceList();
                } else if (action.equals("com.galdarix.uhome.uplus.member_list_changed")) {
                    mCurrentUser = UserManager.getInstance(FamilyInfoActivity.this).getCurrentUser();
                    mIsManager = mCurrentUser.isManager();
                    getFamily();
                } else if (action.equals("com.galdarix.uhome.uplus.manager_changed") || action.equals("com.galdarix.uhome.uplus.home_changed")) {
                    mCurrentUser = UserManager.getInstance(FamilyInfoActivity.this).getCurrentUser();
                    mIsManager = mCurrentUser.isManager();
                    getFamily();
                    updateDeviceList();
                }
            }
        }
    }
}
