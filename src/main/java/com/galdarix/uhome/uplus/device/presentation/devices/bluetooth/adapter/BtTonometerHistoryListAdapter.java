/*
 * Lists HDThirdDeviceProperty records as tonometer history rows, showing a level badge, the
 * high/low BP pair, the heart rate, and a date and time. BtUtil.splitBlood turns the two BP values
 * into a level code, which picks the badge's drawable and label. BtUtil formats the stored date
 * and time. Rows are recycled through convertView.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDThirdTonometer;
import com.galdarix.uhome.uplus.device.util.BtUtil;

import java.util.List;

public class BtTonometerHistoryListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context mContext;

	private List<HDThirdDeviceProperty> list;

	public BtTonometerHistoryListAdapter(Context context, List<HDThirdDeviceProperty> propertyList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		list = propertyList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HDThirdDeviceProperty getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every list element must be an HDThirdTonometer, or this cast throws ClassCastException.
		HDThirdTonometer tonometer = (HDThirdTonometer) list.get(position);
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.tonometer_history_list_item, null);
		}
		TextView tvKind = (TextView) convertView.findViewById(R.id.tv_level);
		TextView tvXueya = (TextView) convertView.findViewById(R.id.tv_xueya);
		TextView tvXinlv = (TextView) convertView.findViewById(R.id.tv_xinlv);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

		float hightBp = tonometer.getHightBP();
		float lowBp = tonometer.getLowBP();

		// Concatenating with "" yields a String, so the CharSequence overload of setText is used
		// rather than the resource-id overload.
		tvXinlv.setText("" + tonometer.getHeartRate());

		// Codes 0 to 4 each set both a drawable and a label. Any other code leaves tvKind as the
		// recycled row had it, or as the layout default on a new row.
		switch (BtUtil.splitBlood(hightBp, lowBp)) {
		case 0:
			tvKind.setBackgroundResource(R.drawable.timelines_status_normal);
			tvKind.setText(R.string.third_physique_result_3);
			break;

		case 1:
			tvKind.setBackgroundResource(R.drawable.timelines_status_low);
			tvKind.setText(R.string.third_physique_result_0);
			break;

		case 2:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high1);
			tvKind.setText(R.string.third_physique_result_1);
			break;

		case 3:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high2);
			tvKind.setText(R.string.third_physique_result_2);
			break;

		case 4:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high3);
			tvKind.setText(R.string.third_physique_result_5);
			break;

		default:
			break;
		}
		// Float concatenation keeps the decimal part, so 120f and 80f show as "120.0/80.0".
		tvXueya.setText(hightBp + "/" + lowBp);
		tvDate.setText(BtUtil.getRecordDate(mContext, tonometer.getDate()));
		tvTime.setText(BtUtil.getRecordTime(tonometer.getTime()));

		return convertView;
	}

}
