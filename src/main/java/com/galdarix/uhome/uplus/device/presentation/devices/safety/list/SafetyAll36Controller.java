/*
 * Shows one list card for a safety device, with an icon chosen by its type id, a checkbox that
 * sends a security-control command, and a line of power-state text. The constructor builds a
 * SafetyAll36VM and inflates the card layout. onCreate then binds the views and paints the first
 * state, and each later VM change repaints through refreshStatus. Everything on the card comes
 * from the VM's cached fields, so the card shows only what the last device sync read.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SafetyAll36Controller extends DeviceListBaseController {

    private SafetyAll36VM safetyAll36VM;
    /**
     * Type id captured once from the DeviceInfo; refreshDeviceIconAndBtn compares it against fixed
     * ids.
     */
    private String curTypeId;

    private CheckBox safetyCtrl;
    private TextView statusTv;

    public SafetyAll36Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyAll36VM(deviceInfo));
        curTypeId = deviceInfo.getTypeId();
        // The base class holds the VM built in the super call, and this typed reference avoids a
        // cast on every use.
        safetyAll36VM = (SafetyAll36VM) getDeviceVM();
        mRootView = activity.getLayoutInflater()
                .inflate(R.layout.layout_card_safety_all36, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must run before refreshStatus, which writes to safetyCtrl and statusTv, both
        // looked up in initViews.
        initViews();
        refreshStatus();
    }

    private void initViews(){
        mBtnPower.setVisibility(View.GONE);
        safetyCtrl = mRootView.findViewById(R.id.cb_safety_all36);
        // Called only after safetyCtrl is looked up, because one branch hides it.
        refreshDeviceIconAndBtn();
        // The click only sends a command; refreshStatus resets the shown checked state from device
        // state after the next VM change.
        safetyCtrl.setOnClickListener(view -> {
            safetyAll36VM.execSecurityCtrl();
        });
        statusTv = mRootView.findViewById(R.id.tv_status_1);
    }

    /**
     * Picks the icon by exact string match on the type id; one of the six ids also hides the
     * security checkbox.
     */
    private void refreshDeviceIconAndBtn(){
        int deviceIcon = -1;
        if (TextUtils.equals(curTypeId, "201c80c70c50031c1104d45452eead494cad45f4e9906b4d4f1760061d15fc40")){//红外
            deviceIcon = R.drawable.icon_devicelist_safety_hongwai;
        }else if(TextUtils.equals(curTypeId, "201c80c70c50031c1101d45452eead9bd7cd2eff981b4558563c165daea37640")){//金剑牛
            deviceIcon = R.drawable.icon_devicelist_safety_jinjianniu;
            safetyCtrl.setVisibility(View.GONE);
        }else if(TextUtils.equals(curTypeId, "201c80c70c50031c1103b97394238d1ac923e15a0db9a11d976d3775516c3d40")){//门磁
            deviceIcon = R.drawable.icon_devicelist_safety_menci;
        }else if(TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d0ec887ac9437272fbf05c426a27346d940")){//气感
            deviceIcon = R.drawable.icon_devicelist_safety_qigan;
        }else if(TextUtils.equals(curTypeId, "201c80c70c50031c1107d45452eead73945be91a4b9d71650b13112ac2163a40")){//声光
            deviceIcon = R.drawable.icon_devicelist_safety_shengguang;
        }else if(TextUtils.equals(curTypeId, "201c80c70c50031c1105b97394238d8e5770f6543e69d03db13c3e7a7442f740")){//烟感
            deviceIcon = R.drawable.icon_devicelist_safety_yangan;
        }
        mIvDeviceIcon.setImageResource(deviceIcon);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void refreshStatus() {
        mBtnPower.setEnabled(safetyAll36VM.isOnline());
        mBtnPower.setImageResource(safetyAll36VM.getPowerVM().icon);
        mViewWifi.setImageResource(safetyAll36VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(safetyAll36VM.isAlarm() ? View.VISIBLE : View.GONE);
        // An offline device shows the checkbox disabled and unchecked even if the last synced
        // security state was on; for example, isOnline false and isSecurityCtrl true gives an
        // unchecked box.
        safetyCtrl.setEnabled(safetyAll36VM.isOnline());
        safetyCtrl.setChecked(safetyAll36VM.isOnline() && safetyAll36VM.isSecurityCtrl());

        // The text depends on isPower alone, so an offline device still shows its last synced
        // power state.
        String status = safetyAll36VM.isPower()?
                "开启状态:  已开启":"开启状态:  已关闭";
        statusTv.setText(status);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.iv_power) {
        }
    }
}
