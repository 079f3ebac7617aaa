/*
 * Screen that tracks a brush head's age against a 90-day lifetime. onCreate initialises SPUtils,
 * binds views, then shows the whole days elapsed since the timestamp stored under a preferences
 * key, both as a percentage of 90 and as days left. Confirming the change-head dialog stores the
 * current time under the same key and redraws both figures. The underlined text opens a web page.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.header;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.widget.SPUtils;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import java.text.DecimalFormat;

public class ToothHeaderActivity extends Activity implements View.OnClickListener {

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mHeaderUrl;
    private TextView mHaveDay;
    private TextView mUseDay;
    private Button mToothHeaderSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_header);
        // This runs before initHeaderTime reads through SPUtils.getInstance().
        SPUtils.init(this);
        initView();

        initHeaderTime();
    }


    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.tooth_header_setting);
        mHeaderUrl = findViewById(R.id.header_url);

        mHeaderUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUseDay = findViewById(R.id.use_day);
        mHaveDay = findViewById(R.id.have_day);
        mToothHeaderSure = findViewById(R.id.tooth_header_sure);

        mIvBack.setOnClickListener(this);
        mToothHeaderSure.setOnClickListener(this);
        mHeaderUrl.setOnClickListener(this);
    }

    private void initHeaderTime() {
        // With no stored value the default is now, so a fresh install shows 0% used and 90 days
        // left.
        long data = (long) SPUtils.getInstance().getData("bt_tooth_brush_header", System.currentTimeMillis());
        // Integer division floors to whole days: 36 hours elapsed counts as 1 day.
        int days = (int) ((System.currentTimeMillis() - data) / (1000 * 60 * 60 * 24));
        // The result is not clamped: after 100 days this shows -10 left and 111% used.
        int have = 90 - days;
        // The "0%" pattern multiplies by 100 and rounds to a whole percent, so 45 days gives 0.5,
        // shown as "50%".
        DecimalFormat df = new DecimalFormat("0%");
        String percents = df.format(days / 90.0);
        mUseDay.setText(percents);
        mHaveDay.setText(have + "");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tooth_header_sure) {
            showChangeBtHeadDialog();
        } else if (id == R.id.header_url) {
            String brushMallUrl = "https://brush-mall.example/";
            WebParam param = new WebParam(false);
            WebViewLauncher.getInstance().launchWebView(this, brushMallUrl, param);
        }
    }

    private void showChangeBtHeadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.brush_change_head_tip);
        // The negative button only closes the dialog.
        builder.setNegativeButton("取消", (dialogInterface, i) -> {
        });
        builder.setPositiveButton("确定", (dialogInterface, i) -> {
            // The new timestamp is saved only when the change is confirmed.
            SPUtils.getInstance().saveData("bt_tooth_brush_header",System.currentTimeMillis());
            initHeaderTime();
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
