/*
 * Backs a ViewPager in which each page is a new ImageView that Picasso fills asynchronously from
 * the picture's url. instantiateItem adds the view to the container and destroyItem removes it.
 */
package cn.xiaoneng.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.xiaoneng.bean.baseusage.PictureResultBean;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The product picture pager: one page per picture, loaded from its address.
 */
public class PicAdapter extends PagerAdapter {

    private final List<PictureResultBean.Picture> mData;

    public PicAdapter(List<PictureResultBean.Picture> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        // The list must not be null, since its size is read directly.
        return mData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        // The load runs in the background, so the page is returned before its image arrives.
        Picasso.with(container.getContext()).load(mData.get(position).getUrl()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is enough here.
        return view == object;
    }
}
