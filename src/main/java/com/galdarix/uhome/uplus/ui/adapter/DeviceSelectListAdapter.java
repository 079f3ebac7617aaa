/*
 * Lists devices for single selection in a ListView. Each row shows the device's cloud name, a type
 * icon and a status icon with text, and has its forward arrow always hidden. One selected position
 * is kept in currentPos, and the row at that position shows a check indicator. Callers change the
 * selection with togglePosition, which redraws the list, and read it back with getCurrentPosition.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.UIUtil;

import java.util.List;

public class DeviceSelectListAdapter extends BaseAdapter{

	private static final String TAG = DeviceSelectListAdapter.class.getSimpleName();
	
	private Context context;
	private List<UpLegacyDevice> list;
	/**
	 * Index of the selected row, where -1 means none is selected. It is not checked against the
	 * list size.
	 */
	private int currentPos = -1;

	public DeviceSelectListAdapter(Context context, List<UpLegacyDevice> users) {
		this.context = context;
		this.list = users;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The device is read before any view reuse, so an out-of-range position throws here.
		final UpLegacyDevice device = list.get(position);
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item_binding, parent,false);
			holder.deviceImg = (ImageView) convertView.findViewById(R.id.img_device);
			holder.deviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_device_status);
			holder.statusText = (TextView) convertView.findViewById(R.id.txt_device_status);
			holder.nextIcon = (ImageView) convertView.findViewById(R.id.img_device_next);
			holder.indicator = (ImageView) convertView.findViewById(R.id.img_device_select);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		holder.deviceName.setText(device.getCloudDevice().getName());
		// The type icon comes from the device type id, and the status icon and text both come from
		// the same device status value.
		holder.deviceImg.setImageResource(UIUtil.getNormalListResIdByIdentifier(device.getTypeId()));
		holder.statusIcon.setImageResource(UIUtil.getIconResIdByDeviceStatus(device.getDeviceStatus()));
		holder.statusText.setText(UIUtil.getTextResIdByDeviceStatus(device.getDeviceStatus()));
		holder.nextIcon.setVisibility(View.GONE);
		
		// Every bound row sets the indicator explicitly, so a recycled row never keeps an old
		// check mark.
		if (currentPos == position) {
		    holder.indicator.setVisibility(View.VISIBLE);
		} else {
		    holder.indicator.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Sets the selection rather than flipping it. Passing the already-selected position keeps it
	 * selected, and passing -1 clears it.
	 */
	public void togglePosition(int pos) {
	    currentPos = pos;
	    notifyDataSetChanged();
	}
	
	public int getCurrentPosition() {
	    return currentPos;
	}

	private class Holder {
		ImageView deviceImg;
		TextView deviceName;
		ImageView statusIcon;
		TextView statusText;
		ImageView nextIcon;
		ImageView indicator;
	}

}
