/*
 * Fills the same single-button alert layout from extras keyed by DeviceAlarmReceiver's constants.
 * On OK it starts the control detail activity by class name, forwarding only the MAC extra, and
 * then closes itself. The launching intent is kept final so the click listener reads the MAC only
 * when the button is pressed.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Dialog for a device alarm or reminder that arrives while the app is in front: shows the
 * message (title and text) and, on OK, opens the device's control page for the mac it carries.
 */
public class JumpDeviceControlDetailActivity extends Activity {

    /**
     * The target is named by string through setClassName, so the compiler cannot check it: if that
     * activity is renamed or moved, the failure shows only at runtime, when OK is pressed.
     */
    private static final String DEVICE_CONTROL_DETAIL =
            "com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_alertdialog_single_btn);
        final Intent intent = getIntent();
        String title = intent.getStringExtra(DeviceAlarmReceiver.TITLE);
        TextView tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvTitle.setText(title);
        // A null or empty title hides the title row.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.alert_dialog_msg)).setText(intent.getStringExtra(DeviceAlarmReceiver.TEXT));
        Button ok = (Button) findViewById(R.id.right_btn);
        ok.setText(R.string.dev_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detail = new Intent();
                detail.setClassName(JumpDeviceControlDetailActivity.this, DEVICE_CONTROL_DETAIL);
                // Only the MAC is forwarded; the title and text stay with this dialog.
                detail.putExtra(DeviceAlarmReceiver.MAC, intent.getStringExtra(DeviceAlarmReceiver.MAC));
                startActivity(detail);
                finish();
                // The dialog closes after finish() with no exit animation.
                overridePendingTransition(0, 0);
            }
        });
    }
}
