/*
 * Builds the device-list card for a bound Bluetooth device. The constructor maps the device's type
 * code to a BluetoothDeviceType and inflates the card layout only for known types. onCreate then
 * binds the views, sets the unbind entry by account ownership and fills in the card for the
 * specific type. Control buttons either open a device activity, passing the MAC under the
 * "deviceMac" extra that BluetoothDeviceBaseActivity reads, or open a health-advice web page. Each
 * tap logs an analytics event looked up by button id and type code.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.util.DeviceUtils;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ControlButton.Status;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.uplus.user.UserInjection;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class BluetoothDeviceController extends AbsDeviceController {

    private static final String TAG = "bluetoothcontroller";
    /**
     * Health-advice page opened by the four-argument initControlButton, which only the YICHENG
     * card uses.
     */
    private static final String YICHENG_HEALTH_URL = "http://health.example:7510/rss/pages/health/healthList.jsp";

    private Activity activity;
    private TextView deviceName;
    private ImageView deviceIcon;
    private ControlButton ctlButton1;
    private ControlButton ctlButton2;
    private ControlButton ctlButton3;
    private View mTabView;
    /**
     * Device id from DeviceInfo, forwarded to launched activities as the "deviceMac" extra.
     */
    private String mDeviceMAC;
    private UpLegacyDevice mDevice;
    private String mDeviceName;
    private BluetoothDeviceType mCurrentDeviceType;
    /**
     * Raw type code kept next to the enum because analytics keys are built from the number, not
     * from the enum.
     */
    private int mTypeID;
    private View unbindView;
    private View actionView;
    private DeviceInfo mDeviceInfo;

    public BluetoothDeviceController(Activity activity, DeviceInfo deviceInfo) {
        this.mDeviceMAC = deviceInfo.getDeviceId();
        this.mDeviceInfo = deviceInfo;
        this.mDevice = deviceInfo.getDevice();
        setCurrentDeviceType(DeviceUtils.getDeviceTypeCode(deviceInfo.getTypeId()));
        this.activity = activity;
        this.mDeviceName = deviceInfo.getBasic().getDisplayName();
        // For an unknown code the constructor returns before inflating, so mTabView stays null:
        // onCreate then does nothing and getView returns null. Callers can detect this with
        // isValidDevice.
        if (mCurrentDeviceType == BluetoothDeviceType.UNKNOWN) {
            Log.logger().error(TAG, "unknown bluetooth device so return");
            return;
        }
        // Inflated without a parent, so the root element's layout params are not applied until the
        // caller attaches the view.
        mTabView = (View) activity.getLayoutInflater().inflate(R.layout.layout_card_bt_device, null);
    }

    public boolean isValidDevice() {
        return mCurrentDeviceType != BluetoothDeviceType.UNKNOWN;
    }

    // Maps the bluetooth device type code to its device type
    private void setCurrentDeviceType(int typeId) {
        mTypeID = typeId;
        // Any code not listed here yields UNKNOWN.
        switch (typeId) {
            case -1342177279:
                mCurrentDeviceType = BluetoothDeviceType.RYFIT;
                break;
            case -1342177278:
                mCurrentDeviceType = BluetoothDeviceType.BONG;
                break;
            case -1342177277:
                mCurrentDeviceType = BluetoothDeviceType.YICHENG;
                break;
            case -1342177276:
                mCurrentDeviceType = BluetoothDeviceType.BEITAI;
                break;
            case -1342177275:
                mCurrentDeviceType = BluetoothDeviceType.YIBANGYI;
                break;
            default:
                mCurrentDeviceType = BluetoothDeviceType.UNKNOWN;
                break;
        }
    }

    @Override
    public void onCreate() {
        // Guards against the constructor's early return; views are looked up only in the inflated
        // card.
        if (mTabView != null && mCurrentDeviceType != BluetoothDeviceType.UNKNOWN) {
            deviceIcon = (ImageView) mTabView.findViewById(R.id.device_icon);
            deviceName = (TextView) mTabView.findViewById(R.id.device_title);
            deviceName.setText(mDeviceName);
            ctlButton1 = (ControlButton) mTabView.findViewById(R.id.ctl_button1);
            ctlButton2 = (ControlButton) mTabView.findViewById(R.id.ctl_button2);
            ctlButton3 = (ControlButton) mTabView.findViewById(R.id.ctl_button3);
            actionView = mTabView.findViewById(R.id.action_view);
            unbindView = mTabView.findViewById(R.id.dev_unbind);
            // The account lookup is asynchronous, so the unbind entry's final visibility is
            // settled after onCreate returns.
            initUnbindVisibility();
            // Opens the unbind screen by action name and passes the device's identify value as
            // "device_id".
            unbindView.setOnClickListener(v -> {
                Intent intent = new Intent();
                intent.setAction("com.galdarix.uhome.uplus.binding.presentation.unbind.UnbindDeviceActivity");
                intent.putExtra("device_id", mDeviceInfo.getIdentify());
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            });
            switch (mCurrentDeviceType) {
                case RYFIT:
                    initRyfitView();
                    break;
                case YICHENG:
                    initYiChengView();
                    break;
                case BEITAI:
                    initBeiTaiView();
                    break;
                case BONG:
                    initBongWristbandView();
                    break;
                case YIBANGYI:
                    initYibangyi();
                    break;
                default:
                    Log.logger().error(TAG, "init tab view error the bluetooth deive is " + mCurrentDeviceType);
                    break;
            }
        }
    }

    /**
     * Fetches the current account on an io thread and updates the views on the main thread. The
     * unbind entry is hidden, and the action view's width set to 0, only when the device has a
     * non-empty owner id that differs from the account id. For example, owner "a" with account "b"
     * hides it, while an empty or matching owner id shows it at the unbind_item_width dimension.
     * Errors are only logged and leave the layout's default visibility.
     */
    private void initUnbindVisibility() {
        UserInjection.provideGetCurrentAccount()
                .executeUseCase()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(account -> {
                    if (!account.getId().equals(mDeviceInfo.getRelation().getOwnerId()) && !TextUtils.isEmpty(mDeviceInfo.getRelation().getOwnerId())) {
                        unbindView.setVisibility(View.GONE);
                        actionView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT));
                    } else {
                        unbindView.setVisibility(View.VISIBLE);
                        actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
                    }
                }, throwable -> Log.logger().error(TAG, "get current account error " + throwable.getMessage()));
    }

    /**
     * RYFIT and BEITAI follow the same pattern: a measure button and a health button, each opening
     * a device activity, with the middle button hidden.
     */
    private void initRyfitView() {
        deviceIcon.setImageResource(R.drawable.device_list_icon_physique_blue);
        initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, Status.SELECTED, BtPhysiqueMeterActivity.class);
        ctlButton2.setVisibility(View.GONE);
        initControlButton(ctlButton3, R.string.healthy, R.drawable.panel_icon_healthy_click, Status.SELECTED, BtPhysiqueHealthActivity.class);
    }

    private void initYiChengView() {
        deviceIcon.setImageResource(R.drawable.device_list_icon_glucometer_blue);
        initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, Status.SELECTED, BtGlucometerActivity.class);
        ctlButton2.setVisibility(View.GONE);
        // Uses the overload without a target class, so this button opens the health-advice web
        // page instead of an activity.
        initControlButton(ctlButton3, R.string.advisories, R.drawable.panel_icon_advisoriest_click, Status.SELECTED);
    }

    private void initBeiTaiView() {
        deviceIcon.setImageResource(R.drawable.device_list_icon_tonometer_blue);
        initControlButton(ctlButton1, R.string.measure, R.drawable.panel_icon_start_click, Status.SELECTED, BtTonometerMeterActivity.class);
        ctlButton2.setVisibility(View.GONE);
        initControlButton(ctlButton3, R.string.healthy, R.drawable.panel_icon_healthy_click, Status.SELECTED, BtTonometerHealthActivity.class);
    }

    private void initBongWristbandView() {
        deviceIcon.setImageResource(R.drawable.device_list_icon_bong_blue);
        ctlButton2.setVisibility(View.GONE);
        ctlButton3.setVisibility(View.GONE);
        // Only one button remains, so both dividers are hidden as well; its tap opens the
        // wristband connect screen.
        mTabView.findViewById(R.id.divider1).setVisibility(View.GONE);
        mTabView.findViewById(R.id.divider2).setVisibility(View.GONE);
        initControlButton(ctlButton1, R.string.bt_bong_name, R.drawable.wine_cabinet_sel, Status.SELECTED, BtWristbandConnectActivity.class);
    }

    /**
     * Hides the whole control row and shows a separate layout instead; this method sets no click
     * handlers for this type.
     */
    private void initYibangyi() {
        deviceIcon.setImageResource(R.drawable.device_list_icon_yibangyi_blue);
        ((LinearLayout) mTabView.findViewById(R.id.ctls_layout)).setVisibility(View.GONE);
        ((LinearLayout) mTabView.findViewById(R.id.yibangyi_layout)).setVisibility(View.VISIBLE);
    }

    /**
     * Applies the label, background and status, then on each tap launches openActivity with the
     * device MAC and logs the analytics event for this button and type.
     */
    private void initControlButton(final ControlButton ctlButton, int buttonText, int backgroud, Status status, final Class<?> openActivity) {
        ctlButton.setName(buttonText);
        ctlButton.setBackgroud(backgroud);
        ctlButton.setStatus(status);
        ctlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(openActivity);
                // The key is the view id followed by the type code: for ctl_button1 on a RYFIT
                // card, the id's digits are followed by "-1342177279", which matches the first
                // entry of LBTEVENT_MAP.
                Analytics.onEvent(activity, LBTEVENT_MAP.get(ctlButton.getId() + "" + mTypeID));
            }
        });
    }

    private void initControlButton(final ControlButton ctlButton, int buttonText, int backgroud, Status status) {
        ctlButton.setName(buttonText);
        ctlButton.setBackgroud(backgroud);
        ctlButton.setStatus(status);
        ctlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebParam webParam = new WebParam(false, true);
                webParam.setTitle(activity.getResources().getString(R.string.healthadvise));
                WebViewLauncher.getInstance().launchWebView(activity, YICHENG_HEALTH_URL, webParam);
                Analytics.onEvent(activity, LBTEVENT_MAP.get(ctlButton.getId() + "" + mTypeID));
            }
        });
    }

    // Analytics event ids keyed by button id followed by the device type code
    private static final HashMap<String, String> LBTEVENT_MAP = new HashMap<String, String>() {
        {
            // The negative code keeps its minus sign when concatenated, so the id and the code
            // form one string. Only the RYFIT, YICHENG and BEITAI codes have entries, and YICHENG
            // and BEITAI map to the same event ids.
            put(R.id.ctl_button1 + "-1342177279", "1004132001");
            put(R.id.ctl_button2 + "-1342177279", "1004132002");
            put(R.id.ctl_button3 + "-1342177279", "1004132003");
            put(R.id.ctl_button1 + "-1342177277", "1004136001");
            put(R.id.ctl_button2 + "-1342177277", "1004136002");
            put(R.id.ctl_button3 + "-1342177277", "1004136003");
            put(R.id.ctl_button1 + "-1342177276", "1004136001");
            put(R.id.ctl_button2 + "-1342177276", "1004136002");
            put(R.id.ctl_button3 + "-1342177276", "1004136003");
        }
    };

    /**
     * Builds an explicit intent to the given class, restricted to the app package, so the launched
     * screen receives this card's MAC.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("deviceMac", mDeviceMAC);
        intent.setPackage("com.galdarix.uhome.uplus");
        activity.startActivity(intent);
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
        return activity;
    }

    @Override
    public View getView() {
        return mTabView;
    }

    /**
     * UNKNOWN marks any unmapped type code and leaves the card uninflated.
     */
    public enum BluetoothDeviceType {
        RYFIT, BEITAI, YICHENG, BONG, YIBANGYI, UNKNOWN;
    }

}
