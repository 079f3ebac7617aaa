/*
 * Binds community posts to the same shared row layout as the home page list, but also shows each
 * post's group. The group appears as a name that opens the group page and as an avatar, which is
 * either the group icon or the first character of the group name. Each bind reads the post at its
 * position, fills in the author, time, text, counts and like state, and picks the content block by
 * post type: text, a screen-wide photo, or a link card. Every tappable child gets a new listener
 * holding an action code and the bound position. That listener opens the author page, the detail
 * page, the link or the group page, or hands a like to the view set through setCommunityView.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.business.community.CommunityMyPageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunityContract;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Holds the caller's list by reference, so changes only show after the owner notifies the adapter;
 * the list must not be null since its size is read directly.
 */
public class CommunityListAdapter extends BaseRecyclerAdapter<CommunityListAdapter.MyViewHolder> {
    private List<CommunitiesBean> mCommunityList;
    private Activity mContext;
    /**
     * Screen width in pixels, read once in the constructor; it is the width and the size cap for
     * photo posts.
     */
    private int mWidth;
    /**
     * Gets like taps; until setCommunityView sets it, like taps are ignored.
     */
    private CommunityContract.CommunityView mCommunityView;

    /**
     * Needs an activity that already has a window, since the width comes from its window manager's
     * default display.
     */
    public CommunityListAdapter(Activity context, List<CommunitiesBean> itemList, Handler handler) {
        this.mContext = context;
        this.mCommunityList = itemList;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
    }

    /**
     * May be called after binding, because listeners read this field only when clicked.
     */
    public void setCommunityView(CommunityContract.CommunityView communityView) {
        this.mCommunityView = communityView;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        // Wraps an already inflated view in the same holder without inflating.
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates without attaching; RecyclerView adds the row, and the parent is passed so the
        // root's layout params resolve.
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        holder.itemName.setText(mCommunityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(mCommunityList.get(position).getCreateTime()));
        holder.itemContent.setText(mCommunityList.get(position).getContent());
        // Type 1 is text only, 2 is a photo and 3 is a link card; any other type leaves the photo
        // and link views as the recycled holder last set them.
        int type = mCommunityList.get(position).getType();
        switch (type) {
            case 1: {
                //1:为文本
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);

                break;
            }
            case 2: {
                //2为图片或者链接

                holder.itemContentLinkView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(mCommunityList.get(position).getPhotoUrl())) {
                    // On a 1080 px wide screen the photo gets layout width 1080 and wraps its
                    // height up to 1080, and Glide decodes it at no more than 1080 by 1080.
                    int screenWidth = mWidth;
                    ViewGroup.LayoutParams lp = holder.itemContentIcon.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    holder.itemContentIcon.setLayoutParams(lp);
                    holder.itemContentIcon.setMaxWidth(screenWidth);
                    holder.itemContentIcon.setMaxHeight(screenWidth);
                    // Null placeholder and error drawables leave the view empty while loading or
                    // on failure. DATA keeps the original download on disk, and corners get radius
                    // 2 with no margin.
                    Glide.with(mContext).load(mCommunityList.get(position).getPhotoUrl())
                            .override(screenWidth, screenWidth)
                            .error((android.graphics.drawable.Drawable) null)
                            .placeholder(null)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(2, 0))
                            .into(holder.itemContentIcon);
                } else {
                    // A null or empty photo URL hides the image, so the row shows only the text.
                    holder.itemContentIcon.setVisibility(View.GONE);
                }

