/*
 * Supplies rows for a list of DeviceSecondLevelBean entries, showing each entry's secondGroupName.
 * It uses the same row layout and TextView id as the device model list and recycles rows through a
 * ViewHolder in the view tag. It also keeps a caller-set selected position that starts at 0.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xiaoneng.bean.baseusage.DeviceSecondLevelBean;

import com.xiaoneng.xnchatui.R;

import java.util.List;

public class DeviceSecondLevelAdapter extends BaseAdapter {
    private List<DeviceSecondLevelBean> mData;
    private int mCurrentSelectedDevicePosition;

    public DeviceSecondLevelAdapter(List<DeviceSecondLevelBean> data) {
        mData = data;
        mCurrentSelectedDevicePosition = 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DeviceSecondLevelBean getItem(int position) {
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
            // New rows inflate the model-list layout. The TextView is found once here and cached,
            // so recycled rows skip findViewById.
            convertView = View.inflate(parent.getContext(), R.layout.item_device_modal, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDeviceSecondLevel = (TextView) convertView.findViewById(R.id.tv_device_modal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDeviceSecondLevel.setText(getItem(position).secondGroupName);
        return convertView;
    }

    public void setCurrentSelectedDevicePosition(int selectedPos) {
        this.mCurrentSelectedDevicePosition = selectedPos;
        // Triggers a rebind of the visible rows so the list reflects the new selection.
        notifyDataSetChanged();
    }

    public int getCurrentSelectedDevicePosition() {
        return mCurrentSelectedDevicePosition;
    }

    static class ViewHolder {
        TextView tvDeviceSecondLevel;
    }
}
