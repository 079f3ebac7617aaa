/*
 * Loads one user's release list page by page, and deletes or likes a community post, reporting
 * each result to the ReleaseView. getData requests LOAD_NUM items with the current time as the
 * limit and flag "I". loadMoreData requests the next page with lastTime as the limit and flag "U".
 * Each non-empty page moves lastTime forward. setContext and setView need to be called before any
 * request, since the requests read context and every callback reports through releaseView.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import android.content.Context;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.community.bean.CommunityResult;
import com.galdarix.uhome.uplus.business.community.bean.LikeBean;
import com.galdarix.uhome.uplus.business.community.contract.ReleaseContract;
import com.galdarix.uhome.uplus.business.community.http.CommunityManager;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.util.CommentConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//我的发布
public class ReleasePresenter implements ReleaseContract.Presenter {

    private Context context;
    /**
     * Page size sent as the count with every list request.
     */
    public static final int LOAD_NUM = 10;

    /**
     * Cursor for load-more: the createTime of the last item in the most recent non-empty page. It
     * stays null until such a page arrives, and loadMoreData passes it as is.
     */
    private String lastTime;
    private boolean isLoadMore = false;
    private ReleaseContract.ReleaseView releaseView;



    /**
     * No code here changes it, so susLoad always receives 0.
     */
    private int mIndex = 0;
    /**
     * S in SimpleDateFormat counts milliseconds, so three S letters followed by "000" give a
     * six-digit fraction. For example, 45 ms formats as ".045000".
     */
    public String getTime(){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS000", Locale.getDefault());
        return formatter.format(new Date());
    }


    @Override
    public void getData(String userid) {
        // Set before the request; loadData takes it for that request's callback, which chooses
        // between susLoad and susLoadMore.
        isLoadMore = false;
        loadData(getTime(), userid, "I");

    }

    @Override
    public void loadMoreData(String userId) {
        isLoadMore = true;
        loadData(lastTime, userId, "U");
    }

    private void loadData(String limitTime, String userId, String loadFlag) {
        // Copied into a final local so the callback uses this request's mode, even if another
        // getData or loadMoreData call changes the field before the reply arrives.
        final boolean loadMore = isLoadMore;
        CommunityManager.getInstance(context).getMyReleaseList(LOAD_NUM, userId, limitTime, loadFlag, new ResultHandler<CommunityResult>() {
            @Override
            public void onSuccess(CommunityResult data) {
                int loadSize = data.getmData().getCommunities().size();
                if (loadSize > 0) {
                    // If three items come back, the createTime of the third (index 2) becomes the
                    // next limit. An empty page leaves lastTime unchanged, so the next load-more
                    // sends the same limit again.
                    lastTime = data.getmData().getCommunities().get(loadSize - 1).getCreateTime();
                }

                if (!loadMore) {
                    releaseView.susLoad(data.getmData().getCommunities(), mIndex);
                } else {
                    releaseView.susLoadMore(data.getmData().getCommunities(), data.getmData().getCommunities(), data.getmData().getRealCount());
                }
            }

            @Override
            public void onFailure(HDError error, CommunityResult data) {
                if (loadMore) {
                    releaseView.fail(CommentConfig.errorType.LOADMORE, "网络超时");   // TODO: 提示方式
                } else {
                    releaseView.fail(CommentConfig.errorType.REFRESH, "网络超时");

                }
            }
        });
    }

    @Override
    public void deleteComment(String commentid, long groupid) {
    }

    @Override
    public void deleteCommunity(String communityId) {
        // Shown before the request and dismissed in both callbacks before the result or failure is
        // reported.
        releaseView.showProssessDialog();
        CommunityManager.getInstance(context).isDeleteCommunity(communityId, new ResultHandler<UplusResult>() {
            @Override
            public void onSuccess(UplusResult data) {
                releaseView.dissProssessDialog();
                releaseView.susDeleteCommunity();
            }

            @Override
            public void onFailure(HDError error, UplusResult data) {
                releaseView.dissProssessDialog();
                releaseView.fail(CommentConfig.errorType.DELETE, "网络超时");   // TODO: 提示方式
            }
        });
    }

    @Override
    public void favor(String communityId) {
        releaseView.showProssessDialog();
        CommunityManager.getInstance(context).postCommunityLike(communityId, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean data) {
                releaseView.dissProssessDialog();
                releaseView.susFavor(data.getOperType());
            }

            @Override
            public void onFailure(HDError error, LikeBean data) {
                releaseView.dissProssessDialog();
                releaseView.fail(CommentConfig.errorType.FAVER, "网络超时"); // TODO: 提示方式
            }
        });
    }

    @Override
    public void setView(ReleaseContract.ReleaseView view) {
        // A null view is ignored, and the view set before is kept.
        if (view != null) {
            this.releaseView = view;
        }
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }
}
