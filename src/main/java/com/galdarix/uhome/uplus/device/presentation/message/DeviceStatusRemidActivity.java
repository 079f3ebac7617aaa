/*
 * Builds a single-button alert from the launching intent's extras. The title and content are read
 * under DeviceStatusRemidReciver's constants, and the button text under a literal key. The button
 * finishes the activity with no exit animation.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * Dialog for a device status reminder: its title, its content and one button (with the text the
 * reminder gives, OK otherwise) that closes it.
 */
public class DeviceStatusRemidActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_alertdialog_single_btn);
        String title = getIntent().getStringExtra(DeviceStatusRemidReciver.TITLE);
        TextView tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        tvTitle.setText(title);
        // A null or empty title hides the title view, so only the message shows.
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.alert_dialog_msg)).setText(getIntent().getStringExtra(DeviceStatusRemidReciver.CONTENT));
        Button button = (Button) findViewById(R.id.right_btn);
        // This extra is read under the literal key "btn_text" rather than a receiver constant, so
        // a sender must use exactly that key.
        String buttonText = getIntent().getStringExtra("btn_text");
        if (TextUtils.isEmpty(buttonText)) {
            button.setText(R.string.dev_ok);
        } else {
            button.setText(buttonText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // It runs after finish() with 0, 0, so the dialog closes without an exit
                // animation.
                overridePendingTransition(0, 0);
            }
        });
    }
}
