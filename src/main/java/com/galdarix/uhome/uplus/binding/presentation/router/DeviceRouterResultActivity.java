/*
 * Shows the outcome of a bind round. It reads the device list and the success and fail counts that
 * DeviceRouterPresenter puts in the launching intent, lists the devices through
 * DeviceRouterResultAdapter, and shows both counts in one colored line; either button closes the
 * page.
 */
package com.galdarix.uhome.uplus.binding.presentation.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.domain.model.BindingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备巴别塔绑定结果页面
 */

public class DeviceRouterResultActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "DeviceRouterResultActivity";

    private ImageView imageClose;
    private TextView txtResultValue;
    private ListView txtResultList;
    private Button btnResultYes;

    private int successSize;
    private int failSize;

    protected List<BindingInfo> bindAllList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_router_result);
        // initData must run before initView, because the adapter is built from bindAllList.
        initData();
        initView();
    }

    private void initData() {
        Intent intent = getIntent();
        // Requires the intent to carry extras; the keys match those set by DeviceRouterPresenter.
        bindAllList = (List<BindingInfo>) intent.getExtras().getSerializable("device_all");
        successSize = intent.getExtras().getInt("successSize");
        failSize = intent.getExtras().getInt("failSize");

    }

    private void initView() {
        imageClose = (ImageView) findViewById(R.id.dev_close);
        txtResultValue = (TextView) findViewById(R.id.router_result_value);
        txtResultList = (ListView) findViewById(R.id.router_result_list);
        btnResultYes = (Button) findViewById(R.id.router_result_yes);


        DeviceRouterResultAdapter adapter = new DeviceRouterResultAdapter(this, bindAllList);
        txtResultList.setAdapter(adapter);
        initTextViewContent();

        imageClose.setOnClickListener(this);
        btnResultYes.setOnClickListener(this);
    }

    private void initTextViewContent() {

        // Each count is wrapped in a font tag and inserted into its string resource, e.g. 2
        // successes become <font color='#2283e2'> 2</font>; the two strings are joined and parsed
        // once by Html.fromHtml.
        String successTitle = String.format(getString(R.string.device_router_bind_success),
                        "<font color='#2283e2'> " + String.valueOf(successSize) + "</font>");

        String failedTitle = String.format(getString(R.string.device_router_bind_failed),
                        "<font color='#f44336'>" + String.valueOf(failSize) + "</font>");

        Spanned textContent = Html.fromHtml(successTitle + failedTitle);
        txtResultValue.setText(textContent);
    }

    @Override
    public void onClick(View view) {
        // The close icon and the confirm button both just finish the activity.
        if (view.getId() == R.id.dev_close) {
            finish();
        } else if (view.getId() == R.id.router_result_yes) {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
