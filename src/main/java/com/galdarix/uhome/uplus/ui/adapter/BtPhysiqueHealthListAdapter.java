/*
 * Shows health records as a flat list of two row kinds: a header row for title entries and a
 * time-plus-title row for the rest. Every getView call inflates a new view and ignores
 * convertView, so no row state carries over between positions.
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

public class BtPhysiqueHealthListAdapter extends BaseAdapter
{

    private Context context = null;
    private LayoutInflater inflater = null;
    private ArrayList<HDDataDto> dataDtoList = null;
    
    public BtPhysiqueHealthListAdapter(Context context, ArrayList<HDDataDto> dataDtoList) {
        this.context = context;
        this.dataDtoList = dataDtoList;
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
    public View getView(int position, View convertView, ViewGroup parent)
    {
        final HDDataDto dataDto = dataDtoList.get(position);
        View view = null;
        // The row kind is chosen per entry by getIsTitle, so headers and records can appear in any
        // order in the list.
        if (dataDto.getIsTitle()) {
            view = inflater.inflate(R.layout.physique_health_list_item_title, null);
            Title itemTitle = new Title();
            itemTitle.tvtime = (TextView) view.findViewById(R.id.tv_datetime);
            // Header rows show createTime unchanged.
            itemTitle.tvtime.setText(dataDto.getCreateTime());
        } else {
            view = inflater.inflate(R.layout.physique_health_list_item, null);
            Item item = new Item();
            item.tvtime = (TextView) view.findViewById(R.id.tv_time);
            item.tvcontent = (TextView) view.findViewById(R.id.tv_content);
            // Characters 11 to 15 keep the clock part, e.g. yyyy-MM-dd HH:mm:ss gives HH:mm.
            // createTime needs at least 16 characters, or substring throws.
            item.tvtime.setText(dataDto.getCreateTime().substring(11, 16));
            item.tvcontent.setText(dataDto.getTitle());
        }
        return view;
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
