package com.galdarix.uhome.uplus.community.webview;

import com.galdarix.uhome.uplus.community.bean.HDError;
import com.galdarix.uhome.uplus.community.bean.LikeBean;
import com.galdarix.uhome.uplus.community.bean.ResultHandler;
import com.galdarix.uhome.uplus.community.http.CommunityManager;

/**
 * Toggles the like of a post on the community server (the server flips it); the page is told only
 * when the request succeeds, so a failed request leaves its count as it was.
 */
public class LikePresenterImpl implements WebComContract.LikePresenter {

    private WebComContract.WebComListener listener;

    @Override
    public void setListener(WebComContract.WebComListener listener) {
        this.listener = listener;
    }

    @Override
    public void like(final String cid) {
        // CommunityManager does not use the context it is handed.
        CommunityManager.getInstance(null).postCommunityLike(cid, new ResultHandler<LikeBean>() {
            @Override
            public void onSuccess(LikeBean likeBean) {
                if (listener != null) {
                    listener.onLikeChanged(cid);
                }
            }

            @Override
            public void onFailure(HDError error, LikeBean likeBean) {
            }
        });
    }
}
