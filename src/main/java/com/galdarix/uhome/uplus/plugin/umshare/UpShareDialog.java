/*
 * Shows a bottom popup with share, copy-link, open-in-browser, refresh and cancel buttons, then
 * answers the Cordova callback with the outcome as an UpShareResult JSON object. show() builds the
 * popup and the shared click listener. A click sets clicked and dismisses the popup, then runs the
 * chosen action on the UI thread. A dismiss that no button caused is reported as a cancel. The
 * copy, browser, refresh and cancel actions answer at once. The three platform shares answer
 * later, through the listener from createShareListener(), once the share library reports start,
 * result, error or cancel.
 */
package com.galdarix.uhome.uplus.plugin.umshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.galdarix.uhome.uphybrid.runtime.R;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.engine.SystemWebView;

class UpShareDialog {

    private final CordovaInterface cordova;
    private final CordovaWebView webView;
    private final UpShare share;
    private final CallbackContext callbackContext;
    /**
     * Assigned only in show(); the click listener dismisses it, which is safe because buttons
     * exist only after show() has created the popup.
     */
    private PopupWindow popupWindow;
    /**
     * Tells the dismiss listener whether a button caused the dismiss, so a button action is not
     * also reported as a cancel.
     */
    private boolean clicked;

    UpShareDialog(CordovaInterface cordova, CordovaWebView webView, UpShare share, CallbackContext callbackContext) {
        this.cordova = cordova;
        this.webView = webView;
        this.share = share;
        this.callbackContext = callbackContext;
    }

