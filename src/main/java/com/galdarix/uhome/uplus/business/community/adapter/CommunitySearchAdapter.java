/*
 * Turns a list of community posts into RecyclerView rows for search results, inflating one row
 * layout and filling it from the bean at each position. The post's type decides whether a row
 * shows text only, a photo or a link preview, and the group's icon is shown either as an image or
 * as a one-letter text avatar. Each tappable child gets an OnItemChildClickListener that holds an
 * action code and the row position. When tapped, the listener reads the post from the shared list
 * again and opens a detail page, the link or the group home page, or passes the like to the view
 * set through setCommunityView.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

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
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.CommunitySearchContract;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommunitySearchAdapter extends BaseRecyclerAdapter<CommunitySearchAdapter.MyViewHolder> {
    private Context mContext;
    /**
     * Held by reference and not copied: the row count and every get(position), including those
     * made at tap time, follow whatever the caller has changed in this list.
     */
    private List<CommunitiesBean> mCommunityList;
    /**
     * Stays null until setCommunityView is called, and taps on the like count do nothing while it
     * is null.
     */
    private CommunitySearchContract.CommunitySearchView mCommunityView;

    public CommunitySearchAdapter(Context context, List<CommunitiesBean> itemList, Handler handler) {
        mContext = context;
        mCommunityList = itemList;
    }

    public void setCommunityView(CommunitySearchContract.CommunitySearchView view) {
        mCommunityView = view;
    }

    /**
     * Wraps a view the base adapter already has, without inflating anything, unlike
     * onCreateViewHolder below.
     */
    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Passing the parent with attachToRoot false applies the row XML's layout params but
        // leaves attaching the row to the RecyclerView.
        View v = LayoutInflater.from(mContext).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, boolean isItem) {
        holder.itemName.setText(mCommunityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(mCommunityList.get(position).getCreateTime()));
        holder.itemContent.setText(mCommunityList.get(position).getContent());

        // Type 1 is text only, 2 may carry a photo and 3 is a link; any other value matches no
        // case and leaves the photo and link views as they were.
        int type = mCommunityList.get(position).getType();
        switch (type){
            case 1:
                // Both are hidden explicitly because a recycled holder may still show the photo or
                // link box of an earlier row.
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                break;
            case 2:
                holder.itemContentLinkView.setVisibility(View.GONE);
                // A null or empty URL hides the image instead of loading it, so a recycled row
                // does not show the last post's photo.
                if (!TextUtils.isEmpty(mCommunityList.get(position).getPhotoUrl())) {
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    // The null error and placeholder drawables leave the view blank while loading
                    // or on failure, DATA keeps the downloaded original in the disk cache, and the
                    // corners are rounded with radius 10 and margin 0.
                    Glide.with(mContext).load(mCommunityList.get(position).getPhotoUrl())
                            .error((android.graphics.drawable.Drawable) null).placeholder(null).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .transform(new RoundedCornersTransformation(10, 0))
                            .into(holder.itemContentIcon);
                } else {
                    holder.itemContentIcon.setVisibility(View.GONE);
                }
                break;
            case 3:
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                holder.itemContentIcon.setVisibility(View.GONE);
                String linkTitle = mCommunityList.get(position).getLinkTitle();
                // With a title, the title and the link's own photo are shown; without one, the raw
                // link URL becomes the text and is encoded into the image request's query string.
                if(linkTitle != null && !linkTitle.isEmpty()) {
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkTitle());
                    // skipMemoryCache(false) keeps the default memory caching, and
                    // iv_distribution_link replaces the link photo if loading fails.
                    Glide.with(mContext).load(mCommunityList.get(position).getLinkPhotoUrl())
                            .error(R.drawable.iv_distribution_link).placeholder(R.drawable.ic_error_img).
                            skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.itemContentLinkIcon);
                }else{
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkUrl());
                    // Uri.encode escapes the link, so a URL with ?, = or & stays inside the q
                    // parameter; for example "a.b/?x=1&y=2" is sent as "a.b%2F%3Fx%3D1%26y%3D2".
                    Glide.with(mContext).load("http://www.myip.cn/webthumb.php?q="+Uri.encode(mCommunityList.get(position).getLinkUrl()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA).error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .into(holder.itemContentLinkIcon);
                }
                break;
        }

        // The counts go through String.valueOf because setText(int) would treat the number as a
        // string resource id.
        holder.itemComment.setText(String.valueOf(mCommunityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(mCommunityList.get(position).getLikeCount()));
        // The selected state and the colour are set in both branches so that a recycled row does
        // not keep the previous post's like highlight.
        if (mCommunityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_time));
        }

        holder.itemCommunityName.setText(mCommunityList.get(position).getGroupName());
        String groupName = mCommunityList.get(position).getGroupName();
        String groupIcon = mCommunityList.get(position).getGroupIcon();
        // Without a group icon, the row shows a text avatar holding the first character of the
        // group name, so "Garden Club" shows "G".
        if (groupIcon == null || groupIcon.isEmpty()) {
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);
            if (groupName != null && !groupName.isEmpty() && groupName.trim().length() > 0) {
                holder.itemAvtert.setText(groupName.substring(0, 1));
            } else {
                holder.itemAvtert.setText("");
            }
        } else {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            // Radius 2 gives the group icon smaller corners than the post photo, which uses 10.
            Glide.with(mContext).load(groupIcon)
                    .error(R.drawable.chat_default_photo).placeholder(null)
                    .transform(new RoundedCornersTransformation(2, 0))
                    .into(holder.itemAvtertIcon);
        }

        // Codes: 2 opens the post detail page, 3 opens the post's link, 5 passes the post to favor
        // and 7 opens the group home page. The position is fixed when the row is bound.
        holder.itemContent.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.iteContentLink.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemCommunityName.setOnClickListener(new OnItemChildClickListener(7, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(5, position));
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(2, position));
    }

    @Override
    public int getAdapterItemCount() {
        return mCommunityList.size();
    }


    /**
     * Holds an action code and a row position, and looks the post up from mCommunityList only when
     * the tap happens.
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
                    // The post's communityId is appended after the hash route of the hosted detail
                    // page. The flag is true here and false for a post's own link.
                    Constants.jumpDetailPage(mContext, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                case 3:
                    Constants.jumpDetailPage(mContext, mCommunityList.get(position).getLinkUrl(), false);
                    break;
                case 4:
                    Constants.jumpDetailPage(mContext, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                    break;
                case 5:
                    if (mCommunityView != null) {
                        // The position is passed along with the bean so the view can find the row
                        // it needs to refresh.
                        mCommunityView.favor(mCommunityList.get(position), position);
                    }
                    break;
                case 7:
                    // Opens the group's home page, passing its id and name in a Bundle under the
                    // keys group_id and group_name.
                    Intent intent = new Intent(mContext, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", mCommunityList.get(position).getGroupId());
                    bundle.putString("group_name", mCommunityList.get(position).getGroupName());
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
            }
        }
    }

    /**
     * Looks up every child view once, when a holder is built, so binding does not repeat
     * findViewById.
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
        public TextView itemAvtert;
        /**
         * Shares a slot with itemAvtert, and onBindViewHolder makes exactly one of the two
         * visible.
         */
        public CircleImageView itemAvtertIcon;
        public TextView itemCommunityName;
        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView) itemView.findViewById(R.id.item_name);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemContent = (TextView) itemView.findViewById(R.id.item_content);
            itemContentIcon = (ImageView) itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = (ImageView) itemView.findViewById(R.id.item_content_link_photo);
            iteContentLink = (TextView) itemView.findViewById(R.id.item_content_link);
            itemComment = (TextView) itemView.findViewById(R.id.item_comment);
            itemLike = (TextView) itemView.findViewById(R.id.item_like);
            itemAvtert = (TextView) itemView.findViewById(R.id.item_avtert);
            itemAvtertIcon = (CircleImageView) itemView.findViewById(R.id.item_avtert_icon);
            itemCommunityName = (TextView) itemView.findViewById(R.id.item_community_name);
        }
    }
}
