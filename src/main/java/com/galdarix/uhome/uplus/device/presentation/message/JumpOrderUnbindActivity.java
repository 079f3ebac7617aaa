/*
 * Dialog-style activity opened from the unbind notification. It shows a fixed title and the
 * message with the device name spliced into the "***" placeholder in blue. Its OK button marks the
 * relevant device list expired and then closes the activity without a transition animation.
 */
package com.galdarix.uhome.uplus.device.presentation.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.presentation.R;

public class JumpOrderUnbindActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_alertdialog_single_btn);
        TextView tvTitle = (TextView)findViewById(R.id.alert_dialog_title);
        tvTitle.setText(R.string.sbthcg);
        Intent intent = getIntent();
        String message = intent.getStringExtra("message");
        // Splits around the first "***" and skips its 3 characters; e.g. "Device *** was unbound"
        // gives "Device " and " was unbound".
        String msg1 = message.substring(0, message.indexOf("***"));
        String msg2 = message.substring(message.indexOf("***")+3, message.length());
        String name = intent.getStringExtra("name");
        CharSequence content = Html.fromHtml(msg1 + "<font color='blue'>" +name + "</font>" + msg2);
        TextView tvContent = (TextView)findViewById(R.id.alert_dialog_msg);
        tvContent.setText(content);
        Button ok = (Button) findViewById(R.id.right_btn);
        ok.setText(R.string.dev_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInjection.getInstance();
                // blockingSingle holds the UI thread until the use case emits its single result,
                // so the list is marked expired before the dialog closes.
                DeviceInjection.provideSetRelevantDeviceListExpired()
                        .executeUseCase().blockingSingle();
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for the back key without calling super, so Activity's default back
        // handling, which starts from this key-down, does not begin.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
