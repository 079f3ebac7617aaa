/*
 * Builds and runs one device-list card for a device whose data comes from a DeviceInfo rather than
 * from a live view model, so getDeviceVM returns null. The constructor fills an icon lookup table
 * and then inflates the card, setting its name, status hint, description, icon, warranty bar and
 * unbind button. Taps on the top bar or the detail view open the device detail screen for a
 * result. When that result comes back, performActivityResult re-checks the unread flag for the red
 * point and refreshes the name. Whether unbind is offered is decided asynchronously from the
 * current account.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.original.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * A single onClick serves the top bar, the detail view and the unbind view, and it tells them
 * apart by view id.
 */
public class UnSmartDeviceController extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = UnSmartDeviceController.class.getSimpleName();

    private static final String EVENT_USER_CLICK = "t_user_click";

    private static final String ACTION_CODE_KEY = "actioncode";

    private static final String CODE_DEV_CLEAN_SERVER = "1004180010";  //清理提醒

    private Activity activity;
    private View mRootView;
    private View mTopBar;
    private View mLayoutService;
    protected View mBottomBar;
    private ImageView mIvDeviceIcon;
    private TextView mTvDeviceName;
    private TextView mTvDeviceHint;
    private TextView mTvDeviceDesc;
    private ImageView mBtnPower;
    /**
     * All card content is read from this object; mDevice is cached from deviceInfo.getDevice() and
     * is used only as a fallback name.
     */
    private final DeviceInfo deviceInfo;
    private TextView mGuaranteeText;
    private TextView mTvSupply;
    private ProgressBar mGuaranteeProgressBar;
    private UpLegacyDevice mDevice;
    private ImageView redPoint;

    private ImageView ivMine;
    private boolean isUnbindVisiable;

    private View actionView;
    private View detailView;
    private View unbindView;

    /**
     * Maps an exact device-type string to a callback that sets mIvDeviceIcon; it must be filled
     * before handleDeviceIcon runs.
     */
    Map<String, DeviceIconCreator> deviceIconCreatorMap = new HashMap<>();

    public UnSmartDeviceController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.mDevice = deviceInfo.getDevice();
        // This order is required: initViews calls handleDeviceIcon, which looks in the map. The
        // lambdas read mIvDeviceIcon only when they are invoked, which happens after initViews has
        // assigned it.
        registerDeviceIcon();
        initViews();
    }

    private void initViews() {
        // Inflated with a null parent, so the card stays unattached until a caller adds the view
        // returned by getView.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_unsmart_device, null);
        mTopBar = mRootView.findViewById(R.id.ll_top);
        mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
        mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
        mTvDeviceHint = (TextView) mRootView.findViewById(R.id.tv_device_status);
        mTvDeviceDesc = (TextView) mRootView.findViewById(R.id.tv_device_desc);
        mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
        mLayoutService = mRootView.findViewById(R.id.layout_service);
        mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
        mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
        mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);
        mBottomBar = mRootView.findViewById(R.id.ll_bottom);
        ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
        ivMine.setVisibility(View.VISIBLE);
        redPoint = (ImageView) mRootView.findViewById(R.id.iv_new_message);
        actionView = mRootView.findViewById(R.id.action_view);
        detailView = mRootView.findViewById(R.id.dev_detail);
        unbindView = mRootView.findViewById(R.id.dev_unbind);
        // The subscriber later touches unbindView and actionView, so both must be found before
        // this call.
        initUnbindVisibility();

        detailView.setOnClickListener(this);
        unbindView.setOnClickListener(this);

        mBtnPower.setVisibility(View.GONE);
        refreshDeviceName();

        String category = deviceInfo.getConnectionMode();
        String model = deviceInfo.getProduct().getModel();

        // The hint and description are set only when the connection mode is non-null and not
        // "nonintel"; in the "nonintel" case they keep their layout defaults. The hint says
        // whether DeviceUtils treats the device as supported.
        if (category != null && !"nonintel".equals(category)) {
            if (!DeviceUtils.isSupportedDevice(deviceInfo)) {
                mTvDeviceHint.setText(R.string.dev_unjoin);
            } else {
                mTvDeviceHint.setText(R.string.dev_unkonw);
            }
            mTvDeviceHint.setVisibility(View.VISIBLE);

            // An empty or null model selects the no-model text; any other model selects the
            // no-category text.
            if (model == null || model.length() == 0) {
                mTvDeviceDesc.setText(R.string.device_list_no_model);
            } else {
                mTvDeviceDesc.setText(R.string.device_list_no_category);
            }
        }

        handleDeviceIcon();

        mTopBar.setOnClickListener(this);
        // Opens the after-sales entry through an implicit action. The activity starts only when
        // checkLogin returns true, and the intent is limited to the app's own package.
        mLayoutService.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.emc.EMCEntryActivity");//商品售后服务
            if (AuthHelper.getInstance().checkLogin(activity, intent)) {
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        });

        refreshBottomBar();
    }

    private void initUnbindVisibility(){
        // The account is loaded on an io thread, and the result is observed on the main thread
        // because the callback changes views.
        UserInjection.provideGetCurrentAccount().executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> {
                    String ownerId = deviceInfo.getRelation().getOwnerId();
                    // Unbind is hidden only when the owner id is non-empty and differs from the
                    // account id. For example, an empty owner id shows unbind, and so does a
                    // matching id. The action view's width switches between two dimension
                    // resources to match.
                    if (!account.getId().equals(ownerId) && !TextUtils.isEmpty(ownerId)){
                        unbindView.setVisibility(View.GONE);
                        actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
                    }else {
                        unbindView.setVisibility(View.VISIBLE);
                        actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                });
    }

    private void refreshBottomBar() {
        int supplyLife = 0;
        int remainDays = deviceInfo.getWarranty().getRemainingDays();
        int totalDays = deviceInfo.getWarranty().getWarrantyDays();

        // The bar is made visible first; each branch below may then hide it again.
        mBottomBar.setVisibility(View.VISIBLE);

        if (supplyLife > 0) {
            mTvSupply.setVisibility(View.VISIBLE);

            String surplusTip = activity.getString(R.string.surplus_time) + (supplyLife > 500 ? "500+" : supplyLife) + activity.getString(R.string.hour2);
            mTvSupply.setText(surplusTip);

            mGuaranteeProgressBar.setVisibility(View.INVISIBLE);

            if (remainDays > 0 && remainDays < 30) {
                mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + remainDays + activity.getString(R.string.days));
            } else {
                mGuaranteeText.setText(activity.getString(R.string.supply));
            }

        } else {
            mTvSupply.setVisibility(View.INVISIBLE);

            mGuaranteeProgressBar.setVisibility(View.VISIBLE);
            // The bar is shown only for 1 to 179 remaining days. Its maximum is 180 and the
            // secondary progress is the remaining days, so 45 days fills a quarter of it. Zero,
            // negative or 180 and more hides the whole bottom bar.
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

    private void refreshDeviceName() {
        // An empty display name falls back to the device's own name.
        String deviceName = deviceInfo.getBasic().getDisplayName();

        if (TextUtils.isEmpty(deviceName)) {
            deviceName = mDevice.getName();
        }
        String deviceLocal = "";
        // If getPosition throws, the error is logged and deviceLocal stays empty. A null position
        // also counts as empty in the check below.
        try {
            deviceLocal = deviceInfo.getBasic().getPosition();
        } catch (Exception x) {
            Log.logger().debug(TAG, "refreshDeviceName Exception=" + x);
        }
        // A non-empty position is appended in brackets; for example, a name "Fridge" and position
        // "Kitchen" give "Fridge(Kitchen)".
        if (!TextUtils.isEmpty(deviceLocal)) {
            mTvDeviceName.setText(deviceName + "(" + deviceLocal + ")");
        } else {
            mTvDeviceName.setText(deviceName);
        }
    }

    private void handleDeviceIcon() {
        String deviceType = deviceInfo.getProduct().getDeviceType();

        // An empty device type, or a type not registered in the map, gets the unknown-device icon;
        // lookups are exact string matches.
        if (TextUtils.isEmpty(deviceType)) {
            mIvDeviceIcon.setImageResource(R.drawable.device_list_unknown);
        } else {
            DeviceIconCreator creator = deviceIconCreatorMap.get(deviceType);
            if (creator != null) {
                creator.create();
            } else {
                mIvDeviceIcon.setImageResource(R.drawable.device_list_unknown);
            }
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    protected void onVMChanged() {

    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return null;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the top bar and the detail view open the detail screen with the same extras.
        if (id == R.id.ll_top || id == R.id.dev_detail) {
            Intent intent = new Intent();
            intent.setClass(activity, DeviceControlDetailActivity.class);
            String mac = deviceInfo.getDevice().getMac();
            String devNo = deviceInfo.getProduct().getBarcode();
            String devTraceId = deviceInfo.getIdentify();

            // An empty MAC is replaced by the product barcode, so the "mac" extra carries the
            // barcode in that case.
            if (TextUtils.isEmpty(mac)) {
                mac = devNo;
            }
            intent.putExtra("mac", mac);
            intent.putExtra("devNo", devNo);
            // The device's biz id is marked read ("1") before the red point refresh runs, so that
            // refresh sees the updated flag.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            // 刷新未读提醒
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
            intent.setPackage("com.galdarix.uhome.uplus");
            // Request code 1; the returning result is handled in performActivityResult.
            activity.startActivityForResult(intent, 1);
        } else if (id == R.id.dev_unbind) {
            // Starts the unbind screen by action, passing the device identity, and then logs a
            // click event with the unbind action code and the barcode.
            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
            intent.putExtra("device_id",  deviceInfo.getIdentify());
            intent.setPackage("com.galdarix.uhome.uplus");
            activity.startActivity(intent);

            String mdevNo = deviceInfo.getProduct().getBarcode();
            Map<String, String> mMap = new HashMap<>();
            mMap.put(ACTION_CODE_KEY, "1004180003");
            mMap.put("devNo", mdevNo);
            Analytics.onEvent(activity, EVENT_USER_CLICK, mMap);
        } else if (id == R.id.tv_device_desc) {
        }
    }

    @Override
    public void performActivityResult(int requestCode, int resultCode, Intent data) {
        //更新红点提醒状态
        if (UnreadDeviceDao.getInstance(activity).selectAll(deviceInfo.getProduct().getBizId(), "0")) {
            //有未读消息，则添加红点提醒
            redPoint.setVisibility(View.VISIBLE);
        } else {
            redPoint.setVisibility(View.INVISIBLE);
        }
        // Re-reads the display name and position from deviceInfo after the detail screen returns.
        refreshDeviceName();
    }

    private void registerDeviceIcon() {
        // Keys must equal the product device-type strings exactly. Several types share one
        // drawable: the first two keys share one, and the three air-conditioner keys share
        // another.
        deviceIconCreatorMap.put("冰箱", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue));
        deviceIconCreatorMap.put("冷柜", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue));//冷柜图标
        deviceIconCreatorMap.put("吸油烟机", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_device_list_rangehood_online));
        deviceIconCreatorMap.put("商用空调", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online));
        deviceIconCreatorMap.put("家用空调", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online));
        deviceIconCreatorMap.put("空调", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online));
        deviceIconCreatorMap.put("太阳能热水器", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_tynrsq_blue));
        deviceIconCreatorMap.put("燃气热水器", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_rqrsq_blue));
        deviceIconCreatorMap.put("电热水器", () -> mIvDeviceIcon.setImageResource(R.drawable.rangehood_icon_online));
        deviceIconCreatorMap.put("空气净化器", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_jhq_online));
        deviceIconCreatorMap.put("燃气灶", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_dhz_blue));
        deviceIconCreatorMap.put("热泵热水器", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_heatpump_online));
        deviceIconCreatorMap.put("消毒柜", () -> mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre));
        deviceIconCreatorMap.put("微酒酷", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_winecabinet_online));
        deviceIconCreatorMap.put("波轮洗衣机", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_pulsator_wash_select));
        deviceIconCreatorMap.put("洗衣机", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_wash_select));
        deviceIconCreatorMap.put("滚筒洗衣机", () -> mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_wash_select));

    }

    /**
     * A no-argument callback whose only effect is setting the card icon; one is stored per device
     * type.
     */
    interface DeviceIconCreator {
        void create();
    }

}
