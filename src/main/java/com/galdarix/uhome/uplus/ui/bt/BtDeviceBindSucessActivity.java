/*
 * Shows the final screen after a Bluetooth device bind succeeds, choosing a subscription message
 * from the device's third-party id and the subscription result passed in the launching intent.
 * onCreate reads both extras and then calls showSubscribeResult, so the extras must be read before
 * that call. The back icon, the Go button and the system back key all lead to goDeviceList, which
 * returns to the device list instead of simply finishing.
 */
package com.galdarix.uhome.uplus.ui.bt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.ui.DeviceListActivity;

public class BtDeviceBindSucessActivity extends Activity implements View.OnClickListener {
    private Context mContext;
    private UplusApplication app;
    private ImageView imgBack;
    private Button mBtnGo;

    private String mThirdId;
    private int mSubscribeResult;

    private TextView mSubscribeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);

        setContentView(R.layout.bt_devcie_bind_sucess);

        imgBack = (ImageView) findViewById(R.id.nav_icon_back);
        imgBack.setOnClickListener(this);

        mBtnGo = (Button) findViewById(R.id.btn_go_deivce);
        mBtnGo.setOnClickListener(this);

        mSubscribeText = (TextView) findViewById(R.id.subscribe_result);

        mThirdId = getIntent().getStringExtra("bind_device_third_id");
        // A missing extra defaults to FLAG_SUBSCRIBE_SUCESS (32), so the success text is shown
        // unless the sender passes FLAG_SUBSCRIBE_FAIL (16).
        mSubscribeResult = getIntent().getIntExtra("subscribe_result", BtDeviceListActivity.FLAG_SUBSCRIBE_SUCESS);

        showSubscribeResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(imgBack)) {
            onBackPressed();

        } else if (v.equals(mBtnGo)) {
            goDeviceList();
        }
    }

    @Override
    public void onBackPressed() {
        goDeviceList();
    }

    /**
     * Ids are compared ignoring case; the first two ids share one pair of texts and the third id
     * has its own pair. Any other id, or a result other than 32 or 16, leaves the layout's default
     * text in place.
     */
    private void showSubscribeResult() {
        if (mThirdId.equalsIgnoreCase("0003-WNKLU9IX8B")
                || (mThirdId.equalsIgnoreCase("0001-BDQ8B9OAGA"))) {
            if (mSubscribeResult == BtDeviceListActivity.FLAG_SUBSCRIBE_SUCESS) {
                mSubscribeText.setText(R.string.bt_subscribe_bloodpressure);

            } else if (mSubscribeResult == BtDeviceListActivity.FLAG_SUBSCRIBE_FAIL) {
                mSubscribeText.setText(R.string.bt_subscribe_bloodpressure_fail);
            }
        } else if (mThirdId.equalsIgnoreCase("0002-EHO4TPPAJ3")) {
            if (mSubscribeResult == BtDeviceListActivity.FLAG_SUBSCRIBE_SUCESS) {
                mSubscribeText.setText(R.string.bt_subscribe_bodyfatMeter);

            } else if (mSubscribeResult == BtDeviceListActivity.FLAG_SUBSCRIBE_FAIL) {
                mSubscribeText.setText(R.string.bt_subscribe_bodyfatMeter_fail);
            }
        }
    }

    private void goDeviceList() {
        Intent it = new Intent(this, DeviceListActivity.class);
        // CLEAR_TOP closes the activities above an existing DeviceListActivity in the task, which
        // removes this screen without an explicit finish().
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
    }
}
