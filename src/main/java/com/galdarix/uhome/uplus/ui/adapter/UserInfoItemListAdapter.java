/*
 * Shows a single-choice list of text entries, each with a checked or unchecked radio icon. Entries
 * and their int values are parallel arrays: the row count follows the entries, and getItem returns
 * the matching value. The selection is held as a value rather than a position, so every row whose
 * value equals it is drawn checked.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

public class UserInfoItemListAdapter extends BaseAdapter {

	private int[] mEntryValues;
	private String[] mEntries;
	private int mSelectedValue = -1;
	private Context mContext;

	public UserInfoItemListAdapter(Context context, String[] entries, int[] entryValues, int selectedValue) {
		mContext = context;
		mEntries = entries;
		mEntryValues = entryValues;
		mSelectedValue = selectedValue;

	}

	@Override
	public int getCount() {
		return mEntries.length;
	}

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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_more_info_item, null);
			holder.mInfoText = (TextView) convertView.findViewById(R.id.info_item);
			holder.mInfoImage = (ImageView) convertView.findViewById(R.id.iv_info_item);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mInfoText.setText(mEntries[position]);
		// If the selected value matches no entry value, no row is checked.
		if (mSelectedValue == mEntryValues[position]) {
			holder.mInfoImage.setImageResource(R.drawable.radio_checked);

		} else {
			holder.mInfoImage.setImageResource(R.drawable.radio_normal);

		}
		return convertView;
	}

	public void togglePosition(int pos) {

		// A position outside 0 to the entries length minus one keeps the old selection, but the
		// list still redraws.
		if (pos > -1 && pos < mEntries.length)
			mSelectedValue = mEntryValues[pos];
		Log.d("KING", "the select value is " + mSelectedValue);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView mInfoText;
		ImageView mInfoImage;

	}

	public int getSelValue() {
		return mSelectedValue;
	}
}
