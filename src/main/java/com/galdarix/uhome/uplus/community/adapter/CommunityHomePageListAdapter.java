/*
 * Binds a list of community posts to RecyclerView rows and turns taps on parts of each row into
 * navigation or actions. onBindViewHolder fills name, time and content text. It then shows a
 * photo, a link preview, a video player or no media block, chosen by the post's type. Each
 * tappable view gets an OnItemChildClickListener carrying an action code and the row position.
 * That listener reads the post from the shared communityList when the tap happens. Profile and
 * like taps first check login and otherwise go through gotoPageLoginActivity; likes are passed to
 * the view set with setCommunityView.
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
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.contract.CommunityHomeContract;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.TextViewParse;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;
import cn.jzvd.JZVideoPlayerStandard;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.user.UserInjection;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Extends the refresh-view library's BaseRecyclerAdapter, so the count and binding go through
 * getAdapterItemCount and the isItem overloads rather than the plain RecyclerView methods.
 */
public class CommunityHomePageListAdapter extends BaseRecyclerAdapter<CommunityHomePageListAdapter.MyViewHolder> {

    private Activity context;
    /**
     * The caller's list itself is kept, so later changes to it are seen by the next bind and by
     * taps on already bound rows.
     */
    private List<CommunitiesBean> communityList;
    private CommunityHomeContract.CommunityHomeView communityHomeView;
    /**
     * Screen width in pixels, read once in the constructor and used as the square size bound for
     * photo posts.
     */
    private int width;

    public CommunityHomePageListAdapter(Activity context, List<CommunitiesBean> itemList) {
        this.context = context;
        this.communityList = itemList;
        // The width is read from the Activity's window manager, which is why the constructor takes
        // an Activity rather than a plain Context.
        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
    }

