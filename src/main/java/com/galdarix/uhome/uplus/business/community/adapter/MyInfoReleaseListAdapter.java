/*
 * Renders a user's posts as feed cards: nickname, formatted time, text, and, depending on the post
 * type, an image or a link preview. Each card also shows comment and like counts, a like
 * highlight, and a group avatar (the group icon or the first character of its name). The delete
 * control shows only when mUserId equals the logged-in user's id, so setCurrentUserId must be
 * called before any row is bound. Each clickable child gets an OnItemChildClickListener that
 * carries an action code and the row position. Codes 5 and 6 go to the ReleaseView given through
 * setCommunityView; the other handled codes open pages directly.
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
import com.galdarix.uhome.uplus.community.bean.CommunitiesBean;
import com.galdarix.uhome.uplus.business.community.contract.ReleaseContract;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The adapter binds each CommunitiesBean to a MyViewHolder and dispatches child clicks by code.
 */
public class MyInfoReleaseListAdapter extends BaseRecyclerAdapter<MyInfoReleaseListAdapter.MyViewHolder> {
    private Activity mContext;
    private List<CommunitiesBean> mCommunityList;
    /**
     * When this is null, like and delete clicks do nothing.
     */
    private ReleaseContract.ReleaseView mCommunityHomeView;
    /**
     * The screen width in pixels, read once in the constructor. It sizes post images in both
     * dimensions.
     */
    private int mWidth;
    private String mUserId;

    /**
     * The display width is read here from the activity's default display.
     */
    public MyInfoReleaseListAdapter(Activity context, List<CommunitiesBean> itemList, Handler handler) {
        mContext = context;
        mCommunityList = itemList;
        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mWidth = dm.widthPixels;
    }

    public void setCommunityView(ReleaseContract.ReleaseView communityHomeView) {
        mCommunityHomeView = communityHomeView;
    }

    /**
     * This must be set before the first bind, because onBindViewHolder calls
     * mUserId.equalsIgnoreCase.
     */
    public void setCurrentUserId(String userId) {
        mUserId = userId;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_adapter_recycler_essence, parent, false);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        // The divider is hidden on every row of this list.
        holder.itemDivder.setVisibility(View.GONE);
        holder.itemName.setText(mCommunityList.get(position).getNickName());
        holder.itemTime.setText(TimeFormatUtil.getTimeFormat(mCommunityList.get(position).getCreateTime()));
        holder.itemContent.setText(mCommunityList.get(position).getContent());

        // Type 1 is text, 2 is an image and 3 is a link. Any other type keeps the image and link
        // visibility this recycled holder had before.
        int type = mCommunityList.get(position).getType();
        switch (type) {
            //type=1, 文本
            case 1:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.GONE);
                break;

            //type=2, 图片
            case 2:
                //图片url为空，显示链接
                holder.itemContentLinkView.setVisibility(View.GONE);
                // With no photo URL, the image is hidden and only the link text view is made
                // visible.
                if (TextUtils.isEmpty(mCommunityList.get(position).getPhotoUrl())) {
                    holder.itemContentIcon.setVisibility(View.GONE);
                    holder.iteContentLink.setVisibility(View.VISIBLE);
                } else {
                    // Example: on a 1080-pixel-wide screen the view gets width 1080, wrapped
                    // height and max size 1080×1080. Glide decodes within a 1080×1080 bound, so a
                    // tall photo is scaled to fit a square box.
                    int screenWidth = mWidth;
                    ViewGroup.LayoutParams lp = holder.itemContentIcon.getLayoutParams();
                    lp.width=screenWidth;
                    lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
                    holder.itemContentIcon.setVisibility(View.VISIBLE);
                    holder.itemContentIcon.setLayoutParams(lp);
                    holder.itemContentIcon.setMaxWidth(screenWidth);
                    holder.itemContentIcon.setMaxHeight(screenWidth);
                    Glide.with(mContext).load(mCommunityList.get(position).getPhotoUrl())
                            .override(screenWidth, screenWidth)
                            .error((android.graphics.drawable.Drawable) null)
                            .placeholder(null)
                            .transform(new RoundedCornersTransformation(2, 0))
                            .into(holder.itemContentIcon);
                }
                break;

