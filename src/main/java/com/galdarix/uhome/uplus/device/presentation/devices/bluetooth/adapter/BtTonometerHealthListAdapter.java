/*
 * Lists HDDataDto entries for a ListView in one of two modes fixed at construction. Alarm mode
 * shows heading rows with the full create time, and alarm rows whose label background is chosen by
 * matching the entry title against six localized strings read once in the constructor. The other
 * mode shows every entry as a row with its date and title. Rows are inflated fresh on each getView
 * call.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataDto;

import java.util.List;

public class BtTonometerHealthListAdapter extends BaseAdapter {
	/**
	 * These values are passed as viewMode and select the getView branch. Any other value reaches
	 * the default case, which returns convertView as received, possibly null.
	 */
	public static final int VIEW_MODE_ALARM = 0;
	public static final int VIEW_MODE_OTHER = 1;
	
	private Context context = null;
	private List<HDDataDto> dataDtoList = null;
	/**
	 * The initial value is always replaced by the constructor argument.
	 */
	private int viewMode = VIEW_MODE_OTHER;
	private LayoutInflater inflater = null;
	/**
	 * These localized strings are fetched once here. getView compares titles against them with
	 * exact equals, so a title worded differently from the current resources falls to the last
	 * branch.
	 */
	private String notMeasure;
	private String lower;
	private String normal;
	private String level1;
	private String level2;
	private String level3;

	public BtTonometerHealthListAdapter(Context context,
			List<HDDataDto> dataDtoList, int viewMode) {
		this.context = context;
		this.dataDtoList = dataDtoList;
		this.viewMode = viewMode;
		inflater = LayoutInflater.from(this.context);
		notMeasure = context.getString(R.string.not_measure);
		lower = context.getString(R.string.measure_lower);
		normal = context.getString(R.string.measure_normal);
		level1 = context.getString(R.string.level_1);
		level2 = context.getString(R.string.level_2);
		level3 = context.getString(R.string.level_3);
	}

	@Override
	public int getCount() {
		return dataDtoList.size();
	}

	@Override
	public HDDataDto getItem(int position) {
		return dataDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HDDataDto mhdd = dataDtoList.get(position);

		switch (viewMode) {
		case VIEW_MODE_ALARM:
			if (mhdd.getIsTitle()) {
				convertView = inflater.inflate(
						R.layout.tonometer_health_list_item_title, null);
				// The holder objects are filled only to reach the views and are not stored on the
				// row.
				ItemTitle itemTitle = new ItemTitle();
				itemTitle.tvtime = (TextView) convertView
						.findViewById(R.id.tv_datetime);

				itemTitle.tvtime.setText(mhdd.getCreateTime());
			} else {
				convertView = inflater.inflate(
						R.layout.tonometer_health_alarm_list_item, null);
				ItemAlarm itemAlarm = new ItemAlarm();
				itemAlarm.tvkind = (TextView) convertView
						.findViewById(R.id.tv_level);
				itemAlarm.tvtime = (TextView) convertView
						.findViewById(R.id.tv_time);
				itemAlarm.tvcontent = (TextView) convertView
						.findViewById(R.id.tv_content);

				// The comparisons run in order and the first equal string wins. An unmatched title
				// gets the same level3 background, and its text is still shown.
				if (mhdd.getTitle().equals(notMeasure)) {
					itemAlarm.tvkind
							.setBackgroundResource(R.drawable.timelines_status_no);
				}
				else if (mhdd.getTitle().equals(lower)) {
					itemAlarm.tvkind
							.setBackgroundResource(R.drawable.timelines_status_low);
				}
				else if (mhdd.getTitle().equals(normal)) {
					itemAlarm.tvkind
							.setBackgroundResource(R.drawable.timelines_status_normal);
				}
				else if (mhdd.getTitle().equals(level1)) {
					itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high1);
				}
				else if (mhdd.getTitle().equals(level2)) {
					itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high2);
				}
				else if (mhdd.getTitle().equals(level3)) {
					itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high3);
				}
				else {
					itemAlarm.tvkind
							.setBackgroundResource(R.drawable.timelines_status_high3);
				}
				// The label text is the title itself, so the shown text and the chosen colour come
				// from the same value.
				itemAlarm.tvkind.setText(mhdd.getTitle());
				itemAlarm.tvtime.setText(mhdd.getCreateTime());
				itemAlarm.tvcontent.setText(mhdd.getContent());
			}
			break;

		case VIEW_MODE_OTHER:
			convertView = inflater.inflate(
					R.layout.tonometer_health_other_list_item, null);
			ItemOther itemOther = new ItemOther();
			itemOther.imgarrow = (ImageView) convertView
					.findViewById(R.id.img_arrow);
			itemOther.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			itemOther.tvcontent = (TextView) convertView
					.findViewById(R.id.tv_title);

			// substring(0, 10) keeps "yyyy-MM-dd" and replace turns it into "yyyy.MM.dd". A create
			// time shorter than 10 characters throws.
			itemOther.tvtime.setText(mhdd.getCreateTime().substring(0, 10).replace("-", "."));
			itemOther.tvcontent.setText(mhdd.getTitle());
			break;

		default:
			break;
		}

		return convertView;
	}

	private static class ItemTitle {
		TextView tvtime;
	}

	private static class ItemAlarm {
		TextView tvkind;
		TextView tvtime;
		TextView tvcontent;
	}

	private static class ItemOther {
		TextView tvtime;
		TextView tvcontent;
		ImageView imgarrow;
	}

}
