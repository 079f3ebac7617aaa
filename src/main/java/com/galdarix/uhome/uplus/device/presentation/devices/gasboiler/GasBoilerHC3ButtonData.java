/*
 * Shows a gas boiler's central-heating and hot-water temperatures and runs a popup that adjusts
 * the indoor target temperature. The popup's number text is the working value: plus and minus taps
 * change it at once and restart a one-second timer. When the timer fires, the Handler sends that
 * text to the device, switching the boiler on first if it is off. The "more" button opens a
 * binding flow, a hybrid web detail page or the native detail screen, depending on the device's
 * MAC and the hybrid URL lookup. setPopupStyle syncs the popup's text and button states with the
 * view model once the popup exists.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.gasboiler;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.gasboiler.list.GasBoilerHC3VM;
import com.galdarix.uhome.uplus.user.UserInjection;

public class GasBoilerHC3ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private AbsDeviceController controller;
    private Activity activity;
    private GasBoilerHC3VM deviceVM;

    private View viewTemPop;
    private ThemePanelPopupWindow temPopupWin;
    /**
     * Holds the target temperature being edited; the Handler reads this text when the delayed send
     * fires.
     */
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;

    public GasBoilerHC3ButtonData(AbsDeviceController controller, Activity mActivity) {
        this.controller = controller;
        this.activity = mActivity;
        this.deviceVM = (GasBoilerHC3VM) controller.getDeviceVM();
    }

    /**
     * Also refreshes the popup as a side effect. Returns "-/-" when offline or when no
     * central-heating temperature is known; otherwise it appends "℃", e.g. 45 gives "45℃".
     */
    public String getTemp() {
        setPopupStyle();
        String realTemperature = "-/-";
        if (!deviceVM.isOnline()) {
            return realTemperature;
        }

        if (deviceVM.getChTemp() == null) {
            return realTemperature;
        }

        realTemperature = deviceVM.getChTemp() + "℃";
        return realTemperature;
    }

    /**
     * Works like getTemp for the hot-water temperature but does not touch the popup.
     */
    public String getDhwTemp(){
        String realTemperature = "-/-";
        if(!deviceVM.isOnline()){
            return  realTemperature;
        }
        if (deviceVM.getDhwTemp() == null) {
            return realTemperature;
        }
        realTemperature = deviceVM.getDhwTemp() + "℃";
        return realTemperature;
    }

    public void showTemCtrlWindow(View v) {
        float x = v.getX() + v.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, x);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);

        setPopupStyle();
        // The plus and minus listeners are attached only when the target is changeable at the
        // moment the popup opens; the "more" button is always wired.
        if (deviceVM.isCanChangeIndoorTargetTemp()) {
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        }
        viewMore.setOnClickListener(this);

        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(v);
    }

    /**
     * Enables both buttons and colours everything blue when the target can be changed, then grays
     * out plus at or above the maximum, or else minus at or below the minimum. For example, with a
     * maximum of 30, temp 30 disables plus. When the target cannot be changed, every control is
     * grayed out and disabled.
     */
    private void targetTempViewChange(boolean isCanChangeIndoorTargetTemp, int temp) {
        int addViewColorID;
        int reduceViewColorID;
        if (isCanChangeIndoorTargetTemp) {
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setEnabled(true);
            addViewColorID = R.color.device_font_blue;
            reduceViewColorID = R.color.device_font_blue;
            txtTempPopup.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            if (temp >= deviceVM.getMaxIndoorTargetTemp()) {
                viewAddTemp.setEnabled(false);
                addViewColorID = R.color.light_gray;
            } else if (temp <= deviceVM.getMinIndoorTargetTemp()) {
                viewReduceTemp.setEnabled(false);
                reduceViewColorID = R.color.light_gray;
            }
        } else {
            viewReduceTemp.setEnabled(false);
            viewAddTemp.setEnabled(false);
            addViewColorID = R.color.light_gray;
            reduceViewColorID = R.color.light_gray;
            txtTempPopup.setTextColor(activity.getResources().getColor(R.color.light_gray));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
        viewReduceTemp.setColorFilter(activity.getResources().getColor(reduceViewColorID));
        viewAddTemp.setColorFilter(activity.getResources().getColor(addViewColorID));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            // Takes the displayed number and adds one, e.g. "22" becomes 23. The buttons are
            // restyled before the bound check, so a value past the maximum only disables plus and
            // leaves the text and the device unchanged.
            int tempAdd = Integer.parseInt(txtTempPopup.getText().toString().trim()) + 1;
            targetTempViewChange(true, tempAdd);
            if (deviceVM.getMaxIndoorTargetTemp() >= tempAdd) {
                changeIndoorTargetTemp(tempAdd);
            }
        } else if (id == R.id.btn_reduce) {
            // Mirrors the plus branch: subtracts one and changes the target only if the new value
            // is not below the minimum.
            int tempLess = Integer.parseInt(txtTempPopup.getText().toString().trim()) - 1;
            targetTempViewChange(true, tempLess);
            if (deviceVM.getMinIndoorTargetTemp() <= tempLess) {
                changeIndoorTargetTemp(tempLess);
            }
        } else if (id == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    private static final int MSG_TEMP_CHANGE = 10082;
    /**
     * Processes the debounced send. It reads the popup text when it fires, so only the last of
     * several quick taps reaches the device. If the boiler is off, it is powered on first and the
     * temperature is sent from the power callback, whatever that callback's result.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline()) {
                        if (!deviceVM.isPowerOn()) {
                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(UIOperationResult result) {
                                    deviceVM.execIndoorTargetTemp(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                                }
                            });
                        } else {
                            deviceVM.execIndoorTargetTemp(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Updates the shown value immediately and restarts the one-second timer. For example, three
     * taps within a second from 20 send a single command with "23".
     */
    private void changeIndoorTargetTemp(int targetTemp) {
        txtTempPopup.setText(String.valueOf(targetTemp));
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            Intent intent = new Intent();
            // With no MAC, the device is routed to the binding flow by action name, passing its
            // barcode as "mac", its type ID and binding mode 0.
            if (TextUtils.isEmpty(deviceVM.getMac())) {
                intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepsActivity");
                intent.putExtra("mac", deviceInfo.getProduct().getBarcode());
                intent.putExtra("device_identifier", deviceInfo.getTypeId());
                intent.putExtra("intent_binding_mode", 0);
            } else {
                // blockingFirst waits on the calling thread until the current user is emitted;
                // ownership compares that user's ID with the device's owner ID.
                String currentUserId = UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst().getId();
                boolean isOwner = currentUserId.equals(deviceInfo.getRelation().getOwnerId());
                boolean isShowClean = false;

                String url = UpHybridManager.getWebDetail(activity, deviceInfo.getDeviceId(), isOwner, isShowClean);
                // With no hybrid URL the native detail screen is used; otherwise the hybrid
                // activity is opened and receives the URL as an extra.
                if (TextUtils.isEmpty(url)) {
                    intent.setClass(activity, DeviceControlDetailActivity.class);
                    intent.putExtra("mac", deviceVM.getDevice().getMac());
                } else {
                    intent.setClass(activity, DeviceDetailUphybridActivity.class);
                    intent.putExtra("mac", deviceVM.getDevice().getMac());
                    intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
                }
            }

            // Whichever screen was chosen, the device is marked read and the red point is
            // refreshed before launch with request code 1.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Always returns an integer string, because setPopupStyle and onClick parse it. Offline, empty
     * or the literal "null" all become "0".
     */
    private String getShowTemp() {
        if (!deviceVM.isOnline()) {
            return "0";
        } else if (TextUtils.isEmpty(deviceVM.getIndoorTargetTemp()) || "null".equals(deviceVM.getIndoorTargetTemp())) {
            return "0";
        } else {
            return deviceVM.getIndoorTargetTemp();
        }
    }

    @Override
    public void setPopupStyle() {
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        if (deviceVM == null) {
            txtTempPopup.setText("0");
            targetTempViewChange(false, 0);
        } else {
            txtTempPopup.setText(getShowTemp());
            targetTempViewChange(deviceVM.isCanChangeIndoorTargetTemp(), Integer.parseInt(getShowTemp()));
        }
    }
}
