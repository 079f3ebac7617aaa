/*
 * Adapter for a list of groups in a RecyclerView built on the refreshview BaseRecyclerAdapter.
 * Each row shows a group's icon, name and description, plus a button whose text, look and enabled
 * state follow the group's join status. Clicks on the button and on the icon both go to one
 * OnGroupItemClick listener, which gets the clicked view, the row position and the group bean. The
 * adapter reads the caller's list directly, so the item count and bound data follow changes made
 * to that list.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class GroupSquareAdapter extends BaseRecyclerAdapter<GroupSquareAdapter.GroupHolder> {

	private OnGroupItemClick onGroupItemClick;
	private Context context;

	/**
	 * This is the caller's list itself, not a copy.
	 */
	private List<GroupInfoBean> groupList;

	public GroupSquareAdapter(Context context, List<GroupInfoBean> itemList) {
		super();
		this.context = context;
		groupList = itemList;
	}
	

	public void setOnGroupItemClick(OnGroupItemClick viewClick) {
		this.onGroupItemClick = viewClick;
	}

	/**
	 * getViewHolder and onCreateViewHolder both wrap a view in a GroupHolder; only
	 * onCreateViewHolder inflates the row layout, not yet attached to the parent.
	 */
	@Override
	public GroupHolder getViewHolder(View view) {
		return new GroupHolder(view);
	}

	@Override
	public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
		View view = LayoutInflater.from(context).inflate(R.layout.groups_square_item, parent, false);
		return new GroupHolder(view);
	}

	@Override
	public void onBindViewHolder(final GroupHolder holder, final int position, boolean isItem) {
		final GroupInfoBean data = groupList.get(position);
		ImageAware imageAware = new ImageViewAware(holder.groupIcon, false);
		
		// The image loader fills the icon from the group's URL, using options that ImageUtils
		// builds around the default icon resource.
		ImageLoader.getInstance().displayImage(data.getGroupIcon(), imageAware,  ImageUtils.getImageOptions(true, true, R.drawable.community_bind_icon_defalut));
		
		holder.groupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		holder.groupName.setText(data.getGroupName());
		holder.groupDesc.setText(data.getDesc());
		// The listeners are set again on every bind and capture this bind's position and data;
		// while no listener is set, clicks do nothing.
		holder.groupAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onGroupItemClick != null) {
					onGroupItemClick.onViewClick(holder.groupAdd, position, data);
				}
			}

		});
		holder.groupIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onGroupItemClick != null) {
					onGroupItemClick.onViewClick(holder.groupIcon, position, data);
				}
			}

		});

		switch (data.getIsJoin()) { // 状态 0：未加入 1：已加入 2：待处理
		// Case 0 enables the button and case 2 disables it. Case 1 sets neither enabled nor the
		// text color.
		case 0:
			holder.groupAdd.setText(R.string.community_group_join);
			holder.groupAdd.setEnabled(true);
			holder.groupAdd.setTextColor(context.getResources().getColor(R.color.white));
			holder.groupAdd.setBackgroundResource(R.drawable.group_btn_join);
			break;
		case 1:
			// Joined rows get no label and a transparent background, so the button shows blank.
			holder.groupAdd.setText(null);
			holder.groupAdd.setBackgroundColor(Color.TRANSPARENT);
			break;
		case 2:
			holder.groupAdd.setText(R.string.group_join_wait);
			holder.groupAdd.setEnabled(false);
			holder.groupAdd.setTextColor(context.getResources().getColor(R.color.light_blue));
			holder.groupAdd.setBackgroundColor(Color.TRANSPARENT);
			break;
		// Any other status value leaves the button as this holder's previous binding left it.
		default:
			break;
		}

	}

	@Override
	public int getAdapterItemCount() {
		return groupList.size();
	}

	/**
	 * Passes groupList and the new bean to the base class's insert at the given position.
	 */
	public void insert(GroupInfoBean group, int position) {
		insert(groupList, group, position);
	}

	/**
	 * The view argument tells the handler which view was clicked: groupAdd or groupIcon.
	 */
	public interface OnGroupItemClick {
		void onViewClick(View view, int position, GroupInfoBean data);
	}

	/**
	 * Looks up the four row views once, when the holder is made, so binding does no lookups.
	 */
	public class GroupHolder extends RecyclerView.ViewHolder {
		public ImageView groupIcon;
		public TextView groupName;
		public TextView groupDesc;
		public Button groupAdd;

		public GroupHolder(View view) {
			super(view);
			groupIcon = (ImageView) view.findViewById(R.id.group_icon);
			groupName = (TextView) view.findViewById(R.id.group_name);
			groupDesc = (TextView) view.findViewById(R.id.group_description);
			groupAdd = (Button) view.findViewById(R.id.group_add);
		}
	}

}
