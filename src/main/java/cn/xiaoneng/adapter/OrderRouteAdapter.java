/*
 * Draws an order's progress route as a vertical list of status, description and time rows. The
 * first row is marked selected as the current step. The last row hides its status, marker and
 * background but keeps their space. Rows are recycled through a ViewHolder, so every visibility
 * and selection state is reset on each bind.
 */
package cn.xiaoneng.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.bean.selfservice.OrderRouteBean;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.List;

public class OrderRouteAdapter extends BaseAdapter {
    private List<OrderRouteBean> mData;

    public OrderRouteAdapter(List<OrderRouteBean> mData) {
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public OrderRouteBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), HaierDeviceUtil.getContentRes(parent.getContext(), "res_order_route_item_layout"), null);
            viewHolder = new ViewHolder();
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_order_route_status);
            viewHolder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_order_route_describe);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_order_route_time);
            viewHolder.ivCircle = (ImageView) convertView.findViewById(R.id.iv_circle);
            viewHolder.llBg = convertView.findViewById(R.id.ll_order_route_bg);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        OrderRouteBean orderRouteBean = getItem(position);
        viewHolder.tvStatus.setText(orderRouteBean.status);
        viewHolder.tvDescribe.setText(orderRouteBean.describe);
        viewHolder.tvTime.setText(orderRouteBean.time);
        // An empty description or time is set to GONE, so the row shrinks instead of leaving a
        // blank line.
        viewHolder.tvDescribe.setVisibility(TextUtils.isEmpty(orderRouteBean.describe) ? View.GONE : View.VISIBLE);
        viewHolder.tvTime.setVisibility(TextUtils.isEmpty(orderRouteBean.time) ? View.GONE : View.VISIBLE);
        // Only position 0 is selected, which highlights the first entry's status and circle.
        viewHolder.tvStatus.setSelected(position==0);
        viewHolder.ivCircle.setSelected(position==0);
        // INVISIBLE rather than GONE keeps the last row's height and alignment while hiding its
        // status and marker.
        viewHolder.tvStatus.setVisibility(position == mData.size()-1 ? View.INVISIBLE : View.VISIBLE);
        viewHolder.ivCircle.setVisibility(position == mData.size()-1 ? View.INVISIBLE : View.VISIBLE);
        // && binds tighter than ||, so the background hides on the last row, or on the first row
        // when its description is empty. With three entries and an empty first description, rows 0
        // and 2 hide it and row 1 shows it. A single entry is both first and last, so its
        // background is hidden.
        viewHolder.llBg.setVisibility((position == mData.size() - 1 || position==0 && TextUtils.isEmpty(orderRouteBean.describe)) ? View.INVISIBLE : View.VISIBLE);

        return convertView;
    }

    private static class ViewHolder {
        public TextView tvStatus;
        public TextView tvDescribe;
        public TextView tvTime;
        public ImageView ivCircle;
        public View llBg;
    }
}
