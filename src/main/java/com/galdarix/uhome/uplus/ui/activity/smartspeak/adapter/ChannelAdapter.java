/*
 * Shows channel categories in a list, one row per ChannelType, with the name as the title and an
 * icon chosen by comparing the name with localized string resources. Rows reuse recycled views
 * through a ViewHolder kept in the view tag. Rows whose name matches the collection entry or the
 * Taiwan-area entry, or matches no known entry, have their ll_lay layout hidden.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.ChannelType;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
    Context context;
    /**
     * Held by reference and must be non-null, since getCount calls size on it.
     */
    List<ChannelType> list;

    class ViewHolder {
        ImageView itemLogo;
        TextView itemTitle;
        LinearLayout llLay;
    }

    public ChannelAdapter(List<ChannelType> list, Context context) {
        this.context = context;
        this.list = list;
    }

    public interface MytaskCallback {
        void mytaskClick(int position);
    }

    @Override
    public int getCount() {
        // Either branch returns size, because size is never negative, so an empty list gives zero
        // rows.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The layout is inflated and its views looked up only when there is no recycled view.
        // Otherwise the cached holder is taken from the tag.
        if (null == convertView) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_channel, null);
            holder.itemLogo = (ImageView) convertView.findViewById(R.id.channel_logo);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.channel_title);
            holder.llLay = (LinearLayout) convertView.findViewById(R.id.ll_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String smName = this.list.get(position).getName();
        holder.itemTitle.setText(this.list.get(position).getName());
        // Visibility is reset before the checks because a recycled row may have been hidden for an
        // earlier name and would otherwise stay hidden. Hidden rows do not reset the logo, but it
        // cannot be seen.
        holder.llLay.setVisibility(View.VISIBLE);
        // Names are compared with the resource text for the current locale, so a name in another
        // language matches nothing, falls to the final else and is hidden.
        if (context.getString(R.string.smart_speak_my_collection).equals(smName)) {
            holder.llLay.setVisibility(View.GONE);
        } else if (context.getString(R.string.smart_speak_my_favorite).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_mylove);
        } else if (context.getString(R.string.smart_speak_recent_play).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_lastest);
        } else if (context.getString(R.string.smart_speak_popular).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_popular);
        } else if (context.getString(R.string.smart_speak_music).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_music);
        } else if (context.getString(R.string.smart_speak_sports).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_sport);
        } else if (context.getString(R.string.smart_speak_news).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_news);
        } else if (context.getString(R.string.smart_speak_tlak_show).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_talk);
        } else if (context.getString(R.string.smart_speak_international).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_international);
        } else if (context.getString(R.string.smart_speak_best_blog).equals(smName)) {
            holder.itemLogo.setImageResource(R.drawable.smartspeak_radio_boke);
        } else if (context.getString(R.string.smart_speak_taiwan_area).equals(smName)) {
            holder.llLay.setVisibility(View.GONE);
        } else {
            holder.llLay.setVisibility(View.GONE);
        }
        return convertView;
    }
}
