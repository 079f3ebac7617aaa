/*
 * Backs a single-choice list in which each row shows a label from one array and a radio icon. The
 * icon is checked when the row's paired integer value equals the current selection. Labels and
 * values are matched by position, and only the label array sets the row count, so the value array
 * must be at least as long. The owning screen calls togglePosition on a row click and reads the
 * result with getSelValue. The selection is a value, not a row index, so -1 or any value missing
 * from the array leaves no row checked.
 */
package com.galdarix.uhome.uplus.user.presentation.usermoreinfoedit;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.user.presentation.R;

public class UserInfoItemListAdapter extends BaseAdapter {

    private Context mContext;
    private String[] mEntries;
    private int[] mEntryValues;
    private int mSelectedValue = -1;

    public UserInfoItemListAdapter(Context context, String[] entries, int[] entryValues, int value) {
        mContext = context;
        mEntries = entries;
        mEntryValues = entryValues;
        mSelectedValue = value;
    }

    @Override
    public int getCount() {
        return mEntries.length;
    }

    /**
     * Returns the row's integer value rather than its label, so callers get what will be saved,
     * not what is shown.
     */
    @Override
    public Integer getItem(int position) {
        return mEntryValues[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled row keeps its ViewHolder in the tag, so findViewById runs only once per
        // inflated row. The icon is set on every bind because a recycled row may still show the
        // previous row's checked state.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_more_info_item, null);
            holder.mInfoText = (TextView) convertView.findViewById(R.id.info_item);
            holder.mInfoImage = (ImageView) convertView.findViewById(R.id.iv_info_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mInfoText.setText(mEntries[position]);
        if (mSelectedValue == mEntryValues[position]) {
            holder.mInfoImage.setImageResource(R.drawable.radio_checked);
        } else {
            holder.mInfoImage.setImageResource(R.drawable.radio_normal);
        }

        return convertView;
    }

    /**
     * Selects the value at the given position, if it is in range.
     */
    public void togglePosition(int pos) {
        // An out-of-range position leaves the selection as it was, but the list is still
        // refreshed.
        if (pos > -1 && pos < mEntries.length) {
            mSelectedValue = mEntryValues[pos];
        }
        Log.d("KING", "the select value is " + mSelectedValue);
        notifyDataSetChanged();
    }

    public int getSelValue() {
        return mSelectedValue;
    }

    private class ViewHolder {
        TextView mInfoText;
        ImageView mInfoImage;
    }
}
