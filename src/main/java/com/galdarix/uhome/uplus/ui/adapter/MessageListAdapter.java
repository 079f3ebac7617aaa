/*
 * Lists push messages, each row showing a title and text cut to 16 characters plus a creation
 * date. getView reuses rows through a Holder kept as the view's tag and creates the LayoutInflater
 * on first use. It formats the message time with one shared yyyy-MM-dd SimpleDateFormat.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.PushInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private List<PushInfo> pushInfoList;
    private LayoutInflater inflater;
    private Context context;
    private PushInfo pushInfo;

    /**
     * Formats the day only, in the device's default time zone.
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
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PushInfo pushInfo = pushInfoList.get(position);
        Holder holder;
        if (null == view) {
            holder = new Holder();
            // Created lazily on the first inflated row, since the constructor does not build it.
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            view = inflater.inflate(R.layout.adapter_message_item, parent, false);

            holder.title = (TextView) view.findViewById(R.id.message_title);
            holder.content = (TextView) view.findViewById(R.id.message_content);
            holder.time = (TextView) view.findViewById(R.id.message_time);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        if (null != pushInfo) {
            holder.title.setText(get16Char(pushInfo.getTitle()));// 标题
            holder.content.setText(get16Char(pushInfo.getText()));// 内容
            // The time string must hold epoch milliseconds in decimal; Long.parseLong throws
            // NumberFormatException on anything else.
            if (!TextUtils.isEmpty(pushInfo.getTime())) {
                long timeLong = Long.parseLong(pushInfo.getTime());
                holder.time.setText(sdf.format(new Date(timeLong)));// 创建时间
            }
        }

        return view;
    }

    /**
     * 截取前16个字符
     * @param temp
     * @return 截取的字串
     */
    private String get16Char(String temp) {
        // Null or empty input becomes an empty string. Text longer than 16 characters keeps the
        // first 16 and gets "..." appended, so a 20-character title shows as 16 characters plus
        // the dots. Text of exactly 16 characters stays unchanged.
        if (TextUtils.isEmpty(temp)) {
            temp = "";
        } else {
            if (temp.length() > 16) {
                temp = temp.substring(0, 16) + "...";
            }
        }
        return temp;
    }

    private class Holder {
        TextView title;
        TextView content;
        TextView time;
    }
}
