/*
 * Drives one device card in a device list. It binds the card's views, fills in the name, child
 * lock, ownership marker, family label and warranty bar from the current view model, and routes
 * taps to the detail, alarm, unbind and share flows. onCreate fetches the current account once,
 * and every ownership check compares against it, so onCreate must run before updateFamilyInfo,
 * performActivityResult or any click. Sharing is a chain of asynchronous use cases that run on an
 * IO thread and report on the main thread: fetch families, find which family already has the
 * device, optionally cancel that share, then share to the picked family. The steps share fields
 * for the family list, the picked family id, the existing share's owner id and the open pick
 * dialog, plus one progress dialog that failure paths and completion callbacks dismiss.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.data.source.DataSourceException;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.uplus.device.domain.usecase.RemoveSharedDevice;
import com.galdarix.uhome.uplus.device.domain.usecase.ShareDeviceByFamilyMember;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.device.widget.CustomDialog;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mRootView is never assigned in this class, so whoever creates the controller has to set it
 * before onCreate. The view model can be swapped through setDeviceVM, after which onVMChanged
 * re-reads the parts that depend on it.
 */
public class DeviceListBaseController extends AbsDeviceController implements View.OnClickListener {


    /**
     * Used for resources, toasts and dialogs, and for starting the unbind, binding and
     * result-returning screens.
     */
    public Activity activity;
    /**
     * Source of MAC, device info, relation, warranty and child-lock state; almost every method
     * dereferences it without a null check.
     */
    public AbsDeviceVM deviceVM;
    protected TextView mTvDeviceName;
    protected ImageView mBtnPower;
    protected ImageView mIvDeviceIcon;
    protected TextView mTvUnsetNet;
    protected ImageView mViewWifi;
    protected ImageView ivChildLock;
    protected TextView mTvDevDetail;
    protected TextView mTvDevShare;
    protected TextView mTvDevUnBind;
    protected ImageView mViewWarning;
    /**
     * Root of every findViewById call in onCreate and the helper init methods.
     */
    protected View mRootView;

    /**
     * Tapping the top bar opens the detail screen, the same as tapping dev_detail.
     */
    protected View mTopBar;

    //保修信息bar
    protected View mBottomBar;
    /**
     * mTvSupply, the progress bar and the guarantee text are written only by refreshBottomBar.
     */
    protected TextView mTvSupply;
    protected ProgressBar mGuaranteeProgressBar;
    protected TextView mGuaranteeText;

    private TextView ivMyFamily;
    /**
     * Current account, fetched once in onCreate; isDeviceOwner and isFamilyMaster compare against
     * its id, so they need onCreate to have run first.
     */
    private Account account;

    // 是否有权分享
    private boolean isShareVisiable;
    // 是否有权删除设备
    private boolean isUnbindVisiable;
    /**
     * Analytics event id sent when a click arrives from the tv_status view.
     */
    private final static String TEXT_VIEW_TO_ENTER_DETAIL_EVENT = "1004180001";


    /**
     * Filled on the share click; both pick dialogs get this same list as their dataset, so a
     * dialog position indexes straight into it.
     */
    private List<Family> myFamilies;
    private MProgressDialog mProgressDialog;
    /**
     * The currently open family pick dialog, shared by both dialog builders and dismissed by
     * memberShareToFamily and the cancel error paths.
     */
    private CustomDialog dialog;
    /**
     * Family picked in a dialog; memberShareToFamily shares to it and refreshFamilyName looks its
     * name up.
     */
    private String familyId;
    /**
     * Owner of the family the device is already shared to, set in
     * adminQueryAllDeviceShareToFamily; it decides the role used when that share is cancelled.
     */
    private String ownerId;

    /**
     * Unread marker bound in initRedPoint and shown or hidden in performActivityResult.
     */
    private ImageView redPoint;
    private ImageView ivMine;

    public DeviceListBaseController(Activity activity, AbsDeviceVM deviceVM) {
        this.activity = activity;
        this.deviceVM = deviceVM;
    }

