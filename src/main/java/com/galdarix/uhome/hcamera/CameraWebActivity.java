/*
 * Hosts the cloud-storage purchase web pages in a WebView and steers navigation and the activity
 * result from what each finished page reports. onCreate picks a base host by environment, prefixes
 * every page path with it, and loads the buy page with credentials appended by buildUrl.
 * PayWebViewClient stores the cookie string of each finished page in currentUrl and checks it for
 * page= and status= markers in order to retitle, redirect or hand off to other activities; it also
 * passes links to PayTask, which loads a success or failure page. handleBackPress reads the same
 * currentUrl together with the paid and isYunOpen flags.
 */
package com.galdarix.uhome.hcamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.growingio.android.sdk.autotrack.inject.WebViewInjector;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.HCEnvironment;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.replay.ReplayActivity;
import com.galdarix.uhome.hcamera.storage.StorageOrderActivity;
import com.galdarix.uhome.hcamera.storage.StorageVideoActivity;
import com.galdarix.uhome.hcamera.widget.DialogBuilder;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;

public class CameraWebActivity extends TitleBarActivity {
    private String baseUrl;
    /**
     * These page paths stay relative until onCreate prefixes them with baseUrl, so buildUrl and
     * the pay pages are only usable after onCreate.
     */
    private String paySuccessUrl = "/5_7/pay_success.html";
    private String payFailUrl = "/5_7/pay_fail.html";
    private String setListTakenUrl = "/5_7/set_list_taken.html";
    private String setListNotakenUrl = "/5_7/set_list_notaken.html";
    private String buyUrl = "/5_7/buy.html";
    /**
     * Holds the cookie string for the last finished page, not its URL; null until a page with
     * cookies has finished.
     */
    private String currentUrl;
    private WebView webView;

    /**
     * Set once a purchase is reported, either by the pay callback or by a page=5 marker; it makes
     * Back open playback instead of simply finishing.
     */
    private boolean paid = false;
    private HCamManager cameraManager;
    /**
     * Chooses between ReplayActivity and StorageVideoActivity and which result code is set;
     * onCreate clears it when the camera type is non-null and differs from the fixed id.
     */
    private boolean isYunOpen = true;

    /**
     * Appends query parameters in a fixed order: uhome_access_token, appKey, uhome_client_id,
     * uhome_app_id, access_token (the "gateway_access_token" preference, empty by default),
     * appSecret and deviceId, so buildUrl(buyUrl) gives baseUrl +
     * "/5_7/buy.html?uhome_access_token=...".
     */
    private String buildUrl(String base) {
        String clientId = EnvServiceUtil.getInstance().getClientId();
        String uhomeToken = EnvServiceUtil.getInstance().getUhomeToken();
        String sharedStringData  = SharedPreferenceUtil.getSharedStringData(this, "gateway_access_token", "");
        String appKey = EnvServiceUtil.getInstance().getFamilyAppKey();
        String appSecret = EnvServiceUtil.getInstance().getFamilyAppSecret();
        String deviceId = HCamManager.getCameraManager().getDeviceId();
        return base + "?uhome_access_token="+uhomeToken+"&appKey="+ appKey+"&uhome_client_id="+clientId+"&uhome_app_id="+
                EnvServiceUtil.getInstance().getUplusAppId()+"&access_token="+sharedStringData+"&appSecret="+appSecret+"&deviceId="+deviceId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cemareweb);
        // FLAG_SECURE keeps the payment pages out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // Clears all existing cookies before the first load, so the markers read in onPageFinished
        // come only from pages loaded afterwards.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        baseUrl = EnvServiceUtil.getInstance().getmCurEnv() == HCEnvironment.PRE_PRODUCTION
                ? "http://preprod.example/h5/yuncloud/newpreprodsmarthome"
                : "https://prod.example:18884/h5/yuncloud/newprodsmarthome";
        // Prefixing happens once here; the default field values are relative paths.
        paySuccessUrl = baseUrl + paySuccessUrl;
        payFailUrl = baseUrl + payFailUrl;
        setListTakenUrl = baseUrl + setListTakenUrl;
        setListNotakenUrl = baseUrl + setListNotakenUrl;
        buyUrl = baseUrl + buyUrl;

