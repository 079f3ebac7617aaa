/*
 * Drives a device-list card for a fridge with two target temperatures, one for cold storage and
 * one for freezing, each with add and reduce buttons. onCreate finds the views and wires the
 * buttons. A click tentatively shifts a pending offset, checks the result against the allowed
 * range and modes, and shows the new target at once. It then re-posts a one-second delayed
 * message, so only the last click of a burst sends target plus offset through the view model.
 * onVMChanged redraws the card from the view model and keeps an offset only while its send is
 * still queued.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.fridge.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class Fridge518WController extends DeviceListBaseController {
    private static final String TAG = "Fridge518WController";
    private TextView mTvFreezingUnit;
    private TextView mTvColdStorageUnit;
    private TextView mTvFreezingTemp;
    private TextView mTvColdStorageTemp;
    private ImageView mBtnReduceFreezingTemp;
    private ImageView mBtnReduceColdStorageTemp;
    private ImageView mBtnAddFreezingTemp;
    private ImageView mBtnAddColdStorageTemp;
    /**
     * Containers for the two temperature controls. Each one holds its own iv_add, iv_less, tv_temp
     * and tv_temp_unit children, so the same ids are looked up inside each container.
     */
    private View mViewFreezingTemp;
    private View mViewColdStorageTemp;
    /**
     * Labels for the measured temperature of each compartment, filled in by onVMChanged; the
     * placeholder text stays until the device is seen online.
     */
    private TextView txtCoolingTemp;
    private TextView txtFreezingTemp;

    /**
     * Builds the view model from the device info, hands it to the base class, and inflates the
     * card layout with no parent; onCreate relies on mRootView being set here.
     */
    public Fridge518WController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new FridgeBCD518WVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_fridge251, null);
    }

    /**
     * Field initializers run right after the super constructor call and before the rest of the
     * constructor body, so this cast takes the view model the base class holds at that point.
     * Every temperature read and send below goes through it.
     */
    private FridgeBCD518WVM fridgeBCD518WVM = (FridgeBCD518WVM) getDeviceVM();

    @Override
    public void onCreate() {
        super.onCreate();

        // Both controls use the same child ids, so they are first told apart by their container
        // and their children are then found within each one.
        mViewColdStorageTemp = mRootView.findViewById(R.id.cold_storage_temp);
        mViewFreezingTemp = mRootView.findViewById(R.id.freezing_temp);

        txtCoolingTemp = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        txtFreezingTemp = (TextView) mRootView.findViewById(R.id.tv_right_desc);
        // Placeholder text with no temperature, shown until onVMChanged sees the device online.
        txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":-/-");
        txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":-/-");
        mBtnAddColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_add);
        mBtnReduceColdStorageTemp = (ImageView) mViewColdStorageTemp.findViewById(R.id.iv_less);
        mTvColdStorageTemp = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp);
        mTvColdStorageUnit = (TextView) mViewColdStorageTemp.findViewById(R.id.tv_temp_unit);


        mBtnAddFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_add);
        mBtnReduceFreezingTemp = (ImageView) mViewFreezingTemp.findViewById(R.id.iv_less);
        mTvFreezingTemp = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp);
        mTvFreezingUnit = (TextView) mViewFreezingTemp.findViewById(R.id.tv_temp_unit);

        // The power button is hidden on this card, and onVMChanged hides it again on every
        // refresh.
        mBtnPower.setVisibility(View.INVISIBLE);
        // Listeners are wired only after all buttons and text views are found, since the click
        // handlers use them.
        changeCoolStorageTemp();
        changeFreezingTemp();
    }

    /**
     * Pending offsets are counted relative to the last reported targets. onVMChanged resets them
     * to 0 unless their send is still queued. For example, a target of -18 plus two add clicks
     * gives an offset of 2, which shows and sends -16.
     */
    private int mInterimFreezingTemp;
    private int mInterimStorageTemp;
    /**
     * Each compartment's pending send is tracked with hasMessages under its own code, so the two
     * compartments debounce independently.
     */
    private static final int MSG_TEMP_STORAGE_CHANGE = 1;
    private static final int MSG_TEMP_FREEZING_CHANGE = 2;
    /**
     * Created during field initialization with no looper argument, so it posts to the looper of
     * the thread that builds the controller.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_STORAGE_CHANGE) {
                // Sends the reported target plus the accumulated offset, e.g. a stored 4 with
                // offset -2 sends 2. The offset is not cleared here; onVMChanged clears it once no
                // send is queued.
                int temp = Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                fridgeBCD518WVM.execSetStoreTemperature(String.valueOf(temp), setUICallback(true));

            } else if (msg.what == MSG_TEMP_FREEZING_CHANGE) {
                int temp = Integer.parseInt(fridgeBCD518WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                fridgeBCD518WVM.execSetFreezeTemperature(String.valueOf(temp), setUICallback(true));
            }
        }
    };

    /**
     * Each click first applies the step, asks isCanChangeFreezTemp whether the new target is
     * allowed, and undoes the step if not, so the offset never leaves the permitted range.
     * Example: with a target of -16 and offset 0, one add gives -15 and is kept; a second add
     * would give -14, fails the check, and the offset rolls back to 1.
     */
    private void changeFreezingTemp() {
        mBtnAddFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimFreezingTemp++;
                if (!isCanChangeFreezTemp())
                    mInterimFreezingTemp--;
                else {
                    // The new value is shown at once, before the device confirms it.
                    int temp = Integer.parseInt(fridgeBCD518WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                    mTvFreezingTemp.setText(String.valueOf(temp));
                    // Removing any queued message before posting restarts the one-second wait, so
                    // a burst of clicks ends in a single send of the final value. For example,
                    // three quick clicks send the target plus 3 once, about a second after the
                    // last click.
                    if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                }
            }
        });
        // Mirror of the add button with the step reversed; e.g. at -23 a reduce would give -24 and
        // is undone.
        mBtnReduceFreezingTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimFreezingTemp--;
                if (!isCanChangeFreezTemp())
                    mInterimFreezingTemp++;
                else {
                    int temp = Integer.parseInt(fridgeBCD518WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
                    mTvFreezingTemp.setText(String.valueOf(temp));
                    if (mHandler.hasMessages(MSG_TEMP_FREEZING_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_FREEZING_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_FREEZING_CHANGE, 1000);
                }
            }
        });
    }

    /**
     * Same tentative-step, check and debounce pattern as the freezing buttons, but checked by
     * isCanChangeCoolTemp and posted under MSG_TEMP_STORAGE_CHANGE.
     */
    private void changeCoolStorageTemp() {
        mBtnAddColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimStorageTemp++;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp--;
                } else {
                    int temp = Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                    mTvColdStorageTemp.setText(String.valueOf(temp));
                    if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                }
            }
        });
        mBtnReduceColdStorageTemp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInterimStorageTemp--;
                if (!isCanChangeCoolTemp()) {
                    mInterimStorageTemp++;
                } else {
                    int temp = Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp;
                    mTvColdStorageTemp.setText(String.valueOf(temp));
                    if (mHandler.hasMessages(MSG_TEMP_STORAGE_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_STORAGE_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_STORAGE_CHANGE, 1000);
                }
            }
        });

    }

    /**
     * Allowed only when the device is online, the shifted target stays within -23 to -15
     * inclusive, neither fast-freeze nor smart mode is on, and the reported target is not the
     * string -99. Example: a target of -18 with offset 3 gives -15 and passes; offset 4 gives -14
     * and fails.
     */
    private boolean isCanChangeFreezTemp() {
        boolean flag = false;
        if (fridgeBCD518WVM.isOnline()) {
            int temp = Integer.parseInt(fridgeBCD518WVM.getCurFreezeTemperature()) + mInterimFreezingTemp;
            if (temp <= -15 && temp >= -23 && !fridgeBCD518WVM.isFastFreezeMode()
                    && !fridgeBCD518WVM.isSmartMode()
                    && !"-99".equals(fridgeBCD518WVM.getCurFreezeTemperature())) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * Starts as allowed when online, then refuses if the shifted target leaves 1 to 9 inclusive,
     * if quick-cooling or smart mode is on, or if the reported target is the string -99. Example:
     * a target of 8 with offset 1 gives 9 and passes; offset 2 gives 10 and fails.
     */
    private boolean isCanChangeCoolTemp() {
        boolean flag = false;
        if (fridgeBCD518WVM.isOnline()) {
            flag = true;
            if ((Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp > 9)
                    || (Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp < 1)) {
                flag = false;
            }
            if (fridgeBCD518WVM.isQuickCoolingMode()
                    || fridgeBCD518WVM.isSmartMode()
                    || "-99".equals(fridgeBCD518WVM.getCurStoreTemperaturel())) {
                flag = false;
            }
        }
        return flag;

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
        // Icon, status icon, power visibility and warning are reset on every refresh, whether or
        // not the device is online.
        mIvDeviceIcon.setImageResource(R.drawable.icon_bx408_blue);
        mViewWifi.setImageResource(fridgeBCD518WVM.getDeviceStatusIcon());
        mBtnPower.setVisibility(View.INVISIBLE);
        mViewWarning.setVisibility(fridgeBCD518WVM.isAlarm() ? View.VISIBLE : View.GONE);
        // Offline: both targets and both measured labels fall back to the -/- placeholder, and all
        // four temperature texts turn gray.
        if (!fridgeBCD518WVM.isOnline()) {
            mTvColdStorageTemp.setText("-/-");
            mTvFreezingTemp.setText("-/-");
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":-/-");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":-/-");

            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            // Online: the labels show the measured compartment temperatures with a degree sign,
            // while the large numbers show the targets.
            txtCoolingTemp.setText(activity.getString(R.string.fridge_temp_cang) + ":" + fridgeBCD518WVM.getCoolingRealTemp() + "℃");
            txtFreezingTemp.setText(activity.getString(R.string.fridge_temp_dong) + ":" + fridgeBCD518WVM.getFreezingRealTem() + "℃");
            // An offset that was kept because its send is still queued is added to the shown
            // target, e.g. a stored 5 with offset 2 shows 7, so a refresh during the wait does not
            // jump back to the old value.
            mTvColdStorageTemp.setText(mInterimStorageTemp == 0 ? fridgeBCD518WVM.getCurStoreTemperaturel()
                    : String.valueOf(Integer.parseInt(fridgeBCD518WVM.getCurStoreTemperaturel()) + mInterimStorageTemp));
            mTvFreezingTemp.setText(mInterimFreezingTemp == 0 ? fridgeBCD518WVM.getCurFreezeTemperature()
                    : String.valueOf(Integer.parseInt(fridgeBCD518WVM.getCurFreezeTemperature()) + mInterimFreezingTemp));

            // Everything is set blue first; the two calls below then turn a compartment gray again
            // if a mode blocks manual changes to it.
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

            changeTheCoolStatus();
            changeTheFreezeStatus();
        }
    }

    /**
     * Gray marks the same modes in which isCanChangeCoolTemp refuses changes, quick cooling or
     * smart, so the color shows that the buttons will have no effect.
     */
    private void changeTheCoolStatus() {
        if (fridgeBCD518WVM.isQuickCoolingMode() || fridgeBCD518WVM.isSmartMode()) {
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            mTvColdStorageTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvColdStorageUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

    /**
     * Same color rule for the freezer, keyed on fast-freeze or smart mode as in
     * isCanChangeFreezTemp.
     */
    private void changeTheFreezeStatus() {
        if (fridgeBCD518WVM.isFastFreezeMode() || fridgeBCD518WVM.isSmartMode()) {
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {
            mTvFreezingTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvFreezingUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }
    }

}
