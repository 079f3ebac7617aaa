/*
 * Binds push messages to list rows: each row shows a shortened title and body, the message date,
 * and an arrow when the message has a url. The adapter keeps the caller's list itself rather than
 * a copy, so it shows that list's current contents. Rows are recycled through a Holder stored in
 * the view tag, so inflation and view lookups happen only for new rows.
 */
package com.galdarix.uhome.uplus.messagecenter.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.messagecenter.domain.model.PushInfo;
import com.galdarix.uhome.uplus.user.presentation.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<PushInfo> pushInfoList;
    private LayoutInflater inflater;
    /**
     * Formats dates as year-month-day in the default locale and time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    public MessageListAdapter(Context context, List<PushInfo> pushInfoList) {
        this.context = context;
        this.pushInfoList = pushInfoList;
    }

    @Override
    public int getCount() {
        return pushInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return pushInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PushInfo pushInfo = pushInfoList.get(position);
        Holder holder = null;
        // Only a fresh row inflates the layout and caches its four child views in a Holder tag; a
        // recycled row reuses its Holder.
        if (convertView == null) {
            holder = new Holder();
            // Created on the first new row and reused after that.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            convertView = inflater.inflate(R.layout.adapter_message_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.message_title);
            holder.content = (TextView) convertView.findViewById(R.id.message_content);
            holder.time = (TextView) convertView.findViewById(R.id.message_time);
            holder.itemArrow = (ImageView) convertView.findViewById(R.id.item_arrow);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        if (pushInfo != null) {
            holder.title.setText(get16Char(pushInfo.getTitle()));
            holder.content.setText(get16Char(pushInfo.getInfo()));
            // The time must be a decimal string of milliseconds since the epoch; for example, 0
            // shows as 1970-01-01 in UTC. A null or empty time clears any text left on a recycled
            // row.
            if (pushInfo.getTime() != null && !TextUtils.isEmpty(pushInfo.getTime())) {
                long timeLong = Long.parseLong(pushInfo.getTime());
                holder.time.setText(sdf.format(new Date(timeLong)));
            } else {
                holder.time.setText("");
            }
            // Visibility is set in both cases because a recycled row may still hold the previous
            // message's state.
            if (pushInfo.getUrl() != null && !pushInfo.getUrl().isEmpty()) {
                holder.itemArrow.setVisibility(View.VISIBLE);
            } else {
                holder.itemArrow.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class Holder {
        TextView title;
        TextView content;
        TextView time;
        ImageView itemArrow;
    }

    // Cuts the text to 16 characters plus "...", null becomes empty
    private String get16Char(String temp) {
        // For example, a 20-character title keeps its first 16 characters and becomes 19 long,
        // while text of exactly 16 characters is unchanged.
        if (temp == null || TextUtils.isEmpty(temp)) {
            temp = "";
        } else if (temp.length() > 16) {
            temp = temp.substring(0, 16) + "...";
        }
        return temp;
    }
}
