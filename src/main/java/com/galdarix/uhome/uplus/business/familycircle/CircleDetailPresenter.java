/*
 * Drives one circle-detail screen. Each user action becomes one request through the
 * FamilyCircleManager singleton, and the result goes back to the view as a success callback or as
 * a fail call tagged with a CommentConfig.errorType. setView and setContext must run before any
 * request, because every method dereferences familyView and getInstance needs a context on its
 * first call. Responses arrive on the Android main thread, since the manager observes on it, so
 * the view can be updated directly.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleItem;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.familycircle.contract.CircleDetailContract;
import com.galdarix.uhome.uplus.util.CommentConfig;

import rx.Subscriber;

public class CircleDetailPresenter implements CircleDetailContract.Presenter {

    /**
     * Stays null until setView receives a non-null view; a null argument leaves any earlier view
     * in place.
     */
    private CircleDetailContract.FamilyView familyView;
    private Context context;

    /**
     * Return code that marks success; any other code sends the response's retInfo to the view as
     * the failure text.
     */
    private String resultOk = "00000";

    @Override
    public void setView(CircleDetailContract.FamilyView view) {
        if (null != view) {
            this.familyView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Shows the progress dialog, fetches the circle's detail and hands the CircleItem to susLoad.
     * Both callbacks dismiss the dialog first, so it closes on success, on a server failure and on
     * a network error alike.
     */
    @Override
    public void getData(long homegroupId) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .detailfamilyCircle(homegroupId)
                .subscribe(new Subscriber<AppServerResponse<CircleItem>>() {
                    // Left empty because onNext and onError already settle both the dialog and the
                    // view.
                    @Override
                    public void onCompleted() {

                    }

                    // Any transport error, not only a timeout, is reported with the fixed timeout
                    // text.
                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                    }

                    @Override
                    public void onNext(AppServerResponse<CircleItem> itemAppServerResponse) {
                        familyView.dissProssessDialog();
                        if (itemAppServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susLoad(itemAppServerResponse.getData());
                        } else {
                            familyView.fail(CommentConfig.errorType.REFRESH, itemAppServerResponse.getRetInfo());
                        }
                    }
                });
    }

    /**
     * Unlike the other actions, this one does not show the progress dialog, though its callbacks
     * still dismiss it. On success the view gets the operType carried by the response data.
     */
    @Override
    public void favor(long homegroupId) {
        FamilyCircleManager.getInstance(context)
                .familyCircleLike(homegroupId)
                .subscribe(new Subscriber<AppServerResponse<Empty>>() {
                    @Override
                    public void onCompleted() {

                    }

                    // Here the exception's own message is passed on instead of the fixed timeout
                    // text, so the text may be null.
                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.FAVER, e.getMessage());
                    }

                    @Override
                    public void onNext(AppServerResponse<Empty> appServerResponse) {
                        familyView.dissProssessDialog();
                        if (appServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susFavor(appServerResponse.getData().getOperType());
                        } else {
                            familyView.fail(CommentConfig.errorType.FAVER, appServerResponse.getRetInfo());
                        }
                    }
                });
    }

    /**
     * Posts a comment with the reply-target user's id and name. On success it passes the commentId
     * from the response data to susComment.
     */
    @Override
    public void comment(String content, long homegroupId, String repliedUserId, String repliedUserName) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .familyCircleComment(content, homegroupId, repliedUserId, repliedUserName)
                .subscribe(new Subscriber<AppServerResponse<Empty>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.COMMENT, "网络超时");
                    }

                    @Override
                    public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                        familyView.dissProssessDialog();
                        if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susComment(emptyAppServerResponse.getData().getCommentId());
                        } else {
                            familyView.fail(CommentConfig.errorType.COMMENT, emptyAppServerResponse.getRetInfo());
                        }
                    }
                });
    }

    /**
     * Removes one comment of the given circle. The comment id travels in the path and the circle
     * id in the body, and success needs no response data.
     */
    @Override
    public void deleteComment(String commentid,long groupid) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .destroyFamilyComment(commentid,groupid)
                .subscribe(new Subscriber<AppServerResponse<Empty>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.DELETECOMMENT, "网络超时");
                    }

                    @Override
                    public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                        familyView.dissProssessDialog();
                        if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susDeleteComment();
                        } else {
                            familyView.fail(CommentConfig.errorType.DELETECOMMENT, emptyAppServerResponse.getRetInfo());
                        }
                    }
                });
    }

    /**
     * Removes the whole circle; success is reported through susDeleteCircle and every failure
     * under errorType.DELETE.
     */
    @Override
    public void deleteCircle(long homegroupId) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .destroyFamilyCircle(homegroupId)
                .subscribe(new Subscriber<AppServerResponse<Empty>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.DELETE, "网络超时");
                    }

                    @Override
                    public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                        familyView.dissProssessDialog();
                        if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susDeleteCircle();
                        } else {
                            familyView.fail(CommentConfig.errorType.DELETE, emptyAppServerResponse.getRetInfo());
                        }
                    }
                });
    }
}
