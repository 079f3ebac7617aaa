/*
 * Shows the text of a scanned code, received in the "barcodr" intent extra, and closes when the
 * back icon is tapped.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class CommonScanResultActivity extends Activity implements View.OnClickListener {
    private TextView tvContent;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_common_result);
        initView();
        // The extra key is read exactly as spelled; if the extra is missing, the text view is left
        // empty.
        String barcodr=getIntent().getStringExtra("barcodr");
        tvContent.setText(barcodr);
        ivBack.setOnClickListener(this);
    }
    /**
     * Must run before the extra is displayed, because it binds tvContent and ivBack.
     */
    private void initView(){
        tvContent =(TextView)findViewById(R.id.tvContetn);
        ivBack =(ImageView) findViewById(R.id.common_scan_back_icon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_scan_back_icon:
                finish();
                break;

            default:
                break;
        }
    }
}
