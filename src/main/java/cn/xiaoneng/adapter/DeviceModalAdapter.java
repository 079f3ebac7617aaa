/*
 * Supplies rows for a list of DeviceModalBean entries, each row showing the entry's model text in
 * a single TextView. Rows are inflated once and then recycled through a ViewHolder kept in the
 * view tag. The adapter also stores a selected position, starting at 0, which callers set and read
 * back.
 */
package cn.xiaoneng.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.xiaoneng.bean.baseusage.DeviceModalBean;

import com.xiaoneng.xnchatui.R;

import java.util.List;

public class DeviceModalAdapter extends BaseAdapter {
    private List<DeviceModalBean> mData;
    private int mCurrentSelectedDevicePosition;

    public DeviceModalAdapter(List<DeviceModalBean> data) {
        mData = data;
        mCurrentSelectedDevicePosition = 0;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DeviceModalBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // TextView is cached. Otherwise the holder stored in the tag is reused.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_device_modal, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDeviceModal = (TextView) convertView.findViewById(R.id.tv_device_modal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDeviceModal.setText(getItem(position).model);
        return convertView;
    }

    public void setCurrentSelectedDevicePosition(int selectedPos) {
        this.mCurrentSelectedDevicePosition = selectedPos;
        // Asks the attached list to rebind its visible rows after the selection changes.
        notifyDataSetChanged();
    }

    public int getCurrentSelectedDevicePosition() {
        return mCurrentSelectedDevicePosition;
    }

    static class ViewHolder {
        TextView tvDeviceModal;
    }
}