            //type=3, 链接
            case 3:
                holder.itemContentIcon.setVisibility(View.GONE);
                holder.itemContentLinkView.setVisibility(View.VISIBLE);
                String title = mCommunityList.get(position).getLinkTitle();
                if (title == null || title.isEmpty()) {
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkUrl());
                    //截图url+原始url路径
                    Glide.with(mContext).load("http://www.myip.cn/webthumb.php?q="+Uri.encode(mCommunityList.get(position).getLinkUrl()))
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .into(holder.itemContentLinkIcon);
                } else {
                    // With a title, the title and the link's own photo are shown.
                    // skipMemoryCache(false) keeps the memory cache on, and DATA caches the
                    // fetched source on disk.
                    holder.iteContentLink.setText(mCommunityList.get(position).getLinkTitle());
                    Glide.with(mContext).load(mCommunityList.get(position).getLinkPhotoUrl())
                            .error(R.drawable.iv_distribution_link)
                            .placeholder(R.drawable.ic_error_img)
                            .skipMemoryCache(false)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .into(holder.itemContentLinkIcon);
                }
                break;
        }

        holder.itemComment.setText(String.valueOf(mCommunityList.get(position).getCommentCount()));
        holder.itemLike.setText(String.valueOf(mCommunityList.get(position).getLikeCount()));

        // Only the owner of the list sees the delete control.
        if (mUserId.equalsIgnoreCase(UserManager.getInstance(mContext).getCurrentUser().getId())) {
            holder.itemDelete.setVisibility(View.VISIBLE);
        } else {
            holder.itemDelete.setVisibility(View.GONE);
        }

        // The selected state and the colour together show whether the current user has liked the
        // post.
        if (mCommunityList.get(position).isLikeFlag()) {
            holder.itemLike.setSelected(true);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.itemLike.setSelected(false);
            holder.itemLike.setTextColor(mContext.getResources().getColor(R.color.main_time));
        }

        // The group name is written here; the same name supplies the text avatar below.
        holder.itemCommunityName.setText(mCommunityList.get(position).getGroupName());

        String groupName = mCommunityList.get(position).getGroupName();
        String groupIcon = mCommunityList.get(position).getGroupIcon();
        // Without a group icon, a text avatar shows the first character of the group name. A null,
        // empty or whitespace-only name shows "". The trim only decides emptiness: "  ab" shows
        // its first character, a space.
        if (groupIcon == null || groupIcon.isEmpty()) {
            holder.itemAvtertIcon.setVisibility(View.GONE);
            holder.itemAvtert.setVisibility(View.VISIBLE);

            //设置群名字符串第一个字符
            if (!(groupName == null || groupName.isEmpty() || groupName.trim().length() <= 0)) {
                holder.itemAvtert.setText(groupName.substring(0, 1));
            } else {
                holder.itemAvtert.setText("");
            }
        } else {
            holder.itemAvtert.setVisibility(View.GONE);
            holder.itemAvtertIcon.setVisibility(View.VISIBLE);
            //设置群icon
            Glide.with(mContext).load(groupIcon)
                    .error(R.drawable.chat_default_photo)
                    .placeholder(null)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .transform(new RoundedCornersTransformation(2, 0))
                    .into(holder.itemAvtertIcon);
        }

        // Codes: 1 is the name (no handler case, so nothing happens), 2 is the content or image, 3
        // the link, 4 the comment, 5 the like, 6 delete and 7 the group. A new listener is made on
        // each bind and captures that bind's position.
        holder.itemContent.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemContentLinkView.setOnClickListener(new OnItemChildClickListener(3, position));
        holder.itemContentIcon.setOnClickListener(new OnItemChildClickListener(2, position));
        holder.itemName.setOnClickListener(new OnItemChildClickListener(1, position));
        holder.itemLike.setOnClickListener(new OnItemChildClickListener(5, position));
        holder.itemComment.setOnClickListener(new OnItemChildClickListener(4, position));
        holder.itemDelete.setOnClickListener(new OnItemChildClickListener(6, position));
        holder.itemCommunityName.setOnClickListener(new OnItemChildClickListener(7, position));
    }

    @Override
    public int getAdapterItemCount() {
        return mCommunityList.size();
    }

    /**
     * Public view fields that are filled once per inflated item from the essence item layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        //头像
        public CircleImageView itemAvtertIcon;
        public TextView itemAvtert;
        //id：名字/时间
        public TextView itemName;
        public TextView itemTime;
        //文字
        public TextView itemContent;
        public ImageView itemContentIcon;
        //链接
        public View itemContentLinkView;
        public ImageView itemContentLinkIcon;
        public TextView iteContentLink;

        //点赞，评论
        public TextView itemComment;
        public TextView itemLike;

        //删除
        public TextView itemDelete;

        //所属社区
        public TextView itemCommunityName;
        public TextView itemCommunityFrom;
        //divider
        public View itemDivder;

        public MyViewHolder(View itemView) {
            super(itemView);
            itemName = (TextView)itemView.findViewById(R.id.item_name);
            itemTime = (TextView)itemView.findViewById(R.id.item_time);
            itemContent = (TextView)itemView.findViewById(R.id.item_content);
            itemContentIcon = (ImageView)itemView.findViewById(R.id.item_content_icon);
            itemContentLinkView = itemView.findViewById(R.id.item_content_link_view);
            itemContentLinkIcon = (ImageView)itemView.findViewById(R.id.item_content_link_photo);
            iteContentLink = (TextView)itemView.findViewById(R.id.item_content_link);

            itemComment = (TextView)itemView.findViewById(R.id.item_comment);
            itemLike = (TextView)itemView.findViewById(R.id.item_like);
            itemDelete = (TextView)itemView.findViewById(R.id.item_delete);
            itemAvtert = (TextView)itemView.findViewById(R.id.item_avtert);
            itemAvtertIcon = (CircleImageView)itemView.findViewById(R.id.item_avtert_icon);

            itemCommunityName = (TextView)itemView.findViewById(R.id.item_community_name);
            itemCommunityFrom = (TextView)itemView.findViewById(R.id.item_community_from);
            itemDivder = itemView.findViewById(R.id.id_com_divder);
        }
    }

    /**
     * Maps an action code and a position to one click action, reading the bean from mCommunityList
     * when clicked.
     */
    private class OnItemChildClickListener implements View.OnClickListener{
        private int curIndex;
        private int position;

        public OnItemChildClickListener(int curIndex, int position) {
            this.curIndex = curIndex;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch(curIndex) {
            case 2:
            case 4:
                // Content and comment clicks both open the detail page for this post's communityId
                // with the flag set to true.
                Constants.jumpDetailPage(mContext, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommunityList.get(position).getCommunityId(), true);
                break;

            case 3:
                //打开第三方链接
                Constants.jumpDetailPage(mContext, mCommunityList.get(position).getLinkUrl(), false);
                break;

            case 5:
                //点赞
                if (mCommunityHomeView != null) {
                    // The bean and its position are passed so the view can update that row after
                    // the like request.
                    mCommunityHomeView.favor(mCommunityList.get(position), position);
                }
                break;

            case 6:
                if (mCommunityHomeView != null) {
                    // Deletion goes through the view's dialog. This adapter does not remove the
                    // row itself.
                    mCommunityHomeView.showDeleteDialog(mCommunityList.get(position), position);
                }
                break;

            case 7:
                // Uses the same group_id and group_name extras as the group list adapter.
                Intent intent = new Intent(mContext, CommunityHomePageActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("group_id", mCommunityList.get(position).getGroupId());
                bundle.putString("group_name", mCommunityList.get(position).getGroupName());
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;

            default:
                break;
            }
        }
    }
}
