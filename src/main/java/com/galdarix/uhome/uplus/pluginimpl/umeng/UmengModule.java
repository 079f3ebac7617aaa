/*
 * Finds the activity on top of the stack, builds a web share card from the caller's texts and
 * optional image, and starts an SDK ShareAction. The ShareAction's events are forwarded to the
 * caller's listener. Each forwarded event carries the platform value the caller passed in, not the
 * SDK's own enum, so the listener gets back the same constant it gave. The nested _lancet class is
 * a Lancet proxy for android.util.Log.e. It lets LogSysTool decide whether a message is printed
 * normally or sent to its hook logger.
 */
package com.galdarix.uhome.uplus.pluginimpl.umeng;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.galdarix.uhome.uplog.hook.LogSysTool;
import com.galdarix.uhome.uplus.pluginapi.umeng.SHARE_MEDIA;
import com.galdarix.uhome.uplus.pluginapi.umeng.UMShareListener;
import com.galdarix.uhome.uplus.pluginapi.umeng.UMengPlugin;
import com.galdarix.uhome.uplus.util.ActivityLifecycle;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

/**
 * {@link UMengPlugin} over the Umeng share SDK: shares a web card (title, content, link, image) from
 * the activity on top to the chosen platform and reports the outcome with the plugin's platform.
 */
public class UmengModule implements UMengPlugin {

    private static final String TAG = "UmengModule";

    @Override
    public void share(SHARE_MEDIA share_media, String title, String content, String link, String imageUrl, UMShareListener umShareListener) {
        // When there is no current activity, there is nothing to start the share from, so a null
        // activity ends the call before any SDK object is built.
        Activity activity = ActivityLifecycle.getInstance().getCurrentActivity();
        if (activity == null || share_media == null) {
            Log.e(TAG, "share failed, activity or platform is null");
            if (umShareListener != null) {
                // The listener is told about the failure even when share_media itself was null. In
                // that case the platform passed to onError is null as well.
                umShareListener.onError(share_media, new IllegalStateException("no activity or platform to share from"));
            }
            return;
        }
        UMWeb web = new UMWeb(link);
        web.setTitle(title);
        web.setDescription(content);
        // A null or empty imageUrl leaves the card without a thumbnail; no UMImage is built for
        // it.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        // Platforms are mapped by constant name, so the plugin's WEIXIN becomes the SDK's WEIXIN.
        // valueOf throws IllegalArgumentException if the SDK enum has no constant with that name.
        new ShareAction(activity).setPlatform(com.umeng.socialize.bean.SHARE_MEDIA.valueOf(share_media.name()))
                .withText(content)
                .withMedia(web)
                .setCallback(new com.umeng.socialize.UMShareListener() {
                    // Every SDK event ignores the SDK's platform argument and reports share_media
                    // instead. Each event is skipped when the caller passed no listener.
                    @Override
                    public void onStart(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        if (umShareListener != null) {
                            umShareListener.onStart(share_media);
                        }
                    }

                    @Override
                    public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        if (umShareListener != null) {
                            umShareListener.onResult(share_media);
                        }
                    }

                    @Override
                    public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable throwable) {
                        Log.e(TAG, "share error: " + throwable);
                        if (umShareListener != null) {
                            umShareListener.onError(share_media, throwable);
                        }
                    }

                    @Override
                    public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                        if (umShareListener != null) {
                            umShareListener.onCancel(share_media);
                        }
                    }
                }).share();
    }

    private static final class _lancet {
        private _lancet() {
        }

        /**
         * Replaces calls to Log.e. The proxy's int return stands in for Log.e's own return value.
         */
        @Proxy("e")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_error(String tag, String msg) {
            // When LogSysTool asks for the original print, Log.e runs as usual. Otherwise the
            // message goes to the hook logger as "[tag]msg", and 0 is returned in place of Log.e's
            // byte count.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.e(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().error("[" + tag + "]"
                    + msg
            );
            return 0;
        }
    }
}
