/*
 * startPreview packs the pictures into the intent and opens this activity for a result; onCreate
 * reads the list back and shows one ImageView page per picture in a ViewPager that is the whole
 * content. Pages are built as the pager asks for them and removed when it drops them. A tap
 * finishes without setting a result, so the caller sees RESULT_CANCELED for REQUEST_PREVIEW.
 */
package com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.model.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pages over the selector's pictures, opened at the tapped one; a tap closes it.
 */
public class ImagePreviewActivity extends Activity {

    public static final int REQUEST_PREVIEW = 68;

    public static void startPreview(Activity activity, List<LocalMedia> images, List<LocalMedia> selectImages,
                                    int maxSelectNum, int position) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // Copying into ArrayList gives a Serializable list for putExtra, since a List parameter
        // may be of any implementation; LocalMedia itself is Serializable.
        intent.putExtra("previewList", new ArrayList<>(images));
        intent.putExtra("previewSelectList", new ArrayList<>(selectImages));
        intent.putExtra("MaxSelectNum", maxSelectNum);
        intent.putExtra("position", position);
        activity.startActivityForResult(intent, REQUEST_PREVIEW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("unchecked")
        final List<LocalMedia> images = (List<LocalMedia>) getIntent().getSerializableExtra("previewList");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing extra yields null and an empty pager rather than a crash.
                return images == null ? 0 : images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so an identity
                // comparison is all that is needed.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                // Glide decodes the file off the main thread and sets the picture when ready.
                Glide.with(ImagePreviewActivity.this).load(new File(images.get(position).getPath())).into(image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The pager keeps only a few pages attached; removing here keeps the container
                // from growing as the user swipes.
                container.removeView((View) object);
            }
        });
        // ViewPager clamps an out-of-range position to the last page; the default 0 opens the
        // first.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
