/*
 * Settings screen for the toothbrush with a back arrow, an expandable info panel and a row that
 * opens a web page. Tapping the brush_info icon toggles the tooth_info panel and swaps the arrow
 * icon, and tapping use_info opens a fixed page through WebViewLauncher.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

/**
 * 刷牙聪明设置
 */
public class ToothSettingActivity extends Activity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    /**
     * Panel shown and hidden by the brush_info icon; it has no click listener of its own.
     */
    private LinearLayout mToothInfo;
    private ImageView mBrushInfo;
    private ImageView mUseInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_setting);
        initView();
    }

    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.common_setting);

        mToothInfo = findViewById(R.id.tooth_info);
        mBrushInfo = findViewById(R.id.brush_info);
        mUseInfo = findViewById(R.id.use_info);

        mIvBack.setOnClickListener(this);
        mBrushInfo.setOnClickListener(this);
        mUseInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.iv_back) {
            finish();
        } else if (resId == R.id.brush_info) {
            showToothInfo();
        } else if (resId == R.id.use_info) {
            showToothUseInfo();
        }
    }

    /**
     * Opens the fixed page in the app's web view, with both WebParam flags set to false.
     */
    private void showToothUseInfo() {
        String pageUrl = "http://203.0.113.10/feed1/1.html";
        WebParam param = new WebParam(false, false);
        WebViewLauncher.getInstance().launchWebView(this, pageUrl, param);
    }

    /**
     * Expands the panel with the down arrow when it is GONE. From either VISIBLE or INVISIBLE it
     * collapses to GONE and shows the right arrow.
     */
    private void showToothInfo() {
        int status = mToothInfo.getVisibility();
        if (status == View.GONE) {
            mBrushInfo.setImageResource(R.drawable.user_set_down);
            mToothInfo.setVisibility(View.VISIBLE);
        } else {
            mBrushInfo.setImageResource(R.drawable.user_set_right);
            mToothInfo.setVisibility(View.GONE);
        }

    }
}
