/*
 * Binds community feed posts from a caller-owned list of CommunitiesBean into recycled rows that
 * show author, time, parsed content, a sticky badge, like and comment counts, and a group icon or
 * initials. onBindViewHolder picks one of four media layouts from the post type. Each bind helper
 * sets the visibility of all three media views, so a reused row never keeps the previous post's
 * media. Taps go through OnItemChildClickListener, which turns an integer code plus the bound
 * position into a detail page, a link, a group page, a user page or a like action. Like and
 * user-page taps first check login synchronously and fall back to gotoPageLoginActivity.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.galdarix.uhome.uplus.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.community.contract.CommunityListContract;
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

public class CommunityListAdapter extends BaseRecyclerAdapter<CommunityListAdapter.MyViewHolder> {
    /**
     * An Activity, used for its window manager in the constructor and as the context for Glide,
     * resources and startActivity.
     */
    private Activity context;
    /**
     * Held by reference, not copied: the item count and every bind read this list live, so the
     * caller must notify the adapter after changing it.
     */
    private List<CommunitiesBean> communityList;

    /**
     * Screen width in pixels, read once in the constructor.
     */
    private int width;
    /**
     * Optional like callbacks; either may stay null, and the click handler checks each one before
     * calling it.
     */
    private CommunityContract.CommunityView communityView;
    private CommunityListContract.CommunityListView listener;

    public CommunityListAdapter(Activity context, List<CommunitiesBean> itemList) {
        this.context = context;
        this.communityList = itemList;
        DisplayMetrics dm = new DisplayMetrics();
        // getMetrics fills dm in place with the metrics of the current default display.
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

    }

    public void setCommunityView(CommunityContract.CommunityView communityView) {
        this.communityView = communityView;
    }

    public void setListener(CommunityListContract.CommunityListView listener) {
        this.listener = listener;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates with attachToRoot false so the RecyclerView, not the inflater, adds the row,
        // while parent still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position, boolean isItem) {
        holder.itemName.setText(communityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(communityList.get(position).getCreateTime()));
        TextViewParse.getInstance(context).textViewFormat(holder.itemContent, communityList.get(position).getContent());
        if (communityList.get(position).isSticky()) {
            holder.itemStick.setVisibility(View.VISIBLE);
        } else {
            holder.itemStick.setVisibility(View.GONE);
        }


        // Type 1 is text only, 2 an image, 3 a link card and 4 a video; any other value hides all
        // three media views, the same as type 1.
        int type = communityList.get(position).getType();
        switch (type) {
            case 1:
                bindTextData(holder);
                break;
            case 2:
                bindImageData(holder, communityList.get(position).getPhotoUrl());
                break;
            case 3:
                bindLinkData(holder, communityList.get(position).getLinkUrl(), communityList.get(position).getLinkTitle(), communityList.get(position).getLinkPhotoUrl());
                break;
            case 4:
                bindVideoData(holder, communityList.get(position).getLinkUrl(), communityList.get(position).getVideoName(), communityList.get(position).getVideoImage());
                break;
            default:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
        }

        // Counts are ints, so String.valueOf is needed; passing an int straight to setText would
        // be read as a string resource id.
        holder.itemComment.setText(String.valueOf(communityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(communityList.get(position).getLikeCount()));
        // Liked rows get the selected state and the focus colour, others the unselected state and
        // the time colour.
        if (communityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        }
        holder.itemCommunityName.setText(communityList.get(position).getGroupName());

        //获取图标
        String groupName = communityList.get(position).getGroupName();
        String groupIcon = communityList.get(position).getGroupIcon();
        // A non-empty icon URL loads into the image view with corner radius 4 and the default chat
        // photo on error; otherwise the text badge shows initials made from the group name by
        // Constants.getInitials.
        if (isHasGroupIcon(groupIcon)) {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(groupIcon)
                    .error(R.drawable.community_chat_default_photo)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(4, 0))
                    .into(holder.itemAvtertIcon);
        } else {
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);
            holder.itemAvtert.setText(Constants.getInitials(groupName));
        }


        // 1: user, 2: detail, 4: link, 6: like, 8: group
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        // A new listener is created on every bind so that each one carries this bind's position
        // and replaces the one left on a reused row.
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(4, position));
        holder.itemGroupView.setOnClickListener(new OnItemChildClickListener(8, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(6, position));
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(2, position));
        // A tap anywhere else on the row opens the same detail page as the comment count.
        holder.itemView.setOnClickListener(new OnItemChildClickListener(2, position));
        // Set for every post type, although the view is shown only for image posts; it opens the
        // viewer with a one-element list holding this post's photo URL, read from communityList at
        // tap time.
        holder.itemContentIcon.setOnClickListener(view -> {
            ArrayList<String> urlItems = new ArrayList<>();
            urlItems.add(communityList.get(position).getPhotoUrl());
            context.startActivity(CommunityImgActivity.getIntent(context, urlItems));
        });
    }

    /**
     * Text posts have no media, so all three media views are hidden.
     */
    private void bindTextData(MyViewHolder holder) {
        holder.itemContentIcon.setVisibility(View.GONE);
        holder.itemContentLinkView.setVisibility(View.GONE);
        holder.itemContentVideo.setVisibility(View.GONE);
    }

    /**
     * Hides the link and video views, then shows the image only for a non-empty photoUrl; for null
     * or "" TextUtils.isEmpty is true and the image view is hidden as well.
     */
    private void bindImageData(MyViewHolder holder, String photoUrl) {
        holder.itemContentLinkView.setVisibility(View.GONE);
        holder.itemContentVideo.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(photoUrl)) {
            holder.itemContentIcon.setVisibility(View.VISIBLE);
            // Loads without animation, centre-cropped, with corner radius 2; the cast selects
            // Glide's Drawable overload of error, so a failed load shows nothing instead of a
            // resource.
            Glide.with(context).load(photoUrl)
                    .dontAnimate()
                    .centerCrop()
                    .error((android.graphics.drawable.Drawable) null)
                    .skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(2, 0))
                    .into(holder.itemContentIcon);
        } else {
            holder.itemContentIcon.setVisibility(View.GONE);
            holder.itemContentVideo.setVisibility(View.GONE);
        }
    }

    private void bindLinkData(MyViewHolder holder, String linkUrl, String linkTitle, String linkPhotoUrl) {
        holder.itemContentIcon.setVisibility(View.GONE);
        holder.itemContentVideo.setVisibility(View.GONE);
        holder.itemContentLinkView.setVisibility(View.VISIBLE);
        // The no-title case shows the raw URL and asks a web thumbnail service for a page image;
        // Uri.encode escapes characters such as ':', '/' and '?' so the whole link fits in one
        // query value.
        if (isHasLinkTitle(linkTitle)) {
                holder.itemContentLink.setText(linkUrl);
                Glide.with(context).load("http://www.myip.cn/webthumb.php?q=" + Uri.encode(linkUrl))
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .error(R.drawable.community_iv_distribution_link)
                        .placeholder(R.drawable.community_ic_error_img).into(holder.itemContentLinkIcon);
        } else {
            // With a title, the card shows that title and loads the post's own link photo, using
            // the same error and placeholder images.
            holder.itemContentLink.setText(linkTitle);
            Glide.with(context).load(linkPhotoUrl)
                    .error(R.drawable.community_iv_distribution_link)
                    .placeholder(R.drawable.community_ic_error_img)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .into(holder.itemContentLinkIcon);
        }
    }

    /**
     * Shows only the video player, gives it the video URL and name through setUp, and loads
     * videoImage into the player's thumbnail view using the player's own context.
     */
    private void bindVideoData(MyViewHolder holder, String linkUrl, String videoName, String videoImage) {
        holder.itemContentIcon.setVisibility(View.GONE);
        holder.itemContentLinkView.setVisibility(View.GONE);
        holder.itemContentVideo.setVisibility(View.VISIBLE);
        holder.itemContentVideo.setUp(linkUrl, 1, videoName);
        Glide.with(holder.itemContentVideo.getContext())
                .load(videoImage)
                .into(holder.itemContentVideo.thumbImageView);
    }

    @Override
    public int getAdapterItemCount() {
        return communityList.size();
    }

    /**
     * 判断群组是否有图标
     */
    public boolean isHasGroupIcon(String groupIcon) {
        if (groupIcon != null && !groupIcon.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 判断链接标题是否为空
     */
    public boolean isHasLinkTitle(String title) {
        if (title == null || title.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 跳转到登录界面
     */
    public void gotoPageLoginActivity() {
        String actionName = "com.galdarix.uhome.uplus.main.MainActivity";
        Intent intent = new Intent(actionName);
        Bundle bundle = new Bundle();
        bundle.putInt("intent_tab_index", 2);
        intent.putExtras(bundle);
        AuthHelper.getInstance().checkLogin(context, intent);
    }

    /**
     * Codes are 1 user page, 2 and 5 detail page, 4 link, 6 like and 8 group home; any other code
     * does nothing. The position is the one fixed at bind time and is used to index communityList
     * when the click arrives.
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
                case 2:
                    // Opens this post's detail web page: a fixed page address with communityId
                    // appended to its hash-route query, and the flag set to true, whereas plain
                    // links pass false.
                    Constants.jumpDetailPage(context,
                            "https://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId="
                                    + communityList.get(position).getCommunityId(), true);
                    break;
                case 6:
                    // blockingSingle waits on the calling thread for the login use case's first
                    // result; the cast expects that result to be a Boolean.
                    if ((Boolean) UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                        if (null != communityView) {
                            // When the user is logged in, the view and the list listener are each
                            // told about the like if they are set; the adapter itself changes
                            // neither likeFlag nor likeCount.
                            communityView.favor(communityList.get(position), position);
                        }
                        if (null != listener) listener.onLikeClicked(communityList.get(position), position);
                    } else {
                        gotoPageLoginActivity();
                    }
                    break;
                case 4:
                    Constants.jumpDetailPage(context, communityList.get(position).getLinkUrl(), false);
                    break;
                case 8:
                    // Opens the group home page, passing group_id and group_name as bundle extras.
                    Intent intent = new Intent(context, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", communityList.get(position).getGroupId());
                    bundle.putString("group_name", communityList.get(position).getGroupName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                case 5:
                    Constants.jumpDetailPage(context,
                            "https://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId="
                                    + communityList.get(position).getCommunityId(), true);
                    break;
                case 1:
                    // An author's page opens only for a logged-in user; the intent carries the
                    // avatar, nickname, user id and sex as extras.
                    if ((Boolean) UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                        Intent intentMy = new Intent(context, CommunityMyPageActivity.class);
                        intentMy.putExtra("userPhoto", communityList.get(position).getAvatar());
                        intentMy.putExtra("userName", communityList.get(position).getNickName());
                        intentMy.putExtra("userId", communityList.get(position).getUserId());
                        intentMy.putExtra("userGender", communityList.get(position).getSex());
                        context.startActivity(intentMy);
                    } else {
                        gotoPageLoginActivity();
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Looks up every row view once so that binds reuse the references; the casts expect the
     * layout's view types, so a layout change must keep them matching.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public TextView itemTime;
        public TextView itemStick;
        public TextView itemContent;
        public ImageView itemContentIcon;
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView itemContentLink;
        public JZVideoPlayerStandard itemContentVideo;
        public TextView itemComment;
        public TextView itemLike;
        public TextView itemAvtert;
        public CircleImageView itemAvtertIcon;
        public TextView itemCommunityName;
        public LinearLayout itemGroupView;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemStick = (TextView) itemView.findViewById(R.id.id_com_sticky_view);
            itemContent = (TextView) itemView.findViewById(R.id.item_content);
            itemContentIcon = (ImageView) itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = (ImageView) itemView.findViewById(R.id.item_content_link_photo);
            itemContentLink = (TextView) itemView.findViewById(R.id.item_content_link);
            itemContentVideo = (JZVideoPlayerStandard) itemView.findViewById(R.id.item_content_video_view);
            itemComment = (TextView) itemView.findViewById(R.id.item_comment);
            itemLike = (TextView) itemView.findViewById(R.id.item_like);
            itemAvtert = (TextView) itemView.findViewById(R.id.item_avtert);
            itemAvtertIcon = (CircleImageView) itemView.findViewById(R.id.item_avtert_icon);
            itemCommunityName = (TextView) itemView.findViewById(R.id.item_community_name);
            itemGroupView = (LinearLayout) itemView.findViewById(R.id.id_com_group_view);
        }
    }

}
