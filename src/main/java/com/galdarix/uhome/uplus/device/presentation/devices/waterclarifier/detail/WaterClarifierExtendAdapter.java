/*
 * Renders each life item as a title plus five step icons in the grid. The item's value is mapped
 * to a step from 0 to 5, and a five-image window is sliced from a ten-entry drawable list so that
 * exactly that many leading icons are green. Enabled items use full icons, disabled items the half
 * variants.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterclarifier.detail;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.presentation.R;

import java.util.Arrays;
import java.util.List;

public class WaterClarifierExtendAdapter extends BaseAdapter {

	private Activity mContext;
	private List<LifeItem> itemList;
	/**
	 * Five green entries followed by five white ones; sliding a five-wide window over this list
	 * gives 0 to 5 leading green icons.
	 */
	private List<Integer> enabledLifeStepList = Arrays.asList(
			R.drawable.icon_life_step_green, R.drawable.icon_life_step_green,
			R.drawable.icon_life_step_green, R.drawable.icon_life_step_green,
			R.drawable.icon_life_step_green, R.drawable.icon_life_step_white,
			R.drawable.icon_life_step_white, R.drawable.icon_life_step_white,
			R.drawable.icon_life_step_white, R.drawable.icon_life_step_white);
	private List<Integer> disabledLifeStepList = Arrays.asList(
			R.drawable.icon_life_step_half_green,
			R.drawable.icon_life_step_half_green,
			R.drawable.icon_life_step_half_green,
			R.drawable.icon_life_step_half_green,
			R.drawable.icon_life_step_half_green,
			R.drawable.icon_life_step_half_white,
			R.drawable.icon_life_step_half_white,
			R.drawable.icon_life_step_half_white,
			R.drawable.icon_life_step_half_white,
			R.drawable.icon_life_step_half_white);

	public WaterClarifierExtendAdapter(Activity context, List<LifeItem> items) {
		mContext = context;
		itemList = items;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		// Views are inflated and looked up only for a fresh row; recycled rows reuse the holder
		// stored in their tag.
		final ViewHolder holder;
		// Reuse convertView if possible
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_item_life, null);
			holder = new ViewHolder();
			holder.lifeTitle = (TextView) convertView
					.findViewById(R.id.life_title);
			// Kept in on-screen order step_1 to step_5, so index i here matches index i of the
			// sliced drawable window.
			holder.lifeStepList = Arrays.asList(
					(ImageView) convertView.findViewById(R.id.life_step_1),
					(ImageView) convertView.findViewById(R.id.life_step_2),
					(ImageView) convertView.findViewById(R.id.life_step_3),
					(ImageView) convertView.findViewById(R.id.life_step_4),
					(ImageView) convertView.findViewById(R.id.life_step_5));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LifeItem lifeItem = itemList.get(position);
		holder.lifeTitle.setText(lifeItem.title);
		// Disabled titles are shown through the view's enabled state, and the half-icon list is
		// chosen for the same case.
		holder.lifeTitle.setEnabled(lifeItem.isEnable);
		List<Integer> extendStepList = lifeItem.isEnable ? enabledLifeStepList
				: disabledLifeStepList;
		int value = lifeItem.value;
		int step;
		// Zero means no green steps; otherwise each full 20 adds a step plus one, capped at 5:
		// value 10 gives 1, 45 gives 3, 80 and 100 give 5.
		if (value == 0) {
			step = 0;
		} else {
			step = value / 20;
			step = step >= 5 ? 5 : step + 1;
		}
		// Window starts at 5 - step: step 0 takes entries 5..9 (all white), step 2 takes 3..7 (two
		// green, three white), step 5 takes 0..4 (all green).
		List<Integer> lifeStepList = extendStepList.subList(5 - step, 10 - step);
		for (int i = 0; i < 5; i++) {
			holder.lifeStepList.get(i).setImageResource(lifeStepList.get(i));
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView lifeTitle;
		private List<ImageView> lifeStepList;
	}
}
