/*
 * Shows a single-button alert layout whose message comes from the "message" extra, with the "name"
 * extra spliced in blue where the "***" marker stands. Pressing OK sets the reload flag on the
 * current user's device manager and leaves through onBackPressed with no transition animation. The
 * hardware back key bypasses the default Activity handling, so the OK button is the path out.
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

public class SkipOrderUnbindActivity extends Activity {
    private static final String TAG = "SkipOrderUnbindActivity";
    private Context mContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.alertdialog_single_btn);
        
        TextView tvTitle = (TextView) findViewById(R.id.alert_dialog_title);
        TextView tvContent = (TextView) findViewById(R.id.alert_dialog_msg);
        Button btnOk = (Button) findViewById(R.id.right_btn);
        btnOk.setText(R.string.dev_ok);
        
        String mMessage = getIntent().getStringExtra("message");
        // The message must contain "***", otherwise indexOf returns -1 and substring throws.
        // Example: "Device *** removed" with name "AC" becomes "Device ", a blue "AC", then "
        // removed".
        String front_msg = mMessage.substring(0, mMessage.indexOf("***"));
        String behind_msg = mMessage.substring(mMessage.indexOf("***") + 3, mMessage.length());
        String name = getIntent().getStringExtra("name");
        // 用HTML把名称以蓝色拼接到"***"处
        CharSequence show_msg = Html.fromHtml(front_msg + "<font color='blue'>" + name + "</font>" + behind_msg);
        
        tvTitle.setText(R.string.sbthcg);
        tvContent.setText(show_msg);
        btnOk.setText(R.string.dev_ok);
        
        btnOk.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                // The reload flag is set before leaving, so it is in place by the time the
                // previous screen resumes.
                UserManager.getInstance(mContext).getCurrentUser().getDeviceManager().setReload(true);
                onBackPressed();
            }
        });    
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing 0 for both animations removes the exit transition.
        overridePendingTransition(0, 0);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's own back-key handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
