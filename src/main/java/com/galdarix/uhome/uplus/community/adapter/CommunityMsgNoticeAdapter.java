/*
 * Renders group-notification rows in a refreshable RecyclerView list. Each NotificationMessage at
 * a position supplies the group icon, the group name and a formatted time, and its API type string
 * picks which status text and buttons the row shows. Only invitation rows show the accept and
 * refuse buttons. Their clicks go to the callback set through setButtonClickCallback, together
 * with the message and AGREE_TO_INVITE or REFUSE_TO_INVITE. Tapping any row opens the group's home
 * page with the group id and name as extras. The constructor keeps the given list by reference, so
 * callers must notify the adapter after changing it.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.data.database.NotificationMessage;
import com.galdarix.uhome.uplus.community.data.database.NotificationMessageConstant;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunityMsgNoticeAdapter extends BaseRecyclerAdapter<CommunityMsgNoticeAdapter.MyViewHolder> {
    private Context context;
    /**
     * Backing list; the item count and every bind and row click read it by position.
     */
    private List<NotificationMessage> list;
    /**
     * May be null, in which case clicks on the accept and refuse buttons do nothing.
     */
    private IButtonClickCallback callback;

    /**
     * Of these values, only AGREE_TO_INVITE and REFUSE_TO_INVITE are passed to the callback by
     * this adapter.
     */
    public enum Type {
        APPLY_TO_JOIN, AGREE_TO_INVITE, JOINED, REFUSE_TO_INVITE
    }

    public CommunityMsgNoticeAdapter(Context mContext, List<NotificationMessage> mList) {
        this.context = mContext;
        this.list = mList;
    }

    public IButtonClickCallback getCallback() {
        return callback;
    }

    public void setButtonClickCallback(IButtonClickCallback callback) {
        this.callback = callback;
    }


    /**
     * Caches the views of one com_message_item_notice row so binding does not search the view tree
     * again.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //显示群组图标
        ImageView avatar;

        // 显示群名/用户昵称.申请的信息
        TextView itemName;

        // 显示验证消息的状态
        TextView addStatus;

        //显示更新时间
        TextView updateTime;

        // 通过谁申请加入
        TextView addMode;

        //同意的Button
        Button accept;

        //拒绝的Button
        Button refuse;

        public MyViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.id_com_message_notice_icon);
            itemName = (TextView) v.findViewById(R.id.id_com_message_notice_name);
            addStatus = (TextView) v.findViewById(R.id.id_com_message_group_status);
            updateTime = (TextView) v.findViewById(R.id.id_com_message_group_time);
            addMode = (TextView) v.findViewById(R.id.id_com_message_group_mode);
            accept = (Button) v.findViewById(R.id.id_com_message_sure);
            refuse = (Button) v.findViewById(R.id.id_com_message_cancel);
        }
    }

    @Override
    public int getAdapterItemCount() {
        // Count reported to the base adapter; a null list would throw here.
        return list.size();
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        final View view = LayoutInflater.from(context).inflate(R.layout.com_message_item_notice, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {

        // Held in a final local so the button listeners created below deliver this row's message.
        // The icon load shows chat_default_photo on failure, caches source data on disk and rounds
        // corners with radius 2 and no margin.
        final NotificationMessage notification = list.get(position);
        // 用户申请加入群组和被群组拒绝的都该群组的icon和name
        Glide.with(context)
                .load(notification.getGroupIcon())
                .error(R.drawable.chat_default_photo)
                .placeholder(null)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransformation(2, 0))
                .into(holder.avatar);
        holder.itemName.setText(notification.getGroupName());
        // Two steps: formatTimeInMillis turns the millisecond timestamp into a string, and
        // getTimeFormat reformats that string for display.
        String data = TimeFormatUtil.formatTimeInMillis(list.get(position).getTime());
        holder.updateTime.setText(TimeFormatUtil.getTimeFormat(data));
        // 我申请加入时, 对方进行了拒绝或者通过
        String type = notification.getApiType();
        // Types are matched case-insensitively against the enum names from toString(). A null type
        // matches none of them, because equalsIgnoreCase(null) is false, and falls to the last
        // else. The three applicant branches hide both buttons and differ only in the status text.
        if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase(type)) {
            // 我申请加入时，对方需要审核
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_verify);
            holder.addMode.setText(R.string.community_message_apply);

        } else if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT.toString().equalsIgnoreCase(type)
                || NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT.toString().equalsIgnoreCase(type)) {
            // 我申请加入时，对方已经通过审核
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_pass);
            holder.addMode.setText(R.string.community_message_apply);
        } else if (NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(type)) {
            // 我申请加入时，对方拒绝了
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_refuse);
            holder.addMode.setText(R.string.community_message_apply);
        } else if (NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(type)) {
            // An invitation is the only case that needs a decision, so the status text is hidden
            // and both buttons are shown.
            holder.addStatus.setVisibility(View.GONE);
            holder.accept.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.addMode.setText(R.string.community_message_invite);

            // Forwards the click with the message captured at bind time; nothing else happens
            // here, so the callback owns the follow-up.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(notification, Type.AGREE_TO_INVITE);
                    }
                }
            });

            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClick(notification, Type.REFUSE_TO_INVITE);
                    }
                }
            });
        } else {
            // Unrecognised types hide the status text and both buttons.
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.GONE);
        }

        // Reads the list again at click time by the bound position and passes the group id and
        // name under the "group_id" and "group_name" keys.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommunityHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", list.get(position).getGroupId());
                bundle.putString("group_name", list.get(position).getGroupName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Implemented by the host to act on an accept or refuse choice for an invitation.
     */
    public interface IButtonClickCallback {
        /**
         * 用户点击了item中的Button
         */
        void onClick(NotificationMessage message, Type type);
    }
}
