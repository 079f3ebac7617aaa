/*
 * Lists district names from CityInfo records and marks the row whose name equals the current city
 * name given at construction. The list is supplied later through setDistrictList, and each bind
 * resets the text color and background, because row views are recycled.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.CityInfo;

import java.util.List;

/**
 * 列表显示
 */
public class DistrictAdapter extends BaseAdapter
{
	private LayoutInflater inflater;
	private List<CityInfo> districtList;
	private Resources resource;
	private String currentCityName;

	public DistrictAdapter(Context context, String currentCityName)
	{
		resource = context.getResources();
		inflater = LayoutInflater.from(context);
		this.currentCityName = currentCityName;
	}

	public void setDistrictList(List<CityInfo> districtList)
	{
		// Must be called before the list is first drawn, since getCount reads the list's size
		// directly.
		this.districtList = districtList;
	}

	@Override
	public int getCount()
	{
		return districtList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int postion, View convertView, ViewGroup parent)
	{
		Item item;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.letterbar_list_item_common,
					null);
			item = new Item();
			item.txtCityName = (TextView) convertView
					.findViewById(R.id.news_title);
			convertView.setTag(item);
		} else
		{
			item = (Item) convertView.getTag();
		}
		item.txtCityName.setText(districtList.get(postion).getCityName());
		item.txtCityName.setTextColor(resource.getColor(R.color.black));
		// Exact, case-sensitive match against the name passed to the constructor; a matching row
		// gets a flat background color.
		if (districtList.get(postion).getCityName().equals(currentCityName))
		{
			convertView.setBackgroundColor(resource.getColor(R.color.alpa_background));
		}
		else
		{
			// Every other row gets the list_item_sel drawable, which replaces any color left on a
			// recycled view.
			convertView.setBackgroundDrawable(resource.getDrawable(R.drawable.list_item_sel));

		}

		return convertView;
	}

	class Item
	{
		TextView txtCityName;
		View viewParent;
	}

}
