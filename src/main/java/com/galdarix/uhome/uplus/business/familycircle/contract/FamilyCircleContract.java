/*
 * Pairs the presenter and view for the family circle list. The presenter pages through posts with
 * getData and loadMoreData and sends likes, comments and deletions. The view receives full or
 * further lists with a real count, per-action success callbacks, typed failures and dialog
 * requests.
 */
package com.galdarix.uhome.uplus.business.familycircle.contract;

import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.util.ArrayList;

public interface FamilyCircleContract {
    interface Presenter extends BasePresenter<FamilyView> {
        void getData();
        void loadMoreData();
        void favor(long homeGroupId);
        void comment(String content,long homeGroupId,String repliedUserId,String repliedUserName);
        void deleteComment(String commentid,long groupid);
        void deleteCircle(long homeGroupId);

    }

    interface FamilyView {
        void favor(CircleItem circleItem, int position);
        void susFavor(String type);
        void susComment(String commentId);
        void susDeleteComment();
        void susDeleteCircle();
        void susLoad(ArrayList<CircleItem> homeGroupsList, int realCount);
        /**
         * Load more passes two lists, the changed groups and the next page, where a fresh load
         * passes only one.
         */
        void susLoadMore(ArrayList<CircleItem> changedHomeGroups,ArrayList<CircleItem> homeGroupsList, int realCount);
        void fail(CommentConfig.errorType errorType,String s);
        void showDeleteDialog(CircleItem circleItem, int position);
        void showCommentPop(CommentConfig.commentType commentType, CircleItem circleItem,int touchTag,int position) ;
        void showProssessDialog();
        void dissProssessDialog();
    }

}
