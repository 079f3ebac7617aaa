/*
 * Binds a list of community posts to rows of one shared layout for a RecyclerView built on the
 * refresh library's base adapter. Each bind reads the post at the row's position and fills in the
 * name, time, text, counts and like state. The post type then picks which content block shows:
 * plain text, a screen-wide photo, or a link card with a title or URL and a thumbnail. Every
 * tappable child gets a new click listener that holds an action code and the bound position. That
 * listener opens the author page, the detail page or the link, or hands a like to the view set
 * through setCommunityView. The group avatar, group name, source and divider views of the layout
 * stay hidden on this page.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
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
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityHomeContract;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holds the caller's list by reference, so posts added or removed only show after the owner
 * notifies the adapter.
 */
public class CommunityHomePageListAdapter extends BaseRecyclerAdapter<CommunityHomePageListAdapter.MyViewHolder> {

    /**
     * Posts are read by position: getAdapterItemCount returns the size, and each bind and click
     * indexes the list directly, so it must not be null.
     */
    private List<CommunitiesBean> mCommunityList;
    private Activity mContext;
    /**
     * Screen width in pixels, read once in the constructor; it sets the width, maximum width and
     * maximum height of photo posts.
     */
    private int mWidth;
    /**
     * Receives like taps. It stays null until setCommunityView is called, and while it is null a
     * like tap does nothing.
     */
    private CommunityHomeContract.CommunityHomeView mCommunityHomeView;


    /**
     * The width comes from the activity's window manager, so the activity must already have a
     * window; mWidth is never read again after this.
     */
    public CommunityHomePageListAdapter(Activity context, List<CommunitiesBean> itemList, Handler handler) {
        this.mContext = context;
        this.mCommunityList = itemList;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
    }

    /**
     * Can be called after rows are bound, because listeners read the field when clicked, not when
     * bound.
     */
    public void setCommunityView (CommunityHomeContract.CommunityHomeView communityHomeView) {
        this.mCommunityHomeView  = communityHomeView;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        // Wraps an already inflated view in the same holder without inflating the row layout.
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // attachToRoot is false because RecyclerView adds the row itself; passing the parent still
        // lets the root's layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        // These four views of the shared layout are hidden on every bind, so a recycled holder
        // never shows them here.
        holder.itemAvtert.setVisibility(View.GONE);
        holder.itemCommunityName.setVisibility(View.GONE);
        holder.itemCommunityFrom.setVisibility(View.GONE);
        holder.itemDivder.setVisibility(View.GONE);
        holder.itemName.setText(mCommunityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(mCommunityList.get(position).getCreateTime()));
        holder.itemContent.setText(mCommunityList.get(position).getContent());
        // Type 1 is text only, 2 is a photo and 3 is a link card; any other value leaves the photo
        // and link views as the recycled holder last had them.
        int type = mCommunityList.get(position).getType();
        switch (type) {
            case 1 : {
                //1:为文本
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                break;
            }
            case 2 : {
                //2为图片或者链接
                holder.itemContentLinkView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mCommunityList.get(position).getPhotoUrl())) {
                    // The photo fills the screen width, with its height wrapping but capped at
                    // that width. On a 1080 px screen it gets width 1080 and max height 1080, and
                    // Glide decodes it at no more than 1080 by 1080.
                    int screenWidth = mWidth;
                    ViewGroup.LayoutParams lp = holder.itemContentIcon.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    holder.itemContentIcon.setLayoutParams(lp);
                    holder.itemContentIcon.setMaxWidth(screenWidth);
                    holder.itemContentIcon.setMaxHeight(screenWidth);
                    // With null placeholder and null error drawables, the view stays empty while
                    // loading and after a failed load; corners get radius 2 with no margin.
                    Glide.with(mContext).load(mCommunityList.get(position).getPhotoUrl())
                            .error((android.graphics.drawable.Drawable) null)
                            .override(screenWidth, screenWidth)
                            .placeholder(null)
                            .transform(new RoundedCornersTransformation(2, 0))
                            .into(holder.itemContentIcon);
                } else {
                    // A type 2 post with a null or empty photo URL hides the image, leaving the
                    // post text.
                    holder.itemContentIcon.setVisibility(View.GONE);
                    holder.iteContentLink.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 3 : {
                //3为链接
                holder.itemContentIcon.setVisibility(View.GONE);
                // The card holds the link text and thumbnail and is the tap target for opening the
                // link.
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                String title = mCommunityList.get(position).getLinkTitle();
                // A non-empty title uses the link's own photo; a null or empty title falls back to
                // showing the URL.
                if (title != null && !title.isEmpty()) {
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkTitle());
                    // With a title, the link shows the title and its own photo. ic_error_img shows
                    // while loading and iv_distribution_link if the load fails. DATA keeps the
                    // original download in the disk cache.
                    Glide.with(mContext).load(mCommunityList.get(position).getLinkPhotoUrl())
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.itemContentLinkIcon);
                } else {
                    // Uri.encode keeps characters such as ?, & and / inside the one query
                    // parameter of the thumbnail request, so they cannot split the query.
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkUrl());
                    // page thumbnail of the link from a web thumbnail service
                    Glide.with(mContext)
                            .load("http://www.myip.cn/webthumb.php?q=" + Uri.encode(mCommunityList.get(position).getLinkUrl()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .into(holder.itemContentLinkIcon);
                }

                break;
            }

        }

