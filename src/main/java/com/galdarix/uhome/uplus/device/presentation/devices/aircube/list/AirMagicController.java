/*
 * Drives the air cube card in a device list: it inflates the card layout, wires its mode, speed,
 * sleep and status views, and mirrors an AirMagicVM onto them. onCreate must run before the views
 * are used, because initViews looks them up and builds the mode and speed popup grids. Each
 * onVMChanged repaints icons, texts and colors, attaches the grid adapters on the first pass and
 * refreshes them afterwards, and then checks the filter values for a one-time alert. Clicks are
 * logged through EVENT_MAP and then routed to the detail screen, a popup toggle or a view-model
 * command.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircube.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.aircube.AirCubeHaier;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

public class AirMagicController extends DeviceListBaseController {

    /**
     * Keys are either view ids or string resource ids. onClick looks up by view id, and grid
     * selections look up by the item's text id. A key with no entry passes null to
     * Analytics.onEvent.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.ll_top, "1004103000"); //列表点击详情
        put(R.id.iv_add, "1004103001"); //增加温度
        put(R.id.iv_less, "1004103002"); //减少温度
        put(R.id.layout_mode, "1004103003"); //模式
        put(R.id.layout_speed, "1004103004"); //风速
        put(R.id.iv_power, "1004103005"); //开关机
        put(R.string.device_mode_cool, "1004103006"); //制冷
        put(R.string.device_mode_hot, "1004103007"); //制热
        put(R.string.device_mode_cs, "1004103008"); //除湿
        put(R.string.device_mode_sf, "1004103009"); //送风
        put(R.string.device_mode_smart, "1004103010"); //自动
        put(R.string.device_speed_g, "1004103011"); //高风
        put(R.string.device_speed_z, "1004103012"); //中风
        put(R.string.device_speed_d, "1004103013"); //低风
        put(R.string.device_speed_a, "1004103014"); //自动风
    }};

    /**
     * The same object as getDeviceVM(), kept under its concrete type.
     */
    private AirMagicVM mAirMagicVM;
    private TextView mTvStatus;
    private ImageView mBtnMode;
    private ImageView mBtnSleep;
    private ImageView mBtnSpeed;
    private TextView mTvModeName;
    private TextView mTvSleepName;
    private TextView mTvSpeedName;
    private View mLayoutMode;
    private View mLayoutSleep;
    private View mLayoutSpeed;
    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private ItemPopupWindowAdapter mModeAdapter;
    private Object mEventObject = this;
    /**
     * Set once the filter alert has been broadcast, so later repaints by this controller do not
     * send it again.
     */
    private boolean hasRemindFilterAlert = false;

    public AirMagicController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirMagicVM(deviceInfo));
        // Inflated with no parent, so the card's root layout params are not applied at inflation
        // time.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airmagic, null);
        mAirMagicVM = (AirMagicVM) getDeviceVM();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id. tv_mode_name);
        mBtnSleep = (ImageView) mRootView.findViewById(R.id.iv_sleep);
        mTvSleepName = (TextView) mRootView.findViewById(R.id.tv_sleep_name);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSleep = mRootView.findViewById(R.id.layout_sleep);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        // Each popup is built with the value 3 and its grid is found by R.id.grid. Adapters are
        // attached later in onVMChanged, not here.
        mModePanel = new ItemPopupWindow(activity, 3);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedPanel = new ItemPopupWindow(activity, 3);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes directly into getModeList, which works because the
                // grid's adapter is built over that same list in onVMChanged.
                ItemButtonBean item = mAirMagicVM.getModeList().get(position);
                if (item != null) {
                    mAirMagicVM.execMode(item.text);
                    // For Cs, Jh or Js picks, the event key switches to a combined clean text when
                    // the view model reports a combined mode. A value of -1 keeps the item's own
                    // text as the key.
                    int textId = -1;
                    if (item.text == R.string.device_mode_cs || item.text == R.string.device_mode_jh || item.text == R.string.device_mode_js) {
                        if (mAirMagicVM.isCsClean()) {
                            textId = R.string.device_mode_cs_jh;
                        } else if (mAirMagicVM.isJsClean()) {
                            textId = R.string.device_mode_js_jh;
                        }
                    }
                    Analytics.onEvent(activity, EVENT_MAP.get(textId == -1 ? item.text : textId));
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the mode grid, this grid logs the event before sending the speed command.
                ItemButtonBean item = mAirMagicVM.getSpeedList().get(position);
                if (item != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(item.text));
                    mAirMagicVM.execSpeed(item.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller handles these clicks itself, and onClick dispatches them by view id.
        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSleep.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        // The base class update runs first, and the lines below then set the parts specific to
        // this card.
        super.onVMChanged();
        mLayoutMode.setEnabled(mAirMagicVM.getMode().isEnable);
        mLayoutSleep.setEnabled(mAirMagicVM.getSleep().isEnable);
        mLayoutSpeed.setEnabled(mAirMagicVM.getSpeed().isEnable);

        mBtnPower.setEnabled(mAirMagicVM.getPower().isEnable);
        // The warning view shows only for the ALARM status, and the child-lock icon follows the
        // cached lock flag.
        mViewWarning.setVisibility(mAirMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(mAirMagicVM.getDeviceIcon());
        
        mViewWifi.setImageResource(mAirMagicVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mAirMagicVM.isLock() ? View.VISIBLE : View.GONE);
        // The status line formats humidity and PM2.5 from the last sync into the
        // air_magic_card_status string.
        mTvStatus.setText(String.format(activity.getString(R.string.air_magic_card_status),
                mAirMagicVM.getHumidity(), mAirMagicVM.getPm2dot5()));

        mBtnMode.setImageResource(mAirMagicVM.getMode().icon);
        mBtnMode.setBackgroundResource(mAirMagicVM.getMode().background);
        mTvModeName.setText(mAirMagicVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mAirMagicVM.getMode().textColor));

        mBtnSleep.setBackgroundResource(mAirMagicVM.getSleep().background);
        mTvSleepName.setTextColor(activity.getResources().getColor(mAirMagicVM.getSleep().textColor));

        mBtnSpeed.setImageResource(mAirMagicVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mAirMagicVM.getSpeed().background);
        mTvSpeedName.setText(mAirMagicVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mAirMagicVM.getSpeed().textColor));
        mBtnPower.setImageResource(mAirMagicVM.getPower().icon);

        // The grid's adapter doubles as a first-run marker. With no adapter yet, one is built over
        // the live list; otherwise that list already holds the new flags and only needs a notify.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mAirMagicVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirMagicVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
        // Runs on every repaint, but hasRemindFilterAlert limits the broadcast to once.
        reportFilterAlert();
    }
    /**
     * Compares three filter counters against exact values in a fixed order and returns the text
     * for the first match, or null when none matches. Example: if both counter 1 and counter 2
     * match, only the filter_jhlc text is returned.
     */
    private String getFilterContent(AirCubeHaier airCubeHaier) {
        if (airCubeHaier.getFilterTime1() == 2000) {
            return activity.getString(R.string.filter_jhlc);
        }
        if (airCubeHaier.getFilterTime2() == 1000) {
            return activity.getString(R.string.filter_jsglxc);
        }
        if (airCubeHaier.getFilterTime3() == 1000) {
            return activity.getString(R.string.filter_cslcw);
        }
        return null;
    }

    private void reportFilterAlert() {
        String filter = getFilterContent((AirCubeHaier) mAirMagicVM.getDevice());
        // Null or empty text means no counter matched, so nothing is sent.
        if (!TextUtils.isEmpty(filter) && !hasRemindFilterAlert) {
            hasRemindFilterAlert = true;
            String content = activity.getString(R.string.air_magic_filter_time, filter);
            // The alert goes out as a broadcast with title, content and button-text extras, and
            // any receiver registered for this action gets it.
            Intent intent = new Intent("com.galdarix.uhome.uplus.device.presentation.message.DEVICE_STATUS");
            intent.putExtra("title", activity.getString(R.string.alert_title));
            intent.putExtra("content", content);
            intent.putExtra("btn_text", activity.getString(R.string.i_know));
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public void onCreate() {
        // initViews runs after the base onCreate, and both onVMChanged and onClick use the views
        // it looks up.
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Logs the click before dispatching it, keyed by the clicked view id.
        Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
        int viewId = v.getId();
        if (viewId == R.id.tv_status) {
            startDetailActivity();
        } else if (viewId == R.id.layout_mode) {
            // Clicking a layout toggles its popup: an open popup closes, and a closed one drops
            // down under the name text, with 0 passed for mode and 2 for speed.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 0);
            }
        } else if (viewId == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
            }
        } else if (viewId == R.id.layout_sleep) {
            mAirMagicVM.execSleep();
        } else if (viewId == R.id.iv_power) {
            mAirMagicVM.execPower();
        }
    }
}
