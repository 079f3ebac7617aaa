/*
 * Drives the detail screen for one fridge model: onCreate inflates a top panel and a main button
 * panel into the shared detail layouts and registers this class as listener for eight control
 * buttons, and onVMChanged redraws the title, top and main panels from the view model. Clicks are
 * logged to analytics, checked against the device's current modes, and either refused with a toast
 * or sent to the view model as a command. onCreate has to run before the first onVMChanged or
 * click, since the refresh methods use the views it looks up.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.devices.wifi.fridge.Fridge;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FridgeBCD408Wdcau1Controller extends AbsDeviceController implements View.OnClickListener {

    private static final String TAG = "fridge408controller";
    /**
     * Maps five button ids to analytics event codes; the other three buttons are not keys, so the
     * lookup in onClick returns null for them.
     */
    private static final HashMap<Integer, String> LFRIGEBCDEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.btn_ai, "1004117002");
        put(R.id.btn_fast_frozen, "1004117003");
        put(R.id.btn_fast_cold, "1004117004");
        put(R.id.btn_purify, "1004117005");
        put(R.id.btn_powerful_purify, "1004117006");
    }};
    private Activity activity;
    private FridgeBCD408Wdcau1VM mFridge408VM = null;

    private ViewGroup layoutTop;
    private ViewGroup layoutMain;

    private TextView titleView;
    private ImageView deviceIcon, deviceStatusIcon;
    private View deviceBg;
    private DeviceAttributeView topAttrView;
    /**
     * Rebuilt on every top-panel refresh: cleared, then filled with exactly two items, freezer
     * temperature first and frost-free mode second.
     */
    private List<DeviceAttributeView.Item> topAttrItems;

    /**
     * Each button is bound in onCreate and redrawn from its matching bean in refreshMainPanel.
     */
    private ControlButton btnRefrigerate, btnVariableTemp, btnFastFrozen, btnFastCold;
    private ControlButton btnPurify, btnPowerfulPurify, btnHoliday, btnAi;

    /**
     * Creates a new DeviceController instance.
     *
     * @param deviceInfo The device info.
     */
    public FridgeBCD408Wdcau1Controller(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.mFridge408VM = new FridgeBCD408Wdcau1VM(deviceInfo);
    }

    @Override
    public void onCreate() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // Inflated with a null parent and then added, so the top layout gains a new child on every
        // onCreate call.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);

        layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_fridge408_main, null));
        // Looked up on the activity after the main layout is added, so these ids must be reachable
        // from the activity's view tree.
        btnRefrigerate = (ControlButton) activity.findViewById(R.id.btn_refrigerate);
        btnVariableTemp = (ControlButton) activity.findViewById(R.id.btn_variable_temp);
        btnFastFrozen = (ControlButton) activity.findViewById(R.id.btn_fast_frozen);
        btnFastCold = (ControlButton) activity.findViewById(R.id.btn_fast_cold);
        btnPurify = (ControlButton) activity.findViewById(R.id.btn_purify);
        btnPowerfulPurify = (ControlButton) activity.findViewById(R.id.btn_powerful_purify);
        btnHoliday = (ControlButton) activity.findViewById(R.id.btn_holiday);
        btnAi = (ControlButton) activity.findViewById(R.id.btn_ai);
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
        // Created empty here; refreshTopPanel fills it.
        topAttrItems = new ArrayList<>();

    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mFridge408VM;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        // Order matters: refreshTitlePanel sets the status icon, and refreshTopPanel then replaces
        // it with the standby or online choice, so the top panel's icon is the one shown.
        refreshTitlePanel();
        refreshTopPanel();
        refreshMainPanel();
    }

    private void refreshTitlePanel() {
        if (mFridge408VM != null) {
            Log.logger().debug(TAG, "the fridge is online=" + mFridge408VM.isOnline());
            titleView.setText(mFridge408VM.getName());
            deviceIcon.setImageResource(mFridge408VM.getDeviceIcon());
            deviceIcon.setEnabled(mFridge408VM.isOnline());
            deviceStatusIcon.setImageResource(mFridge408VM.getDeviceStatusIcon());
            deviceBg.setEnabled(mFridge408VM.isOnline());
        }
    }

    private void refreshTopPanel() {
        Log.logger().error(TAG, "vm is " + mFridge408VM);
        if (mFridge408VM != null) {

            int resId = R.drawable.ic_wifi_off;
            // Standby wins over online status: a standby device shows the standby icon, otherwise
            // online shows ic_wifi and offline ic_wifi_off.
            if (UpDeviceStatus.STANDBY == mFridge408VM.getFridgeUpDevice().getDeviceStatus()) {
                resId = R.drawable.ic_device_state_standby;
            } else {
                if (mFridge408VM.isOnline()) {
                    resId = R.drawable.ic_wifi;
                } else {
                    resId = R.drawable.ic_wifi_off;
                }
            }
            deviceStatusIcon.setImageResource(resId);

            // Clears the previous refresh's entries so the view never shows more than the two
            // items added below.
            if (topAttrItems != null && topAttrItems.size() > 0) {
                topAttrItems.clear();
            }
            String tempStr = "";
            if (mFridge408VM.isOnline()) {
                // Online example: a freezer reading of -18 becomes "-18" followed by the
                // temperature unit string; offline shows "-/-".
                tempStr =
                        String.valueOf(mFridge408VM.getFridgeUpDevice().getFreezerTemperature()) + activity.getResources()
                                .getString(R.string.temperature_unit);
            } else {
                tempStr = "-/-";
            }
            topAttrItems.add(new DeviceAttributeView.Item(tempStr, activity.getResources()
                    .getString(R.string.freeze_temperature)));
            String frostModeStr = "";
            if (mFridge408VM.isOnline()) {
                // A resource id of 0 means the view model has no frost-free label, so an empty
                // string is shown instead of resolving id 0.
                if (mFridge408VM.getFrostFreeModeResId() == 0) {
                    frostModeStr = "";
                } else {
                    frostModeStr = activity.getResources().getString(mFridge408VM.getFrostFreeModeResId());
                }
            } else {
                frostModeStr = "-/-";
            }
            topAttrItems.add(new DeviceAttributeView.Item(frostModeStr, activity.getResources()
                    .getString(R.string.frostfreetype)));
            // frostFree_type
            topAttrView.refreshView(topAttrItems);

        }
    }

    private void refreshMainPanel() {
        if (mFridge408VM != null) {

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
        // Guards every branch below, which all read the device through getFridgeUpDevice.
        if (mFridge408VM == null || mFridge408VM.getFridgeUpDevice() == null) {
            Log.logger().error(TAG, "fridge vm or device is null, and vm is " + mFridge408VM);
            return;
        }
        // The event is logged before any mode check, so refused clicks are counted too.
        Analytics.onEvent(activity, LFRIGEBCDEVENT_MAP.get(v.getId()));
        int id = v.getId();
        if (id == R.id.btn_refrigerate) {
            // Refrigerate is refused with a toast while holiday or AI mode is on, holiday checked
            // first; only when both are off is the command sent.
            if (mFridge408VM.getFridgeUpDevice().isHoliday()) {
                new MToast(activity, R.string.fridge_refrigerator_alert1);
            } else if (mFridge408VM.getFridgeUpDevice().isArtificialIntelligence()) {
                new MToast(activity, R.string.fridge_refrigerator_alert2);
            } else {
                mFridge408VM.execRefrigerator(setUICallback(v.getId(), true));
            }

        } else {
            // The other buttons go through onClickExtend, which hands ids it does not handle to
            // onClickExtend1, which logs any id still unmatched.
            onClickExtend(id);
        }

    }

    private void onClickExtend1(int id) {
        if (id == R.id.btn_variable_temp) {
            // Variable temperature is refused only when frost-free mode is not OFF and quick
            // cooling is on at the same time; any other combination sends the command.
            if (Fridge.FrostFreeTypeEnum.OFF != mFridge408VM.getFridgeUpDevice().getFrostFreeType()
                    && mFridge408VM.getFridgeUpDevice().isQuickCooling()) {
                new MToast(activity, R.string.fridge_frostfree_alert1);
            } else {
                mFridge408VM.execVariableTemperature(setUICallback(id, true));
            }
        } else if (id == R.id.btn_fast_cold) {
            // Fast cooling is the reverse case: it is refused while frost-free mode is OFF.
            if (Fridge.FrostFreeTypeEnum.OFF == mFridge408VM.getFridgeUpDevice().getFrostFreeType()) {
                new MToast(activity, R.string.fride_frostfree_alert1);
            } else {
                mFridge408VM.execQuickCooling(setUICallback(id, true));
            }
        } else {
            Log.logger().error(TAG, "invalid click the view id is " + id);
        }
    }

    private void onClickExtend(int id) {
        if (id == R.id.btn_purify) {
            // While powerful purify is on, purify is never sent: a toast appears whose text
            // depends on whether purify is on, and the method returns; only with powerful purify
            // off does execPurify run.
            if (mFridge408VM.getFridgeUpDevice().isPowerfulPurify()) {
                if (mFridge408VM.getFridgeUpDevice().isPurify()) {
                    new MToast(activity, R.string.fride_purify_alert1);
                    return;
                } else if (!mFridge408VM.getFridgeUpDevice().isPurify()) {
                    new MToast(activity, R.string.fride_purify_alert2);
                    return;
                }
            }
            mFridge408VM.execPurify(setUICallback(id, true));
        } else if (id == R.id.btn_powerful_purify) {
            // Powerful purify, holiday, AI and quick freeze have no precondition here and are sent
            // directly.
            mFridge408VM.execPowerfulPurify(setUICallback(id, true));
        } else if (id == R.id.btn_holiday) {
            mFridge408VM.execHoliday(setUICallback(id, true));
        } else if (id == R.id.btn_ai) {
            mFridge408VM.execArtificialIntelligence(setUICallback(id, true));
        } else if (id == R.id.btn_fast_frozen) {
            mFridge408VM.execQuickFreeze(setUICallback(id, true));
        } else {
            onClickExtend1(id);
        }
    }


}
