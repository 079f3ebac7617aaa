/*
 * start or getIntent put the address list and the start index in the intent. onCreate builds a
 * black ViewPager as the whole content; its adapter makes one ImageView per page when the pager
 * asks, loads the picture into it with Glide and removes it when the page is dropped. The pager
 * then turns to the start index without animation.
 */
package com.galdarix.uhome.uplus.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Shows a post's pictures full screen, one page each, starting at the tapped one ("intent_img": the
 * picture addresses, "intent_img_position": the tapped one, as the H5 bridge sends them). A tap on a
 * picture closes the page.
 */
public class CommunityImgActivity extends Activity {

    public static final String INTENT_IMG = "intent_img";
    public static final String INTENT_IMG_POSITION = "intent_img_position";

    /**
     * Static helper, not Activity.getIntent(); it always puts index 0, which start then
     * overwrites.
     */
    public static Intent getIntent(Context context, ArrayList<String> images) {
        Intent intent = new Intent(context, CommunityImgActivity.class);
        intent.putExtra(INTENT_IMG, images);
        intent.putExtra(INTENT_IMG_POSITION, 0);
        return intent;
    }

    public static void start(Context context, int position, ArrayList<String> images) {
        Intent intent = getIntent(context, images);
        intent.putExtra(INTENT_IMG_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra(INTENT_IMG);
        // A missing list gives zero pages, so instantiateItem never runs and images is never read
        // while null.
        final int count = images == null ? 0 : images.size();
        ViewPager pager = new ViewPager(this);
        pager.setBackgroundColor(0xFF000000);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // Glide.with on the activity ties the load to its lifecycle, so loads stop when
                // the page is destroyed.
                Glide.with(CommunityImgActivity.this).load(images.get(position)).into(image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        setContentView(pager);
        // ViewPager clamps the index to the pages it has: index 5 with three pictures opens the
        // third, and a negative index opens the first. With no pages, nothing happens.
        pager.setCurrentItem(getIntent().getIntExtra(INTENT_IMG_POSITION, 0), false);
    }
}
