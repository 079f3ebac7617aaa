package cn.xiaoneng.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.xiaoneng.bean.faq.FaqBean;

import java.util.List;

/**
 * The washing machine FAQ pager: endless pages cycling through the questions, so the user can
 * swipe both ways from the middle; a page shows the answer, its title is the question.
 */
public class FaqAdapterLaundry extends PagerAdapter {

    private final List<FaqBean> mData;

    public FaqAdapterLaundry(List<FaqBean> data) {
        mData = data;
    }

    private FaqBean faqAt(int position) {
        return mData.get(position % mData.size());
    }

    @Override
    public int getCount() {
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return faqAt(position).getTitle();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView tv = new TextView(container.getContext());
        tv.setText(faqAt(position).getContent());
        container.addView(tv);
        return tv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
