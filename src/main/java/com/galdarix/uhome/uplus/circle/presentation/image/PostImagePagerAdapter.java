/*
 * Supplies ViewPager pages for a list of image links. Each page is a zoomable PhotoView loaded by
 * Glide, with a centered progress spinner over it. Taps and long presses on a page are forwarded
 * to a Listener together with that page's link. The adapter keeps its own copy of the list, filled
 * by setImageList.
 */
package com.galdarix.uhome.uplus.circle.presentation.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galdarix.uhome.uplus.circle.domain.model.Link;
import com.galdarix.uhome.uplus.community.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

class PostImagePagerAdapter extends PagerAdapter {

    /**
     * Holds its own list, so later changes to a caller's list do not affect paging; setImageList
     * replaces it wholesale.
     */
    private List<Link> imageList = new ArrayList<>();

    private Context context;

    private Listener listener;

    PostImagePagerAdapter(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears, then copies the given links; a null list makes addAll throw.
     */
    void setImageList(List<Link> images) {
        imageList.clear();
        imageList.addAll(images);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so equality with the
        // view decides the match.
        return view.equals(o);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the page view, so it can be cast back and removed directly.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FrameLayout itemView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.item_pager_image, container, false);
        // The spinner is added in code on top of the inflated layout and centered; it shows while
        // Glide loads and hides once the image or the error drawable is set.
        ProgressBar progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(layoutParams);
        itemView.addView(progressBar);
        // Declared final so the listeners below can capture the link for this position.
        final Link image = imageList.get(position);
        PhotoView imageView = (PhotoView) itemView.findViewById(R.id.image);
        imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                listener.onClickImage(view, image);
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns the listener's result, so the listener decides whether the long press is
                // consumed.
                return listener.onLongClickImage(v, image);
            }
        });
        // Caches both source and transformed images on disk, shows a thumbnail at 10% of full size
        // first, and falls back to ic_error_img on failure.
        Glide.with(context)
                .load(image.getLinkUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .thumbnail(0.1f)
                .error(R.drawable.ic_error_img)
                .into(new DrawableImageViewTarget(imageView) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
                        super.onResourceReady(resource, animation);
                        progressBar.setVisibility(View.GONE);
                    }
                });
        // The page is added to the container here, as PagerAdapter requires, and then returned as
        // its own key object.
        container.addView(itemView, 0);
        return itemView;
    }

    /**
     * Callbacks for gestures on a page, each given the view and the link shown on it.
     */
    interface Listener {

        /**
         * 点击图片。
         *
         * @param view  图片控件。
         * @param image 图片链接对象。
         */
        void onClickImage(View view, Link image);

        /**
         * 长按图片。
         *
         * @param view  图片控件。
         * @param image 图片链接对象。
         */
        boolean onLongClickImage(View view, Link image);
    }
}
