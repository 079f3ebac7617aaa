/*
 * Shows a list of community groups in a refreshable RecyclerView, one row per GroupInfoBean. The
 * base adapter calls the three overridden hooks, which hand off to createHolder, inflateHolder and
 * bindHolder. bindHolder loads the icon, fills the texts, wires click listeners and styles the
 * join button from the group's join state. Every tap goes to a single OnItemClickListener, which
 * can be set at any time because it is read on each tap.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunitySquareAdapter extends BaseRecyclerAdapter {

    private Context context;

    private OnItemClickListener itemClickListener;

    /**
     * Kept by reference, so edits the caller makes to this list show up here; getAdapterItemCount
     * and bindHolder both read it and fail if it is null.
     */
    private List<GroupInfoBean> groupList;

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // Assumes every holder is a GroupHolder, which holds for holders made by getViewHolder and
        // onCreateViewHolder; any other type throws ClassCastException.
        bindHolder((GroupHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return inflateHolder(parent, viewType, isItem);
    }

    public CommunitySquareAdapter(Context context, List<GroupInfoBean> groupInfos) {
        this.context = context;
        this.groupList = groupInfos;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public GroupHolder createHolder(View itemView) {
        return new GroupHolder(itemView);
    }

    public GroupHolder inflateHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed so
        // the layout's params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.com_groups_square_item, parent, false);
        return new GroupHolder(view);
    }

    public void bindHolder(final GroupHolder holder, final int position, boolean isItem) {
        // position indexes groupList directly, so it must be below getAdapterItemCount.
        final GroupInfoBean groupInfo = groupList.get(position);
        // Glide shows chat_default_photo if the load fails, keeps the memory cache on, caches the
        // original downloaded data on disk, and rounds corners with radius 4 and no margin.
        Glide.with(this.context).load(groupInfo.getGroupIcon()).error(R.drawable.chat_default_photo).skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA).transform(new RoundedCornersTransformation(
                4, 0)).into(holder.groupIcon);
        holder.groupIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        holder.groupName.setText(groupInfo.getGroupName());
        holder.groupDesc.setText(groupInfo.getDesc());
        // Listeners are replaced on every bind and capture this bind's position and groupInfo, so
        // a tap reports the item last bound to this holder.
        holder.groupAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a pending join request (state 2) ignores further taps
                if (itemClickListener != null && groupInfo.getIsJoin() != 2) {
                    itemClickListener.onItemClick(holder.groupAdd, position, groupInfo);
                }
            }
        });

        holder.groupIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.groupIcon, position, groupInfo);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, groupInfo);
                }
            }
        });

        // Join state picks the button look: 0 gives a blue join button, 1 a gray already-joined
        // label, 2 a gray waiting label; other values change nothing here.
        switch (groupInfo.getIsJoin()) {
            case 0:
                holder.groupAdd.setText(R.string.group_join);
                holder.groupAdd.setTextColor(context.getResources().getColor(R.color.com_square_group_name_focus));
                holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_blue);
                break;
            case 1:
                holder.groupAdd.setText(R.string.group_notification_btn_already_joined);
                holder.groupAdd.setTextColor(context.getResources().getColor(R.color.title_normal));
                holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                break;
            case 2:
                holder.groupAdd.setText(R.string.group_join_wait);
                holder.groupAdd.setTextColor(context.getResources().getColor(R.color.title_normal));
                holder.groupAdd.setBackgroundResource(R.drawable.com_group_statue_gray);
                break;
            default:
                break;
        }

    }

    /**
     * Holds the four child views of a row; ButterKnife.bind in the constructor fills them through
     * the companion _ViewBinding class.
     */
    public class GroupHolder extends RecyclerView.ViewHolder {

        @Nullable
        @BindView(com.galdarix.uhome.uplus.R.id.history_image_title)
        public ImageView groupIcon;

        @Nullable
        @BindView(com.galdarix.uhome.uplus.R.id.light_blue_line_left)
        public TextView groupName;

        @Nullable
        @BindView(com.galdarix.uhome.uplus.R.id.right_title_pane)
        public TextView groupDesc;

        @Nullable
        @BindView(com.galdarix.uhome.uplus.R.id.image_native_title)
        public Button groupAdd;

        public GroupHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The row count is the list size, so an empty list shows no rows.
     */
    @Override
    public int getAdapterItemCount() {
        return groupList.size();
    }

    /**
     * Receives the tapped view, so a handler can tell the join button, the icon and the whole row
     * apart.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int position, GroupInfoBean groupInfo);
    }

}
