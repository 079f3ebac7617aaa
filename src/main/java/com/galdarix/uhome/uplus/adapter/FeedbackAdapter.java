/*
 * Renders each feedback entry as a conversation. The user's message is right-aligned, and each
 * reply follows beneath it in list order. Because rows are recycled, getView empties the row's
 * container and inflates fresh child views on every bind. sortData reorders the backing list in
 * place, using FeedBackInfo as the comparator.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.FeedBackInfo;

import java.util.Collections;
import java.util.List;

/**
 * 反馈适配器
 */

public class FeedbackAdapter extends BaseAdapter {

    private Context mContext;
    private List<FeedBackInfo> feedBackInfos;
    private LayoutInflater mLayoutInflater;


    public FeedbackAdapter(Context mContext, List<FeedBackInfo> feedBackInfos) {
        this.mContext = mContext;
        this.feedBackInfos = feedBackInfos;
        mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    @Override
    public int getCount() {
        return feedBackInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return feedBackInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedBackInfo bean = feedBackInfos.get(position);

        // 防止复用的view中，保存之前的view item
        if (null == convertView) {
            convertView = mLayoutInflater.inflate(R.layout.adapter_feedback_item, null);
        }

        LinearLayout linMain = ((LinearLayout) convertView.findViewById(R.id.lin_main));
        // Children added on an earlier bind would otherwise pile up in a recycled row, so the
        // container is emptied first.
        linMain.removeAllViews();

        View outView = mLayoutInflater.inflate(R.layout.item_feedback_out, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Right gravity sets the outgoing message apart from the replies, which keep the layout's
        // default alignment.
        params.gravity = Gravity.RIGHT;
        outView.setLayoutParams(params);
        TextView tvOutTime = (TextView) outView.findViewById(R.id.tv_out_time);
        TextView tvOutContent = (TextView) outView.findViewById(R.id.tv_out_content);
        linMain.addView(outView);

        // One view is added for each reply, after the outgoing message. An entry with no replies
        // shows only the user's message.
        for (int i = 0; i < bean.getReplys().size(); i++) {
            FeedBackInfo.Reply reply = (FeedBackInfo.Reply) bean.getReplys().get(i);
            View inView = mLayoutInflater.inflate(R.layout.item_feedback_in, null);
            TextView tvInTime = (TextView) inView.findViewById(R.id.tv_in_time);
            TextView tvInContent = (TextView) inView.findViewById(R.id.tv_in_content);
            linMain.addView(inView);
            tvInTime.setText(reply.getCreateDate());
            tvInContent.setText(reply.getContent());
        }
        tvOutTime.setText(bean.getCreateDate());
        tvOutContent.setText(bean.getContent());

        return convertView;
    }

    /**
     * 按 FeedBackInfo 的比较规则排序
     */
    public void sortData() {
        // Sorts the shared list in place, using a fresh FeedBackInfo as the Comparator. It does
        // not redraw the list, so callers need notifyDataSetChanged afterward.
        Collections.sort(feedBackInfos, new FeedBackInfo());
    }
}
