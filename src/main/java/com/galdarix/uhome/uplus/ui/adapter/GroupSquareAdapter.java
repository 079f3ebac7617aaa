/*
 * Feeds a RecyclerView with a list of groups, each row showing an icon, a name, a description and
 * a join button. onCreateViewHolder inflates the row and GroupHolder looks up its views.
 * onBindViewHolder loads the icon through Universal Image Loader and fills the text. It sends icon
 * and join-button taps to the OnGroupItemClick listener, together with the row's position and
 * group. The join button's look follows the group's isJoin value. insert passes the same list to
 * the base class's insert.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class GroupSquareAdapter extends
		BaseRecyclerAdapter<GroupSquareAdapter.GroupHolder> {
	private Context mContext;
	private List<Group> groupList;
	/**
	 * Read when a tap happens, so while it is null, taps are ignored.
	 */
	private OnGroupItemClick onGroupItemClick;

	public GroupSquareAdapter(Context context, List<Group> itemList) {
		super();
		this.mContext = context;
		this.groupList = itemList;
	}

	public void setOnGroupItemClick(OnGroupItemClick viewClick) {
		this.onGroupItemClick = viewClick;
	}

	@Override
	public GroupHolder getViewHolder(View view) {
		return new GroupHolder(view);
	}

	@Override
	public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType,
			boolean isItem) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.groups_square_item, parent, false);
		return new GroupHolder(view);
	}

	@Override
	public void onBindViewHolder(final GroupHolder holder, final int position,
			boolean isItem) {
		final Group data = groupList.get(position);
		// false tells the loader not to use the view's measured size when sizing the image.
		ImageAware imageAware = new ImageViewAware(holder.groupIcon, false);
		ImageLoader.getInstance().displayImage(data.getGroupIcon(), imageAware,
				ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
        // FIT_XY stretches the loaded or default image to fill the view.
        holder.groupIcon.setScaleType(ScaleType.FIT_XY);
		holder.groupName.setText(data.getGroupName());
		holder.groupDesc.setText(data.getDesc());
		// The listeners capture position and data when the row is bound, so they report the values
		// from that bind until the row is bound again.
		holder.groupAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onGroupItemClick != null) {
					onGroupItemClick.onViewClick(holder.groupAdd, position,
							data);
				}
			}
		});
		holder.groupIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onGroupItemClick != null) {
					onGroupItemClick.onViewClick(holder.groupIcon, position,
							data);
				}
			}
		});

		// Holders are reused, so each case has to reset what it shows. Case 1 sets only the text
		// and background, and any value other than 0, 1 or 2 keeps the previous bind's look.
		switch (data.getIsJoin()) {
		// 0代表未加入
		case 0:
			holder.groupAdd.setText(R.string.group_join);
			holder.groupAdd.setEnabled(true);
			holder.groupAdd.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.groupAdd.setBackgroundResource(R.drawable.group_btn_join);
			break;
		// 1代表已经加入
		case 1:
			holder.groupAdd.setText(null);
			holder.groupAdd.setBackgroundColor(Color.TRANSPARENT);
			break;
		// 2表示申请加入,等待审核
		case 2:
			holder.groupAdd.setText(R.string.group_join_wait);
			holder.groupAdd.setEnabled(false);
			holder.groupAdd.setTextColor(mContext.getResources().getColor(
					R.color.light_blue));
			holder.groupAdd.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
	}

	@Override
	public int getAdapterItemCount() {
		// The count comes straight from groupList, so the list must be changed before any
		// notification to the adapter.
		return groupList.size();
	}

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

	public interface OnGroupItemClick {
		void onViewClick(View view, int position, Group group);
	}

	/**
	 * The base class's insert gets the same list object this adapter reads from, so the count and
	 * binding see the new group.
	 */
	public void insert(Group group, int position) {
		insert(groupList, group, position);
	}
}
