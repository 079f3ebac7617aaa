/*
 * Lists health data entries in one of two modes fixed at construction. In alarm mode an entry is
 * either a date header or a record whose level label picks a status background; in the other mode
 * each entry is a dated title row. The six level labels are read from string resources once in the
 * constructor and compared with each record's title. getView inflates a fresh view on every call
 * and ignores the recycled one.
 */
package com.galdarix.uhome.uplus.ui.adapter;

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

public class BtTonometerHealthListAdapter extends BaseAdapter {
    public static final int VIEW_MODE_ALARM = 0;//上次用颐・血压健康状况
    public static final int VIEW_MODE_OTHER = 1;//更多健康状况

    private Context context = null;
    private ArrayList<HDDataDto> dataDtoList = null;
    /**
     * The constructor overwrites this. With any value other than the two modes, getView returns
     * convertView as passed in, which may be null.
     */
    private int viewMode = 1;
    private LayoutInflater inflater = null;
	private String notMeasure,lower,normal,level1,level2,level3;

    public BtTonometerHealthListAdapter(Context context, ArrayList<HDDataDto> dataDtoList, int viewMode) {
        this.context = context;
        this.dataDtoList = dataDtoList;
        this.viewMode = viewMode;
        inflater = LayoutInflater.from(context);
		// Resolved once, so getView compares titles to plain strings instead of reloading
		// resources per row; the match follows the locale active at construction.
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
        final HDDataDto dataDto = dataDtoList.get(position);
        switch (viewMode) {
            case VIEW_MODE_ALARM:
                // In alarm mode the row kind is chosen per entry by getIsTitle.
                if (dataDto.getIsTitle()) {
                    convertView = inflater.inflate(R.layout.tonometer_health_list_item_title, null);
                    ItemTitle itemTitle = new ItemTitle();
                    itemTitle.tvtime = (TextView) convertView.findViewById(R.id.tv_datetime);
                    itemTitle.tvtime.setText(dataDto.getCreateTime());
                } else {
                    convertView = inflater.inflate(R.layout.tonometer_health_alarm_list_item, null);
                    ItemAlarm itemAlarm = new ItemAlarm();
                    itemAlarm.tvkind = (TextView) convertView.findViewById(R.id.tv_level);
                    itemAlarm.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
                    itemAlarm.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);

                    // Titles are compared in order, and getTitle() must not be null. A title
                    // matching none of the labels gets the same high3 background as level3.
                    if(dataDto.getTitle().equals(notMeasure)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_no);
                    }else if(dataDto.getTitle().equals(lower)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_low);
                    }else if(dataDto.getTitle().equals(normal)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_normal);
                    }else if(dataDto.getTitle().equals(level1)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high1);
                    }else if(dataDto.getTitle().equals(level2)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high2);
                    }else if(dataDto.getTitle().equals(level3)){
                    	itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high3);
                    }else{
						itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high3);
					}
                    
                    // The label itself is shown as text on top of its status background.
                    itemAlarm.tvkind.setText(dataDto.getTitle());
                    itemAlarm.tvtime.setText(dataDto.getCreateTime());
                    itemAlarm.tvcontent.setText(dataDto.getContent());
                }
                break;
            case VIEW_MODE_OTHER:
                // This mode ignores getIsTitle, so title entries render as ordinary dated rows.
                convertView = inflater.inflate(R.layout.tonometer_health_other_list_item, null);
                ItemOther itemOther = new ItemOther();
                itemOther.imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                itemOther.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
                itemOther.tvcontent = (TextView) convertView.findViewById(R.id.tv_title);
                // The first 10 characters keep the date part, e.g. yyyy-MM-dd HH:mm gives
                // yyyy.MM.dd. A shorter createTime makes substring throw.
                itemOther.tvtime.setText(dataDto.getCreateTime().substring(0, 10).replace("-", "."));
                itemOther.tvcontent.setText(dataDto.getTitle());
                break;
        }
        return convertView;
    }

    private static class ItemTitle {
        TextView tvtime;
    }

    private static class ItemAlarm {
        TextView tvtime;
        TextView tvkind;
        TextView tvcontent;
    }

    private static class ItemOther {
        TextView tvtime;
        TextView tvcontent;
        ImageView imgarrow;
    }
}
