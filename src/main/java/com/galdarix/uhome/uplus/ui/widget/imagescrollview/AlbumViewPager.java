/*
 * Shows local pictures full screen, one per page. The pager holds one single tap listener, and
 * LocalViewPagerAdapter, an inner class so it can read that listener, builds each page as a
 * MatrixImageView, hands it the listener and has Glide load the picture's path into it. Set the
 * listener before the adapter builds pages, because a page keeps the listener it got when built.
 */
package com.galdarix.uhome.uplus.ui.widget.imagescrollview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The full-screen album's pager: one picked picture a page; a single tap on a picture goes to the
 * listener set with setOnSingleTapListener.
 */
public class AlbumViewPager extends ViewPager {

    /**
     * Read when a page is built, not when it is tapped; setting it later reaches only pages built
     * afterwards.
     */
    private MatrixImageView.OnSingleTapListener onSingleTapListener;

    public AlbumViewPager(Context context) {
        super(context);
    }

    public AlbumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener listener) {
        this.onSingleTapListener = listener;
    }

    /** Shows the pictures of the list it is given; after a removal every page is built anew. */
    public class LocalViewPagerAdapter extends PagerAdapter {
        private final List<LocalImageHelper.LocalFile> pictures;

        public LocalViewPagerAdapter(List<LocalImageHelper.LocalFile> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            // A null list reads as no pages.
            return pictures == null ? 0 : pictures.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MatrixImageView image = new MatrixImageView(container.getContext());
            image.setOnSingleTapListener(onSingleTapListener);
            Glide.with(container.getContext()).load(pictures.get(position).getPath()).into(image);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The object instantiateItem returns is the page view itself, so identity is the whole
            // test.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone, so notifyDataSetChanged destroys and rebuilds all of
            // them and a removed picture's page cannot stay behind.
            return POSITION_NONE;
        }
    }
}