    /**
     * Leaves deviceVM null, so setDeviceVM has to be called before onCreate, which dereferences
     * it.
     */
    public DeviceListBaseController(Activity activity) {
        this.activity = activity;
    }

    public void setDeviceVM(AbsDeviceVM deviceVM) {
        this.deviceVM = deviceVM;
    }


    @Override
    public AbsDeviceVM getDeviceVM() {
        return this.deviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * 子类如果对VM进行过替换，需要实现该方法，使得刷新数据能继续生效
     */
    @Override
    protected void onVMChanged() {
        // Only the title and the child lock are re-read from the new VM; share and unbind flags,
        // the warranty bar and the markers keep what onCreate computed.
        refreshDeviceName();
        refreshChildLock();
    }

    @Override
    public void onCreate() {
        // The parent onCreate runs first; every lookup below goes through mRootView, which must
        // already be set.
        super.onCreate();

        this.mTopBar = mRootView.findViewById(R.id.ll_top);
        mTopBar.setOnClickListener(this);
        this.mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        this.mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        this.mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        this.mTvUnsetNet = (TextView) mRootView.findViewById(R.id.tv_device_status);
        this.mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        this.mBtnPower.setOnClickListener(this);
        this.mViewWifi = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);
        this.ivChildLock = (ImageView) mRootView.findViewById(R.id.iv_child_lock);
        // Runs right after ivChildLock is bound, because refreshChildLock writes to that view.
        refreshChildLock();

        this.mTvDevDetail = (TextView) mRootView.findViewById(R.id.dev_detail);
        mTvDevDetail.setOnClickListener(this);
        this.mTvDevShare = (TextView) mRootView.findViewById(R.id.dev_share);
        mTvDevShare.setOnClickListener(this);
        this.mTvDevUnBind = (TextView) mRootView.findViewById(R.id.dev_unbind);
        mTvDevUnBind.setOnClickListener(this);
        this.mViewWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        // The warning icon starts hidden; showRedWarning also hides it when the MAC matches.
        mViewWarning.setVisibility(View.GONE);
        mViewWarning.setOnClickListener(this);
        this.ivMyFamily = (TextView) mRootView.findViewById(R.id.iv_mine_family);

        this.mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
        this.mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
        this.mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);

        // A device with no MAC shows the not-networked label. An empty or null MAC makes it
        // VISIBLE, and any non-empty MAC hides it.
        mTvUnsetNet.setVisibility(TextUtils.isEmpty(deviceVM.getMac()) ? View.VISIBLE : View.GONE);
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        // blockingSingle waits on the calling thread until the account use case emits, and an
        // error from it is thrown out of onCreate.
        account = UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();

        // Sharing is offered only when the account id equals the owner id in the device relation.
        if (TextUtils.equals(account.getId(), deviceInfo.getRelation().getOwnerId())) {
            // 有权限分享
            isShareVisiable = true;
        }else {
            isShareVisiable = false;
        }
        // The share flag is set only here, so share visibility stays fixed for the life of the
        // card.
        mTvDevShare.setVisibility(isShareVisiable ? View.VISIBLE : View.GONE);
        // At this point isUnbindVisiable still holds its default false, so the width follows the
        // share flag alone until updateFamilyInfo calls initIsUnbind and lays the strip out again.
        initActionViewLayout();

