/*
 * Device-list card controller for a disinfection cabinet. The constructor creates a
 * DisinfectionCabinetVM, which the base controller holds, and inflates the card layout. onCreate
 * looks up the mode and intelligent buttons in that layout and routes their clicks to onClick.
 * onVMChanged repaints the icon, the Wi-Fi status, the warning and the power image, then the three
 * control buttons. onClick logs an analytics event for the tapped view, then sends a command
 * through the view model only when the device is online and not locked, and for the mode buttons
 * only when it is powered.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.list;

import android.app.Activity;
import android.view.View;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail.DisinfectionCabinetVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class DisinfectionCabinetController extends DeviceListBaseController {

    private static final String TAG = DisinfectionCabinetController.class.getSimpleName();

    /**
     * Java runs this initializer after the super constructor returns, so getDeviceVM() is called
     * after the base constructor has received the new DisinfectionCabinetVM.
     */
    private DisinfectionCabinetVM disinfectionCabinetVM = (DisinfectionCabinetVM) this.getDeviceVM();

    public DisinfectionCabinetController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new DisinfectionCabinetVM(deviceInfo));
        // Inflated with no parent. onCreate looks up its buttons in this view, so the constructor
        // must have run first.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_disinfectioncab, null);
    }

    /**
     * The power image follows the VM's powerVM selection, which is true only when the device is
     * both online and powered.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);
        mViewWifi.setImageResource(this.disinfectionCabinetVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(this.disinfectionCabinetVM.isAlarm() ? View.VISIBLE : View.GONE);

        if (this.disinfectionCabinetVM.getPowerVM().isSelect) {
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_on);
        } else {
            mBtnPower.setImageResource(R.drawable.icon_device_list_power_off);
        }
        refreshMainPanel();
    }

    /**
     * refreshControlButton is the base-class helper that applies each bean's state to its button.
     */
    private void refreshMainPanel() {
        if (this.disinfectionCabinetVM != null) {
            this.refreshControlButton(this.btnDisinfect, this.disinfectionCabinetVM.getModeDisinfectVM());
            this.refreshControlButton(this.btnDry, this.disinfectionCabinetVM.getModeDryVM());
            this.refreshControlButton(this.btnInteligent, this.disinfectionCabinetVM.getInteligentVM());
        }
    }

    private ControlButton btnDisinfect;
    private ControlButton btnDry;
    private ControlButton btnInteligent;

    @Override
    public void onCreate() {
        super.onCreate();
        btnDisinfect = (ControlButton) mRootView.findViewById(R.id.btn_mode_disinfect);
        btnDry = (ControlButton) mRootView.findViewById(R.id.btn_mode_dry);
        btnInteligent = (ControlButton) mRootView.findViewById(R.id.btn_inteligent);
        btnDisinfect.setOnClickListener(this);
        btnDry.setOnClickListener(this);
        btnInteligent.setOnClickListener(this);
    }

    /**
     * The analytics event is logged for every click before the online check, so offline taps are
     * still recorded. An id missing from LDFEVENT_MAP yields a null event name. All commands are
     * skipped while the status is LOCK.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Analytics.onEvent(activity, LDFEVENT_MAP.get(v.getId()));
        if (deviceVM.isOnline()) {
            int i = v.getId();
            if (i == R.id.iv_power) {
                if (this.disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
                    // Toggles power by sending the negation of the VM's cached power value.
                    this.disinfectionCabinetVM.execPower(!this.disinfectionCabinetVM.isPower(),
                            setUICallback(true));
                }
            } else if (i == R.id.btn_mode_disinfect) {
                if (this.disinfectionCabinetVM.isPower() && this.disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
                    // Disinfect and dry are sent as modes through execMode rather than as separate
                    // toggles.
                    this.disinfectionCabinetVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, setUICallback(true));
                }
            } else if (i == R.id.btn_mode_dry) {
                if (this.disinfectionCabinetVM.isPower() && this.disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
                    this.disinfectionCabinetVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, setUICallback(true));
                }
            } else if (i == R.id.btn_inteligent) {
                if (this.disinfectionCabinetVM.isPower() && this.disinfectionCabinetVM.getStatus() != AbsDeviceVM.Status.LOCK) {
                    // Toggles by negating the cached flag, so a second tap before the next sync
                    // would resend the same value.
                    this.disinfectionCabinetVM.execInteligent(!this.disinfectionCabinetVM.isInteligent(),
                            setUICallback(true));
                }
            }
        }
    }

    /**
     * Maps each tracked view id to its analytics event code. The double-brace initialisation
     * creates an anonymous HashMap subclass.
     */
    private static final HashMap<Integer, String> LDFEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.device_status_layout, "1004112000");
        put(R.id.iv_power, "1004112001");
        put(R.id.btn_mode_dry, "1004112002");
        put(R.id.btn_mode_disinfect, "1004112003");
        put(R.id.btn_inteligent, "1004112004");
    }};
}
