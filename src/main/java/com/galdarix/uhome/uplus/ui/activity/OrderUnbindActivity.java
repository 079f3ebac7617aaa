/*
 * Presents an unbind notice in a single-button dialog layout. The "message" extra is split at its
 * "***" marker, and the "name" extra is inserted there in blue through Html.fromHtml. The OK
 * button refreshes the current user's device list and leaves without a transition animation. The
 * back key is not passed on, so OK is the way out.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

public class OrderUnbindActivity extends Activity {
    private static final String TAG = "OrderUnbindActivity";

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mContext = this;

        this.setContentView(R.layout.alertdialog_single_btn);
        TextView tvTitle = (TextView) this.findViewById(R.id.alert_dialog_title);
        TextView tvContent = (TextView) this.findViewById(R.id.alert_dialog_msg);
        Button btnOk = (Button) this.findViewById(R.id.right_btn);
        btnOk.setText(R.string.dev_ok);

        String msg = this.getIntent().getStringExtra("message");
        // The message must be non-null and contain "***". For example, "Device *** removed" with
        // name "Fan" becomes "Device ", then "Fan" in blue, then " removed". Without the marker,
        // indexOf returns -1 and substring throws.
        String msg_left = msg.substring(0, msg.indexOf("***"));
        String msg_right = msg.substring(msg.indexOf("***") + 3, msg.length());
        String name = this.getIntent().getStringExtra("name");
        final CharSequence content = Html.fromHtml(msg_left + "<font color='blue'>" + name + "</font>" + msg_right);

        tvTitle.setText(R.string.sbthcg);
        tvContent.setText(content);

        btnOk.setText(R.string.dev_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.getInstance(OrderUnbindActivity.this.mContext).getCurrentUser().getDeviceManager().refreshDeviceList(OrderUnbindActivity.this.mContext, false, null);
                OrderUnbindActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        this.overridePendingTransition(0, 0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false bypasses Activity's default back-key handling, which is what would
        // otherwise lead to onBackPressed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
