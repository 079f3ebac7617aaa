/*
 * Binds a list of CityInfo entries to ListView rows, each row showing the entry's city name in
 * black. The row whose name equals the name given to the constructor gets a flat background
 * colour, and every other row gets a selectable drawable. The list is supplied later through
 * setCountyList, and getCount reports zero until a non-empty list is set, so getView is only asked
 * for rows that exist.
 */
package com.galdarix.uhome.uplus.cms.presentation.county;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;

import java.util.List;

public class CountyAdapter extends BaseAdapter {
	private Resources resource;
	private LayoutInflater inflater;
	/**
	 * Holds the reference exactly as passed to setCountyList; it stays null until that call, and
	 * the caller must notify the adapter after replacing it.
	 */
	private List<CityInfo> countyList;
	private String currentCityName;

	public CountyAdapter(Context context, String currentCityName) {
		resource = context.getResources();
		inflater = LayoutInflater.from(context);
		this.currentCityName = currentCityName;
	}

	public void setCountyList(List<CityInfo> countyList) {
		this.countyList = countyList;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return (countyList == null || countyList.isEmpty()) ? 0 : countyList.size();
	}

	@Override
	public CityInfo getItem(int position) {
		// For a null or empty list this returns null instead of indexing.
		return (countyList == null || countyList.isEmpty()) ? null : countyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item clicks must be resolved by position.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item;
		// A layout is inflated only when no recycled view is offered; the Item holder stored in
		// the tag lets recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.letterbar_list_item_common,
					null);
			item = new Item();
			item.txtCityName = (TextView) convertView
					.findViewById(R.id.news_title);
			convertView.setTag(item);
		} else
			item = (Item) convertView.getTag();

		item.txtCityName.setText(countyList.get(position).getCityName());
		// Colour and background are set on every bind because a recycled row keeps the look of the
		// entry it last showed. The exact, case-sensitive equals below picks the highlighted row,
		// and a null currentCityName matches no row.
		item.txtCityName.setTextColor(resource.getColor(R.color.black));

		// 当前城市item背景色设置
		if (countyList.get(position).getCityName().equals(currentCityName))
			convertView.setBackgroundColor(resource
					.getColor(R.color.alpa_background));
		else
			convertView.setBackgroundDrawable(resource
					.getDrawable(R.drawable.list_item_sel));

		return convertView;
	}

	class Item {
		TextView txtCityName;
		View viewParent;
	}
}
