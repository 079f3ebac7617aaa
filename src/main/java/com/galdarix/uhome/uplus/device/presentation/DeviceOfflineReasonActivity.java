/*
 * Screen for an offline device, with a back button and a setting button that jumps to the binding
 * flow. onCreate reads the device's mac and type id from the launching Intent. The setting button
 * looks up the device's info by that mac, forwards it to the binding screen and closes this one.
 */
package com.galdarix.uhome.uplus.device.presentation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.user.UserInjection;

public class DeviceOfflineReasonActivity extends Activity implements View.OnClickListener{

    private String mac;
    private String deviceTypeId;
    private boolean isExistInDeviceList;
    private int mode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_offline_reason_activity);

        findViewById(R.id.iv_title_back).setOnClickListener(this);
        findViewById(R.id.btn_setting).setOnClickListener(this);

        // The login check waits for the use case's single result, and a logged-in user never sees
        // the setting button.
        if(UserInjection.provideIsLogin().executeUseCase().blockingSingle()){
            findViewById(R.id.btn_setting).setVisibility(View.GONE);
        }

        mac=getIntent().getStringExtra("mac");
        deviceTypeId=getIntent().getStringExtra("device_identifier");
        isExistInDeviceList=getIntent().getBooleanExtra("from_exist_devicelist",false);
        // The binding mode falls back to 1 when the extra is absent.
        mode=getIntent().getIntExtra("intent_binding_mode", 1);

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.iv_title_back){
            finish();
        }else if(id==R.id.btn_setting){
            turnToBindActivity();
        }
    }

    private void turnToBindActivity() {
        Intent intent = new Intent();
        // Waits for the first DeviceInfo emitted for this mac; the product model, display name and
        // position are copied from it.
        DeviceInfo deviceInfo = DeviceInjection.provideGetRelevantDeviceInfo()
            .executeUseCase(mac).blockingFirst();

        intent.putExtra("type_id", deviceTypeId);
        intent.putExtra("model", deviceInfo.getProduct().getModel());
        intent.putExtra("barcode", "");
        intent.putExtra("deviceId", mac);
        intent.putExtra("deviceName", deviceInfo.getBasic().getDisplayName());
        intent.putExtra("position", deviceInfo.getBasic().getPosition());
        intent.putExtra("forceBinding", true);
        intent.putExtra("isBinded", true);
        // This implicit Intent is resolved by its action and limited to the named package;
        // forceBinding and isBinded are both sent as true, and barcode as an empty string.
        intent.setAction("com.galdarix.uhome.uplus.binding.presentation.steps.BindingStepSelectActvity");
        intent.setPackage("com.galdarix.uhome.uplus");
        startActivity(intent);
        finish();
    }
}
