/*
 * Builds ListView rows for HDDataServiceDto entries, each showing an icon chosen by service name,
 * the service description, the content of its last data entry and a shortened timestamp. The
 * timestamp comes from the last entry, or from the service itself when that entry's time is
 * missing or too short. Rows are inflated anew on each call.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.bluetooth.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.thirdparty.data.HDDataServiceDto;

import java.util.List;

public class BtTonometerHealthServiceListAdapter extends BaseAdapter{
	private List<HDDataServiceDto> dataServiceDtoList = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public BtTonometerHealthServiceListAdapter(Context context, List<HDDataServiceDto> dataDtoList)
	{
		this.context = context;
		this.dataServiceDtoList = dataDtoList;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return dataServiceDtoList.size();
	}

	@Override
	public HDDataServiceDto getItem(int position) {
		return dataServiceDtoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.tonometer_health_service_list_item, null);
		Item item = new Item();
		item.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
		item.tvinfo = (TextView) convertView.findViewById(R.id.tv_info);
		item.tvcontent = (TextView) convertView.findViewById(R.id.tv_info_content);
		item.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
		
		HDDataServiceDto dataServiceDto = dataServiceDtoList.get(position);
		// Icons are set only for three exact names. Any other name leaves the layout's default
		// icon background.
		if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Alarm"))
		{
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_alarm);
		}
		else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Sports"))
		{
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_sports);
		}
		else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Health"))
		{
			item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_health);
		}
		item.tvinfo.setText(dataServiceDto.getDescription());
		// getLastDataDto is used outside the try block, so a null last entry throws here rather
		// than being caught.
		item.tvcontent.setText(dataServiceDto.getLastDataDto().getContent());
		// time stays empty when any exception occurs below, such as a null or short fallback
		// create time.
		String time = "";
		try{
			String tmpTime = dataServiceDto.getLastDataDto().getCreateTime();
			// Fall back when the last entry's time is empty or under 16 characters. substring(5,
			// 16) on "yyyy-MM-dd HH:mm:ss" gives "MM-dd HH:mm", which becomes "MM/dd HH:mm".
			if(TextUtils.isEmpty(tmpTime) || tmpTime.length()<16){
				tmpTime = dataServiceDto.getCreateTime();
			}
			time = tmpTime.substring(5, 16).replace("-", "/");
		}
		catch(Exception ex){}
		
		item.tvtime.setText(time);
		
		return convertView;
	}
	
	private static class Item{
		ImageView imgicon;
		TextView tvinfo;
		TextView tvcontent;
		TextView tvtime;
	}

}
