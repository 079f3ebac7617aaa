/*
 * Binds and drives one device row in a device list. onCreate looks up every child view from
 * mRootView, which must already be set when it runs. It then loads the current account
 * synchronously and compares it with the device's owner id to decide whether the share entry and
 * the "mine" marker show and how wide the action area is, before filling the warranty bar. A
 * top-bar or detail click opens a binding or detail screen, and unbind starts an unbind screen and
 * logs an analytics event. Share runs a chain of RxJava calls: fetch families, fetch shared
 * devices, then open a family picker or ask about an existing share, with later steps reading
 * myFamilies, familyId, ownerId and dialog set by earlier ones.
 */
package com.galdarix.uhome.uplus.device.presentation.devices;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.galdarix.uhome.uplus.device.domain.usecase.RemoveSharedDevice;
import com.galdarix.uhome.uplus.device.domain.usecase.ShareDeviceByFamilyMember;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.CustomDialog;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.Account;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表的item基类
 */
public abstract class BtDeviceListBaseController
        extends AbsDeviceController
        implements View.OnClickListener {

    /**
     * Host screen used for resources, dialogs, toasts and starting activities; both constructors
     * set it.
     */
    public Activity activity;
    /**
     * Source of the device info read by nearly every method; the one-argument constructor leaves
     * it null, so it must be assigned before onCreate or any click.
     */
    public AbsDeviceVM deviceVM;

    protected ImageView mIvDeviceIcon;
    protected TextView mTvDeviceName;
    protected TextView mTvUnsetNet;
    protected ImageView mBtnPower;
    protected ImageView mViewWifi;
    protected ImageView mViewWarning;

    protected TextView mTvDevShare;
    protected TextView mTvDevUnBind;
    protected TextView mTvDevDetail;
    /**
     * Root of the row; onCreate and getView read it but nothing here assigns it, so it has to be
     * non-null before onCreate.
     */
    protected View mRootView;
    protected View mTopBar;
    protected View mBottomBar;

    // 设备保修信息与设备服务有效期条
    protected TextView mTvSupply;
    /**
     * Warranty bar on a fixed 180-day scale, filled through secondary progress by
     * refreshBottomBar.
     */
    protected ProgressBar mGuaranteeProgressBar;
    protected TextView mGuaranteeText;
    /**
     * Created at the end of onCreate; the share flow shows it before each network step, and the
     * error, completion or dialog handlers dismiss it.
     */
    private MProgressDialog mProgressDialog;
    /**
     * Label showing the family the device was just shared to; only refreshFamilyName changes it,
     * after a successful share.
     */
    private TextView ivMyFamily;
    /**
     * Family chosen in a picker dialog; memberShareToFamily sends the share to it and
     * refreshFamilyName looks it up afterwards.
     */
    private String familyId;
    /**
     * Families from the last list fetch on the share click; pickers index it by the clicked
     * position, so it must be set before any picker opens.
     */
    private List<Family> myFamilies;
    /**
     * Picker dialog currently shown; each picker replaces it, and memberShareToFamily dismisses it
     * before sharing.
     */
    private CustomDialog dialog;
    /**
     * Account loaded once in onCreate; ownership checks and the cancel-share role choice compare
     * against its id.
     */
    private Account account;
    /**
     * Admin id of the family the device is already shared to, set while matching families; if no
     * family matches, it keeps whatever an earlier run stored.
     */
    private String ownerId;
    private static final String ACTION = "com.galdarix.uhome.uplus.device.red.warning";
    /**
     * True only when the account id equals the device owner id; it controls the share entry and
     * the widest action layout.
     */
    private boolean isShareVisiable;
    /**
     * Read by initActionViewLayout to pick the middle width when sharing is hidden.
     */
    private boolean isUnbindVisiable;

    /**
     * Leaves deviceVM null, so callers must set the public field before onCreate.
     */
    public BtDeviceListBaseController(Activity activity) {
        this.activity = activity;
    }

    public BtDeviceListBaseController(Activity activity, AbsDeviceVM deviceVM) {
        this.activity = activity;
        this.deviceVM = deviceVM;
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return deviceVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns the row root, which is null until mRootView has been assigned.
     */
    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Only the title follows a view-model change; icons, the warranty bar and the ownership
     * markers keep the values set in onCreate.
     */
    @Override
    protected void onVMChanged() {
        // 设置设备名称
        refreshDeviceName();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate() {
        // The steps below depend on order: views are bound first, account is loaded before
        // initIsMyDevice calls isDeviceOwner, and isShareVisiable is set before
        // initActionViewLayout reads it.
        super.onCreate();

        mTopBar = mRootView.findViewById(R.id.ll_top);
        mTopBar.setOnClickListener(this);
        mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);

        mTvUnsetNet = (TextView) mRootView.findViewById(R.id.tv_device_status);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        mBtnPower.setOnClickListener(this);

        mViewWifi = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);

        //设备详情
        mTvDevDetail = (TextView) mRootView.findViewById(R.id.dev_detail);
        mTvDevDetail.setOnClickListener(this);

        //共享与解绑设备的入口
        mTvDevShare = (TextView) mRootView.findViewById(R.id.dev_share);
        mTvDevShare.setOnClickListener(this);
        mTvDevUnBind = (TextView) mRootView.findViewById(R.id.dev_unbind);
        mTvDevUnBind.setOnClickListener(this);

        mViewWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
        // Hidden at start; nothing in this class shows it again.
        mViewWarning.setVisibility(View.GONE);
        mViewWarning.setOnClickListener(this);

        ivMyFamily = (TextView) mRootView.findViewById(R.id.iv_mine_family);

        mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
        mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
        mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);

        // blockingSingle blocks this thread until the use case emits exactly one item; an empty
        // stream, several items or an error make it throw, and onCreate then fails.
        account = (Account) UserInjection.provideGetCurrentAccount().executeUseCase().blockingSingle();
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        //分享按钮可见的条件
        if (TextUtils.equals(account.getId(), deviceInfo.getRelation().getOwnerId())) {
            isShareVisiable = true;
        } else {
            isShareVisiable = false;
        }
        mTvDevShare.setVisibility(isShareVisiable ? View.VISIBLE : View.GONE);
        initActionViewLayout();
        refreshBottomBar();
        initRedPoint();
        initIsMyDevice();
        mProgressDialog = new MProgressDialog(activity, false);
    }

    /**
     * Width comes from a dimension resource: all_item_width when share shows, share_item_width
     * when only unbind is flagged, otherwise unbind_item_width; height always matches the parent.
     */
    private void initActionViewLayout() {
        View action_view = mRootView.findViewById(R.id.action_view);
        if (isShareVisiable) {
            action_view.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.all_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (isUnbindVisiable) {
            action_view.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            action_view.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    // 刷新保修条数据
    private void refreshBottomBar() {
        // Warranty days are read from the device info, so getWarranty must not return null.
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        int supplyLife = 0;
        int remainDays = deviceInfo.getWarranty().getRemainingDays();
        deviceInfo.getWarranty().getWarrantyDays();
        // The bar shows by default, and only the warranty branch hides it again.
        mBottomBar.setVisibility(View.VISIBLE);
        if (supplyLife > 0) { //显示滤芯寿命
            mTvSupply.setVisibility(View.VISIBLE);
            mTvSupply.setText(activity.getString(R.string.surplus_time) + "0" + activity.getString(R.string.hour2));
            mGuaranteeProgressBar.setVisibility(View.INVISIBLE);
            // In the supply branch, only a warranty of 1 to 29 days left gets the countdown text;
            // anything else shows the generic supply label.
            if (remainDays > 0 && remainDays < 30) {//<30
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days)); //剩余保修时间
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }
        } else {//显示保修期
            mTvSupply.setVisibility(View.INVISIBLE);
            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            // Example: 45 days left lies in 1..179, so the text gives 45 days and the bar fills
            // 45/180; 0, a negative value or 200 hides the whole bottom bar.
            if (remainDays > 0 && remainDays < 180) {//<180
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days)); //剩余保修时间
                mGuaranteeProgressBar.setMax(180);
                // Primary progress stays 0, so only the secondary layer shows the days left.
                mGuaranteeProgressBar.setProgress(0);
                mGuaranteeProgressBar.setSecondaryProgress(remainDays);
            } else {
                mBottomBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 初始化红点
     */
    private void initRedPoint() {
        // Product biz id is the key used to look the product up in the unread-device table.
        String productId = deviceVM.getDeviceInfo().getProduct().getBizId();

        RedPointManager.getInstance();

        // Red-dot view looked up from the row; this method does not change its visibility.
        redPoint = (ImageView) mRootView.findViewById(R.id.iv_new_message);

        // A non-empty MAC marks a cloud device; otherwise the device is treated as bound and the
        // unread table is queried by product id with flag "0".
        if (!TextUtils.isEmpty(getDeviceVM().getMac())) {// 云端设备

        } else if (UnreadDeviceDao.getInstance(activity).selectAll(productId, "0")) {// 绑定设备

        }
    }

    private ImageView redPoint;

    /**
     * The "mine" marker shows when the account owns the device or when the device has no owner id
     * at all (null or empty); it hides only when another account owns it.
     */
    private void initIsMyDevice() {
        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        if (isDeviceOwner()) {
            ivMine.setVisibility(View.VISIBLE);
        } else {
            if (TextUtils.isEmpty(deviceVM.getDeviceInfo().getRelation().getOwnerId())) {
                ivMine.setVisibility(View.VISIBLE);
            } else {
                ivMine.setVisibility(View.GONE);
            }
        }
    }

    private ImageView ivMine;

    /**
     * 刷新绑定设备的名称
     */
    private void refreshDeviceName() {
        // Without a device object in the view model, the method returns early and the title keeps
        // its earlier text.
        UpLegacyDevice device = deviceVM.getDevice();
        if (null != device) { // 绑定设备
            String deviceName = deviceVM.getDeviceInfo().getBasic().getDisplayName();
            // Display name falls back to the device's own name when the info has none.
            if (TextUtils.isEmpty(deviceName)) {
                deviceName = device.getName();
            }

            String deviceLocal = "";
            // A failure anywhere in the position lookup is logged at debug level and leaves
            // deviceLocal empty, so the title is still set.
            try {
                deviceLocal = deviceVM.getDeviceInfo().getBasic().getPosition();
            } catch (Exception x) {
                Log.logger().debug("refreshDeviceName Exception="+x.getMessage(), x);
            }

            // Example: name Fridge and position Kitchen give Fridge(Kitchen); an empty position
            // gives just Fridge.
            if (!TextUtils.isEmpty(deviceLocal)) {
                mTvDeviceName.setText(deviceName + "(" + deviceLocal + ")");
            } else {
                mTvDeviceName.setText(deviceName);
            }

        }
    }

    /**
     * 设备是否为用户的
     *
     * @return true:为用户的设备绑定设
     */
    private boolean isDeviceOwner() {
        // Reads the owner id fresh on each call but compares it with the account loaded in
        // onCreate, so onCreate must have run first.
        String ownerId = deviceVM.getDeviceInfo().getRelation().getOwnerId();
        return TextUtils.equals(account.getId(), ownerId);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the top bar and the detail entry lead to the same screen choice in
        // startDetailActivity.
        if (id == R.id.ll_top || id == R.id.dev_detail) {
            startDetailActivity();
        } else if (id == R.id.dev_share) {
            // This progress dialog stays up through the whole share chain until an error handler,
            // the shared-list completion or the picker flow dismisses it.
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            FamilyInjection.provideGetFamilyList()
                    .executeUseCase()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                            families -> {
                                //根据设备是否共享给其他家庭展示相应的提示框
                                myFamilies = families;
                                // The list fetch only hands off here; the shared-device query's
                                // completion handler closes the progress dialog.
                                adminQueryAllDeviceShareToFamily(deviceVM.getDeviceInfo().getDeviceId(), families);
                            }, throwable -> {
                                Log.logger().error(throwable.getMessage(), throwable);
                                if (mProgressDialog != null) {
                                    mProgressDialog.dismiss();
                                }
                                new MToast(activity, activity.getString(R.string.network_none));
                            });
        } else if (id == R.id.dev_unbind) {
            Intent intent = new Intent();
            // Implicit intent resolved by action string inside the app package, passing the device
            // identify value as device_id.
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
            intent.putExtra("device_id", deviceVM.getDeviceInfo().getIdentify());
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);
            // Event sent right after starting the unbind screen, with a fixed action code and the
            // barcode as devNo, whether or not the user goes on to unbind.
            final String devNo = deviceVM.getDeviceInfo().getProduct().getBarcode();
            Map<String, String> deleteUserNumberParams = new HashMap<>();
            deleteUserNumberParams.put("actioncode", "1004180003");
            deleteUserNumberParams.put("devNo", devNo);
            Analytics.onEvent(activity, "t_user_click", deleteUserNumberParams);
        }
    }

    /**
     * Finds shared entries whose device id equals deviceId and keeps the family id of the last
     * match. With a match it looks up that family's name and admin id (again the last match wins)
     * and asks about the existing share; with no match it opens the family picker. A null list
     * only shows an error toast.
     */
    private void adminQueryAllDeviceShareToFamily(final String deviceId, List<Family> familyList) {
        DeviceInjection.provideQuerySharedDeviceList()
                .executeUseCase()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        deviceInfoList -> {
                            if (deviceInfoList == null) {
                                new MToast(activity, activity.getString(R.string.get_user_info_error));
                            } else {
                                boolean isShareToFamily = false;
                                String shareFamilyId = "";
                                //判断是否有和设备匹配的家庭id
                                for (int i = 0; i < deviceInfoList.size(); i++) {
                                    // Null entries are skipped; without a break, a later match
                                    // overwrites shareFamilyId.
                                    if (deviceInfoList.get(i) != null && TextUtils.equals(deviceId, deviceInfoList.get(i).getDeviceId())) {
                                        isShareToFamily = true;
                                        shareFamilyId = deviceInfoList.get(i).getRelation().getFamilyId();
                                    }
                                }

                                if (isShareToFamily) {
                                    final String finalFamilyId = shareFamilyId;
                                    String familyName = "";
                                    //从家庭列表中找到匹配的家庭名称
                                    for (int i = 0; i < familyList.size(); i++) {
                                        // If no family in the list matches, familyName stays empty
                                        // and ownerId keeps its previous value.
                                        if (finalFamilyId.equals(familyList.get(i).getFamilyId())) {
                                            familyName = familyList.get(i).getFamilyName();
                                            ownerId = familyList.get(i).getOwnerId();//取出家庭管理员的id
                                        }
                                    }
                                    String shareToast = activity.getString(R.string.share_toast);
                                    // The family name fills the placeholder in the share_toast
                                    // text.
                                    String content = String.format(shareToast, familyName);
                                    // Both buttons report their button code to pos together with
                                    // the device and current family ids.
                                    AlertDialogUtil.showShareDialog(activity, content,
                                            activity.getString(R.string.yes),
                                            activity.getString(R.string.no),
                                            (dialogInterface, i) -> pos(deviceId, finalFamilyId, dialogInterface, i));
                                } else {
                                    showShareFamilyDialog();
                                }
                            }
                        },
                        throwable -> {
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
     * BUTTON_NEGATIVE closes the prompt and opens the picker to move the share elsewhere;
     * BUTTON_POSITIVE closes the progress dialog and the prompt and leaves the share as it is;
     * other codes do nothing.
     */
    private void pos(String deviceId, String finalFamilyId, DialogInterface dialogInterface, int pos) {
        switch (pos) {
            case DialogInterface.BUTTON_NEGATIVE:
                dialogInterface.dismiss();
                showCancleThenShareDialog(deviceId, finalFamilyId);
                break;
            case DialogInterface.BUTTON_POSITIVE:
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                dialogInterface.dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * 展示共享给家庭的列表，以供选择
     */
    private void showShareFamilyDialog() {
        // The clicked position indexes myFamilies directly, so the dialog dataset must be that
        // same list, as set just below.
        dialog = new CustomDialog(activity, (adapterView, view, position, id) -> {
            familyId = myFamilies.get(position).getFamilyId();
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            memberShareToFamily();
        });
        dialog.setDataset(myFamilies);
        dialog.show();
    }

    /**
     * 成员共享设备给家庭（无论属于成员还是管理员，都可用）
     */
    private void memberShareToFamily() {
        // The picker closes before the request, so the completion handler's dismiss finds it
        // already closed.
        dialog.dismiss();
        DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
        ShareDeviceByFamilyMember.RequestValues requestValues = new ShareDeviceByFamilyMember
                .RequestValues(familyId, deviceInfo);
        // Used both for a first share and after a successful cancel, and it reads familyId at call
        // time.
        DeviceInjection.provideShareDeviceByFamilyMember()
                .executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            // On success the family label is refreshed and the returned text is
                            // shown as a toast.
                            refreshFamilyName(familyId);
                            new MToast(activity, result);
                        }, throwable -> {
                            Log.logger().error(throwable.getMessage(), throwable);
                            // A DataSourceException shows its server message (getRetInfo); any
                            // other error shows the generic network text.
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
     * 刷新当前家庭名称
     *
     * @param familyId 当前家庭id
     */
    private void refreshFamilyName(String familyId) {
        // Stops at the first family whose id matches and whose name is non-empty; a match with an
        // empty name keeps the loop going, and no match leaves the label unchanged.
        for (Family f :
                myFamilies) {
            if (f.getFamilyId().equals(familyId)) {//根据familyId来判断是家庭名称
                if (!TextUtils.isEmpty(f.getFamilyName())) {
                    ivMyFamily.setVisibility(View.VISIBLE);
                    ivMyFamily.setText(f.getFamilyName());
                    break;
                }
            }
        }
    }

    /**
     * 展示取消分享并选择家庭分享dialog
     */
    private void showCancleThenShareDialog(String deviceId, String oldfamily) {
        // Picking a new family first removes the share from oldfamily, and the success path then
        // shares to familyId.
        dialog = new CustomDialog(activity, (adapterView, view, position, id) -> {
            // familyId is set before the remove request starts, so memberShareToFamily later
            // shares to this pick.
            familyId = myFamilies.get(position).getFamilyId();
            mProgressDialog.show(R.string.loading_hybrid_module, false);
            //当前用户不是家庭管理员
            if (!TextUtils.equals(account.getId(), ownerId)) {
                //设备拥有者
                devAdminCancelShareFromFamily(oldfamily, deviceId);
            } else {
                //家庭管理员
                adminCancelShareFromFamily(oldfamily, deviceId);
            }
        });
        dialog.setDataset(myFamilies);
        dialog.show();
    }

    /**
     * 家庭管理员从家庭取消分享设备
     *
     * @param oldFamilyId 待取消分享的家庭id
     */
    private void adminCancelShareFromFamily(String oldFamilyId, String deviceId) {
        // Removes the share in the FamilyAdmin role; only a true result goes on to share to the
        // new family.
        RemoveSharedDevice.RequestValues requestValues = new RemoveSharedDevice.RequestValues(oldFamilyId, deviceId, RemoveSharedDevice.UserRole.FamilyAdmin);
        DeviceInjection.provideRemoveSharedDevice()
                .executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            // A false result does nothing more, so the picker stays open and only
                            // the completion handler closes the progress dialog.
                            if (result) {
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
     * 设备拥有者取消分享
     */
    private void devAdminCancelShareFromFamily(String oldFamilyId, String deviceId) {
        // Same flow as adminCancelShareFromFamily but in the DeviceOwner role, chosen when the
        // account is not the family admin.
        RemoveSharedDevice.RequestValues requestValues = new RemoveSharedDevice.RequestValues(oldFamilyId, deviceId, RemoveSharedDevice.UserRole.DeviceOwner);
        DeviceInjection.provideRemoveSharedDevice()
                .executeUseCase(requestValues)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        result -> {
                            // As with the admin path, a false result leaves the picker open
                            // without sharing.
                            if (result) {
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
     * 跳转到设备详情页面
     */
    protected void startDetailActivity() {
        Intent intent = new Intent();
        // An empty MAC means a bound device: the binding-step screen opens for result with request
        // code 1, forceBinding and isBinded set, and an empty deviceId.
        if (TextUtils.isEmpty(getDeviceVM().getMac())) {//绑定设备跳转到绑定页面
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
        } else {//云端设备直接跳转
            // Cloud devices get an empty intent, and the subclass fills and starts it.
            toDetailActivity(intent);
        }

        // The product's unread flag is set to "1" after either path, even if the launched screen
        // is later cancelled.
        UnreadDeviceDao.getInstance(activity).updateIsRead(deviceVM.getDeviceInfo().getProduct().getBizId(), "1");
    }

    /**
     * 跳转到详情页，子类实现
     */
    public abstract void toDetailActivity(Intent intent);
}
