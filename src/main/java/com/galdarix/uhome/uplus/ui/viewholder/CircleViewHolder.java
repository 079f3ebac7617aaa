/*
 * Looks up a family-circle row's views once, when the holder is made, and keeps them in public
 * fields for the binding code. Which fields are filled depends on isItem and viewType. Every field
 * the constructor does not assign stays null, so binding code must only read the set that matches
 * the row's type.
 */
package com.galdarix.uhome.uplus.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.circle.presentation.MultiImageView;
import com.galdarix.uhome.uplus.ui.widget.CommentListView;
import com.galdarix.uhome.uplus.ui.widget.PraiseListView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.SnsPopupWindow;

/**
 * A row of the older family-circle lists. Only item rows look up their views: type 7 (a device
 * post) the product views, any other type the post views and its like/comment popup.
 */
public class CircleViewHolder extends RecyclerView.ViewHolder {
    public ImageView proPhoto;
    public TextView proTime;
    public TextView proContent;
    public TextView proName;
    public ImageView headIv;
    public TextView nameTv;
    public View digLine;
    public TextView contentTv;
    public TextView timeTv;
    public TextView deleteBtn;
    public ImageView snsBtn;
    public PraiseListView praiseListView;
    public LinearLayout digCommentBody;
    public CommentListView commentList;
    public SnsPopupWindow snsPopupWindow;
    public MultiImageView multiImageView;

    public CircleViewHolder(View itemView, int viewType, boolean isItem) {
        super(itemView);
        // With isItem false no lookup is done, and every field is null.
        if (!isItem) {
            return;
        }
        // Type 7 fills only the four pro fields and leaves the post fields null; every other type
        // fills the post fields and leaves the pro fields null.
        if (viewType == 7) {
            proPhoto = (ImageView) itemView.findViewById(R.id.pro_img);
            proTime = (TextView) itemView.findViewById(R.id.pro_time);
            proContent = (TextView) itemView.findViewById(R.id.pro_content);
            proName = (TextView) itemView.findViewById(R.id.pro_name);
        } else {
            headIv = (ImageView) itemView.findViewById(R.id.headIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            digLine = itemView.findViewById(R.id.lin_dig);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
            snsBtn = (ImageView) itemView.findViewById(R.id.snsBtn);
            praiseListView = (PraiseListView) itemView.findViewById(R.id.praiseListView);
            digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);
            commentList = (CommentListView) itemView.findViewById(R.id.commentList);
            // The popup is not part of the layout: one is created for each holder from the row's
            // context and kept with it.
            snsPopupWindow = new SnsPopupWindow(itemView.getContext());
            multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
        }
    }
}
