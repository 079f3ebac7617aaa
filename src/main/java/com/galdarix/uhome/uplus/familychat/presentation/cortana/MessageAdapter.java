/*
 * Renders chat messages in a list, picking an outgoing or incoming row layout by whether the
 * sender is the current user, then filling name, avatar, timestamp header, send state and body for
 * each row. Sender names and avatar URLs come from the family given to showMemberName, which also
 * triggers a redraw. Row taps open a link, open the full image viewer, or hide the failure icon
 * and ask the presenter to resend the message.
 */
package com.galdarix.uhome.uplus.familychat.presentation.cortana;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.model.Member;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.ui.activity.ChatImageViewActivity;
import com.galdarix.uhome.uplus.familychat.presentation.FamilyImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description：消息列表适配器
 */

public class MessageAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear once the adapter is
     * notified; getTime also reads the previous entry from it.
     */
    private List<ChatMessage> chatMessageList;
    private LayoutInflater mInflater;
    private Context mContext;
    private CortanaContract.Presenter presenter;
    /**
     * Null until showMemberName is called; while null, names and avatar URLs resolve to empty
     * strings.
     */
    private Family family;

    public MessageAdapter(Context context, List<ChatMessage> chatMessageList, CortanaContract.Presenter presenter) {
        this.mContext = context;
        this.chatMessageList = chatMessageList;
        this.presenter = presenter;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return chatMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChatMessage messsage = chatMessageList.get(position);

        // The view must exist before the holder lookup, because initViewHolder reads and writes
        // tags on it.
        View view = initView(convertView, messsage);
        ViewHolder holder = initViewHolder(view, messsage);

        holder.tvUserName.setText(getName(messsage));
        ImageLoader.getInstance().displayImage(getUserIconUrl(messsage), holder.ivUserPhoto, getUserIcon(messsage));
        // An empty time hides the header, so messages close together share the header of the
        // earlier one.
        String time = getTime(position, messsage);
        holder.tvTime.setText(time);
        holder.tvTime.setVisibility(TextUtils.isEmpty(time) ? View.GONE : View.VISIBLE);
        // state 1: sending failed, state 2: sending
        holder.ivFailImage.setVisibility(messsage.getState() == 1 ? View.VISIBLE : View.GONE);
        holder.pbSending.setVisibility(messsage.getState() == 2 ? View.VISIBLE : View.GONE);
        showContent(holder, messsage);

        // The click handler reads the message back from this tag.
        holder.tvContent.setTag(messsage);
        holder.tvContent.setOnClickListener(v -> {
            TextView tv = (TextView) v;
            ChatMessage tempInfo = (ChatMessage) tv.getTag();
            // Only messages with URL content respond; the intent's data ends up as the displayed
            // text, which for a URL message is that URL without its underline markup.
            if (!TextUtils.isEmpty(tempInfo.getUrlContent())) {
                Uri uri = Uri.parse(tempInfo.getUrlContent());
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
                Uri url = Uri.parse(tv.getText().toString());
                intent.setData(url);
                mContext.startActivity(intent);
            }
        });
        // The message and this row's progress bar are stored as tags, so the retry handler can
        // swap the failure icon for the spinner before asking the presenter to resend.
        holder.ivFailImage.setTag(R.id.tag_1, messsage);
        holder.ivFailImage.setTag(R.id.tag_2, holder.pbSending);
        holder.ivFailImage.setOnClickListener(v -> {
            ChatMessage tempInfo = (ChatMessage) v.getTag(R.id.tag_1);
            ((ProgressBar) v.getTag(R.id.tag_2)).setVisibility(View.VISIBLE);
            v.setVisibility(View.GONE);
            presenter.sendRepeat(tempInfo);
        });

        holder.ivChatPhoto.setOnClickListener(v -> {
            // state 0: sent successfully
            if (messsage.getState() == 0) {
                String mediaUrl = messsage.getMediaUrl();
                if (!TextUtils.isEmpty(mediaUrl)) {
                    Intent it = new Intent(mContext, ChatImageViewActivity.class);
                    // Needed to start an activity from a context that may not be an activity.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    it.putExtra("image_url", mediaUrl);
                    it.putExtra("image_thumb_url", messsage.getMediaThumbUrl());
                    mContext.startActivity(it);
                }
            } else {
                // A message that is still sending or has failed has no viewer to open, so tapping
                // only reloads its thumbnail.
                ImageView iv = (ImageView) v;
                ImageLoader.getInstance().displayImage(messsage.getMediaThumbUrl(), iv, FamilyImageUtils.getImageOptions(true, true));
            }
        });

        return view;
    }

    private View initView(View convertView, ChatMessage info) {
        // Inflates a fresh layout when there is no recycled view or its sender tag is not this
        // message's user id, so the row's side matches the sender.
        if (convertView == null || convertView.getTag(R.id.tag_adapter_im_state) != info.getUserId()) {
            if (presenter.getCurrentUser().getId().equals(info.getUserId())) {
                convertView = mInflater.inflate(R.layout.adapter_chat_item_out, null);
            } else {
                convertView = mInflater.inflate(R.layout.adapter_chat_item_in, null);
            }
        }
        return convertView;
    }

    private ViewHolder initViewHolder(View convertView, ChatMessage info) {
        ViewHolder holder;
        String tagUseId = (String) convertView.getTag(R.id.tag_adapter_im_state);
        // A new holder is made when the view has no sender tag or another sender's; otherwise the
        // stored holder is reused along with its cached colours.
        if (tagUseId == null || !tagUseId.equals(info.getUserId())) {
            holder = new ViewHolder();
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.tag_adapter_im_view);
        }
        // Views are looked up again in either case, so the holder always points into this layout.
        holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
        holder.tvContent = (TextView) convertView.findViewById(R.id.chat_content);
        holder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
        holder.ivUserPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        holder.ivChatPhoto = (ImageView) convertView.findViewById(R.id.chat_photo);
        holder.ivFailImage = (ImageView) convertView.findViewById(R.id.chat_failture);
        holder.pbSending = (ProgressBar) convertView.findViewById(R.id.chat_progress);
        // Reset to the plain text state, since a recycled row may still show a photo or failure
        // icon from its previous message.
        holder.ivFailImage.setVisibility(View.GONE);
        holder.ivChatPhoto.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.VISIBLE);
        // Captured once per holder, so a row earlier tinted blue for a URL message gets its
        // original colours back.
        if (holder.defaultTextColors == null) {
            holder.defaultTextColors = holder.tvContent.getTextColors();
        }
        holder.tvContent.setTextColor(holder.defaultTextColors);
        // Both tags are rewritten so the next reuse can compare the sender and find this holder.
        convertView.setTag(R.id.tag_adapter_im_state, info.getUserId());
        convertView.setTag(R.id.tag_adapter_im_view, holder);
        return holder;
    }

    private static class ViewHolder {
        TextView tvUserName;
        TextView tvContent;
        TextView tvTime;
        ImageView ivUserPhoto;
        ImageView ivChatPhoto;

        ImageView ivFailImage;
        ProgressBar pbSending;

        ColorStateList defaultTextColors;
    }

    //get the sender's name from the family member list for displaying within message list
    private String getName(ChatMessage chatMessage) {
        String name = "";
        // Stays empty when the family is unknown or no member has the sender's id, leaving the
        // name blank.
        if (family != null && family.getMemberList() != null) {
            for (Member member : family.getMemberList()) {
                if (member.getUserId().equals(chatMessage.getUserId())) {
                    name = member.getName();
                    break;
                }
            }
        }
        return name;
    }

    private String getUserIconUrl(ChatMessage chatMessage) {
        String portrait = "";
        if (family != null && family.getMemberList() != null) {
            // The family master is checked first and wins over any member entry with the same id;
            // empty when nothing matches.
            if (chatMessage.getUserId().equals(family.getMaster().getUserId())) {
                portrait = family.getMaster().getPortraits();
            } else {
                for (Member member : family.getMemberList()) {
                    if (chatMessage.getUserId().equals(member.getUserId())) {
                        portrait = member.getPortraits();
                        break;
                    }
                }
            }
        }
        return portrait;
    }

    /**
     * Chooses the head image options: the robot id must match exactly, the cortana id ignores
     * case, and every other sender gets the default head.
     */
    private DisplayImageOptions getUserIcon(ChatMessage chatMessage) {
        if ("MS_ROBOT".equals(chatMessage.getUserId())) {
            return FamilyImageUtils.getHeadImageOptions(R.drawable.ic_chat_head_xiaou);
        } else if ("MS_CORTANA".equalsIgnoreCase(chatMessage.getUserId())) {
            return FamilyImageUtils.getHeadImageOptions(R.drawable.ic_chat_head_cortana);
        } else {
            return FamilyImageUtils.getHeadImageOptions(R.drawable.ic_chat_head_default);
        }
    }

    private String getTime(int position, ChatMessage chatMessage) {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日HH:mm");
        String time;
        // The first row always shows its time; later rows only when more than five minutes (300000
        // ms) passed since the previous message, e.g. 10:00 then 10:06 shows a time, while 10:00
        // then exactly 10:05 gives empty.
        if (position == 0) {
            time = sdf.format(new Date(chatMessage.getTimestamp()));
        } else {
            long topTime = chatMessageList.get(position - 1).getTimestamp();
            long longTime = chatMessage.getTimestamp();
            if (longTime - topTime > 5 * 60 * 1000) {//5 minute
                time = sdf.format(new Date(chatMessage.getTimestamp()));
            } else {
                time = "";
            }
        }
        return time;
    }

    private void showContent(ViewHolder holder, ChatMessage info) {
        // Types are checked independently: text and push show their text, media swaps the text for
        // the thumbnail, and URL shows the link underlined in light blue.
        if ("TextMessage".equals(info.getType()) || "PushMessage".equals(info.getType())) {
            holder.tvContent.setText(info.getTextContent());
        }
        if ("MediaMessage".equals(info.getType())) {
            holder.tvContent.setVisibility(View.GONE);
            holder.ivChatPhoto.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(info.getMediaThumbUrl(), holder.ivChatPhoto, FamilyImageUtils.getImageOptions(true, true));
        }
        if ("URLMessage".equals(info.getType())) {
            holder.tvContent.setText(Html.fromHtml("<u>" + info.getUrlContent() + "</u>"));
            holder.tvContent.setTextColor(mContext.getResources().getColor(R.color.light_blue));
        }
    }

    /**
     * Stores the family used for names and avatars and redraws the visible rows.
     */
    public void showMemberName(Family family) {
        this.family = family;
        notifyDataSetChanged();
    }

}
