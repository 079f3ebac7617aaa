/*
 * Shows a list card for a safety curtain with two status lines and a checkbox that toggles its
 * power. The constructor builds a SafetyCurtainVM and inflates the layout. onCreate binds the
 * views with default texts and then paints state, and every VM change repaints through
 * refreshStatus. The status lines show live state and the curtain position only while the device
 * is online and powered, and fall back to the default strings otherwise.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.safety.list;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SafetyCurtainController extends DeviceListBaseController {

    private static final String TAG = SafetyCurtainController.class.getName();

    /**
     * Kept for getString when composing the status lines.
     */
    private Context context;
    private SafetyCurtainVM safetyCurtainVM;

    private TextView curtainStatus;
    private TextView curtainPosition;
    private CheckBox curtainPower;

    public SafetyCurtainController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SafetyCurtainVM(deviceInfo));
        this.context = activity;
        safetyCurtainVM = (SafetyCurtainVM) getDeviceVM();
        mRootView = activity.getLayoutInflater()
                .inflate(R.layout.layout_card_safety_curtain, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews has to run first, since refreshStatus writes to the text views and the
        // checkbox it finds.
        initViews();
        refreshStatus();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void initViews() {
        // The shared power button is hidden and the checkbox takes its role, though refreshStatus
        // still keeps the button's enabled state and icon current.
        mBtnPower.setVisibility(View.GONE);
        mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_safety_curtain);
        curtainStatus = mRootView.findViewById(R.id.tv_status_1);
        curtainStatus.setText(R.string.safety_curtain_name_default);
        curtainPosition = mRootView.findViewById(R.id.tv_status_2);
        curtainPosition.setText(R.string.safety_curtain_position_default);

        // Both lines are shown. refreshStatus changes only their text, never their visibility.
        curtainStatus.setVisibility(View.VISIBLE);
        curtainPosition.setVisibility(View.VISIBLE);

        curtainPower = mRootView.findViewById(R.id.cb_safety_curtain);
        // The checkbox toggles itself on tap, but refreshStatus later overwrites its checked state
        // from the device, so the box settles on what the device reports.
        curtainPower.setOnClickListener(view -> {
            Log.i(TAG, "curtain power checkbox click.");
            safetyCurtainVM.execPower();
        });
    }

    private void refreshStatus() {
        mIvDeviceIcon.setImageResource(safetyCurtainVM.getDeviceIcon());
        mBtnPower.setEnabled(safetyCurtainVM.isOnline());
        mBtnPower.setImageResource(safetyCurtainVM.getPowerVM().icon);
        mViewWifi.setImageResource(safetyCurtainVM.getDeviceStatusIcon());
        mViewWarning.setVisibility(safetyCurtainVM.isAlarm() ? View.VISIBLE : View.GONE);

        // The VM's position starts as POSITION_0, so this has a value before any sync.
        String curtainHeight = safetyCurtainVM.getPosition().getPosition();
        Log.i(TAG, "refreshStatus  --  curtainHeight = " + curtainHeight);
        // refresh status text
        if (safetyCurtainVM.isOnline() && safetyCurtainVM.isPower()) {
            curtainStatus.setText(context.getString(R.string.safety_curtain_name) + ": " + context
                    .getString(R.string.safety_curtain_on));
            curtainPosition.setText(context.getString(R.string.safety_curtain_position) + ": " + curtainHeight);
        } else {
            curtainStatus.setText(context.getString(R.string.safety_curtain_name_default));
            curtainPosition.setText(context.getString(R.string.safety_curtain_position_default));
        }
        curtainPower.setEnabled(safetyCurtainVM.isOnline());
        // Checked only while online and powered, so a device that drops offline shows an
        // unchecked, disabled box.
        curtainPower.setChecked(safetyCurtainVM.isOnline() && safetyCurtainVM.isPower());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A click on the iv_power view sends the same power command as the checkbox.
        if (view.getId() == R.id.iv_power) {
            safetyCurtainVM.execPower();
        }
    }
}
