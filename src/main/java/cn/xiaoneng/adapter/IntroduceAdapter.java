/*
 * Feeds an expandable list in which each group is an IntroduceResult, shown by its library title
 * and description. Each child is a web page loaded from one of that result's item URLs. updateData
 * rebuilds a per-group map from item order to URL. getChildrenCount and getChild read that map, so
 * it must be rebuilt whenever the group list changes. Child rows are WebViews that are configured
 * and loaded on every bind.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.bean.baseusage.IntroduceResultBean;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntroduceAdapter extends BaseExpandableListAdapter {
    private List<IntroduceResultBean.IntroduceResult> mData;
    /**
     * Keyed by the same IntroduceResult instances held in mData, so lookups through getGroup find
     * their entry. Each inner map goes from item order to URL.
     */
    private Map<IntroduceResultBean.IntroduceResult, Map<Integer, String>> mChildMap;

    public IntroduceAdapter(List<IntroduceResultBean.IntroduceResult> data) {
        mData = data;
        updateData(mData);
    }

    public void updateData(List<IntroduceResultBean.IntroduceResult> data) {
        // A null argument keeps the current list but still rebuilds the child map from it.
        if (data != null) {
            mData = data;
        }
        parseData(mData);
    }

    private void parseData(List<IntroduceResultBean.IntroduceResult> data) {
        mChildMap = new HashMap<>();
        // Reads mData, which updateData has already set to the list being parsed.
        for (IntroduceResultBean.IntroduceResult introduceResult : mData) {
            Map<Integer, String> itemMaps = new HashMap<>();
            for (IntroduceResultBean.IntroduceItem introduceItem : introduceResult.getItems()) {
                // Orders become child positions. Items with orders 0, 1 and 2 give children 0 to
                // 2, and getChild(g, 1) returns the URL for order 1. An order outside 0..n-1
                // leaves some position with no entry. A repeated order keeps only the last URL and
                // lowers the child count.
                itemMaps.put(introduceItem.getOrder(), introduceItem.getUrl());
            }
            mChildMap.put(introduceResult, itemMaps);
        }
    }

    @Override
    public int getGroupCount() {
        return mData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildMap.get(getGroup(groupPosition)).size();
    }

    @Override
    public IntroduceResultBean.IntroduceResult getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return mChildMap.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0, and hasStableIds returns false, so the list does not
        // use ids to track rows.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_introduce_group, null);
            GroupViewHolder groupViewHolder = new GroupViewHolder();
            groupViewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_faq_title);
            groupViewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_describe);
            convertView.setTag(groupViewHolder);
        }

        // Read from the tag after the null check, so newly inflated and recycled rows share one
        // binding path.
        GroupViewHolder groupViewHolder = (GroupViewHolder) convertView.getTag();

        groupViewHolder.tvTitle.setText(getGroup(groupPosition).getLibrary().getTitle());
        groupViewHolder.tvDescribe.setText(getGroup(groupPosition).getLibrary().getDescribe());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), HaierDeviceUtil.getContentRes(parent.getContext(), "res_pro_introduce_item_layout"), null);

            ChildViewHolder childViewHolder = new ChildViewHolder();
            childViewHolder.wv = (WebView) convertView.findViewById(R.id.wv);
            childViewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(childViewHolder);
        }

        ChildViewHolder childViewHolder = (ChildViewHolder) convertView.getTag();

        String url = getChild(groupPosition, childPosition);

        // Wide viewport with overview mode scales the page to fit the row width. The settings are
        // reapplied on each bind because the WebView may be recycled.
        WebSettings settings = childViewHolder.wv.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        childViewHolder.wv.loadUrl(url);
        childViewHolder.wv.setVerticalScrollBarEnabled(false);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    static class GroupViewHolder {
        TextView tvTitle;
        TextView tvDescribe;
    }

    static class ChildViewHolder{
        public WebView wv;
        public ImageView iv;
    }
}
