/*
 * Drives a list card for an air conditioner. The constructor inflates the card, onCreate looks up
 * its views and wires taps on status, temperature, mode and speed, and onVMChanged redraws every
 * widget from the view model. Temperature taps add up in mInterimTemp and show at once. A
 * one-second delayed Handler message then sends the summed target, so quick taps become one
 * command. Mode and speed choices come from popup grids whose adapters are created on the first
 * refresh and notified on later ones. onCreate must run before any click or refresh, since it
 * fills the view fields those paths use.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.aircondition.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

/**
 * 通用空调
 * @see GeneralAirConditionorVM
 */
public class GeneralAirConditionorController extends DeviceListBaseController {
    /**
     * Shown when the view model's target is not positive; add and reduce treat it as a zero offset
     * in smart mode.
     */
    private static final String DEFAULT_STRING = "-/-";
    private static final int MSG_TEMP_CHANGE = 1;
    private String mAirConditionMAC;
    private ItemPopupWindowAdapter mModeAdapter;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindow mModePanel, mSpeedPanel;
    private GeneralAirConditionorVM mAirConditionVM;
    /**
     * Replaces the placeholder before parsing, since Integer.valueOf throws NumberFormatException
     * on "-/-".
     */
    private static final String DEFAULT_SMART_TEMP="0";
    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvSign;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private ImageView mBtnSpeed;
    private TextView mTvSpeedName;
    private TextView mTvStatus;
    private View mLayoutMode;
    private View mLayoutSpeed;
    /**
     * Offset from the view model's target that taps have built up but not yet sent. For example,
     * target 24 and two add taps give 2, show 26 and later send 26.
     */
    private int mInterimTemp;
    private ImageView mBongWristbandView;
    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * controller, so sends run on that thread.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The target is read when the message runs, not when the tap happened. If the device
            // target changed in between, the offset applies to the new value.
            if(msg.what==MSG_TEMP_CHANGE)
                mAirConditionVM.execTemperature(getTargetTemp()+mInterimTemp);
        }
    };
    /**
     * mtvText is the displayed temperature, captured at each click; smart-mode limits are checked
     * against it.
     */
    private String text;
    private String mtvText;

    public GeneralAirConditionorController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new GeneralAirConditionorVM(deviceInfo));
        // A null deviceInfo leaves an empty id, which is later passed to the wristband check.
        mAirConditionMAC = deviceInfo != null ? deviceInfo.getDeviceId() : "";
        // Inflated without a parent; getView hands this root to the list.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_aircondition, null);
        // The cast holds because the constructor passed a GeneralAirConditionorVM to super.
        mAirConditionVM = (GeneralAirConditionorVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);
        mBongWristbandView=(ImageView)mRootView.findViewById(R.id.iv_bong_wristband);
        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the mode list the adapter was built on. A null entry is ignored
                // and leaves the panel open.
                ItemButtonBean itemBtnBean = mAirConditionVM.getModeList().get(position);
                if (itemBtnBean != null) {
                    mAirConditionVM.execMode(itemBtnBean.text);
                    mModePanel.dismiss();
                }
            }
        });
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pattern as the mode grid, using the speed list and execSpeed.
                ItemButtonBean itemBtnBean = mAirConditionVM.getSpeedList().get(position);
                if (itemBtnBean != null) {
                    mAirConditionVM.execSpeed(itemBtnBean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // Each of these views sends its taps to onClick below, which branches on the view id.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Taken before the branch so addTemp and reduceTemp see the text as it was before this
        // tap.
        mtvText=mTvTemp.getText().toString();
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.layout_mode) {
            // A tap on the mode layout toggles its panel: it closes the panel if open, otherwise
            // shows it.
            if (mModePanel.isShowing())
                mModePanel.dismiss();
            else mModePanel.showAsDropDown(mTvModeName, 2);
        } else if (id == R.id.layout_speed) {
            if (mSpeedPanel.isShowing())
                mSpeedPanel.dismiss();
            else mSpeedPanel.showAsDropDown(mTvModeName, 3);
        } else if (id == R.id.iv_power) {
            mAirConditionVM.execPower();
        }
    }

    /*增加温度*/
    private void addTemp() {
        // Taps are ignored while the device reports itself disabled.
        if (mAirConditionVM.isDevEnable()) {
            boolean isValid=false;
            // In smart mode the display is an offset from 26 (see targetTempShow). Stepping up is
            // allowed only below 3, so the shown value tops out at 3. Shown "2" becomes "3"; a
            // further tap on "3" is rejected.
            if(mAirConditionVM.getMode().text == R.string.device_mode_smart){
                if (DEFAULT_STRING.equals(mtvText)) {
                    mtvText =DEFAULT_SMART_TEMP;
                }
                isValid=(Integer.valueOf(mtvText).intValue()<3);
            }else {
                // Other modes ask the view model whether the next absolute temperature is allowed.
                isValid=mAirConditionVM.isValidTemperature(getTargetTemp()+mInterimTemp+1);
            }
                if(isValid){
                mInterimTemp++;
                targetTempShow(getTargetTemp()+mInterimTemp);
                // Cancelling the pending send restarts the one-second window, so only the last
                // tap's total is sent. Taps at 0 s and 0.6 s give a single send at about 1.6 s.
                if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE,1000);
            }
        }
    }

    /*减少温度*/
    private void reduceTemp() {
        if (mAirConditionVM.isDevEnable()) {
            boolean isValid=false;
            // Mirrors addTemp: in smart mode a step down is allowed only above -3, so the shown
            // offset stays at -3 or higher.
            if(mAirConditionVM.getMode().text == R.string.device_mode_smart){
                if (DEFAULT_STRING.equals(mtvText)){
                    mtvText =DEFAULT_SMART_TEMP;
                }
                isValid=(Integer.valueOf(mtvText).intValue()>-3);
            }else {
                // Checks the value one below the current target plus offset, the same way addTemp
                // checks one above.
                isValid = mAirConditionVM.isValidTemperature(getTargetTemp()+mInterimTemp-1);
            }
            if (isValid) {
                mInterimTemp--;
                targetTempShow(getTargetTemp()+mInterimTemp);
                if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                // Restarts the delay window exactly as in addTemp, so up and down taps merge into
                // one send.
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE,1000);
            }
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        // A device update brings a new target temperature, so the tap offset is dropped once no send
        // is pending and the display restarts from the device value.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // Both temperature buttons follow one enable flag; mode, speed and power follow their own
        // item flags.
        mTempLess.setEnabled(mAirConditionVM.isTempEnable());
        mTempAdd.setEnabled(mAirConditionVM.isTempEnable());
        mLayoutMode.setEnabled(mAirConditionVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mAirConditionVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mAirConditionVM.getPower().isEnable);
        mIvDeviceIcon.setImageResource(mAirConditionVM.getDeviceIcon());
        mViewWifi.setImageResource(mAirConditionVM.getDeviceStatusIcon());
        mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + mAirConditionVM.getmIndoorTemp());
        targetTempShow(getTargetTemp());
        // The temperature digits turn light gray in device_mode_sf mode or during self-clean;
        // otherwise they take the mode's text colour.
        int textColor = (mAirConditionVM.getMode().text == R.string.device_mode_sf || mAirConditionVM.ismSelfClean()) ? R.color.light_gray : mAirConditionVM.getMode().textColor;
        mTvTemp.setTextColor(activity.getResources().getColor(textColor));
        mTvSign.setTextColor(activity.getResources().getColor(textColor));
        mBtnMode.setImageResource(mAirConditionVM.getMode().icon);
        mBtnMode.setBackgroundResource(mAirConditionVM.getMode().background);
        mTvModeName.setText(mAirConditionVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mAirConditionVM.getMode().textColor));
        mBtnSpeed.setImageResource(mAirConditionVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mAirConditionVM.getSpeed().background);
        mTvSpeedName.setText(mAirConditionVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mAirConditionVM.getSpeed().textColor));
        mBtnPower.setImageResource(mAirConditionVM.getPower().icon);
        // 初始化模式
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mAirConditionVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        // 初始化风量
        mAirConditionVM.syncSpeedItem();
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mAirConditionVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
        // The warning icon is visible only when the status is ALARM.
        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        // Shows the wristband icon when BtUtil reports one for this device id, including the empty
        // id from a null deviceInfo.
        if(BtUtil.isShowBongWristband(activity,mAirConditionMAC))
            mBongWristbandView.setVisibility(View.VISIBLE);
        else
            mBongWristbandView.setVisibility(View.GONE);
    }

    /**
     * The placeholder depends on the view model's target, not on temp: a target of 0 or less shows
     * "-/-" whatever offset is passed. In smart mode temp 27 shows "1"; in other modes it shows
     * "27".
     */
    private void targetTempShow(int temp) {
        text = DEFAULT_STRING;
        if (getTargetTemp() > 0) {
            if(mAirConditionVM.getMode().text == R.string.device_mode_smart)
                text = String.valueOf(temp-26);
            else text= String.valueOf(temp);
        }
        mTvTemp.setText(text);
    }

    /**
     * Every temperature calculation reads the target fresh from the view model through this
     * method.
     */
    private int getTargetTemp(){return  mAirConditionVM.getTargetTemperature();}

}