        setTitleBarCenter("云存储服务");
        setTitleBarLeft(R.drawable.navi_icon_return);
        // The title-bar back arrow runs the same logic as the hardware Back key.
        setTitleBarLeftClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click is reported to the GrowingIO auto-tracking injector before the app's
                // own handling.
                ViewClickInjector.viewOnClick(this, v);
                handleBackPress();
            }
        });

        webView = (WebView) findViewById(R.id.camera_web);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 禁用应用缓存
        webSettings.setAppCacheEnabled(false);
        // 是否允许加载本地文件,默认为true
        webSettings.setAllowFileAccess(false);
        webSettings.setSavePassword(false);
        // 不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 启用或禁用定位页面使用的JavaScript API。
        webSettings.setGeolocationEnabled(true);
        // 是否开启本地DOM存储 鉴于它的安全特性(任何人都能读取到它，尽管有相应的限制,将敏感数据存储在这里依然不是明智之举)，是默认关闭的
        webSettings.setDomStorageEnabled(true);

        // Removes interfaces that some WebView versions register by default, so page script cannot
        // call them.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // 进度控制
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Asks for focus on every progress update, so the page can take input while it
                // loads.
                view.requestFocus();
            }
        });
        // The injector call lets the tracking SDK see the load, and loadUrl then performs it.
        WebViewInjector.webkitWebViewLoadUrl(webView, buildUrl(buyUrl));
        webView.loadUrl(buildUrl(buyUrl));

        // 以WebView containaer打开url
        webView.setWebViewClient(new PayWebViewClient(this));
        cameraManager  = HCamManager.getCameraManager();
        if(cameraManager  != null){
            // isYunOpen stays true when there is no manager, no camera type, or the type matches
            // the fixed id.
            if(cameraManager.getCameraType()!=null&&cameraManager.getCameraType()!="201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940"){
                isYunOpen = false;
            }
        }

    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    private void handleBackPress() {
        if (currentUrl != null) {
            // The payment-method page is checked first and always returns after showing a confirm
            // dialog; leaving steps back one history entry only if there is one, and continuing
            // only records the click.
            if (currentUrl.contains("page=7")) {
                DialogBuilder dialogBuilder =  new DialogBuilder(CameraWebActivity.this).create().setMessage("支付尚未完成，确定要离开？").setNegativeButtonColor("#666666").setPositiveButtonColor("#5f84ee").setNegativeButton("离开", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                        if (webView.canGoBack()) {
                            webView.goBack();
                        }
                    }
                }).setPositiveButton("继续支付", new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        ViewClickInjector.viewOnClick(this, v);
                    }
                });
                dialogBuilder.show();
                return;
            }

            // Pages 4, 5, 6 and 10 all reload the buy page with fresh credentials instead of going
            // back in history.
            if (currentUrl.contains("page=4")||currentUrl.contains("page=5")) {
                WebViewInjector.webkitWebViewLoadUrl(webView, buildUrl(buyUrl));
                webView.loadUrl(buildUrl(buyUrl));
            } else if (currentUrl.contains("page=6")||currentUrl.contains("page=10")) {
                WebViewInjector.webkitWebViewLoadUrl(webView, buildUrl(buyUrl));
                webView.loadUrl(buildUrl(buyUrl));
            }else if (currentUrl.contains("page=3")){
                // On page 3 without a purchase, RESULT_OK is set only when isYunOpen is true, so
                // otherwise the caller gets the default result.
                if(paid){
                    openReplayOrVideo();
                }else{
                    if(this.isYunOpen){
                        this.setResult(Activity.RESULT_OK);
                    }
                    finish();
                }
            }else {
                // Any other marker in the cookie string leaves the screen, opening playback first
                // if something was paid.
                if (paid) {
                    openReplayOrVideo();
                } else {
                    finish();

                }
            }
        } else {
            // With no cookie string yet, Back walks the WebView history and leaves only when it is
            // empty.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (paid) {
                    openReplayOrVideo();
                } else {
                    finish();
                }
            }
        }
    }

    /**
     * Starts ReplayActivity with the isYunOpen extra set to true, or StorageVideoActivity
     * otherwise, then sets RESULT_OK and finishes, so the caller sees success in both cases.
     */
    private void openReplayOrVideo() {
        startActivity(isYunOpen ? new Intent(this, ReplayActivity.class).putExtra("isYunOpen", true) : new Intent(CameraWebActivity.this, StorageVideoActivity.class));
        this.setResult(Activity.RESULT_OK);
        this.finish();
    }

    /**
     * An inner class, so it reads and writes the activity's currentUrl and paid fields; its own
     * activity field only serves as the Intent context.
     */
    class PayWebViewClient extends WebViewClient {

        private Activity activity;

        public PayWebViewClient(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            CookieManager cookieManager = CookieManager.getInstance();
            // The page markers are read from the cookies stored for this URL, not from the URL
            // itself.
            currentUrl = cookieManager.getCookie(url);
            // Without cookies, the method returns before calling super and leaves the title
            // unchanged.
            if (currentUrl == null) {
                return;
            }
            // page=5 marks the purchase and sets CameraAIDetailActivity's static cloudStorageOpen;
            // status=9 then opens playback, while status=8 sets result 1 when isYunOpen or
            // RESULT_OK (-1) otherwise before opening StorageOrderActivity and finishing.
            if(currentUrl.contains("page=5")){
                //重新购买成功后按返回键直接跳转到 云存储回放界面
                paid = true;

                CameraAIDetailActivity.cloudStorageOpen = true;
                //判断云开通状态
                if(currentUrl.contains("status=9")){
                    //跳回回放
                    openReplayOrVideo();
                }else if(currentUrl.contains("status=8")){

                    if(CameraWebActivity.this.isYunOpen){
                        setResult(1);
                    }else{
                        setResult(Activity.RESULT_OK);
                    }
                    Intent intent = new Intent(activity,StorageOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            }else if (currentUrl.contains("page=6")) {
                setTitleBarCenter("云存储套餐");
            } else if (currentUrl.contains("page=7")) {
                setTitleBarCenter("支付方式");

                // On the payment-method page, status 777 loads the not-taken list and status 888
                // the taken list, both with buildUrl's credentials.
                if (currentUrl.contains("status=777")) {
                    WebViewInjector.webkitWebViewLoadUrl(webView, buildUrl(setListNotakenUrl));
                    webView.loadUrl(buildUrl(setListNotakenUrl));
                } else if (currentUrl.contains("status=888")) {
                    WebViewInjector.webkitWebViewLoadUrl(webView, buildUrl(setListTakenUrl));
                    webView.loadUrl(buildUrl(setListTakenUrl));
                }
            } else if (currentUrl.contains("page=3")||currentUrl.contains("page=10")) {
                setTitleBarCenter("云存储服务");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            // Links without an http prefix are consumed and never loaded.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true;
            }
            // Each http link is offered to PayTask first; its result callback touches views and
            // the WebView, so that work is posted with runOnUiThread.
            PayTask task = new PayTask(CameraWebActivity.this);
            boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                @Override
                public void onPayResult(final H5PayResultModel result) {
                    // Only result code "9000" counts as success and sets paid; any other code
                    // shows the failure page, and both pages load without buildUrl's parameters.
                    if ("9000".equals(result.getResultCode())) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTitleBarCenter("支付成功");
                                WebViewInjector.webkitWebViewLoadUrl(view, paySuccessUrl);
                                view.loadUrl(paySuccessUrl);
                                paid = true;
                                CameraAIDetailActivity.cloudStorageOpen = true;
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setTitleBarCenter("支付失败");
                                WebViewInjector.webkitWebViewLoadUrl(view, payFailUrl);
                                view.loadUrl(payFailUrl);
                            }
                        });
                    }
                }
            });

            // Links that PayTask does not take are loaded here; returning true in every case keeps
            // the WebView from loading them a second time by itself.
            if (!isIntercepted) {
                WebViewInjector.webkitWebViewLoadUrl(view, url);
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * 销毁webView
     */
    @Override
    protected void onDestroy() {
        // Child views are removed before destroy, any Throwable from destroy is ignored, and the
        // field is nulled so the null check skips the cleanup on a repeated call.
        super.onDestroy();
        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
            webView = null;
        }
    }
}