    /**
     * If the activity is gone or finishing, it returns without showing anything and without
     * answering the callback.
     */
    void show() {
        Activity activity = cordova.getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        View view = createContentView(activity);
        // Full screen width, content height; the size comes from here because the layout is
        // inflated without a parent.
        popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes key input such as back; a dismiss made that way has clicked
        // still false and so reports a cancel.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // A button press sets clicked before calling dismiss(), so only dismissals made
                // without a button reach cancel() here.
                if (!clicked) {
                    cancel();
                }
            }
        });
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    private View createContentView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the layout's own root size attributes are not applied; the
        // PopupWindow size is used instead.
        View view = inflater.inflate(R.layout.uhome_share_dialog_select_platform, null);
        view.findViewById(R.id.uhome_share_platform_weixin).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_platform_wxcircle).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_platform_sina).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_platform_copy_link).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_platform_open_in_browser).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_platform_refresh).setOnClickListener(onClickListener);
        view.findViewById(R.id.uhome_share_cancel).setOnClickListener(onClickListener);
        return view;
    }

    /**
     * Sends an error with code 10000 and a null retData, because no share type is passed.
     */
    private void cancel() {
        UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_CANCEL, null);
        callbackContext.error(result.toJsonObject());
    }

    /**
     * With a clipboard it copies the plain-text link and reports success with type 1000; with no
     * clipboard service it reports failure 90000 with type 1000 and a description.
     */
    private void copyLink(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("url_data", share.link);
            clipboard.setPrimaryClip(clip);
            UpShareResult result = UpShareResult.createSuccessResult(UpShareResult.SHARE_TYPE_COPY_LINK);
            callbackContext.success(result.toJsonObject());
        } else {
            UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_FAILURE, UpShareResult.SHARE_TYPE_COPY_LINK, "无法打开剪贴板");
            callbackContext.error(result.toJsonObject());
        }
    }

    /**
     * Hands the link to any app that handles ACTION_VIEW; only a missing handler is caught and
     * reported as a failure with type 1001.
     */
    private void openInBrowser(Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(share.link));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UpHybridLog.logger().error("UpShareDialog.openInBrowser(): " + e.getMessage(), e);
            UpShareResult failure = UpShareResult.createFailureResult(UpShareResult.SHARE_TYPE_OPEN_IN_BROWSER);
            callbackContext.error(failure.toJsonObject());
            return;
        }
        UpShareResult result = UpShareResult.createSuccessResult(UpShareResult.SHARE_TYPE_OPEN_IN_BROWSER);
        callbackContext.success(result.toJsonObject());
    }

    /**
     * Reloads the page by casting the engine's view to SystemWebView; any exception, including a
     * failed cast, is logged and turned into a failure result with type 1002.
     */
    private void refresh() {
        UpShareResult result;
        try {
            SystemWebView systemWebView = (SystemWebView)webView.getEngine().getView();
            systemWebView.reload();
            result = UpShareResult.createSuccessResult(UpShareResult.SHARE_TYPE_REFRESH);
        } catch (Exception e) {
            UpHybridLog.logger().error("UpShareDialog.refresh(): " + e.getMessage(), e);
            result = UpShareResult.createFailureResult(UpShareResult.SHARE_TYPE_REFRESH);
        }
        callbackContext.success(result.toJsonObject());
    }

    /**
     * Packs link, title, description and image URL into a web card and starts the share; this
     * method sends nothing itself, and the callback is answered later by the listener.
     */
    private void share(Activity activity, SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(share.link);
        web.setTitle(share.title);
        web.setDescription(share.desc);
        web.setThumb(new UMImage(activity, share.image));
        UMShareListener listener = createShareListener();
        new ShareAction(activity)
                .withMedia(web)
                .setPlatform(platform)
                .setCallback(listener)
                .share();
    }

    /**
     * One listener serves every button, and the view id picks the action.
     */
    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            // Must be set before dismiss(), which runs the dismiss listener that reads this flag.
            clicked = true;
            popupWindow.dismiss();
            final Activity activity = cordova.getActivity();
            // The popup is already dismissed here, so a finishing activity leaves the callback
            // unanswered and only logs.
            if (activity == null || activity.isFinishing()) {
                UpHybridLog.logger().info("UpShareDialog.share(): Activity is finishing. share = '{}'", share);
                return;
            }
            // Runs the action on the UI thread, which the share library, clipboard, activity start
            // and WebView reload are driven from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The cancel button reaches cancel() here and not through the dismiss
                    // listener, because clicked is already true.
                    int id = view.getId();
                    if (id == R.id.uhome_share_platform_weixin) {
                        share(activity, SHARE_MEDIA.WEIXIN);
                    } else if (id == R.id.uhome_share_platform_wxcircle) {
                        share(activity, SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else if (id == R.id.uhome_share_platform_sina) {
                        share(activity, SHARE_MEDIA.SINA);
                    } else if (id == R.id.uhome_share_platform_copy_link) {
                        copyLink(activity);
                    } else if (id == R.id.uhome_share_platform_open_in_browser) {
                        openInBrowser(activity);
                    } else if (id == R.id.uhome_share_platform_refresh) {
                        refresh();
                    } else if (id == R.id.uhome_share_cancel) {
                        cancel();
                    }
                }
            });
        }
    };

    /**
     * onStart only logs; onResult, onError and onCancel each send exactly one callback, with the
     * type taken from shareMediaToType().
     */
    private UMShareListener createShareListener() {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA shareMedia) {
                UpHybridLog.logger().info("UpShareDialog.UMShareListener.onStart: shareMedia = '{}'", shareMedia);
            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                UpHybridLog.logger().info("UpShareDialog.UMShareListener.onResult: shareMedia = '{}'", shareMedia);
                String type = shareMediaToType(shareMedia);
                // A platform outside the three mapped ones gives a null type, so the error is
                // 90001 with a null retData.
                if (TextUtils.isEmpty(type)) {
                    UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_INVALID, type);
                    callbackContext.error(result.toJsonObject());
                } else {
                    UpShareResult result = UpShareResult.createSuccessResult(type);
                    callbackContext.success(result.toJsonObject());
                }
            }

            @Override
            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                String message = throwable.getMessage();
                UpHybridLog.logger().error("UpShareDialog.UMShareListener.onError(): shareMedia = '" + shareMedia + "', message = '" + message + "'", throwable);
                // The type can be null here; createReturnData then builds no retData at all, so
                // the exception message is dropped from the reply.
                String type = shareMediaToType(shareMedia);
                UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_FAILURE, type, message);
                callbackContext.error(result.toJsonObject());
            }

            @Override
            public void onCancel(SHARE_MEDIA shareMedia) {
                UpHybridLog.logger().info("UpShareDialog.UMShareListener.onCancel: shareMedia = '{}'", shareMedia);
                String type = shareMediaToType(shareMedia);
                UpShareResult result = UpShareResult.createShareResult(UpShareResult.ERROR_CODE_CANCEL, type);
                callbackContext.error(result.toJsonObject());
            }
        };
    }

    /**
     * Maps only WEIXIN, WEIXIN_CIRCLE and SINA to the result types 1003, 1004 and 1005; any other
     * platform returns null.
     */
    private String shareMediaToType(SHARE_MEDIA share) {
        String type = null;
        switch (share) {
            case WEIXIN:
                type = UpShareResult.SHARE_TYPE_WECHAT;
                break;
            case WEIXIN_CIRCLE:
                type = UpShareResult.SHARE_TYPE_WECHAT_MOMENT;
                break;
            case SINA:
                type = UpShareResult.SHARE_TYPE_SINA;
                break;
        }
        return type;
    }

}
