/*
 * Renders a list of community posts as RecyclerView rows. Each row shows the author, the time,
 * formatted text, one media block chosen by post type, comment and like counts, and a group badge,
 * plus a delete button shown only to the owner. setCurrentUserId must be called before binding,
 * because every bind compares that id with the signed-in user's id. setCommunityView supplies the
 * view that handles like and delete taps. Each clickable child gets an OnItemChildClickListener
 * tagged with an action code and the bind-time position. Its onClick routes that code to the
 * detail page, the image viewer, the link page, the view callbacks or the group home page.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galdarix.uhome.uplus.community.CommunityHomePageActivity;
import com.galdarix.uhome.uplus.community.CommunityImgActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.community.contract.ReleaseContract;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.TextViewParse;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;
import cn.jzvd.JZVideoPlayerStandard;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyInfoReleaseListAdapter extends RecyclerView.Adapter
{

    /**
     * Screen width in pixels, read once in the constructor from the activity's display and used to
     * size photo posts.
     */
    private int width;

    private List<CommunitiesBean> communityList;

    private Activity context;

    private ReleaseContract.ReleaseView communityHomeView;

    /**
     * The context must be an Activity, because its window manager supplies the display metrics. A
     * null itemList makes getItemCount return zero.
     */
    public MyInfoReleaseListAdapter(Activity context, List<CommunitiesBean> itemList)
    {
        this.context = context;
        communityList = itemList;

        DisplayMetrics dm = new DisplayMetrics();
        this.context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position)
    {
        final MyViewHolder holder = (MyViewHolder) viewHolder;
        // The divider is hidden on every row of this list.
        holder.itemDivder.setVisibility(View.GONE);
        holder.itemName.setText(communityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(communityList.get(position).getCreateTime()));

        // The raw content goes through TextViewParse, which formats it into the view instead of it
        // being set as plain text.
        TextViewParse.getInstance(context).textViewFormat(holder.itemContent, communityList.get(position).getContent());

        // The post type picks which of the photo, link and video blocks is visible: 1 shows none,
        // 2 the photo, 3 the link card and 4 the video. Any other value hides all three. Each case
        // sets the visibility of all three blocks, because a recycled holder keeps the last row's
        // state.
        int type = communityList.get(position).getType();
        switch (type)
        {
            case 1:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                break;
            case 2:
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(communityList.get(position).getPhotoUrl()))
                {
                    // Example: on a 1080-pixel-wide screen the photo view is set 1080 wide with
                    // wrapped height and both maximums at 1080, and Glide is asked for a 1080 by
                    // 1080 image.
                    int screenWidth = width;

                    ViewGroup.LayoutParams lp = holder.itemContentIcon.getLayoutParams();
                    lp.width = screenWidth;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    holder.itemContentIcon.setLayoutParams(lp);
                    holder.itemContentIcon.setMaxWidth(screenWidth);
                    holder.itemContentIcon.setMaxHeight(screenWidth);

                    // Both the error drawable and the placeholder are null, so nothing shows while
                    // loading or after a failure. The corner radius is 2.
                    Glide.with(context).load(communityList.get(position).getPhotoUrl()).override(screenWidth, screenWidth)
                            .error((android.graphics.drawable.Drawable) null).placeholder(null)
                            .transform(new RoundedCornersTransformation(2, 0))
                            // 圆角图片处理（2参数是图片圆角尺寸）
                            .into(holder.itemContentIcon);
                }
                else
                {
                    holder.itemContentIcon.setVisibility(View.GONE);
                    holder.iteContentLink.setVisibility(View.VISIBLE);
                }

                break;
            case 3:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                String title = communityList.get(position).getLinkTitle();

                // isHasLinkTitle is true when the title is null or empty. In that case the card
                // shows the link URL and a page thumbnail fetched from an external thumbnail
                // service using the URL-encoded link. Otherwise it shows the title and the post's
                // own link photo.
                if (isHasLinkTitle(title))
                {
                    holder.iteContentLink.setText(communityList.get(position).getLinkUrl());
                    Glide.with(context).load("http://www.myip.cn/webthumb.php?q=" + Uri.encode(communityList.get(position).getLinkUrl()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA).error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img).into(holder.itemContentLinkIcon);

                }
                else
                {
                    holder.iteContentLink.setText(communityList.get(position).getLinkTitle());

                    Glide.with(context).load(communityList.get(position).getLinkPhotoUrl()).error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.itemContentLinkIcon);
                }
                break;
            case 4:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.VISIBLE);
                // The player is set up with the post's link URL and video name. The cover image is
                // loaded separately into the player's thumbImageView.
                holder.itemContentVideo.setUp(communityList.get(position).getLinkUrl(), 1,
                        communityList.get(position).getVideoName());

                Glide.with(holder.itemContentVideo.getContext()).load(communityList.get(position).getVideoImage())
                        .into(holder.itemContentVideo.thumbImageView);
                break;
            default:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                holder.itemContentVideo.setVisibility(View.GONE);
        }

        holder.itemComment.setText(String.valueOf(communityList.get(position).getCommentCount()));

        holder.itemLike.setText(String.valueOf(communityList.get(position).getLikeCount()));

        // Looks up the signed-in user's id synchronously. The delete button shows only when that
        // id matches, ignoring case, the id given to setCurrentUserId, which must be non-null.
        String userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();

        if (this.userId.equalsIgnoreCase(userId))
        {
            holder.itemDelete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.itemDelete.setVisibility(View.GONE);
        }

        // The like view's selected state and colour show whether the post is liked. Both branches
        // set them so that a recycled row drops its old state.
        if (communityList.get(position).isLikeFlag())
        {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        else
        {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(context.getResources().getColor(R.color.main_time));

        }
        holder.itemCommunityName.setText(communityList.get(position).getGroupName());
        String groupName = communityList.get(position).getGroupName();
        String groupIcon = communityList.get(position).getGroupIcon();
        showGroupIcon(holder, groupName, groupIcon);
        // Action codes: 1 is the name, 2 the whole row, 3 the photo, 4 the link card, 5 the
        // comment count, 6 like, 7 delete and 8 the group badge. New listeners are made on each
        // bind so each one carries the current position.
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(4, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(6, position));
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(5, position));
        holder.itemDelete.setOnClickListener(new OnItemChildClickListener(7, position));
        holder.itemGroupView.setOnClickListener(new OnItemChildClickListener(8, position));
        holder.itemView.setOnClickListener(new OnItemChildClickListener(2, position));
    }

    /**
     * With an icon URL, loads it with radius 2, skipping the memory cache and caching the data on
     * disk. Without one, it shows a text badge made from the group name by Constants.getInitials.
     * groupIcon must be non-null, since isEmpty is called on it.
     */
    private void showGroupIcon(final MyViewHolder holder, String groupName, String groupIcon)
    {
        if (!groupIcon.isEmpty())
        {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            Glide.with(context).load(groupIcon).error(R.drawable.chat_default_photo).placeholder(null)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(2, 0)).into(holder.itemAvtertIcon);
        }
        else
        {
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);
            holder.itemAvtert.setText(Constants.getInitials(groupName));
        }
    }

    /**
     * Returns true when the title is null or empty. On true, the link card falls back to showing
     * the URL.
     */
    public boolean isHasLinkTitle(String title)
    {
        return title == null || title.isEmpty();
    }

    @Override
    public int getItemCount()
    {
        return communityList != null ? communityList.size() : 0;
    }

    private class OnItemChildClickListener implements View.OnClickListener
    {

        /**
         * Action code set in onBindViewHolder, which onClick switches on.
         */
        private int curIndex;

        /**
         * Row position at bind time, used to read the post from communityList when the view is
         * tapped.
         */
        private int position;

        public OnItemChildClickListener(int curIndex, int position)
        {
            this.curIndex = curIndex;
            this.position = position;
        }

        @Override
        public void onClick(View view)
        {
            // Codes 2 and 5 both open the post's detail page by communityId. Code 1 has no case
            // and does nothing.
            switch (curIndex)
            {
                case 2:
                    Constants.jumpDetailPage(context,
                            "https://resource.vendor.example/resource/app/cm/pages/detail/index.html#/?communityId="
                                    + communityList.get(position).getCommunityId(),
                            true);

                    break;
                case 3:
                    ArrayList<String> urlItems = new ArrayList<>();
                    urlItems.add(communityList.get(position).getPhotoUrl());
                    // Opens the image viewer with a one-element list holding only this post's
                    // photo URL.
                    context.startActivity(CommunityImgActivity.getIntent(context, urlItems));
                    break;
                case 4:
                    // Opens the post's own link URL, passing false where the detail-page calls
                    // pass true.
                    Constants.jumpDetailPage(context, communityList.get(position).getLinkUrl(), false);
                    break;
                case 5:
                    Constants.jumpDetailPage(context,
                            "https://resource.vendor.example/resource/app/cm/pages/detail/index.html#/?communityId="
                                    + communityList.get(position).getCommunityId(),
                            true);
                    break;
                case 6:
                    // Like and delete are handed to the view set by setCommunityView. When none is
                    // set, the tap is ignored.
                    if (communityHomeView != null)
                    {
                        communityHomeView.favor(communityList.get(position), position);
                    }
                    break;
                case 7:
                    if (communityHomeView != null)
                    {
                        communityHomeView.showDeleteDialog(communityList.get(position), position);
                    }
                    break;
                case 8:
                    // Opens the group's home page with the same group_id and group_name extras the
                    // group list uses.
                    Intent intent = new Intent(context, CommunityHomePageActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", communityList.get(position).getGroupId());
                    bundle.putString("group_name", communityList.get(position).getGroupName());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caches every child view found once in com_adapter_recycler_essence, so binding does not
     * search the view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder
    {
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

        public TextView itemDelete;

        public TextView itemAvtert;

        public CircleImageView itemAvtertIcon;

        public TextView itemCommunityName;

        public TextView itemCommunityFrom;

        public LinearLayout itemGroupView;

        public View itemDivder;

        public MyViewHolder(View itemView)
        {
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
            itemDelete = (TextView) itemView.findViewById(R.id.item_delete);
            itemAvtert = (TextView) itemView.findViewById(R.id.item_avtert);
            itemAvtertIcon = (CircleImageView) itemView.findViewById(R.id.item_avtert_icon);
            itemCommunityName = (TextView) itemView.findViewById(R.id.item_community_name);
            itemCommunityFrom = (TextView) itemView.findViewById(R.id.item_community_from);
            itemGroupView = (LinearLayout) itemView.findViewById(R.id.id_com_group_view);
            itemDivder = itemView.findViewById(R.id.id_com_divder);
        }
    }

    public void setCommunityView(ReleaseContract.ReleaseView communityHomeView)
    {
        this.communityHomeView = communityHomeView;
    }

    /**
     * Id of the list's owner. It must be set before the first bind.
     */
    private String userId;

    public void setCurrentUserId(String userId)
    {
        this.userId = userId;
    }
}
