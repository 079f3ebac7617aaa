/*
 * Shows a list of groups as rows with an icon, a name and a join, exit or pending button, and
 * opens a group's home page when a row is tapped. On each bind it compares the signed-in user's id
 * with the id given to the constructor, and shows the button only when they match. Button taps go
 * to an OnGroupItemClick registered through setOnGroupItemClick, along with the adapter's type,
 * the button view, the position and the group. With no listener registered, button taps do
 * nothing.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.contract.GroupContract;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyInfoGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, TextErrEditText.OnTextErrlistener
{
    private static final int TYPE_NORMAL = 0;

    /**
     * Public values a caller can pass as the constructor's type. The adapter does not use type to
     * choose layouts; it only forwards it to onViewClick.
     */
    public static final int TYPE_RECOMMEND = 1;

    public static final int TYPE_OWER = 2;

    private Context context;

    private int type;

    private GroupContract.GroupView groupView;

    /**
     * Callback for the join or exit button. Because it receives the adapter's type, one handler
     * can serve several lists.
     */
    public interface OnGroupItemClick
    {
        void onViewClick(int type, View convertView, int position, GroupInfoBean item);
    }

    private OnGroupItemClick onGroupItemClick;

    public void setOnGroupItemClick(OnGroupItemClick onGroupItemClick)
    {
        this.onGroupItemClick = onGroupItemClick;
    }

    private int groupValue = 0;

    private MProgressDialog progressDialog;

    private String userId;

    private List<GroupInfoBean> allGroupList;

    /**
     * userId must be non-null, since every bind calls equalsIgnoreCase on it. itemList must also
     * be non-null, since getItemCount reads its size without a check.
     */
    public MyInfoGroupListAdapter(Context context, int type, List<GroupInfoBean> itemList, String userId)
    {
        this.context = context;
        this.progressDialog = new MProgressDialog(context, false);
        this.userId = userId;
        this.type = type;
        allGroupList = itemList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.com_my_group_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final int currentPosition = position;

        viewHolder.groupName.setText(allGroupList.get(position).getGroupName());
        // Gets the signed-in user's id on every bind by blocking until the use case emits one
        // value. The comparison ignores case.
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        if (this.userId.equalsIgnoreCase(userId))
        {
            viewHolder.addGroup.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.addGroup.setVisibility(View.GONE);
        }
        // isAddGroup codes: 0 gives an enabled join button in the focus colour on blue, 1 an
        // enabled exit button on gray, and 2 a disabled pending label on gray. Any other value
        // leaves the button as a recycled holder last set it.
        switch (allGroupList.get(currentPosition).isAddGroup()) // 是否加入当前分组
        {
            case 0:
                viewHolder.addGroup.setEnabled(true);
                viewHolder.addGroup.setText(context.getResources().getString(R.string.group_join));
                viewHolder.addGroup.setTextColor(context.getResources().getColor(R.color.com_square_group_name_focus));
                viewHolder.addGroup.setBackgroundResource(R.drawable.com_group_statue_blue);
                break;
            case 1:
                viewHolder.addGroup.setEnabled(true);
                viewHolder.addGroup.setText(context.getResources().getString(R.string.community_group_exit));
                viewHolder.addGroup.setBackgroundResource(R.drawable.com_group_statue_gray);
                viewHolder.addGroup.setTextColor(context.getResources().getColor(R.color.title_normal));
                break;
            case 2:
                viewHolder.addGroup.setText(context.getResources().getString(R.string.group_join_wait));
                viewHolder.addGroup.setEnabled(false);
                viewHolder.addGroup.setTextColor(context.getResources().getColor(R.color.title_normal));
                viewHolder.addGroup.setBackgroundResource(R.drawable.com_group_statue_gray);
                break;
            default:
                break;
        }
        // Loads the icon with corner radius 10 and margin 0. No placeholder shows while loading,
        // and a failed load falls back to the default photo.
        Glide.with(context).load(allGroupList.get(position).getGroupIcon()).error(R.drawable.chat_default_photo)
                .placeholder(null).transform(new RoundedCornersTransformation(10, 0))
                .into(viewHolder.groupIcon);
        viewHolder.addGroup.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // 如果没有绑定这个监听器，表明没有实现OnGroupItemClick接口
                if (onGroupItemClick != null)
                {
                    // Passes the position captured at bind time and the group read at that
                    // position.
                    onGroupItemClick.onViewClick(type, viewHolder.addGroup, position,
                            MyInfoGroupListAdapter.this.allGroupList.get(currentPosition));
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens CommunityHomePageActivity with the group's id and name under the keys
                // group_id and group_name.
                Intent intent = new Intent(context, CommunityHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", allGroupList.get(currentPosition).getGroupId());
                bundle.putString("group_name", allGroupList.get(currentPosition).getGroupName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return allGroupList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Every row shares one view type, so a single layout and holder class serve all items.
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
    {

        ImageView groupIcon;

        TextView groupName;

        TextView addGroup;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            groupIcon = (ImageView) itemView.findViewById(R.id.id_com_myinfo_group_icon);
            groupName = (TextView) itemView.findViewById(R.id.id_com_myinfo_group_name);
            addGroup = (TextView) itemView.findViewById(R.id.id_com_myinfo_group_add);

        }
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onTextErr(int errorType)
    {
    }

    /**
     * 设置View控制接口
     * 
     * @param groupView
     */
    public void setGroupView(GroupContract.GroupView groupView)
    {
        this.groupView = groupView;
    }
}
