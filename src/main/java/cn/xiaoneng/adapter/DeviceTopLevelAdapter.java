/*
 * Supplies icon-and-name rows for a list of DeviceTopLevelBean groups and highlights at most one
 * row as selected. getView marks the name and the icon frame as selected when the row's position
 * matches the stored index. It also loads the group icon with Picasso on each bind. Selection
 * starts at -1, so no row is highlighted until setCurrentSelectedDevicePosition is called, and
 * that call redraws the list.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.xiaoneng.bean.baseusage.DeviceTopLevelBean;

import com.squareup.picasso.Picasso;
import com.xiaoneng.xnchatui.R;

import java.util.List;

public class DeviceTopLevelAdapter extends BaseAdapter {
    private List<DeviceTopLevelBean> mData;
    /**
     * Highlighted row index. The starting value -1 matches no position, so nothing is highlighted.
     */
    private int mCurrentSelectedDevicePosition;

    public DeviceTopLevelAdapter(List<DeviceTopLevelBean> data) {
        mData = data;
        mCurrentSelectedDevicePosition = -1;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DeviceTopLevelBean getItem(int position) {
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
            convertView = View.inflate(parent.getContext(), R.layout.item_haier_device, null);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_device_icon);
            viewHolder.ivIconBound = (ImageView) convertView.findViewById(R.id.iv_device_icon_bound);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_device_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvName.setText(getItem(position).groupName);
        // Both setSelected calls run on every bind, so a recycled row drops any highlight it had
        // at its old position.
        viewHolder.tvName.setSelected(position == mCurrentSelectedDevicePosition);
        viewHolder.ivIconBound.setSelected(position == mCurrentSelectedDevicePosition);
        // The icon is requested again on each bind because the ImageView may belong to a recycled
        // row that showed another group's icon.
        Picasso.with(parent.getContext()).load(getItem(position).groupIcon).into(viewHolder.ivIcon);

        return convertView;
    }

    public void setCurrentSelectedDevicePosition(int selectedPos) {
        this.mCurrentSelectedDevicePosition = selectedPos;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        ImageView ivIcon;
        ImageView ivIconBound;
        TextView tvName;
    }
}
