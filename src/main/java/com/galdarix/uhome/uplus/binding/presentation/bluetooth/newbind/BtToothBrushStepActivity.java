/*
 * Shows a searching wave animation and a button that moves on to the name-and-bind step. The click
 * reuses this activity's own intent, retargeted to BtBindStepActivity, so its extras carry over,
 * and then finishes this screen. The wave is configured and started in both onCreate and onResume,
 * and stopped in onStop, so it runs only while the screen is in use.
 */
package com.galdarix.uhome.uplus.binding.presentation.bluetooth.newbind;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;

import com.galdarix.uhome.uplus.binding.R;
import com.galdarix.uhome.uplus.binding.presentation.WaveView;

public class BtToothBrushStepActivity extends Activity implements View.OnClickListener{
    private Button mBtnBindDeivce;
    private WaveView mSearchImage;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_tooth_brush_step);
        initView();
    }

    private void initView() {
        mBtnBindDeivce = (Button) findViewById(R.id.btn_bind_deivce);
        mSearchImage = (WaveView) findViewById(R.id.search);
        mBtnBindDeivce.setOnClickListener(this);
        initSearchAnimation();
    }

    private void initSearchAnimation() {
        // Every wave setting is applied again before start(), so each call from onResume starts
        // the wave with the same duration, style, radius, colour and interpolator.
        mSearchImage.setDuration(6000);
        mSearchImage.setStyle(Paint.Style.FILL);
        mSearchImage.setInitialRadius((float)30);
        mSearchImage.setColor(Color.parseColor("#93C8FF"));
        mSearchImage.setInterpolator(new AccelerateInterpolator());
        mSearchImage.start();
    }

    @Override public void onClick(View v) {
        final int viewId =v.getId();

        if (viewId == R.id.btn_bind_deivce) {
            // Reusing getIntent keeps its extras, including the device_config_icon value that
            // BtBindStepActivity reads in parseIntent.
            Intent intent = getIntent();
            intent.setClass(this, BtBindStepActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override protected void onResume() {
        super.onResume();
        initSearchAnimation();
    }

    @Override protected void onPause() {
        super.onPause();
    }

    @Override protected void onStop() {
        super.onStop();
        // Stops the wave once the screen is no longer visible; onResume configures and starts it
        // again.
        mSearchImage.stop();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
    }
}
