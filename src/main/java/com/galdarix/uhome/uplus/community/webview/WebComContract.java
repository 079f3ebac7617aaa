package com.galdarix.uhome.uplus.community.webview;

/**
 * The post page's like action: the presenter sends the like (or unlike) and tells the page once
 * the server has taken it.
 */
public interface WebComContract {

    interface WebComListener {
        void onLikeChanged(String cid);

        void onCommentChanged(String cid);
    }

    interface LikePresenter {
        void setListener(WebComListener listener);

        void like(String cid);
    }
}
