/*
 * Shows UpLegacyDevice entries as tabs and highlights the one whose MAC equals the value stored
 * under "wristband_aircondition_default" in the "MAIN" preferences. When no device matches, the
 * first tab is highlighted. The matched index is computed in the constructor and again only in
 * updateDefaultDevicePosition. After the preference or the list changes, that method has to run
 * before the rows are redrawn.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class BtWristbandAirConditionerAdapter extends BaseAdapter {

	private Context mContext;
	private List<UpLegacyDevice> airConditions;
	/**
	 * -1 means that no stored MAC matched any device in the list.
	 */
	private int defaultDevicePosition = -1;

	public BtWristbandAirConditionerAdapter(Context mContext, List<UpLegacyDevice> airConditions) {
		super();
		this.mContext = mContext;
		this.airConditions = airConditions;
		String defaultMac = UpPreference.getInstance("MAIN").getString(
				"wristband_aircondition_default");
		defaultDevicePosition = getExistMacInDevice(defaultMac);
	}

	@Override
	public int getCount() {
		return airConditions.size();
	}

	@Override
	public Object getItem(int position) {

		return airConditions.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		UpLegacyDevice device = (UpLegacyDevice) getItem(position);

		// Inflating against parent with attachToRoot false gives the row the parent's layout
		// params without adding it. A new view is made on every call.
		View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_wristband_aircondition, parent, false);

		View tabView = view.findViewById(R.id.rel_wristband_aircondition);
		// With no match, position 0 is highlighted, the same index getDefaultDevicePosition
		// reports.
		if (defaultDevicePosition == -1) {
			if (position == 0) {
				tabView.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.bg_wristband_airconditioner_tab_selected);
			} else {
				tabView.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.bg_wristband_airconditioner_tab_default);
			}
		} else {
			if (defaultDevicePosition == position) {
				tabView.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.bg_wristband_airconditioner_tab_selected);
			} else {
				tabView.setBackgroundResource(com.galdarix.uhome.uplus.device.presentation.R.drawable.bg_wristband_airconditioner_tab_default);
			}
		}
		TextView name = (TextView) view.findViewById(R.id.tv_wristband_aircondition_name);
		name.setText(device.getName());

		return view;
	}

	/**
	 * Linear search for the first device whose MAC equals defaultMac, so with duplicate MACs the
	 * first one wins. A null or empty MAC, or no match, returns -1.
	 */
	private int getExistMacInDevice(String defaultMac) {
		if (!TextUtils.isEmpty(defaultMac)) {
			for (int i = 0; i < airConditions.size(); i++) {
				UpLegacyDevice device = airConditions.get(i);
				if (defaultMac.equals(device.getMac())) {
					return i;
				}
			}
			return -1;

		} else {
			return -1;
		}

	}

	/**
	 * Turns -1 into 0 so that callers always get an index to select. For an empty list this still
	 * returns 0.
	 */
	public int getDefaultDevicePosition() {
		return defaultDevicePosition == -1 ? 0 : defaultDevicePosition;
	}

	/**
	 * Returns the adapter's own list, so changing it changes the rows shown.
	 */
	public List<UpLegacyDevice> getAirConditions() {
		return airConditions;
	}

	/**
	 * Re-reads the preference and repeats the MAC search, for use after the stored default or the
	 * device list changes.
	 */
	public void updateDefaultDevicePosition() {
		String defaultMac = UpPreference.getInstance("MAIN").getString(
				"wristband_aircondition_default");
		defaultDevicePosition = getExistMacInDevice(defaultMac);

	}

}
