/*
 * Lists health services, each row showing an icon picked by service name, the description, the
 * latest entry's content and a short month-day time. Rows follow the view-holder pattern: when a
 * row is first inflated, a ViewHolder is stored as the view's tag, and recycled views get it back,
 * so findViewById runs once per inflated row.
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

public class BtGlucometerHealthServiceListAdapter extends BaseAdapter
{

	private ArrayList<HDDataServiceDto> dataServiceDtoList = null;
	private Context context = null;
	private LayoutInflater inflater = null;
	
	public BtGlucometerHealthServiceListAdapter(Context context, ArrayList<HDDataServiceDto> dataDtoList) {
        this.context = context;
        dataServiceDtoList = dataDtoList;
        inflater = LayoutInflater.from(context);
    }
	
	@Override
	public int getCount()
	{
		// Count and items come straight from the list passed to the constructor, which is held by
		// reference, so changes show after notifyDataSetChanged.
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
		ViewHolder holder = null;
		if (convertView == null)
		{
			holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.glucometer_health_service_list_item, null);
            holder.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
            holder.tvinfo = (TextView) convertView.findViewById(R.id.tv_info);
            holder.tvcontent = (TextView) convertView.findViewById(R.id.tv_info_content);
            holder.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        }
        else
        {
        	holder = (ViewHolder) convertView.getTag();
        }
		// getName() must not be null, or equals throws. Unmatched names set background 0, which
		// clears any icon left from the row's earlier use.
		if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Alarm")) {
			holder.imgicon.setBackgroundResource(R.drawable.icon_tonometer_alarm);
		} else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Sports")) {
			holder.imgicon.setBackgroundResource(R.drawable.icon_tonometer_sports);
		} else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Health")) {
			holder.imgicon.setBackgroundResource(R.drawable.icon_tonometer_health);
		} else {
			holder.imgicon.setBackgroundResource(0);
		}
        holder.tvinfo.setText(dataServiceDto.getDescription());
        // getLastDataDto() must be non-null for this line and for the time lookup below.
        holder.tvcontent.setText(dataServiceDto.getLastDataDto().getContent());
        // The last entry's time is used when it has at least 16 characters, otherwise the
        // service's createTime, which needs at least 16. Characters 5 to 15 are kept (11
        // characters), and each '-' in them becomes '/'.
        String time = dataServiceDto.getLastDataDto().getCreateTime();
        if (TextUtils.isEmpty(time) || time.length() < 16) {
            time = dataServiceDto.getCreateTime();
        }
        // A value shaped like yyyy-MM-dd HH:mm:ss gives MM/dd HH:mm. A shorter fallback throws
        // StringIndexOutOfBoundsException.
        holder.tvtime.setText(time.substring(5, 16).replace("-", "/"));
		return convertView;
	}

    /**
     * Holds the row's four views so that recycled rows skip the lookups. It is kept as the row
     * view's tag.
     */
    private class ViewHolder {
        ImageView imgicon;
        TextView tvinfo;
        TextView tvcontent;
        TextView tvtime;
    }
}
