/*
 * Shows only a two-button dialog whose title and message come from the title and text extras,
 * offering to open device control detail for the mac extra. The left button closes this activity.
 * The right button starts DeviceControlDetailActivity with the same mac and then closes this one.
 * Cancelling the dialog also dismisses it and finishes the activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

public class SkipDeviceControlDetailActivity extends Activity{
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        mContext = this;
        final String mac = getIntent().getStringExtra("mac");
        final String title = getIntent().getStringExtra("title");
        final String text  = getIntent().getStringExtra("text");

        int buttonCount = 2;
        MAlertDialog dialog = new MAlertDialog(this,buttonCount,new MAlertDialog.DialogClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        finish();
                        break;
                    case R.id.right_btn:
                        Intent intent = new Intent(mContext,DeviceControlDetailActivity.class);
                        intent.putExtra("mac",mac);
                        startActivity(intent);
                        finish();
                        break;
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) dialog.dismiss();
                finish();
            }
        });
        // The title, message and button labels are set after show(), the same order
        // SettingActivity uses with this dialog.
        dialog.show();
        dialog.getTitle().setText(title);
        dialog.getMsg().setText(text);
        dialog.getLeftButton().setText(R.string.ignore);
        dialog.getRightButton().setText(R.string.look);

    }
}
