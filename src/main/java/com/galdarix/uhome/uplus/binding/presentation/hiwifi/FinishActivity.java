/*
 * Shows the outcome screen of a binding attempt. It reads a success flag, name and position from
 * the launching intent and reads the binding and product data from the shared DeviceBindDataCache,
 * then sets the icon, texts and visible controls for success or failure. After a success the user
 * can open the device detail page, edit the name and position in DeviceBindEditActivity (the
 * result updates the labels), close the bind flow through UpActivityManager, or start scanning
 * again.
 */
package com.galdarix.uhome.uplus.binding.presentation.hiwifi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.DeviceDetailLauncher;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.UpActivityManager;
import com.galdarix.uhome.uplus.binding.data.DeviceBindDataCache;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo;
import com.galdarix.uhome.uplus.binding.presentation.DeviceBindEditActivity;

public class FinishActivity extends Activity {

    private boolean isSuccessful;
    private String position;
    private String name;
    private ImageView ivIcon;
    private TextView tvGx;
    private TextView tvState;
    private Button btnLook;
    private View vName;
    private View vSetting;
    private View vPosition;
    private Button btnOk;
    private Button btnAgain;
    private TextView tvName;
    private TextView tvPosition;
    private BindingInfo bindingInfo;
    private ProductInfo productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hiwifi_bind);

        // The default of false means an intent without this extra shows the failure layout.
        isSuccessful = getIntent().getBooleanExtra("isSuccessful", false);
        name = getIntent().getStringExtra("name");
        position = getIntent().getStringExtra("position");

        // These are read once here, but the detail button dereferences both when clicked, so
        // earlier binding steps must have filled the cache.
        bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        productInfo = DeviceBindDataCache.getInstance().getProductInfo();

        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        ivIcon = findViewById(R.id.iv_hiwifi_bind_icon);
        tvGx = findViewById(R.id.tv_hiwifi_bind_gx);
        tvState = findViewById(R.id.tv_fiwifi_bind_device);
        btnLook = findViewById(R.id.btn_hiwifi_bind_look);
        // Opens the device detail page with the bound device id, the cached type id and the manual
        // URL, then closes the activities UpActivityManager tracks for this bind flow.
        btnLook.setOnClickListener(v -> {
            String deviceId = bindingInfo.getDeviceId();
            String typeId = productInfo.getTypeId();
            String manuUrl = productInfo.getManualUrl();
            DeviceDetailLauncher.launch(deviceId,productInfo.getTypeId(),true,manuUrl);
            UpActivityManager.getInstance().finishHiwifiBindActivitys();
        });
        vSetting = findViewById(R.id.lin_hiwifi_bind_setting);
        vName = findViewById(R.id.lin_hiwifi_bind_name);
        // The name row and the position row open the same editor, which edits both values
        // together.
        vName.setOnClickListener(v -> jumpEditNameAndPosition());
        tvName = findViewById(R.id.tv_hiwifi_bind_name);
        vPosition = findViewById(R.id.lin_hiwifi_bind_position);
        vPosition.setOnClickListener(v -> jumpEditNameAndPosition());
        tvPosition = findViewById(R.id.tv_hiwifi_bind_position);
        btnOk = findViewById(R.id.btn_hiwifi_bind_ok);
        btnOk.setOnClickListener(v ->
                UpActivityManager.getInstance().finishHiwifiBindActivitys());
        btnAgain = findViewById(R.id.btn_hiwifi_bind_again);
        // ScannerActivity is started on top of this screen; this activity is not finished.
        btnAgain.setOnClickListener(v -> startActivity(new Intent(FinishActivity.this, ScannerActivity.class)));

        // On failure the detail button and settings block are GONE, so they take no layout space,
        // and the name and position labels are never filled from the extras.
        if (isSuccessful) {
            ivIcon.setImageResource(R.drawable.ic_hiwifi_bind_succeed);
            tvGx.setText("恭喜您");
            tvState.setText("您的设备绑定成功");
            btnLook.setVisibility(View.VISIBLE);
            vSetting.setVisibility(View.VISIBLE);

            // If an extra is absent the value is null, and TextView shows null as empty text.
            tvName.setText(name);
            tvPosition.setText(position);
        } else {
            ivIcon.setImageResource(R.drawable.ic_hiwifi_bind_failed);
            tvGx.setText("很抱歉");
            tvState.setText("您的设备绑定失败");
            btnLook.setVisibility(View.GONE);
            vSetting.setVisibility(View.GONE);
        }
    }


    private void jumpEditNameAndPosition() {
        Intent intent = new Intent(FinishActivity.this, DeviceBindEditActivity.class);
        // The current label text is sent rather than the original extras, so a second edit starts
        // from the first edit's result; position goes out under "location" but comes back as
        // "position".
        intent.putExtra("name", tvName.getText().toString());
        intent.putExtra("location", tvPosition.getText().toString());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result intent updates the labels; both are overwritten together, so a
        // reply missing one key clears that label.
        if (null != data) {
            tvName.setText(data.getStringExtra("displayName"));
            tvPosition.setText(data.getStringExtra("position"));
        }
    }
}
