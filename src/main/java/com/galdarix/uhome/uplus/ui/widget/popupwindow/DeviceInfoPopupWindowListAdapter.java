/*
 * Adapts a list of ItemWineBean to the rows of a popup list, reusing row views through a
 * ViewHolder stored in each view's tag. Each row shows the item's between and normal temperature
 * text, with "°C" appended to the normal value. A "无" between value hides both temperature layouts
 * and shows "无" as the item name.
 */
package com.galdarix.uhome.uplus.ui.widget.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemWineBean;

import java.util.List;

public class DeviceInfoPopupWindowListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ItemWineBean> mItemList;
	private LayoutInflater layoutInflater;

	public DeviceInfoPopupWindowListAdapter(Context mContext, List<ItemWineBean> itemList){
		this.mContext = mContext;
		layoutInflater = LayoutInflater.from(this.mContext);
		mItemList = itemList;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, since its size is the row count.
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated and looked up only when no recycled view is given; recycled views
		// carry their holder in the tag.
		if (convertView == null) {
			// With a null parent, the layout params of the row's root element are not applied.
			convertView = layoutInflater.inflate(R.layout.adapter_pop_item_list,
					null);

			holder = new ViewHolder();
			holder.layoutBetween = (LinearLayout)convertView.findViewById(R.id.layout_between);
			holder.layoutNormal = (LinearLayout)convertView.findViewById(R.id.layout_normal);
			holder.itemName = (TextView) convertView.findViewById(R.id.item_name);
			holder.itemTempBetween = (TextView) convertView.findViewById(R.id.item_temp_between);
			holder.itemTempNormal = (TextView) convertView.findViewById(R.id.item_temp_normal);
			holder.itemBetween = (TextView) convertView.findViewById(R.id.item_between);
			holder.itemNormal = (TextView) convertView.findViewById(R.id.item_normal);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set before the check, so hidden rows still carry their text.
		holder.itemTempBetween.setText(mItemList.get(position).itemTempBetween);
		holder.itemTempNormal.setText(mItemList.get(position).itemTempNormal + "°C");

		// "无" ("none") hides the temperature rows
		if("无".equals(mItemList.get(position).itemTempBetween)){
			holder.layoutBetween.setVisibility(View.GONE);
			holder.layoutNormal.setVisibility(View.GONE);
			holder.itemName.setText("无");
		}else{
			holder.layoutBetween.setVisibility(View.VISIBLE);
			holder.layoutNormal.setVisibility(View.VISIBLE);
			holder.itemName.setText(mItemList.get(position).itemName);
		}


		return convertView;
	}

	private class ViewHolder {
		LinearLayout layoutBetween;
		LinearLayout layoutNormal;
		TextView itemName;
		TextView itemTempBetween;
		TextView itemTempNormal;
		TextView itemBetween;
		TextView itemNormal;
	}
}