                break;
            }
            case 3: {
                //3为链接
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                String title = mCommunityList.get(position).getLinkTitle();
                // A non-empty title shows with the link's own photo, with ic_error_img while
                // loading and iv_distribution_link if the load fails.
                if (title != null && !title.isEmpty()) {
                    holder.itemContentLink.setText(mCommunityList.get(position).getLinkTitle());
                    Glide.with(mContext).load(mCommunityList.get(position).getLinkPhotoUrl())
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.itemContentLinkIcon);
                } else {
                    // Without a title the raw URL is shown. Uri.encode keeps characters like ?, &
                    // and / inside the one query parameter of the thumbnail request.
                    holder.itemContentLink.setText(mCommunityList.get(position).getLinkUrl());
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


        // Counts are ints turned into text, so zero shows as "0".
        holder.itemComment.setText(String.valueOf(mCommunityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(mCommunityList.get(position).getLikeCount()));
        // Both branches set both the selected state and the color, so a recycled row always
        // matches the current post's like flag.
        if (mCommunityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_name_focus));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_time));
        }
        // The group name is set as given, and the same name feeds the text avatar below.
        holder.itemCommunityName.setText(mCommunityList.get(position).getGroupName());

        String groupName = mCommunityList.get(position).getGroupName();
        String groupIcon = mCommunityList.get(position).getGroupIcon();
        // A non-empty icon URL shows the round image and hides the letter. chat_default_photo
        // shows if the load fails, and corners use radius 4.
        if (groupIcon != null && !groupIcon.isEmpty()) {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(groupIcon).error(R.drawable.chat_default_photo)
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(4, 0))
                    .into(holder.itemAvtertIcon);
        } else {
            // Each branch sets the visibility of both avatar views, so after any bind exactly one
            // of the icon and the letter shows.
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);
            // The text avatar is the first character of the name as stored, so "Kitchen" gives
            // "K". A null, empty or all-whitespace name clears the text.
            if (groupName != null && !groupName.isEmpty() && groupName.trim().length() > 0) {
                holder.itemAvtert.setText(groupName.substring(0, 1));
            } else {
                holder.itemAvtert.setText("");
            }
        }

        // 1: author page, 2: detail, 3: link, 5: like, 7: group page
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        // Listeners are rebuilt on each bind, so each carries the position of the post now in this
        // holder.
        holder.itemContent.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemCommunityName.setOnClickListener(new OnItemChildClickListener(7, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(5, position));
        // The comment count uses code 2, so it opens the detail page just like a tap on the text.
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(2, position));
    }


    @Override
    public int getAdapterItemCount() {
        return mCommunityList.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding only sets content and listeners.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public TextView itemTime;
        public TextView itemContent;
        public ImageView itemContentIcon;
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView itemContentLink;
        public TextView itemComment;
        public TextView itemLike;
        public TextView itemAvtert;
        /**
         * Round image for the group icon; it alternates with itemAvtert, and the bind shows
         * exactly one of the two.
         */
        public CircleImageView itemAvtertIcon;
        public TextView itemCommunityName;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = itemView.findViewById(R.id.item_name);
            itemTime = itemView.findViewById(R.id.item_time);
            itemContent = itemView.findViewById(R.id.item_content);
            itemContentIcon = itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = itemView.findViewById(R.id.item_content_link_photo);
            itemContentLink = itemView.findViewById(R.id.item_content_link);
            itemComment = itemView.findViewById(R.id.item_comment);
            itemLike = itemView.findViewById(R.id.item_like);
            itemAvtert = itemView.findViewById(R.id.item_avtert);
            itemAvtertIcon = itemView.findViewById(R.id.item_avtert_icon);
            itemCommunityName = itemView.findViewById(R.id.item_community_name);
        }
    }

    /**
     * Ties one action code to one bound position; a code with no case below does nothing.
     */
    private class OnItemChildClickListener implements View.OnClickListener {
        private int curIndex;
        private int position;

        public OnItemChildClickListener(int index, int position) {
            curIndex = index;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The post is looked up at click time, so it is whichever post sits at the stored
            // index when tapped.
            switch (curIndex) {
                case 1: {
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
                case 2: {
                    // The detail address is a fixed page URL with the post's community id
                    // appended; the flag is true here and false in the link case.
                    Constants.jumpDetailPage(mContext, "http://resource.appvendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                }
                case 4: {
                    Constants.jumpDetailPage(mContext, "http://resource.appvendor.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                }
                case 3: {
                    // Opens the post's link URL as given, with the flag false.
                    Constants.jumpDetailPage(mContext, mCommunityList.get(position).getLinkUrl(), false);
                    break;
                }
                case 7: {
                    // Opens the group page with the group's id and name in a bundle under group_id
                    // and group_name.
                    Intent intent = new Intent(mContext, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", mCommunityList.get(position).getGroupId());
                    bundle.putString("group_name", mCommunityList.get(position).getGroupName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    break;
                }
                case 5: {
                    // Hands the post and its position to the view, which decides what a like does.
                    if (mCommunityView != null) {
                        mCommunityView.favor(mCommunityList.get(position), position);
                    }
                    break;
                }
            }
        }
    }


}
