/*
 * Shows whether the current Wi-Fi network suits binding and routes the user onward. A receiver
 * registered in onCreate and unregistered in onDestroy relabels the button and tip on each network
 * state change, depending on whether the connection is 5 GHz. The button's label then doubles as
 * the page state: when it shows the continue label, a click opens the page chosen by pageOrigin
 * and closes this one; otherwise it opens the system Wi-Fi settings.
 */
package com.galdarix.uhome.uplus.binding.presentation.steps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.countdown.ConfigDeviceCountdownActivity;
import com.galdarix.uhome.uplus.binding.util.WifiUtil;

/**
 * 描述：  wifi 配置状态界面<br/>
 */

public class CheckWifiSupportActivity extends Activity implements View.OnClickListener {

    private ProductInfo productInfo;
    private BindingInfo bindingInfo;
    /**
     * 0 means continue to the configuration countdown and 1 means return to the binding steps
     * page; a missing extra counts as 1.
     */
    private int pageOrigin;

    /**
     * Passed back unchanged to the binding steps page so that page keeps its own scan handling.
     */
    private boolean isFromDeviceModel;

    private TextView tvWifiStatuTips;
    private Button btnWifiStatus;
    private ImageView ivBack;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_wifi_support_activity);

        Intent intent = getIntent();
        //若是跳转连接wifi界面，则需要带上产品和绑定信息
        productInfo = (ProductInfo) intent.getSerializableExtra("productInfo");
        bindingInfo = (BindingInfo) intent.getSerializableExtra("bindingInfo");
        isFromDeviceModel = intent.getBooleanExtra("isFromDeviceModel", false);

        pageOrigin = intent.getIntExtra("pageOrigin", 1);

        btnWifiStatus = (Button) findViewById(R.id.btn_wifi_status);
        ivBack = (ImageView) findViewById(R.id.icon_back);
        tvWifiStatuTips = (TextView) findViewById(R.id.wifi_status_tips);

        btnWifiStatus.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        registerNetworkReceiver();
    }

    private void registerNetworkReceiver() {

        IntentFilter networkIntentFilter = new IntentFilter();
        networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered for as long as this page exists; onDestroy unregisters it.
        registerReceiver(networkReceiver, networkIntentFilter);
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action){

                case WifiManager.NETWORK_STATE_CHANGED_ACTION:

                    // On 5 GHz the button asks the user to change Wi-Fi; on any other band it
                    // offers to continue binding.
                    if (WifiUtil.is5GHz(context)) {
                        btnWifiStatus.setText(getString(R.string.set_wifi));
                        tvWifiStatuTips.setText(getString(R.string.wifi_connect_home));
                    } else {
                        btnWifiStatus.setText(getString(R.string.wifi_continue));
                        tvWifiStatuTips.setText(getString(R.string.wifi_continue_bind));
                    }

                    Log.logger().info("NETWORK_STATE_CHANGED_ACTION");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.icon_back) {
            finish();
        } else if (id == R.id.btn_wifi_status) {

            //检测用户是否是准备继续绑定设备
            if (btnWifiStatus.getText().toString().equals(getString(R.string.wifi_continue))) {

                if (pageOrigin == 0) {
                    // 继续进入配置倒计时界面
                    Intent intent = new Intent(this, ConfigDeviceCountdownActivity.class).putExtras(getIntent());
                    startActivity(intent);
                } else if (pageOrigin == 1) {
                    // 返回绑定步骤界面
                    Intent intent = new Intent(this, BindingStepsActivity.class);
                    intent.putExtra("productInfo", productInfo);
                    intent.putExtra("bindingInfo", bindingInfo);
                    intent.putExtra("isFromDeviceModel", isFromDeviceModel);
                    startActivity(intent);
                }

                // Closes this page for either origin, and also for any other pageOrigin value,
                // which opens nothing.
                finish();
            } else {
                // Any other label sends the user to the system Wi-Fi settings; the receiver
                // relabels the button when the network changes.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onCreate through registerNetworkReceiver.
        unregisterReceiver(networkReceiver);
    }
}
