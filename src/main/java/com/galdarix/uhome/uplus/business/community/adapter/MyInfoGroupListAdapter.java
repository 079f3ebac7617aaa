/*
 * Lists groups with a membership button and lets the logged-in user leave one of their own groups.
 * The button shows only when the list's owner id equals the current user's id, and its label and
 * style follow each group's isAddGroup state. Tapping the button opens a confirmation dialog, and
 * confirming runs exitGroup. exitGroup calls the IM service; on success it updates the group's
 * state, may drop the group from the local IM cache and from the list, and redraws every row.
 * Tapping a row opens the group's community home page.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusUserOutGroup;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.AlertDialogUtil;
import com.galdarix.uhome.uplus.util.RxBus;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Binds each GroupInfoBean to a MyViewHolder.
 */
public class MyInfoGroupListAdapter extends BaseRecyclerAdapter<MyInfoGroupListAdapter.MyViewHolder> implements View.OnClickListener, TextErrEditText.OnTextErrlistener {
    private Context mContext;
    private MProgressDialog mProgressDialog;
    private List<GroupInfoBean> mGroupList;
    private String userId;

    /**
     * Holds the status returned by the last exit request. Statuses 0 and 1 mean the user left, 2
     * means pending, and any other value means the user is still a member.
     */
    private int groupvalue = 0;
    private MAlertDialogSelect mAlertDialogSelect;
    private TextErrEditText mGroupRequestCause;

    /**
     * The list is stored by reference, not copied, so a removal in exitGroup also changes the
     * caller's list. One progress dialog is created here and reused for every exit request.
     */
    public MyInfoGroupListAdapter(Context context, List<GroupInfoBean> itemList, String userId) {
        mContext = context;
        mGroupList = itemList;
        mProgressDialog = new MProgressDialog(mContext, false);
        this.userId = userId;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_my_group_item, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {

        holder.groupName.setText(mGroupList.get(position).getGroupName());
        // The button is shown only when this list belongs to the logged-in user. The check
        // requires userId to be non-null.
        if(userId.equalsIgnoreCase(UserManager.getInstance(mContext).getCurrentUser().getId())) {
            holder.addGroup.setVisibility(View.VISIBLE);
        } else {
            holder.addGroup.setVisibility(View.GONE);
        }

        // Holders are recycled, so the button is re-enabled on every bind. Without this, a holder
        // last bound to state 2 would stay disabled for a later row in another state.
        holder.addGroup.setEnabled(true);
        switch (mGroupList.get(position).isAddGroup()) {
        case 0:
            //加群
            holder.addGroup.setText("+ 加群");
            holder.addGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.com_add_group_focus));
            holder.addGroup.setTextColor(mContext.getResources().getColor(R.color.home_name_font_color));
            break;

        case 1:
            //退出
            holder.addGroup.setText("退出");
            holder.addGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.com_add_group_normal));
            holder.addGroup.setTextColor(mContext.getResources().getColor(R.color.title_normal));
            break;

        case 2:
            //等待审核
            holder.addGroup.setText("等待审核");
            holder.addGroup.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.com_add_group_normal));
            holder.addGroup.setTextColor(mContext.getResources().getColor(R.color.title_normal));
            holder.addGroup.setEnabled(false);
            break;

        // Any other state keeps the text and style this recycled holder showed last.
        default:
            break;
        }

        // Null error and placeholder drawables mean the icon view shows nothing while loading or
        // when loading fails. Corners are rounded with radius 10 and margin 0.
        Glide.with(mContext).load(mGroupList.get(position).getGroupIcon())
                .error((android.graphics.drawable.Drawable) null)
                .placeholder(null)
                .transform(new RoundedCornersTransformation(10, 0))
                .into(holder.groupIcon);

        // Every state opens the exit dialog. Only state 2, which disables the button, stops the
        // click from firing.
        holder.addGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound.
                showExitGroupDialog(mGroupList.get(position));
            }
        });

        // Passes group_id and group_name, the same extra keys that MyInfoReleaseListAdapter uses
        // to open this activity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommunityHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", mGroupList.get(position).getGroupId());
                bundle.putString("group_name", mGroupList.get(position).getGroupName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getAdapterItemCount() {
        return mGroupList.size();
    }

    @Override
    public void onTextErr(int errorType) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The progress dialog is shown before the request and dismissed in both callbacks.
     */
    private void exitGroup(final GroupInfoBean groupInfoBean) {
        mProgressDialog.show(R.string.geting_data, false);
        ImServiceManager.getInstance(mContext).userOutGroup(mContext, groupInfoBean.getGroupId(), new ResultHandler<UplusUserOutGroup>() {

            @Override
            public void onSuccess(UplusUserOutGroup uplusUserOutGroup) {
                mProgressDialog.dismiss();
                // Example: status 1 takes the first branch and removes the row, status 2 marks the
                // group pending, and status 5 sets the state back to 1 (member).
                groupvalue = uplusUserOutGroup.getHdUserOutGroup().getStatus();
                if (groupvalue == 0 || groupvalue == 1) {
                    //移除群信息
                    IMGroupManager.getInstance(mContext.getApplicationContext()).removeGroupByGroupNo(groupInfoBean.getGroupNo());
                    // The bean is marked as not joined before it leaves the list, so the object
                    // itself reflects that the user is no longer a member.
                    groupInfoBean.setAddGroup(0);
                    // List.remove(Object) drops the first element equal to this bean.
                    mGroupList.remove(groupInfoBean);

                    // Broadcasts the whole exit result on the default RxBus so subscribers
                    // elsewhere can react.
                    RxBus.getDefault().post(uplusUserOutGroup);
                } else if (groupvalue == 2){
                    groupInfoBean.setAddGroup(2);
                } else {
                    groupInfoBean.setAddGroup(1);
                }
                // A full refresh is needed because a removal shifts later rows. Rebinding also
                // refreshes the positions captured by the click listeners.
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(HDError error, UplusUserOutGroup uplusUserOutGroup) {
                Log.e("zzl", "zzl=" + "error=" + error);
                mProgressDialog.dismiss();
                // Chooses the message: an HTTP error with code "0" shows the no-network text; a
                // protocol error shows the server's retInfo from the response; anything else shows
                // a generic failure.
                if (error.getErrorType() == ErrorType.HTTP_ERROR &&
                        "0".equals(error.getCode())) {
                    new MToast(mContext, R.string.network_none);
                } else if (error.getErrorType() == ErrorType.UHOME_PROTOCOL_ERROR) {
                    new MToast(mContext, uplusUserOutGroup.getHdUserOutGroup().getSaasBaseResult().getRetInfo());
                } else {
                    new MToast(mContext, R.string.operation_failure);
                }

            }
        });
    }

    /**
     * The negative button only closes the dialog; the positive button closes it and then starts
     * exitGroup for this group.
     */
    private void showExitGroupDialog(final GroupInfoBean group) {
        AlertDialogUtil.showDialog(mContext, "确定要退出群组吗？", "取消", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which)
                {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    exitGroup(group);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Looks up the icon, name and button views once per inflated item.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView groupIcon;
        TextView groupName;
        TextView addGroup;

        public MyViewHolder(View itemView) {
            super(itemView);
            groupIcon = (ImageView)itemView.findViewById(R.id.id_com_myinfo_group_icon);
            groupName = (TextView)itemView.findViewById(R.id.id_com_myinfo_group_name);
            addGroup = (TextView)itemView.findViewById(R.id.id_com_myinfo_group_add);
        }
    }
}
