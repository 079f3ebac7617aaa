/*
 * Lays out the page in code, a status line above an update button in a padded vertical column
 * under the title bar. A click sends the start-update request for the mac from the intent through
 * ConnectService. The callback closes the progress dialog and rewrites the status text, and the
 * button stays disabled only when the camera accepted the update.
 */
package com.galdarix.uhome.hcamera.ota;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

import java.io.IOException;

/**
 * Firmware update of the camera whose mac the settings pages pass ("mac"): one button asks the
 * cloud to start the update, and the page shows whether the camera accepted it.
 */
public class CameraUpdate1Activity extends TitleBarActivity {

    private TextView stateText;
    private Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and captured by the click listener; if the extra is missing, the null mac is
        // passed on unchanged.
        final String mac = getIntent().getStringExtra("mac");
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dip2px(this, 24);
        content.setPadding(padding, padding, padding, padding);
        stateText = new TextView(this);
        stateText.setText("检测到新固件，升级过程中请勿断电");
        updateButton = new Button(this);
        updateButton.setText("立即升级");
        content.addView(stateText);
        content.addView(updateButton);
        setContentView(content);
        setTitleBarCenter("固件升级");
        updateButton.setOnClickListener(v -> startUpdate(mac));
    }

    private void startUpdate(String mac) {
        // Disabling the button first stops a second tap from sending another start-update while
        // this request is pending.
        updateButton.setEnabled(false);
        showProgressDialog(false);
        ConnectService.getInstance().cameraStartUpdate(mac, new BaseCallBack<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                cancelProgressDialog();
                // A null result and an unsuccessful one both count as a refusal. The server's
                // retInfo is shown when present, otherwise a generic retry message.
                if (result != null && result.isSuccess()) {
                    stateText.setText("摄像机正在升级，完成后将自动重启");
                } else {
                    updateButton.setEnabled(true);
                    stateText.setText(result == null || result.getRetInfo() == null ? "升级失败，请重试" : result.getRetInfo());
                }
            }

            @Override
            public void onFailure(int code, IOException e) {
                cancelProgressDialog();
                // The button is re-enabled on every path except acceptance, so the user can retry.
                updateButton.setEnabled(true);
                stateText.setText("网络异常，请重试");
            }
        });
    }
}