        refreshBottomBar();
        initRedPoint();
        initIsMyDevice();
        // Created after every view, and onClick shows it without a null check.
        mProgressDialog = new MProgressDialog(activity, false);
    }

    /**
     * Sizes the action strip by which actions are shown. If share is visible it gets
     * all_item_width; otherwise, if unbind is visible, share_item_width; otherwise
     * unbind_item_width. Share wins when both flags are true.
     */
    private void initActionViewLayout() {
        View actionView = mRootView.findViewById(R.id.action_view);
        if (isShareVisiable) {
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.all_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
        } else if (isUnbindVisiable) {
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
        } else {
            actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Shows unbind only when the relation has no owner id or the current account is the owner;
     * every other case, family admin included, hides it. The strip is re-sized afterwards because
     * its width depends on this flag.
     */
    private void initIsUnbind(Family myFamily) {
        DeviceRelation relation = deviceVM.getDeviceInfo().getRelation();
        if (TextUtils.isEmpty(relation.getOwnerId())) {
            // 没有主人，可以删除
            isUnbindVisiable = true;
        } else if (isDeviceOwner()) {
            // 自己是主人
            isUnbindVisiable = true;
        } else if (!TextUtils.isEmpty(relation.getFamilyId()) && myFamily != null) {
            // 设备有家庭
            if (isFamilyMaster(myFamily)) {
                // 自己是家庭的管理员
                isUnbindVisiable = false;
            } else {
                isUnbindVisiable = false;
            }
        } else {
            // 有主人，非主人也不是家庭成员
            isUnbindVisiable = false;
        }
        mTvDevUnBind.setVisibility(isUnbindVisiable ? View.VISIBLE : View.GONE);
        initActionViewLayout();
    }

    /**
     * Binds the unread marker. For a device without a MAC it also queries the unread table for the
     * product's biz id with status "0".
     */
    private void initRedPoint() {
        String bizId = deviceVM.getDeviceInfo().getProduct().getBizId();
        RedPointManager.getInstance();
        redPoint = (ImageView) mRootView.findViewById(R.id.iv_new_message);
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            // 查询未读状态，此处不显示红点
            UnreadDeviceDao.getInstance(activity).selectAll(bizId, "0");
        }
    }

    /**
     * The mine marker is shown for a device the account owns or one whose relation has no owner
     * id, and hidden otherwise.
     */
    private void initIsMyDevice() {
        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        if (isDeviceOwner()) {
            ivMine.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(deviceVM.getDeviceInfo().getRelation().getOwnerId())) {
            ivMine.setVisibility(View.VISIBLE);
        } else {
            ivMine.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the warranty bar from the remaining warranty days in the device info.
     */
    private void refreshBottomBar() {
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        int supplyLife = 0;
        int remainDays = deviceInfo.getWarranty().getRemainingDays();
        deviceInfo.getWarranty().getWarrantyDays();
        mBottomBar.setVisibility(View.VISIBLE);
        if (supplyLife > 0) {
            mTvSupply.setVisibility(View.VISIBLE);
            mTvSupply.setText(activity.getString(R.string.surplus_time) + String.valueOf(0) + activity.getString(R.string.hour2));
            mGuaranteeProgressBar.setVisibility(View.INVISIBLE);
            if (remainDays > 0 && remainDays < 30) {
                //保质期1天到29天皆显示
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty)
                        + String.valueOf(remainDays) + activity.getString(R.string.days));
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }
        } else {
            mTvSupply.setVisibility(View.INVISIBLE);
            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            // Warranty of 1 to 179 days is shown as text and as secondary progress out of 180. For
            // example, 45 days puts 45 in the text and fills 45/180, a quarter of the bar; zero,
            // negative or 180 and more days hide the whole bar.
            if (remainDays > 0 && remainDays < 180) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty)
                        + String.valueOf(remainDays) + activity.getString(R.string.days));
                mGuaranteeProgressBar.setMax(180);
                // Primary progress stays at 0, so only the secondary fill shows the remaining
                // days.
                mGuaranteeProgressBar.setProgress(0);
                mGuaranteeProgressBar.setSecondaryProgress(remainDays);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView() {
        return this.mRootView;
    }

    /**
     * Each branch tests a different view id, so a tap acts through at most one of them. The share
     * branch starts the asynchronous share chain while the progress dialog is up.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dev_share) {
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            // The family list loads on an IO thread and arrives on the main thread, where the next
            // step shows dialogs. A successful fetch leaves the progress dialog open for the query
            // step to close.
            FamilyInjection.provideGetFamilyList().executeUseCase()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(families -> {
                        // Stored so the pick dialogs and refreshFamilyName work from the same
                        // list.
                        myFamilies = families;
                        // 查询并弹出对话框
                        adminQueryAllDeviceShareToFamily(deviceVM.getDeviceInfo().getDeviceId(), families);
                    }, throwable -> {
                        Log.logger().error(throwable.getMessage(), throwable);
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        // A failed family fetch closes the progress dialog and shows the
                        // no-network toast, and the share chain stops here.
                        new MToast(activity, activity.getString(R.string.network_none));
                    });
        }

        if (v.getId() == R.id.tv_status) {
            Analytics.onEvent(activity, TEXT_VIEW_TO_ENTER_DETAIL_EVENT);
        }

        // Both the top bar and the detail text open the detail screen, except for the single type
        // id compared below.
        if (v.getId() == R.id.ll_top || v.getId() == R.id.dev_detail) {
            //智能联动不进入详情
            if (!"2004b1400c124204350119cfdd26e50000006bdf43ac9c9d93a0a30de9bb65c0".equals(deviceVM.getDeviceInfo().getTypeId())) {
                startDetailActivity();
            }
        }

        if (v.getId() == R.id.iv_warning) {
            String url = getDeviceVM().getAlarmUrl(activity);
            // With no alarm URL there is nothing to open, so the tap is ignored.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WebParam webParam = new WebParam(false, false);
            WebViewLauncher.getInstance().launchWebView(activity, url, webParam);
        }

        if (v.getId() == R.id.dev_unbind) {
            // The unbind screen is opened through an implicit action restricted to the app
            // package, with the device's identify value passed as device_id.
            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
            intent.putExtra("device_id", deviceVM.getDeviceInfo().getIdentify());
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);

            // The product barcode is reported as devNo together with the unbind click event.
            String devNo = deviceVM.getDeviceInfo().getProduct().getBarcode();
            Map<String, String> map = new HashMap<>();
            map.put("actioncode", "1004180003");
            map.put("devNo", devNo);
            com.galdarix.uhome.uplus.phone.analytics.Analytics.onEvent(activity, "t_user_click", map);
        }
    }

    /**
     * Picks the screen by MAC and type id. No MAC opens the binding step flow for a result with
     * request code 1. A MAC plus the type id compared below goes through launchDot with the user's
     * token, and any other device goes through DeviceDetailLauncher.launch. Every path then marks
     * the product's unread record as read.
     */
    protected void startDetailActivity() {

        Intent intent = new Intent();
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            intent.putExtra("type_id", deviceVM.getDeviceInfo().getTypeId());
            intent.putExtra("model", deviceVM.getDeviceInfo().getProduct().getModel());
            intent.putExtra("barcode", deviceVM.getDeviceInfo().getProduct().getBarcode());
            intent.putExtra("deviceId", "");
            intent.putExtra("deviceName", deviceVM.getDeviceInfo().getBasic().getDisplayName());
            intent.putExtra("position", deviceVM.getDeviceInfo().getBasic().getPosition());
            intent.putExtra("forceBinding", true);
            intent.putExtra("isBinded", true);
            intent.putExtra("productInfo", deviceVM.getDeviceInfo().getProduct());
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepSelectActvity");
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivityForResult(intent, 1);
        } else {
            if(TextUtils.equals(deviceVM.getDeviceInfo().getTypeId(), "203c920238e04d240f02199e9d795c0000009098f4aa29ecdd392f1f621eb2c0")){

                boolean isOwner = isDeviceOwner();
                // The token stays null if fetching the user throws, but becomes "" when the user
                // has no main-site token, so launchDot can receive either.
                String currentAccessToken = null;
                try {
                    User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
                    currentAccessToken = user.getMainSiteToken();
                    if (currentAccessToken == null) {
                        currentAccessToken = "";
                    }
                } catch (Exception e) {
                    com.galdarix.uhome.uplus.base.Log.logger().warn("provideGetCurrentUser Failed. " + e.getMessage(), e);
                }
                DeviceDetailLauncher.launchDot(getDeviceVM().getDeviceInfo(), isOwner, currentAccessToken);
            }else {
                boolean isOwner = isDeviceOwner();
                DeviceDetailLauncher.launch(getDeviceVM().getDeviceInfo(), isOwner, false);
            }
        }
        // Runs after any of the launches and sets the unread status for the product's biz id to
        // "1".
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceVM.getDeviceInfo().getProduct().getBizId(), "1");
    }

    /**
     * Always passes operation id 0 to the parent; reverser is passed through unchanged.
     */
    protected DeviceUIOperationCallback setUICallback(boolean reverser) {
        int operationId = 0;
        return super.setUICallback(operationId, reverser);
    }

    /**
     * 刷新当前设备名称（在设备名称， 设备位置变化时调用）
     */
    private void refreshDeviceName() {
        // The title is left as it is when the VM has no device object.
        final UpLegacyDevice device = deviceVM.getDevice();
        if (device != null) {
            String name = createDisplayName();
            mTvDeviceName.setText(name);
        }
    }

    private void refreshChildLock() {
        // A null VM and an unlocked device both hide the lock icon.
        this.ivChildLock.setVisibility((getDeviceVM() != null && getDeviceVM().isChildLockStatus()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void performActivityResult(int requestCode, int resultCode, Intent data) {
        super.performActivityResult(requestCode, resultCode, data);
        // For a MAC-less device, the unread table decides the marker on return: a record with
        // status "0" shows it, otherwise it becomes INVISIBLE, so the layout keeps its space.
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {
            if (UnreadDeviceDao.getInstance(activity).selectAll(deviceVM.getDeviceInfo().getProduct().getBizId(), "0")) {
                redPoint.setVisibility(View.VISIBLE);
            } else {
                redPoint.setVisibility(View.INVISIBLE);
            }
        }
        refreshDeviceName();
    }

    /**
     * 显示分享设备对话框
     */
    private void showShareFamilyDialog() {
        // Lets the user pick a family from myFamilies; the picked position sets familyId before
        // memberShareToFamily reads it.
        dialog = new CustomDialog(activity, (parent, view, pos, id) -> {
            familyId = myFamilies.get(pos).getFamilyId();
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            // 调用分享接口
            memberShareToFamily();
        });
        dialog.setDataset(myFamilies);
        dialog.show();
    }

    /**
     * 显示 先取消其他家庭分享再添加家庭对话框
     */
    private void showCancleThenShareDialog(String deviceId, String family) {
        // Same pick list, but the existing share to the family passed in is cancelled first, and
        // memberShareToFamily runs only after the cancel reports true.
        dialog = new CustomDialog(activity, (parent, view, pos, id) -> {
            familyId = myFamilies.get(pos).getFamilyId();
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            // 调用分享接口
            if (!TextUtils.equals(account.getId(), ownerId)) {
                devAdminCancelShareFromFamily(family, deviceId);
            } else {
                adminCancelShareFromFamily(family, deviceId);
            }
        });
        dialog.setDataset(myFamilies);
        dialog.show();
    }

    /**
     * 家庭管理员查询家庭中所有设备分享的家庭
     *
     * @param deviceId   要添加的设备
     * @param familyList 我的家庭列表
     */
    private void adminQueryAllDeviceShareToFamily(String deviceId, List<Family> familyList) {
        // Fetches every shared device and checks whether this device id is among them; a match
        // means the device is already shared to some family.
        DeviceInjection.provideQuerySharedDeviceList().executeUseCase()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(deviceInfos -> {
                    if (deviceInfos == null) {
                        new MToast(activity, activity.getString(R.string.get_user_info_error));
                        return;
                    }
                    boolean share = false;
                    String familyId = "";
                    // The loop does not stop at a match, so with several entries for this device
                    // the last one's family id wins; null entries are skipped.
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        if (deviceInfos.get(i) != null
                                && TextUtils.equals(deviceId, deviceInfos.get(i).getDeviceId())) {
                            share = true;
                            familyId = deviceInfos.get(i).getRelation().getFamilyId();
                        }
                    }

                    if (share) {
                        // 如果分享过，找出分享到哪个家庭，再弹出确认对话框
                        String familyName = "";
                        String finalFamilyId = familyId;
                        // Looks up the name and owner of that family among the account's families.
                        // If none matches, the name stays "" and ownerId keeps whatever it held
                        // before.
                        for (int i = 0; i < familyList.size(); i++) {
                            if (finalFamilyId.equals(familyList.get(i).getFamilyId())) {
                                familyName = familyList.get(i).getFamilyName();
                                ownerId = familyList.get(i).getOwnerId();
                            }
                        }
                        // share_toast is formatted with the family name as its argument.
                        String message = activity.getString(R.string.share_toast);
                        String shareMessage = String.format(message, familyName);
                        showShareDialog(shareMessage, finalFamilyId, deviceId);
                    } else {
                        // 没有分享过，则直接弹出对话框
                        showShareFamilyDialog();
                    }
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    new MToast(activity, activity.getString(R.string.network_none));
                }, () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * 您已设置{xxx}家庭成员查看权限\n要替换为\n{yyy}家庭，请先取消第三方家庭分享、\n然后重新发起分享。
     *
     * @param message 对话框内容
     */
    private void showShareDialog(String message, String family, String deviceId) {

        // Asks about the existing share. The positive button closes both dialogs and ends the
        // flow; the negative button opens the pick dialog that cancels the old share before
        // sharing again.
        AlertDialogUtil.showShareDialog(activity, message, activity.getString(R.string.yes),
                activity.getString(R.string.no), (dialog, which) -> {
                    switch (which) {
                        //确定(取消分享) -1 ; 取消(添加分享) -2
                        case DialogInterface.BUTTON_POSITIVE:
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                            }
                            dialog.dismiss();
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            showCancleThenShareDialog(deviceId, family);
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * 管理员取消分享设备
     *
     * @param familyId 家庭Id
     * @param deviceId 设备Id
     */
    private void adminCancelShareFromFamily(String familyId, String deviceId) {
        // Cancels the existing share in the FamilyAdmin role. Only a true result goes on to share
        // to the newly picked family; a false result shares nothing.
        RemoveSharedDevice.RequestValues requestValues = new RemoveSharedDevice.RequestValues(familyId, deviceId, RemoveSharedDevice.UserRole.FamilyAdmin);
        DeviceInjection.provideRemoveSharedDevice().executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    if (s) {
                        memberShareToFamily();
                    }
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    new MToast(activity, activity.getString(R.string.network_none));
                }, () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * 设备主人取消分享设备
     *
     * @param familyId 家庭Id
     * @param deviceId 设备Id
     */
    private void devAdminCancelShareFromFamily(String familyId, String deviceId) {
        // Same as adminCancelShareFromFamily except for the DeviceOwner role in the request.
        RemoveSharedDevice.RequestValues requestValues =
                new RemoveSharedDevice.RequestValues(familyId, deviceId, RemoveSharedDevice.UserRole.DeviceOwner);
        DeviceInjection.provideRemoveSharedDevice().executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    if (s) {
                        memberShareToFamily();
                    }
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    new MToast(activity, activity.getString(R.string.network_none));
                }, () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * 家庭成员分享设备
     */
    private void memberShareToFamily() {
        // Closes the pick dialog, then shares the device to familyId. On success the family label
        // is updated and the value emitted is shown as a toast.
        dialog.dismiss();
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        ShareDeviceByFamilyMember.RequestValues requestValues = new ShareDeviceByFamilyMember.RequestValues(familyId, deviceInfo);
        DeviceInjection.provideShareDeviceByFamilyMember().executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(s -> {
                    // 更新
                    refreshFamilyName(familyId);
                    new MToast(activity, s);
                }, throwable -> {
                    Log.logger().error(throwable.getMessage(), throwable);
                    // A DataSourceException carries its own message text, which is shown instead
                    // of the generic network error.
                    if (throwable instanceof DataSourceException) {
                        new MToast(activity, ((DataSourceException) throwable).getRetInfo());
                    } else {
                        new MToast(activity, activity.getString(R.string.network_none));
                    }
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                }, () -> {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the first family in myFamilies that has the given id and a non-empty name, clipped; if
     * none matches, the label stays as it was.
     */
    private void refreshFamilyName(String familyId) {
        for (Family family : myFamilies) {
            if (family.getFamilyId().equals(familyId) && !TextUtils.isEmpty(family.getFamilyName())) {
                ivMyFamily.setVisibility(View.VISIBLE);
                ivMyFamily.setText(clipFamilyName(family.getFamilyName()));
                break;
            }
        }
    }

    /**
     * Keeps at most six characters and adds an ellipsis, so "ABCDEFGH" becomes "ABCDEF…", while a
     * six-character name, "" or null comes back unchanged.
     */
    private String clipFamilyName(String familyName) {
        if (!TextUtils.isEmpty(familyName) && familyName.length() > 6) {
            return familyName.substring(0, 6) + "\u2026";
        } else {
            return familyName;
        }
    }

    /**
     * Hides the warning icon only when the given MAC equals this card's MAC; the VM's MAC is the
     * receiver of equals, so a null argument never matches.
     */
    public void showRedWarning(String mac) {
        if (deviceVM.getMac().equals(mac)) {
            mViewWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the cached account id with the owner id in the device relation.
     */
    private boolean isDeviceOwner() {
        String devOwnerId = deviceVM.getDeviceInfo().getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), devOwnerId);
    }

    /**
     * 家庭管理员
     */
    private boolean isFamilyMaster(Family family) {
        // True when the current account owns the given family.
        String familyOwnerId = family.getOwnerId();
        return TextUtils.equals(account.getId(), familyOwnerId);
    }

    /**
     * The family label is shown only when a family is given and the device relation has a family
     * id, and it is hidden for an empty family name. Either way the unbind flag is recomputed,
     * with null passed when there is no family to use.
     */
    @Override
    public void updateFamilyInfo(Family family) {
        super.updateFamilyInfo(family);
        if (family != null && !TextUtils.isEmpty(deviceVM.getDeviceInfo().getRelation().getFamilyId())) {
            String familyName = family.getFamilyName();
            if (TextUtils.isEmpty(familyName)) {
                ivMyFamily.setVisibility(View.GONE);
            } else {
                ivMyFamily.setVisibility(View.VISIBLE);
                ivMyFamily.setText(clipFamilyName(familyName));
            }
            initIsUnbind(family);
        } else {
            ivMyFamily.setVisibility(View.GONE);
            initIsUnbind(null);
        }
    }

    /**
     * Takes the display name, falls back to the device name, appends the position in parentheses,
     * then clips to six characters. For example, "TV" at "Hall" gives "TV(Hall)", which becomes
     * "TV(Hal…", and a name of six or more characters loses the position entirely.
     */
    protected String createDisplayName() {
        UpLegacyDevice device = deviceVM.getDevice();
        // With no device object the result is "", even if the device info holds a display name.
        if (device == null) {
            return "";
        }
        String displayedName = deviceVM.getDeviceInfo().getBasic().getDisplayName();
        if (TextUtils.isEmpty(displayedName)) {
            displayedName = device.getName();
        }
        String position = "";
        // A failure while reading the position is logged at debug level, and the name is kept
        // without a position.
        try {
            position = deviceVM.getDeviceInfo().getBasic().getPosition();
        } catch (Exception x) {
            Log.logger().debug("createDisplayName Exception=" + x.getMessage(), x);
        }
        if (!TextUtils.isEmpty(position)) {
            displayedName = displayedName + "(" + position + ")";
        }
        if (!TextUtils.isEmpty(displayedName) && displayedName.length() > 6) {
            displayedName = displayedName.substring(0, 6) + "\u2026";
        }
        return displayedName;
    }
}
