/*
 * Binds a list of CommunityNotification held by reference, so the caller changes that list and
 * then notifies the adapter. Each bind reads the notice's type. An invitation shows the agree and
 * refuse buttons, whose taps go through reply to the optional listener with the matching
 * InviteAction. Any other type shows the apply mode and a status of waiting, refused or, for every
 * remaining type, passed.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.data.database.NotificationMessageConstant;
import com.galdarix.uhome.uplus.community.data.notification.CommunityNotification;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;

import java.util.List;

/**
 * The group notices of the message center (join requests and their answers, invitations), one row
 * each with the group's icon and name, the time and either the state or, for an invitation, the
 * agree and refuse buttons, whose taps go to the reply listener.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.NoticeHolder> {

    public enum InviteAction {
        AGREE_TO_INVITE, REFUSE_TO_INVITE
    }

    public interface OnReplyListener {
        void onReply(CommunityNotification notification, InviteAction action);
    }

    private final Context context;
    private final List<CommunityNotification> notices;
    /**
     * May stay null; reply then drops the tap.
     */
    private OnReplyListener replyListener;

    public NoticeAdapter(Context context, List<CommunityNotification> notices) {
        this.context = context;
        this.notices = notices;
    }

    /**
     * The click lambdas reach this field through reply only when tapped, so a listener set after
     * binding still gets taps on rows already shown.
     */
    public void setOnReplyListener(OnReplyListener listener) {
        this.replyListener = listener;
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    @Override
    public NoticeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeHolder(LayoutInflater.from(context).inflate(R.layout.com_message_item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticeHolder holder, int position) {
        final CommunityNotification notice = notices.get(position);
        // chat_default_photo shows when the group icon fails to load.
        Glide.with(context).load(notice.getGroupIcon()).error(R.drawable.chat_default_photo).into(holder.avatar);
        holder.name.setText(notice.getGroupName());
        holder.time.setText(TimeFormatUtil.getTimeFormat(TimeFormatUtil.formatTimeInMillis(notice.getTime())));
        String type = notice.getType();
        // Types are compared without case to the enum's text. A null type equals none of them and
        // so gets the passed status, as does any unknown type.
        boolean invite = NotificationMessageConstant.Type.GROUP_INVITE_USER.toString().equalsIgnoreCase(type);
        // Visibility is set both ways on every bind because holders are reused: a holder that
        // showed an invitation's buttons may next show an application's status.
        holder.accept.setVisibility(invite ? View.VISIBLE : View.GONE);
        holder.refuse.setVisibility(invite ? View.VISIBLE : View.GONE);
        holder.status.setVisibility(invite ? View.GONE : View.VISIBLE);
        if (invite) {
            holder.mode.setText(R.string.community_message_invite);
            // Each lambda captures this bind's notice, so a reused holder replies with the notice
            // it shows now.
            holder.accept.setOnClickListener(v -> reply(notice, InviteAction.AGREE_TO_INVITE));
            holder.refuse.setOnClickListener(v -> reply(notice, InviteAction.REFUSE_TO_INVITE));
            // Returns early so the invitation row skips the status text, which is hidden.
            return;
        }
        holder.mode.setText(R.string.community_message_apply);
        if (NotificationMessageConstant.Type.USER_APPLY_JOIN_GROUP_WAIT.toString().equalsIgnoreCase(type)) {
            holder.status.setText(R.string.community_message_verify);
        } else if (NotificationMessageConstant.Type.GROUP_REFUSE_JOIN.toString().equalsIgnoreCase(type)) {
            holder.status.setText(R.string.community_message_refuse);
        } else {
            holder.status.setText(R.string.community_message_pass);
        }
    }

    private void reply(CommunityNotification notice, InviteAction action) {
        if (replyListener != null) {
            replyListener.onReply(notice, action);
        }
    }

    /**
     * Looks the views up once per holder, so binds only set values.
     */
    static class NoticeHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView status;
        final TextView time;
        final TextView mode;
        final Button accept;
        final Button refuse;

        NoticeHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.id_com_message_notice_icon);
            name = (TextView) v.findViewById(R.id.id_com_message_notice_name);
            status = (TextView) v.findViewById(R.id.id_com_message_group_status);
            time = (TextView) v.findViewById(R.id.id_com_message_group_time);
            mode = (TextView) v.findViewById(R.id.id_com_message_group_mode);
            accept = (Button) v.findViewById(R.id.id_com_message_sure);
            refuse = (Button) v.findViewById(R.id.id_com_message_cancel);
        }
    }
}
