/*
 * Feeds a cover-flow widget with one card per device, showing a picture chosen by the device's
 * type id together with the device's name. The list passed in is used by reference and can be
 * swapped later with setList.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.FancyCoverFlowAdapter;
import com.galdarix.uhome.uplus.ui.UIUtil;

import java.util.List;

public class DeviceFancyCoverFlowAdapter extends FancyCoverFlowAdapter {

	private Context context;
	//原数据
	private List<UpLegacyDevice> list;  

	public DeviceFancyCoverFlowAdapter(Context context, List<UpLegacyDevice> list) {
		super();
		this.context = context;
		this.list = list;
	}
	
	/**
	 * This only replaces the reference and does not notify the widget, so the caller must trigger
	 * a refresh.
	 */
	public void setList(List<UpLegacyDevice> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no items.
		return list == null ? 0 : list.size();
	}

	@Override
	public UpLegacyDevice getItem(int position) {
		return list == null ? null : list.get(position);  
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getCoverFlowItem(int position, View convertView, ViewGroup parent) {
		View eView = null;

		UpLegacyDevice dev = getItem(position);
		// Returns null when there is no list or when the entry itself is null.
		if (dev == null) {
			return eView;
		}

		String identifier = dev.getTypeId();

		// A convertView is reused only when it carries a tag, meaning createItem built it, because
		// the holder is read from that tag just below.
		if (convertView != null && convertView.getTag() != null) {
			eView = convertView;
		} else {
			eView = createItem(parent);
		}
		ViewHolder holder = (ViewHolder) eView.getTag();
		holder.imgView.setImageResource(UIUtil.getDeviceImgResIdByIdentifier(identifier, context));
		String devName = dev.getCloudDevice().getName();
		holder.textView.setText(devName);
		return eView;
	}

	private View createItem(ViewGroup parent) {
		// Inflated against the parent to get its layout parameters but not attached, since the
		// widget adds the view itself.
		LinearLayout eView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fancycoverflow_device, parent, false);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.imgView = (ImageView) eView.findViewById(R.id.img_device);
		viewHolder.textView = (TextView) eView.findViewById(R.id.txt_device);
		eView.setTag(viewHolder);
		return eView;
	}
	
	class ViewHolder {
		ImageView imgView;
		TextView textView;
	}

}
