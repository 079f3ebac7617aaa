/*
 * Controller for a fridge list card that builds a FridgeAllDevVM and inflates the card layout in
 * the constructor. onCreate binds views and click listeners, and onVMChanged redraws everything.
 * Clicks on the status text or the control button open the detail screen, while the three mode
 * buttons call the view model's toggle methods. The status line joins up to three temperature
 * readings, each labeled and given a unit only when the reading is numeric.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.alldev;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

import java.util.regex.Pattern;

public class FridgeAllDevLC extends DeviceListBaseController {

    private TextView mTvStatus;
    private ControlButton btnFastCool;
    private ControlButton btnFastFreeze;
    private ControlButton btnAi;
    private ControlButton btnControl;
    private ImageView ivLine1;
    private ImageView ivLine2;

    public FridgeAllDevLC(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new FridgeAllDevVM(deviceInfo));
        // The layout is inflated here so mRootView exists before onCreate looks up its children;
        // onCreate must run before onVMChanged, which uses those view fields.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_alldev_fridge, null);
    }

    private FridgeAllDevVM getFridgeAllDevVM() {
        // The cast holds because the constructor passes a FridgeAllDevVM to the base controller.
        return (FridgeAllDevVM) getDeviceVM();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        ivLine1 = (ImageView) mRootView.findViewById(R.id.line1);
        ivLine2 = (ImageView) mRootView.findViewById(R.id.line2);

        btnFastCool = (ControlButton) mRootView.findViewById(R.id.btn_fast_cool);
        btnFastFreeze = (ControlButton) mRootView.findViewById(R.id.btn_fast_freeze);
        btnAi = (ControlButton) mRootView.findViewById(R.id.btn_ai);
        btnControl = (ControlButton) mRootView.findViewById(R.id.btn_control);

        mTvStatus.setOnClickListener(this);

        btnFastCool.setOnClickListener(this);
        btnFastFreeze.setOnClickListener(this);
        btnAi.setOnClickListener(this);
        btnControl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; the branches below add the card-specific
        // actions, and other ids get nothing more here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status || id == R.id.btn_control) {
            startDetailActivity();
        } else if (id == R.id.btn_fast_cool) {
            getFridgeAllDevVM().changeFastCoolStatus();
        } else if (id == R.id.btn_fast_freeze) {
            getFridgeAllDevVM().changeFastFreezeStatus();
        } else if (id == R.id.btn_ai) {
            getFridgeAllDevVM().changeAiStatus();
        }
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        FridgeAllDevVM fridgeAllDevVM = getFridgeAllDevVM();
        //// header
        // 报警
        mViewWarning.setVisibility(fridgeAllDevVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The power button is hidden but keeps its space; its image is still updated below from
        // powerVM.
        mBtnPower.setVisibility(View.INVISIBLE);
        // 设备图标
        mIvDeviceIcon.setImageResource(fridgeAllDevVM.getDeviceIcon());

        // 设备状态图标（离线，在线在线图标，联网状态）
        mViewWifi.setImageResource(fridgeAllDevVM.getDeviceStatusIcon());

        // 开关
        mBtnPower.setImageResource(fridgeAllDevVM.getPowerVM().icon);

        // 设备运行状态提示
        mTvStatus.setText(createStatusString());

        // control status
        refreshControlButton(btnFastCool, fridgeAllDevVM.getFastCoolVM());
        refreshControlButton(btnFastFreeze, fridgeAllDevVM.getFastFreezeVM());
        refreshControlButton(btnAi, fridgeAllDevVM.getAiVM());

        // controlVM keeps its blue detail look in every state; the button is shown only when none
        // of the three mode buttons exist.
        refreshControlButton(btnControl, fridgeAllDevVM.getControlVM());

        // control show
        btnFastCool.setVisibility(fridgeAllDevVM.isShowFastCool() ? View.VISIBLE : View.GONE);
        // Visibility follows the flags fixed in initViewModel, not the current on/off state.
        btnFastFreeze.setVisibility(fridgeAllDevVM.isShowFastFreeze() ? View.VISIBLE : View.GONE);
        btnAi.setVisibility(fridgeAllDevVM.isShowAi() ? View.VISIBLE : View.GONE);

        btnControl.setVisibility(fridgeAllDevVM.isShowControl() ? View.VISIBLE : View.GONE);

        // line show
        showLine(fridgeAllDevVM);
    }

    private void showLine(FridgeAllDevVM fridgeAllDevVM) {
        // line1 needs fast-cool plus at least one other mode button, and line2 needs both
        // fast-freeze and AI. Example: with only fast-freeze and AI shown, line1 is gone and line2
        // is visible.
        if (fridgeAllDevVM.isShowFastCool()
                && (fridgeAllDevVM.isShowFastFreeze() || fridgeAllDevVM.isShowAi())) {
            ivLine1.setVisibility(View.VISIBLE);
        } else {
            ivLine1.setVisibility(View.GONE);
        }
        if (fridgeAllDevVM.isShowFastFreeze() && fridgeAllDevVM.isShowAi()) {
            ivLine2.setVisibility(View.VISIBLE);
        } else {
            ivLine2.setVisibility(View.GONE);
        }

    }

    @Override
    protected void refreshControlButton(ControlButton button, ItemButtonBean buttonVM) {
        if (button == null || buttonVM == null) {
            return;
        }
        // A value of zero or less leaves that part of the button as it was; powerVM, built with -1
        // entries, relies on this so only its icon is applied.
        if (buttonVM.text > 0) {
            button.setName(buttonVM.text);
        }
        if (buttonVM.textColor > 0) {
            button.setTextColor(buttonVM.textColor);
        }
        if (buttonVM.icon > 0) {
            button.setIcon(buttonVM.icon);
        }
        if (buttonVM.background > 0) {
            button.setBackgroud(buttonVM.background);
        }
        button.setEnabled(buttonVM.isEnable);
    }

    private String createStatusString() {
        FridgeAllDevVM fridgeAllDevVM = getFridgeAllDevVM();
        String coolTemperature = createCoolTemperature(fridgeAllDevVM);
        String changeTemperature = createChangeTemperature(fridgeAllDevVM);
        String freezeTemperature = createFreezeTemperature(fridgeAllDevVM);
        // Pieces are joined in cool, freeze, variable-room order, with two spaces between
        // non-empty parts and no separator for empty pieces. Example: cool "A", freeze "",
        // variable "B" gives "A  B".
        String temperature = coolTemperature;
        if (!TextUtils.isEmpty(freezeTemperature)) {
            if (!TextUtils.isEmpty(temperature)) {
                temperature += "  ";
            }
            temperature += freezeTemperature;
        }
        if (!TextUtils.isEmpty(changeTemperature)) {
            if (!TextUtils.isEmpty(temperature)) {
                temperature += "  ";
            }
            temperature += changeTemperature;
        }
        return temperature;
    }

    private String createCoolTemperature(FridgeAllDevVM fridgeAllDevVM) {
        String coolTemperature = "";
        if (fridgeAllDevVM.isShowCoolTemperature()) {
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String temperatureValue = fridgeAllDevVM.getCoolTemperatureValue(defaultValue);
            // A reading equal to the placeholder, as returned while offline, gets the plain label
            // followed by the placeholder instead of the unit format.
            if (TextUtils.equals(defaultValue, temperatureValue)) {
                coolTemperature = activity.getString(R.string.alldev_fridge_temp_cang) + temperatureValue;
            } else {
                coolTemperature = isAddUnit(R.string.alldev_fridge_temp_cang_uit, temperatureValue);
            }
        }
        return coolTemperature;
    }

    private String createChangeTemperature(FridgeAllDevVM fridgeAllDevVM) {
        String changeTemperature = "";
        if (fridgeAllDevVM.isShowChangeTemperature()) {
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String temperatureValue = fridgeAllDevVM.getChangeTemperatureValue(defaultValue);
            // Same placeholder rule as the cool reading, using the variable-room labels.
            if (TextUtils.equals(defaultValue, temperatureValue)) {
                changeTemperature = activity.getString(R.string.alldev_fridge_temp_bw) + temperatureValue;
            } else {
                changeTemperature = isAddUnit(R.string.alldev_fridge_temp_bw_uit, temperatureValue);
            }
        }
        return changeTemperature;
    }

    private String createFreezeTemperature(FridgeAllDevVM fridgeAllDevVM) {
        String freezeTemperature = "";
        if (fridgeAllDevVM.isShowFreezeTemperature()) {
            String defaultValue = activity.getString(R.string.alldev_electricwaterheater_value_numeric_default);
            String temperatureValue = fridgeAllDevVM.getFreezeTemperatureValue(defaultValue);
            // Same placeholder rule, using the freezer labels.
            if (TextUtils.equals(defaultValue, temperatureValue)) {
                freezeTemperature = activity.getString(R.string.alldev_fridge_temp_dong) + temperatureValue;
            } else {
                freezeTemperature = isAddUnit(R.string.alldev_fridge_temp_dong_uit, temperatureValue);
            }
        }
        return freezeTemperature;
    }

    private boolean checkNum(String temperatureValue) {
        // Accepts an optional sign, then digits, then an optional fraction with at least one digit
        // after the dot. "-18" and "+4.5" match, while "4.", ".5" and an empty string do not.
        return Pattern.matches("^(\\-|\\+)?\\d+(\\.\\d+)?$", temperatureValue);
    }

    private String isAddUnit(int resourceID, String temperatureValue) {
        String text;
        if (checkNum(temperatureValue)) {
            // A numeric reading fills the resource's format argument; anything else, such as
            // "abc", is appended after the unformatted resource text.
            text = activity.getString(resourceID, temperatureValue);
        } else {
            text = activity.getString(resourceID) + temperatureValue;
        }
        return text;
    }

}
