/*
 * Shows the setup instructions for one device type and lets the user continue to the Wi-Fi
 * connection screen only while Wi-Fi is connected. onCreate registers the activity with the
 * application object, binds the views and reads the device identifier and binding mode from the
 * launching intent. It then calls switchDevice, which fills the picture, step texts and note from
 * the type number that DeviceUtil derives from the identifier. Tapping next checks the Wi-Fi
 * network. If it is connected, both intent values go unchanged to WifiConnectActivity; if not, a
 * dialog offers to give up or open the system Wi-Fi settings. onDestroy removes the activity from
 * the application object, matching the add in onCreate.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.util.DeviceUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

public class BindingActivity extends Activity implements View.OnClickListener {
    private ImageView imgBack;
    private Button btnNext = null;
    private ImageView imgDevice;
    private TextView txtStep1;
    private TextView txtStep2;
    private TextView txtStep3;
    private TextView txtNote;
    private Context mContext;
    /**
     * Read from the "device_identifier" extra and used in two places: to pick the device type here
     * and as an extra for the next screen.
     */
    private String deviceIdentifier;
    /**
     * Defaults to 0 when the launching intent has no "intent_binding_mode" extra; this class only
     * forwards it.
     */
    private int bindingMode;
    private UplusApplication app;
    /**
     * Each Wi-Fi check that fails creates and shows a new dialog, which replaces the reference
     * held here.
     */
    private MAlertDialog mErrorAlertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The application context must be a QuinoxlessApplication whose getApplicationLike()
        // returns a UplusApplication, otherwise these casts throw ClassCastException.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        // Paired with removeActivity in onDestroy so the application object does not keep this
        // activity after it is destroyed.
        app.addActivity(this);
        setContentView(R.layout.binding_activity);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        btnNext = (Button) findViewById(R.id.btn_next);
        imgDevice = (ImageView) findViewById(R.id.img_device);
        txtStep1 = (TextView) findViewById(R.id.text_step_1);
        txtStep2 = (TextView) findViewById(R.id.text_step_2);
        txtStep3 = (TextView) findViewById(R.id.text_step_3);
        txtNote = (TextView) findViewById(R.id.text_note);
        imgBack.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        Intent intent = getIntent();
        // May be null if the caller did not put the extra; it is then passed on as null.
        deviceIdentifier = intent.getStringExtra("device_identifier");
        bindingMode = intent.getIntExtra("intent_binding_mode", 0);

        // Must run after the findViewById calls above, because switchDevice writes straight into
        // those views.
        switchDevice();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.nav_icon_back:
            finish();
            break;

        case R.id.btn_next:

            // 判断网络状况,提示跳转
            ConnectivityManager m = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the Wi-Fi network type is checked, so a mobile data connection alone still
            // leads to the warning dialog.
            NetworkInfo mWifi = m.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!mWifi.isConnected()) {
                showErrorAlertDialog();
            } else {
                Intent intent = new Intent(this, WifiConnectActivity.class);
                // The same extra keys are used so the next screen can read the identifier and mode
                // the same way this one did.
                intent.putExtra("device_identifier", deviceIdentifier);
                intent.putExtra("intent_binding_mode", bindingMode);
                startActivity(intent);
            }
            break;
        }
    }

    /**
     * Fills the instruction views for the type number that DeviceUtil.getTypeFromIdentifier
     * returns. Step 3 is hidden first and only case 5 shows it again, so every other type shows
     * two steps. A type outside 1–10 matches no case and leaves the layout's own image and texts,
     * with step 3 hidden.
     */
    private void switchDevice() {
        txtStep3.setVisibility(View.GONE);

        switch (DeviceUtil.getTypeFromIdentifier(deviceIdentifier)) {

        case 1:
            imgDevice.setImageResource(R.drawable.air_conditioner_bg);
            txtStep1.setText(R.string.air_conditioner_step_1);
            txtStep2.setText(R.string.air_conditioner_step_2);
            txtNote.setText(R.string.air_conditioner_note);
            break;
        case 2:
            imgDevice.setImageResource(R.drawable.air_box_bg);
            txtStep1.setText(R.string.air_box_step_1);
            txtStep2.setText(R.string.air_box_step_2);
            txtNote.setText(R.string.air_box_note);
            break;
        case 3:
            imgDevice.setImageResource(R.drawable.air_magic_bg);
            txtStep1.setText(R.string.air_magic_step_1);
            txtStep2.setText(R.string.air_magic_step_2);
            txtNote.setText(R.string.air_magic_note);
            break;
        case 4:
            imgDevice.setImageResource(R.drawable.air_purifier_bg);
            txtStep1.setText(R.string.air_purifier_step_1);
            txtStep2.setText(R.string.air_purifier_step_2);
            txtNote.setText(R.string.air_purifier_note);
            break;
        case 5:
            imgDevice.setImageResource(R.drawable.refrigerator_bg);
            txtStep1.setText(R.string.refrigerator_step_1);
            txtStep2.setText(R.string.refrigerator_step_2);
            txtStep3.setText(R.string.refrigerator_step_3);
            txtStep3.setVisibility(View.VISIBLE);
            txtNote.setText(R.string.refrigerator_note);
            break;
        case 6:
            imgDevice.setImageResource(R.drawable.pulsator_washing_machine_bg);
            txtStep1.setText(R.string.pulsator_washing_machine_step_1);
            txtStep2.setText(R.string.pulsator_washing_machine_step_2);
            txtNote.setText(R.string.pulsator_washing_machine_note);
            break;
        case 7:
            imgDevice.setImageResource(R.drawable.drum_washing_machine_bg);
            txtStep1.setText(R.string.drum_washing_machine_step_1);
            txtStep2.setText(R.string.drum_washing_machine_step_2);
            txtNote.setText(R.string.drum_washing_machine_note);
            break;
        case 8:
            imgDevice.setImageResource(R.drawable.water_heater_bg);
            txtStep1.setText(R.string.water_heater_step_1);
            txtStep2.setText(R.string.water_heater_step_2);
            txtNote.setText(R.string.water_heater_note);
            break;
        case 9:
            imgDevice.setImageResource(R.drawable.disinfection_bg);
            txtStep1.setText(R.string.disinfectioncabint_step_1);
            txtStep2.setText(R.string.disinfectioncabint_step_2);
            txtNote.setText(R.string.disinfectioncabint_heater_note);
            break;
        case 10:
            imgDevice.setImageResource(R.drawable.rangehood_bg);
            txtStep1.setText(R.string.rangehood_step_1);
            txtStep2.setText(R.string.rangehood_step_2);
            txtNote.setText(R.string.rangehood_heater_note);
            break;
        }

    }

    /**
     * 显示提示框
     */
    private void showErrorAlertDialog() {
        // The left button closes this whole activity, not just the dialog. The right button opens
        // the system Wi-Fi settings, and after returning the user must tap next again to repeat
        // the check.
        mErrorAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.right_btn:
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivity(intent);
                    break;
                }
            }
        });
        // The labels are set after show(), with "abandon" on the left button and "open" on the
        // right, matching the finish and settings actions above.
        mErrorAlertDialog.show();
        mErrorAlertDialog.getTitle().setText(R.string.alert_title);
        mErrorAlertDialog.getMsg().setText(R.string.alert_wifi_warn);
        mErrorAlertDialog.getLeftButton().setText(R.string.abandon);
        mErrorAlertDialog.getRightButton().setText(R.string.open);
    }
}
