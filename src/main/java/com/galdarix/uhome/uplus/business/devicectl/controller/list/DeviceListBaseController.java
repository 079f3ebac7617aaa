/*
 * Drives one device card in a device list: it binds the card's views, decides what each user may
 * see and do, and opens the detail, binding or unbind screens. onCreate reads views from mRootView
 * and the device from deviceVM, so both must be set before it runs. It also fills fields that
 * onClick, startDetailActivity and the share flow use later. Sharing runs as a chain of Rx
 * subscriptions: query existing shares, optionally cancel the old family share, then share to the
 * picked family. The steps pass state through the fields dialog, familyId, myFamilies, ownerId and
 * mProgressDialog rather than through arguments.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicelist.DevicePerm;
import com.galdarix.uhome.uplus.business.devicelist.PermAuth;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceBriefInfo;
import com.galdarix.uhome.uplus.business.devicelist.share.DeviceShareManager;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceItem;
import com.galdarix.uhome.uplus.business.devicelist.share.QueryShareDeviceRes;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareDevice;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareDeviceReq;
import com.galdarix.uhome.uplus.business.devicelist.share.ShareResult;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.im.PushReceiver;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.message.entity.ExtData;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomDialog;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import java.util.List;

import rx.Subscriber;

/**
 * The controller is also the click listener for its power, top bar, warning and action views;
 * onClick tells them apart by view id.
 */
public class DeviceListBaseController extends AbsDeviceController implements View.OnClickListener {
    private static final String TAG = DeviceListBaseController.class.getSimpleName();
    /**
     * Cast in onCreate; memberShareToFamily and the owner test in startDetailActivity read this
     * field, so both need onCreate to have run.
     */
    private CloudExtendDevice cloudExtendDevice;
    /**
     * Family chosen from a CustomDialog row; memberShareToFamily sends it as devFamilyId and
     * passes it to refreshAfterShare.
     */
    private String familyId;
    /**
     * The family chooser most recently built by a show*Dialog method; memberShareToFamily
     * dismisses it first thing, so a chooser must exist before that call.
     */
    private CustomDialog dialog;
    /**
     * Re-read on each share click; chooser rows index into it by position, and the query step
     * looks up family names and owners in it.
     */
    private List<MyFamily> myFamilies;
    protected View mRootView;
    protected View mRootView1;
    protected View mTopBar;
    protected View mBottomBar;
    protected ImageView mIvDeviceIcon;
    protected TextView mTvDeviceName;
    protected TextView mTvNetwork;
    protected ImageView mBtnPower;
    protected ImageView mViewWifi;
    protected ImageView mViewWarning;
    protected TextView mTvSupply;
    protected TextView mGuaranteeText;
    protected ProgressBar mGuaranteeProgressBar;
    public Activity activity;
    protected TextView mTvDevDetail;
    protected TextView mTvDevShare;
    protected TextView mTvDevUnBind;
    private MProgressDialog mProgressDialog;
    /**
     * Both visibility flags are computed once in onCreate from the owner ID and are not recomputed
     * when the VM changes.
     */
    private boolean isShareVisiable;
    private boolean isUnbindVisiable;
    private ImageView redPoint;
    private ImageView ivMine;
    private TextView ivMyFamily;
    public AbsDeviceVM deviceVM;
    /**
     * Owner of the family that the device is already shared to, filled by the query step; the
     * cancel-then-share chooser compares it with the current user to pick which cancel call to
     * make.
     */
    private String ownerId;

    /**
     * Each construction through this constructor registers a new RedWarningReceiver under the
     * "DEVICE_CARD" key, tying push messages to this card's warning icon.
     */
    public DeviceListBaseController(Activity activity, AbsDeviceVM deo) {
        this.activity = activity;
        deviceVM = deo;
        PushReceiver.setReceives("DEVICE_CARD", new RedWarningReceiver());
    }
    /**
     * Leaves deviceVM null and registers no push receiver; setDeviceVM must be called before
     * onCreate or anything that reads the device.
     */
    public DeviceListBaseController(Activity activity) {
        this.activity = activity;
    }
    public void setDeviceVM(AbsDeviceVM deo) {
        deviceVM = deo;
    }

