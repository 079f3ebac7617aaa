package com.galdarix.uhome.uplus.device.presentation.devicelist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;

/**
 * 第一次点击"设备"对应的引导页
 */
public class GuideForDeviceActivity extends Activity {
    public static final String KEY_GUIDE_FOR_DEVICE = "guide_for_device";
    public static final String KEY_GUIDE_FOR_DEVICE_DETAIL = "guide_for_device_detail";


    public static final String HAD_SHOW_GUIDE_PAGE = "dev_list_guide_page";
    private ImageView imgIKnow;
    private int type;
    private static final int TYPE_DEVICE = 1;
    public static final int TYPE_DEVICE_DETAIL = 2;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_for_device_activity);
        mContext = this;

        // Forces the window to fill the screen both ways, whatever size the theme or layout would
        // otherwise give it.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        // Without the extra, the device guide is shown.
        type = getIntent().getIntExtra("type", TYPE_DEVICE);

        View deviceGuide = findViewById(R.id.rel_device_guide);
        View deviceDetailGuide = findViewById(R.id.rel_device_detail_guide);
        // Any type other than TYPE_DEVICE shows the detail guide. A value of 2, or an unexpected
        // 5, both hide the device guide.
        if (type == TYPE_DEVICE) {
            deviceDetailGuide.setVisibility(View.GONE);
        } else {
            deviceGuide.setVisibility(View.GONE);
            deviceDetailGuide.setVisibility(View.VISIBLE);
        }

        imgIKnow = (ImageView) findViewById(R.id.img_i_know);
        imgIKnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpPreference.getInstance("MAIN").putBoolean(KEY_GUIDE_FOR_DEVICE, true);
                finish();
            }
        });
        ImageView imgIKnowDetail = (ImageView) findViewById(R.id.img_i_know_detail);
        imgIKnowDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpPreference.getInstance("MAIN").putBoolean(KEY_GUIDE_FOR_DEVICE_DETAIL, true);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back records the flag for whichever guide is showing, so leaving this way also counts as
        // having seen it.
        if (type == TYPE_DEVICE) {
            UpPreference.getInstance("MAIN").putBoolean(KEY_GUIDE_FOR_DEVICE, true);
            finish();
        } else {
            UpPreference.getInstance("MAIN").putBoolean(KEY_GUIDE_FOR_DEVICE_DETAIL, true);
            finish();
        }
    }
}
