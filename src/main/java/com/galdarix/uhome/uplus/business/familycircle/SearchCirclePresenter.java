/*
 * Drives the family circle search screen: searches, likes, comments and deletions go to
 * FamilyCircleManager as observables, and each response becomes a success or fail call on the
 * attached view. setView and setContext must be called first, because every request needs the
 * context and every callback uses the view. Search is paged: getData starts from the current time
 * with direction "I", and loadMoreData continues from the lastDataTime of the previous successful
 * page with direction "U". A response counts as a success only when its return code equals
 * "00000", and any thrown error is reported as a network timeout.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleBean;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.familycircle.contract.SearchCircleContract;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;

public class SearchCirclePresenter implements SearchCircleContract.Presenter {
    private SearchCircleContract.FamilyView familyView;
    private Context context;
    /**
     * Page size sent with every search request.
     */
    public static final int LOAD_NUM = 10;
    /**
     * Paging cursor: null until a search response succeeds, then replaced by the lastDataTime of
     * each successful page.
     */
    private String lastTime;
    /**
     * Mode of the most recent search request: false after getData, true after loadMoreData.
     */
    private boolean isLoadMore = false;
    /**
     * Search text from the last getData call, reused unchanged by loadMoreData.
     */
    private String content;
    private String resultOk = "00000";

    @Override
    public void setView(SearchCircleContract.FamilyView view) {
        // A null view is ignored, so the previously attached view stays in place.
        if (view != null) {
            familyView = view;
        }
    }


    @Override
    public void setContext(Context context) {
        this.context = context;

    }

    @Override
    public void getData(String content) {
        isLoadMore = false;
        this.content=content;
        // The dialog shown here is dismissed in both callbacks of loadData.
        familyView.showProssessDialog();
        loadData(getTime(), "I");

    }

    public String getTime() {
        // The quoted '000' pads the milliseconds to six fractional digits, so a time of
        // 08:15:30.250 is formatted ending in 08:15:30.250000.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'");
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    @Override
    public void loadMoreData() {
        isLoadMore = true;
        // Sends lastTime, which is still null if no search has succeeded yet.
        loadData(lastTime, "U");

    }

    private void loadData(String changedReferenceTime, String loadDown) {
        // Copied into a final local so the callbacks report the mode this request was made in,
        // even if another call changes the field before the response arrives.
        final boolean loadMore = isLoadMore;
        FamilyCircleManager.getInstance(context).searchfamilyCircle(LOAD_NUM, content, changedReferenceTime, loadDown, 2).subscribe(new Subscriber<AppServerResponse<CircleBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                familyView.dissProssessDialog();
                if(loadMore){
                    // Every error, whatever its cause, is shown with the same timeout text.
                    familyView.fail(CommentConfig.errorType.LOADMORE,"网络超时");
                }else {
                    familyView.fail(CommentConfig.errorType.REFRESH,"网络超时");
                }
            }

            @Override
            public void onNext(AppServerResponse<CircleBean> circleBean) {
                familyView.dissProssessDialog();
                if (circleBean.getRetCode().equals(resultOk)) {
                    // Only successful pages move the cursor, so after a failed load more the next
                    // attempt starts from the same point.
                    lastTime = circleBean.getData().getLastDataTime();
                    if(!loadMore){
                        familyView.susLoad(circleBean.getData().getHomeGroups(),circleBean.getData().getRealCount());
                    }else {
                        // Load more also passes changedHomeGroups, which a fresh search does not
                        // pass on.
                        familyView.susLoadMore(circleBean.getData().getChangedHomeGroups(),circleBean.getData().getHomeGroups(),circleBean.getData().getRealCount());
                    }

                } else {
                    if(loadMore){
                        familyView.fail(CommentConfig.errorType.LOADMORE,circleBean.getRetInfo());
                    }else {
                        familyView.fail(CommentConfig.errorType.REFRESH,circleBean.getRetInfo());
                    }

                }
            }
        });


    }

    @Override
    public void favor(long homeGroupId) {
        // No progress dialog is shown before this request, yet both callbacks dismiss it.
        FamilyCircleManager.getInstance(context).familyCircleLike(homeGroupId).subscribe(new Subscriber<AppServerResponse<Empty>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                familyView.dissProssessDialog();
                familyView.fail(CommentConfig.errorType.FAVER,"网络超时");
            }

            @Override
            public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                familyView.dissProssessDialog();
                if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                    familyView.susFavor(emptyAppServerResponse.getData().getOperType());
                } else {
                    familyView.fail(CommentConfig.errorType.FAVER,emptyAppServerResponse.getRetInfo());
                }

            }
        });


    }

    @Override
    public void comment(String content, long homeGroupId, String repliedUserId, String repliedUserName) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context).familyCircleComment(content, homeGroupId, repliedUserId, repliedUserName).subscribe(new Subscriber<AppServerResponse<Empty>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                familyView.dissProssessDialog();
                familyView.fail(CommentConfig.errorType.COMMENT,"网络超时");
            }

            @Override
            public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                familyView.dissProssessDialog();
                if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                    // On success the response data must be present, because the comment id is read
                    // from it without checks.
                    familyView.susComment(emptyAppServerResponse.getData().getCommentId());
                } else {
                    familyView.fail(CommentConfig.errorType.COMMENT,emptyAppServerResponse.getRetInfo());
                }

            }
        });


    }

    @Override
    public void deleteComment(String commentid, long groupid) {
        familyView.showProssessDialog();
        // Follows the same show, dismiss and report pattern as comment, with failures tagged
        // DELETECOMMENT.
        FamilyCircleManager.getInstance(context).destroyFamilyComment(commentid, groupid).subscribe(new Subscriber<AppServerResponse<Empty>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                familyView.dissProssessDialog();
                familyView.fail(CommentConfig.errorType.DELETECOMMENT,"网络超时");
            }

            @Override
            public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                familyView.dissProssessDialog();
                if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                    familyView.susDeleteComment();
                } else {
                    familyView.fail(CommentConfig.errorType.DELETECOMMENT,emptyAppServerResponse.getRetInfo());
                }

            }
        });

    }

    @Override
    public void deleteCircle(long homeGroupId) {
        familyView.showProssessDialog();
        // Failures here are tagged DELETE, so the view can tell a post deletion apart from a
        // comment deletion.
        FamilyCircleManager.getInstance(context).destroyFamilyCircle(homeGroupId).subscribe(new Subscriber<AppServerResponse<Empty>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                familyView.dissProssessDialog();
                familyView.fail(CommentConfig.errorType.DELETE,"网络超时");
            }

            @Override
            public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                familyView.dissProssessDialog();
                if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                    familyView.susDeleteCircle();
                } else {
                    familyView.fail(CommentConfig.errorType.DELETE,emptyAppServerResponse.getRetInfo());
                }
            }
        });
    }
}
