/*
 * Drives the air-cube card in the device list. The constructor wraps the device in an AirMagicVM
 * and inflates the card layout. onCreate then wires the views and two popup grids, one for mode
 * and one for speed. Each VM change repaints the card from the VM's mode, sleep, speed and power
 * items. Taps on the card or on grid items reach the VM's exec methods through onClick and the
 * item listeners, and analytics events are logged along the way. Each repaint also checks the
 * device's filter counters and, on a match, shows an alert through PushHandler.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.AirCubeHaier;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirMagicVM;
import com.galdarix.uhome.uplus.business.im.PushHandler;
import com.galdarix.uhome.uplus.message.entity.Body;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

/**
 * @desc:设备列表中空气魔方Controller
 */
public class AirMagicController extends DeviceListBaseController {

    private TextView mTvStatus;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private ImageView mBtnSleep;
    private TextView mTvSleepName;
    private ImageView mBtnSpeed;
    private TextView mTvSpeedName;


    private View mLayoutMode;
    private View mLayoutSleep;
    private View mLayoutSpeed;

    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;

    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;

    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;



    /**
     * Holds the controller itself, so the anonymous grid listeners (where this would mean the
     * listener) can pass the controller to AnalyticsV200.
     */
    private Object mEventObject = this;
    private AirMagicVM mAirMagicVM;

    public AirMagicController(Activity activity, UpLegacyDevice device) {
        super(activity, new AirMagicVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airmagic,null);
        // Keeps a typed AirMagicVM reference to the VM, so later calls need no cast.
        mAirMagicVM = (AirMagicVM) getDeviceVM();
    }

    private void initViews() {

        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);

        mBtnSleep = (ImageView)  mRootView.findViewById(R.id.iv_sleep);
        mTvSleepName = (TextView) mRootView.findViewById(R.id.tv_sleep_name);

