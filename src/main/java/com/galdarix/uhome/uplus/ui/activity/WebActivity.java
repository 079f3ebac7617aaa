/*
 * Shows a web page in a JS-bridge WebView with an optional title bar, share button, progress bar
 * and close icon, driven by page parameters read from the launching intent. onCreate configures
 * the view once through initView, then doWebViewShow reads the parameters and loadUrl registers
 * bridge handlers and loads the page by GET or POST; onNewIntent repeats that second step. The
 * nested web and chrome clients feed progress, title and close-icon updates back into the
 * activity, replace failed loads with a bundled 404 page, and move full-screen video into a black
 * overlay on the decor view. Back navigation steps around the 404 page, and closing may ask for
 * confirmation before wiping cache, WebView databases and cookies. Camera, gallery and page
 * file-chooser picks all return through onActivityResult, where photos are uploaded and the
 * results handed to the bridge.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.openapi.UriTransfer;
import com.galdarix.uhome.uplus.business.community.bean.UpLoadPath;
import com.galdarix.uhome.uplus.business.service.ServiceManager;
import com.galdarix.uhome.uplus.share.WebShareActivity;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.hybird.JSBridgeWebViewInit;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.WebHelper;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标题栏浏览网页
 *
 */
@Page(name = "webview.html", url = "webview.html")
public class WebActivity extends Activity implements View.OnClickListener, DownloadListener {
    /**
     * Page URL. doWebViewShow first sets it from the "SetUrl" extra, and webViewInit passes that
     * value to setReqUrl before loadUrl replaces it with the "url" page parameter.
     */
    private String mUrl;
    private String mAdImageUrl;
    /**
     * Black holder for the full-screen custom view; non-null only between showCustomView and
     * hideCustomView.
     */
    private FrameLayout fullscreenContainer;
    /**
     * Non-null while a full-screen custom view is showing. gobackOrQuit tests it so a back press
     * leaves full screen instead of navigating.
     */
    private View customView;
    private String mTitle;
    private String mContent;
    private String mShareImgUrl;
    /**
     * Starts as "" rather than null because onClick calls isEmpty on it directly; only the
     * noticeShareMsg bridge handler replaces it.
     */
    private String mShareUrl = "";
    private RelativeLayout titleBar;
    private ImageView backIcon;
    private ImageView closeIcon;
    private ImageView closeReleaseIcon;
    private TextView titleText;
    private ImageView shareIcon;
    private String mOriginWebUrl;
    private ProgressBar mPB;
    private BridgeWebView webView;
    private static final String TAG = "WebActivity";
    /**
     * Callback from the WebView for the current custom view; hideCustomView must call it so the
     * WebView knows full screen has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Shared match-parent params, used both for the custom view inside its holder and for the
     * holder inside the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    /**
     * Bundled error page loaded by MyWebViewClient.onReceivedError. gobackOrQuit and
     * checkShowCloseIcon compare the current URL against it to spot the error state.
     */
    private final String http404Url = "file:///android_asset/404.html";
    /**
     * Progress value at which the bar is hidden; it matches the mPB.setMax(100) in initView.
     */
    private final int maxProgeress = 100;
    /**
     * Most recent intent, replaced in onNewIntent. doWebViewShow, loadUrl and checkForQuit all
     * read their parameters from this field rather than from getIntent().
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        intent = getIntent();//一直持有最新的intent对象
        initView();//web内置函数初始化
        doWebViewShow();//解析参数显示webview
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;//重置intent对象
        doWebViewShow();//解析参数显示webview
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    /**
     * Looks up the views and configures the WebView once per activity instance; loading happens
     * later in loadUrl.
     */
    private void initView() {
        // Camera output target; gotoOpenCamera passes its Uri as EXTRA_OUTPUT and onActivityResult
        // uploads it after TAKEP_PHOTO_RESULT.
        mFileTemp = new File(getExternalCacheDir(), TEMP_PHOTO_FILE_NAME);
        mProgressDialog = new MProgressDialog(this, false);
        titleBar = findViewById(R.id.title);
        titleText = findViewById(R.id.title_msg);
        backIcon = findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        closeReleaseIcon = findViewById(R.id.id_release_close_icon);
        closeReleaseIcon.setOnClickListener(this);
        shareIcon = findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);
        mPB = findViewById(R.id.pb);
        mPB.setMax(100);
        webView = findViewById(R.id.web_view);
        WebHelper.userAgentAppendUplusPrama(webView);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 16 * 1024 * 1024 = 16,777,216 bytes of application cache, stored under the app's cache
        // directory set on the next lines.
        webView.getSettings().setAppCacheMaxSize(16 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);
        MyWebViewClient client = new MyWebViewClient();
        // MyWebViewClient is not installed with setWebViewClient; it is handed to the client the
        // bridge view already holds, so the bridge's own client stays attached to the WebView.
        webView.getClient().setAnotherImpl(client);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // Exposes MyJsInterface to page scripts as window.MyJsInterface; fetchHtmlShareImgUrl
        // calls it by that name.
        webView.addJavascriptInterface(new MyJsInterface(), "MyJsInterface");
        // setMixedContentMode exists only from Lollipop on; compatibility mode lets an HTTPS page
        // load some HTTP content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
                Log.w(TAG, "setMixedContentMode " + e);
            }
        }
    }

    /**
     * Reads the page parameters from the current intent; the literal string "null" in
     * serviceRecommId counts as absent, so no red-point cancel is sent for it.
     */
    private void doWebViewShow() {
        Bundle bundle = VirtualDomain.getPageParameter(intent);
        String recommId = bundle.getString("serviceRecommId");//获取推荐id
        if (!TextUtils.isEmpty(recommId) && !"null".equals(recommId)) {//根据推荐id取消红点
            ServiceManager.OnRedPointListener redPointListener = ServiceManager.getInstance().getOnRedPointListener();
            if (null != redPointListener) {
                redPointListener.onCancleRecommendRed(recommId);
            }
        }
        // These three extras are overwritten in loadUrl by the title, url and imgUrl page
        // parameters; of them only mUrl is used before that, by webViewInit.
        mTitle = intent.getStringExtra("SetTitle");
        mUrl = intent.getStringExtra("SetUrl");
        mAdImageUrl = intent.getStringExtra("adimageurl");
        loadUrl();
    }

    /**
     * Sets up the JS bridge for the current WebView and registers the handler through which the
     * page supplies its share data.
     */
    private void webViewInit() {
        JSBridgeWebViewInit.init(this, webView);
        JSBridgeWebViewInit.getInstance().setReqUrl(mUrl);
        //调用bridge注册handler,接收数据
        JSBridgeWebViewInit.getInstance();
        JSBridgeWebViewInit.init(this, webView);
        JSBridgeWebViewInit.getInstance().interfaceInit();
        webView.registerHandler("noticeShareMsg", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // All three keys must be present: getString throws JSONException on a missing
                    // key before any field is assigned. For example,
                    // {"shareUrl":"a","shareContent":"b"} leaves all three share fields as they
                    // were.
                    JSONObject json = new JSONObject(data);
                    String shareUrl = json.getString("shareUrl");
                    String shareContent = json.getString("shareContent");
                    String shareImageUrl = json.getString("shareImageUrl");
                    mShareUrl = shareUrl;
                    mContent = shareContent;
                    mShareImgUrl = shareImageUrl;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a WebParam from the page parameters, applies the title-bar and share-icon flags, and
     * then loads mUrl by GET or POST through the bridge.
     */
    private void loadUrl() {
        //兼容js交互
        webViewInit();
        Bundle bundle = VirtualDomain.getPageParameter(intent);
        //参数模型对象
        WebParam webParam = new WebParam();
        String url = bundle.getString("url", "");
        webParam.setUrl(url);
        webParam.setTitle(bundle.getString("title", ""));
        webParam.setImgUrl(bundle.getString("imgUrl", ""));
        // Title bar defaults to shown when the parameter is absent; any value other than exactly
        // "true" (including "TRUE") hides it and shows the floating close icon instead.
        boolean isShowTitle = true;
        if (null != bundle.getString("isShowTitle")) {
            if (bundle.getString("isShowTitle").equals("true")) {
                isShowTitle = true;
            } else {
                isShowTitle = false;
            }
        }
        //是否要标题栏
        if (isShowTitle) {
            titleBar.setVisibility(View.VISIBLE);
            closeReleaseIcon.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(View.GONE);
            closeReleaseIcon.setVisibility(View.VISIBLE);
        }
        // Share icon defaults to hidden; only the exact string "true" turns it on.
        boolean isShowShare = false;
        if (null != bundle.getString("isShowShare")) {
            if (bundle.getString("isShowShare").equals("true")) {
                isShowShare = true;
            } else {
                isShowShare = false;
            }
        }
        webParam.setIsShowShare(isShowShare);//是否显示分享icon
        webParam.setKey(bundle.getString("key", ""));
        // When present and not the string "null", type must be a decimal integer string;
        // Integer.valueOf throws NumberFormatException otherwise, and nothing here catches it.
        if (null != bundle.getString("type") && !bundle.getString("type").equals("null")) {
            webParam.setUrlType(Integer.valueOf(bundle.getString("type")));
            //设置url类型,用于post
        }
        webParam.setOriginUrl(bundle.getString("originUrl", ""));
        boolean isSumitByPost = false;
        if (null != bundle.getString("isSumitByPost")) {
            if (bundle.getString("isSumitByPost").equals("true")) {
                isSumitByPost = true;
            } else {
                isSumitByPost = false;
            }
        }
        webParam.setIsSumitByPost(isSumitByPost);
        if (null != webParam) {
            mTitle = webParam.getTitle();
            mOriginWebUrl = webParam.getOriginUrl();
            mAdImageUrl = webParam.getImgUrl();
            boolean showShareIcon = webParam.isShowShare();
            // Null, empty and the literal "null" all collapse to "", so updateTitle falls back to
            // the page's own title.
            mTitle = TextUtils.isEmpty(mTitle) ? "" : mTitle;
            mTitle = mTitle.equals("null") ? "" : mTitle;
            mUrl = webParam.getUrl();
            boolean isSubmitByPost = webParam.isSumitByPost();
            // The share icon is only ever hidden here, never made visible.
            if (!showShareIcon) {
                shareIcon.setVisibility(View.GONE);
            }
            updateTitle();
            Log.i(TAG, "doLoadUrl reget url=" + mUrl);
            // GET is used unless isSumitByPost is "true" or the URL type is 6; either condition
            // switches to the POST branch.
            if (!isSubmitByPost && (webParam.getUrlType() != 6)) {//get方式加载页面
                JSBridgeWebViewInit.getInstance().loadPage(mUrl);
            } else {//post方式加载页面

                String dataStr = bundle.getString("dataStr");
                String postData = null;
                try {
                    // dataStr arrives URL-encoded, for example "a%3D1%26b%3D2", which decodes to
                    // the body "a=1&b=2". UTF-8 is a charset every JVM must support, so the catch
                    // is not expected to run.
                    postData = URLDecoder.decode(dataStr, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                JSBridgeWebViewInit.getInstance().postLoadPage(mUrl, postData);
            }
        } else {//参数无效 则直接finish activity
            finish();
        }
    }

    /**
     * Picks the title to show: an explicit mTitle first, else the page's own title unless it is
     * empty or "about:blank"; when neither exists the current text is left unchanged.
     */
    private void updateTitle() {
        String webTitle = webView.getTitle();
        Log.i("QJL", "webTitle:" + webTitle);
        Log.i("QJL", "mTitle:" + mTitle);
        String tmpTitle = "";
        if (!TextUtils.isEmpty(mTitle)) {
            tmpTitle = mTitle;
        } else if (!TextUtils.isEmpty(webTitle) && !"about:blank".equals(webTitle)) {
            tmpTitle = webTitle;
        } else {//不显示默认的标题
            return;
        }

        titleText.setText(tmpTitle);
    }

    /**
     * A value of 100 or more hides the bar; anything lower shows it at that value. onPageStarted
     * passes 5, so the bar appears at 5/100 before the first real progress report.
     */
    private void updateProgeress(int progress) {
        if (progress >= maxProgeress) {
            mPB.setVisibility(View.GONE);
        } else {
            mPB.setVisibility(View.VISIBLE);
            mPB.setProgress(progress);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_icon:
                gobackOrQuit();
                break;
            case R.id.close_icon:
                checkForQuit();
                break;
            case R.id.share_icon:
                Analytics.onEvent(WebActivity.this, "1005901001");
                Analytics.onEvent(this, "1003006001");
                Intent intent = new Intent(WebActivity.this, WebShareActivity.class);
                intent.putExtra("title", titleText.getText());
                // Shared text is the content from the page's noticeShareMsg call if one arrived,
                // otherwise the visible title.
                String content;
                if (mContent != null) {
                    content = mContent;
                } else {
                    content = titleText.getText().toString();
                }
                // The share link is the page-supplied URL when set, otherwise the WebView's
                // current URL; both go through WebHelper.getShareUrl.
                if (!mShareUrl.isEmpty())
                    gotoShare(content, content, mShareImgUrl, WebHelper.getShareUrl(this, mShareUrl));
                else
                    gotoShare(content, content, mShareImgUrl, WebHelper.getShareUrl(this, webView.getUrl()));
                break;
            case R.id.txt_health:
                Intent intentHealth = new Intent(WebActivity.this, GroupsSquareSearchActivity.class);
                intentHealth.putExtra("groupId", "2");
                intentHealth.putExtra("groupName", "健康");
                intentHealth.putExtra("groupType", -1);
                intentHealth.putExtra("isNeedTitle", true);
                startActivity(intentHealth);
                break;
            case R.id.id_release_close_icon:
                checkForQuit();
                break;
            default:
                Log.i(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
                break;
        }
    }

    /**
     * <p>Title: gotoShare</p>
     * <p>Description: 分享内容</p>
     *
     */
    public void gotoShare(String title, String content, String imgUrl, String linkUrl) {
        Intent intent = new Intent(WebActivity.this, WebShareActivity.class);
        intent.putExtra("title", title);
        // Content of 140 characters or more is cut to its first 136 plus "...", so a 200-character
        // text is sent as 139 characters.
        intent.putExtra("content", content.length() >= 140 ? (content.substring(0, 136) + "...") : content);
        intent.putExtra("target_url", linkUrl);
        intent.putExtra("image", imgUrl);
        startActivityForResult(intent, SHARE_ACTIVITY_REQUEST);
        Log.i(TAG, "linkUrl=" + linkUrl);
    }

    /***
     * 返回处理
     *
     * Function: setBackWithResult <br/>
     */
    public void setBackWithResult(Bundle bundle) {
        if (null != webView) {
            webView = null;
        }
        VirtualDomain.getInstance().goBackWithResult(bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // No pending chooser callback means there is nobody to answer, so the result is
            // dropped.
            if (this.mUploadMessage == null && this.mMultiFileCallback == null) {
                return;
            }
            Uri uriResult = null;
            // A cancelled pick, or one with no data, passes null to the callback so the page's
            // chooser ends with nothing chosen.
            if (intent != null && resultCode == RESULT_OK) {
                uriResult = intent.getData();
            }
            // Each chooser callback is answered once and then cleared, so a later chooser request
            // starts from a clean state; the single picked Uri is wrapped in a one-element array
            // for the multi-file form.
            if (this.mUploadMessage != null) {
                this.mUploadMessage.onReceiveValue(uriResult);
                this.mUploadMessage = null;
            } else if (this.mMultiFileCallback != null) {
                this.mMultiFileCallback.onReceiveValue(uriResult == null ? null : new Uri[]{uriResult});
                this.mMultiFileCallback = null;
            }
        } else if (requestCode == SHARE_ACTIVITY_REQUEST) {
            if (resultCode == RESULT_REFRESH) {
                webView.reload();
            }
        } else if (requestCode == TAKEP_PHOTO_RESULT) {
            // The photo is already in mFileTemp because gotoOpenCamera passed its Uri as
            // EXTRA_OUTPUT; the returned intent is not needed.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = Uri.fromFile(mFileTemp);
                mProgressDialog.show(R.string.get_data_load, false);
                upLoadImageFast(uri, TAKEP_PHOTO_RESULT);
            }
        } else if (requestCode == SELECT_PHOTO_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                mProgressDialog.show(R.string.get_data_load, false);
                upLoadImageFast(intent.getData(), SELECT_PHOTO_RESULT);
            }
        }
    }

    @Override
    public void onDownloadStart(String url, String agent, String contentDisposition, String mimetype, long contentLength) {
        // handle download via browser
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "onDownloadStart " + e);
        }
    }

    /**
     * Forwards WebView UI events to the activity: progress, title, full-screen video, file
     * choosing and geolocation prompts.
     */
    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            // Returns an empty full-size frame, shown in place of the video while it loads.
            FrameLayout frameLayout = new FrameLayout(WebActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            showCustomView(view, callback);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgeress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title argument is ignored; updateTitle reads webView.getTitle() itself and still
            // prefers an explicit mTitle.
            updateTitle();
            checkShowCloseIcon();
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            mMultiFileCallback = valueCallback;
            boolean flag = false;
            if (null != mMultiFileCallback) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
                flag = true;
            }
            return flag;
        }

        // 扩展浏览器上传文件
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            mUploadMessage = uploadMsg;
            if (mUploadMessage != null) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILECHOOSER_RESULTCODE);
            }
        }

        /**
         * Overload with no accept type, delegating to the two-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, null);
        }

        /**
         * Overload with a capture hint; the hint is dropped and the two-argument form is used.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(WebActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    // Black full-screen container that consumes all touch events
    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * Only one custom view at a time: a second request is ended at once through its own callback.
     * The holder is added to the decor view so it covers the title bar as well as the WebView.
     */
    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // 如果一个视图已经存在，那么立刻终止
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenContainer = new FullscreenHolder(WebActivity.this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView in reverse order, then tells the WebView through the saved callback
     * that full screen has ended.
     */
    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * setFlags with FLAG_FULLSCREEN as the mask changes only that bit: a flag of 0 clears it and
     * shows the status bar again, FLAG_FULLSCREEN sets it and hides the bar.
     */
    private void setStatusBarVisibility(boolean visible) {
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        gobackOrQuit();
    }

    /**
     * Back handling, in this order: leave the error page, close full-screen video, step back in
     * history, or else quit.
     */
    private void gobackOrQuit() {
        boolean is404Page = http404Url.equals(webView.getUrl());
        if (is404Page) {
            WebBackForwardList urlList = webView.copyBackForwardList();
            // From the error page the history is moved two entries back, so the entry just before
            // the error page is skipped as well; for example, at index 2 of 3 it lands on index 0.
            // With two or fewer entries the screen closes instead.
            if (urlList.getSize() > 2) {
                webView.goBackOrForward(-2);
            } else {//退出
                checkForQuit();
            }
        } else if (customView != null) {
            hideCustomView();
        } else if (webView != null && webView.canGoBack()) {

            webView.goBack();
        } else {
            checkForQuit();
        }
    }

    /**
     * An intent_original_url_key of "active" (any case) asks for confirmation first. Otherwise the
     * web state is wiped, the soft keyboard is hidden while the window token still exists, and the
     * activity finishes.
     */
    private void checkForQuit() {
        if ("active".equalsIgnoreCase(intent.getStringExtra("intent_original_url_key"))) {

            showExitAlertDialog();
        } else {
            clearWeb();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
            }
            finish();
        }
    }

    /**
     * The close icon appears only when there is history to go back through. It stays hidden on the
     * error page with two or fewer entries and on about:blank, which clearWeb loads.
     */
    private void checkShowCloseIcon() {
        boolean is404Page = http404Url.equals(webView.getUrl());
        WebBackForwardList urlList = webView.copyBackForwardList();
        if (is404Page && (urlList.getSize() <= 2)) {
            closeIcon.setVisibility(View.GONE);
        } else if ("about:blank".equals(webView.getUrl())) {
            closeIcon.setVisibility(View.GONE);
        } else if (webView != null && webView.canGoBack()) {//先判断是否有可退回上一页的页面
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Two-button confirmation: the left button (yes) wipes the web state and finishes; the right
     * button (no) does nothing further here.
     */
    private void showExitAlertDialog() {
        MAlertDialog alertDialog = new MAlertDialog(WebActivity.this, 2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.left_btn:
                        clearWeb();
                        finish();
                        break;
                    case R.id.right_btn:
                        break;
                    default:
                        Log.i(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
                        break;
                }
            }
        });
        alertDialog.show();
        alertDialog.getTitle().setText(R.string.alert_title);
        alertDialog.getMsg().setText(R.string.alert_exit_active);
        alertDialog.getLeftButton().setText(R.string.yes);
        alertDialog.getRightButton().setText(R.string.no);
    }

    /**
     * Case-insensitive. It matches http, https and file URLs with "://", and the inline, data,
     * about and javascript schemes with ":". Anything else, such as "tel:123", is passed to
     * handleUrl by shouldOverrideUrlLoading.
     */
    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    /**
     * Turns a non-web URL into an Intent. BROWSABLE is added and any explicit component or
     * selector is removed, so only activities that accept browsable links can receive it. It
     * returns false when parsing fails or no activity accepts the Intent, and the WebView then
     * loads the URL itself.
     */
    private boolean handleUrl(String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
            return true;
        } catch (Exception ex) {
            Log.w(TAG, "Bad URI " + url + ": " + ex);
            return false;
        }
    }

    /**
     * Loads about:blank first and then detaches the chrome client, so later callbacks no longer
     * reach this activity's chrome client. The cache pass uses the current time as its cutoff, so
     * every file modified before now qualifies.
     */
    private void clearWeb() {
        webView.loadUrl("about:blank");
        closeIcon.setVisibility(View.GONE);
        webView.setWebChromeClient(null);
        clearCacheFolder(getCacheDir(), System.currentTimeMillis());
        clearCache();
        clearCookie();
    }

    /**
     * 按时间去清除缓存
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        try {
            if (dir != null && dir.isDirectory()) {
                File[] filesArr = dir.listFiles();
                for (int i = 0; i < filesArr.length; i++) {
                    File child = filesArr[i];
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deletedFiles;
    }

    /**
     * File.delete only removes files and empty directories, so this pass depends on
     * clearCacheFolder having already emptied the subdirectories. The two WebView database files
     * are removed separately.
     */
    private void clearCache() {
        File file = getCacheDir();
        if (file != null && file.exists() && file.isDirectory()) {
            for (File item : file.listFiles()) {
                item.delete();
            }
            file.delete();
        }
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    /**
     * CookieSyncManager.createInstance must be called before CookieManager on older Android
     * versions; session cookies and then all cookies are removed.
     */
    private void clearCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    /**
     * Replaces failed loads with the error page, sends authorization pages with a bearer header,
     * passes non-web schemes to other apps, and refreshes progress, title, close icon and share
     * image around each page load.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            view.stopLoading();
            view.clearView();
            view.loadUrl(http404Url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Requests to these two authorization endpoints are reloaded with an Authorization
            // header carrying the stored "sdToken". Returning true stops the WebView from also
            // loading them without the header.
            if (url.startsWith("https://account.example/oauth/authorize") ||
                    url.startsWith("https://203.0.113.81/oauth/authorize")) {
                String token = PreferencesUtils.getString(WebActivity.this, "sdToken");
                HashMap<String, String> headerMap = new HashMap<>();
                headerMap.put("Authorization", "Bearer " + token);
                view.loadUrl(url, headerMap);
                return true;
            }

            Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
            // A URL outside the accepted schemes is taken over only if handleUrl starts an
            // activity for it; otherwise false lets the WebView try to load it.
            if (!m.matches() && handleUrl(url)) {
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            updateProgeress(5);
            checkShowCloseIcon();
            // Cleared on every navigation so a previous page's share image is not reused;
            // onPageFinished fetches the new one.
            mShareImgUrl = null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateTitle();
            checkShowCloseIcon();
            fetchHtmlShareImgUrl();
        }
    }

    /**
     * Runs a script that reads the innerHTML of the element with id WcPpictureUrl and passes it to
     * MyJsInterface.fetchShareImgUrl. If the page has no such element, getElementById returns
     * null, the script throws inside the page, the callback never runs, and mShareImgUrl stays
     * null.
     */
    private void fetchHtmlShareImgUrl() {
        String js = "javascript:" +
                "window.MyJsInterface" +
                ".fetchShareImgUrl(document.getElementById('WcPpictureUrl').innerHTML);";
        webView.loadUrl(js);
    }

    final class MyJsInterface {//URL获取回调接口
        @JavascriptInterface
        public void fetchShareImgUrl(String html) {
            if (!TextUtils.isEmpty(html)) {
                // Takes the first URL-like substring: a scheme, host, optional port, then
                // everything up to a '#' or whitespace. A URL followed by a space ends before the
                // space, and a "#..." fragment is cut off.
                Pattern p = Pattern.compile("(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)");
                Matcher matcher = p.matcher(html);
                if (matcher.find()) {
                    mShareImgUrl = matcher.group();
                } else {
                    Log.i(TAG, "not find imgurl");
                }
            }
        }
    }

    private MProgressDialog mProgressDialog;
    /**
     * At most one of the two chooser callbacks is in use at a time; onActivityResult answers and
     * clears whichever is set.
     */
    public ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mMultiFileCallback;
    /**
     * Rebuilt for each upload, so a bridge callback always receives exactly one entry.
     */
    private List<UpLoadPath> mUpLoadPathList;
    public static final String IMAGE_PATH = "//mnt//sdcard//haier//images//";
    private File mFileTemp;
    /**
     * Request codes 1 to 4 are distinct so onActivityResult can route each result; RESULT_REFRESH
     * is a result code returned by the share screen, not a request code.
     */
    public static final int SELECT_PHOTO_RESULT = 4;
    public static final int TAKEP_PHOTO_RESULT = 3;
    public static final String TEMP_PHOTO_FILE_NAME = "com_photo.jpeg";
    public final static int FILECHOOSER_RESULTCODE = 1;
    public static final int SHARE_ACTIVITY_REQUEST = 2;
    public static final int RESULT_REFRESH = 201;

    /**
     * Launches the camera only when SystemPermissionUtil reports both permissions already granted.
     * When it does not, the same launch is repeated in onRequestPermissionsResult under request
     * code 2, the code passed here.
     */
    public void gotoOpenCamera() {
        final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (SystemPermissionUtil.permission(WebActivity.this, permissions, 2)) {
            try {
                deleteFace();
                Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                startActivityForResult(intent, TAKEP_PHOTO_RESULT);
            } catch (ActivityNotFoundException e) {
                // No camera exists
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the gallery picker if storage permission is held; otherwise onRequestPermissionsResult
     * repeats this under request code 1.
     */
    public void gotoOpenPhoto() {
        if (SystemPermissionUtil.permission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            startActivityForResult(intent, SELECT_PHOTO_RESULT);
        }
    }

    /**
     * Uploads the picture and, on success, passes a one-entry list of server and local paths to
     * the bridge callback chosen by flag. The callback is skipped if no bridge instance exists.
     * flag must be TAKEP_PHOTO_RESULT or SELECT_PHOTO_RESULT; any other value uploads without
     * notifying the page.
     */
    public void upLoadImageFast(Uri uri, final int flag) {
        if (!StorageUtil.hasExternalStoragePermission(this)) {
            new MToast(this, R.string.permission_sdcard);
        } else {
            mUpLoadPathList = new ArrayList<UpLoadPath>();
            mUpLoadPathList.clear();
            UserManager.getInstance(this).applyResourceSiteCommunity(getApplicationContext(), uri, new ResultHandler<UpLoadPath>() {
                @Override
                public void onSuccess(UpLoadPath e) {
                    mProgressDialog.dismiss();
                    String pathServer = e.getHdResourceSiteResult().getUrlString();
                    String pathLocal = UriTransfer.getImageAbsolutePath(WebActivity.this, uri);
                    UpLoadPath upLoadPath = new UpLoadPath();
                    upLoadPath.setServerPaht(pathServer);
                    upLoadPath.setLocalPath(pathLocal);
                    mUpLoadPathList.add(upLoadPath);
                    if (flag == TAKEP_PHOTO_RESULT) {
                        if (null != JSBridgeWebViewInit.jsBridgeWebViewInit) {
                            JSBridgeWebViewInit.getInstance().afterOpenCameraCallback(mUpLoadPathList, e.getCode());
                        }
                    } else if (flag == SELECT_PHOTO_RESULT) {
                        if (null != JSBridgeWebViewInit.jsBridgeWebViewInit) {
                            JSBridgeWebViewInit.getInstance().afterOpenPhotoCallback(mUpLoadPathList, e.getCode());
                        }
                    }

                }

                @Override
                public void onFailure(HDError error, UpLoadPath e) {
                    Log.d("WebActivity", "Set Avatar error");
                    mProgressDialog.dismiss();
                    // An HTTP error with code "0" is reported as no network; every other failure
                    // gets the generic failure toast.
                    if (error.getErrorType() == ErrorType.HTTP_ERROR
                            && "0".equals(error.getCode())) {
                        new MToast(WebActivity.this, R.string.network_none);
                    } else {
                        new MToast(WebActivity.this, R.string.operation_failure);
                    }
                }
            });
            mProgressDialog.show(R.string.get_data_load);
        }
    }

    public void deleteFace() {
        File f = new File(TEMP_PHOTO_FILE_NAME);
        if (!f.exists()) {
            boolean mk = f.mkdir();
            Log.d("WebActivity", "mkdir face dir is " + mk);
        } else if (f.isDirectory()) {
            Log.d("WebActivity", "delete face, the file size " + f.listFiles().length);
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                boolean d = files[i].delete();
                Log.d("WebActivity", "delete face, the name is" + name + ", result is " + d);
            }
        } else {
            f.delete();
            File dir = new File(TEMP_PHOTO_FILE_NAME);
            if (!dir.exists()) {
                boolean mk = dir.mkdir();
                Log.d("WebActivity", "mkdir face dir is " + mk);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, SELECT_PHOTO_RESULT);
            }
        } else if (requestCode == 2) {
            // Both grants are required, in the order of the permissions array in gotoOpenCamera:
            // CAMERA at index 0 and WRITE_EXTERNAL_STORAGE at index 1.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                try {
                    deleteFace();
                    Uri mImageCaptureUri = Uri.fromFile(mFileTemp);
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                    startActivityForResult(intent, TAKEP_PHOTO_RESULT);
                } catch (ActivityNotFoundException e) {
                    // No camera exists
                    e.printStackTrace();
                }
            }
        }
    }
}
