/*
 * Drives one electric water heater card in the all-devices list: the constructor inflates the card
 * layout and wraps the device in an ElectricWaterHeaterVM, onCreate binds the views and click
 * listeners, onClick forwards taps to the view model, and onVMChanged repaints the card from the
 * view model's state. Temperature plus and minus taps change only the displayed number at first,
 * then a one-second delayed Handler message sends the shown value through setupTargetTemperature.
 * While that message is pending, onVMChanged leaves the number alone, so a refresh from the device
 * does not wipe an edit the user has not yet sent.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.Locale;

public class ElectricWaterHeaterListController extends DeviceListBaseController {

    /**
     * The only message code mHandler handles; it is also used to check whether a temperature edit
     * is still waiting to be sent.
     */
    private static final int MSG_TEMP_CHANGE = 1;

    private ImageView mTempAdd;
    private ImageView mTempLess;
    private TextView mTvTemp;
    private TextView mTvTempSign;
    private TextView mTvStatus;
    private View mLayoutTemperature;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindowAdapter mModeAdapter;

    private ImageView mBtnRapidHeating;
    private TextView mTvRapidHeatingName;
    private View mLayoutRapidHeating;

    private ImageView mBtnCleanCare;
    private TextView mTvCleanCareName;
    private View mLayoutCleanCare;

    /**
     * Created without an explicit Looper, so it uses the looper of the thread that builds the
     * controller. Each plus or minus tap removes the pending message and posts it again, so a run
     * of quick taps sends only the last value, one second after the last tap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE) {
                changeTargetTemperature();
            }
        }
    };

    /**
     * The layout is inflated with no parent, and getView hands it back to the list. The view
     * fields below stay null until onCreate runs.
     */
    public ElectricWaterHeaterListController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricWaterHeaterVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_electricwaterheater, null);
    }

    private ElectricWaterHeaterVM getElectricWaterHeaterVM() {
        return (ElectricWaterHeaterVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * Calls the base class first, then looks up this card's own views. onVMChanged writes to these
     * fields, so it relies on this method having run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvTempSign = (TextView) mRootView.findViewById(R.id.tv_sign);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mLayoutTemperature = mRootView.findViewById(R.id.layout_temperature);

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);

        // The mode grid lives inside the popup's own content view, not in mRootView, so it is
        // looked up there.
        mModePanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Uses the adapter position as an index into the view model's heating mode list. A
                // non-null entry only closes the panel; no mode is sent to the device here.
                ItemButtonBean bean = (ItemButtonBean) getElectricWaterHeaterVM().getHeatingModeList().get(position);
                if (bean != null) {
                    mModePanel.dismiss();
                }
            }
        });

        mBtnRapidHeating = (ImageView) mRootView.findViewById(R.id.iv_rapid_heating);
        mTvRapidHeatingName = (TextView) mRootView.findViewById(R.id.tv_rapid_heating_name);
        mLayoutRapidHeating = mRootView.findViewById(R.id.layout_rapid_heating);

        mBtnCleanCare = (ImageView) mRootView.findViewById(R.id.iv_clean_care);
        mTvCleanCareName = (TextView) mRootView.findViewById(R.id.tv_clean_care_name);
        mLayoutCleanCare = mRootView.findViewById(R.id.layout_clean_care);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mBtnRapidHeating.setOnClickListener(this);
        mBtnCleanCare.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class handles shared card views first; this method then dispatches on the view
        // id to this card's controls.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();

        } else if (i == R.id.iv_less) {
            reduceTemp();

        } else if (i == R.id.iv_add) {
            addTemp();

        } else if (i == R.id.iv_power) {
            getElectricWaterHeaterVM().changePowerStatus();
        } else if (i == R.id.iv_rapid_heating) {
            getElectricWaterHeaterVM().changeRapidHeatingStatus();

        } else if (i == R.id.iv_clean_care) {
            getElectricWaterHeaterVM().changeCleanCareStatus();
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        mViewWarning.setVisibility(vm.isAlarm() ? View.VISIBLE : View.GONE);

        mIvDeviceIcon.setImageResource(vm.getDeviceIcon());
        mViewWifi.setImageResource(vm.getDeviceStatusIcon());
        mBtnPower.setImageResource(vm.getPowerVM().icon);

        // The plus and minus buttons are enabled or disabled only while the temperature block is
        // shown; when it is hidden, they keep their last state.
        if (vm.isShowTargetTemperature()) {
            mLayoutTemperature.setVisibility(View.VISIBLE);
            mTempAdd.setEnabled(vm.canSetupTargetTemperature());
            mTempLess.setEnabled(vm.canSetupTargetTemperature());
        } else {
            mLayoutTemperature.setVisibility(View.GONE);
        }

        int textColor;
        if (vm.canSetupTargetTemperature()) {
            textColor = R.color.device_font_blue;
        } else {
            textColor = R.color.light_gray;
        }
        // Skipped while a temperature edit is pending. Otherwise a refresh would put back the
        // device's old target value before the user's choice was sent.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mTvTemp.setText(createTargetTemperature(vm));
        }
        mTvTemp.setTextColor(activity.getResources().getColor(textColor));
        mTvTempSign.setTextColor(activity.getResources().getColor(textColor));
        // The degree sign is shown only for an online device. Offline, the text view holds
        // whatever the view model gave back, such as a placeholder.
        mTvTempSign.setVisibility(vm.isOnline() ? View.VISIBLE : View.GONE);


        mTvStatus.setText(createStatusString());

        if (vm.isShowHeatingMode()) {
            mLayoutMode.setVisibility(View.VISIBLE);
        } else {
            mLayoutMode.setVisibility(View.GONE);
        }

        if (vm.isShowRapidHeating()) {
            mLayoutRapidHeating.setVisibility(View.VISIBLE);
            mBtnRapidHeating.setImageResource(vm.getFastHotVM().icon);
            mBtnRapidHeating.setBackgroundResource(vm.getFastHotVM().background);
            mTvRapidHeatingName.setText(vm.getFastHotVM().text);
            mTvRapidHeatingName.setTextColor(activity.getResources().getColor(vm.getFastHotVM().textColor));

        } else {
            mLayoutRapidHeating.setVisibility(View.GONE);
        }

        if (vm.isShowCleanCare()) {
            mLayoutCleanCare.setVisibility(View.VISIBLE);
            mBtnCleanCare.setImageResource(vm.getCleanCareVM().icon);
            mBtnCleanCare.setBackgroundResource(vm.getCleanCareVM().background);
            mTvCleanCareName.setText(vm.getCleanCareVM().text);
            mTvCleanCareName.setTextColor(activity.getResources().getColor(vm.getCleanCareVM().textColor));

        } else {
            mLayoutCleanCare.setVisibility(View.GONE);
        }

    }

    /**
     * Joins the current temperature and the heating state with two spaces, but only when both are
     * non-empty. For example, "Water 45" and "Heating" become "Water 45  Heating", while an empty
     * temperature gives just "Heating".
     */
    private String createStatusString() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        String status = createCurrentTemperature(vm);

        String heatingStatus = createHeatingStatus(vm);
        if (!TextUtils.isEmpty(heatingStatus)) {
            if (!TextUtils.isEmpty(status)) {
                status += "  ";
            }
            status += heatingStatus;
        }

        return status;
    }

    private String createCurrentTemperature(ElectricWaterHeaterVM vm) {//热水温度
        String text = "";
        // Returns an empty string when the view model hides the current temperature. If the
        // clamped value still equals the placeholder, it is added to the label as it is instead of
        // being put into the formatted text.
        if (vm.isShowCurrentTemperature()) {

            String defVal = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String value = vm.getCurrentTemperatureValue(defVal);
            value = trimTemperature(value);
            if (TextUtils.equals(defVal, value)) {
                text = activity.getString(R.string.alldev_electricwaterheater_label_current_temperature) + value;
            } else {
                text = activity.getString(R.string.alldev_electricwaterheater_text_current_temperature, value);
            }
        }

        return text;
    }

    private String createHeatingStatus(ElectricWaterHeaterVM vm) {//加热状态
        String text = "";
        // Shown only when the device reports heating status and is powered on. Any code other than
        // "1" or "2" falls back to the placeholder, which is then added to the label instead of
        // going into the formatted text.
        if (vm.isShowHeatingStatus() && vm.isPowerOn()) {
            String defVal = activity.getString(R.string.alldev_electricwaterheater_value_status_default);
            String value = vm.getHeatingStatusValue(defVal);

            String status = defVal;
            if (TextUtils.equals(value, "1")) {//已保温
                status = activity.getString(R.string.alldev_electricwaterheater_heating_status_keeping);
            } else if (TextUtils.equals(value, "2")) {//加热中
                status = activity.getString(R.string.alldev_electricwaterheater_heating_status_heating);
            }

            if (TextUtils.equals(defVal, status)) {
                text = activity.getString(R.string.alldev_electricwaterheater_label_heating_status) + status;
            } else {
                text = activity.getString(R.string.alldev_electricwaterheater_text_heating_status, status);
            }
        }

        return text;
    }

    /**
     * The default passed in is what the view model gives back when it has no value. It then goes
     * through trimTemperature, so a number becomes a whole number in the range 1 to 75.
     */
    private String createTargetTemperature(ElectricWaterHeaterVM vm) {
        String value = activity.getString(R.string.alldev_airconditioner_value_numeric_default);
        value = vm.getTargetTemperatureValue(value);
        return trimTemperature(value);
    }

    /**
     * Clamps a number to the range 1 to 75, then drops the fraction by casting to long. For
     * example, "45.7" gives "45", "80" gives "75" and "0.5" gives "1". Text that does not parse,
     * such as a placeholder, is returned unchanged. "NaN" parses but gets through the clamp and
     * becomes "0".
     */
    private String trimTemperature(String value) {

        try {// 最高不能超过75，不能低于1
            double temperature = Double.parseDouble(value);
            temperature = Math.max(1, Math.min(75, temperature));
            value = String.format(Locale.CHINA, "%d", (long)temperature);
        } catch (NumberFormatException e) {

        }
        return value;
    }

    private void addTemp() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        if (vm.isOnline()) {
            // Reads the number currently shown, not the device value, so repeated taps build on
            // the user's unsent edit. Placeholder text fails to parse, and the tap does nothing.
            String intemp = mTvTemp.getText().toString();
            int count;
            try {
                count = Integer.parseInt(intemp) + 1;
            } catch (NumberFormatException e) {
                return;
            }
            // The view model decides whether the new value is allowed. A rejected step leaves both
            // the display and any pending send as they were.
            if (vm.checkTargetTemperature(count)) {
                targetTempShow(count);
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    private void reduceTemp() {
        ElectricWaterHeaterVM vm = getElectricWaterHeaterVM();
        if (vm.isOnline()) {
            String intemp = mTvTemp.getText().toString();
            int count;
            try {
                count = Integer.parseInt(intemp) - 1;
            } catch (NumberFormatException e) {
                return;
            }
            // Works like addTemp but steps down by one; a rejected value again changes nothing.
            if (vm.checkTargetTemperature(count)) {
                targetTempShow(count);
                if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                    mHandler.removeMessages(MSG_TEMP_CHANGE);
                }
                mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
            }
        }
    }

    /**
     * String.valueOf on a double gives text like "46.0", which would fail Integer.parseInt in
     * later taps. trimTemperature turns it back into "46".
     */
    private void targetTempShow(double count) {
        String locTemp = String.valueOf(count);
        locTemp = trimTemperature(locTemp);
        mTvTemp.setText(locTemp);
    }

    /**
     * Runs on the Handler when the debounce delay ends. It reads the value from the text view, so
     * it sends whatever the last tap showed.
     */
    private void changeTargetTemperature() {
        String intemp = mTvTemp.getText().toString();
        try {
            int temperature = Integer.parseInt(intemp);
            getElectricWaterHeaterVM().setupTargetTemperature(temperature);
        } catch (NumberFormatException e) {
            Log.logger().warn("changTargetTemperature: invalid temperature {}", intemp);
        }
    }
}
