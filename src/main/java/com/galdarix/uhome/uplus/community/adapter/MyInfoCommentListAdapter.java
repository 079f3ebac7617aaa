/*
 * Binds a list of the user's comments into RecyclerView rows, each showing the comment text, the
 * post it was made on and a formatted time. The adapter keeps the list and context given to its
 * constructor and reads both on every bind. A row whose post has empty content is shown as deleted
 * and disabled; any other row opens that post's detail page when tapped.
 */
package com.galdarix.uhome.uplus.community.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.bean.CommentInfoBean;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.community.utils.TimeFormatUtil;

import java.util.List;

public class MyInfoCommentListAdapter extends RecyclerView.Adapter {

    private List<CommentInfoBean> commentList;

    private Context context;

    /**
     * The list is stored by reference, so the caller's later changes appear after a notify call.
     */
    public MyInfoCommentListAdapter(List<CommentInfoBean> itemList, Context context){
        this.commentList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.com_my_comment_item,parent,false);
        return new MyViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final  MyViewHolder holder = (MyViewHolder) viewHolder;
        final int currentPosition = position;
        holder.comment.setText(commentList.get(position).getContent());
        // Empty post content marks the post as gone, so the label switches to the deleted text and
        // the row is disabled. getCommunity() and its content must be non-null here.
        if(commentList.get(position).getCommunity().getContent().isEmpty()){
            holder.commentPosts.setText(R.string.community_message_comment_delete);
            holder.itemView.setEnabled(false);
        }else {
            // Re-enabling matters because a recycled holder may last have shown a deleted row.
            holder.itemView.setEnabled(true);
            holder.commentPosts.setText(context.getResources().getString(R.string.community_message_comment_head)+
                    commentList.get(position).getCommunity().getContent());
        }
        holder.commentTime.setText(TimeFormatUtil.getTimeFormat(commentList.get(position).getCreateTime()));
        // The listener reads the post at the bind-time position and appends its communityId to the
        // detail page URL.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constants.jumpDetailPage(context,"https://resource.vendor.example/resource/app/cm/pages/detail/index.html#/?communityId="+
                        commentList.get(currentPosition).getCommunity().getCommunityId(),true);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return commentList != null ? commentList.size():0;
    }


    class  MyViewHolder extends RecyclerView.ViewHolder{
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