    public void setCommunityView(CommunityHomeContract.CommunityHomeView communityHomeView) {
        this.communityHomeView = communityHomeView;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        // Wraps a view the base adapter supplies, with no layout inflation.
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated against the parent to get its layout params but not attached; the RecyclerView
        // attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position, boolean isItem) {
        // These four views are hidden on every bind and never shown by this adapter; rows are
        // recycled, so visibility is set explicitly each time.
        holder.itemAvtert.setVisibility(View.GONE);
        holder.itemCommunityName.setVisibility(View.GONE);
        holder.itemCommunityFrom.setVisibility(View.GONE);
        holder.itemDivder.setVisibility(View.GONE);
        holder.itemName.setText(communityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(communityList.get(position).getCreateTime()));
        TextViewParse.getInstance(context).textViewFormat(holder.itemContent, communityList.get(position).getContent());
        // Each type branch sets the visibility of the media views, so a recycled row does not keep
        // a block from a different post type. For example, a row last bound to a type 4 post and
        // now bound to a type 1 post hides its video player. Any type other than 1 to 4 hides all
        // three media views.
        switch (communityList.get(position).getType()) {
            case 1:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
            case 2:
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(communityList.get(position).getPhotoUrl())) {
                    // The photo view is stretched to the full screen width with wrapping height
                    // and capped to a square of that width. Glide is asked for a screenWidth by
                    // screenWidth image, so on a 1080-pixel-wide screen the photo is requested at
                    // 1080 by 1080 and drawn with 2-pixel rounded corners.
                    int screenWidth = width;
                    ViewGroup.LayoutParams lp = holder.itemContentIcon.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    holder.itemContentIcon.setLayoutParams(lp);
                    holder.itemContentIcon.setMaxWidth(screenWidth);
                    holder.itemContentIcon.setMaxHeight(screenWidth);
                    // Null error and placeholder drawables mean nothing is shown while loading or
                    // after a failed load.
                    Glide.with(context).load(communityList.get(position).getPhotoUrl()).error((android.graphics.drawable.Drawable) null).override(screenWidth, screenWidth).placeholder(null).transform(new RoundedCornersTransformation(2, 0)).into(holder.itemContentIcon);
                } else {
                    holder.itemContentIcon.setVisibility(View.GONE);
                    holder.iteContentLink.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                String title = communityList.get(position).getLinkTitle();
                // With no link title, the raw link URL is shown as text and the preview comes from
                // a web thumbnail service queried with the URL-encoded link. With a title, the
                // post's own link photo is loaded. Both cache the fetched source data on disk and
                // show a link drawable on failure.
                if (title == null || title.isEmpty()) {
                    holder.iteContentLink.setText(communityList.get(position).getLinkUrl());
                    Glide.with(context).load("http://www.myip.cn/webthumb.php?q=" + Uri.encode(communityList.get(position).getLinkUrl())).diskCacheStrategy(DiskCacheStrategy.DATA).error(R.drawable.community_iv_distribution_link).placeholder(R.drawable.community_ic_error_img).into(holder.itemContentLinkIcon);
                } else {
                    holder.iteContentLink.setText(communityList.get(position).getLinkTitle());
                    Glide.with(context).load(communityList.get(position).getLinkPhotoUrl()).error(R.drawable.community_iv_distribution_link).placeholder(R.drawable.community_ic_error_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA).into(holder.itemContentLinkIcon);
                }
                break;
            case 4:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.VISIBLE);
                // The player gets the post's link URL as its source along with the video name; its
                // thumbnail image is loaded separately into the player's thumbImageView.
                holder.itemContentVideo.setUp(communityList.get(position).getLinkUrl(), 1, communityList.get(position).getVideoName());
                Glide.with(holder.itemContentVideo.getContext()).load(communityList.get(position).getVideoImage()).into(holder.itemContentVideo.thumbImageView);
                break;
            default:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
        }
        holder.itemComment.setText(String.valueOf(communityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(communityList.get(position).getLikeCount()));
        // Like state sets both the selected flag and the text colour in either branch, so a
        // recycled row never keeps the previous post's like styling.
        if (communityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_name_focus));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));
        }
        // Listeners are created on every bind and capture the bound position. The codes are: 1
        // name, 2 whole row, 3 photo, 4 link block, 5 comment count and 6 like. Because the index
        // is fixed at bind time, the list must not shift without rebinding the rows.
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(4, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(6, position));
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(5, position));
        holder.itemView.setOnClickListener(new OnItemChildClickListener(2, position));
    }

    @Override
    public int getAdapterItemCount() {
        // Number of posts in the shared list; an empty list yields no post rows.
        return communityList.size();
    }

    /**
     * curIndex selects the action in onClick and position indexes communityList at the time of the
     * tap.
     */
    private class OnItemChildClickListener implements View.OnClickListener {

        private int curIndex;
        private int position;

        public OnItemChildClickListener(int curIndex, int position) {
            super();
            this.curIndex = curIndex;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            switch (curIndex) {
                case 1:
                    // 点击跳转到我的页面
                    if (UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                        // Opens the poster's profile page, passing avatar, nickname, user id and
                        // sex as extras.
                        Intent intentMy = new Intent(context, CommunityMyPageActivity.class);
                        intentMy.putExtra("userPhoto", communityList.get(position).getAvatar());
                        intentMy.putExtra("userName", communityList.get(position).getNickName());
                        intentMy.putExtra("userId", communityList.get(position).getUserId());
                        intentMy.putExtra("userGender", communityList.get(position).getSex());
                        context.startActivity(intentMy);
                    } else {
                        // When not logged in, the login flow is started with this post's group id.
                        gotoPageLoginActivity(communityList.get(position).getGroupId());
                    }
                    break;
                case 2:
                case 5:
                    // Row taps and comment-count taps open the same detail page, addressed by
                    // appending the post's community id to a fixed page URL.
                    Constants.jumpDetailPage(context, "https://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + communityList.get(position).getCommunityId(), true);
                    break;
                case 3:
                    /**
                     * 点击图片放大
                     */
                    ArrayList<String> urlList = new ArrayList<>();
                    // Only this post's single photo is passed to the image viewer, as a
                    // one-element list.
                    urlList.add(communityList.get(position).getPhotoUrl());
                    context.startActivity(CommunityImgActivity.getIntent(context, urlList));
                    break;
                case 4:
                    // The link block opens the post's own link URL, with false where the
                    // detail-page case passes true.
                    Constants.jumpDetailPage(context, communityList.get(position).getLinkUrl(), false);
                    break;
                case 6:
                    if (UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                        // The whole post and its position are handed to the view; if no view has
                        // been set, a logged-in like tap does nothing.
                        if (communityHomeView != null){
                            communityHomeView.favor(communityList.get(position), position);
                        }
                    } else {
                        gotoPageLoginActivity(communityList.get(position).getGroupId());
                    }
                    break;
            }
        }

    }

    /**
     * Builds an intent whose action names the community home page and carries the key "group_id".
     * AuthHelper.checkLogin receives it together with the activity.
     */
    public void gotoPageLoginActivity(String groupId){
        // The intent carries only an action string and no component, so it names the home page
        // activity by string rather than by class.
        String actionName = "com.galdarix.uhome.uplus.community.CommunityHomePageActivity";
        Intent intent = new Intent();
        intent.setAction(actionName);
        Bundle bundle = new Bundle();
        // The key here is "group_id", unlike the "groupId" argument key the home fragments
        // receive.
        bundle.putString("group_id", groupId);
        intent.putExtras(bundle);
        AuthHelper.getInstance().checkLogin(context, intent);
    }

    /**
     * Looks up every row view once when the holder is built, so each bind reuses these references
     * instead of searching the row again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public TextView itemTime;
        public TextView itemContent;
        public ImageView itemContentIcon;
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView iteContentLink;
        public JZVideoPlayerStandard itemContentVideo;
        public TextView itemComment;
        public TextView itemLike;
        public TextView itemAvtert;
        public TextView itemCommunityName;
        public TextView itemCommunityFrom;
        public View itemDivder;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemContent = (TextView) itemView.findViewById(R.id.item_content);
            itemContentIcon = (ImageView) itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = (ImageView) itemView.findViewById(R.id.item_content_link_photo);
            iteContentLink = (TextView) itemView.findViewById(R.id.item_content_link);
            itemContentVideo = (JZVideoPlayerStandard) itemView.findViewById(R.id.item_content_video_view);
            itemComment = (TextView) itemView.findViewById(R.id.item_comment);
            itemLike = (TextView) itemView.findViewById(R.id.item_like);
            itemAvtert = (TextView) itemView.findViewById(R.id.item_avtert);
            itemCommunityName = (TextView) itemView.findViewById(R.id.item_community_name);
            itemCommunityFrom = (TextView) itemView.findViewById(R.id.item_community_from);
            itemDivder = itemView.findViewById(R.id.id_com_divder);
        }
    }

}