        // Counts are ints turned into text, so zero shows as "0" rather than blank.
        holder.itemComment.setText(String.valueOf(mCommunityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(mCommunityList.get(position).getLikeCount()));
        // The selected state lets the like view's drawables follow the flag. Both branches set
        // both state and color, so a recycled row never keeps the previous post's look.
        if (mCommunityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_name_focus));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_time));
        }

        // 1: author page, 2: detail, 3: link, 4: comment, 5: like
        holder.itemContent.setOnClickListener(new OnItemChildClickListener(2, position));
        // Listeners are rebuilt on every bind and replace those a recycled holder had, so each one
        // carries the position of the post now shown.
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(5, position));
        // The comment count uses code 4, which opens the same detail page as code 2.
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(4, position));

    }

    @Override
    public int getAdapterItemCount() {
        // The count is the list size, so an empty list shows no rows.
        return mCommunityList.size();
    }

    /**
     * Looks up every child view once per inflated row, so a bind only sets content, visibility and
     * listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public TextView itemTime;
        public TextView itemContent;
        public ImageView itemContentIcon;
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView iteContentLink;
        public TextView itemComment;
        public TextView itemLike;
        /**
         * This adapter only hides the next four views and never fills them.
         */
        public TextView itemAvtert;
        public TextView itemCommunityName;
        public TextView itemCommunityFrom;
        public View itemDivder;


        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemTime = itemView.findViewById(R.id.item_time);
            itemContent = itemView.findViewById(R.id.item_content);
            itemContentIcon = itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = itemView.findViewById(R.id.item_content_link_photo);
            iteContentLink = itemView.findViewById(R.id.item_content_link);
            itemComment = itemView.findViewById(R.id.item_comment);
            itemLike = itemView.findViewById(R.id.item_like);
            itemAvtert = itemView.findViewById(R.id.item_avtert);
            itemCommunityName = itemView.findViewById(R.id.item_community_name);
            itemCommunityFrom = itemView.findViewById(R.id.item_community_from);
            itemDivder = itemView.findViewById(R.id.id_com_divder);
        }
    }

    /**
     * Each instance ties one action code to one bound position; a code with no case below does
     * nothing when clicked.
     */
    private class OnItemChildClickListener implements View.OnClickListener{
        private int curIndex;
        private int position;

        public OnItemChildClickListener(int index, int position) {
            curIndex = index;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The post is fetched from mCommunityList at click time, so it is whichever post sits
            // at the stored index when tapped.
            switch (curIndex) {

                case 1 : {
                    // Passes the author's avatar, nickname, user id and sex under fixed extra
                    // keys.
                    Intent intentMy = new Intent(mContext, CommunityMyPageActivity.class);
                    intentMy.putExtra("userPhoto", mCommunityList.get(position).getAvatar());
                    intentMy.putExtra("userName", mCommunityList.get(position).getNickName());
                    intentMy.putExtra("userId", mCommunityList.get(position).getUserId());
                    intentMy.putExtra("userGender", mCommunityList.get(position).getSex());
                    mContext.startActivity(intentMy);
                    break;
                }
                case 2 : {
                    // The detail address is a fixed page URL with the post's community id
                    // appended, and the flag is true, unlike the link case.
                    Constants.jumpDetailPage(mContext ,"http://resource.appvendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                }
                case 4 : {
                    Constants.jumpDetailPage(mContext,"http://resource.appvendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                }
                case 3 : {
                    // Opens the post's link URL as given, with the flag false.
                    Constants.jumpDetailPage(mContext, mCommunityList.get(position).getLinkUrl(),false);
                    break;
                }

                case 5 : {
                    // The view decides what a like does and gets both the post and its position.
                    if (mCommunityHomeView != null) {
                        mCommunityHomeView.favor(mCommunityList.get(position), position);
                    }
                    break;
                }

            }

        }
    }

}
