/*
 * Shows one row per HDThirdDeviceProperty record, in list order, using the
 * tonometer_history_list_item layout. For each row it scans the record's key/value pairs for three
 * keys. The first two values are parsed as floats and passed to BtUtil.splitBlood, whose result
 * chooses the status badge's background and label. The third value fills the heart-rate text, and
 * the record's date and time are formatted through BtUtil.
 */
package com.galdarix.uhome.uplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDThirdDeviceProperty;
import com.galdarix.uhome.uplus.data.KeyValuePair;
import com.galdarix.uhome.uplus.util.BtUtil;

import java.util.List;

public class BtTonometerHistoryListAdapter extends BaseAdapter {
	
	/**
	 * This is the caller's list reference, not a copy, so changes the caller makes appear once the
	 * view list is told to refresh.
	 */
	private List<HDThirdDeviceProperty> list;
	private LayoutInflater layoutInflater;
	private Context mContext;

	public BtTonometerHistoryListAdapter(Context context, List<HDThirdDeviceProperty> list) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		this.list = list;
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
		HDThirdDeviceProperty tem = list.get(position);
		List<KeyValuePair> properties = tem.getProperties();
		// A recycled row keeps whatever an earlier record set, so every view below must be written
		// on each bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.tonometer_history_list_item, null);
		}
		TextView tvKind = (TextView)convertView.findViewById(R.id.tv_kind);
		TextView tvXueya = (TextView)convertView.findViewById(R.id.tv_xueya);
		TextView tvXinlv = (TextView)convertView.findViewById(R.id.tv_xinlv);
		TextView tvDate = (TextView)convertView.findViewById(R.id.tv_date);
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_time);
		// These defaults apply when a key is missing, so that row shows 0.0/0.0 and splitBlood
		// receives zeros. A value that is not a float makes parseFloat throw
		// NumberFormatException.
		String hightBp = "0.0";
		String lowBp = "0.0";
		// If a key appears more than once, the last pair wins. The heart-rate text is cleared
		// first and set only when key "615007" is present.
		tvXinlv.setText("");
		for(KeyValuePair kvp : properties) {
			if ("615005".equals(kvp.getKey())) {
				hightBp = kvp.getValue();
			} else if ("615006".equals(kvp.getKey())) {
				lowBp = kvp.getValue();
			} else if ("615007".equals(kvp.getKey())) {
				tvXinlv.setText(kvp.getValue());
			}
		}
		// splitBlood gets the two parsed values, and cases 0 to 3 each set a badge background and
		// label.
		int blood = BtUtil.splitBlood(Float.parseFloat(hightBp), Float.parseFloat(lowBp));
		switch (blood) {
		case 0:
			tvKind.setBackgroundResource(R.drawable.timelines_status_normal);
			tvKind.setText(R.string.third_physique_result_3);
			break;
		case 1:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high1);
			tvKind.setText(R.string.third_physique_result_1);
			break;
		case 2:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high2);
			tvKind.setText(R.string.third_physique_result_2);
			break;
		case 3:
			tvKind.setBackgroundResource(R.drawable.timelines_status_high3);
			tvKind.setText(R.string.third_physique_result_5);
			break;
		}
		// The raw strings are shown, not the parsed floats; values "120" and "80" give "120/80".
		tvXueya.setText(hightBp + "/" + lowBp);
		tvDate.setText(BtUtil.getRecordDate(mContext, tem.getDate()));
		tvTime.setText(BtUtil.getRecordTime(tem.getTime()));
		return convertView;
	}

}
