/*
 * Lists body-fat health entries. Entries flagged as titles become header rows showing the full
 * createTime, and the rest become item rows showing a time of day and a title. Every getView call
 * inflates a new row and ignores convertView, so the Item and Title holders live only for that one
 * call.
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
import com.galdarix.uhome.uplus.data.HDDataDto;

import java.util.ArrayList;

public class BtPhysiqueHealthListAdapter extends BaseAdapter {
	private Context context = null;
	private ArrayList<HDDataDto> dataDtoList = null;
	private LayoutInflater inflater = null;

	public BtPhysiqueHealthListAdapter(Context con, ArrayList<HDDataDto> dtl) {
		context = con;
		dataDtoList = dtl;

		inflater = LayoutInflater.from(context);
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

		// getIsTitle chooses the layout for each entry. Because a new view is inflated every time,
		// a header layout can never be reused as an item row, or the other way round.
		if (mhdd.getIsTitle()) {
			convertView = inflater.inflate(R.layout.physique_health_list_item_title, null);
			Title title = new Title();
			title.tvtime = (TextView) convertView.findViewById(R.id.tv_datetime);
			title.tvtime.setText(mhdd.getCreateTime());
		} else {
			convertView = inflater.inflate(R.layout.physique_health_list_item, null);
			Item item = new Item();
			item.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
			item.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);
			// Characters 11 to 15 of a "yyyy-MM-dd HH:mm..." timestamp give "HH:mm". createTime
			// must have at least 16 characters, otherwise substring throws.
			item.tvtime.setText(mhdd.getCreateTime().substring(11, 16));
			item.tvcontent.setText(mhdd.getTitle());
		}
		return convertView;
	}

	private static class Item {
		TextView tvtime;
		TextView tvcontent;
		ImageView imgarrow;
	}

	private static class Title {
		TextView tvtime;
	}

}
