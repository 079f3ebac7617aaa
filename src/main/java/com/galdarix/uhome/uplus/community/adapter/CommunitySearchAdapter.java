/*
 * Binds community posts (CommunitiesBean) into feed-style rows. Each row shows the author
 * nickname, the formatted creation time, parsed content text, comment and like counts, the owning
 * group's icon or initials, and a media area chosen by the post's numeric type. Each clickable
 * child gets an OnItemChildClickListener that holds an action code and the row position. On click,
 * that code selects the action: open the detail web page, a user page, an image viewer, a link, or
 * the group home page, or send a like. The user-page and like actions first check login
 * synchronously and send signed-out users through gotoPageLoginActivity. A like goes to the
 * CommunitySearchView from setCommunityView, which must be set before a logged-in user taps like.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.TextViewParse;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;
import cn.jzvd.JZVideoPlayerStandard;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunitySearchAdapter extends BaseRecyclerAdapter<CommunitySearchAdapter.MyViewHolder> {
    private Context context;
    /**
     * Receives like requests from the listener; it stays null until setCommunityView is called.
     */
    private CommunitySearchContract.CommunitySearchView communityView;

    public void setCommunityView(CommunitySearchContract.CommunitySearchView communityView) {
        this.communityView = communityView;
    }

    /**
     * Holds the views of one com_adapter_recycler_essence row, looked up once when the holder is
     * created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView itemName;
        public TextView itemTime;
        public TextView itemContent;
        public ImageView itemContentIcon;
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView itemContentLink;
        public JZVideoPlayerStandard itemContentVideo;


        //显示评论数量
        public TextView itemComment;
        //显示点赞
        public TextView itemLike;
        //默认标题
        public TextView itemAvtert;
        //显示图标
        public CircleImageView itemAvtertIcon;
        //显示所属的社区名称
        public TextView itemCommunityName;

        /**
         * Container for the group name and icon; tapping it opens that group's home page.
         */
        public LinearLayout itemGroupView;

        public MyViewHolder(View v) {
            super(v);
            itemName = (TextView) v.findViewById(R.id.item_name);
            itemTime = (TextView) v.findViewById(R.id.item_time);
            itemContent = (TextView) v.findViewById(R.id.item_content);
            itemContentIcon = (ImageView) v.findViewById(R.id.item_content_icon);
            itemContentLinkView = v.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = (ImageView) v.findViewById(R.id.item_content_link_photo);
            itemContentLink = (TextView) v.findViewById(R.id.item_content_link);
            itemContentVideo = (JZVideoPlayerStandard) v.findViewById(R.id.item_content_video_view);
            itemComment = (TextView) v.findViewById(R.id.item_comment);
            itemLike = (TextView) v.findViewById(R.id.item_like);
            itemAvtert = (TextView) v.findViewById(R.id.item_avtert);
            itemAvtertIcon = (CircleImageView) v.findViewById(R.id.item_avtert_icon);
            itemCommunityName = (TextView) v.findViewById(R.id.item_community_name);
            itemGroupView = (LinearLayout) v.findViewById(R.id.id_com_group_view);
        }
    }

    /**
     * Backing list, kept by reference; binding and each click read it by position.
     */
    private List<CommunitiesBean> communityList;

    /**
     * Stores the context and the list given by the caller.
     */
    public CommunitySearchAdapter(Context context, List<CommunitiesBean> list, Handler handler) {
        this.context = context;
        this.communityList = list;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        final View view = LayoutInflater.from(context).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        // Fills the text fields first. The content text goes through TextViewParse, which formats
        // it into the view rather than setting raw text.
        holder.itemName.setText(communityList.get(position).getNickName());
        //时间格式处理
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(communityList.get(position).getCreateTime()));
        //处理文本内容
        TextViewParse.getInstance(context).textViewFormat(holder.itemContent,communityList.get(position).getContent());

        // Counts are shown as plain decimal strings, for example 12 becomes "12".
        holder.itemComment.setText(String.valueOf(communityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(communityList.get(position).getLikeCount()));
        //我是否赞过
        if (communityList.get(position).isLikeFlag()) {
            // Liked posts get the selected state and colorPrimary text, while the else branch sets
            // both back, so a recycled row never keeps another post's like styling.
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        }
        //显示所在的社区名称
        holder.itemCommunityName.setText(communityList.get(position).getGroupName());
        String groupName = communityList.get(position).getGroupName();
        String groupIcon = communityList.get(position).getGroupIcon();
        // A non-empty icon URL shows the loaded image and hides the text avatar. A null or empty
        // URL shows the initials from Constants.getInitials(groupName) instead. Both branches set
        // both views so recycled rows switch correctly.
        if (groupIcon != null && !groupIcon.isEmpty()) {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(groupIcon)
                    .error(R.drawable.chat_default_photo)
                    .placeholder(null)
                    .transform(new RoundedCornersTransformation(2, 0))
                    .into(holder.itemAvtertIcon);
        } else {
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);
            holder.itemAvtert.setText(Constants.getInitials(groupName));
        }
        //显示内容
        int type = communityList.get(position).getType();
        // Each case sets the visibility of all three media views (image, link box, video) because
        // rows are recycled. Type 1 and any unknown type hide all three.
        switch (type) {
            case 1:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
            case 2:
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                // Type 2 shows the image only when a photo URL exists. The null error drawable
                // leaves the view blank if loading fails.
                if (!TextUtils.isEmpty(communityList.get(position).getPhotoUrl())) {
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    Glide.with(context)
                            .load(communityList.get(position).getPhotoUrl())
                            .error((android.graphics.drawable.Drawable) null)
                            .placeholder(null)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(10, 0))
                            .into(holder.itemContentIcon);
                } else {
                    holder.itemContentIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                // Type 3 always shows the link box; what it shows depends on whether the post has
                // a link title.
                String title = communityList.get(position).getLinkTitle();
                // isHasLinkTitle is true when the title is null or empty. In that case the raw
                // link URL is shown, and a page thumbnail is requested from a remote thumbnail
                // endpoint with the link URL-encoded as a query parameter. Otherwise the title is
                // shown with the post's own link photo.
                if (isHasLinkTitle(title)) {
                    holder.itemContentLink.setText(communityList.get(position).getLinkUrl());
                    Glide.with(context).load("http://www.myip.cn/webthumb.php?q="
                            + Uri.encode(communityList.get(position).getLinkUrl())).diskCacheStrategy
                            (DiskCacheStrategy.DATA).error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img).into(holder.itemContentLinkIcon);
                } else {
                    holder.itemContentLink.setText(communityList.get(position).getLinkTitle());
                    Glide.with(context)
                            .load(communityList.get(position).getLinkPhotoUrl())
                            .error(R.drawable.icon_server_default)
                            .placeholder(null)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(2, 0))
                            .into(holder.itemContentLinkIcon);
                }
                break;
            case 4:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.VISIBLE);
                // Type 4 hands the video player the link URL and the video name, then loads the
                // video image centre-cropped into the player's thumbnail view.
                holder.itemContentVideo.setUp(communityList.get(position).getLinkUrl()
                        , 1,
                        communityList.get(position).getVideoName());
                Glide.with(holder.itemContentVideo.getContext())
                        .load(communityList.get(position).getVideoImage())
                        .centerCrop()
                        .into(holder.itemContentVideo.thumbImageView);
                break;
            default:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
        }
        //用户昵称，跳转个人主页
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        //链接点击
        holder.itemContentLink.setOnClickListener(new OnItemChildClickListener(4, position));
        //内容点击图片
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(3, position));
        //跳转所属组的主页
        holder.itemGroupView.setOnClickListener(new OnItemChildClickListener(8, position));
        //点赞点击
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(6, position));
        //跳转评论页
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(2, position));
        //跳转评论详情页
        holder.itemView.setOnClickListener(new OnItemChildClickListener(2, position));
    }

    /**
     * Returns true when the title is null or empty: "" gives true, "News" gives false.
     */
    public boolean isHasLinkTitle(String title) {

        return title == null || title.isEmpty();
    }

    @Override
    public int getAdapterItemCount() {
        // Item count reported to the base adapter, taken from the backing list.
        return communityList.size();
    }

    /**
     * Holds an action code and the position captured at bind time. The codes set in
     * onBindViewHolder are 1 for the nickname, 2 for the comment count and the whole row, 3 for
     * the content image, 4 for the link text, 6 for like and 8 for the group bar.
     */
    private class OnItemChildClickListener implements View.OnClickListener {
        private int curIndex;
        private int position;

        public OnItemChildClickListener(int curIndex, int position) {
            this.curIndex = curIndex;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (curIndex) {
                case 5:
                case 2:
                    //跳转评论详情
                    String id = communityList.get(position).getCommunityId();
                    String url = "https://resource.vendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + id;
                    Constants.jumpDetailPage(context, url, true);
                    break;
                // blockingSingle() waits on the calling thread until the login use case emits its
                // first value, so the branch is decided before the click returns.
                case 1:
                    // 点击用户昵称
                    if (!UserInjection.provideIsLogin()
                            .executeUseCase()
                            .blockingSingle()) {
                        //没登录跳转到登录页面
                        gotoPageLoginActivity();
                    } else {
                        //登录
                        Intent intentMy = new Intent(context, CommunityMyPageActivity.class);
                        // The user page receives the avatar, nickname, user id and sex under these
                        // extra keys.
                        intentMy.putExtra("userPhoto", communityList.get(position).getAvatar());
                        intentMy.putExtra("userName", communityList.get(position).getNickName());
                        intentMy.putExtra("userId", communityList.get(position).getUserId());
                        intentMy.putExtra("userGender", communityList.get(position).getSex());
                        context.startActivity(intentMy);
                    }
                    break;
                case 3:
                    // 点击Icon
                    ArrayList<String> urlItems = new ArrayList<>();
                    // The image viewer receives a one-element list holding only this post's photo
                    // URL.
                    urlItems.add(communityList.get(position).getPhotoUrl());
                    context.startActivity(CommunityImgActivity.getIntent(context, urlItems));
                    break;
                case 4:
                    // 点击链接
                    Constants.jumpDetailPage(context, communityList.get(position).getLinkUrl(), false);

                    break;
                // A like needs a logged-in user, checked the same blocking way as the nickname
                // click.
                case 6:
                    if (!UserInjection.provideIsLogin()
                            .executeUseCase()
                            .blockingSingle()) {
                        //没登录跳转到登录页面
                        gotoPageLoginActivity();
                    } else {
                        // The view receives both the bean and its position, so it can update that
                        // row after the like request.
                        communityView.favor(communityList.get(position), position);
                    }
                    break;
                case 8:
                    // Uses the same "group_id" and "group_name" extras as the notification
                    // adapter's row click.
                    Intent intent = new Intent(context, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", communityList.get(position).getGroupId());
                    bundle.putString("group_name", communityList.get(position).getGroupName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
            }

        }
    }

    /**
     * Builds an intent whose action is the search activity's class name and passes it with the
     * context to AuthHelper.checkLogin.
     */
    public void gotoPageLoginActivity() {
        String actionName = "com.galdarix.uhome.uplus.community.CommunitySearchActivity";
        Intent intent = new Intent();
        intent.setAction(actionName);
        AuthHelper.getInstance().checkLogin(context, intent);
    }

}
