/*
 * Runs the family-circle feed screen. getData and loadMoreData page through the feed by time,
 * while favor, comment, deleteComment and deleteCircle send single actions, all through the
 * FamilyCircleManager singleton. Paging state lives in two fields: the isLoadMore mode and
 * lastTime, the cursor taken from each successful page. A refresh starts at the current time, and
 * loading more needs a refresh first, since lastTime is null until a page has come back. Results
 * reach the view on the Android main thread as success callbacks or as fail calls tagged with a
 * CommentConfig.errorType.
 */
package com.galdarix.uhome.uplus.business.familycircle;

import android.content.Context;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.business.familycircle.bean.CircleBean;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.familycircle.contract.FamilyCircleContract;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;

public class FamilyCirclePresenter implements FamilyCircleContract.Presenter {

    private FamilyCircleContract.FamilyView familyView;
    /**
     * Mode of the latest request. loadData copies it into a local so each response is handled in
     * the mode it was sent in.
     */
    private boolean isLoadMore = false;
    private Context context;
    /**
     * Cursor for the next page, replaced by getLastDataTime on every successful response, whether
     * refresh or more.
     */
    private String lastTime;

    /**
     * Page size sent as count on every feed request.
     */
    public static final int LOAD_NUM = 10;
    /**
     * Success return code; any other code sends retInfo to the view as the failure text.
     */
    private String resultOk = "00000";

    @Override
    public void setView(FamilyCircleContract.FamilyView view) {
        if (null != view) {
            this.familyView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void getData() {
        isLoadMore = false;
        loadData(getTime(), "I");
    }

    /**
     * 获取当前时间
     */
    public String getTime(){
        // The quoted '000' is literal text after the milliseconds, giving six fractional digits: a
        // clock time of 12:30:05.123 becomes 12:30:05.123000, in the device's default time zone. A
        // new formatter per call keeps SimpleDateFormat, which is not thread-safe, out of shared
        // state.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'000'");
        // 获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
    }

    /**
     * Continues from lastTime with flag U; on success the view gets susLoadMore.
     */
    @Override
    public void loadMoreData() {
        isLoadMore = true;
        loadData(lastTime, "U");
    }

    private void loadData(String limitTime, String loadFlag) {
        // Captured here because another getData or loadMoreData call may flip the field before
        // this response arrives.
        final boolean loadMore = isLoadMore;
        FamilyCircleManager.getInstance(context)
                .showfamilyCircle(LOAD_NUM, limitTime, loadFlag)
                .subscribe(new Subscriber<AppServerResponse<CircleBean>>() {
                               @Override
                               public void onCompleted() {

                               }

                               // The feed requests never show or dismiss the progress dialog.
                               // Errors are logged and reported as LOADMORE or REFRESH according
                               // to the captured mode, always with the fixed timeout text.
                               @Override
                               public void onError(Throwable e) {
                                   e.printStackTrace();
                                   if (loadMore) {
                                       familyView.fail(CommentConfig.errorType.LOADMORE, "网络超时");
                                   } else {
                                       familyView.fail(CommentConfig.errorType.REFRESH, "网络超时");
                                   }
                               }

                               @Override
                               public void onNext(AppServerResponse<CircleBean> circleBeanAppServerResponse) {
                                   if (circleBeanAppServerResponse.getRetCode().equals(resultOk)) {
                                       // The cursor advances before the view is told, so a
                                       // loadMoreData call triggered from susLoad already uses the
                                       // new time.
                                       lastTime = circleBeanAppServerResponse.getData().getLastDataTime();
                                       if (!loadMore) {
                                           familyView.susLoad(circleBeanAppServerResponse.getData().getHomeGroups(),circleBeanAppServerResponse.getData().getRealCount());
                                       } else  {
                                           // A more-page also passes changedHomeGroups ahead of
                                           // homeGroups and realCount, while a refresh passes only
                                           // the latter two.
                                           familyView.susLoadMore(circleBeanAppServerResponse.getData().getChangedHomeGroups(), circleBeanAppServerResponse.getData().getHomeGroups(),circleBeanAppServerResponse.getData().getRealCount());
                                       }
                                   } else {
                                       // Server-side failures use the same mode split, with the
                                       // server's retInfo as the message.
                                       if (loadMore) {
                                           familyView.fail(CommentConfig.errorType.LOADMORE, circleBeanAppServerResponse.getRetInfo());
                                       } else {
                                           familyView.fail(CommentConfig.errorType.REFRESH, circleBeanAppServerResponse.getRetInfo());
                                       }
                                   }
                               }
                });
    }

    /**
     * Shows the progress dialog, likes the post and passes the returned operType to susFavor. Both
     * callbacks dismiss the dialog first.
     */
    @Override
    public void favor(long homeGroupId) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .familyCircleLike(homeGroupId)
                .subscribe(new Subscriber<AppServerResponse<Empty>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        familyView.dissProssessDialog();
                        familyView.fail(CommentConfig.errorType.FAVER, "网络超时");
                    }

                    @Override
                    public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
                        familyView.dissProssessDialog();
                        if (emptyAppServerResponse.getRetCode().equals(resultOk)) {
                            familyView.susFavor(emptyAppServerResponse.getData().getOperType());
                        } else {
                            familyView.fail(CommentConfig.errorType.FAVER, emptyAppServerResponse.getRetInfo());
                        }
                    }
                });
    }

    /**
     * Posts a comment carrying the reply-target user's id and name. On success, susComment gets
     * the commentId from the response data.
     */
    @Override
    public void comment(String content, long homeGroupId, String repliedUserId, String repliedUserName) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .familyCircleComment(content, homeGroupId, repliedUserId, repliedUserName)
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
     * The comment id is sent in the path and the circle id in the body; success carries no data to
     * the view.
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
     * Deletes the whole post; every error, network or server, arrives under errorType.DELETE.
     */
    @Override
    public void deleteCircle(long homeGroupId) {
        familyView.showProssessDialog();
        FamilyCircleManager.getInstance(context)
                .destroyFamilyCircle(homeGroupId)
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
