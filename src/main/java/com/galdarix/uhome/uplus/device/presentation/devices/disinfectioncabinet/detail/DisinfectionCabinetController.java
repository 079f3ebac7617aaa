/*
 * Drives the disinfection cabinet detail screen. onCreate grafts a top panel and a main panel of
 * three control buttons into the host activity's shared title, top and main layouts, and wires
 * every control to this one click listener. All device state lives in a DisinfectionCabinetVM
 * built in the constructor, and onVMChanged copies its name, icons and button beans onto the
 * views. A click logs an analytics event, is dropped when the VM reports LOCK, and otherwise
 * becomes a power, mode or inteligent command with a DeviceUIOperationCallback keyed to the
 * clicked view id. onCreate must run before any refresh, because the view fields stay null until
 * then.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.disinfectioncabinet.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceUIOperationCallback;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;

public class DisinfectionCabinetController extends AbsDeviceController implements View.OnClickListener {
    private static final String TAG = "DisinfectionCabinetController";

    private Activity activity;
    private TextView titleView;
    private ViewGroup layoutTop;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;
    private View deviceBg;
    private ImageView btnPowerView;
    private ViewGroup layoutMain;
    private ControlButton btnDisinfect, btnDry, btnInteligent;

    /**
     * Assigned once in the constructor and never reassigned, so the null checks below only guard
     * its initial value.
     */
    private DisinfectionCabinetVM myDevVM = null;

    public DisinfectionCabinetController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        myDevVM = new DisinfectionCabinetVM(deviceInfo);
    }

    @Override
    public void onCreate() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);

        // The power icon is the activity's shared title operate view, not a view from this
        // controller's own layouts.
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        if (myDevVM != null) {
            // Only the icon is set here; its selected and enabled state come later from
            // refreshTitlePanel.
            btnPowerView.setImageResource(myDevVM.getPowerVM().icon);
        }
        btnPowerView.setVisibility(View.VISIBLE);
        btnPowerView.setOnClickListener(this);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The layout is inflated with a null parent and then added, so the XML root's layout
        // params are not resolved against layoutTop.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);

        layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_dc_main, null));
        // The buttons are looked up through the activity, so they are found only because the main
        // layout was attached to the activity's view tree on the line above.
        btnDisinfect = (ControlButton) activity.findViewById(R.id.btn_mode_disinfect);
        btnDry = (ControlButton) activity.findViewById(R.id.btn_mode_dry);
        btnInteligent = (ControlButton) activity.findViewById(R.id.btn_inteligent);

        btnDisinfect.setOnClickListener(this);
        btnDry.setOnClickListener(this);
        btnInteligent.setOnClickListener(this);
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return myDevVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        // There is no standalone view, because all content is injected into the activity's layouts
        // in onCreate.
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    private void refreshTitlePanel() {
        if (myDevVM != null) {
            titleView.setText(myDevVM.getName());

            deviceIcon.setImageResource(myDevVM.getDeviceIcon());
            deviceStatusIcon.setImageResource(myDevVM.getDeviceStatusIcon());
            // The device icon is enabled whenever the device is online, but the background only
            // when it is online and powered, so a cabinet that is switched off shows an enabled
            // icon on a disabled background.
            deviceIcon.setEnabled(myDevVM.isOnline());
            deviceBg.setEnabled(myDevVM.isOnline() && myDevVM.isPower());

            // Selected and enabled come from the power bean, which the VM recomputes on every data
            // sync.
            btnPowerView.setSelected(myDevVM.getPowerVM().isSelect);
            btnPowerView.setEnabled(myDevVM.getPowerVM().isEnable);
        }
    }

    private void refreshMainPanel() {
        if (myDevVM != null) {
            refreshControlButton(btnDisinfect, myDevVM.getModeDisinfectVM());
            refreshControlButton(btnDry, myDevVM.getModeDryVM());
            refreshControlButton(btnInteligent, myDevVM.getInteligentVM());
        }
    }

    /**
     * Maps each clickable view id to the analytics event id sent on click; title_right is handled
     * as the power toggle in onClick.
     */
    private static final HashMap<Integer, String> LDFEVENT_MAP = new HashMap<Integer, String>() {{
        put(R.id.title_right, "1004113001");
        put(R.id.btn_mode_dry, "1004113002");
        put(R.id.btn_mode_disinfect, "1004113003");
        put(R.id.btn_inteligent, "1004113004");
    }};

    @Override
    public void onClick(View v) {
        // The event is logged before the lock check, so taps on a locked cabinet are still
        // counted.
        Analytics.onEvent(activity, LDFEVENT_MAP.get(v.getId()));
        if (myDevVM == null || myDevVM.getStatus() == AbsDeviceVM.Status.LOCK) {
            return;
        }

        // A fresh callback is made for each click, tied to this class name and the clicked view
        // id.
        UIOperationResultCallback callBack = new DeviceUIOperationCallback(activity, "DisinfectionCabinetController", v.getId(), true);
        // R.id values are not compile-time constants in a library module, so no switch here
        int id = v.getId();
        if (id == R.id.title_right) {
            // The toggle reads isPower(), which is false while offline, so a tap in that state
            // requests power on.
            myDevVM.execPower(!myDevVM.isPower(), callBack);
        } else if (id == R.id.btn_mode_disinfect) {
            // A command is sent only when the mode differs, so tapping the active mode does
            // nothing and no mode can be cleared from here.
            if (myDevVM.getMode() != DisinfectionCabinetVM.ModeEnum.DISINFECT) {
                myDevVM.execMode(DisinfectionCabinetVM.ModeEnum.DISINFECT, callBack);
            }
        } else if (id == R.id.btn_mode_dry) {
            if (myDevVM.getMode() != DisinfectionCabinetVM.ModeEnum.DYR) {
                myDevVM.execMode(DisinfectionCabinetVM.ModeEnum.DYR, callBack);
            }
        } else if (id == R.id.btn_inteligent) {
            // isInteligent() is false whenever power is off, so a tap in that state requests
            // inteligent on.
            myDevVM.execInteligent(!myDevVM.isInteligent(), callBack);
        }
    }
}
