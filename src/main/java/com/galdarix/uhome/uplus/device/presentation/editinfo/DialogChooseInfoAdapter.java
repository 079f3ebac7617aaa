/*
 * Adapts a list of strings to the rows of a choice dialog, one TextView per row, reused through a
 * view holder. Two values set by callers change every row drawn afterwards: the view location flag
 * picks left-aligned, fixed-height rows over centred ones, and the selected position gets a
 * highlighted background.
 */
package com.galdarix.uhome.uplus.device.presentation.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.List;

public class DialogChooseInfoAdapter extends BaseAdapter {

	/**
	 * Stored in each row's tag, so a recycled row skips findViewById.
	 */
	private class ViewHolder {
		TextView devTitle;
	}

	private LayoutInflater layoutItem;

	private Context mContext;

	private List<String> dataInfos;
	/**
	 * Value 1 gives left-aligned rows of height 50 and text size 16. Any other value centres the
	 * text.
	 */
	private int locValue = 0;
	
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public DialogChooseInfoAdapter(Context ct, List<String> rtList) {
		mContext = ct;
		dataInfos = rtList;
	}

	public int getCount() {
		return dataInfos.size();
	}

	public Object getItem(int position) {
		return dataInfos.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			layoutItem = LayoutInflater.from(mContext);
			convertView = layoutItem.inflate(
					R.layout.alertdialog_select_bottomitem, null);
			holder = new ViewHolder();
			holder.devTitle = (TextView) convertView
					.findViewById(R.id.dialog_textview_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.devTitle.setText(dataInfos.get(position));
		// Gravity is set on every bind because a recycled row keeps whatever settings it was last
		// given.
		if (locValue == 1) {
			holder.devTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			holder.devTitle.setHeight(50);
			holder.devTitle.setTextSize(16.0f);
		} else {
			holder.devTitle.setGravity(Gravity.CENTER);
		}
		
		// The else branch clears the background to transparent so that a recycled row which was
		// highlighted does not stay highlighted.
		if(position == selectItem){

			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
		}else{
			convertView.setBackgroundColor(0x0);
		}
		return convertView;
	}
	
	public int getSelectItem() {
		return selectItem;
	}

	/**
	 * Nothing is redrawn here. Rows already on screen keep their old background until they are
	 * bound again.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}
	

	public void setViewLocation(int value) {
		locValue = value;
	}

}
