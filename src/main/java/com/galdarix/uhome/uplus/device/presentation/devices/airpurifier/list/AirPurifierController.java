/*
 * Drives the list card for an air purifier: it inflates the card layout, binds its widgets in
 * onCreate, and redraws them in onVMChanged from the state held by AirPurifierVM. The mode, speed
 * and timer buttons each open an ItemPopupWindow. Each window holds a grid whose adapter is built
 * on the VM's option list, and choosing an option sends the matching exec call to the VM. Clicks
 * also report an analytics event id looked up in a static map. The view setup in onCreate must run
 * before onVMChanged or onClick, because both use fields that initView assigns.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AirPurifierController extends DeviceListBaseController {
    /**
     * One map is shared by all instances. It is keyed by two kinds of int: view ids, looked up
     * with the clicked view's id, and string resource ids, looked up with an option's text. It
     * works because every key is a distinct resource int.
     */
    private static final Map<Integer, String> EVENT_MAP;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private ImageView mBtnTimer;
    private View mLayoutMode, mLayoutSpeed, mLayoutTimer;
    private TextView mTvModeName, mTvSpeedName, mTvTimerName, mTvQualityDesc, mTvTimerDesc;
    private View mTvStatus;

    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    private ItemPopupWindow mTimerPanel;

    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;
    private NoScrollGridView mTimerGridView;
    private Object mEventObject = this;

    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ItemPopupWindowAdapter mTimerAdapter;


    /**
     * Typed handle on the device VM, used for the air-purifier getters and commands that the base
     * VM type does not expose.
     */
    private AirPurifierVM mAirPurifierVM;

    public AirPurifierController(final Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirPurifierVM(activity, deviceInfo));
        // The cast would throw ClassCastException if getDeviceVM returned anything other than an
        // AirPurifierVM.
        mAirPurifierVM = (AirPurifierVM) getDeviceVM();
        // The layout is inflated with no parent, so the card stays detached until a host attaches
        // the view.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airpurifier, null);
    }

    static {
        // Analytics event ids keyed by view id or option text resource
        EVENT_MAP = new HashMap<Integer, String>() {{
            put(R.id.device_status_layout, "1004108000");
            put(R.id.iv_power, "1004108001");
            put(R.id.layout_mode, "1004108002");
            put(R.id.layout_speed, "1004108003");
            put(R.id.layout_timer, "1004108004");
            // From here on the keys are option labels, not view ids. The grid click handlers look
            // up item.text, so each option's text resource must appear here for its choice to be
            // reported.
            put(R.string.intelligent, "1004108008");
            put(R.string.sleep, "1004108009");
            put(R.string.manual, "1004108010");
            put(R.string.air_purifier_fast, "1004108011");
            put(R.string.clean_smoky, "1004108012");
            put(R.string.air_purifier_speed1, "1004108013");
            put(R.string.air_purifier_speed2, "1004108014");
            put(R.string.air_purifier_speed3, "1004108015");
            put(R.string.air_purifier_speed4, "1004108016");
            put(R.string.air_purifier_speed5, "1004108017");
        }};
    }

    @Override
    protected void onVMChanged() {
        // The base refresh runs first, then this method sets the purifier-specific widgets on top
        // of it.
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_jhq_online);
        mViewWarning.setVisibility(mAirPurifierVM.isCheckAlarm() ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mAirPurifierVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mAirPurifierVM.isChildLocked() ? View.VISIBLE : View.GONE);

        // When the device is offline, the power, mode and speed widgets are reset to fixed
        // defaults. The quality and timer texts, the mode name and the timer button keep whatever
        // they showed last.
        if (!mAirPurifierVM.isOnline()) {
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
            mBtnMode.setImageResource(R.drawable.air_purifier_mode_manual);
            mBtnSpeed.setImageResource(R.drawable.device_speed_fsg);
            mTvSpeedName.setText(activity.getString(R.string.device_speed));
        } else if (null != mAirPurifierVM.getAirPurifier()) {
            // Online widgets are updated only once the VM has device data. Until then the
            // placeholders set in initView stay visible.
            mBtnPower.setImageResource(mAirPurifierVM.isPowerOn() ? R.drawable.icon_device_list_power_on : R.drawable.icon_device_list_power_off);
            mTvQualityDesc.setText(activity.getString(R.string.air_quality) + ":" + mAirPurifierVM.getAirQuality());
            mTvTimerDesc.setText(activity.getString(R.string.rest_time) + ":" + mAirPurifierVM.getRestTimer());

            // Each option bean is applied only when the VM reports one. A null current mode, speed
            // or timer leaves that button unchanged.
            if (mAirPurifierVM.getCurrentMode() != null) {
                mBtnMode.setImageResource(mAirPurifierVM.getCurrentMode().icon);
                mBtnMode.setBackgroundResource(mAirPurifierVM.getCurrentMode().background);
                mTvModeName.setText(mAirPurifierVM.getCurrentMode().text);
                mTvModeName.setTextColor(mAirPurifierVM.getCurrentMode().textColor);
            }

            if (mAirPurifierVM.getCurrentSpeed() != null) {
                mBtnSpeed.setImageResource(mAirPurifierVM.getCurrentSpeed().icon);
                mBtnSpeed.setBackgroundResource(mAirPurifierVM.getCurrentSpeed().background);
                mTvSpeedName.setText(mAirPurifierVM.getCurrentSpeed().text);
                mTvSpeedName.setTextColor(mAirPurifierVM.getCurrentSpeed().textColor);
            }


            if (mAirPurifierVM.getTimerVM() != null) {
                mBtnTimer.setImageResource(mAirPurifierVM.getTimerVM().icon);
                mBtnTimer.setBackgroundResource(mAirPurifierVM.getTimerVM().background);
                mTvTimerName.setText(mAirPurifierVM.getTimerVM().text);
                mTvTimerName.setTextColor(mAirPurifierVM.getTimerVM().textColor);
            }
            // The popup grids are redrawn from their adapters' lists, so their option states
            // follow the new device state.
            mModeAdapter.notifyDataSetChanged();
            mSpeedAdapter.notifyDataSetChanged();
            mTimerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The view setup must follow super.onCreate, and it must be done before the first
        // onVMChanged, which uses these fields and adapters.
        initView();
    }

    /**
     * Finds the card widgets, builds the three popup panels with grid adapters over the VM's
     * option lists, and registers click handlers.
     */
    private void initView() {
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mLayoutTimer = mRootView.findViewById(R.id.layout_timer);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mBtnTimer = (ImageView) mRootView.findViewById(R.id.iv_timer);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mTvTimerName = (TextView) mRootView.findViewById(R.id.tv_timer_name);
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        mTvStatus.setOnClickListener(this);
        mTvQualityDesc = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        mTvTimerDesc = (TextView) mRootView.findViewById(R.id.tv_right_desc);
        // "-/-" placeholders show until onVMChanged has device data to replace them.
        mTvQualityDesc.setText(activity.getString(R.string.air_quality) + ":-/-");
        mTvTimerDesc.setText(activity.getString(R.string.rest_time) + ":-/-");

        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 5);
        mTimerPanel = new ItemPopupWindow(activity, 5);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mTimerGridView = (NoScrollGridView) mTimerPanel.getContentView().findViewById(R.id.grid);
        // Each adapter is built once over the list returned here. Later refreshes only call
        // notifyDataSetChanged and do not rebuild the adapter.
        mModeAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getModeList());
        mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getSpeedList());
        mTimerAdapter = new ItemPopupWindowAdapter(activity, mAirPurifierVM.getTimerList());
        mModeGridView.setAdapter(mModeAdapter);
        mSpeedGridView.setAdapter(mSpeedAdapter);
        mTimerGridView.setAdapter(mTimerAdapter);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes straight into the VM's mode list, so the adapter and
                // this lookup must use the same list order. A null entry is ignored, and the panel
                // then stays open.
                ItemButtonBean item = mAirPurifierVM.getModeList().get(position);
                if (item != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(item.text));
                    // The option's text resource id doubles as the analytics key and as the mode
                    // argument for the VM command.
                    mAirPurifierVM.execMode(item.text, setUICallback(true));
                    mModePanel.dismiss();
                }
            }
        });

        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean item = mAirPurifierVM.getSpeedList().get(position);
                if (item != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(item.text));
                    mAirPurifierVM.execSpeed(item.text, setUICallback(true));
                    mSpeedPanel.dismiss();
                }
            }
        });

        mTimerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean item = mAirPurifierVM.getTimerList().get(position);
                if (item != null) {
                    // Timer choices go to the VM the same way, but they report no analytics event.
                    mAirPurifierVM.execTimer(item.text, setUICallback(true));
                    mTimerPanel.dismiss();
                }
            }
        });

        // All four widgets route to this controller's onClick, which tells them apart by view id.
        mBtnPower.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
        mLayoutTimer.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // An event is reported for every click before any checks. For example, a click on the mode
        // layout while child-locked still reports its id, even though no panel opens.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
        // The status view opens the detail screen whether the device is online or not.
        if (v.getId() == R.id.tv_status) {
            startDetailActivity();
        }
        // Device commands need the device online and not child-locked. Otherwise the click only
        // logs and does nothing else.
        if (deviceVM.isOnline() && !mAirPurifierVM.isChildLocked()) {
            if (v.getId() == R.id.iv_power) {
                mAirPurifierVM.execPower(setUICallback(true));
            }
            // Panels open only while the device is powered on. This check reads the state after
            // execPower has been called for a power click, but a power click's id matches no panel
            // in execModeButtonClick anyway.
            if (mAirPurifierVM.isOnline() && mAirPurifierVM.isPowerOn()) {
                execModeButtonClick(v);
            }
        }
    }

    /**
     * Toggles the panel that belongs to the clicked layout. A click while a panel is shown
     * dismisses it, and otherwise the panel drops down under that control's name label. Any other
     * id does nothing.
     */
    private void execModeButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_mode) {
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 1);
            }
        } else if (id == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
            }
        } else if (id == R.id.layout_timer) {
            if (mTimerPanel.isShowing()) {
                mTimerPanel.dismiss();
            } else {
                mTimerPanel.showAsDropDown(mTvTimerName, 3);
            }
        }
    }
}
