/*
 * Adapts a list of strings into single-text rows for a selection dialog. setViewLocation switches
 * the text between a left-aligned, smaller-row style and centered text, and setSelectItem marks
 * one position with a gray background. Both are read on every getView, so callers change them and
 * then refresh the list.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;

import java.util.List;

public class DialogChooseInfoAdapter extends BaseAdapter {

	private LayoutInflater layoutItem;
	private Context mContext;
	private List<String> dataInfos;
	/**
	 * 1 selects the left-aligned layout; every other value, including the default 0, centers the
	 * text.
	 */
	private int locValue = 0;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public DialogChooseInfoAdapter(Context context, List<String> itemList) {
		mContext = context;
		dataInfos = itemList;
	}

	@Override
	public int getCount() {
		return dataInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return dataInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			layoutItem = LayoutInflater.from(mContext);
			convertView = layoutItem.inflate(R.layout.alertdialog_select_bottomitem, null);
			holder = new ViewHolder();
			holder.devTitle = (TextView) convertView.findViewById(R.id.dialog_textview_value);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.devTitle.setText(dataInfos.get(position));

		if (1 == locValue) {
			holder.devTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			// setHeight takes pixels and setTextSize(float) takes scaled pixels, so these sizes
			// scale differently across screens.
			holder.devTitle.setHeight(50);
			holder.devTitle.setTextSize(16);
		} else {
			holder.devTitle.setGravity(Gravity.CENTER);
		}
		
		// 处理Item的选择状态
		if(position==selectItem){
			convertView.setBackgroundColor(mContext.getResources().getColor(R.color.lighter_gray));
		}else{
			// A color of 0 is fully transparent; this branch also clears the highlight that a
			// recycled view may still carry.
			convertView.setBackgroundColor(0);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView devTitle;
	}

	public int getSelectItem() {
		return selectItem;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	public void setViewLocation(int value) {
		locValue = value;
	}
}
