/*
 * Shows scanned text passed in the launching intent under the key barcodr, and closes when the
 * back icon is tapped.
 */
package com.galdarix.uhome.uplus.binding.presentation.scan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.R;

public class CommonScanResultActivity extends Activity implements View.OnClickListener {

    private TextView tvContent;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_common_result);
        // Must follow setContentView and precede setText, since the views are looked up in the
        // inflated layout.
        initView();
        String barcode = getIntent().getStringExtra("barcodr");
        tvContent.setText(barcode);
        ivBack.setOnClickListener(this);
    }

    private void initView() {
        tvContent = (TextView) findViewById(R.id.tvContetn);
        ivBack = (ImageView) findViewById(R.id.common_scan_back_icon);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so the check just guards against other ids.
        if (v.getId() == R.id.common_scan_back_icon) {
            finish();
        }
    }
}
