/*
 * Lists blood-pressure health entries in one of two modes fixed at construction. In
 * VIEW_MODE_ALARM, title entries become date headers and the other entries become alarm rows whose
 * badge follows the entry's title text. In VIEW_MODE_OTHER, every entry becomes a row with a
 * dotted date and a title. Each getView inflates a new row and never reuses convertView.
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

public class BtTonometerHealthListAdapter extends BaseAdapter {
    /**
     * Accepted values for the constructor's mode. Any other value matches neither switch case, and
     * getView then returns convertView exactly as it was passed in.
     */
    public final static int VIEW_MODE_ALARM = 0;
    public final static int VIEW_MODE_OTHER = 1;
    private Context context = null;
    private ArrayList<HDDataDto> dataDtoList = null;
    /**
     * This default is always replaced by the constructor's mode argument.
     */
    private int viewMode = VIEW_MODE_OTHER;
    private LayoutInflater inflater = null;

    public BtTonometerHealthListAdapter(Context con, ArrayList<HDDataDto> dtl, int mode) {
        context = con;
        dataDtoList = dtl;
        viewMode = mode;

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

        // viewMode is set only in the constructor, so all rows of one adapter use the same set of
        // layouts.
        switch (viewMode) {
            case BtTonometerHealthListAdapter.VIEW_MODE_ALARM: {
                if (mhdd.getIsTitle()) {
                    convertView = inflater.inflate(R.layout.tonometer_health_list_item_title, null);
                    ItemTitle itemTitle = new ItemTitle();
                    itemTitle.tvtime = (TextView) convertView.findViewById(R.id.tv_datetime);
                    itemTitle.tvtime.setText(mhdd.getCreateTime());
                } else {
                    convertView = inflater.inflate(R.layout.tonometer_health_alarm_list_item, null);
                    ItemAlarm itemAlarm = new ItemAlarm();
                    itemAlarm.tvkind = (TextView) convertView.findViewById(R.id.tv_kind);
                    itemAlarm.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
                    itemAlarm.tvcontent = (TextView) convertView.findViewById(R.id.tv_content);
                    // The title text selects the badge drawable. The six listed titles each have
                    // their own drawable, and any other title also uses the high3 badge. getTitle
                    // must not return null, since equals is called on it.
                    if (mhdd.getTitle().equals("未测")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_no);
                    } else if (mhdd.getTitle().equals("偏低")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_low);
                    } else if (mhdd.getTitle().equals("正常")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_normal);
                    } else if (mhdd.getTitle().equals("一级")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high1);
                    } else if (mhdd.getTitle().equals("二级")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high2);
                    } else if (mhdd.getTitle().equals("三级")) {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high3);
                    } else {
                        itemAlarm.tvkind.setBackgroundResource(R.drawable.timelines_status_high3);
                    }
                    // The title is shown as the badge's text as well as choosing its background.
                    itemAlarm.tvkind.setText(mhdd.getTitle());
                    itemAlarm.tvtime.setText(mhdd.getCreateTime());
                    itemAlarm.tvcontent.setText(mhdd.getContent());
                }
                break;
            }
            case BtTonometerHealthListAdapter.VIEW_MODE_OTHER: {
                convertView = inflater.inflate(R.layout.tonometer_health_other_list_item, null);
                ItemOther itemOther = new ItemOther();
                itemOther.imgarrow = (ImageView) convertView.findViewById(R.id.img_arrow);
                itemOther.tvtime = (TextView) convertView.findViewById(R.id.tv_time);
                itemOther.tvcontent = (TextView) convertView.findViewById(R.id.tv_title);
                // Characters 0 to 9 give "yyyy-MM-dd", which is shown as "yyyy.MM.dd". createTime
                // needs at least 10 characters.
                itemOther.tvtime.setText(mhdd.getCreateTime().substring(0, 10).replace("-", "."));
                itemOther.tvcontent.setText(mhdd.getTitle());
                break;
            }
        }
        return convertView;
    }

    /**
     * Like ItemOther and ItemAlarm, this holder is filled and used only within one getView call
     * and is never stored as a tag.
     */
    private static class ItemTitle {
        TextView tvtime;
    }

    private static class ItemOther {
        TextView tvtime;
        TextView tvcontent;
        ImageView imgarrow;
    }

    private static class ItemAlarm {
        TextView tvkind;
        TextView tvtime;
        TextView tvcontent;
    }

}
