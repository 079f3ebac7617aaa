/*
 * Shows a prompt asking the current user to accept a family invitation, and on acceptance walks
 * the user through sharing their own devices with that family. Accepting calls agreeInvatation,
 * then getShareDevList collects devices owned by the current user. querySharedDevs drops any that
 * are already shared, createDialog lets the user pick from the rest, and shareDevice2Family
 * submits the choice. The fields list, sharedList and mCheckedItems carry state between these
 * steps. Every path ends in finish(), and most exits first call the device manager's
 * refreshAfterBind listener so the device list on screen is rebuilt.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicelist.DeviceBaseInfo;
import com.galdarix.uhome.uplus.business.devicelist.DeviceInfo;
import com.galdarix.uhome.uplus.business.devicelist.DeviceListManager;
import com.galdarix.uhome.uplus.business.devicelist.DeviceListRes;
import com.galdarix.uhome.uplus.business.devicelist.FailedDeviceListRes;
import com.galdarix.uhome.uplus.business.devicelist.ShareDevices;
import com.galdarix.uhome.uplus.business.devicelist.ShareDevices.Permission;
import com.galdarix.uhome.uplus.business.devicelist.ShareDevices.ShareDeviceInfo;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceBriefInfo;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceShareManager;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceItem;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceRes;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements OnCancelListener so that cancelling the shared progress dialog cancels the pending
 * HTTP requests tagged with this activity.
 */
public class AgreeJoinFamilyActivity extends Activity implements DialogInterface.OnCancelListener {
    /**
     * Return code that every server reply in this flow is compared against before its data is
     * used; any other code closes the activity.
     */
    private static final String HTTP_OPERATION_SUCCESS = "00000";

    private Context mContext;
    private String inviteCode;
    private String managerName;
    private String familyName;
    private String name;
    private String familyId;
    private MyFamily info;
    private User currUser;
    private HomeManager mHM;
    private AlertDialog dialog2;
    private AlertDialog.Builder builder;
    /**
     * Candidate devices to share: filled in getShareDevList, reduced in querySharedDevs and again
     * by the OK button, and read by MyAdapter and shareDevice2Family.
     */
    private List<ShareDeviceInfo> list = new ArrayList<ShareDeviceInfo>();
    /**
     * Entries of list that the server reports as already shared; it exists only so they can be
     * removed from list in one removeAll call.
     */
    private List<ShareDeviceInfo> sharedList = new ArrayList<ShareDeviceInfo>();
    private MyAdapter adapter;
    /**
     * Same array object as the local checkedItems in createDialog, so toggles made in the click
     * listener are what MyAdapter.getView draws.
     */
    private boolean[] mCheckedItems;
    private View getlistview;
    private MProgressDialog mProgressDialog;
    /**
     * Created with the field rather than in onCreate, so the null check in onDestroy always passes
     * and the receiver is always unregistered.
     */
    private ChangedListener mChangedListener = new ChangedListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is added to the application-wide activity list here and removed in
        // onDestroy.
        UplusApplication.actList.add(this);
        mContext = this;
        mProgressDialog = new MProgressDialog(mContext);
        mProgressDialog.setOnCancelListener(this);
        // The invited family and invite code come from the launching Intent; initData dereferences
        // info directly, so the "info" extra must be present.
        info = (MyFamily) getIntent().getSerializableExtra("info");
        inviteCode = getIntent().getStringExtra("inviteCode");

        initData();
        showAlert();

