/*
 * Lists notes with the device type name in brackets, the note content, its reminder time, and a
 * red dot for reminders that are due soon. getView recycles rows through a ViewHolder and asks the
 * NoteManager singleton for the NoteDeviceInfo matching each note's device type code. It then
 * compares the parsed reminder time with the current time. The dot is visible only for an
 * unwatched note whose reminder falls after now and within mCompareTime.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.note.NoteManager;
import com.galdarix.uhome.uplus.data.NoteDeviceInfo;
import com.galdarix.uhome.uplus.data.NoteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NoteInfoListAdapter extends BaseAdapter {

    private static final String TAG = NoteInfoListAdapter.class.getSimpleName();

    private LayoutInflater layoutInflater;

    private Context mContext;

    private List<NoteInfo> list;

    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private long mCompareTime = 1000L * 60 * 60 * 24;

    public NoteInfoListAdapter(Context context, List<NoteInfo> list) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public NoteInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoteInfo notepadInfo = getItem(position);

        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.notepad_info_list_item, null);
            holder.tvDeviceType = (TextView) convertView.findViewById(R.id.tv_device_type);
            // Fake bold is set on the paint once, when the row is created, so recycled rows keep
            // it.
            holder.tvDeviceType.getPaint().setFakeBoldText(true);
            holder.tvNotepadInfo = (TextView) convertView.findViewById(R.id.tv_notepad_info);
            holder.tvReminderTime = (TextView) convertView.findViewById(R.id.tv_notepad_createtime);
            holder.ivRedPointIcon = (ImageView) convertView.findViewById(R.id.iv_red_point);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NoteManager mNoteManager = NoteManager.getInstance(mContext);
        // The result of getDeviceType is used without a null check, so it must return an object
        // for every code stored on a note.
        NoteDeviceInfo deviceInfo = mNoteManager.getDeviceType(notepadInfo.getDeviceTypeCode());

        String tempDevName = deviceInfo.getDevName();
        // A name that is blank after trimming, such as "  ", falls back to the default type
        // string.
        if (TextUtils.isEmpty(tempDevName.trim())) {
            tempDevName = mContext.getString(R.string.notepad_type_default);
        }

        holder.tvDeviceType.setText("[" + tempDevName + "]");
        holder.tvNotepadInfo.setText(notepadInfo.getContent());

        // Pinned notes insert the reminder time into the notepad_info_top format string; all other
        // notes show the raw time.
        if (notepadInfo.isTop()) {
            String topRemindertime = String.format(mContext.getResources().getString(R.string.notepad_info_top),
                    notepadInfo.getReminderTime());
            holder.tvReminderTime.setText(topRemindertime);
        } else {
            holder.tvReminderTime.setText(notepadInfo.getReminderTime());
        }

        try {
            long nowTime = new Date(System.currentTimeMillis()).getTime();
            // The reminder time must match "yyyy-MM-dd HH:mm". On a parse failure only a log line
            // is written, and the red dot is hidden.
            long remindTime = mDateTimeFormat.parse(notepadInfo.getReminderTime()).getTime();
            // Example: with now at 09:00 and a reminder at 10:00 the same day, the difference is
            // 3,600,000 ms, inside the window, so the dot shows if the note is unwatched. A
            // reminder at 10:00 the next day gives 90,000,000 ms, which is over 86,400,000, and a
            // past reminder gives a negative difference; both hide the dot.
            if (!notepadInfo.isWatched() && (remindTime - nowTime) > 0 && (remindTime - nowTime) <= mCompareTime) {
                holder.ivRedPointIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the dot's space, so the row layout does not
                // shift.
                holder.ivRedPointIcon.setVisibility(View.INVISIBLE);
            }
        } catch (ParseException e) {
            Log.e(TAG, "parse reminder time error, the message is " + e.getMessage());
            holder.ivRedPointIcon.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tvDeviceType;
        TextView tvNotepadInfo;
        TextView tvReminderTime;
        ImageView ivRedPointIcon;
    }
}
