/*
 * Binds group notifications to rows showing the group icon, group name, time and a status that
 * depends on the notification's type string. Join-request outcomes show a status label. An invite
 * instead shows accept and refuse buttons whose taps go to the IButtonClickCallback set with
 * setButtonClickCallback, tagged with a Type value. Tapping anywhere on a row opens the group
 * space for that notification's group. The callback is read only when a button is tapped, so it
 * may be set after the rows are bound.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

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
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.NotificationMessageConstant;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunityMsgNoticeAdapter extends
        BaseRecyclerAdapter<CommunityMsgNoticeAdapter.MyViewHolder> {

    private Context context;

    private List<Notification> list;

    private String text;

    /**
     * The list is kept by reference; getAdapterItemCount and the row click listener read it
     * directly.
     */
    public CommunityMsgNoticeAdapter(Context context, List<Notification> list) {
        this.context = context;
        this.list = list;

    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new CommunityMsgNoticeAdapter.MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Every row uses the notice layout; viewType and isItem are not used to choose a layout.
        View view = LayoutInflater.from(context).inflate(R.layout.com_message_item_notice, parent, false);
        return new CommunityMsgNoticeAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {

        final Notification notification = list.get(position);
        // Loads the group icon with a null error drawable, caches source data on disk, and rounds
        // the corners with radius 2 and margin 0.
        Glide.with(context)
                .load(notification.getGroupIcon())
                .error((android.graphics.drawable.Drawable) null)// 设置错误图片
                .placeholder(null)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransformation(2,0))
                .into(holder.avatar);
        //集团名称
        holder.itemName.setText(notification.getGroupName());
        // The time is first formatted from milliseconds into a string, which getTimeFormat then
        // turns into the displayed text.
        String data = TimeFormatUtil.formatTimeInMillis(list.get(position).getTime());
        holder.updateTime.setText(TimeFormatUtil.getTimeFormat(data));
        String type = notification.getType();
        // Type strings are compared case-insensitively with the enum names; each branch below sets
        // the visibility of accept, refuse and addStatus, so a reused holder is reset for these
        // four kinds of notification.
        if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase(type)) {
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_verify);
            holder.addMode.setText(R.string.community_message_apply);
        } else if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_AUDIT.toString().equalsIgnoreCase(type)
                || NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_NO_AUDIT.toString().equalsIgnoreCase(type)) {
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_pass);
            holder.addMode.setText(R.string.community_message_apply);
        } else if (NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(type)) {
            holder.accept.setVisibility(View.GONE);
            holder.refuse.setVisibility(View.GONE);
            holder.addStatus.setVisibility(View.VISIBLE);
            holder.addStatus.setText(R.string.community_message_refuse);
            holder.addMode.setText(R.string.community_message_apply);
        } else if (NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(type)) {
            holder.addStatus.setVisibility(View.GONE);
            holder.accept.setVisibility(View.VISIBLE);
            holder.refuse.setVisibility(View.VISIBLE);
            holder.addMode.setText(R.string.community_message_invite);
            // The button listeners capture the final notification object, so a tap reports the
            // item bound here rather than whatever later sits at this position.
            holder.accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no callback set, the tap is ignored.
                    if (callback != null) {
                        callback.onClick(notification, Type.AGREE_TO_INVITE);
                    }
                }
            });
            holder.refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onClick(notification, Type.REFUSE_TO_INVITE);
                    }
                }
            });
        }

        // Unlike the buttons, this listener reads list at the captured position when clicked, so
        // the list must still hold that index then.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至集团空间
                Intent intent = new Intent(context, CommunityHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id",list.get(position).getGroupId());
                bundle.putString("group_name", list.get(position).getGroupName());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatar;
        TextView itemName;
        TextView addStatus;
        TextView updateTime;
        TextView addMode;
        Button accept;
        Button refuse;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.id_com_message_notice_icon);
            itemName = (TextView) itemView.findViewById(R.id.id_com_message_notice_name);
            addStatus = (TextView) itemView.findViewById(R.id.id_com_message_group_status);
            updateTime = (TextView) itemView.findViewById(R.id.id_com_message_group_time);
            addMode = (TextView) itemView.findViewById(R.id.id_com_message_group_mode);
            accept = (Button) itemView.findViewById(R.id.id_com_message_sure);
            refuse = (Button) itemView.findViewById(R.id.id_com_message_cancel);
        }
    }

    /**
     * Optional receiver for accept and refuse taps; it stays null until setButtonClickCallback is
     * called.
     */
    private IButtonClickCallback callback;

    /**
     * This adapter itself sends only AGREE_TO_INVITE and REFUSE_TO_INVITE, from the invite
     * buttons.
     */
    public enum Type {
        /**
         * 申请入群。
         */
        APPLY_TO_JOIN,
        /**
         * 同意邀请。
         */
        AGREE_TO_INVITE,
        /**
         * 已入群。
         */
        JOINED,
        /**
         * 拒绝邀请。
         */
        REFUSE_TO_INVITE,
    }

    public IButtonClickCallback getCallback() {
        return callback;
    }

    public void setButtonClickCallback(IButtonClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the notification whose button was tapped, along with the chosen action.
     */
    public interface IButtonClickCallback {
        void onClick(Notification item, Type type);
    }

}
