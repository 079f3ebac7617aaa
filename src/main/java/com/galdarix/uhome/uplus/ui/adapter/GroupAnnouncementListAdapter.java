/*
 * Binds each notice of a list shared with its page to a ListView row, reusing recycled rows and
 * filling three text views on every getView call.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.im.GroupNotice;

import java.util.List;

/**
 * Rows of a group's announcements: title, author and time, text. The list is the page's own, which
 * it refills in place before notifyDataSetChanged.
 */
public class GroupAnnouncementListAdapter extends BaseAdapter {

    private final Context context;
    private final List<GroupNotice> notices;

    public GroupAnnouncementListAdapter(Context context, List<GroupNotice> notices) {
        this.context = context;
        this.notices = notices;
    }

    @Override
    public int getCount() {
        // Reads the shared list on each call, so a refill shows once notifyDataSetChanged runs.
        return notices.size();
    }

    @Override
    public GroupNotice getItem(int position) {
        return notices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated only when no recycled row is passed; attachToRoot is false because the
            // ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_announcement, parent, false);
        }
        GroupNotice notice = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_announcement_title)).setText(notice.getTitle());
        // A null author drops the name and its two-space gap: "admin" and "09:30" show "admin
        // 09:30", and a null author shows just "09:30".
        String author = notice.getAuthor() == null ? "" : notice.getAuthor() + "  ";
        ((TextView) convertView.findViewById(R.id.txt_announcement_time)).setText(author + (notice.getTime() == null ? "" : notice.getTime()));
        ((TextView) convertView.findViewById(R.id.txt_announcement_content)).setText(notice.getContent());
        return convertView;
    }
}
