/*
 * Feeds a list of DeviceListButtonData items into DeviceListButton rows, copying each item's icon,
 * upper text, lower text and alpha into the button on every bind. Rows are reused through
 * convertView, but no holder is kept, so the button is looked up again on each bind.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.DeviceListButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.DeviceListButton;

import java.util.Collections;
import java.util.List;

public class PositionAdapter extends BaseAdapter {

	private Activity activity;
	private final LayoutInflater inflater;
	private List<DeviceListButtonData> mDeviceList;

	public PositionAdapter(Activity activity,
			List<DeviceListButtonData> ctrlList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		mDeviceList = ctrlList;

	}

	/**
	 * Sorts the given list in place by its natural order before keeping it, while the list passed
	 * to the constructor is kept unsorted. Callers still need notifyDataSetChanged to redraw.
	 */
	public void setDeviceList(List<DeviceListButtonData> ctrlList) {
		Collections.sort(ctrlList);
		this.mDeviceList = ctrlList;
	}

	@Override
	public int getCount() {
		return mDeviceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDeviceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.adapter_devicelist__button_item, null);
		}
		DeviceListButton dlb = (DeviceListButton) convertView
				.findViewById(R.id.device_list_view);

		int resId = mDeviceList.get(position).getImageId();
		String item_up = mDeviceList.get(position).getItemUp();
		String item_down = mDeviceList.get(position).getItemDown();
		dlb.setIcon(resId);
		dlb.setItemUp(item_up);
		dlb.setItemDown(item_down);
		// Alpha is set on every bind so a recycled row never keeps the transparency of its earlier
		// item.
		dlb.setAlpha(mDeviceList.get(position).getAlpha());
		return convertView;
	}
}
