/*
 * Full-screen guide page that the profile page opens on a first visit; tapping either the close
 * area or the guide image finishes it.
 */
package com.galdarix.uhome.uplus.community;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CommunityMyInfoGuideActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止录屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.com_guide_five);
        closeButton = (LinearLayout) findViewById(R.id.id_close_my_guide);
        guideImage = (ImageView) findViewById(R.id.id_guide_image_5);
        // Both listeners only call finish, so either tap returns to the page underneath.
        closeButton.setOnClickListener(this::onCloseClick);
        guideImage.setOnClickListener(this::onGuideImageClick);
    }
    LinearLayout closeButton;
    ImageView guideImage;
    void onGuideImageClick(View view) {
        finish();
    }
    void onCloseClick(View view) {
        finish();
    }
}
