/*
 * Lets a wristband pick and show air conditioners. Each onResume loads the devices of two fixed
 * type ids, blocking until the list arrives, and builds the adapter and the horizontal tab strip
 * from it. It then selects the adapter's default position as currentDevice, subscribes to that
 * device's changes and saves its MAC. refreshView draws temperature, mode icon, status text and
 * background colour from that device. Wristband slide commands update the temperature text or the
 * background, and a local device-list broadcast repeats the load and selection. onPause removes
 * every subscription and the receiver that onResume added.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.BaseInjection;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandActionType;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandListener;
import com.galdarix.uhome.uplus.device.devices.bluetooth.BongWristbandManager;
import com.galdarix.uhome.uplus.device.devices.wifi.aircondition.AirConditionorMachine1;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter.BtWristbandAirConditionerAdapter;
import com.galdarix.uhome.uplus.device.widget.MHorizontalScrollView;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.functions.Consumer;

public class BtWristbandAirConditionerActivity extends Activity implements View.OnClickListener,
        DialogInterface.OnCancelListener, MHorizontalScrollView.OnItemClickListener, UpDeviceChangeCallback, BongWristbandListener {
    /**
     * Key in the "MAIN" preference store holding the MAC of the selected air conditioner;
     * setCurrentDevice and onItemClick both write it.
     */
    public static final String KEY_WRISTBAND_AIRCONDITION_DEFAULT = "wristband_aircondition_default";
    private static final String TAG = BtWristbandAirConditionerActivity.class.getSimpleName();
    private Context mContext;
    private ImageView ivBack;
    private TextView tvTtile;
    private MHorizontalScrollView mHorizontalScrollView;
    private TextView tvTemperature;
    private TextView tvState;
    private ImageView ivPattern;
    private View vBackground;
    private GetNetState getNetState;

    /**
     * Replaced on every load; setCurrentDevice indexes into it with the adapter's default
     * position.
     */
    private List<UpLegacyDevice> airConditions;
    private BtWristbandAirConditionerAdapter adapter;
    /**
     * The one device this activity is subscribed to for change callbacks; it is swapped in
     * setCurrentDevice and onItemClick and released in onPause.
     */
    private UpLegacyDevice currentDevice;
    /**
     * Set by the load callbacks; when the list is empty it chooses between the "no air
     * conditioner" and "loading failed" toasts.
     */
    private boolean loadingFailed;
    private BongWristbandManager mBongWristbandManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.bong_airconditionor_activity);
        initView();
        // Obtained once here; onResume subscribes this activity to its commands and onPause
        // unsubscribes.
        mBongWristbandManager = BongWristbandManager.getInstance(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Must run before setCurrentDevice, which reads the airConditions and adapter this call
        // replaces.
        refreshAriListView();
        setCurrentDevice();
        // The command subscription and the broadcast receiver are added here and removed in
        // onPause, so both are active only while the activity is in the foreground.
        mBongWristbandManager.subscribeCommandChange(this);
        IntentFilter intentFilter = new IntentFilter("com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED");
        LocalBroadcastManager.getInstance(this).registerReceiver(devicesBroadcastReceiver, intentFilter);
    }

    private void setCurrentDevice() {
        // With an empty list no device is selected: a toast, a "-/-" placeholder and the MODE_WIND
        // (green) background are shown instead.
        if (airConditions.isEmpty() == false) {
            if (currentDevice != null) {
                // Drops the old subscription first, so a previously shown device no longer
                // triggers refreshView.
                currentDevice.unsubscribeDeviceChange(this);
            }
            currentDevice = airConditions.get(adapter.getDefaultDevicePosition());
            currentDevice.subscribeDeviceChange(this);
            UpPreference.getInstance(
                    "MAIN").putString(
                    KEY_WRISTBAND_AIRCONDITION_DEFAULT, currentDevice.getMac());
            refreshView();
        } else {
            if (loadingFailed == false) {
                new MToast(mContext, R.string.bong_no_air_conditionnor);
            } else {
                new MToast(mContext, R.string.bong_get_air_conditionnor_failed);
            }
            tvTemperature.setText("-/-");
            ivPattern.setVisibility(View.INVISIBLE);
            resetBackground(AirConditionorMachine1.ModeEnum.MODE_WIND);
        }
    }

    /**
     * Restricts the query to two device type ids and blocks the calling thread on blockingSingle
     * until the use case emits its one list.
     */
    private void refreshAriListView() {

        Set<String> typeIds = new HashSet<String>();
        typeIds.add("0000000000000000c040000000041410");
        typeIds.add("00000000000000008080000000041410");

        airConditions = DeviceInjection.provideGetUnrelatedDeviceList().executeUseCase(typeIds)
                .doOnNext(new Consumer<List<UpLegacyDevice>>() {

                    @Override
                    public void accept(List<UpLegacyDevice> deviceList) throws Exception {
                        loadingFailed = false;
                    }
                }).doOnError(new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loadingFailed = true;
                    }
                })
                .blockingSingle();

        // Each load builds the adapter and its tabs from the newly fetched list, so the adapter and
        // airConditions always hold the same devices.
        adapter = new BtWristbandAirConditionerAdapter(mContext, airConditions);
        mHorizontalScrollView.setAdapter(adapter);
        // Scrolls the strip so the default device's tab is visible, matching the index
        // setCurrentDevice selects.
        mHorizontalScrollView.showItem(adapter.getDefaultDevicePosition());
    }

    /**
     * Prefers live mode and temperature, then cached values, then a placeholder. For example, a
     * null getMode with a cached MODE_HEAT shows the cached temperature, the hot icon and the
     * yellow background. The cast requires every listed device to be an AirConditionorMachine1.
     */
    private void refreshView() {
        ivPattern.setVisibility(View.VISIBLE);
        AirConditionorMachine1 airc = (AirConditionorMachine1) currentDevice;
        AirConditionorMachine1.ModeEnum mode;
        if (airc.getMode() != null) {
            tvTemperature.setText(airc.getTemperature() + "");
            mode = airc.getMode();
            ivPattern.setImageResource(getIconResIdByDeviceStatus(airc.getMode()));
        } else if (airc.getCacheMode() != null) {
            tvTemperature.setText(airc.getCacheTemperature() + "");
            mode = airc.getCacheMode();
            ivPattern.setImageResource(getIconResIdByDeviceStatus(airc.getCacheMode()));
        } else {
            tvTemperature.setText("-/-");
            mode = AirConditionorMachine1.ModeEnum.MODE_WIND;
            ivPattern.setVisibility(View.INVISIBLE);
        }
        // The status text is set in all three branches, including the placeholder one.
        tvState.setText(getTextResIdByDeviceStatus(airc.getDeviceStatus()));
        resetBackground(mode);
    }

    /**
     * A null status also falls through to the last branch.
     */
    private int getTextResIdByDeviceStatus(UpDeviceStatus status) {
        int resId;
        if (status == UpDeviceStatus.OFFLINE) {
            resId = R.string.offline;
        } else if (status == UpDeviceStatus.STANDBY) {
            resId = R.string.standby;
        } else if (status == UpDeviceStatus.RUNNING) {
            resId = R.string.run;
        } else if (status == UpDeviceStatus.ALARM) {
            resId = R.string.warning;
        } else {
            // the default status is unlinked
            resId = R.string.unlinked;
        }
        return resId;
    }

    /**
     * MODE_REFRIGERATION gives blue, MODE_HEAT yellow, and MODE_WIND or null green. Any other mode
     * leaves the current background unchanged.
     */
    private void resetBackground(AirConditionorMachine1.ModeEnum mode) {
        if (mode == null) {
            // set green background for default
            vBackground.setBackgroundResource(R.drawable.bg_rectangle_green);
        } else {
            switch (mode) {
                case MODE_REFRIGERATION:
                    vBackground.setBackgroundResource(R.drawable.bg_rectangle_blue);
                    break;
                case MODE_HEAT:
                    vBackground.setBackgroundResource(R.drawable.bg_rectangle_yellow);
                    break;
                case MODE_WIND:
                    vBackground.setBackgroundResource(R.drawable.bg_rectangle_green);
                    break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // currentDevice stays null when no load has yet returned a device.
        if (currentDevice != null) {
            currentDevice.unsubscribeDeviceChange(this);
        }
        mBongWristbandManager.unSubscribeCommandChange();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(devicesBroadcastReceiver);
    }

    /**
     * On the device-list-changed action it rebuilds the list and re-selects the default device,
     * the same steps onResume takes.
     */
    private BroadcastReceiver devicesBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(),
                    "com.galdarix.uhome.uplus.device.DeviceDaemon.RELEVANT_DEVICE_LIST_CHANGED")) {
                refreshAriListView();
                setCurrentDevice();
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Binds views and sets up the tab strip. injectContext runs before provideGetNetState, and the
     * first NetState is read blocking. When offline, a toast is shown but setup continues.
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.img_back);
        ivBack.setOnClickListener(this);
        tvTtile = (TextView) findViewById(R.id.tv_title);
        tvTtile.setText(getString(R.string.bt_bong_name));

        vBackground = findViewById(R.id.air_conditionor_layout);
        tvTemperature = (TextView) findViewById(R.id.bong_indoor_temperature_value);
        ivPattern = (ImageView) findViewById(R.id.bong_air_conditionor_mode);
        tvState = (TextView) findViewById(R.id.bong_air_conditionor_status);
        mHorizontalScrollView = (MHorizontalScrollView) findViewById(R.id.air_conditionor_list);
        BaseInjection.injectContext(this);
        getNetState = BaseInjection.provideGetNetState();
        NetState netState = getNetState.executeUseCase().blockingFirst();
        if (!netState.isConnected()) {
            new MToast(mContext, R.string.network_none);
        }
        mHorizontalScrollView.setScrollType(MHorizontalScrollView.scrollType.SCROLL_TYPE_FULL);
        // Full-width scrolling with three tabs per screen.
        mHorizontalScrollView.setFullCounts(3);
        mHorizontalScrollView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(MHorizontalScrollView scrollView, View view, int position) {
        List<UpLegacyDevice> airConditions = adapter.getAirConditions();
        RelativeLayout relView;
        for (int i = 0; i < airConditions.size(); i++) {
            relView = (RelativeLayout) scrollView.getChildViews().get(i);
            if (i == position) {
                relView.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_selected);
            } else {
                relView.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_default);
            }
        }
        UpLegacyDevice lastDevice = currentDevice;
        currentDevice = airConditions.get(position);
        UpPreference.getInstance("MAIN").putString(
                KEY_WRISTBAND_AIRCONDITION_DEFAULT, currentDevice.getMac());
        lastDevice.unsubscribeDeviceChange(this);
        lastDevice.invokeDeviceChangeCallback();
        currentDevice.subscribeDeviceChange(this);
        currentDevice.invokeDeviceChangeCallback();
        refreshView();
    }

    @Override
    public void onDeviceChange(UpLegacyDevice device) {
        refreshView();
    }

    @Override
    public void onDeviceAlarm(UpLegacyDevice device) {
    }

    @Override
    public void onCommandDistribute(BongWristbandActionType actionType, boolean next) {
        AirConditionorMachine1 airc = (AirConditionorMachine1) currentDevice;
        // Null until setCurrentDevice has found at least one device.
        if (airc == null) {
            return;
        }
        switch (actionType) {
            case SLIDE_UP:
            case SLIDE_DOWN:
                if (airc.getSettingTemperature() >= 31) {
                    tvTemperature.setText(30 + "");
                } else if (airc.getSettingTemperature() <= 16) {
                    tvTemperature.setText(16 + "");
                } else {
                    tvTemperature.setText(airc.getSettingTemperature() + "");
                }

                break;
            case SLIDE_LEFT:
            case SLIDE_RIGHT:
                resetBackground(airc.getMode());
                break;
        }
        Log.logger().debug(TAG, "the bong command is " + actionType);
    }

    /**
     * Any mode other than cooling or heating, including null, gets the auto icon.
     */
    private int getIconResIdByDeviceStatus(AirConditionorMachine1.ModeEnum mode) {
        int resId;
        if (mode == AirConditionorMachine1.ModeEnum.MODE_REFRIGERATION) {
            resId = R.drawable.icon_air_conditionor_mode_cool;
        } else if (mode == AirConditionorMachine1.ModeEnum.MODE_HEAT) {
            resId = R.drawable.icon_air_conditionor_mode_hot;
        } else {
            resId = R.drawable.icon_air_conditionor_mode_auto;
        }
        return resId;
    }
}
