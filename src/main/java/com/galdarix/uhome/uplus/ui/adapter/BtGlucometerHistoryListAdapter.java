/*
 * Fills the blood pressure meter's history row layout with the glucometer readings of the caller's
 * list. Each item is cast to HDThirdGlucometer, and BtUtil turns its measure time, date and time
 * fields into the row's texts.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.HDThirdGlucometer;

import java.util.List;

/**
 * The glucometer's reading history for the older glucometer page, one row per reading (in the
 * history row of the blood pressure meter, like BtTonometerHistoryListAdapter): when it was
 * measured (before/after a meal...), the glucose with its unit, and the record's day and time.
 */
public class BtGlucometerHistoryListAdapter extends BaseAdapter {

	private final LayoutInflater layoutInflater;
	private final Context mContext;
	private final List<HDThirdDeviceProperty> list;

	public BtGlucometerHistoryListAdapter(Context context, List<HDThirdDeviceProperty> propertyList) {
		mContext = context;
		layoutInflater = LayoutInflater.from(context);
		list = propertyList;
	}

	@Override
	public int getCount() {
		// The list must not be null.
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
		// Every item must be an HDThirdGlucometer; any other property type throws a
		// ClassCastException here.
		HDThirdGlucometer glucometer = (HDThirdGlucometer) list.get(position);
		if (convertView == null) {
			// The row is inflated without a parent, so the root's layout parameters from the XML
			// are not applied.
			convertView = layoutInflater.inflate(R.layout.tonometer_history_list_item, null);
		}
		// The field ids come from the blood pressure row: tv_xueya shows the glucose and tv_xinlv
		// its unit.
		TextView tvKind = (TextView) convertView.findViewById(R.id.tv_level);
		TextView tvGlucose = (TextView) convertView.findViewById(R.id.tv_xueya);
		TextView tvUnit = (TextView) convertView.findViewById(R.id.tv_xinlv);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tv_date);
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time);

		// BtUtil turns the measure-time code into the before-or-after-meal text.
		tvKind.setText(BtUtil.getGlucoseMeasureStatus(mContext, glucometer.getMeasureTime()));
		tvGlucose.setText(String.valueOf(glucometer.getGlucose()));
		// A missing unit shows as an empty field.
		tvUnit.setText(glucometer.getGlucoseUnit() == null ? "" : glucometer.getGlucoseUnit());
		tvDate.setText(BtUtil.getRecordDate(mContext, glucometer.getDate()));
		tvTime.setText(BtUtil.getRecordTime(glucometer.getTime()));
		return convertView;
	}
}
