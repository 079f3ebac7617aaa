package com.galdarix.uhome.uplus.circle.presentation;

import android.content.Context;
import android.util.AttributeSet;

import com.galdarix.uhome.uplus.business.familycircle.bean.CommentItem;
import com.galdarix.uhome.uplus.circle.domain.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * The circle pages' comment list: the older pages' list view fed with the circle module's comments
 * (one row per comment, row i is child i and a tap reports i).
 */
public class CommentListView extends com.galdarix.uhome.uplus.ui.widget.CommentListView {

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCommentList(List<Comment> comments) {
        List<CommentItem> items = new ArrayList<>();
        for (Comment comment : comments) {
            CommentItem item = new CommentItem();
            item.setCommentId(comment.getId());
            item.setUserId(comment.getUserId());
            item.setUsername(comment.getUserName());
            item.setComment(comment.getContent());
            item.setRepliedUserId(comment.getRepliedUserId());
            item.setRepliedUserName(comment.getRepliedUserName());
            items.add(item);
        }
        setDatas(items);
    }
}
