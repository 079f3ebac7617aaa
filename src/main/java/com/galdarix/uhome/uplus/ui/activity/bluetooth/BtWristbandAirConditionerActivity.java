/*
 * Shows the user's air conditioners as tabs in a horizontal scroller and displays the selected
 * unit's temperature, mode icon, status text and a mode-coloured background. Each onResume
 * rebuilds the list, picks the default tab and subscribes to that device, to device-list changes
 * and to wristband commands, and onPause releases all three. Tab clicks, device change callbacks,
 * list changes and wristband gestures all feed into currentDevice and then into refreshView or
 * resetBackground. The selected device's MAC is written to preferences under
 * "wristband_aircondition_default" whenever the selection changes.
 */
package com.galdarix.uhome.uplus.ui.activity.bluetooth;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.updevice.device.api.UpDeviceChangeCallback;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.device.BongWristbandManager;
import com.galdarix.uhome.uplus.business.device.DeviceListChangeListener;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandActionType;
import com.galdarix.uhome.uplus.business.device.bluetooth.BongWristbandListener;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionorMachine1.ModeEnum;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.UplusBaseActivity;
import com.galdarix.uhome.uplus.ui.adapter.BtWristbandAirConditionerAdapter;
import com.galdarix.uhome.uplus.device.widget.MHorizontalScrollView;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.List;

/**
 * 空调列表页面
 */
