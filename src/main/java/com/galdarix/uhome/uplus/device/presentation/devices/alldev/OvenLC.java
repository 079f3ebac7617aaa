/*
 * Binds an oven card in the all-devices list to an OvenVM. onCreate looks up the views and wires
 * clicks, and each onVMChanged call repaints the icons, temperature, bake mode and run button from
 * the view model. Taps on the temperature buttons first change only the number on screen; a
 * delayed handler message then reads that number back and sends it to the view model, and while
 * that message is pending onVMChanged leaves the number alone. The bake-mode popup lists
 * getModeList() entries and applies a pick through changeOperationMode. onCreate must run before
 * onVMChanged or onClick, since both use the views it looks up.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.Locale;

public class OvenLC extends DeviceListBaseController {

    /**
     * What code of the delayed temperature send; whether one is pending also tells onVMChanged
     * that the user is still choosing a value.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus; // 运行状态
    private ImageView mTempAdd; // 加热温度+
    private ImageView mTempLess; // 加热温度-
    private TextView mTvTemp; // 加热温度Value
    private TextView mTvSign; // 加热温度Sign
    private ImageView mBtnMode; // 烘焙模式Icon
    private TextView mTvModeName; // 烘焙模式Text
    private ImageView mBtnStart; // 运行Icon
    private TextView mTvStartName; // 运行Text
    /**
     * Row holding the temperature, mode and run sections; isShowOrHide swaps it for llControlOnly
     * when none of them is shown.
     */
    private LinearLayout llFuncMain;
    private LinearLayout llControlOnly;
    private LinearLayout llControlBtn;

    /**
     * Popup with a grid of bake modes, toggled by the mode icon; it is created in onCreate and its
     * adapter is set in the first onVMChanged.
     */
    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    /**
     * Section containers that isShowOrHide shows or removes as a whole, following the view model's
     * flags.
     */
    private View mLayoutTemperature;
    private View mLayoutMode;
    private View mLayoutStart;


    /**
     * Creates its own OvenVM for the device and hands it to the base class; the layout is inflated
     * without a parent and is what getView returns.
     */
    public OvenLC(Activity activity, DeviceInfo device) {
        super(activity, new OvenVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_oven, null);
    }

    /**
     * The cast holds because the constructor always passes an OvenVM to the base class.
     */
    private OvenVM getOvenVM() {
        return (OvenVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mBtnStart = (ImageView) mRootView.findViewById(R.id.iv_start);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mTvStartName = (TextView) mRootView.findViewById(R.id.tv_start_name);

        mLayoutTemperature = mRootView.findViewById(R.id.alldev_rl_target_temperature);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutStart = mRootView.findViewById(R.id.layout_start);

        // The mode grid sits in the popup's content view, so it is looked up there rather than in
        // mRootView.
        mModePanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the mode list; a null entry sends nothing and leaves the popup
                // open.
                ItemButtonBean bean = getOvenVM().getModeList().get(position);
                if (bean != null) {
                    getOvenVM().changeOperationMode(bean.text);
                    mModePanel.dismiss();
                }
            }
        });

        llFuncMain = (LinearLayout) mRootView.findViewById(R.id.layout_control_func);
        llControlOnly = (LinearLayout) mRootView.findViewById(R.id.layout_control_root);

        llControlBtn = (LinearLayout) mRootView.findViewById(R.id.layout_control);

        // Both the control row and the status text open the detail screen through onClick.
        llControlBtn.setOnClickListener(this);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mBtnStart.setOnClickListener(this);
        mBtnMode.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        OvenVM ovenVM = getOvenVM();
        mViewWarning.setVisibility(ovenVM.isAlarm() ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(ovenVM.getDeviceIcon());
        mViewWifi.setImageResource(ovenVM.getDeviceStatusIcon());
        mBtnPower.setImageResource(ovenVM.getPower().icon);
        mBtnPower.setImageResource(ovenVM.getPower().icon);

        isShowOrHide();

        // Blue when the target temperature can be set, light gray otherwise; the colour goes on
        // both the value and the sign.
        int resColor = ovenVM.canSetupTargetTemperature() ? R.color.device_font_blue : R.color.light_gray;
        // While a send is pending, the number on screen is the user's unsent choice, so the
        // device's older value must not replace it; for example, after tapping + from 180 to 182,
        // the card keeps showing 182 until the send fires.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mTvTemp.setText(createTargetTemperature(ovenVM));
        }
        mTvTemp.setTextColor(activity.getResources().getColor(resColor));
        mTvSign.setTextColor(activity.getResources().getColor(resColor));
        mTvSign.setVisibility(ovenVM.isOnline() ? View.VISIBLE : View.GONE);
        mBtnMode.setImageResource(ovenVM.getModeVM().icon);
        mBtnMode.setBackgroundResource(ovenVM.getModeVM().background);
        mTvModeName.setText(ovenVM.getModeVM().text);
        mTvModeName.setTextColor(activity.getResources().getColor(ovenVM.getModeVM().textColor));
        mBtnStart.setImageResource(ovenVM.getBtnStartVM().icon);
        mBtnStart.setBackgroundResource(ovenVM.getBtnStartVM().background);
        mTvStartName.setText(ovenVM.getBtnStartVM().text);
        mTvStartName.setTextColor(activity.getResources().getColor(ovenVM.getBtnStartVM().textColor));

        // The adapter is built from getModeList() on the first refresh; later refreshes only tell
        // it to redraw.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();

        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, ovenVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ?
                View.VISIBLE : View.GONE);
    }

    /**
     * Shows each of the temperature, mode and run sections only when the view model enables it,
     * and sets its buttons' enabled state only while it is shown.
     */
    private void isShowOrHide() {
        OvenVM ovenVM = getOvenVM();

        mBtnPower.setEnabled(ovenVM.getPower().isEnable);

        if (ovenVM.isShowTargetTemp()) {
            mLayoutTemperature.setVisibility(View.VISIBLE);
            mTempAdd.setEnabled(ovenVM.canSetupTargetTemperature());
            mTempLess.setEnabled(ovenVM.canSetupTargetTemperature());
        } else {
            mLayoutTemperature.setVisibility(View.GONE);
        }

        if (ovenVM.isShowBakeMode()) {
            mLayoutMode.setVisibility(View.VISIBLE);
            mBtnMode.setEnabled(ovenVM.getModeVM().isEnable);
        } else {
            mLayoutMode.setVisibility(View.GONE);
        }

        if (ovenVM.isShowRunning()) {
            mLayoutStart.setVisibility(View.VISIBLE);
            mBtnStart.setEnabled(ovenVM.getBtnStartVM().isEnable);
        } else {
            mLayoutStart.setVisibility(View.GONE);
        }

        // Resets to the function row first, so a card that lost all three sections and later
        // regains one switches back.
        llFuncMain.setVisibility(View.VISIBLE);
        llControlOnly.setVisibility(View.GONE);
        if (!ovenVM.isShowRunning() && !ovenVM.isShowBakeMode() && !ovenVM.isShowTargetTemp()) {
            llFuncMain.setVisibility(View.GONE);
            llControlOnly.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.iv_less) {
            reduceTemp();
        } else if (id == R.id.iv_add) {
            addTemp();
        } else if (id == R.id.iv_mode) {
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 2);
            }
        } else if (id == R.id.iv_start) {
            getOvenVM().changeRunningStatus();
        } else if(id == R.id.iv_power) {
            getOvenVM().changePowerStatus();
        } else if(v.getId() == R.id.layout_control) {
            startDetailActivity();
        }
    }

    /**
     * Asks the view model for the target temperature with the numeric placeholder string as
     * fallback, then clamps and truncates it through trimTemperature; non-numeric text comes back
     * unchanged.
     */
    private String createTargetTemperature(OvenVM ovenVM) {
        String defText = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
        String temperature = ovenVM.getTargetTemperatureValue(defText);
        return trimTemperature(temperature);
    }

    /**
     * Clamps numeric text into the view model's min..max range and drops any fraction; with min 50
     * and max 250, "300.9" gives "250", "180.6" gives "180" and "30" gives "50". If the value or
     * either bound fails to parse, the input is returned as it was.
     */
    private String trimTemperature(String t) {
        OvenVM ovenVM = getOvenVM();
        try {
            double temp = Double.parseDouble(t);
            double minTemp = Double.parseDouble(ovenVM.getMinTemp());
            double maxTemp = Double.parseDouble(ovenVM.getMaxTemp());

            temp = Math.max(minTemp, Math.min(maxTemp, temp));
            // The cast truncates rather than rounds; the result is a plain integer, so
            // Integer.parseInt in addTemp, reduceTemp and changeTargetTemperature can read it
            // back.
            t = String.format(Locale.CHINA, "%d", (long) temp);
        } catch (NumberFormatException e) {
            // not a number, keep the text as it is
        }

        return t;
    }

    /**
     * Raises the shown temperature by one degree and restarts the one-second send timer. Nothing
     * happens when the device is offline, when the shown text is not an integer (such as the
     * placeholder), or when checkTargetTemperature rejects the new value.
     */
    private void addTemp() {
        if (!getOvenVM().isOnline())
            return;
        String temp = mTvTemp.getText().toString();
        int tempCal;
        try {
            tempCal = Integer.parseInt(temp) + 1;
        } catch (NumberFormatException e) {
            return;
        }
        if (getOvenVM().checkTargetTemperature(tempCal)) {
            targetTempShow(tempCal);
            // Restarting the timer gathers quick taps into one send: three taps from 180 within a
            // second show 183 and send a single setupTargetTemperature(183) one second after the
            // last tap.
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
        }
    }

    /**
     * Lowers the shown temperature by one degree, under the same checks and timer as addTemp.
     */
    private void reduceTemp() {
        if (!getOvenVM().isOnline())
            return;
        String temp = mTvTemp.getText().toString();
        int tempCal;
        try {
            tempCal = Integer.parseInt(temp) - 1;
        } catch (NumberFormatException e) {
            return;
        }
        if (getOvenVM().checkTargetTemperature(tempCal)) {
            targetTempShow(tempCal);
            if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                mHandler.removeMessages(MSG_TEMP_CHANGE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
        }
    }

    /**
     * String.valueOf on a double gives text like "181.0", which Integer.parseInt rejects;
     * trimTemperature turns it back into "181", so the next tap or the delayed send can parse it.
     */
    private void targetTempShow(double temp) {
        String v = String.valueOf(temp);
        v = trimTemperature(v);
        mTvTemp.setText(v);
    }

    /**
     * Runs when the timer fires and sends whatever the field shows at that moment, so the last
     * tapped value wins; text that does not parse is only logged.
     */
    private void changeTargetTemperature() {
        String temp = mTvTemp.getText().toString();
        try {
            int tempCal = Integer.parseInt(temp);
            getOvenVM().setupTargetTemperature(tempCal);
        } catch (NumberFormatException e) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", temp);
        }
    }

    /**
     * Built without a Looper argument, so it uses the looper of the thread that creates the
     * controller and handles its messages on that thread; it reacts only to MSG_TEMP_CHANGE.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                changeTargetTemperature();
            }
        }
    };

}
