/*
 * Shows at most the first two ServiceDevice entries. Each row has an icon on a blue background
 * (first row) or a green one (later rows), a name followed by its location in parentheses, and two
 * status texts with optional left icons. The device list must be set through setServiceDeviceList
 * before the adapter is used, since getCount reads it directly. getItem and getItemId carry no
 * data, so click handlers need their own lookup by position.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.service.device.ServiceDevice;

import java.util.HashMap;
import java.util.List;

public class ServiceDeviceAdapter extends BaseAdapter {

	private List<ServiceDevice> deviceList;
	private LayoutInflater inflater;
	private Context context;
	private List<UpLegacyDevice> upDeviceList;

	public ServiceDeviceAdapter(Context _context) {
		this.context = _context;
		inflater = LayoutInflater.from(context);
		@SuppressWarnings({ "rawtypes", "unused" })
		HashMap map = new HashMap<String, String>();
	}
	
	public void setUpDeviceList(List<UpLegacyDevice> upDeviceList) {
		this.upDeviceList = upDeviceList;
	}
	
	public void setServiceDeviceList(List<ServiceDevice> deviceList) {
		this.deviceList = deviceList;
	}

	@Override
	public int getCount() {
		// Caps the row count at two: a list of 5 gives 2, a list of 1 gives 1 and an empty list
		// gives 0.
		int count  = deviceList.size() <= 2 ? deviceList.size() : 2;
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.service_device_info_item, null);
			item = new Item();
			item.imgDevice = (ImageView) convertView.findViewById(R.id.img_device);
			item.txtDeviceName = (TextView) convertView.findViewById(R.id.txt_device_name);
			item.txtLocation = (TextView) convertView.findViewById(R.id.txt_device_location);
			item.txtStatus1 = (TextView) convertView.findViewById(R.id.txt_status1);
			item.txtStatus2 = (TextView) convertView.findViewById(R.id.txt_status2);
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}
		// Backgrounds are set on every bind so a recycled row never keeps the colour of its
		// earlier position.
		if (position == 0) {
			item.imgDevice.setBackgroundResource(R.drawable.service_icn_device_bg_blue);
		} else {
			item.imgDevice.setBackgroundResource(R.drawable.service_icn_device_bg_green);
		}
		ServiceDevice serDevice = deviceList.get(position);
		String devLocation = "";
		// An empty or null location adds nothing; a location "Kitchen" turns the name "AC" into
		// "AC(Kitchen)".
		if (!TextUtils.isEmpty(serDevice.getDeviceLocation())) {
			devLocation = "(" + serDevice.getDeviceLocation() + ")";
		}
		item.txtDeviceName.setText(serDevice.getDeviceName() + devLocation);
		item.imgDevice.setImageResource(serDevice.getDeviceIcnId());
		item.txtStatus1.setText(serDevice.getStatusTxt1());
		item.txtStatus2.setText(serDevice.getStatusTxt2());
		
		Drawable drawable1 = getTxtDrawableIcn(serDevice.getStatusDrawableId1());
		Drawable drawable2 = getTxtDrawableIcn(serDevice.getStatusDrawableId2());
		// A null drawable from getTxtDrawableIcn clears the left icon, so a recycled row does not
		// keep an old one.
		item.txtStatus1.setCompoundDrawables(drawable1, null, null, null);
		item.txtStatus2.setCompoundDrawables(drawable2, null, null, null);
		return convertView;
	}

	/**
	 * 获取文字设备图标
	 * @param id 图标res资源id
	 * @return  Drawable资源图
	 */
	private Drawable getTxtDrawableIcn(int id) {
		Drawable drawable = null;
		// Ids 0 and -1 both mean no icon and yield null. Bounds are set to the drawable's minimum
		// size because setCompoundDrawables draws with whatever bounds the drawable already has.
		if (id != 0 && id != -1) {
			drawable = context.getResources().getDrawable(id);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		return drawable;
	}

	class Item {
		ImageView imgDevice;
		TextView txtDeviceName;
		TextView txtLocation;
		TextView txtStatus1;
		TextView txtStatus2;
	}
}