        mBtnSpeed = (ImageView)  mRootView.findViewById(R.id.iv_speed);
        mTvSpeedName = (TextView)  mRootView.findViewById(R.id.tv_speed_name);


        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSleep = mRootView.findViewById(R.id.layout_sleep);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);


        // Both panels host a grid found by R.id.grid in their content view; onVMChanged attaches
        // the adapters that fill them.
        mModePanel = new ItemPopupWindow(activity, 3);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedPanel = new ItemPopupWindow(activity, 3);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes the VM's mode list directly, so the grid's adapter
                // must be backed by that same list, which onVMChanged builds from getModeList.
                ItemButtonBean bean = mAirMagicVM.getModeList().get(position);
                if (bean != null) {
                    mAirMagicVM.execMode(bean.text);
                    int textId = -1;
                    // For these three modes, the analytics label is swapped for a combined string
                    // when the VM reports cs or js cleaning, checked after execMode has been
                    // called; cs wins if both hold. Example: tapping device_mode_jh while
                    // isCsClean is true logs device_mode_cs_jh instead of device_mode_jh.
                    if (bean.text == R.string.device_mode_cs || bean.text == R.string.device_mode_jh || bean.text == R.string.device_mode_js) {
                        if (mAirMagicVM.isCsClean())
                            textId = R.string.device_mode_cs_jh;
                        else if (mAirMagicVM.isJsClean())
                            textId = R.string.device_mode_js_jh;
                    }
                    // -1 marks no swap, so any other mode, or a clean check that fails, logs the
                    // tapped item's own text id.
                    AnalyticsV200.onEvent(activity, mEventObject, textId == -1 ? bean.text : textId);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here the analytics event is sent before execSpeed, the reverse of the mode
                // listener's order.
                ItemButtonBean bean = mAirMagicVM.getSpeedList().get(position);
                if (bean != null) {
                    AnalyticsV200.onEvent(activity, mEventObject, bean.text);
                    mAirMagicVM.execSpeed(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller is the click listener for these areas, and onClick tells them apart by
        // view id.
        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSleep.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    protected void  onVMChanged() {
        super.onVMChanged();
        // Each control is enabled from the matching VM item's isEnable flag, and a disabled view
        // does not respond to taps.
        mLayoutMode.setEnabled(mAirMagicVM.getMode().isEnable);
        mLayoutSleep.setEnabled(mAirMagicVM.getSleep().isEnable);
        mLayoutSpeed.setEnabled(mAirMagicVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mAirMagicVM.getPower().isEnable);

        mViewWarning.setVisibility(mAirMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(mAirMagicVM.getDeviceIcon());
        mViewWifi.setImageResource(mAirMagicVM.getDeviceStatusIcon());
        // The network hint shows only when the VM's MAC is null or empty.
        mTvNetwork.setVisibility(TextUtils.isEmpty(mAirMagicVM.getMac()) ? View.VISIBLE : View.GONE);

        // The format gets humidity first and PM2.5 second, so the placeholders in
        // air_magic_card_status must follow that order.
        mTvStatus.setText(String.format(activity.getString(R.string.air_magic_card_status), mAirMagicVM.getHumidity(), mAirMagicVM.getPm2dot5()));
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

        // Adapters are created on the first repaint and only refreshed afterwards, so the grids
        // stay empty until onVMChanged has run once; notifyDataSetChanged then picks up changes
        // made in place to the VM's lists.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mAirMagicVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        }
        else {
            mModeAdapter.notifyDataSetChanged();
        }

        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirMagicVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }

        // The cast assumes the VM's device is an AirCubeHaier; any other type throws
        // ClassCastException here.
        AirCubeHaier airCubeHaier = (AirCubeHaier)mAirMagicVM.getDevice();
        // This check runs on every repaint, and each match builds a fresh PushHandler to show the
        // alert.
        String filterContent = getFilterContent(airCubeHaier);
        if (!TextUtils.isEmpty(filterContent)) {
            String content = initPushMessageContent(filterContent);
            Message message = initPushMessage(content);
            PushHandler pushHandler = new PushHandler(activity);
            pushHandler.showView(message);
        }

    }

    /**
     * Counters are tested in order and the first exact match picks the string, so at most one
     * filter is named; with no match the result is null, which the caller's isEmpty check treats
     * as no alert.
     */
    private String getFilterContent (AirCubeHaier airCubeHaier) {
        String filterString = null;
        if(airCubeHaier.getFilterTime1() == 2000){
            filterString = activity.getString(R.string.filter_jhlc);
        }else if(airCubeHaier.getFilterTime2() == 1000){
            filterString = activity.getString(R.string.filter_jsglxc);
        }else if(airCubeHaier.getFilterTime3() == 1000){
            filterString = activity.getString(R.string.filter_cslcw);
        }

        return filterString;
    }

    private String initPushMessageContent (String filterString) {
        return String.format(activity.getString(R.string.air_magic_filter_time), filterString);
    }

    /**
     * Wraps the text in a Message whose Body carries a View with show type 21, the alert_title
     * title and the given content, which is the shape passed to PushHandler.showView.
     */
    private Message initPushMessage (String content) {
        //构造消息对象
        Message message = new Message();
        Body body = new Body();
        com.galdarix.uhome.uplus.message.entity.View view = new com.galdarix.uhome.uplus.message.entity.View();
        view.setShowType(21);
        view.setTitle(activity.getString(R.string.alert_title));
        view.setContent(content);
        body.setView(view);
        message.setBody(body);
        return  message;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must follow super.onCreate, because onVMChanged and onClick use the views and
        // listeners it sets up.
        initViews();
    }

    @Override
    public android.view.View getView() {
        return mRootView;
    }

    @Override
    public void onClick(android.view.View v) {
        super.onClick(v);
        // Every click is logged by view id before dispatch, including ids with no case below.
        AnalyticsV200.onEvent(activity, this, v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                mAirMagicVM.execPower();
                break;
            case R.id.tv_status:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.layout_mode:
                // The mode and speed areas toggle their panels: a tap while the panel is shown
                // dismisses it, otherwise the panel drops below the name label.
                if (mModePanel.isShowing())
                    mModePanel.dismiss();
                else
                    mModePanel.showAsDropDown(mTvModeName,0);
                break;
            case R.id.layout_speed:
                if (mSpeedPanel.isShowing()) {
                    mSpeedPanel.dismiss();
                } else {
                    mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
                }
                break;

            case R.id.layout_sleep:
                // Sleep has no panel, so each tap calls execSleep directly.
                mAirMagicVM.execSleep();
                break;
        }

    }
}
