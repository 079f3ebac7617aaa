/*
 * Entry screen for adding a device model. It reads the type id and device id extras and closes
 * with a toast if either is null or empty. Otherwise it wires a back button and two buttons that
 * forward both ids, under the same keys, to the scan-based or the manual model screen. A trace is
 * created only when no referring page id arrives, and the GrowingIO injector calls hook clicks,
 * new intents and menu selections for analytics.
 */
package com.galdarix.uhome.uplus.binding.presentation.modeladditional;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import com.growingio.android.sdk.autotrack.inject.ActivityInjector;
import com.growingio.android.sdk.autotrack.inject.UtilsInjector;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.util.Log;
import com.galdarix.uhome.uplus.binding.util.TraceTool;
import com.galdarix.uhome.uplus.ui.widget.MToast;

public class DeviceModelAdditionalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_model_additional);
        String typeId = getIntent().getStringExtra("type_id");
        String macId = getIntent().getStringExtra("device_id");
        // Nulls are logged as empty strings so the placeholders always receive a value.
        Log.logger().debug("BindingDevice.DeviceModelAdditionalActivity getExtra={},{}", typeId == null ? "" : typeId, macId == null ? "" : macId);
        // TextUtils.isEmpty treats both null and "" as missing; the return keeps initView from
        // running with absent ids.
        if (TextUtils.isEmpty(typeId) || TextUtils.isEmpty(macId)) {  //参数为空关闭
            new MToast(DeviceModelAdditionalActivity.this, getString(R.string.illegal_param));
            finish();
            return;
        }
        initView(typeId, macId);
        String refer = getIntent().getStringExtra("referpageid");
        // A trace is started here only when the caller passed no referpageid, so pages opened from
        // another traced page do not start a second one.
        if (TextUtils.isEmpty(refer)) {
            Log.logger().debug("BindingDevice TraceTool.create in DeviceModelAdditionalActivity");
            TraceTool.create(this);
        }
    }

    /**
     * The ids are captured by the click lambdas and re-sent under the same extra keys, so the
     * target screens' own empty-id checks pass.
     */
    private void initView(String typeId, String macId) {
        findViewById(R.id.nav_icon_back).setOnClickListener(view -> {
            ViewClickInjector.viewOnClick(null, view);
            finish();
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$initView$0$GIO0");
        });

        findViewById(R.id.btn_quick_mark).setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            Intent i = new Intent(DeviceModelAdditionalActivity.this, ScanModelAdditionalActivity.class);
            i.putExtra("device_id", macId);
            i.putExtra("type_id", typeId);
            startActivity(i);
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$initView$1$GIO1");
        });

        findViewById(R.id.btn_manual_selection).setOnClickListener(v -> {
            ViewClickInjector.viewOnClick(null, v);
            Intent i = new Intent(DeviceModelAdditionalActivity.this, ManualModelAdditionalActivity.class);
            i.putExtra("device_id", macId);
            i.putExtra("type_id", typeId);
            startActivity(i);
            UtilsInjector.log("[GenerateDynamicMethod]", "lambda$initView$2$GIO2");
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The analytics hook is called before super so the new intent is recorded even though the
        // screen does not handle it otherwise.
        ActivityInjector.onActivityNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ActivityInjector.menuItemOnOptionsItemSelected(this, item);
        return super.onOptionsItemSelected(item);
    }

}
