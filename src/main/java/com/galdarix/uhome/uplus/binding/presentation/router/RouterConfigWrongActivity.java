/*
 * Shows a configuration failure page and reports the user's choice to the caller as RESULT_OK with
 * an action extra.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galdarix.uhome.uplus.binding.R;

/***
 *  配置失败Activity
 */

public class RouterConfigWrongActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_router_config_wrong);

        Button btnRetry = (Button) findViewById(R.id.router_config_wrong_retry);
        Button btnCancel = (Button) findViewById(R.id.router_config_wrong_cancel);

        // Cancel reports action 0 and retry reports 1; deliverResult then finishes the page.
        btnCancel.setOnClickListener(v -> deliverResult(0));
        btnRetry.setOnClickListener(v -> deliverResult(1));

    }

    private void deliverResult(int action){
        Intent intent = new Intent();
        intent.putExtra("action", action);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    // 屏蔽返回键
    @Override
    public void onBackPressed() {
        // The back key does nothing here, so the choice comes from the two buttons.
        return;
    }
}