public class BtWristbandAirConditionerActivity extends UplusBaseActivity
        implements View.OnClickListener,
        DialogInterface.OnCancelListener,
        MHorizontalScrollView.OnItemClickListener,
        UpDeviceChangeCallback,
        BongWristbandListener,
        DeviceListChangeListener {

    private final static String TAG = BtWristbandAirConditionerActivity.class
            .getSimpleName();

    /**
     * ui and data
     */
    private Context mContext;
    /**
     * Replaced on every list rebuild; it is the same list handed to the adapter, so adapter
     * positions index into it directly.
     */
    private List<UpLegacyDevice> airConditions;
    private BtWristbandAirConditionerAdapter adapter;
    /**
     * The only device this screen is subscribed to; null until a non-empty list has been shown,
     * which the wristband handler checks before using it.
     */
    private UpLegacyDevice currentDevice;

    /**
     * Managers
     */
    private DeviceManager mDeviceManager ;
    private BongWristbandManager  mBongWristbandManager;

    /**
     * View
     */
    private ImageView ivBack, ivPattern;
    private TextView tvTtile, tvTemperature, tvState;
    private MHorizontalScrollView mHorizontalScrollView;
    private View vBackground;



    @SuppressWarnings("static-access")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        this.setContentView(R.layout.bong_airconditionor_activity);

        // getInstance is static, so the call on the still-null field works and only assigns the
        // singleton.
        mDeviceManager = mDeviceManager.getInstance();
        initView();

        mBongWristbandManager = BongWristbandManager.getInstance(mContext);//初始化

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list and adapter must be rebuilt first, because setCurrentDevice reads both
        // airConditions and adapter.getDefaultDevicePosition().
        refeshAriListView();
        setCurrentDevice();

        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.registerDeviceListChangeListener(this);
        }
        // Paired with unSubscribeCommandChange in onPause, so gestures only reach this screen
        // while it is in the foreground.
        mBongWristbandManager.subscribeCommandChange(this);

    }

    /**
     * Moves the subscription from the previous device to the one at the adapter's default
     * position, or shows an empty state when there are no air conditioners.
     */
    private void setCurrentDevice() {

        if (!airConditions.isEmpty()) {
            if (currentDevice != null) {
                currentDevice.unsubscribeDeviceChange(this);
            }
            currentDevice = airConditions.get(adapter.getDefaultDevicePosition());
            currentDevice.subscribeDeviceChange(this);
            PreferencesUtils.putString(mContext, "wristband_aircondition_default", currentDevice.getMac());
            refreshView();
        } else {
            // The toast tells "none found" apart from "failed to load" using the manager's reload
            // flag.
            if (!mDeviceManager.isReload()) {
                new MToast(mContext, R.string.bong_no_air_conditionnor);
            } else {
                new MToast(mContext, R.string.bong_get_air_conditionnor_failed);
            }
            tvTemperature.setText("-/-");
            ivPattern.setVisibility(View.INVISIBLE);
            // With no device the background falls back to the wind (green) colour.
            resetBackground(ModeEnum.MODE_WIND);
        }
    }

    /**
     * Placed here, the comment tells how refeshAriListView works: it fetches the air conditioner
     * list from DeviceManager again, builds a new adapter over it, attaches that adapter to the
     * scroller and scrolls to the adapter's default position.
     */
    private void refeshAriListView() {

        // The list is fetched again on every call, and the adapter and its tabs are built from it
        // each time, so the adapter and airConditions always hold the same devices.
        airConditions = DeviceManager.getInstance().getAirConditionerList();

        adapter = new BtWristbandAirConditionerAdapter(mContext, airConditions);
        mHorizontalScrollView.setAdapter(adapter);
        mHorizontalScrollView.showItem(adapter.getDefaultDevicePosition());
    }


    /**
     * Requires a non-null currentDevice that is an AirConditionorMachine1. It prefers the live
     * mode and temperature, then the cached ones, else a "-/-" placeholder; for example, a null
     * live mode with a cached MODE_HEAT shows the cached temperature and a yellow background.
     */
    private void refreshView() {
        ModeEnum me = ModeEnum.MODE_WIND;
        ivPattern.setVisibility(View.VISIBLE);
        AirConditionorMachine1 airc = (AirConditionorMachine1) currentDevice;
        if (airc.getMode() != null ) {
            tvTemperature.setText(airc.getTemperature() + "");
            me = airc.getMode();
            ivPattern.setImageResource(UIUtil.getIconResIdByDeviceStatus(airc.getMode()));
        }else if(airc.getCacheMode() != null ){
            tvTemperature.setText(airc.getCacheTemperature() + "");
            me = airc.getCacheMode();
            ivPattern.setImageResource(UIUtil.getIconResIdByDeviceStatus(airc.getCacheMode()));
        }
        else {
            tvTemperature.setText("-/-");
            ivPattern.setVisibility(View.INVISIBLE);
        }

        // The status text is set in every branch, even when no mode is known.
        tvState.setText(UIUtil.getTextResIdByDeviceStatus(airc.getDeviceStatus()));
        resetBackground(me);
    }

    /**
     * Maps refrigeration to blue, heat to yellow, and wind or null to green; any other mode leaves
     * the current background unchanged.
     */
    private void resetBackground(ModeEnum mode) {

        if (mode == null) {
            vBackground.setBackgroundResource(R.drawable.bg_rectangle_green);
            return;
        }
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

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Null when the list was empty on resume, so there is nothing to unsubscribe.
        if (currentDevice != null) {
            currentDevice.unsubscribeDeviceChange(this);
        }
        mBongWristbandManager.unSubscribeCommandChange();

        DeviceManager deviceManager = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager();
        if (deviceManager != null) {
            deviceManager.unregisterDeviceListChangeListener(this);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            default:
                break;
        }
    }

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

        // A network state of 0 only triggers a warning toast; loading continues.
        if (NetManager.getInstance(this).getNetworkState() == 0) {
            new MToast(this, R.string.network_none);
        }
        mHorizontalScrollView.setScrollType(MHorizontalScrollView.scrollType.SCROLL_TYPE_FULL);
        // Full-scroll mode laid out three tabs at a time.
        mHorizontalScrollView.setFullCounts(3);
        mHorizontalScrollView.setOnItemClickListener(this);
    }



    @Override
    public void onCancel(DialogInterface dialog) {
        HttpRequestManager.cancelRequest(this);
    }


    @Override
    public void onItemClick(MHorizontalScrollView scrollView, View view, int position) {

        List<UpLegacyDevice> airConditions = adapter.getAirConditions();
        for (int i = 0; i < airConditions.size(); i++) {
            RelativeLayout relView = (RelativeLayout) scrollView.getChildViews().get(i);
            if (i == position) {
                relView.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_selected);
            } else {
                relView.setBackgroundResource(R.drawable.bg_wristband_airconditioner_tab_default);
            }
        }
        UpLegacyDevice lastDevice = currentDevice;
        currentDevice = airConditions.get(position);
        PreferencesUtils.putString(mContext,
                "wristband_aircondition_default",
                currentDevice.getMac());


        // The old device is unsubscribed before the new one is subscribed, so only the selected
        // device keeps this listener; invokeDeviceChangeCallback is then called on both devices.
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

    /**
     * 手环触发空调指令回调
     * @param actionType 指令
     * @param power 电源 未知
     */
    @Override
    public void onCommandDistribute(BongWristbandActionType actionType, boolean power) {

        // Gestures can arrive before any device is selected; in that case they are ignored.
        AirConditionorMachine1 airc = (AirConditionorMachine1) currentDevice;
        if (airc == null) {
            return;
        }

        // Vertical slides only update the temperature text from the setting temperature,
        // horizontal slides only recolour the background from the live mode, and other actions are
        // just logged.
        switch (actionType){
            case SLIDE_UP:
            case SLIDE_DOWN:
                if(airc.getSettingTemperature() >= 31){
                    tvTemperature.setText("30");
                }else if(airc.getSettingTemperature() <= 16){
                    tvTemperature.setText("16");
                }else {
                    tvTemperature.setText(airc.getSettingTemperature()+"");
                }
                break;
            case SLIDE_LEFT:
            case SLIDE_RIGHT:
                resetBackground(airc.getMode());
                break;
            default: break;
        }
        Log.d(TAG, "the bong command is " + actionType);
    }

    @Override
    public void onDeviceOnlineChange(List<UpLegacyDevice> deviceList) {

    }

    @Override
    public void onHomeDeviceListChange(List<UpLegacyDevice> deviceList) {
        // The selection is rebuilt and reset to the adapter's default position, and the
        // subscription moves to that device.
        refeshAriListView();
        setCurrentDevice();
    }

    @Override
    public void onActualDeviceListChange(List<UpLegacyDevice> deviceList) {
    }



}
