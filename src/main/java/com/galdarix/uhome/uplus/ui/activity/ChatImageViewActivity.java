/*
 * Full-screen viewer for a chat image. It loads the large image from the image_url extra straight
 * into the view and, at the same time, the thumbnail from image_thumb_url, which is shown only if
 * the large image has not finished yet. isImgLargeLoad, set when the large load completes, keeps a
 * thumbnail that arrives later from replacing it. Any touch closes the screen.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ChatImageViewActivity extends Activity {
    private static final String TAG ="ChatImageViewActivity";
	private ImageView mImg;
	private ProgressBar pbImg;
	private String mImgLargeUrl;
    private String mImgThumbUrl;
    /**
     * Set in the large image's completion callback and read in the thumbnail's, deciding which
     * bitmap the view ends up showing.
     */
    private boolean isImgLargeLoad=false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_view_activity);

		mImgLargeUrl = getIntent().getStringExtra("image_url");
        mImgThumbUrl = getIntent().getStringExtra("image_thumb_url");
		mImg = (ImageView) findViewById(R.id.iv_image);
		pbImg = (ProgressBar) findViewById(R.id.pb_image);
		Log.i(TAG, "onCreate mImgUrl = " + mImgLargeUrl);
		isImgLargeLoad = false;
		// An empty or missing URL skips this load and leaves the progress bar as it is.
		if (!TextUtils.isEmpty(mImgLargeUrl)) {
			ImageLoader.getInstance().displayImage(mImgLargeUrl, mImg, ImageUtils.getImageOptions(true, true), new ImageLoadingListener() {

                @Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				    // The progress bar is hidden only when the large load completes; showing the
				    // thumbnail alone does not hide it.
				    pbImg.setVisibility(View.GONE);
				    isImgLargeLoad = true;
			    }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}

        if (!TextUtils.isEmpty(mImgThumbUrl)) {
            // loadImage is not bound to mImg, so the thumbnail bitmap is applied by hand, and only
            // while the large image is still pending.
            ImageLoader.getInstance().loadImage(mImgThumbUrl, ImageUtils.getImageOptions(true, true),new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if(!isImgLargeLoad) {
                        mImg.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch, including a plain tap, finishes the activity; the event is still passed to
		// super afterwards.
		this.finish();
		return super.dispatchTouchEvent(ev);
	}
}
