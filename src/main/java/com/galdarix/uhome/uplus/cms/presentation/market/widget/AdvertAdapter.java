package com.galdarix.uhome.uplus.cms.presentation.market.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the advert pager: one given view per page. The list handed to setViews is kept, so a
 * caller that refills it calls notifyDataSetChanged.
 */
public class AdvertAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<>();

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Pages are rebuilt whenever the views change. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
