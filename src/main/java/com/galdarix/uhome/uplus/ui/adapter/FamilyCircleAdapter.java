/*
 * Renders a family circle feed of CircleItem posts, choosing a device layout for type 7 and a post
 * layout for any other type. Post rows show the author, time, text, avatar, likes, comments and an
 * image grid. User actions (delete, like, comment, open image or link) go to the
 * FamilyCircleContract.FamilyView set through setFamilyView. The current user's id from
 * UserManager decides three things: whether the delete button appears, whether a tapped comment
 * counts as one's own, and whether the like action reads as cancel. View types come from parsing
 * each item's type string, so row creation and binding both depend on it.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.familycircle.bean.ActionItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.UrlItem;
import com.galdarix.uhome.uplus.business.familycircle.contract.FamilyCircleContract;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.circle.presentation.image.PostImageActivity;
import com.galdarix.uhome.uplus.ui.viewholder.CircleViewHolder;
import com.galdarix.uhome.uplus.ui.widget.CommentListView;
import com.galdarix.uhome.uplus.circle.presentation.MultiImageView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.SnsPopupWindow;
import com.galdarix.uhome.uplus.util.CommentConfig;
import com.galdarix.uhome.uplus.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class FamilyCircleAdapter extends BaseRecyclerAdapter {
    private Context context;
    private ArrayList<CircleItem> datas;
    /**
     * Null until setFamilyView is called. The delete and comment-tap handlers use it without a
     * check, so it must be set before rows can be clicked.
     */
    private FamilyCircleContract.FamilyView familyView;

    public FamilyCircleAdapter(ArrayList<CircleItem> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    public void setFamilyView(FamilyCircleContract.FamilyView familyView) {
        this.familyView = familyView;
    }


    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Builds a holder for views passed by the base adapter, using view type 0 and a false
        // flag, whereas onCreateViewHolder passes true.
        return new CircleViewHolder(view, 0, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        // The value 7 reaches here from getAdapterItemViewType, which parses the item's type
        // string.
        if (viewType == 7) {//设备
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_pro, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item, parent, false);
        }
        return new CircleViewHolder(view, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean isItem) {
        final CircleViewHolder holder = (CircleViewHolder) viewHolder;
        final CircleItem circleItem = datas.get(position);
        // Device rows return early and skip the avatar-only post fields, the like and comment
        // blocks, the popup and the image grid.
        if ("7".equals(circleItem.getType())) {
            holder.proName.setText(circleItem.getUsername());
            holder.proContent.setText(circleItem.getDeviceContent());
            Glide.with(context).load(circleItem.getAvatar())
                    .error(R.drawable.chat_default_photo)
                    .placeholder(R.drawable.chat_default_photo)
                    .transform(new RoundedCornersTransformation(10, 0)).into(holder.proPhoto);
            String time = circleItem.getCreateTime();
            // Drops the last seven characters, so a 26-character string shows as 19. The string
            // must be at least seven characters long, or substring throws.
            holder.proTime.setText(time.substring(0, time.length() - 7));
            return;
        }
        String name = circleItem.getUsername();
        String headImg = circleItem.getAvatar();
        String content = circleItem.getContent();
        String createTime = circleItem.getCreateTime();
        List<FavortItem> favortDatas = circleItem.getLikes();
        final List<CommentItem> commentsDatas = circleItem.getComments();

        // Each flag is true only when its list is non-null and non-empty.
        boolean hasFavort = false;
        boolean hasComment = false;
        if (favortDatas != null && favortDatas.size() > 0) {
            hasFavort = true;
        }
        if (commentsDatas != null && commentsDatas.size() > 0) {
            hasComment = true;
        }
        holder.nameTv.setText(name);
        // Text from the first '.' on is removed, so "12:30:45.0" becomes "12:30:45". A string with
        // no dot is kept whole.
        int index = createTime.indexOf(".");
        if (index != -1)
            createTime = createTime.substring(0, index);
        holder.timeTv.setText(createTime);
        if (!TextUtils.isEmpty(content)) {
            holder.contentTv.setText(content);
        }
        // Text is set only when non-empty. Hiding the view otherwise keeps a recycled holder's old
        // text from showing.
        holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        Glide.with(context).load(headImg)
                .error(R.drawable.chat_default_photo)
                .placeholder(R.drawable.chat_default_photo)
                .transform(new RoundedCornersTransformation(10, 0)).into(holder.headIv);

        // The delete button appears only on posts whose user id matches the logged-in user.
        // getCurrentUser must return a user with an id.
        if (UserManager.getInstance(context).getCurrentUser().getId().equals(circleItem.getUserId())) {
            holder.deleteBtn.setVisibility(View.VISIBLE);
        } else {
            holder.deleteBtn.setVisibility(View.GONE);
        }
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                familyView.showDeleteDialog(circleItem, position);
            }
        });
        // The like and comment block appears when at least one of the two lists has entries, and
        // each list inside it is shown or hidden separately.
        if (hasFavort || hasComment) {
            if (hasFavort) {
                holder.praiseListView.setDatas(favortDatas);
                holder.praiseListView.setVisibility(View.VISIBLE);
            } else {
                holder.praiseListView.setVisibility(View.GONE);
            }
            // 处理评论
            if (hasComment) {
                holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {

                    @Override
                    public void onItemClick(int commentPosition) {
                        // The comment is read from the item at tap time. Its author decides
                        // ME_TO_ME or ME_TO_OHTER, and the tapped comment's index is passed along.
                        CommentItem comment = circleItem.getComments().get(
                                commentPosition);
                        String userId = comment.getUserId();
                        String ownId = UserManager.getInstance(context).getCurrentUser().getId();
                        if (ownId.equals(userId)) {
                            familyView.showCommentPop(CommentConfig.commentType.ME_TO_ME,
                                    circleItem, position, commentPosition);
                        } else {
                            familyView.showCommentPop(CommentConfig.commentType.ME_TO_OHTER,
                                    circleItem, position, commentPosition);
                        }

                    }
                });

                holder.commentList.setDatas(commentsDatas);
                holder.commentList.setVisibility(View.VISIBLE);
            } else {
                holder.commentList.setVisibility(View.GONE);
            }
            holder.digCommentBody.setVisibility(View.VISIBLE);
        } else {
            holder.digCommentBody.setVisibility(View.GONE);
        }
        // The divider appears only when both likes and comments are present.
        holder.digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE
                : View.GONE);

        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        // Action item 0 is the like action. Its title switches to the cancel text when the current
        // user is in the likes list, and update() refreshes the popup.
        if (isFav(favortDatas)) {// 如果赞过，显示取消
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            snsPopupWindow.getmActionItems().get(0).mDrawable = context.getResources().getDrawable(R.drawable.ic_priase_no);
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable = context.getResources().getDrawable(R.drawable.ic_priase_no);
        }
        snsPopupWindow.update();
        // A new listener is made on each bind, capturing this row's position and item.
        snsPopupWindow
                .setmItemClickListener(new PopupItemClickListener(position, circleItem));
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 snsPopupWindow.showPopupWindow(view);
                                             }
                                         }
        );
        final List<UrlItem> urlItems = circleItem.getUrls();
        if (urlItems != null && urlItems.size() > 0) {
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setList(urlItems);
            holder.multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    UrlItem item = urlItems.get(position);
                    // Link type 1 opens PostImageActivity with the tapped URL and the whole list.
                    // Any other type opens the URL from SystemUtils.getWebUrl in a view intent.
                    if (item.getLinkType() == 1) {
                        context.startActivity(PostImageActivity.createIntent(context, item.getLinkUrl(), urlItems));
                    } else {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(SystemUtils.getWebUrl(item.getLinkUrl())));
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            holder.multiImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return datas.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        CircleItem item = datas.get(position);
        // The type string must be a decimal integer, because parseInt throws otherwise. "7"
        // selects the device layout.
        return Integer.parseInt(item.getType());
    }

    /**
     * Maps popup index 0 to like and index 1 to comment. Any other index does nothing. The
     * analytics event is logged even when familyView is null.
     */
    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        private CircleItem mCircleItem;
        private int mCirclePosition;

        public PopupItemClickListener(int circlePosition, CircleItem circleItem) {
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            switch (position) {
                case 0: // 赞
                    Analytics.onEvent(context, "1002100027");
                    if (familyView != null) {
                        familyView.favor(mCircleItem, mCirclePosition);
                    }
                    break;
                case 1: // 评论
                    Analytics.onEvent(context, "1002100029");
                    if (familyView != null)
                        familyView.showCommentPop(CommentConfig.commentType.ME_TO_OHTER, mCircleItem, mCirclePosition, -1);
                    break;
            }
        }
    }

    /**
     * Returns true as soon as any like's user id equals the current user's id. A null or empty
     * list gives false.
     */
    public boolean isFav(List<FavortItem> favortDatas) {
        boolean resault = false;
        if (favortDatas == null) {
            return resault;
        }
        String id = UserManager.getInstance(context).getCurrentUser().getId();
        for (int i = 0, len = favortDatas.size(); i < len; i++) {
            if (id.equals(favortDatas.get(i).getUserId())) {
                resault = true;
                break;
            }
        }
        return resault;
    }


}
