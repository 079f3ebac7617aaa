/*
 * Runs the detail screen for one fridge model. The constructor wraps the device in a
 * FridgeBCD408WDCAU1VM. onCreate inflates the top and main layouts into the shared detail
 * containers and binds eight control buttons. onVMChanged repaints the title, the two-item top
 * attribute strip and the buttons from that VM. onClick checks device-state rules before it sends
 * a command through the VM, or it shows a toast instead. onCreate must run before any refresh,
 * because the refresh methods use the views and the list that it sets up.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.Fridge;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.FridgeBCD408WDCAU1VM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.ArrayList;
import java.util.List;

public class FridgeBCD408WDCAU1Controller extends AbsDeviceController implements View.OnClickListener {
    private final static String TAG = "fridge408controller";

    /**
     * Created once in the constructor and not reassigned here, yet every refresh and onClick still
     * checks it for null before use.
     */
    private FridgeBCD408WDCAU1VM mFridge408VM = null;

    private Activity activity;

    private ViewGroup layoutTop;

    private ViewGroup layoutMain;

    private TextView titleView;

    private ImageView deviceIcon;

    private ImageView deviceStatusIcon;

    private View deviceBg;

    private DeviceAttributeView topAttrView;

    /**
     * Reused list that refreshTopPanel empties and refills on every refresh, always with two
     * items: freezer temperature first, then frost-free mode.
     */
    private List<DeviceAttributeView.Item> topAttrItems;
    private ControlButton btnRefrigerate;
    private ControlButton btnVariableTemp, btnFastFrozen, btnFastCold, btnPurify;
    private ControlButton btnPowerfulPurify, btnHoliday, btnAi;

    public FridgeBCD408WDCAU1Controller(Activity activity, UpLegacyDevice fridge) {
        this.activity = activity;
        mFridge408VM = new FridgeBCD408WDCAU1VM(fridge);
    }

    @Override
    public void onCreate() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The layout is inflated with a null parent and then added, so its root layout params from
        // XML are not applied.
        View topView = LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null);
        layoutTop.addView(topView);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);

        layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());
        View mainView = LayoutInflater.from(activity).inflate(R.layout.device_fridge408_main, null);
        layoutMain.addView(mainView);
        // activity.findViewById searches the whole window, so these lookups only succeed after
        // mainView is added on the line above.
        btnRefrigerate = (ControlButton) activity.findViewById(R.id.btn_refrigerate);
        btnVariableTemp = (ControlButton) activity.findViewById(R.id.btn_variable_temp);
        btnFastFrozen = (ControlButton) activity.findViewById(R.id.btn_fast_frozen);
        btnFastCold = (ControlButton) activity.findViewById(R.id.btn_fast_cold);
        btnPurify = (ControlButton) activity.findViewById(R.id.btn_purify);
        btnPowerfulPurify = (ControlButton) activity.findViewById(R.id.btn_powerful_purify);
        btnHoliday = (ControlButton) activity.findViewById(R.id.btn_holiday);
        btnAi = (ControlButton) activity.findViewById(R.id.btn_ai);

        // All eight buttons share this controller as their listener, and onClick tells them apart
        // by view id.
        btnRefrigerate.setOnClickListener(this);
        btnVariableTemp.setOnClickListener(this);
        btnFastFrozen.setOnClickListener(this);
        btnFastCold.setOnClickListener(this);
        btnPurify.setOnClickListener(this);
        btnPowerfulPurify.setOnClickListener(this);
        btnHoliday.setOnClickListener(this);
        btnAi.setOnClickListener(this);

        topAttrView = (DeviceAttributeView) activity.findViewById(R.id.attr_area);
        topAttrView.setVisibility(View.VISIBLE);
        // refreshTopPanel adds to this list, so onCreate has to run before the first onVMChanged.
        topAttrItems = new ArrayList<DeviceAttributeView.Item>();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mFridge408VM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // Returns null because the content is added straight into the activity's containers rather
        // than returned as one view.
        return null;
    }

    @Override
    protected void onVMChanged() {
        // refreshTopPanel runs after refreshTitlePanel, so its status icon choice replaces the one
        // refreshTitlePanel set from getDeviceStatusIcon.
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
    }

    private void refreshTitlePanel() {
        if (mFridge408VM != null) {
            Log.d(TAG, "the fridge is online=" + mFridge408VM.isOnline());
            titleView.setText(mFridge408VM.getName());
            deviceIcon.setImageResource(mFridge408VM.getDeviceIcon());
            // The device icon and the top background are enabled only while the device is online.
            deviceIcon.setEnabled(mFridge408VM.isOnline());
            deviceStatusIcon.setImageResource(mFridge408VM.getDeviceStatusIcon());
            deviceBg.setEnabled(mFridge408VM.isOnline());
        }
    }

    private void refreshTopPanel() {
        Log.e(TAG, "vm is " + mFridge408VM);
        if (mFridge408VM != null) {
            int iconResId;
            // Standby is checked before the online flag, so a device that is online but in standby
            // shows the standby icon, not the wifi icon.
            if (UpDeviceStatus.STANDBY == mFridge408VM.getFridgeUpDevice().getDeviceStatus()) {
                iconResId = R.drawable.ic_device_state_standby;
            } else if (mFridge408VM.isOnline()) {
                iconResId = R.drawable.ic_wifi;
            } else {
                iconResId = R.drawable.ic_wifi_off;
            }
            deviceStatusIcon.setImageResource(iconResId);

            if (topAttrItems != null && topAttrItems.size() > 0) {
                topAttrItems.clear();
            }

            String ssetContent;
            if (mFridge408VM.isOnline()) {
                // A freezer temperature of -18 becomes "-18" followed by the temperature_unit
                // string.
                ssetContent = String.valueOf(mFridge408VM.getFridgeUpDevice().getFreezerTemperature()) + activity.getResources().getString(R.string.temperature_unit);
            } else {
                // When offline, both values show the "-/-" placeholder instead of stale readings.
                ssetContent = "-/-";
            }
            DeviceAttributeView.Item zone = new DeviceAttributeView.Item(ssetContent, activity.getResources().getString(R.string.freeze_temperature));
            topAttrItems.add(zone);

            if (mFridge408VM.isOnline()) {
                // A resource id of 0 means no mode to show, so it becomes an empty string; passing
                // 0 to getString would throw Resources.NotFoundException.
                if (mFridge408VM.getFrostFreeModeResId() == 0) {
                    ssetContent = "";
                } else {
                    ssetContent = activity.getResources().getString(mFridge408VM.getFrostFreeModeResId());
                }
            } else {
                ssetContent = "-/-";
            }
            DeviceAttributeView.Item powerMode = new DeviceAttributeView.Item(ssetContent, activity.getResources().getString(R.string.frostfreetype));
            topAttrItems.add(powerMode);

            topAttrView.refreshView(topAttrItems);
        }
    }

    private void refreshMainPanel() {
        if (mFridge408VM != null) {
            // Each button is paired with its own sub-VM, and the shared refreshControlButton
            // applies that sub-VM's state to it.
            refreshControlButton(btnRefrigerate, mFridge408VM.getRefrigerateVM());
            refreshControlButton(btnVariableTemp, mFridge408VM.getVariableTempVM());
            refreshControlButton(btnFastFrozen, mFridge408VM.getFastFrozenVM());
            refreshControlButton(btnFastCold, mFridge408VM.getFastColdVM());
            refreshControlButton(btnPurify, mFridge408VM.getPurifyVM());
            refreshControlButton(btnPowerfulPurify, mFridge408VM.getPowerPurifyVM());
            refreshControlButton(btnHoliday, mFridge408VM.getHolidayVM());
            refreshControlButton(btnAi, mFridge408VM.getAiVM());
        }

    }

    @Override
    public void onClick(View v) {
        // Returns before the analytics call, so clicks made while the VM or device is missing are
        // not recorded.
        if (mFridge408VM == null || mFridge408VM.getFridgeUpDevice() == null) {
            Log.e(TAG, "fridge vm or device is null, and vm is " + mFridge408VM);
            return;
        }
        // The click is recorded with its view id before dispatch, even for ids that fall through
        // to the default branch.
        AnalyticsV200.onClick(activity, FridgeBCD408WDCAU1Controller.class, v.getId());
        switch (v.getId()) {
        case R.id.btn_refrigerate:
            // Refrigerate is refused while holiday or AI mode is on; holiday is tested first, so
            // with both on the user sees alert1.
            if (mFridge408VM.getFridgeUpDevice().isHoliday()) {
                new MToast(activity, R.string.fridge_refrigerator_alert1);
            } else if (mFridge408VM.getFridgeUpDevice().isArtificialIntelligence()) {
                new MToast(activity, R.string.fridge_refrigerator_alert2);
            } else {
                mFridge408VM.execRefrigerator(setUICallback(v.getId(), true));
            }
            break;
        case R.id.btn_variable_temp:
            // Variable temperature is refused only when the frost-free type is not OFF and quick
            // cooling is also active at the same time.
            if (Fridge.FrostFreeTypeEnum.OFF != mFridge408VM.getFridgeUpDevice().getFrostFreeType() && mFridge408VM.getFridgeUpDevice().isQuickCooling()) {
                new MToast(activity, R.string.fridge_frostfree_alert1);
            } else {
                mFridge408VM.execVariableTemperature(
                        setUICallback(v.getId(), true));
            }
            break;
        case R.id.btn_fast_frozen:
            mFridge408VM.execQuickFreeze(setUICallback(v.getId(), true));
            break;
        case R.id.btn_fast_cold:
            // Quick cooling needs a frost-free type other than OFF; with OFF only the toast is
            // shown and no command is sent.
            if (Fridge.FrostFreeTypeEnum.OFF == mFridge408VM.getFridgeUpDevice().getFrostFreeType()) {
                new MToast(activity, R.string.fride_frostfree_alert1);
            } else {
                mFridge408VM.execQuickCooling(setUICallback(v.getId(), true));
            }
            break;
        case R.id.btn_purify:
            // While powerful purify is on, both inner branches show a toast and break, so
            // execPurify runs only when powerful purify is off. The toast is alert1 if purify is
            // on and alert2 if it is off.
            if (mFridge408VM.getFridgeUpDevice().isPowerfulPurify()) {
                if (mFridge408VM.getFridgeUpDevice().isPurify()) {
                    new MToast(activity, R.string.fride_purify_alert1);
                    break;
                } else if (!mFridge408VM.getFridgeUpDevice().isPurify()) {
                    new MToast(activity, R.string.fride_purify_alert2);
                    break;
                }
            }
            mFridge408VM.execPurify(setUICallback(v.getId(), true));
            break;
        case R.id.btn_powerful_purify:
            // Powerful purify, holiday and AI commands go out with no local state check.
            mFridge408VM.execPowerfulPurify(setUICallback(v.getId(), true));
            break;
        case R.id.btn_holiday:
            mFridge408VM.execHoliday(setUICallback(v.getId(), true));
            break;
        case R.id.btn_ai:
            mFridge408VM.execArtificialIntelligence(setUICallback(v.getId(), true));
            break;
        default:
            Log.e(TAG, "invalid click the view id is " + v.getId());
            break;
        }
    }
}
