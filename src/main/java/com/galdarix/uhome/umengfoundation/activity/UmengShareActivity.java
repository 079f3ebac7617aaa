/*
 * A screen that sets no content view and runs one share. onCreate looks up the queued
 * UmengShareAction in UmengFoundationManager by the id in the intent, builds a web card from it
 * and starts the share with this activity as host. The platform app's reply comes back through
 * onActivityResult into the share SDK, which then calls ClosingListener; that listener forwards
 * the outcome to the caller's listener and closes the screen.
 */
package com.galdarix.uhome.umengfoundation.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.umengfoundation.UmengFoundationManager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Runs the share that UmengFoundationManager.share queued under the id in the intent, hands the
 * platform's answer back through the action's listener and closes.
 */
public class UmengShareActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String actionId = getIntent().getStringExtra(UmengFoundationManager.UMENG_SHARE_ACTION_ID);
        // A missing id, or no queued action for it, closes the screen at once without calling any
        // listener.
        UmengShareAction action = actionId == null ? null : UmengFoundationManager.getInstance().removeAction(actionId);
        if (action == null) {
            finish();
            return;
        }
        UMWeb web = new UMWeb(action.getTargetUrl());
        web.setTitle(action.getTitle());
        web.setDescription(action.getContent());
        // Without an icon URL the card is shared with no thumbnail.
        if (!TextUtils.isEmpty(action.getIconUrl())) {
            web.setThumb(new UMImage(this, action.getIconUrl()));
        }
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(action.getPlatformType())
                .setCallback(new ClosingListener(action.getUmShareListener()))
                .share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the platform app's reply to the share SDK, which turns it into a call on the
        // ClosingListener set in onCreate.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /** Passes each answer on and closes this screen once the share has ended. */
    private final class ClosingListener implements UMShareListener {
        private final UMShareListener listener;

        ClosingListener(UMShareListener listener) {
            this.listener = listener;
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
            // onStart does not finish, since the share is still under way; only the three outcome
            // methods close the screen.
            if (listener != null) listener.onStart(platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (listener != null) listener.onResult(platform);
            // The caller's listener is called before finish, so it hears the outcome even though
            // the screen then closes.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (listener != null) listener.onError(platform, t);
            finish();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (listener != null) listener.onCancel(platform);
            finish();
        }
    }
}
