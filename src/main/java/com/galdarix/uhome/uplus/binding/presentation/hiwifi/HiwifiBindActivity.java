/*
 * Shows the outcome of a Hiwifi bind attempt, chosen by the boolean isSuccessful extra. On success
 * it shows the name and position extras, a button to open the device page, and rows that open an
 * editor. On failure it hides the button and rows. The device id and product data come from
 * DeviceBindDataCache, which HiwifiListPresenter.bind fills before configuration starts. Name and
 * position edits go out to DeviceBindEditActivity and come back through onActivityResult.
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

public class HiwifiBindActivity extends Activity {
    private ImageView ivIcon;
    private TextView tvGx;
    private TextView tvState;
    private Button btnLook;
    private View vSetting;
    private View vName;
    private TextView tvName;
    private View vPosition;
    private TextView tvPosition;
    private Button btnOk;
    private Button btnAgain;

    /**
     * Read once from the launching intent; it defaults to false, so a missing extra shows the
     * failure layout.
     */
    private boolean isSuccessful;
    private String name;
    private String position;
    /**
     * Taken from the shared cache at creation; the look button dereferences both when tapped, so a
     * null cached value would throw there.
     */
    private BindingInfo bindingInfo;
    private ProductInfo productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hiwifi_bind);
        isSuccessful = getIntent().getBooleanExtra("isSuccessful", false);
        name = getIntent().getStringExtra("name");
        position = getIntent().getStringExtra("position");
        bindingInfo = DeviceBindDataCache.getInstance().getBindingInfo();
        productInfo = DeviceBindDataCache.getInstance().getProductInfo();
        // Runs last because it fills the labels from the extras read above.
        initView();
    }

    private void initView() {
        ivIcon = (ImageView) findViewById(R.id.iv_hiwifi_bind_icon);
        tvGx = (TextView) findViewById(R.id.tv_hiwifi_bind_gx);
        tvState = (TextView) findViewById(R.id.tv_fiwifi_bind_device);
        btnLook = (Button) findViewById(R.id.btn_hiwifi_bind_look);
        // Opens the device detail page with the cached device id, type id and manual URL, then
        // closes the Hiwifi bind screens through UpActivityManager.
        btnLook.setOnClickListener(
            v -> {
                //跳到设备的主页面
                String deviceId = bindingInfo.getDeviceId();
                productInfo.getTypeId();
                String manualUrl = productInfo.getManualUrl();
                DeviceDetailLauncher.launch(deviceId, productInfo.getTypeId(), true, manualUrl);
                UpActivityManager.getInstance().finishHiwifiBindActivitys();
            }
        );
        vSetting = findViewById(R.id.lin_hiwifi_bind_setting);
        vName = findViewById(R.id.lin_hiwifi_bind_name);
        // The name row and the position row open the same editor, and it always receives both
        // current values.
        vName.setOnClickListener(v -> jumpEditNameAndPosition());
        tvName = (TextView) findViewById(R.id.tv_hiwifi_bind_name);
        vPosition = findViewById(R.id.lin_hiwifi_bind_position);
        vPosition.setOnClickListener(v -> jumpEditNameAndPosition());
        tvPosition = (TextView) findViewById(R.id.tv_hiwifi_bind_position);
        btnOk = (Button) findViewById(R.id.btn_hiwifi_bind_ok);
        btnOk.setOnClickListener(v -> UpActivityManager.getInstance().finishHiwifiBindActivitys()
        );
        btnAgain = (Button) findViewById(R.id.btn_hiwifi_bind_again);
        // Opens a new device list on top; this screen is not finished and stays in the back stack.
        btnAgain.setOnClickListener(v -> startActivity(new Intent(HiwifiBindActivity.this, HiwifiListActivity.class)));
        if (isSuccessful) {
            ivIcon.setImageResource(R.drawable.ic_hiwifi_bind_succeed);
            tvGx.setText("恭喜您");
            tvState.setText("您的设备绑定成功");
            btnLook.setVisibility(View.VISIBLE);
            vSetting.setVisibility(View.VISIBLE);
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

    /**
     * Sends the labels' current text rather than the original extras, so earlier edits carry into
     * the editor. The values go under the keys name and location, with request code 1000.
     */
    private void jumpEditNameAndPosition() {
        Intent intent = new Intent(HiwifiBindActivity.this, DeviceBindEditActivity.class);
        intent.putExtra("name", tvName.getText().toString());
        intent.putExtra("location", tvPosition.getText().toString());
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent overwrites both labels, whatever the request or result code. Values
        // are read from displayName and position, and a missing key gives null, which setText
        // shows as empty text.
        if (data != null) {
            String nickName = data.getStringExtra("displayName");
            String location = data.getStringExtra("position");
            tvName.setText(nickName);
            tvPosition.setText(location);
        }
    }
}
