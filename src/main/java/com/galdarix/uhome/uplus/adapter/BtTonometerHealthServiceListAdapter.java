/*
 * Lists blood-pressure related services, one row per HDDataServiceDto. Each row shows an icon
 * chosen by the service name, the service description, and the content and time of the service's
 * last data entry. Every getView call inflates a new row and ignores convertView.
 */
package com.galdarix.uhome.uplus.adapter;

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

public class BtTonometerHealthServiceListAdapter extends BaseAdapter {
    private ArrayList<HDDataServiceDto> dataServiceDtoList = null;
    private Context context = null;
    private LayoutInflater inflater = null;

    public BtTonometerHealthServiceListAdapter(Context con, ArrayList<HDDataServiceDto> dtl) {
        context = con;
        dataServiceDtoList = dtl;

        inflater = LayoutInflater.from(context);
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
        HDDataServiceDto dataServiceDto = dataServiceDtoList.get(position);
        convertView = inflater.inflate(R.layout.tonometer_health_service_list_item, null);
        Item item = new Item();
        item.imgicon = (ImageView) convertView.findViewById(R.id.img_icon);
        item.tvinfo = (TextView) convertView.findViewById(R.id.tv_info);
        item.tvcontent = (TextView) convertView.findViewById(R.id.tv_info_content);
        item.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
        // Three exact names select an icon. Any other name leaves the icon with the background
        // that the inflated layout gives it.
        if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Alarm")) {
            item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_alarm);
        } else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Sports")) {
            item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_sports);
        } else if (dataServiceDto.getName().equals("LanXinKang_XueYaJi_Health")) {
            item.imgicon.setBackgroundResource(R.drawable.icon_tonometer_health);
        }
        item.tvinfo.setText(dataServiceDto.getDescription());
        // getLastDataDto is dereferenced here and again below, so each service in the list needs a
        // last data entry.
        item.tvcontent.setText(dataServiceDto.getLastDataDto().getContent());
        // Takes characters 5 to 15 of createTime and turns '-' into '/', so "yyyy-MM-dd HH:mm"
        // becomes "MM/dd HH:mm". The last entry's time is used when it has at least 16
        // characters, otherwise the service's own createTime, which needs at least 16 characters.
        String time = dataServiceDto.getLastDataDto().getCreateTime();
        // TextUtils.isEmpty is true for both null and "", so a missing time falls back to the
        // service's createTime just as a short one does.
        if (TextUtils.isEmpty(time) || time.length() < 16) {
            time = dataServiceDto.getCreateTime();
        }
        item.tvtime.setText(time.substring(5, 16).replace("-", "/"));
        return convertView;
    }

    /**
     * The holder is filled and used only within one getView call and is never stored as a tag.
     */
    private static class Item {
        ImageView imgicon;
        TextView tvinfo;
        TextView tvcontent;
        TextView tvtime;
    }

}
