/*
 * Lists service orders by binding five fields of each OrderItemBean into formatted string
 * resources. Every row has a button that opens the order's detail screen. The button starts
 * DeviceFrameActivity with a ContentType of OrderDetail and an OrderDetail bundle that holds the
 * order's wo_id under order_id. Rows are recycled through a ViewHolder kept in the view tag.
 */
package cn.xiaoneng.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.xiaoneng.activity.help.DeviceFrameActivity;
import cn.xiaoneng.bean.selfservice.OrderItemBean;
import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    private List<OrderItemBean> mDatas;

    public OrderAdapter(List<OrderItemBean> datas) {
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public OrderItemBean getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The row layout is chosen by name through HaierDeviceUtil.getContentRes. The view ids
            // looked up below must exist in whichever layout it returns.
            convertView = View.inflate(parent.getContext(), HaierDeviceUtil.getContentRes(parent.getContext(), "res_order_list_item_layout"), null);
            viewHolder = new ViewHolder();
            viewHolder.tvProName = (TextView) convertView.findViewById(R.id.tv_product_name);
            viewHolder.tvModName = (TextView) convertView.findViewById(R.id.tv_modal_name);
            viewHolder.tvEmpName = (TextView) convertView.findViewById(R.id.tv_emp_name);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.tv_wo_status_zy);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_enter_time);
            viewHolder.btnDetail = (Button) convertView.findViewById(R.id.btn_order_detail_evaluate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each line passes one field into its own string resource used as the format, so the label
        // text around each value comes from resources.
        viewHolder.tvProName.setText(String.format(parent.getContext().getResources().getString(R.string.str_order_list_pro_name),getItem(position).product_name));
        viewHolder.tvModName.setText(String.format(parent.getContext().getResources().getString(R.string.str_order_list_modal_name),getItem(position).modal_name));
        viewHolder.tvEmpName.setText(String.format(parent.getContext().getResources().getString(R.string.str_order_list_emp_name),getItem(position).emp_name));
        viewHolder.tvStatus.setText(String.format(parent.getContext().getResources().getString(R.string.str_order_list_status),getItem(position).wo_status_zy));
        viewHolder.tvTime.setText(String.format(parent.getContext().getResources().getString(R.string.str_order_list_time),getItem(position).enter_time));

        // A new listener is set on every bind, so a recycled button opens the order now at this
        // position rather than the one the row first showed.
        viewHolder.btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(parent.getContext(), DeviceFrameActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, and the parent's context need not be an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("ContentType", "OrderDetail");
                Bundle extra = new Bundle();
                // The item is read at click time through the captured position, so the id comes
                // from whichever list entry holds that position when the button is tapped.
                extra.putString("order_id", getItem(position).wo_id);
                intent.putExtra("OrderDetail",extra);
                parent.getContext().startActivity(intent);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView tvProName;
        public TextView tvModName;
        public TextView tvEmpName;
        public TextView tvStatus;
        public TextView tvTime;
        public Button btnDetail;
    }
}
