/*
 * Carries out the share sheet's actions for one web page. The constructor takes the URL, title,
 * content and thumbnail from the caller or from default resources and registers with the view;
 * start then chooses which extra options appear. Every share, copy, browser and refresh action
 * first checks connectivity synchronously and shows a network error if there is none; the two
 * WeChat targets also check that the app is installed. Shares go through the share SDK with a
 * listener that reports the outcome to the view, tells the JS bridge on success or error, and
 * closes the page.
 */
package com.galdarix.uhome.uplus.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.net.GetNetState;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.webview.JSBridgeWebViewInit;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 网页分享
 */
class WebSharePresenter implements WebShareContract.Presenter {

    private WebShareContract.View view;
    private Activity activity;
    /**
     * 分享的 url
     */
    private String url;
    /**
     * 分享的标题
     */
    private String title;
    /**
     * 分享的内容
     */
    private String content;
    /**
     * 分享的图片
     */
    private UMImage image;
    /**
     * 0：显示全部选项 1：隐藏复制链接、浏览器打开和刷新选项
     */
    private int type;
    private GetNetState getNetState;

    /**
     * Value of type that hides the copy, browser and refresh options; any other value shows them.
     */
    public static final int ESSENCE_RESULT = 1;

    /**
     * Label of the clip data written by copyLink.
     */
    public static final String URL_DATA="url_data";

    WebSharePresenter(WebShareContract.View view, Activity activity,String url,
                             String title,String content,String image,int type,GetNetState getNetState){
        this.view = view;
        this.activity = activity;
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty string
        // both fall back to the resource.
        this.url = TextUtils.isEmpty(url)?this.activity.getString(R.string.share_default_url):url;
        this.title = TextUtils.isEmpty(title)?this.activity.getString(R.string.share_default_title):title;
        this.content = TextUtils.isEmpty(content)?this.activity.getString(R.string.share_default_content):content;
        // Without an image string, the app's launcher icon becomes the thumbnail.
        this.image = TextUtils.isEmpty(image)?
                new UMImage(this.activity, R.drawable.ic_launcher): new UMImage(this.activity,image);
        this.type = type;
        this.getNetState=getNetState;
        // Registering here is what gives the view its presenter, so the view can call start right
        // after construction.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        UMConfigure.setLogEnabled(true);
        if (type == ESSENCE_RESULT) {
            view.showCopyLinkOption(false);
            view.showOpenInBrowserOption(false);
            view.showRefreshOption(false);
        }
        else {
            view.showCopyLinkOption(true);
            view.showOpenInBrowserOption(true);
            view.showRefreshOption(true);
        }
    }

    private boolean isNetworkConnected(){
        // blockingFirst waits on the calling thread, the UI thread when a click triggers it, until
        // the use case emits its first state. The result is cast to NetState to read isConnected.
        return ((NetState)getNetState.executeUseCase().blockingFirst()).isConnected();
    }

    @Override
    public void cancelShare() {
        view.showPreviousPage();
    }

    @Override
    public void shareToWeiChatFriend() {
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            try {
                // Any Throwable from the install check is logged and treated as WeChat not being
                // installed, so no share starts in that case.
                if(!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN)){
                    view.showWeiChatNotAvailable();
                    return;
                }
            } catch (Throwable e) {
                Log.logger().error(e.getMessage(), e);
                view.showWeiChatNotAvailable();
                return;
            }
            share(SHARE_MEDIA.WEIXIN);
        }
    }

    @Override
    public void shareToWeiChatMoments() {
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            try {
                if(!UMShareAPI.get(activity).isInstall(activity, SHARE_MEDIA.WEIXIN_CIRCLE)){
                    view.showWeiChatNotAvailable();
                    return;
                }
            } catch (Throwable e) {
                Log.logger().error(e.getMessage(), e);
                view.showWeiChatNotAvailable();
                return;
            }
            share(SHARE_MEDIA.WEIXIN_CIRCLE);
        }
    }

    @Override
    public void shareToSinaWeibo() {
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            // Weibo has no install check; the share is tried directly.
            share(SHARE_MEDIA.SINA);
        }
    }

    private void share(SHARE_MEDIA share_media_wechat){
        // Success and error notify the JS bridge, while cancel only shows a toast. The success,
        // error and cancel callbacks each close the page; onStart does nothing.
        UMShareListener umShareListener =new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                view.showShareSuccess(platform);
                notifyJsBridgeResult(true);
                view.showPreviousPage();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                t.printStackTrace();
                view.showShareError();
                notifyJsBridgeResult(false);
                view.showPreviousPage();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                view.showCancelShare(platform);
                view.showPreviousPage();
            }
        };

        // The page goes out as a web card made of the URL, title, description and thumbnail; the
        // content is also sent as plain text.
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        web.setDescription(content);//描述
        web.setThumb(image);  //缩略图

        new ShareAction(activity).setPlatform(share_media_wechat)
                .withText(content)
                .withMedia(web)
                .setCallback(umShareListener).share();
    }

    //通知分享结果给JSBridge分享，用于回调回应给js
    private void notifyJsBridgeResult(boolean isSuccess){
        // Both the static field and getInstance are checked, so no callback is sent unless a
        // bridge instance exists.
        if (JSBridgeWebViewInit.jsBridgeWebViewInit != null){
            JSBridgeWebViewInit bridgeWebViewInit = JSBridgeWebViewInit.getInstance();
            if (bridgeWebViewInit != null){
                bridgeWebViewInit.afterShareCallback( isSuccess?
                        JSBridgeWebViewInit.ShareCallbackCode.SUCCESS: JSBridgeWebViewInit.ShareCallbackCode.FAILED);
            }
        }

    }


    @Override
    public void copyLink() {
        // Copying also requires a network connection here, as the browser and refresh actions do.
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(URL_DATA,url);
            clipboard.setPrimaryClip(clip);
            view.showCopySuccess();
            view.showPreviousPage();
        }
    }

    @Override
    public void openInBrowser() {
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            // The browser intent is started before the sheet finishes; if no browser is found, the
            // view shows a toast and the sheet still closes.
            view.showInBrowser(url);
            view.showPreviousPage();
        }
    }

    @Override
    public void refresh() {
        if (!isNetworkConnected()){
            view.showNetworkError();
        }else{
            // refreshPage sets the result code and showPreviousPage then finishes, so the caller
            // receives the refresh result.
            view.refreshPage();
            view.showPreviousPage();
        }
    }

    @Override
    public void setShareResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the share SDK so it can handle the results of activities it
        // launched.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
