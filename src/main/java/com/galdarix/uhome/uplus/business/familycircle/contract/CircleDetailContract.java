/*
 * Pairs the presenter and view for a screen that shows one family circle post. The presenter loads
 * a post by its id and sends likes, comments and deletions. The view receives a single CircleItem
 * on load, plus success, fail and dialog callbacks like those of the list contracts.
 */
package com.galdarix.uhome.uplus.business.familycircle.contract;

import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.util.CommentConfig;

public interface CircleDetailContract {
    interface Presenter extends BasePresenter<FamilyView> {
        void getData(long homeGroupId);
        void favor(long homeGroupId);
        void comment(String content,long homeGroupId,String repliedUserId,String repliedUserName);
        void deleteComment(String commentid,long groupid);
        void deleteCircle(long homeGroupId);

    }

    interface FamilyView {
        void susFavor(String type);
        void susComment(String commentId);
        void susDeleteComment();
        void susDeleteCircle();
        void susLoad(CircleItem circleItem);
        void fail(CommentConfig.errorType errorType,String s);
        void showDeleteDialog();
        void showCommentPop(CommentConfig.commentType commentType,int position) ;
        void showProssessDialog();
        void dissProssessDialog();
    }

}
