/*
 * Lists health services with a name-based icon, the description, the latest entry's content and a
 * short time. Each getView call inflates a new row and ignores the recycled view. The time is
 * computed inside a try block that falls back to an empty string.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.HDDataServiceDto;

import java.util.ArrayList;

public class BtTonometerHealthServiceListAdapter extends BaseAdapter
{

	private ArrayList<HDDataServiceDto> dataServiceDtoList = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public BtTonometerHealthServiceListAdapter(Context context, ArrayList<HDDataServiceDto> dataDtoList) {
        this.context = context;
        dataServiceDtoList = dataDtoList;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount()
	{
		return dataServiceDtoList.size();
	}
	
	@Override
	public HDDataServiceDto getItem(int position)
	{
		return dataServiceDtoList.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		final HDDataServiceDto dataServiceDto = dataServiceDtoList.get(position);
		convertView = inflater.inflate(R.layout.tonometer_health_service_list_item, null);
		Item item = new Item();
		item.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
		item.tvinfo = (TextView) convertView.findViewById(R.id.tv_info);
		item.tvcontent = (TextView) convertView.findViewById(R.id.tv_info_content);
		item.tvtime = (TextView) convertView.findViewById(R.id.tv_time);

		// Names outside the three keep the layout's default background, and since the row is
		// freshly inflated, no earlier icon lingers. getName() must not be null.
		if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Alarm")) {
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_alarm);
		} else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Sports")) {
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_sports);
		} else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Health")) {
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_health);
		}

		item.tvinfo.setText(dataServiceDto.getDescription());
		// getLastDataDto() must be non-null here, since only the time lookup below is guarded.
		item.tvcontent.setText(dataServiceDto.getLastDataDto().getContent());

		// 处理数据时间在lastdtastdto中页经常没有值
		String time = "";
		// Any exception in the lookup, such as a fallback createTime under 16 characters, is
		// swallowed and leaves time empty, so the row shows no time.
		try {
			String tmpTime = dataServiceDto.getLastDataDto().getCreateTime();
			if (TextUtils.isEmpty(tmpTime) || tmpTime.length() < 16) {
				tmpTime = dataServiceDto.getCreateTime();
			}
			// Characters 5 to 15 are kept, e.g. yyyy-MM-dd HH:mm:ss gives MM/dd HH:mm.
			time = tmpTime.substring(5, 16).replace("-", "/");
		} catch (Exception e) {

		}

		item.tvtime.setText(time);
		return convertView;
	}

    private static class Item {
        ImageView imgicon;
        TextView tvinfo;
        TextView tvcontent;
        TextView tvtime;
    }
}
