/*
 * Shows device sync records as list rows and lets the user select rows for saving and expand a
 * detail area in each row. Selection is kept in the barcode-keyed saveData map supplied through
 * setSaveData. getView builds each row's look from that map, and ViewClickItem reads the selection
 * back from the title's text color before toggling it. Each toggle adds or removes a map entry and
 * sets the enabled state of the button passed to the constructor from the map's size.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.data.DevSyncDataInfo;

import java.util.HashMap;
import java.util.List;

public class DeviceSyncInfoAdapter extends BaseAdapter {

	private LayoutInflater layoutItem;
	private Context mContext;
	private List<DevSyncDataInfo> dataInfos;
	/**
	 * Selected rows keyed by barcode, supplied and read by the caller. It must be set before any
	 * selection click, because the click handler uses it directly. getView alone tolerates null
	 * and then draws every row unselected.
	 */
	private HashMap<String, DevSyncDataInfo> saveData;
	/**
	 * The constructor casts its view argument to Button, so passing another view type fails there
	 * with a ClassCastException.
	 */
	private Button mSaveButton;

	public HashMap<String, DevSyncDataInfo> getSaveData() {
		return saveData;
	}

	public void setSaveData(HashMap<String, DevSyncDataInfo> saveData) {
		this.saveData = saveData;
	}

	public DeviceSyncInfoAdapter(Context context, List<DevSyncDataInfo> itemList, View view) {
		mContext = context;
		dataInfos = itemList;
		mSaveButton = (Button) view;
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
			// The inflater is only needed when a new row view is built; a recycled view brings its
			// holder back through its tag.
			layoutItem = LayoutInflater.from(mContext);
			convertView = layoutItem.inflate(R.layout.device_syncinfo_listitem, null);
			holder = new ViewHolder();
			holder.devTitle = (TextView) convertView.findViewById(R.id.dev_choose_title);
			holder.devChooseIcon = (ImageView) convertView.findViewById(R.id.dev_choose_icon);
			holder.mLayout = convertView.findViewById(R.id.dev_choose_view);
			holder.devShowIcon = (ImageView) convertView.findViewById(R.id.arrow_loc_info);
			holder.devModel = (TextView) convertView.findViewById(R.id.dev_choose_typeValue);
			holder.devProNo = (TextView) convertView.findViewById(R.id.dev_choose_numValue);
			holder.mChooseView = convertView.findViewById(R.id.dev_choose_iconView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String temp1 = dataInfos.get(position).getClass2();
		String temp2 = dataInfos.get(position).getBrand();
		// Joins class2 and brand with one space, e.g. "Washer" and "X" give "Washer X". A null
		// part is concatenated as the text "null".
		String value = temp1 + " " + temp2;
		holder.devTitle.setText(value);
		holder.devModel.setText(dataInfos.get(position).getModel());
		holder.devProNo.setText(dataInfos.get(position).getBarcode());
		// A row counts as chosen only when saveData exists and contains its barcode, so rows that
		// share a barcode always show the same state.
		boolean chosen = saveData != null && saveData.containsKey(dataInfos.get(position).getBarcode());
		// The detail area is collapsed on every bind, so a recycled row never carries over another
		// row's expanded state.
		holder.mLayout.setVisibility(View.GONE);
		// The title color doubles as the selection flag that ViewClickItem compares against
		// light_blue, so it must stay consistent with the two icons set next.
		holder.devTitle.setTextColor(mContext.getResources().getColor(chosen ? R.color.light_blue : R.color.server_rec_subtitle));
		holder.devChooseIcon.setImageResource(chosen ? R.drawable.sync_device_blue : R.drawable.sync_device_whilte);
		holder.devShowIcon.setImageResource(chosen ? R.drawable.sync_check_up : R.drawable.sync_uncheck_up);

		// Fresh listeners on every bind capture the current position and holder, replacing those
		// left on a recycled view.
		holder.devShowIcon.setOnClickListener(new ViewClickItem(position, holder.devShowIcon, holder));
		holder.devChooseIcon.setOnClickListener(new ViewClickItem(position, holder.devChooseIcon, holder));
		holder.mChooseView.setOnClickListener(new ViewClickItem(position, holder.mChooseView, holder));

		return convertView;
	}

	private class ViewHolder {
		TextView devTitle;
		ImageView devChooseIcon;
		View mLayout;
		ImageView devShowIcon;
		TextView devModel;
		TextView devProNo;
		View mChooseView;
	}

	/**
	 * Handles clicks for one bound row and dispatches on the clicked view's id, so one class
	 * serves the arrow and both selection targets.
	 */
	private class ViewClickItem implements View.OnClickListener {
		private int mPosition;
		private View contentView;
		private ViewHolder mHolder;

		private ViewClickItem(int position, View currentView, ViewHolder holder) {
			mPosition = position;
			contentView = currentView;
			mHolder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.arrow_loc_info:
				// The arrow expands or collapses the detail layout. The icon's down or up variant
				// follows the expanded state, and its check or uncheck variant follows
				// this row's selection.
				boolean rowChosen = mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.light_blue);
				// GONE means collapsed, so this click expands the row and uses a down icon; the
				// else branch collapses it and returns to an up icon. Title color and device icon
				// are rewritten to the same selection state, so expanding never changes the
				// selection.
				if (mHolder.mLayout.getVisibility() == View.GONE) {
					mHolder.mLayout.setVisibility(View.VISIBLE);
					if (rowChosen) {
						mHolder.devShowIcon.setImageResource(R.drawable.sync_check_down);
						mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
						mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
					} else {
						mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_down);
						mHolder.devTitle
								.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
						mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
					}
				} else {
					mHolder.mLayout.setVisibility(View.GONE);
					mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
					if (rowChosen) {
						mHolder.devShowIcon.setImageResource(R.drawable.sync_check_up);
						mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
						mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
					} else {
						mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_up);
						mHolder.devTitle
								.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
						mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
					}
				}
				break;
			case R.id.dev_choose_iconView:
			case R.id.dev_choose_icon:
				// A light_blue title means the row is currently selected, so this branch deselects
				// it and drops its barcode from the map.
				if (mHolder.devTitle.getCurrentTextColor() == mContext.getResources().getColor(R.color.light_blue)) {
					mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.server_rec_subtitle));
					mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_whilte);
					mHolder.devShowIcon.setImageResource(R.drawable.sync_uncheck_up);
					saveData.remove(dataInfos.get(mPosition).getBarcode());
					// Save stays enabled while any row is still selected: two selected leaving one
					// keeps it on, one selected leaving zero turns it off.
					if (saveData.size() > 0) {
						mSaveButton.setEnabled(true);
					} else {
						mSaveButton.setEnabled(false);
					}
				} else {
					mHolder.devTitle.setTextColor(mContext.getResources().getColor(R.color.light_blue));
					mHolder.devChooseIcon.setImageResource(R.drawable.sync_device_blue);
					mHolder.devShowIcon.setImageResource(R.drawable.sync_check_up);
					// Stores a new object holding six copied fields rather than the list element
					// itself. A put for a barcode already present replaces that entry, so the
					// map's size counts distinct barcodes.
					DevSyncDataInfo dt = new DevSyncDataInfo();
					dt.setBarcode(dataInfos.get(mPosition).getBarcode());
					dt.setClass1(dataInfos.get(mPosition).getClass1());
					dt.setClass2(dataInfos.get(mPosition).getClass2());
					dt.setProdNo(dataInfos.get(mPosition).getProdNo());
					dt.setModel(dataInfos.get(mPosition).getModel());
					dt.setBrand(dataInfos.get(mPosition).getBrand());
					saveData.put(dataInfos.get(mPosition).getBarcode(), dt);
					if (saveData.size() > 0) {
						mSaveButton.setEnabled(true);
					} else {
						mSaveButton.setEnabled(false);
					}
				}
				break;
			default:
				break;
			}

		}
	}
}
