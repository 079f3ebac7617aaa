/*
 * Offers six fixed order type labels, read from string resources when the adapter is built. It
 * highlights the label at the selected index, which starts at 0.
 */
package cn.xiaoneng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

public class OrderTypeAdapter extends BaseAdapter {
    private String[] mDatas;
    private int mCurrentSelectedIndex;

    public OrderTypeAdapter(Context context) {
        // The array holds exactly six entries, and the indices below fix the display order of the
        // types.
        mDatas = new String[6];
        mCurrentSelectedIndex = 0;

        mDatas[0] = context.getResources().getString(R.string.str_order_type_install);
        mDatas[1] = context.getResources().getString(R.string.str_order_type_move);
        mDatas[2] = context.getResources().getString(R.string.str_order_type_repair);
        mDatas[3] = context.getResources().getString(R.string.str_order_type_clean);
        mDatas[4] = context.getResources().getString(R.string.str_order_type_delay);
        mDatas[5] = context.getResources().getString(R.string.str_order_type_exchange);
    }

    @Override
    public int getCount() {
        return mDatas.length;
    }

    @Override
    public String getItem(int position) {
        return mDatas[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new view on every call and ignores convertView, so no holder is kept.
        View orderTypeView = View.inflate(parent.getContext(), HaierDeviceUtil.getContentRes(parent.getContext(), "res_order_detail_type_item_layout"), null);
        TextView tvOrderType = (TextView) orderTypeView.findViewById(R.id.tv_order_type);
        tvOrderType.setText(getItem(position));
        // The selected state drives the highlight of the row that matches mCurrentSelectedIndex.
        tvOrderType.setSelected(position == mCurrentSelectedIndex);
        return orderTypeView;
    }

    public void setCurrentSelected(int selectedIndex) {
        this.mCurrentSelectedIndex = selectedIndex;
        // Redraws the list so the previous row loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }
}
