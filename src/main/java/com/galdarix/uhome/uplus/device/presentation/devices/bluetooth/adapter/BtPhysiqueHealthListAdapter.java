/*
 * Feeds a ListView from a list of HDDataDto, showing each entry either as a heading row with the
 * full creation time or as a detail row with a time slice and the entry's title. The adapter keeps
 * the list reference it is given, so edits to that list appear on the next redraw. getView
 * inflates a new row on every call and does not reuse convertView.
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

public class BtPhysiqueHealthListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater inflater = null;
	private List<HDDataDto> dataDtoList = null;

	public BtPhysiqueHealthListAdapter(Context context,
			List<HDDataDto> dataDtoList) {
		this.context = context;
		this.dataDtoList = dataDtoList;
		inflater = LayoutInflater.from(this.context);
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
		HDDataDto dataDto = dataDtoList.get(position);

		// getIsTitle picks which of the two layouts is inflated, and the heading row shows
		// getCreateTime unchanged.
		if (dataDto.getIsTitle()) {
			convertView = inflater.inflate(R.layout.physique_health_list_item_title, null);
			Title title = new Title();
			title.tvtime = (TextView) convertView.findViewById(R.id.tv_datetime);
			title.tvtime.setText(dataDto.getCreateTime());
		}
		else {
			convertView = inflater.inflate(R.layout.physique_health_list_item, null);
			Item item = new Item();
			item.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			item.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);

			// substring(11, 16) takes characters 11 to 15, so a time in the form "yyyy-MM-dd
			// HH:mm:ss" gives "HH:mm". A create time shorter than 16 characters throws
			// StringIndexOutOfBoundsException.
			item.tvtime.setText(dataDto.getCreateTime().substring(11, 16));
			item.tvcontent.setText(dataDto.getTitle());
		}

		return convertView;
	}

	private static class Title {
		TextView tvtime;
	}

	private static class Item {
		TextView tvtime;
		TextView tvcontent;
		ImageView imgarrow;
	}

}
