package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

/**
 * Shown when a scan finds no device; retry restarts the search, while the back arrow, the abandon
 * button and the back key all open one confirmation dialog whose yes button returns to the product
 * screen.
 */
public class BtDeviceSearchErrorActivity extends Activity implements View.OnClickListener{
    private Context mContext;
    private ImageView imgBack;
    private Button btnAbandon;
    private Button btnRetry;
    private MAlertDialog mAlertDialog = null;

    private UplusApplication app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(BtDeviceSearchErrorActivity.this);

        setContentView(R.layout.bt_search_error_activity);
        imgBack=(ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);
        btnAbandon=(Button) findViewById(R.id.btn_abandon);
        btnAbandon.setOnClickListener(this);
        btnRetry=(Button) findViewById(R.id.btn_retry);
        btnRetry.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing against the stored view references rather than by
        // view id.
        if(v.equals(imgBack)){
            showAlertDialog();
        }else if(v.equals(btnAbandon)){
            showAlertDialog();
        }else if(v.equals(btnRetry)){
            goSearhcActivity();
        }
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(BtDeviceSearchErrorActivity.this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen without the confirmation.
        showAlertDialog();
    }
    
    private void goSearhcActivity(){
        Intent intent = new Intent(this, BtDeviceSearchActivity.class);
        // No third id extra is added, so BtDeviceSearchActivity falls back to the id it stored in
        // preferences; CLEAR_TOP removes any screens above an existing search screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    
    private void returnBegin(){
        Intent intent = new Intent(this, BtDeviceProductActivity.class);
        // CLEAR_TOP removes the screens above the product screen if it is still in the task, and
        // finish also closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
    private void showAlertDialog(){
        // Each call builds a new dialog; the two buttons are told apart by their view ids,
        // left_btn closing only and right_btn also returning to the product screen.
        mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener(){

            @Override
            public void onClick(View view) {
            	switch (view.getId()) {
				
                case R.id.left_btn:
                	mAlertDialog.dismiss();
					break;
                case R.id.right_btn:
                	mAlertDialog.dismiss();
                	returnBegin();
					break;
				}
			}
        });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.if_abandon_binding);
        mAlertDialog.getLeftButton().setText(R.string.no);
        mAlertDialog.getRightButton().setText(R.string.yes);        
    }
}
