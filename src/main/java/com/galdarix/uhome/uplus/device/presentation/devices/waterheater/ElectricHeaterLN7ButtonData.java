/*
 * Backs the electric water heater card and its temperature popup. getTemp and getHeatStatus turn
 * the device view model's state into display strings, and showTemCtrlWindow inflates a popup whose
 * plus and minus buttons edit a local target temperature. Each plus or minus tap restarts a
 * one-second delay on a shared Handler, so a burst of taps sends one temperature command with the
 * value then shown in the popup. The more button opens a hybrid web detail screen after marking
 * the device as read.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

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
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterLN7VM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

/**
 * 电热水器控制面板信息
 */
public class ElectricHeaterLN7ButtonData extends BaseDeviceButtonData implements View.OnClickListener {

    private ImageView viewAddTemp;
    private ImageView viewReduceTemp;
    private ImageView viewMore;
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private View viewTemPop;
    private ThemePanelPopupWindow temPopupWin;
    private ElectricHeaterLN7VM deviceVM;
    /**
     * Working target edited by the popup buttons; getTemp copies the device's target into it only
     * while no send is pending.
     */
    private int temperature = 0;
    private AbsDeviceController controller;
    private Activity activity;

    /**
     * 温度调节消息
     */
    private static final int MSG_TEMP_CHANGE = 10082;

    public ElectricHeaterLN7ButtonData(AbsDeviceController controller, Activity activity) {
        super();
        this.controller = controller;
        this.activity = activity;
        // The cast needs the controller to hold an ElectricHeaterLN7VM; any other view model type
        // throws ClassCastException here.
        this.deviceVM = (ElectricHeaterLN7VM) controller.getDeviceVM();
    }

    public String getTemp() {
        setPopupStyle();
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            if (deviceVM.getRealTemp() != null) {
                temp = deviceVM.getRealTemp() + "℃";
            }
            // Skipping the sync while MSG_TEMP_CHANGE is queued keeps the value the user just
            // chose from being replaced by the older target the device still reports.
            if (deviceVM.getTargetTemp() != null && !mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
            }

        }
        return temp;
    }

    public String getHeatStatus() {
        String temp = "-/-";
        if (deviceVM.isOnline()) {
            HeaterElectric.KeepHotStateEnum keepHotState = deviceVM.getKeepHotState();
            if (keepHotState != null) {
                // Only the heating and keep-warm states map to a label; a null or other state
                // leaves "-/-", as does being offline.
                switch (keepHotState) {
                    case HOT_STATE_ENUM:
                        temp = activity.getString(R.string.hot_state);
                        break;
                    case KEEP_STATE_ENUM:
                        temp = activity.getString(R.string.keep_state);
                        break;
                    default:
                        break;
                }
            }
        }
        return temp;
    }

    /**
     * 显示温度调节弹窗
     */
    public void showTemCtrlWindow(View v) {
        // Horizontal midpoint of the anchor in its parent's coordinates, with the width halved by
        // integer division: x 100 and width 81 give 140.0.
        float popupWinWidth = v.getX() + v.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, popupWinWidth);
        // A fresh view is inflated on each call and replaces the earlier widget fields, so later
        // clicks and Handler sends use the newest popup.
        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        setPopupStyle();
        // When the temperature cannot change, the buttons are disabled and get no listener, so
        // onClick never sees them.
        if (deviceVM.isCanChangeTemp()) {
            viewAddTemp.setEnabled(true);
            viewReduceTemp.setEnabled(true);
            viewAddTemp.setOnClickListener(this);
            viewReduceTemp.setOnClickListener(this);
        } else {
            viewAddTemp.setEnabled(false);
            viewReduceTemp.setEnabled(false);
        }
        viewMore.setOnClickListener(this);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(v);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.btn_add) {
            // The bound comes from the view model and is checked before the increment: with a
            // maximum of 75, a tap at 74 gives 75 and the next tap shows the toast.
            if (temperature < deviceVM.getMaxTargetTemp()) {
                // Scheduling before the increment works because the Handler reads the popup text
                // one second later, after it is updated below.
                changeTemperature();
                temperature++;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最高温度为%1$s℃，不能再高了", deviceVM.getMaxTargetTemp()));
            }
        } else if (viewId == R.id.btn_reduce) {
            if (temperature > deviceVM.getMinTargetTemp()) {
                changeTemperature();
                temperature--;
                txtTempPopup.setText(String.valueOf(temperature));
            } else {
                new MToast(activity, String.format("最低温度为%1$s℃，不能再低了", deviceVM.getMinTargetTemp()));
            }
        } else if (viewId == R.id.btn_more) {
            turnToDeviceDetail();
            temPopupWin.dismiss();
        }
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that constructs this
     * object, and messages run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                    if (deviceVM.isOnline()) {
                        if (deviceVM.isPowerOn()) {
                            // Sends the text shown in the popup, not the temperature field; the
                            // result callback comes from the controller, keyed by the add button's
                            // id.
                            deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                        } else {
                            // When the heater is off, power is switched on first, and the
                            // temperature is sent from the power callback whatever its result.
                            deviceVM.execPower(new UIOperationResultCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onResult(UIOperationResult uiOperationResult) {
                                    deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(), true));
                                }
                            });
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void changeTemperature() {
        // Removing the queued message before posting restarts the one-second window: taps from 50
        // to 53 within a second produce one send of "53", one second after the last tap.
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);    //1s
    }

    private void turnToDeviceDetail() {
        if (deviceVM != null) {
            DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
            // Marks this product's bizId as read with flag "1" and refreshes the unread red point
            // before leaving.
            UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
            DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);

            // blockingFirst waits on the calling thread, here the click handler, until the
            // current-user use case emits.
            User user = (User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst();
            String userId = user.getId();
            String ownerId = deviceVM.getDeviceInfo().getRelation().getOwnerId();
            // Ownership is a plain string match between the current user's id and the relation's
            // owner id, and it selects the page variant getWebDetail builds.
            boolean isOwner = userId.equals(ownerId);

            String mac = deviceVM.getDevice().getMac();
            String url = UpHybridManager.getWebDetail(activity, mac, isOwner, false);
            Intent intent = new Intent(activity, DeviceDetailUphybridActivity.class);
            intent.putExtra("mac", deviceVM.getMac());
            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * The popup's number is the device's reported target, or "0" when the device is offline or the
     * target is null or empty.
     */
    private String getShowTemp() {
        String temp;
        if (!deviceVM.isOnline()) {
            temp = "0";
        } else {
            if (!TextUtils.isEmpty(deviceVM.getTargetTemp())) {
                temp = deviceVM.getTargetTemp();
            } else {
                temp = "0";
            }
        }
        return temp;
    }

    @Override
    public void setPopupStyle() {
        // The popup widgets exist only after showTemCtrlWindow, so a call from getTemp before then
        // does nothing.
        if (txtTempPopup == null || txtTempPopupUnit == null) {
            return;
        }
        int textColor;
        // With no view model, the text is left unchanged and shown grey; otherwise blue marks an
        // adjustable temperature and grey a fixed one.
        if (deviceVM == null) {
            textColor = R.color.light_gray;
        } else {
            txtTempPopup.setText(getShowTemp());
            if (deviceVM.isCanChangeTemp()) {
                textColor = R.color.device_font_blue;
            } else {
                textColor = R.color.light_gray;
            }
        }
        txtTempPopup.setTextColor(activity.getResources().getColor(textColor));
        txtTempPopupUnit.setTextColor(activity.getResources().getColor(textColor));
    }


}
