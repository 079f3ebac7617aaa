package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xiaoneng.bean.faq.FaqBean;

import java.util.List;

/**
 * The device FAQ grid: one cell per question, showing its title; the item is the question with
 * its answer.
 */
public class FaqAdapter extends BaseAdapter {

    private final List<FaqBean> mData;

    public FaqAdapter(List<FaqBean> data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public FaqBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        tv.setText(getItem(position).getTitle());
        return tv;
    }
}
