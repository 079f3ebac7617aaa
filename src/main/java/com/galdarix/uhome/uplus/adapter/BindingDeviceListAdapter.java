/*
 * Shows bound devices in a list, one row per Device with a type icon, a name, and a status icon
 * and text. getView inflates a row once, stores a ViewHolder in the view's tag, and takes that
 * holder back from the tag for recycled rows. It then calls initIcon and initStatus to fill the
 * row from the device and sets the name. invalidate swaps in a new list and tells the list view to
 * redraw.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.AirBox;
import com.galdarix.uhome.uplus.device.AirCleaner;
import com.galdarix.uhome.uplus.device.AirConditionor;
import com.galdarix.uhome.uplus.device.AirMagicbox;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DisinfectionCabinet;
import com.galdarix.uhome.uplus.device.DrumWashingMachine;
import com.galdarix.uhome.uplus.device.PulsatorWashingMachine;
import com.galdarix.uhome.uplus.device.RangeHood;
import com.galdarix.uhome.uplus.device.Refrigerator;
import com.galdarix.uhome.uplus.device.WaterHeater;
import com.galdarix.uhome.uplus.device.bt.BtBloodPressure;
import com.galdarix.uhome.uplus.device.bt.KnyBodyFatMeter;
import com.galdarix.uhome.uplus.log.Log;

import java.util.List;

public class BindingDeviceListAdapter extends BaseAdapter {
	/**
	 * Tag for the project's Log calls in initIcon and initStatus, which print the device and its
	 * status on every bind.
	 */
	private final static String TAG = "BindingDeviceListAdapter";
	private LayoutInflater inflater;
	private List<Device> list;
	private Context context;

	public BindingDeviceListAdapter(Context context, List<Device> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Caches a row's four child views so findViewById runs once per inflated row instead of on
	 * every bind.
	 */
	static public class ViewHolder {
		ImageView icon;
		ImageView statusIcon;
		TextView status;
		TextView name;

		public ViewHolder(View container) {
			this.icon = (ImageView) container.findViewById(R.id.img_device);
			this.name = (TextView) container.findViewById(R.id.txt_device_name);
			this.statusIcon = (ImageView) container
					.findViewById(R.id.img_device_status);
			this.status = (TextView) container
					.findViewById(R.id.txt_device_status);
		}
	}

	/**
	 * 设备状态
	 * 
	 * @param device
	 * @param holder
	 */
	private void initStatus(Device device, ViewHolder holder) {
		Log.d(TAG, "initStatus device.status=" + device.getStatus());

		// Maps the status value to icon and text: 1 offline, 2 online, 4 standby, 8 run, 16
		// warning. Any other value, including a sum such as 3, clears the status icon and text, so
		// a recycled row does not keep the previous device's status.
		switch (device.getStatus()) {
		case 1:
			holder.statusIcon.setImageResource(R.drawable.icon_status_offline);
			holder.status.setText(R.string.offline);
			break;
		case 2:
			holder.statusIcon.setImageResource(R.drawable.icon_status_online);
			holder.status.setText(R.string.online);
			break;
		case 16:
			holder.statusIcon.setImageResource(R.drawable.icon_status_warning);
			holder.status.setText(R.string.warning);
			break;
		case 8:
			holder.statusIcon.setImageResource(R.drawable.icon_status_run);
			holder.status.setText(R.string.run);
			break;
		case 4:
			holder.statusIcon.setImageResource(R.drawable.icon_status_standby);
			holder.status.setText(R.string.standby);
			break;
		default:
			holder.statusIcon.setImageDrawable(null);
			holder.status.setText("");
			break;
		}
	}

	/**
	 * 设置设备icon
	 * 
	 * @param device
	 * @param holder
	 */
	private void initIcon(Device device, ViewHolder holder) {
		// The classes are tested in order and the first instanceof match wins, so a class
		// extending one of these types gets that branch's icon. A device of none of these classes
		// leaves the image unchanged.
		Log.d(TAG, "initIcon device " + device);

		if (device instanceof AirBox) {
			holder.icon.setImageResource(R.drawable.icon_air_box);
		} else if (device instanceof AirConditionor) {
			holder.icon.setImageResource(R.drawable.icon_air_conditioner);
		} else if (device instanceof AirCleaner) {
			holder.icon.setImageResource(R.drawable.icon_air_purifier);
		} else if (device instanceof AirMagicbox) {
			holder.icon.setImageResource(R.drawable.icon_air_magic);
		} else if (device instanceof Refrigerator) {
			holder.icon.setImageResource(R.drawable.icon_refrigerator);
		} else if (device instanceof PulsatorWashingMachine) {
			holder.icon.setImageResource(R.drawable.icon_pulsator_washing_machine);
		} else if (device instanceof DrumWashingMachine) {
			holder.icon.setImageResource(R.drawable.icon_drum_washing_machine);
		} else if (device instanceof WaterHeater) {
			holder.icon.setImageResource(R.drawable.icon_water_heater);
		} else if (device instanceof BtBloodPressure) {//血压仪
			holder.icon.setImageResource(R.drawable.icon_tonometer);
		} else if (device instanceof KnyBodyFatMeter) {//体脂仪
			holder.icon.setImageResource(R.drawable.icon_physique);
		} else if (device instanceof DisinfectionCabinet) {//消毒柜
			holder.icon.setImageResource(R.drawable.icon_disinfection);
		} else if (device instanceof RangeHood) {
			holder.icon.setImageResource(R.drawable.icon_rangehood);
		}
	}

	@Override
	public boolean isEmpty() {
		// Returns true for both a null list and an empty one. getCount and getItem call the list
		// directly and need it to be non-null.
		return list == null || (list != null && list.isEmpty());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Device getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so it identifies a slot rather than a particular device.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated and given its holder only here. The cast in the else branch depends on
		// every recycled row having come through this branch with its tag set.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.device_list_item_binding,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Device device = list.get(position);
		// The icon, status and name are all written on every bind, so a recycled row shows only
		// the current device's data.
		initIcon(device, holder);
		initStatus(device, holder);

		holder.name.setText(device.getName());

		return convertView;
	}

	/**
	 * 刷新列表
	 * 
	 * @param list
	 */
	public void invalidate(List<Device> list) {
		// Replaces the list reference without copying. notifyDataSetChanged then makes the list
		// view call getCount and getView again against the new list.
		this.list = list;
		this.notifyDataSetChanged();
	}

}
