/*
 * Lists the current user's comments in a recycler, each row showing the comment, the post it was
 * made on and when it was written. Tapping a row opens the hosted detail page for the commented
 * post. If that post's content is empty, the row shows a deleted label and is disabled instead.
 */
package com.galdarix.uhome.uplus.business.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.business.community.utils.Constants;
import com.galdarix.uhome.uplus.business.community.utils.TimeFormatUtil;

import java.util.List;

public class MyInfoCommentListAdapter extends BaseRecyclerAdapter<MyInfoCommentListAdapter.MyViewHolder> {

    /**
     * Held by reference. Rows and the tap handler both read from it by position, so changes made
     * by the caller show up after a rebind.
     */
    private List<CommentInfoBean> mCommentList;
    private Context mContext;

    public MyInfoCommentListAdapter(List<CommentInfoBean> commentsList, Context context) {
        this.mCommentList = commentsList;
        this.mContext = context;
    }

    @Override
    public MyViewHolder getViewHolder(View view) {
        return new MyViewHolder(view);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.com_my_comment_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position, boolean isItem) {
        holder.comment.setText(mCommentList.get(position).getContent());
        // Empty content on the commented post is read as the post having been deleted.
        if (mCommentList.get(position).getCommunity().getContent().isEmpty()) {
            holder.commentPosts.setText("原文已删除");
            // A disabled view does not fire its click listener, so tapping a deleted post's row
            // does nothing.
            holder.itemView.setEnabled(false);
        } else {
            // Re-enabled explicitly because a recycled holder may have been disabled by an earlier
            // row for a deleted post.
            holder.itemView.setEnabled(true);
            holder.commentPosts.setText("原文：" + mCommentList.get(position).getCommunity().getContent());
        }
        holder.commentTime.setText(TimeFormatUtil.getTimeFormat(mCommentList.get(position).getCreateTime()));
        // position is final so the anonymous listener can capture it. The community id is read
        // from the list only at tap time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constants.jumpDetailPage(mContext, "http://resource.example/resource/uplusapp/uplusCM/pages/detail/index.html#/?communityId=" + mCommentList.get(position).getCommunity().getCommunityId(), true);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        return mCommentList.size();
    }

    /**
     * Finds the three text views once per holder, so each bind only sets their text.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView comment;
        TextView commentPosts;
        TextView commentTime;

        public MyViewHolder(View itemView) {
            super(itemView);
            comment = (TextView) itemView.findViewById(R.id.id_com_comment_content);
            commentPosts = (TextView) itemView.findViewById(R.id.id_com_comment_origin);
            commentTime = (TextView) itemView.findViewById(R.id.id_com_comment_time);
        }
    }
}
