/*
 * Binds family-circle search results (`CircleItem`) to `CircleViewHolder` rows for the refreshview
 * library's `BaseRecyclerAdapter`. The row layout comes from the item's type string, parsed as an
 * integer; type 7 uses its own layout. Each bind fills in the author, a trimmed time, the text,
 * the avatar, a delete button for the current user's own posts, the likes and comments block, an
 * image grid, and a like/comment popup. Row actions go to the `FamilyView` given through
 * `setFamilyView`. The delete and comment-list paths call it without a null check, so it must be
 * set before those rows are tapped.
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
import com.galdarix.uhome.uplus.business.familycircle.bean.ActionItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.FavortItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.UrlItem;
import com.galdarix.uhome.uplus.business.familycircle.contract.SearchCircleContract;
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

public class FamilyCircleSearchAdapter extends BaseRecyclerAdapter {

    /**
     * The list is stored by reference; item counts and types are read from it on each call.
     */
    private ArrayList<CircleItem>           datas;
    private Context                         context;
    /**
     * Receives delete, like and comment requests from rows; it stays null until `setFamilyView` is
     * called.
     */
    private SearchCircleContract.FamilyView familyView;

    public FamilyCircleSearchAdapter(ArrayList<CircleItem> datas, Context context) {

        this.datas = datas;
        this.context = context;
    }

    public void setFamilyView(SearchCircleContract.FamilyView familyView) {
        this.familyView = familyView;
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Unlike `onCreateViewHolder`, this passes view type 0 and false as the holder's last
        // flag.
        return new CircleViewHolder(view, 0, false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType, boolean
            isItem) {
        View view;
        // The value 7 is the parsed type string from `getAdapterItemViewType`; every other value
        // uses the standard item layout.
        if (viewType == 7) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_pro,
                    parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_circle_item,
                    parent, false);
        }
        return new CircleViewHolder(view, viewType, true);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position, boolean
            isItem) {
        final CircleViewHolder holder = (CircleViewHolder) viewHolder;
        // The position indexes `datas` directly, so it has to match the order of the list the
        // caller passed in.
        final CircleItem circleItem = datas.get(position);
        final String name = circleItem.getUsername();
        String headImg = circleItem.getAvatar();
        String content = circleItem.getContent();
        String createTime = circleItem.getCreateTime();
        final List<FavortItem> favortDatas = circleItem.getLikes();
        final List<CommentItem> commentsDatas = circleItem.getComments();
        boolean hasFavort = false;
        // A null list and an empty list both count as having no likes; the comment check below
        // works the same way.
        if (favortDatas != null && favortDatas.size() > 0) {
            hasFavort = true;
        }
        boolean hasComment = false;
        if (commentsDatas != null && commentsDatas.size() > 0) {
            hasComment = true;
        }
        holder.nameTv.setText(name);
        //将12345.12345.2016234这样的时间去掉小数点后面的数字
        int index = createTime.indexOf(".");
        if (index != -1) {
            // Keeps only the text before the first dot: "12345.12345" becomes "12345", and a time
            // with no dot is left as is.
            createTime = createTime.substring(0, index);
        }
        holder.timeTv.setText(createTime);
        if (!TextUtils.isEmpty(content)) {
            holder.contentTv.setText(content);
        }
        // Text is set only when non-empty; this line hides the view otherwise, so a recycled row
        // never shows an old post's text.
        holder.contentTv.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        // Rounded corners with radius 10 and margin 0. The default photo is shown both while
        // loading and on failure.
        Glide.with(context).load(headImg).error(R.drawable.chat_default_photo)
                .placeholder(R.drawable.chat_default_photo)
                .transform(new RoundedCornersTransformation(10, 0))
                .into(holder.headIv);
        // The delete button appears only when the current user's id equals the post's user id.
        if (UserManager.getInstance(context).getCurrentUser().getId().equals(circleItem
                .getUserId())) {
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
        // The container appears when either likes or comments exist. Each list inside it is then
        // shown or hidden on its own.
        if (hasFavort || hasComment) {
            if (hasFavort) {
                holder.praiseListView.setDatas(favortDatas);
                holder.praiseListView.setVisibility(View.VISIBLE);

            } else {
                holder.praiseListView.setVisibility(View.GONE);
            }

            if (hasComment) {
                holder.commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        // The comment is read from the item's list at click time, using the index
                        // reported by `CommentListView`.
                        CommentItem commentItem = circleItem.getComments().get
                                (commentPosition);
                        String repliedUserId = commentItem.getRepliedUserId();
                        String userId = commentItem.getUserId();
                        String ownId = UserManager.getInstance(context).getCurrentUser
                                ().getId();
                        // The user's own comment is reported as `ME_TO_ME`, and anyone else's as
                        // `ME_TO_OHTER`, with both the post index and the comment index.
                        if (ownId.equals(userId)) {
                            familyView.showCommentPop(CommentConfig
                                    .commentType.ME_TO_ME, circleItem, position, commentPosition);
                        } else {
                            familyView.showCommentPop(CommentConfig.commentType
                                    .ME_TO_OHTER, circleItem, position, commentPosition);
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
        // The divider between likes and comments is shown only when both are present.
        holder.digLine.setVisibility(hasFavort && hasComment ? View.VISIBLE : View.GONE);
        final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
        // The first popup action's title is switched depending on whether the current user is
        // already among the likers.
        if (isFav(favortDatas)) {
            snsPopupWindow.getmActionItems().get(0).mTitle = "取消";
            snsPopupWindow.getmActionItems().get(0).mDrawable = context.getResources()
                    .getDrawable(R.drawable.ic_priase_no);
        } else {
            snsPopupWindow.getmActionItems().get(0).mTitle = "赞";
            snsPopupWindow.getmActionItems().get(0).mDrawable = context.getResources()
                    .getDrawable(R.drawable.ic_priase_no);
        }

        // Refreshes the popup after its first action item has been edited.
        snsPopupWindow.update();
        // A new listener per bind carries this row's position and item into the popup actions.
        snsPopupWindow.setmItemClickListener(new PopupItemClickListener
                (position, circleItem));
        holder.snsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                snsPopupWindow.showPopupWindow(view);
            }
        });
        final List<UrlItem> urlItems = circleItem.getUrls();
        if (urlItems != null && urlItems.size() > 0) {
            holder.multiImageView.setVisibility(View.VISIBLE);
            holder.multiImageView.setList(urlItems);
            // The inner `position` parameter shadows the row position and is the index of the
            // tapped image within `urlItems`.
            holder.multiImageView.setOnItemClickListener(new MultiImageView.ItemClickListener
                    () {
                @Override
                public void onItemClick(View view, int position) {
                    UrlItem item = urlItems.get(position);
                    //1图片 2web
                    if (item.getLinkType() == 1) {
                        //启动查看图片页面
                        context.startActivity(PostImageActivity.createIntent(context, item
                                .getLinkUrl(), urlItems));
                    } else {
                        // Any link type other than 1 is opened as a web URL through an
                        // `ACTION_VIEW` intent, after `SystemUtils.getWebUrl` transforms the link.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(SystemUtils.getWebUrl(item.getLinkUrl())));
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
        // The type string is parsed as an integer, so a non-numeric type throws
        // `NumberFormatException`.
        return Integer.parseInt(item.getType());
    }


    /**
     * Scans the likers linearly for the current user's id. It returns false for a null or empty
     * list.
     */
    public boolean isFav(List<FavortItem> favortDatas) {
        if (favortDatas == null) {
            return false;
        }
        String id = UserManager.getInstance(context).getCurrentUser().getId();
        int num = favortDatas.size();
        for (int i = 0; i < num; i++) {
            if (id.equals(favortDatas.get(i).getUserId())) {
                return true;
            }
        }
        return false;
    }

    private class PopupItemClickListener implements SnsPopupWindow.OnItemClickListener {
        //动态在列表中的位置
        private int        mCirclePosition;
        private CircleItem mCircleItem;

        public PopupItemClickListener(int circlePosition, CircleItem circleItem) {
            this.mCirclePosition = circlePosition;
            this.mCircleItem = circleItem;
        }

        @Override
        public void onItemClick(ActionItem actionitem, int position) {
            // Index 0 is the like action and index 1 the comment action; other indexes are
            // ignored. The comment action passes -1 where the comment-list path passes the tapped
            // comment's index.
            switch (position) {
                case 0: // 赞
                    if (familyView != null) {
                        familyView.favor(mCircleItem, mCirclePosition);
                    }
                    break;
                case 1: // 评论
                    if (familyView != null) {
                        familyView.showCommentPop(CommentConfig
                                .commentType.ME_TO_OHTER, mCircleItem, mCirclePosition, -1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
