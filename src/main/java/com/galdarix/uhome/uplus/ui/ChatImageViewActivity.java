/*
 * Full-screen image viewer. It loads the URL from the "image_url" extra with Universal Image
 * Loader, loads nothing if the URL is missing or empty, and closes when the image is tapped.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ChatImageViewActivity extends Activity {
    private static final String TAG = "ChatImageViewActivity";
    private String mImgUrl;
    private ImageView mImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_view_activity);
        mImgUrl = getIntent().getStringExtra("image_url");
        mImg = (ImageView) findViewById(R.id.img_view);
        Log.i(TAG, "onCreate mImgUrl = " + mImgUrl);
        // With no URL the image view keeps whatever its layout gives it, and a tap still closes
        // the screen.
        if (!TextUtils.isEmpty(mImgUrl)) {
            ImageLoader.getInstance().displayImage(mImgUrl, mImg,
                            ImageUtils.getImageOptions(true, true));
        }
        mImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.i(TAG, "getDecorView onclick finish");
                finish();
            }
        });
    }

}
