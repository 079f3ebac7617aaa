/*
 * Binds like-type and comment-type push messages into recycled rows that show an avatar, time,
 * sender name, group, a headline and a quoted text. onBindViewHolder fills four adapter-level
 * string fields according to the message's apiType and then copies them into the row, so those
 * fields are scratch space for a single bind. Taps on the avatar, name, quoted block and group go
 * by integer code through OnItemChildClickListener to the sender's page, the post detail page or
 * the group page.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunityMsgListAdapter extends BaseRecyclerAdapter<CommunityMsgListAdapter.MyViewHolder> {
    private Context context;
    private List<CommunityPushMsgBean> list;
    /**
     * Scratch values for the row being bound. Every branch of the apiType switch assigns
     * titleContent, originalContent and replyName, and name is set before the switch, so no value
     * carries over from a previous row.
     */
    private String name, titleContent, replyName, originalContent;


    public CommunityMsgListAdapter(Context context, List<CommunityPushMsgBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.com_message_item_like, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // The avatar loads with corner radius 2, no placeholder, and the default chat photo on
        // error.
        Glide.with(context)
                .load(list.get(position).getAvatar())
                .error(R.drawable.chat_default_photo)
                .placeholder(null)
                .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransformation(2, 0))
                .into(holder.avatar);
        holder.updateTime.setText(TimeFormatUtil.getTimeFormat(list.get(position).getTime()));
        name = list.get(position).getNickname();
        String type = list.get(position).getApiType();
        // apiType must be non-null, since a switch on a null String throws NullPointerException;
        // unknown types blank all three texts.
        switch (type) {
            // Like messages hide the reply name, use a fixed like headline, and quote the post
            // content after a fixed prefix.
            case "COMMUNITY_USER_LIKE":
                holder.replyName.setVisibility(View.GONE);
                titleContent = context.getResources().getString(R.string.community_message_like_release);
                originalContent = context.getResources().getString(R.string.community_message_comment_head) + list.get(position).getContent();
                replyName = "";
                break;
            case "COMMUNITY_USER_COMMMENT":
                holder.replyName.setVisibility(View.VISIBLE);
                // commentedId must be non-null. When it is empty the comment is on the post
                // itself: the comment becomes the headline, the post is quoted, and the label is
                // the community_message_comment_me string plus ':'. Otherwise the message is a
                // reply, and it quotes the replied comment under the replied user's name.
                if (list.get(position).getCommentedId().isEmpty()) {
                    titleContent = list.get(position).getCommentContent();
                    originalContent = list.get(position).getContent();
                    replyName = context.getResources().getString(R.string.community_message_comment_me) + ":";
                } else {
                    titleContent = context.getResources().getString(R.string.community_message_comment_reply) + list.get(position).getCommentContent();
                    originalContent = list.get(position).getRepliedCommentContent();
                    replyName = list.get(position).getRepliedUserName() + ":";
                }
                break;
            default:
                titleContent = "";
                originalContent = "";
                replyName = "";
                break;
        }

        holder.groupName.setText(list.get(position).getGroupName());

        holder.itemName.setText(name);
        holder.content.setText(titleContent);
        holder.replyName.setText(replyName);
        holder.contentLink.setText(originalContent);

        // 1: user, 2: detail, 8: group
        holder.avatar.setOnClickListener(new OnItemChildClickListener(1, position));
        // Avatar and name both open the sender's page, and each listener keeps this bind's
        // position.
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        // The quoted block opens the detail page for the message's communityId.
        holder.replyContentView.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.groupName.setOnClickListener(new OnItemChildClickListener(8, position));
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    /**
     * Maps code 1 to the sender's page, 2 to the detail page, 4 to the message's link URL and 8 to
     * the group page; other codes do nothing.
     */
    private class OnItemChildClickListener implements View.OnClickListener {

        private int curIndex;
        private int position;

        public OnItemChildClickListener(int curIndex, int position) {
            this.curIndex = curIndex;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (curIndex) {
                case 4:
                    Constants.jumpDetailPage(context, list.get(position).getLinkUrl(), false);
                    break;
                case 2:
                    Constants.jumpDetailPage(context,
                            "https://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId="
                                    + list.get(position).getCommunityId(), true);
                    break;
                case 1:
                    // Opens the sender's page without a login check, using pushUserId as the user
                    // id and an empty string as the gender.
                    Intent intentMy = new Intent(context, CommunityMyPageActivity.class);
                    intentMy.putExtra("userPhoto", list.get(position).getAvatar());
                    intentMy.putExtra("userName", list.get(position).getNickname());
                    intentMy.putExtra("userId", list.get(position).getPushUserId());
                    intentMy.putExtra("userGender", "");
                    context.startActivity(intentMy);
                    break;
                case 8:
                    Intent intent = new Intent(context, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", list.get(position).getGroupId());
                    bundle.putString("group_name", list.get(position).getGroupName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds the lookups for one row; replyContentView is the view whose click opens the detail
     * page.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView itemName, updateTime, content, replyName, contentLink, groupName;
        View replyContentView;

        public MyViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.id_com_message_item_avatar);
            itemName = (TextView) itemView.findViewById(R.id.id_com_message_item_name);
            updateTime = (TextView) itemView.findViewById(R.id.id_com_message_item_time);
            content = (TextView) itemView.findViewById(R.id.id_com_message_item_content);
            replyContentView = itemView.findViewById(R.id.id_com_message_item_content_link_view);
            replyName = (TextView) itemView.findViewById(R.id.id_com_message_item_content_link_name);
            contentLink = (TextView) itemView.findViewById(R.id.id_com_message_item_content_link);
            groupName = (TextView) itemView.findViewById(R.id.id_com_message_item_group);


        }
    }
}