        // Listens for a repeated invitation while this screen is open; on API 33 and above the
        // receiver is registered as not exported, so only broadcasts from this app reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.familyInvite");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mChangedListener, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mChangedListener, filter);
        }
    }

    /**
     * Derives the display names shown in the prompt and sent with the reply. It runs again from
     * ChangedListener when a newer invite arrives for the same family.
     */
    private void initData() {
        //获取数据
        familyId = info.getId();
        managerName = info.getMemberInfo().getName();
        // The manager name falls back from name to nickname to mobile number, taking the first one
        // that is not null.
        if (managerName == null) {
            String nickName = info.getMemberInfo().getNickername();
            if (nickName == null) {
                managerName = info.getMemberInfo().getMobile();
            } else {
                managerName = nickName;
            }
        }
        // Phone-like names are masked: characters 3 to 6 become asterisks, so "13812345678"
        // becomes "138****5678". The substring calls assume at least 7 characters, which a value
        // accepted by isPhone is expected to have.
        if (RegExpValidator.isPhone(managerName)) {
            managerName = managerName.substring(0, 3) + "****" + managerName.substring(7, managerName.length());
        }
        familyName = info.getName();
        //用户姓名
        currUser = UserManager.getInstance(mContext).getCurrentUser();
        name = currUser.getName();
        // The current user's name falls back to the trimmed mobile number, which is then masked
        // the same way as the manager name.
        if (name == null) {
            name = currUser.getMobile().trim();
        }
        if (RegExpValidator.isPhone(name)) {
            name = name.substring(0, 3) + "****" + name.substring(7, name.length());
        }
        mHM = HomeManager.getInstance(mContext);
    }

    public String getFamilyId() {
        return familyId;
    }

    @Override
    protected void onDestroy() {
        UplusApplication.actList.remove(this);
        if (mChangedListener != null) {
            unregisterReceiver(mChangedListener);
        }
        super.onDestroy();
    }

    /**
     * The dialog cannot be cancelled, and onKeyDown swallows Back, so the user must tap yes (left
     * button, accept) or no (right button, decline).
     */
    private void showAlert() {
        MAlertDialog dialog = new MAlertDialog(mContext, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        agreeJoinFamily();
                        break;
                    case R.id.right_btn:
                        disagreeJoinFamily();
                        break;
                }
            }
        });
        dialog.show();
        // The text can only be set after show(), once the custom dialog has built its views.
        dialog.getMsg().setText(managerName + "邀请您加入" + familyName + "家庭群，是否同意?");
        dialog.setCancelable(false);
        dialog.getLeftButton().setText(R.string.yes);
        dialog.getRightButton().setText(R.string.no);
    }

    /**
     * The activity closes before the decline request is sent, and both callbacks are empty, so the
     * user sees no result of the decline, whether it succeeds or fails.
     */
    private void disagreeJoinFamily() {
        finish();
        HomeManager.getInstance(mContext).agreeInvatation(familyId, inviteCode, name, false, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
            }

            @Override
            public void onFailure(HDError error, UplusResult uplusResult) {
            }
        });
    }

    /**
     * On success the new family is recorded locally and the device-sharing steps begin. On failure
     * a toast is shown and the activity closes.
     */
    private void agreeJoinFamily() {
        mProgressDialog.show(R.string.please_wait);
        HomeManager.getInstance(mContext).agreeInvatation(familyId, inviteCode, name, true, new ResultHandler() {
            @Override
            public void onSuccess(UplusResult uplusResult) {
                mProgressDialog.dismiss();
                // The family is always put into the manager's map. The cached family list is
                // extended only when it already holds families, so an empty cache stays empty.
                mHM.putFamilyToMap(info);
                List<MyFamily> familyList = mHM.getFamilyListFromCache();
                if (!familyList.isEmpty()) {
                    familyList.add(info);
                    mHM.saveFamilyList(familyList);
                }
                // Posts a bare Intent on the app-wide RxBus, with no action or extras, as a signal
                // for subscribers elsewhere.
                RxBus.getDefault().post(new Intent());
                getShareDevList();
            }

            @Override
            public void onFailure(HDError error, UplusResult uplusResult) {
                mProgressDialog.dismiss();
                new MToast(mContext, R.string.operation_failure);
                finish();
            }
        });
    }

    /**
     * Fetches the device list on the io scheduler and handles the result on the main thread,
     * keeping only devices whose owner id matches the current user's id.
     */
    private void getShareDevList() {
        mProgressDialog.show(R.string.please_wait);
        // This local variable shadows the familyId field, so the request is not sent with the id
        // of the invited family.
        String familyId = "";
        DeviceListManager.getInstance(mContext).getDeviceList(familyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<DeviceListRes>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                            DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                        }
                        finish();
                    }

                    @Override
                    public void onNext(AppServerResponse<DeviceListRes> response) {
                        mProgressDialog.dismiss();
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            DeviceListRes data = response.getData();
                            if (data != null) {
                                List<DeviceInfo> deviceinfos = data.deviceinfos;
                                for (DeviceInfo info : deviceinfos) {
                                    DeviceBaseInfo baseInfo = info.baseInfo;
                                    // The null check on ownerId comes first; the comparison is
                                    // then made on the current user's id, so a device with no
                                    // owner is skipped.
                                    if (baseInfo.ownerId != null && currUser.getId().equals(baseInfo.ownerId)) {
                                        ShareDeviceInfo shareDeviceInfo = new ShareDeviceInfo();
                                        Permission permission = new Permission();
                                        // The device's own view, control and set permissions are
                                        // copied into the share entry, so sharing offers the
                                        // permissions the device already has.
                                        permission.setView(baseInfo.permission.auth.view);
                                        permission.setControl(baseInfo.permission.auth.control);
                                        permission.setSet(baseInfo.permission.auth.set);
                                        shareDeviceInfo.setDeviceId(baseInfo.deviceId);
                                        // The display name is devName, or deviceName when devName
                                        // is null.
                                        shareDeviceInfo.setName(baseInfo.devName == null ? baseInfo.deviceName : baseInfo.devName);
                                        shareDeviceInfo.setPermission(permission);
                                        list.add(shareDeviceInfo);
                                    }
                                }
                                // With no owned devices the flow ends here, after the refresh;
                                // otherwise the share state is checked next. A reply whose data is
                                // null closes nothing and leaves the activity open.
                                if (list.size() == 0) {
                                    if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                                        DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                                    }
                                    finish();
                                } else {
                                    querySharedDevs();
                                }
                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Asks which devices the admin has already shared to a family and removes matches from list,
     * by device id, so they are not offered again.
     */
    private void querySharedDevs() {
        mProgressDialog.show(R.string.please_wait);
        DeviceShareManager.getInstance(mContext).adminQueryAllDeviceShareToFamily()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<QueryShareDeviceRes>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                            DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                        }
                        finish();
                    }

                    @Override
                    public void onNext(QueryShareDeviceRes response) {
                        mProgressDialog.dismiss();
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            if (response != null) {
                                List<QueryShareDeviceItem> shareDevs = response.shareDevs;
                                for (QueryShareDeviceItem item : shareDevs) {
                                    DeviceBriefInfo devInfo = item.devInfo;
                                    // Each shared item is matched against every candidate. The
                                    // same candidate can be added to sharedList more than once,
                                    // but removeAll still removes it only once from list.
                                    for (ShareDeviceInfo info : list) {
                                        if (info.getDeviceId().equals(devInfo.deviceId)) {
                                            sharedList.add(info);
                                        }
                                    }
                                }
                                list.removeAll(sharedList);
                                // If any unshared owned device remains, the selection dialog
                                // opens; otherwise the listener refreshes and the activity closes.
                                if (list.size() > 0) {
                                    createDialog();
                                } else {
                                    if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                                        DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                                    }
                                    finish();
                                }

                            }
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Builds the multi-select dialog with every remaining device pre-checked.
     */
    public void createDialog() {
        // A fixed snapshot of list, so indices in checkedItems stay tied to the same devices even
        // as the OK handler removes entries from list.
        final ShareDeviceInfo[] infoItems = new ShareDeviceInfo[list.size()];
        for (int i = 0; i < list.size(); i++) {
            infoItems[i] = list.get(i);
        }
        final boolean[] checkedItems = new boolean[list.size()];
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = true;
        }
        mCheckedItems = checkedItems;

        getlistview = LayoutInflater.from(this).inflate(R.layout.item_share_device, null);
        ListView listview = (ListView) getlistview.findViewById(R.id.lv_share);
        TextView tvTitle = (TextView) getlistview.findViewById(R.id.tv_share_title);
        Button btOk = (Button) getlistview.findViewById(R.id.bt_share_ok);
        Button btNo = (Button) getlistview.findViewById(R.id.bt_share_no);

        btOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unchecked devices are removed by object, not by index, because list shrinks
                // during the loop. With three devices and only the second unchecked, infoItems[1]
                // is removed and two devices are shared.
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        list.remove(infoItems[i]);
                    }
                }
                // If every box was unchecked, list is now empty and shareDevice2Family still sends
                // a request with no devices.
                shareDevice2Family();
            }
        });
        // Declining to share still refreshes the device view and closes, since joining the family
        // has already succeeded.
        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
                if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                    DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                }
                finish();
            }
        });

        tvTitle.setText("您是否将以下设备加入家庭\n(" + familyName + ")");

        adapter = new MyAdapter();
        listview.setAdapter(adapter);
        listview.setItemsCanFocus(false);
        listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The row's checkbox is toggled by hand. Its new state is stored at the same position in
        // checkedItems, and notifyDataSetChanged redraws the rows from that array so recycled
        // views stay consistent.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox cbShare = (CheckBox) view.findViewById(R.id.cb_share_devices);
                if (cbShare.isChecked()) {
                    cbShare.setChecked(false);
                } else {
                    cbShare.setChecked(true);
                }

                checkedItems[position] = cbShare.isChecked();
                adapter.notifyDataSetChanged();
            }
        });
        builder = new AlertDialog.Builder(this);
        builder.setInverseBackgroundForced(true);
        builder.setView(getlistview);

        dialog2 = builder.create();
        // Only touches outside the dialog are blocked, and onKeyDown consumes Back, so the OK and
        // cancel buttons are the intended exits.
        dialog2.setCanceledOnTouchOutside(false);
        dialog2.show();
    }

    /**
     * Sends the devices remaining in list, tagged with the field familyId, in one request. Error
     * and success both dismiss the progress and selection dialogs and then close the activity.
     */
    private void shareDevice2Family() {
        mProgressDialog.show(R.string.please_wait);
        ShareDevices shareDevices = new ShareDevices();
        shareDevices.setDevices(list);
        shareDevices.setFamilyId(familyId);
        DeviceShareManager.getInstance(mContext).moreDevicesShare2Family(shareDevices)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<FailedDeviceListRes>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mProgressDialog.dismiss();
                        dialog2.dismiss();
                        if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                            DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                        }
                        finish();
                    }

                    @Override
                    public void onNext(AppServerResponse<FailedDeviceListRes> response) {
                        mProgressDialog.dismiss();
                        dialog2.dismiss();
                        // The refresh listener runs only on a successful return code. The
                        // failed-device data that is read is not used, so partial failures are not
                        // shown to the user.
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            FailedDeviceListRes data = response.getData();
                            if (DeviceManager.getInstance().getUiRefreshListener() != null) {
                                DeviceManager.getInstance().getUiRefreshListener().refreshAfterBind();
                            }
                        }
                        finish();
                    }
                });
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when the progress dialog is cancelled. Requests tagged with this activity are
        // cancelled, but the Rx subscriptions above are not unsubscribed here.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * 监听物理按键
     *
     * @param keyCode 按下的键的keyCode
     * @param event   事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the invitation flow cannot be abandoned halfway. Other keys return
        // false without calling super, so the activity's default key handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return false;
    }

    /**
     * Handles a repeat invitation for the family already shown: it adopts the new family data and
     * invite code, recomputes the names, and opens another prompt. Invitations for other families
     * are ignored.
     */
    private class ChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.galdarix.uhome.uplus.familyInvite".equals(action)) {
                // The "info" extra is dereferenced without a check, so the broadcast must carry a
                // MyFamily.
                MyFamily newInfo = (MyFamily) intent.getSerializableExtra("info");
                String id = newInfo.getId();
                if (familyId.equals(id)) {
                    info = newInfo;
                    inviteCode = intent.getStringExtra("inviteCode");
                    initData();
                    showAlert();
                }
            }
        }
    }

    /**
     * Draws the rows of the selection dialog from list, taking each checkbox state from
     * mCheckedItems at the same position.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count follows list, which is only shortened after the OK button is pressed,
            // so it matches the length of mCheckedItems while the dialog is in use.
            return list.size();
        }

        @Override
        public ShareDeviceInfo getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are inflated once and reused. The checkbox and name are set on every call,
                // so a reused view never keeps the previous row's state.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_share_devices, null);
            }

            CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_share_devices);
            cb.setChecked(mCheckedItems[position]);
            TextView tvShare = (TextView) convertView.findViewById(R.id.tv_share_devices);
            tvShare.setText(getItem(position).getName());

            return convertView;
        }
    }
}
