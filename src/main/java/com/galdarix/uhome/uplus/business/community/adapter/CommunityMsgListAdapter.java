/*
 * Binds a list of community push messages to rows showing the sender's avatar, nickname, time,
 * group name and message text. The layout of the text is chosen by one adapter-wide type set
 * through setType, not by anything stored per item. onBindViewHolder fills the row and attaches an
 * OnItemChildClickListener to each tappable view. Each listener carries a numeric action code and
 * the row position, and at click time it reads the same list to open a user page, a post detail
 * page or a group space. Because type applies to every row, setType should be called before
 * binding, and rows already on screen change only when they are rebound.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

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
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.business.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunityPushMsgBean;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunityMsgListAdapter extends
        BaseRecyclerAdapter<CommunityMsgListAdapter.MyViewHolder> {

    /**
     * Adapter-wide mode values compared in the switch of onBindViewHolder; any other value goes to
     * the empty default branch.
     */
    public static final int TYPE_LIKE = 1;

    public static final int TYPE_COMMENT = 2;

    private Context context;

    private List<CommunityPushMsgBean> list;

    /**
     * name and content1 to content3 are scratch fields shared by every bind, so each switch case
     * assigns all three contents before they are written to the views.
     */
    private String name;

    private String content1;

    private String content2;

    private String content3;

    /**
     * Public and also settable through setType; it is read on every bind and applies to all rows
     * at once.
     */
    public int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The list is kept by reference rather than copied; getAdapterItemCount and the click
     * listeners read it directly.
     */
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
        // Every row inflates the same like-item layout whatever viewType is; like and comment rows
        // differ only in their text and in whether replyName is visible.
        View view = LayoutInflater.from(context).inflate(R.layout.com_message_item_like, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        // Loads the item's avatar URL with a default photo on error, caches source data on disk,
        // and rounds the corners with radius 2 and margin 0.
        Glide.with(context)
                .load(list.get(position).getAvatar())
                .error(R.drawable.chat_default_photo)// 设置错误图片
                .placeholder(null)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .transform(new RoundedCornersTransformation(2,0))
                .into(holder.avatar);
        holder.updateTime.setText(TimeFormatUtil.getTimeFormat(list.get(position).getTime()));
        name = list.get(position).getNickname();
        // For TYPE_COMMENT with an empty commented id, the row shows the comment text and the post
        // under the comment-head prefix; with a non-empty id it shows the reply prefix plus the
        // comment, the replied user's name followed by a colon, and the replied comment.
        switch (type) {
            case TYPE_LIKE:
                // Like rows hide replyName and blank it, then show a fixed like string and the
                // post content after the comment-head prefix.
                holder.replyName.setVisibility(View.GONE);
                content1 = context.getResources()
                        .getString(R.string.community_message_like_release);
                content2 = context.getResources()
                        .getString(R.string.community_message_comment_head) + list.get(position).getContent();
                content3 = "";
                break;
            case TYPE_COMMENT:
                if (list.get(position).getCommentedId().isEmpty()) {
                    holder.replyName.setVisibility(View.GONE);
                    content1 = list.get(position).getCommentContent();
                    content2 = context.getResources()
                            .getString(R.string.community_message_comment_head) + list.get(position).getContent();
                    content3 = "";
                } else {
                    holder.replyName.setVisibility(View.VISIBLE);
                    content1 = context.getResources()
                            .getString(R.string.community_message_comment_reply) + list.get(position).getCommentContent();
                    content2 = list.get(position).getRepliedCommentContent();
                    content3 = list.get(position).getRepliedUserName() + ":";
                }
                break;
            default:
                break;
        }
        holder.groupName.setText(list.get(position).getGroupName());
        holder.itemName.setText(name);
        holder.content.setText(content1);
        holder.replyName.setText(content3);
        holder.contentLink.setText(content2);
        // Action codes: 1 opens the user page from both the avatar and the nickname, 2 opens the
        // post detail page from the reply area, and 7 opens the group space.
        holder.avatar.setOnClickListener(new OnItemChildClickListener(1,position));
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        holder.replyContentView.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.groupName.setOnClickListener(new OnItemChildClickListener(7,position));
    }

    @Override
    public int getAdapterItemCount() {
        return list.size();
    }

    /**
     * Captures the action code and the bound position; the item is looked up in list only when
     * clicked, so the list must still hold that index then.
     */
    private class OnItemChildClickListener implements View.OnClickListener {

        private int curIndex;
        private int position;

        public OnItemChildClickListener(int curIndex, int item_position) {
            this.curIndex = curIndex;
            this.position = item_position;
        }

        @Override
        public void onClick(View view) {
            switch (curIndex) {
                case 1://跳转至用户个人主页
                    Intent intentMy = new Intent(context, CommunityMyPageActivity.class);
                    intentMy.putExtra("userPhoto", list.get(position).getAvatar());
                    intentMy.putExtra("userName", list.get(position).getNickname());
                    intentMy.putExtra("userId", list.get(position).getPushUserId());
                    // The gender extra is always passed as an empty string.
                    intentMy.putExtra("userGender", "");
                    context.startActivity(intentMy);
                    break;
                case 2://跳转至帖子详情页面(H5)
                    // The detail page address is built by appending the item's community id as a
                    // query value; the true flag, unlike the false in case 3, is passed through to
                    // Constants.jumpDetailPage.
                    Constants.jumpDetailPage(context, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId="+list.get(position).getCommunityId(),true);
                    break;
                case 3://跳转至消息链接加载出的动态页面
                    Constants.jumpDetailPage(context,list.get(position).getLinkUrl(),false);
                    break;
                case 7://点击集团名称跳转至集团空间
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
     * Looks up the row's views once per inflated layout; replyContentView is the view whose tap
     * opens the post detail page.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView itemName;
        TextView updateTime;
        TextView content;
        TextView replyName;
        TextView contentLink;
        TextView groupName;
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