    public AbsDeviceVM getDeviceVM() {
        return deviceVM;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    protected void onVMChanged() {
        // Keeps the title in step with the new VM's name and location.
        refreshDeviceName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTopBar = mRootView.findViewById(R.id.ll_top);
        mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        mIvDeviceIcon = mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = mRootView.findViewById(R.id.tv_device_title);
        redPoint = mRootView.findViewById(R.id.iv_new_message);
        mTvNetwork = mRootView.findViewById(R.id.tv_device_status);
        ivMine = mRootView.findViewById(R.id.iv_mine);
        ivMyFamily = mRootView.findViewById(R.id.iv_mine_family);
        mBtnPower = mRootView.findViewById(R.id.iv_power);
        mBtnPower.setOnClickListener(this);
        mViewWifi = mRootView.findViewById(R.id.iv_wifi_icon);
        mViewWarning = mRootView.findViewById(R.id.iv_warning);
        View actionView = mRootView.findViewById(R.id.action_view);
        mTvDevDetail =(TextView) mRootView.findViewById(R.id.dev_detail);
        mTvDevShare =(TextView) mRootView.findViewById(R.id.dev_share);
        mTvDevUnBind =(TextView) mRootView.findViewById(R.id.dev_unbind);
        mTvDevDetail.setOnClickListener(this);
        mTvDevShare.setOnClickListener(this);
        mTvDevUnBind.setOnClickListener(this);

        // The cast expects the cloud device to be a CloudExtendDevice; any other type throws
        // ClassCastException here and aborts onCreate.
        cloudExtendDevice = (CloudExtendDevice) deviceVM.getDevice().getCloudDevice();
        MyFamily myFamily = null;
        // The family is looked up only when the device carries a family ID; otherwise myFamily
        // stays null.
        if (! TextUtils.isEmpty(cloudExtendDevice.getFamilyId())) {
            myFamily = HomeManager.getInstance(activity).getFamilyById(cloudExtendDevice.getFamilyId());
        }

        // Unbind is shown when the device has no owner or the current user is the owner; every
        // other branch below ends with false.
        if (TextUtils.isEmpty(cloudExtendDevice.getOwnerId())) {
            isUnbindVisiable = true;
        } else if (UserManager.getInstance(activity).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
            isUnbindVisiable = true;
        } else if (! TextUtils.isEmpty(cloudExtendDevice.getFamilyId())) {
            if (myFamily != null && myFamily.isManager()) {
                isUnbindVisiable = false;
            } else {
                isUnbindVisiable = false;
            }
        } else {
            isUnbindVisiable = false;
        }

        // Share is shown only when the current user's ID equals the owner ID, so an
        // owned-by-someone-else device shows neither link.
        if (UserManager.getInstance(activity).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
            isShareVisiable = true;
        } else {
            isShareVisiable = false;
        }

        mTvDevUnBind.setVisibility(isUnbindVisiable ? View.VISIBLE : View.GONE);
        mTvDevShare.setVisibility(isShareVisiable ? View.VISIBLE : View.GONE);
        // Strip width follows which links are shown: share visible means the user matched a
        // non-empty owner, which also set unbind, so both links use all_item_width; unbind alone
        // uses share_item_width; no link uses unbind_item_width.
        if (isShareVisiable) {
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.all_item_width),LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (isUnbindVisiable){
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_item_width),LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width),LinearLayout.LayoutParams.MATCH_PARENT));
        }


        // Starts hidden; RedWarningReceiver shows it when a push names this device's MAC.
        mViewWarning.setVisibility(View.GONE);
        mTopBar.setOnClickListener(this);
        mViewWarning.setOnClickListener(this);
        mGuaranteeText = mRootView.findViewById(R.id.tv_guarantee);
        mGuaranteeProgressBar = mRootView.findViewById(R.id.pb_bar);
        mTvSupply = mRootView.findViewById(R.id.tv_supply);
        // Must come after the three findViewById calls above, because refreshBottomBar writes to
        // mGuaranteeText, mGuaranteeProgressBar and mTvSupply.
        refreshBottomBar();


        // Re-reads the same cloud device into a local that shadows the field for the rest of this
        // method.
        CloudExtendDevice cloudExtendDevice = (CloudExtendDevice)getDeviceVM().getDevice().getCloudDevice();

        // The unread dot applies only to devices with no MAC; it shows when UnreadDeviceDao has a
        // row for this bizId with status "0", and startDetailActivity later marks it "1".
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            if (UnreadDeviceDao.getInstance(activity).selectAll(cloudExtendDevice.getBizId(), "0")) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.GONE);
            }
        }
        // In all-devices mode the "mine" badge follows the owner ID, with an empty owner counting
        // as mine; otherwise it follows the permission authType "owner".
        if (TabDeviceListActivity.isShowAllDevice) {
            if (UserManager.getInstance(activity).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())) {
                ivMine.setVisibility(View.VISIBLE);
            } else {
                if (TextUtils.isEmpty(cloudExtendDevice.getOwnerId())) {
                    ivMine.setVisibility(View.VISIBLE);
                } else {
                    ivMine.setVisibility(View.GONE);

                }
            }
        } else {
            if ("owner".equals(cloudExtendDevice.getDevicePerm().authType)) {
                ivMine.setVisibility(View.VISIBLE);
            } else {
                ivMine.setVisibility(View.GONE);
            }
        }

        // In all-devices mode the family tag starts visible whenever a family ID exists; the
        // lookup below still decides the final state.
        if (TabDeviceListActivity.isShowAllDevice) {
            if (! TextUtils.isEmpty(cloudExtendDevice.getFamilyId())) {
                ivMyFamily.setVisibility(View.VISIBLE);
            } else {
                ivMyFamily.setVisibility(View.GONE);
            }
        } else {
            ivMyFamily.setVisibility(View.GONE);
        }

        // Runs in both modes and sets visibility last, so a known family with a non-empty name is
        // shown with that name even when isShowAllDevice is false, and an unknown family hides the
        // tag.
        MyFamily family = HomeManager.getInstance(activity).getFamilyById(cloudExtendDevice.getFamilyId());
        if (null != family) {
            String familyName = family.getName();
            if (TextUtils.isEmpty(familyName)) {
                ivMyFamily.setVisibility(View.GONE);
            } else {
                ivMyFamily.setVisibility(View.VISIBLE);
                ivMyFamily.setText(familyName);
            }
        } else {
            ivMyFamily.setVisibility(View.GONE);
        }
        // Created last; the share click and the Rx subscribers show and dismiss it, so they depend
        // on onCreate having finished.
        mProgressDialog = new MProgressDialog(activity, false);
    }

    /**
     * Shows either remaining supply hours or a warranty countdown. With supplyLife 2000 and
     * supplyTime 500 the text reads 1500 hours. Without supply life, 45 remaining days draws a bar
     * at 45 of 180, and a non-positive or 180-plus count hides the whole bottom bar.
     */
    private void refreshBottomBar() {
        CloudExtendDevice device = (CloudExtendDevice)getDeviceVM().getDevice().getCloudDevice();
        int supplyLife = device.getSupplyLife();
        int supplyTime = device.getSupplyTime();
        int remainDays = device.getRemainDays();
        device.getWarrantyDays();//保修有效期
        mBottomBar.setVisibility(View.VISIBLE);
        // Supply mode: the progress bar is hidden and the warranty line shows days only when fewer
        // than 30 remain, e.g. 12 days, else the plain supply label.
        if (supplyLife > 0) {
            mTvSupply.setVisibility(View.VISIBLE);
            mTvSupply.setText(activity.getString(R.string.surplus_time) + (supplyLife - supplyTime) + activity.getString(R.string.hour2));
            mGuaranteeProgressBar.setVisibility(View.INVISIBLE);
            if (remainDays > 0 && remainDays < 30) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days));
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }
        } else {
            mTvSupply.setVisibility(View.INVISIBLE);
            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            // Warranty mode uses a 180-day scale; primary progress is held at 0 so only the
            // secondary progress shows the remaining days.
            if (remainDays > 0 && remainDays < 180) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days));
                mGuaranteeProgressBar.setMax(180);
                mGuaranteeProgressBar.setProgress(0);
                mGuaranteeProgressBar.setSecondaryProgress(remainDays);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Separate if blocks rather than else-if; each view has one id, so at most one block acts per
     * click. An empty alarm URL returns early and ends the method.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dev_share) {
            // The loading dialog stays up until the query subscriber ends, either on completion or
            // on error.
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            HomeManager homeManager = HomeManager.getInstance(activity);
            // Snapshot of families used by the chooser and by the name lookup in the query result.
            myFamilies = homeManager.getFamilyListInMap();
            adminQueryAllDeviceShareToFamily(cloudExtendDevice.deviceId());
        }
        if (v.getId() == R.id.ll_top || v.getId() == R.id.dev_detail) {
            startDetailActivity();
        }
        if (v.getId() == R.id.iv_warning) {
            String url = getDeviceVM().getAlarmUrl(activity);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            UIUtil.openWebWindow(activity, url);
        }
        if (v.getId() == R.id.dev_unbind) {
            // Guards the cast below; without a device or a CloudExtendDevice the click does
            // nothing.
            if (getDeviceVM().getDevice() == null || !(getDeviceVM().getDevice().getCloudDevice() instanceof CloudExtendDevice)) {
                return;
            }
            CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) getDeviceVM().getDevice().getCloudDevice();
            String deviceId = cloudExtendDevice.deviceId();
            Intent intent = new Intent();
            intent.setClass(activity, DeviceUnBindActivity.class);
            intent.putExtra("device_id", deviceId);
            activity.startActivity(intent);
            // Logged after the unbind screen is started, with the device attached to the event.
            AnalyticsV200.onUnbindClick(activity,"1004180003",getDeviceVM().getDevice());
        }
    }

    /**
     * Devices without a MAC go to BindingActivity, with the barcode passed under the "mac" key.
     * Devices with a MAC go to a hybrid detail page when UpHybridManager returns a URL, else to
     * the native DeviceControlDetailActivity. The card is then marked read, and the request code 1
     * brings the result back through performActivityResult.
     */
    protected void startDetailActivity() {
        CloudExtendDevice extendDevice = (CloudExtendDevice) getDeviceVM().getDevice().getCloudDevice();
        Intent intent = new Intent();

        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            intent.setClass(activity, BindingActivity.class);
            intent.putExtra("mac", extendDevice.getBarcode());
            intent.putExtra("device_identifier", extendDevice.getTypeId());
            intent.putExtra("intent_binding_mode", 0);
        } else {
            // Reads the field set in onCreate, not the local extendDevice; owner gets 1, anyone
            // else 0.
            int isowner = UserManager.getInstance(activity).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId()) ? 1:0;
            int showclean = 0;
            String url = UpHybridManager.getWebDetail(activity, getDeviceVM().getDevice().getMac(),isowner,showclean);
            if (TextUtils.isEmpty(url)) {
                intent.setClass(activity, DeviceControlDetailActivity.class);
                intent.putExtra("mac", getDeviceVM().getDevice().getMac());
            } else {
                intent.setClass(activity, DeviceDetailUphybridActivity.class);
                intent.putExtra("mac", getDeviceVM().getDevice().getMac());
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            }
        }

        // Marks this card read first, so the global check below counts only other unread cards.
        UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
        // When no row with status "0" remains, the unread-device red point elsewhere in the app is
        // hidden as well.
        if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
            helper.hideRedPoint();
        }

        activity.startActivityForResult(intent, 1);
    }

    /**
     * Always uses id 0 for the base controller's UI callback; only showDialog varies.
     */
    protected DeviceUIOperationCallback setUICallback(boolean showDialog) {
        int id = 0;
        return super.setUICallback(id, showDialog);
    }

    /**
     * Shows the name with the location in parentheses, e.g. "Washer" at "Kitchen" becomes
     * "Washer(Kitchen)". If reading the location throws, for example a failed cast, the error is
     * logged and the plain name is shown; a null device leaves the title unchanged.
     */
    private void refreshDeviceName() {
        UpLegacyDevice device = deviceVM.getDevice();
        if (device != null) {
            String localtion = "";
            try {
                localtion = ((CloudExtendDevice) device.getCloudDevice()).getDeviceLoca();
            } catch (Exception x) {
                Log.d(TAG, "refreshDeviceName Exception=" + x);
            }
            if (!TextUtils.isEmpty(localtion)) {
                mTvDeviceName.setText(device.getName() + "(" + localtion + ")");
            } else {
                mTvDeviceName.setText(device.getName());
            }
        }
    }

    /**
     * Called when a screen started by this card returns. It rechecks the unread dot for MAC-less
     * devices, hiding it with INVISIBLE so it keeps its space, then refreshes the title because
     * the name or location may have changed.
     */
    public void performActivityResult(int requestCode, int resultCode, Intent data) {
        super.performActivityResult(requestCode, resultCode, data);
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            CloudExtendDevice cloudExtendDevice = (CloudExtendDevice)getDeviceVM().getDevice().getCloudDevice();
            if (UnreadDeviceDao.getInstance(activity).selectAll(cloudExtendDevice.getBizId(), "0")) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.INVISIBLE);
            }
        }
        refreshDeviceName();
    }


    /**
     * Used when the device is not shared to any family yet: picking a row stores that family's ID,
     * shows loading and starts the share request directly.
     */
    private void showShareFamilyDialog() {

        dialog = new CustomDialog(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes myFamilies, which must still be the list given to setDataset
                // below.
                familyId = myFamilies.get(position).getId();
                mProgressDialog.show(R.string.loading_hybrid_module, false);
                memberShareToFamily();
            }
        });

        dialog.setDataset(myFamilies);
        dialog.show();
    }

    /**
     * Used when the device is already shared to oldFamily. Picking a new family first cancels the
     * old share, and memberShareToFamily then runs from the cancel subscriber once the cancel
     * succeeds.
     */
    private void showCancleThenShareDialog(final String deviceId, final String oldFamily) {

        dialog = new CustomDialog(activity, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                familyId = myFamilies.get(position).getId();
                mProgressDialog.show(R.string.loading_hybrid_module, false);

                // The current user is compared with the owner of the old family, found by the
                // query step: a non-owner goes through devAdminCancelShareFromFamily, the family
                // owner through adminCancelShareFromFamily.
                if (!UserManager.getInstance(activity).getCurrentUser().getId().equals(ownerId)) {
                    devAdminCancelShareFromFamily(oldFamily, deviceId);
                } else {
                    adminCancelShareFromFamily(oldFamily, deviceId);
                }

            }
        });

        dialog.setDataset(myFamilies);
        dialog.show();
    }


    /**
     * Fetches every device the user has shared to a family and checks whether this deviceId is
     * among them. Found: the user is asked, and the negative button leads to the move chooser. Not
     * found: the plain family chooser opens. Only a retCode of "00000" proceeds; any other code
     * shows a toast.
     */
    private void adminQueryAllDeviceShareToFamily(final String deviceId) {
        DeviceShareManager.getInstance(activity).adminQueryAllDeviceShareToFamily()
                .subscribe(new Subscriber<QueryShareDeviceRes>() {
                    @Override
                    public void onCompleted() {
                        // Hides the loading dialog once the query ends; picking a family later
                        // shows it again.
                        mProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        new MToast(activity, activity.getString(R.string.network_none));
                    }

                    @Override
                    public void onNext(QueryShareDeviceRes response) {

                        if ("00000".equals(response.getRetCode())) {
                            if (response == null) {
                                showShareFamilyDialog();
                            } else {
                                List<QueryShareDeviceItem> shareDevs = response.shareDevs;
                                boolean isShareToFamily = false;
                                // Local that shadows the field; the field familyId is only set
                                // when a chooser row is picked.
                                String familyId = "";
                                // Scans every entry, so if the device appears more than once the
                                // last match's family ID wins; entries without devInfo are
                                // skipped.
                                for (int i = 0; i < shareDevs.size(); i++) {
                                    if (shareDevs.get(i).devInfo != null) {
                                        if (deviceId.equals(shareDevs.get(i).devInfo.deviceId)) {
                                            isShareToFamily = true;
                                            familyId = shareDevs.get(i).devFamilyId;
                                        }
                                    }
                                }

                                if (isShareToFamily) {

                                    String name = "";
                                    // Final copy so the dialog listener below can pass the old
                                    // family to the move chooser.
                                    final String finalFamilyId = familyId;
                                    // Also records the family's owner in ownerId for the cancel
                                    // choice; if no family matches, name stays empty and ownerId
                                    // keeps its previous value.
                                    for (int i = 0; i < myFamilies.size(); i++) {
                                        if (finalFamilyId.equals(myFamilies.get(i).getId())) {
                                            name = myFamilies.get(i).getName();
                                            ownerId = myFamilies.get(i).getOwnerId();
                                        }
                                    }
                                    String str = activity.getString(R.string.share_toast);
                                    // share_toast is a format string that takes the current family
                                    // name, e.g. the name of the family found above.
                                    String content  = String.format(str, name);
                                    AlertDialogUtil.showShareDialog(activity, content, activity.getString(R.string.yes), activity.getString(R.string.no), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            switch (which) {
                                                // The negative button leads to the move flow; the
                                                // positive button closes the prompt and the loading
                                                // dialog without changing the share.
                                                case DialogInterface.BUTTON_NEGATIVE:
                                                    dialog.dismiss();
                                                    showCancleThenShareDialog(deviceId, finalFamilyId);
                                                    break;

                                                case DialogInterface.BUTTON_POSITIVE:
                                                    if (mProgressDialog != null) {
                                                        mProgressDialog.dismiss();
                                                    }
                                                    dialog.dismiss();
                                                    break;
                                            }
                                        }
                                    }, false);
                                } else {
                                    showShareFamilyDialog();
                                }
                            }
                        } else {
                            new MToast(activity, activity.getString(R.string.get_user_info_error));
                        }

                    }
                });
    }

    /**
     * Removes this device from the old family as its owner, then chains into memberShareToFamily
     * only on retCode "00000". Another code just ends with the loading dialog hidden. A failure
     * shows a toast and closes both the loading dialog and the chooser.
     */
    private void adminCancelShareFromFamily(String targetId, String devId) {
        DeviceShareManager.getInstance(activity).adminCancelShareFromFamily(targetId, devId)
                .subscribe(new Subscriber<AppServerResponse<ShareResult>>() {
                    @Override
                    public void onCompleted() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new MToast(activity, activity.getString(R.string.network_none));
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AppServerResponse<ShareResult> response) {

                        if ("00000".equals(response.getRetCode())) {
                            memberShareToFamily();
                        }
                    }
                });
    }

    /**
     * Same chain as adminCancelShareFromFamily but through the devAdmin endpoint, used when the
     * current user does not own the old family.
     */
    private void devAdminCancelShareFromFamily(String familyId, String devId) {
        DeviceShareManager.getInstance(activity).devAdminCancelShareFromFamily(familyId, devId)
                .subscribe(new Subscriber<AppServerResponse<ShareResult>>() {
                    @Override
                    public void onCompleted() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new MToast(activity, activity.getString(R.string.network_none));
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AppServerResponse<ShareResult> response) {

                        if ("00000".equals(response.getRetCode())) {
                            memberShareToFamily();
                        }
                    }
                });
    }


    /**
     * Builds a share request for this card's device with control and view allowed and set denied,
     * and authType "home", targeting the familyId field. Dismissing the chooser first requires
     * dialog to be non-null, which both share paths ensure by building one before calling here.
     */
    private void memberShareToFamily() {
        dialog.dismiss();
        ShareDeviceReq shareDeviceReq = new ShareDeviceReq();
        ShareDevice shareDevice = new ShareDevice();
        DeviceBriefInfo deviceBriefInfo = new DeviceBriefInfo();
        deviceBriefInfo.deviceId = cloudExtendDevice.deviceId();
        deviceBriefInfo.deviceName = cloudExtendDevice.getName();
        deviceBriefInfo.deviceType = cloudExtendDevice.deviceType();
        deviceBriefInfo.online = cloudExtendDevice.isOnline();
        deviceBriefInfo.wifiType = cloudExtendDevice.getTypeId();
        DevicePerm devicePerm = new DevicePerm();
        PermAuth permAuth = new PermAuth();
        permAuth.control = true;
        permAuth.set = false;
        permAuth.view = true;
        devicePerm.auth = permAuth;
        devicePerm.authType = "home";

        shareDevice.devName = cloudExtendDevice.getName();
        shareDevice.devFamilyId = familyId;
        shareDevice.devInfo = deviceBriefInfo;
        shareDevice.permission = devicePerm;

        shareDeviceReq.shareDev = shareDevice;

        DeviceShareManager.getInstance(activity).memberShareToFamily(shareDeviceReq)
                .subscribe(new Subscriber<AppServerResponse<ShareResult>>() {
                    @Override
                    public void onCompleted() {
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new MToast(activity, activity.getString(R.string.network_none));
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNext(AppServerResponse<ShareResult> response) {
                        // Runs for any response, whatever its retCode, asking the device list to
                        // refresh for the target family; the toast shows the server's retInfo text
                        // as is.
                        DeviceManager.getInstance().getUiRefreshListener().refreshAfterShare(familyId);
                        new MToast(activity, response.getRetInfo());

                    }
                });
    }

    /**
     * Hides the warning icon when deviceId equals this card's MAC; getMac must not be null here,
     * since equals is called on it.
     */
    public void showRedWarning(String deviceId) {
        if (this.deviceVM.getMac().equals(deviceId)) {
            mViewWarning.setVisibility(View.GONE);
        }
    }
    /**
     * Push handler registered in the first constructor: a message whose devControl names this
     * card's MAC reveals the warning icon. It returns false for every message, and messages
     * without extData or devControl are ignored.
     */
    private class RedWarningReceiver implements OnReceiveInterface {
        @Override
        public boolean receive(Context ctx, Message message) {
            ExtData extData = message.getBody().getExtData();
            if (extData != null && extData.getDevControl() != null) {
                String deviceId = extData.getDevControl().getDeviceId();
                if (deviceVM.getMac().equals(deviceId)) {
                    mViewWarning.setVisibility(View.VISIBLE);
                }
            }
            return false;
        }
    }

    /**
     * Linear search over the current family list by ID; familyId must be non-null, and an ID with
     * no match returns a fixed fallback name instead of null.
     */
    private String getFamilyName(String familyId) {
       HomeManager homeMgr = HomeManager.getInstance(activity);
        List<MyFamily> tempList = homeMgr.getFamilyListInMap();
        for (MyFamily family : tempList) {
        	if (familyId.equals(family.getId())) {
        		return family.getName();
        	}
        }
        return "未知家庭";
	}
}
