/*
 * Drives the device-list card for a fridge with adjustable storage and freezer set temperatures.
 * onCreate binds the two temperature widgets and gives each plus/minus button a listener. Within
 * fixed limits, a tap changes an interim offset, shows the reported set point plus that offset,
 * and posts a message due one second later. Further taps within that second replace the message,
 * so a burst of taps yields one command. The handler then sends reported value plus offset through
 * the view model, and onVMChanged repaints the card and clears each offset unless its send is
 * still queued.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.FridgeBCD458WDEJUVM;

public class Fridge458Controller extends DeviceListBaseController {

    private static final String TAG = "Fridge251Controller";
    private View mViewColdStorageTemp;
    private View mViewFreezingTemp;
    private ImageView mBtnAddColdStorageTemp;
    private ImageView mBtnReduceColdStorageTemp;
    private ImageView mBtnAddFreezingTemp;
    private ImageView mBtnReduceFreezingTemp;
    private TextView mTvColdStorageUnit;
    private TextView mTvFreezingUnit;

    private FridgeBCD458WDEJUVM fridgeBCD458WDEJUVM;
    private TextView mTvColdStorageTemp;
    private TextView mTvFreezingTemp;
    private TextView txtCoolingTemp ;
    private TextView txtFreezingTemp ;
    /**
     * Message codes for the two debounced sends; each code is queued at most once because every
     * tap removes the old message before posting.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE = 1;
    private static final int MSG_TEMP_FREEZING_CHANGE = 2;
    /**
     * Offsets in degrees, added to the reported set temperatures but not yet sent. Each is reset
     * to 0 on a VM change unless its delayed send is still queued.
     */
    private int mInterimStorageTemp;
    private int mInterimFreezingTemp;

    /**
     * Bound to the looper of the thread that builds the controller. It re-reads the reported set
     * point at send time and adds the offset, so if the device reports a new value in the
     * meantime, the sent value shifts with it.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                // Example: reported "4" with an offset of -2 sends "2".
                int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                fridgeBCD458WDEJUVM.execSetStoreTemperature(String.valueOf(temp), setUICallback(true));
            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridgeBCD458WDEJUVM.execSetFreezeTemperature(String.valueOf(temp), setUICallback(true));
            }
        }
    };

    /**
     * Builds the view model and inflates the card layout; the cast relies on getDeviceVM returning
     * the object passed to super.
     */
    public Fridge458Controller(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new FridgeBCD458WDEJUVM(upDevice));
        fridgeBCD458WDEJUVM = (FridgeBCD458WDEJUVM) this.getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);
    }

    @Override
    public void onCreate() {
        // Needs the mRootView inflated in the constructor; onVMChanged later uses every view found
        // here.
        super.onCreate();
        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);
        txtCoolingTemp = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        txtFreezingTemp = (TextView) mRootView.findViewById(R.id.tv_right_desc);
        // Placeholder labels until the first onVMChanged fills in real temperatures.
        txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":" + "-/-");
        txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + "-/-");

        //init data
        mBtnAddColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_add);
        mBtnReduceColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);
        mBtnAddFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp_unit);
        // Hidden without a null check, so the layout must supply the power button.
        mBtnPower.setVisibility(View.INVISIBLE);

        //init listener
        mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isCanChangeCoolTemp() && !fridgeBCD458WDEJUVM.isSmartMode()) {
                        int curVal;
                        // Adding is allowed while the shown value is below 8, so the storage set
                        // point tops out at 8. From a reported 5, three taps give offsets 1, 2 and
                        // 3 and show 6, 7 and 8; a fourth tap is ignored, and one command for 8
                        // goes out a second after the last accepted tap.
                        curVal = Integer.parseInt(fridgeBCD458WDEJUVM.getCurStoreTemperaturel())+mInterimStorageTemp;
                        if (curVal < 8) {
                            mInterimStorageTemp++;
                            int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurStoreTemperaturel())+mInterimStorageTemp;
                            mTvColdStorageTemp.setText(String.valueOf(temp));
                            // Removing the queued message before posting restarts the one-second
                            // wait, so only the last tap of a burst triggers a send.
                            if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                                mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                        }

                    }
                } catch (NumberFormatException e) {
                    // A non-numeric reported value leaves the offset and the display unchanged and
                    // is only logged.
                    e.printStackTrace();
                    Log.e(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }


            }
        });

        mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isCanChangeCoolTemp() && !fridgeBCD458WDEJUVM.isSmartMode()) {
                        int curVal;
                        curVal = Integer.parseInt(fridgeBCD458WDEJUVM.getCurStoreTemperaturel())+mInterimStorageTemp;
                        // Taps stop once the shown value reaches 1, so the storage range is 1 to
                        // 8.
                        if (curVal > 1) {
                            mInterimStorageTemp--;

                            int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurStoreTemperaturel())+mInterimStorageTemp;
                            mTvColdStorageTemp.setText(String.valueOf(temp));
                            if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                                mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }


            }
        });

        // Freezer buttons mirror the storage ones but use their own offset and message code, so
        // storage and freezer sends are debounced separately.
        mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Freezer changes have their own gate of online, not smart and not
                    // fast-freeze; quick cooling, holiday and the "-99" storage value do not block
                    // them.
                    if (fridgeBCD458WDEJUVM.isOnline() && !fridgeBCD458WDEJUVM.isSmartMode() &&
                            !fridgeBCD458WDEJUVM.isFastFreezeMode()) {
                        int curVal;
                        curVal = Integer.parseInt(fridgeBCD458WDEJUVM.getCurFreezeTemperature())+mInterimFreezingTemp;
                        // The upper freezer limit is -14: from a reported -16, two taps show -15
                        // and -14, and a third is ignored.
                        if (curVal < -14) {
                            mInterimFreezingTemp++;
                            int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurFreezeTemperature())+mInterimFreezingTemp;
                            mTvFreezingTemp.setText(String.valueOf(temp));
                            if(mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)){
                                mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }


            }
        });

        mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (fridgeBCD458WDEJUVM.isOnline() && !fridgeBCD458WDEJUVM.isSmartMode() &&
                            !fridgeBCD458WDEJUVM.isFastFreezeMode()) {
                        int curVal;
                        curVal = Integer.parseInt(fridgeBCD458WDEJUVM.getCurFreezeTemperature())+mInterimFreezingTemp;
                        // The lower freezer limit is -24, giving a freezer range of -24 to -14.
                        if (curVal > -24) {
                            mInterimFreezingTemp--;
                            int temp = Integer.parseInt(fridgeBCD458WDEJUVM.getCurFreezeTemperature())+mInterimFreezingTemp;
                            mTvFreezingTemp.setText(String.valueOf(temp));
                            if(mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)){
                                mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                            }
                            mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    Log.e(TAG, "mBtnAddColdStorageTemp onClick exception=" + e);
                }


            }
        });

    }

    /**
     * Gate for storage changes. The fridge must be online and in none of quick-cooling, smart or
     * holiday mode, and the reported storage set point must not be "-99", which the card shows as
     * "-/-".
     */
    private boolean isCanChangeCoolTemp() {
        return fridgeBCD458WDEJUVM.isOnline() && !fridgeBCD458WDEJUVM.isQuickCoolingMode() &&
                !fridgeBCD458WDEJUVM.isSmartMode() && !fridgeBCD458WDEJUVM.isHolidayMode() &&
                !"-99".equals(fridgeBCD458WDEJUVM.getCurStoreTemperaturel());
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // An offset is kept while its delayed send is still queued, so the pending change is sent.
        if (!mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
            mInterimStorageTemp = 0;
        }
        if (!mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
            mInterimFreezingTemp = 0;
        }
        mIvDeviceIcon.setImageResource(R.drawable.icon_device_list_fridge_458);
        mTvNetwork.setVisibility(TextUtils.isEmpty(fridgeBCD458WDEJUVM.getMac()) ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(fridgeBCD458WDEJUVM.getDeviceStatusIcon());
        mBtnPower.setVisibility(View.INVISIBLE);
        mViewWarning.setVisibility(fridgeBCD458WDEJUVM.isAlarm() ? View.VISIBLE : View.GONE);
        // Offline, every temperature field shows "-/-" and the set-point text and units turn gray;
        // online they turn blue.
        if (!fridgeBCD458WDEJUVM.isOnline()) {
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":" + "-/-");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + "-/-");
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");

            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // A reported "-99" storage set point is shown as "-/-", and the freezer set point has
            // no such check. Both set-point fields show the reported value without any pending
            // offset. The side labels show the measured temperatures with ℃.
            if ("-99".equals(fridgeBCD458WDEJUVM.getCurStoreTemperaturel())) {
                mTvColdStorageTemp.setText("-/-");
            } else {
                mTvColdStorageTemp.setText(fridgeBCD458WDEJUVM.getCurStoreTemperaturel());
            }
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":" + fridgeBCD458WDEJUVM.getCoolingRealTemp() + "℃");
            mTvFreezingTemp.setText(fridgeBCD458WDEJUVM.getCurFreezeTemperature());
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + fridgeBCD458WDEJUVM.getFreezingRealTem() + "℃");

            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }
}
