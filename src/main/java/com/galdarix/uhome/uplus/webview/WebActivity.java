/*
 * Shows an in-app web page in a BridgeWebView, with a title bar, back, close and share buttons and
 * a progress bar, and connects page events to native features. onCreate reads the launch
 * parameters, configures the WebView and registers its bridge handlers, then loads the URL taken
 * from the intent by GET or POST. The WebView and chrome client callbacks keep the title, close
 * icon, progress, share fields and full-screen video in step with the page. Camera, gallery and
 * file-chooser results arrive in onActivityResult. Picked images are compressed, given a server
 * URL and uploaded, and once every file has reported, the results go back to the page through the
 * bridge.
 */
package com.galdarix.uhome.uplus.webview;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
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
import com.galdarix.uhome.uphybrid.plugin.userbehavior.Uploader;
import com.galdarix.uhome.uphybrid.plugin.userbehavior.UserBehavior;
import com.galdarix.uhome.upcloud.ApiServer;
import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.helper.ApplyResourceUrlRequest;
import com.galdarix.uhome.upcloud.helper.UpResourceApi;
import com.galdarix.uhome.upcloud.openapi.UplusOpenApi;
import com.galdarix.uhome.upcloud.resourceserver.UplusResourceServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.business.community.bean.UpLoadPath;
import com.galdarix.uhome.uplus.community.presentation.add.ReleasePhotoActivity;
import com.galdarix.uhome.uplus.business.cloud.openapi.UriTransfer;
import com.galdarix.uhome.uplus.main.R;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.share.WebShareActivity;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.reactivex.Flowable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import top.zibin.luban.Luban;

/**
 * 展示应用内webview
 */
@Page(name = "webview.html", url = "webview.html")
public class WebActivity extends Activity implements View.OnClickListener, DownloadListener {

    private static final String TAG = "WebActivity";

    /**
     * Intent action and extras handed to AuthHelper.checkLogin when an OAuth authorize page needs
     * a login; they carry the current WebParam and the URL the WebView is showing.
     */
    public static final String WEB_LAUNCHER = "web_launcher";
    public static final String WEB_PARAM = "web_launcher_param";
    public static final String WEB_TARGET_URL = "web_launcher_url";

    /**
     * Request code for WebShareActivity. A RESULT_REFRESH result for this code reloads the page.
     */
    public static final int SHARE_ACTIVITY_REQUEST = 0x0002;
    /**
     * Compared, ignoring case, with the "intent_original_url_key" extra; a match makes
     * checkForQuit ask before leaving instead of closing at once.
     */
    public static final String KEY_SERVER_ACTIVE = "active";

    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView backIcon;
    private ImageView closeIcon;
    private ImageView shareIcon;
    private BridgeWebView webView;

    private static final String CLICK_SHARE = "1003006001";

    public static final String HTTP_REGEXP = "(http|https|ftp)://([^/:]+)(:\\d*)?([^#\\s]*)";
    /**
     * Share fields. The noticeShareMsg handler and setCommunityShareUrl set the URL, content and
     * image; the MyJsInterface handler sets the title, subtitle and image. onPageStarted resets
     * only the title, subtitle and image to null, so the URL and content carry over between pages.
     */
    private String mShareUrl = "";
    private String mShareContent;
    private String mShareImgUrl;
    private String mShareTitle = "";
    private String mShareSubtitle = "";

    private MProgressDialog mProgressDialog;
    /**
     * Collects every upload subscription so that onDestroy can dispose of them, which stops
     * pending network callbacks from reaching this activity after it is destroyed.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * 应用内webview设置
     */
    private Intent intent;
    /**
     * Read once in onCreate. onNewIntent replaces the intent but not this value, so the title and
     * button flags keep the values from the first launch.
     */
    private WebParam curParam;

    /**
     * Local asset page loaded on any load error. gobackOrQuit and checkShowCloseIcon compare the
     * current URL with it to treat the error page specially.
     */
    private final String http404Url = "file:///android_asset/404.html";

    /**
     * Progress value at which the bar is hidden. It matches the bar's max, which initView sets to
     * 100.
     */
    private final int maxProgeress = 100;
    /**
     * The page URL that loadUrl resolves from the intent. It is still null while initWebView runs
     * on first creation, because onCreate calls initWebView before showWebView.
     */
    private String mUrl;
    private FrameLayout fullscreenContainer;
    private View customView;
    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile("(?i)" + "((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)" + "(.*)");

    /**
     * Shared match-parent layout params, used both to put the video view in its holder and to put
     * the holder on the decor view.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Saved by showCustomView and called by hideCustomView to tell the WebView that full-screen
     * mode has ended.
     */
    private WebChromeClient.CustomViewCallback customViewCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        // The order matters: initView needs curParam, and initWebView registers the bridge
        // handlers before showWebView starts the page load, so the page finds them when its
        // scripts run. The upload services in initData are only used after an image pick.
        intent = getIntent();
        curParam = getParamFrom(intent);
        initView();
        initWebView();
        showWebView();
        initData();
    }

    private void initData() {
        // Builds two Retrofit services on the same resource base URL. One asks for an upload URL
        // and the other sends the file to it. applayImageResource uses both, one after the other.
        applyResourceUrlApiApi = UpCloud.getInstance().createRetrofitApi(UplusOpenApi.class, "http://appserver.example:7340/serviceAgent/rest/resources/", UpResourceApi.ApplyResourceUrlApi.class);
        this.uploadResourceFileApi = UpCloud.getInstance().createRetrofitApi(UplusResourceServer.class, "http://appserver.example:7340/serviceAgent/rest/resources/", UpResourceApi.UploadResourceFileApi.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the existing WebView and history. Only the stored intent changes, and loadUrl
        // resolves and loads the new URL into the same page stack.
        this.intent = intent;
        showWebView();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
        // Disposing here cancels in-flight apply and upload calls, whose observers would otherwise
        // call notifyJSBridge on a destroyed activity.
        if (disposables != null) {
            disposables.clear();
        }
    }

    @Override
    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    /**
     * A serialized "webParam" extra wins. Otherwise the parameters come from the virtual-domain
     * page bundle: the title becomes empty when it is missing or the literal "null", the title bar
     * defaults to shown and the share button defaults to hidden.
     */
    private WebParam getParamFrom(Intent intent) {
        WebParam webParam;
        if (intent.hasExtra("webParam")) {
            webParam = (WebParam) intent.getSerializableExtra("webParam");
        } else {
            Bundle bundle = VirtualDomain.getPageParameter(intent);
            String title = bundle.getString("title", "");
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            if (title.equals("null")) {
                title = "";
            }

            boolean isShowTitle = getShowStatue(bundle, "isShowTitle", true);
            boolean isShowShare = getShowStatue(bundle, "isShowShare", false);
            webParam = new WebParam(title, isShowTitle, isShowShare, false);

        }
        return webParam;
    }

    /**
     * Expects curParam to be set already, because it decides here whether the title bar is shown.
     */
    private void initView() {
        mProgressDialog = new MProgressDialog(this, false);
        titleBar = (RelativeLayout) findViewById(R.id.title);
        titleText = (TextView) findViewById(R.id.title_msg);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        backIcon.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        closeIcon.setOnClickListener(this);
        shareIcon = (ImageView) findViewById(R.id.share_icon);
        shareIcon.setOnClickListener(this);

        mPB = (ProgressBar) findViewById(R.id.pb);
        // The max of 100 matches maxProgeress, so a progress of 100 both fills the bar and hides
        // it.
        mPB.setMax(100);

        if (curParam.isShowTitle()) {
            titleBar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.GONE);
        }

    }

    private void showWebView() {
        loadUrl();
    }

    /**
     * @param isOpenNewPage 是否新页面打开，不可返回
     */

    private boolean isOpenNewPage = false;

    /**
     * Forces the title bar and share icon visible whatever curParam says, and sets the back
     * behaviour flag.
     */
    protected void showTitleBar(boolean isOpenNewPage) {
        titleBar.setVisibility(View.VISIBLE);
        this.isOpenNewPage = isOpenNewPage;
        shareIcon.setVisibility(View.VISIBLE);
    }

    private void initWebView() {
        webView = (BridgeWebView) findViewById(R.id.web_view);
        WebHelper.userAgentAppendUplusPrama(webView);
        // Page caching is turned off, while DOM storage, the app cache (16 × 1024 × 1024 =
        // 16,777,216 bytes, in the app cache dir) and databases stay on. clearCache later deletes
        // that cache dir.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.getSettings().setAppCacheMaxSize(16 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();

        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        // Geolocation data is kept in the app-private "database" directory. Location requests
        // still go through the dialog in onGeolocationPermissionsShowPrompt.
        webView.getSettings().setGeolocationDatabasePath(dir);
        webView.getSettings().setGeolocationEnabled(true);

        // MyWebViewClient is attached through the bridge view's own client rather than with
        // setWebViewClient, so the bridge's client remains the one installed on the WebView.
        webView.getClient().setAnotherImpl(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Mixed-content mode only exists from Lollipop on. Compatibility mode lets some insecure
        // subresources load on secure pages. A failure here is only logged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
                Log.logger().warn(TAG, "setMixedContentMode " + e);
            }
        }
        // Registers the MyJsInterface handler, which receives the reply to the script that
        // fetchHtmlShareContent injects on each page finish.
        fetchContentData();
        JSBridgeWebViewInit.init(this,webView);
        JSBridgeWebViewInit.getInstance().setReqUrl(mUrl);
        JSBridgeWebViewInit.getInstance();
        JSBridgeWebViewInit.init(this, webView);
        JSBridgeWebViewInit.getInstance().interfaceInit();

        // Lets the page push share data. getString requires all three keys: if one is missing, a
        // JSONException is logged and any field assigned before the missing key keeps its new
        // value.
        webView.registerHandler("noticeShareMsg", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject json = new JSONObject(data);
                    mShareUrl = json.getString("shareUrl");
                    mShareContent = json.getString("shareContent");
                    mShareImgUrl = json.getString("shareImageUrl");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Used in onPageFinished to build the behaviour records for each page jump and upload them
        // one by one.
        userBehaviorBuilder = new UserBehaviorBuilder(this, webView);
        uploader = new Uploader();

        // 移除一些系统隐藏的js接口
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        webView.removeJavascriptInterface("accessibility");

        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    private void loadUrl() {
        // URL precedence: an "originPage" extra equal to 0 selects KEY_PAGE_ORIGIN_URL, otherwise
        // the virtual-domain origin URL is used. If that is empty or is this activity's own
        // webview.html page address, the bundle's "url" parameter is used instead, defaulting to
        // "".
        if (intent.hasExtra("originPage") && intent.getIntExtra("originPage", -1) == 0) {
            mUrl = intent.getStringExtra("KEY_PAGE_ORIGIN_URL");
        } else {
            mUrl = VdnHelper.getPageOriginUrl(intent);
        }
        Bundle vdnBundle = VirtualDomain.getPageParameter(intent);
        if (TextUtils.isEmpty(mUrl) || mUrl.startsWith("http://portal.example/uplusapp/main/webview.html")) {
            mUrl = vdnBundle.getString("url", "");
        }

        // A "&uplusCommunity:" marker separates the page URL from a comma-separated list of local
        // image paths for selectPhoto. For example "p?a=1&uplusCommunity:/s/1.jpg,/s/2.jpg" loads
        // "p?a=1" and stores "/s/1.jpg,/s/2.jpg".
        if (mUrl.contains("&uplusCommunity:")) {
            String[] paths = mUrl.split("&uplusCommunity:");
            if (paths.length > 1) {
                imagePaths = paths[1];
            }
            mUrl = paths[0];
        }

        Log.logger().info("ulr=" + mUrl);
        try {
            decreaseRedPointCount("url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No page has loaded yet, so this shows the launch title if there is one. Otherwise it
        // shows the WebView's current title, if that is non-empty and not about:blank.
        updateTitle();
        shareIcon.setVisibility(curParam.isShowShareButton() ? View.VISIBLE : View.GONE);

        // The bundle key is spelled "isSumitByPost" and must match what the sender puts in. Only
        // the exact string "true" selects POST.
        boolean isSubmitByPost = getShowStatue(vdnBundle, "isSumitByPost", false);
        String dataStr = vdnBundle.getString("dataStr");
        handleSubmitByPost(isSubmitByPost, dataStr);
    }

    private void decreaseRedPointCount(String redPointName) {
        try {
            // Dots in the name become '*' before the lookup, so "a.b" is passed as "a*b". Any
            // exception is printed and ignored.
            String s = redPointName.replace('.', '*');
            RedPointManager.getInstance().decreaseRedPointCount(s);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs the URL-decoded data string to mUrl, or loads mUrl with a plain GET, both through the
     * bridge helper. If decoding throws UnsupportedEncodingException, postData stays null and the
     * POST still goes ahead.
     */
    private void handleSubmitByPost(boolean isSubmitByPost, String postDataStr) {
        if (isSubmitByPost) {
            String postData = null;
            try {
                postData = URLDecoder.decode(postDataStr, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            JSBridgeWebViewInit.getInstance().postLoadPage(mUrl,postData);

        }
        else{
            JSBridgeWebViewInit.getInstance().loadPage(mUrl);
        }
    }

    /**
     * Only the exact lower-case string "true" gives true, so "TRUE" or "1" read as false. A
     * missing key returns the default.
     */
    private boolean getShowStatue(Bundle bundle, String key, boolean defaultValue) {
        if (bundle.getString(key) != null) {
            return bundle.getString(key).equals("true");
        } else {
            return defaultValue;
        }
    }

    /**
     * Title precedence: the launch title first, then the page title. If neither is usable (empty,
     * or about:blank), the text already shown is left as it is.
     */
    private void updateTitle() {
        String webParamTitle = curParam.getTitle();
        String webTitle = webView.getTitle();
        Log.logger().info("mTitle:" + webParamTitle + "webTitle:" + webTitle);

        String tmpTitle;
        if (!TextUtils.isEmpty(webParamTitle)) {
            tmpTitle = webParamTitle;
        } else if (TextUtils.isEmpty(webTitle) || "about:blank".equals(webTitle)) {
            return;
        } else {
            tmpTitle = webTitle;
        }
        titleText.setText(tmpTitle);
    }

    // 设置进度条
    private void updateProgeress(int progress) {
        if (progress >= maxProgeress) {
            mPB.setVisibility(View.GONE);
        } else {
            mPB.setVisibility(View.VISIBLE);
            mPB.setProgress(progress);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_icon) {
            checkForQuit();
        } else if (id == R.id.back_icon) {
            if (isOpenNewPage) {
                checkForQuit();
            } else {
                gobackOrQuit();
            }
        } else if (id == R.id.share_icon) {
            Analytics.onEvent(this, CODE_1005901001);
            Analytics.onEvent(this, CLICK_SHARE);
            Intent intent = new Intent(this, WebShareActivity.class);
            intent.putExtra("title", titleText.getText());
            String title;
            String content;
            if (mShareContent != null) {
                title = mShareContent;
                content = mShareContent;
            } else {
                if (TextUtils.isEmpty(mShareTitle)) {
                    title = titleText.getText().toString();
                } else {
                    title = mShareTitle;
                }
                if (TextUtils.isEmpty(mShareSubtitle)) {
                    content = title;
                } else {
                    content = mShareSubtitle;
                }
            }
            String linkUrl;
            if (TextUtils.isEmpty(mShareUrl)) {
                linkUrl = webView.getUrl();
            } else {
                linkUrl = mShareUrl;
            }
            gotoShare(title, content, mShareImgUrl, linkUrl);
        } else {
            Log.logger().info(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
        }
    }

    public void gotoShare(String title, String content, String imgUrl, String linkUrl) {
        Intent intent = new Intent(this, WebShareActivity.class);

        intent.putExtra("title", title);
        // Content of 140 characters or more is cut to 136 characters plus "...", 139 in all. For
        // example 150 characters become 139, while 139 characters pass unchanged.
        intent.putExtra("content", content.length() >= 140 ? content.substring(0, 136) + "..." : content);

        intent.putExtra("target_url", linkUrl);
        intent.putExtra("image", imgUrl);

        startActivityForResult(intent, SHARE_ACTIVITY_REQUEST);
        Log.logger().info(TAG, "linkUrl=" + linkUrl);
    }

    public static final int FILECHOOSER_RESULTCODE = 1;

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        // Only one kind of chooser callback is pending: the single-Uri one from openFileChooser or
        // the array one from onShowFileChooser. A cancel or a missing intent delivers null, which
        // tells the WebView the chooser closed empty. Each callback is cleared after its single
        // delivery.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage && null == mMultiFileCallback)
                return;
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (mUploadMessage != null) {
                mUploadMessage.onReceiveValue(result);
                mUploadMessage = null;
            } else {
                if (mMultiFileCallback != null) {
                    Uri[] results = result == null ? null : new Uri[]{result};
                    if (results == null) {
                        mMultiFileCallback.onReceiveValue(null);
                        mMultiFileCallback = null;
                    } else {
                        mMultiFileCallback.onReceiveValue(results);
                        mMultiFileCallback = null;
                    }
                }
            }
        } else {
            // Every other request code, including the camera, gallery, multi-select and share
            // results, is handled below.
            handleCommunityUpLoadImage(intent, requestCode, resultCode);

        }
    }

    private void handleCommunityUpLoadImage(Intent data, int requestCode, int resultCode) {
        File imageFile;
        // A capture started with EXTRA_OUTPUT writes to the file prepared by openCamera, so that
        // file is uploaded rather than anything in the result intent.
        if (requestCode == TAKEP_PHOTO_RESULT) {
            if (resultCode == RESULT_OK) {
                imageFile = takePhotoFile;
                uploadImage(imageFile, TAKEP_PHOTO_RESULT);
            }
        }
        else if (requestCode == SELECT_PHOTO_RESULT) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                // The gallery returns a content URI, which UriTransfer turns into a file path for
                // the upload.
                String fileName = UriTransfer.getImageAbsolutePath(this, uri);
                imageFile = new File(fileName);
                uploadImage(imageFile, SELECT_PHOTO_RESULT);
            }
        }
        else if (requestCode == SHARE_ACTIVITY_REQUEST) {
            if (resultCode == RESULT_REFRESH) {
                webView.reload();
            }
        } else if (requestCode == 66) {
            if (resultCode == RESULT_OK) {
                // 一次选择多张图片
                List<String> list = data.getStringArrayListExtra("outputList");
                uploadMultImage(list, SELECT_PHOTO_RESULT);
            } else {
                // 用户取消，返回空列表
                mUpLoadPathList = new ArrayList<>();
                mUpLoadPathList.clear();
                notifyJSBridge(mUpLoadPathList, SELECT_PHOTO_RESULT);
            }

        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
                                String contentDisposition, String mimetype,
                                long contentLength) {
        // Downloads are not handled in-app. The URL is handed to whichever app views it, and if
        // none exists the failure is only logged.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.logger().warn(TAG, "onDownloadStart " + e);
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getWindow().getDecorView();

        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        // The video view is wrapped in a black holder that swallows touches and is laid over the
        // whole decor view, and the status bar is hidden while it is shown.
        fullscreenContainer = new FullscreenHolder(this);
        fullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(fullscreenContainer, COVER_SCREEN_PARAMS);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Undoes showCustomView: it restores the status bar, removes the holder and clears the
     * references, then tells the WebView through the saved callback that full screen has ended.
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

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is always the mask, so a value of 0 clears the flag and the flag value
        // sets it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onBackPressed() {
        if (isOpenNewPage) {
            checkForQuit();
        } else {
            gobackOrQuit();
        }
    }

    /**
     * Back order: on the error page with more than two history entries, it steps two entries back,
     * past the error page and the entry before it; with fewer it leaves. Otherwise it closes
     * full-screen video first, then goes back in history, and leaves when no history is left.
     */
    private void gobackOrQuit() {

        boolean is404Page = http404Url.equals(webView.getUrl());
        if (is404Page) {
            WebBackForwardList urlList = webView.copyBackForwardList();
            if (urlList.getSize() > 2) {
                webView.goBackOrForward(-2);
            } else {
                checkForQuit();
            }
        } else if (customView != null) {
            hideCustomView();
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                checkForQuit();
            }
        }
    }

    private void checkForQuit() {
        // For pages launched with the "active" marker, the confirm dialog replaces the exit, and
        // clearWeb and finish run only if the user picks yes.
        if (KEY_SERVER_ACTIVE.equalsIgnoreCase(intent.getStringExtra("intent_original_url_key"))) {
            showExitAlertDialog();
            return;
        }

        clearWeb();
        // 退出前隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden using the decor view's window token before finishing.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        finish();
    }

    /**
     * The close icon is hidden on the error page when two entries or fewer are in history, on
     * about:blank, and whenever the WebView cannot go back. It is shown only when there is history
     * and isOpenNewPage is false.
     */
    private void checkShowCloseIcon() {
        boolean is404Page = (http404Url.equals(webView.getUrl()));
        WebBackForwardList urlList = webView.copyBackForwardList();
        if (is404Page && (urlList.getSize() <= 2)) {
            closeIcon.setVisibility(View.GONE);
            return;
        }

        boolean isAboutBlank = "about:blank".equals(webView.getUrl());
        if (isAboutBlank) {
            closeIcon.setVisibility(View.GONE);
            return;
        }

        if (webView != null && webView.canGoBack()) {

            if (!isOpenNewPage) {
                closeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    private void showExitAlertDialog() {
        // The left button clears the WebView and finishes. The right button does nothing here. The
        // texts are set after show(), on the dialog's own views.
        MAlertDialog alertDialog = new MAlertDialog(this,
                2, new MAlertDialog.DialogClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.left_btn) {
                    clearWeb();
                    finish();
                } else if (id != R.id.right_btn) {
                    Log.logger().info(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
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
     * Matches only https URLs whose host is the account domain itself or a subdomain of it (the
     * leading dot is required), with a path starting with /oauth/authorize. Hosts and scheme are
     * compared case-insensitively. A missing scheme, host or path returns false.
     */
    private boolean isOAuthAuthorizeUrl(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        if (scheme == null || host == null || path == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return (host.equals("account.example") || host.endsWith(".account.example"))
                && path.startsWith("/oauth/authorize");
    }

    private boolean handleUrl(String url) {
        boolean res = true;
        try {
            // Turns a non-web URL into an intent. The browsable category and the cleared component
            // and selector mean only activities that accept browsable intents can receive it.
            // Returns true when an activity starts, which stops the WebView from loading the URL,
            // and false when parsing or starting fails.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception ex) {
            Log.logger().warn(TAG, "Bad URI " + url + ": " + ex);
            res = false;
        }

        return res;
    }

    protected void clearWeb() {

        // Blanks the page and detaches the chrome client so that no more title or progress
        // callbacks arrive. It then deletes cache files last modified before now, followed by the
        // whole cache dir and the WebView databases.
        webView.loadUrl("about:blank");
        closeIcon.setVisibility(View.GONE);
        webView.setWebChromeClient(null);
        clearCacheFolder(this.getCacheDir(), System.currentTimeMillis());
        clearCache();
    }

    /**
     * numDays is compared directly with lastModified, so it acts as a cutoff time in milliseconds;
     * clearWeb passes the current time. Subfolders are emptied first because only empty
     * directories can be deleted. If listing fails, the exception is printed and the count so far
     * is returned.
     */
    private int clearCacheFolder(File dir, long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    // first delete subdirectories recursively
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }

                    // then delete the files and subdirectories in this dir
                    // only empty directories can be deleted, so subdirs have
                    // been done first
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }

    /**
     * Deletes only the direct children of the cache dir. A non-empty subfolder survives, because
     * File.delete fails on it, and then so does the dir. Finally it drops the two WebView database
     * files.
     */
    private void clearCache() {
        File file = this.getCacheDir();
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
     * Cookies operations
     */

    private void clearCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            // Any error replaces the page with the local error page, which gobackOrQuit and
            // checkShowCloseIcon then recognise by its URL.
            view.stopLoading();
            view.clearView();
            view.loadUrl(http404Url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean res = true;
            // The authorize page is never loaded without a token. If checkLogin passes, it is
            // loaded with a Bearer header built from the main site token. Either way true is
            // returned, so the WebView does not load it by itself.
            if (isOAuthAuthorizeUrl(url)) {

                // OAuth authorize page: require login, then load it with the site token
                Intent intent = new Intent(WEB_LAUNCHER);
                intent.putExtra(WEB_PARAM, curParam);
                intent.putExtra(WEB_TARGET_URL, webView.getUrl());
                Log.logger().info("overrideurl=" + url);
                if (AuthHelper.getInstance().checkLogin(WebActivity.this, intent)) {
                    String sdToken = ApiServer.getDefaultConfig("mainSiteToken");
                    Map<String, String> headermap = new HashMap<>();
                    headermap.put("Authorization", "Bearer " + sdToken);
                    view.loadUrl(url, headermap);
                }
            } else {
                Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
                if (m.matches()) {
                    // Accepted-scheme URLs under the app's own two page prefixes are opened as new
                    // app pages through VirtualDomain. Any other accepted URL returns false, so
                    // this WebView loads it. URLs with any other scheme go to handleUrl.
                    if (url.startsWith("http://portal.example/uplusapp/")
                            || url.startsWith("http://appserver.example:7900/uplus/")) {
                        VirtualDomain.getInstance().goToPage(url);
                        res = true;
                    } else {
                        res = false;
                    }
                } else {
                    res = handleUrl(url);
                }
            }
            return res;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the bar at once and updates the close icon. It also drops the previous page's
            // share title, subtitle and image, so they are never shared for the new page.
            updateProgeress(5);
            checkShowCloseIcon();
            mShareTitle = null;
            mShareSubtitle = null;
            mShareImgUrl = null;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Order on finish: title and close icon first, then the share-data script, whose reply
            // arrives later in the MyJsInterface handler, then the behaviour script. After that,
            // each behaviour record for this jump is uploaded on its own.
            updateTitle();
            checkShowCloseIcon();
            fetchHtmlShareContent();
            injectMonitorJs();
            List<UserBehavior> behaviors = userBehaviorBuilder.getUserBehaviorsWhenJumpPage(url);
            if (behaviors != null && behaviors.size() > 0) {
                for (int i = 0; i < behaviors.size(); i++) {
                    uploader.uploadUserBehavior(behaviors.get(i));
                }
            }
            super.onPageFinished(view, url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public View getVideoLoadingProgressView() {
            // Supplies an empty full-size frame as the loading view shown while a video loads.
            FrameLayout frameLayout = new FrameLayout(WebActivity.this);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return frameLayout;
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Both full-screen callbacks go to the activity's own showCustomView and
            // hideCustomView.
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
            // A title can arrive before the page finishes loading, so the title and close icon are
            // refreshed here as well.
            updateTitle();
            checkShowCloseIcon();
        }

        @Override
        public boolean onShowFileChooser(WebView webView,
                                         ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            // Stores the array callback for onActivityResult and opens an image-only picker. The
            // accept types in fileChooserParams are not read. Returning true tells the WebView
            // this activity will answer the callback.
            mMultiFileCallback = filePathCallback;
            if (null == mMultiFileCallback) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(
                    Intent.createChooser(intent, "File Chooser"),
                    FILECHOOSER_RESULTCODE);
            return true;
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            if (null != mUploadMessage) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"),
                        FILECHOOSER_RESULTCODE);
            }
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            openFileChooser(uploadMsg);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Asks the user for each origin. OK grants and cancel denies, and retain is false, so
            // the choice is not remembered and the prompt returns next time.
            new AlertDialog.Builder(WebActivity.this)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.invoke(origin, true, false))
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> callback.invoke(origin, false, false))
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

    }

    /**
     * Black full-screen container for video. onTouchEvent returns true, so touches that reach it
     * are not passed on to the views beneath it.
     */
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
     * 解析股动社区分享数据
     */
    public void setCommunityShareUrl(String shareContent) {
        try {
            JSONObject json = new JSONObject(shareContent);
            mShareUrl = json.getString("shareUrl");
            mShareContent = json.getString("shareContent");
            mShareImgUrl = json.getString("shareImageUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 调用打开相机
     */
    public void gotoOpenCamera() {
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Request code 2 must match the camera case in onRequestPermissionsResult, which opens the
        // camera once the user answers. A true result here opens it at once.
        if (SystemPermissionUtil.permission(this, PERMISSIONS_STORAGE, 2)) {
            openCamera();
        }
    }

    private File takePhotoFile;
    /**
     * Name of the latest capture file, reset on each openCamera call. Because it is static, it is
     * shared by all instances of this activity.
     */
    public static String tempPhotoFileName = null;

    private void openCamera() {
        // A millisecond timestamp in the name gives each capture its own file in the external
        // cache dir, which handleCommunityUpLoadImage later uploads.
        tempPhotoFileName = "com_photo_" + System.currentTimeMillis() + ".png";
        takePhotoFile = new File(getExternalCacheDir(), tempPhotoFileName);
        try {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // From Android N on, file URIs cannot be passed to other apps, so a FileProvider
            // content URI with read and write grants is used instead. Its authority string must
            // match the provider declared by the app.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplication(), "com.galdarix.uhome.uplus.fileProvider", takePhotoFile));
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                takePhotoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(takePhotoFile));
            }
            startActivityForResult(takePhotoIntent, TAKEP_PHOTO_RESULT);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending WebView chooser callbacks. Each is set when a chooser opens and cleared once
     * onActivityResult delivers a value to it.
     */
    private ValueCallback<Uri[]> mMultiFileCallback;
    public ValueCallback<Uri> mUploadMessage;
    private ProgressBar mPB;

    /**
     * 调用打开相册
     */
    private int imageSelectNum;

    public void gotoOpenPhoto(int imageSelectNum) {
        this.imageSelectNum = imageSelectNum;
        String[] PERMISSIONS_STORAGE = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // Request code 1 must match the gallery case in onRequestPermissionsResult.
        if (SystemPermissionUtil.permission(this, PERMISSIONS_STORAGE, 1)) {
            openPhoto(imageSelectNum);
        }
    }

    private void openPhoto(int imageSelectNum) {
        ReleasePhotoActivity.createInstance(this, imageSelectNum, 1, 1);
    }

    /**
     * Comma-separated local paths taken from the URL by loadUrl, and uploaded when the page calls
     * selectPhoto.
     */
    private String imagePaths;

    /**
     * 上传页面地址中附带的多张图片
     */
    public void selectPhoto() {
        // Splits the stored paths and uploads them on the SELECT_MULT_PHOTO route, so the results
        // reach afterMultPhotoCallback. When no paths were stored, nothing happens.
        if (!TextUtils.isEmpty(imagePaths)) {
            String[] split = imagePaths.split(",");
            List<String> images = new ArrayList<>();
            for (String string : split) {
                images.add(string);
            }
            uploadMultImage(images, SELECT_MULT_PHOTO);
        }
    }

    /**
     * 点击叉
     */
    public void closeCommunityPage() {
        checkForQuit();
    }

    /**
     * 打开相册或者相机图片到服务器
     */
    private void uploadImage(File resourceFile, int flag) {
        // Needs both the external storage check and the READ_EXTERNAL_STORAGE grant. Each run
        // starts a fresh result list. The login check blocks the calling thread, and when the user
        // is not logged in, nothing further is done.
        if (StorageUtil.hasExternalStoragePermission(this) && checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mUpLoadPathList = new ArrayList<>();
            mUpLoadPathList.clear();
            if (UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                List<String> resourceFiles = new ArrayList<>();
                resourceFiles.add(resourceFile.getAbsolutePath().toString());
                addTumbFileWithRx(resourceFiles, flag);
            }
        } else {
            mProgressDialog.dismiss();
            new MToast(this, R.string.permission_sdcard);
        }
    }

    private void uploadMultImage(List<String> resourceFiles, int flag) {
        // Same checks and reset as uploadImage, but for a list of paths passed on as given.
        if (StorageUtil.hasExternalStoragePermission(this) && checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mUpLoadPathList = new ArrayList<>();
            mUpLoadPathList.clear();
            if (UserInjection.provideIsLogin().executeUseCase().blockingSingle()) {
                addTumbFileWithRx(resourceFiles, flag);
            }
        } else {
            mProgressDialog.dismiss();
            new MToast(this, R.string.permission_sdcard);
        }
    }


    @SuppressLint("CheckResult")
    private void addTumbFileWithRx(List<String> images, final int flag) {
        final List<File> gifImages = new ArrayList<>();
        // Removes GIF paths from the caller's list so they skip compression, and appends them
        // unchanged after compression. For example, ["a.jpg","b.gif"] compresses only a.jpg and
        // then uploads two files.
        for (Iterator<String> iterator = images.iterator(); iterator.hasNext(); ) {
            String next = iterator.next();
            if (next.toString().endsWith("gif")) {
                File gifImage = new File(next);
                gifImages.add(gifImage);
                iterator.remove();
            }
        }

        // 在请求失败时要将mProgressBar消失
        disposables.add(Flowable.just(images).observeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> new MToast(WebActivity.this, R.string.operation_failure))
                .observeOn(Schedulers.io())
                .map(list -> Luban.with(WebActivity.this).load(list).putGear(3).ignoreBy(100).get())
                .observeOn(AndroidSchedulers.mainThread()).doOnError(throwable -> mProgressDialog.dismiss())
                .subscribe(files -> {
                    // Every file gets its own apply-and-upload chain. All chains share the total
                    // count, so the one whose result brings mUpLoadPathList to that size reports
                    // to the page. For example, three files report after the third result,
                    // whatever order they finish in.
                    final String userId = UserInjection.provideGetCurrentAccount().executeUseCase().blockingFirst().getId();
                    String resourceType = "image";
                    String resourceContentType = "image";
                    files.addAll(gifImages);

                    for (File file : files) {
                        String name = file.getName();
                        int index = name.lastIndexOf('.');
                        // The extension after the last dot goes to the server: "p.jpg" gives "jpg"
                        // and a name without a dot gives "".
                        String postfix = index < 0 ? "" : name.substring(index + 1);
                        ApplyResourceUrlRequest req = new ApplyResourceUrlRequest(userId, resourceType, postfix);
                        applayImageResource(req, file, resourceContentType, flag, files.size());
                    }

                }, throwable -> {
                    mProgressDialog.dismiss();
                    mUpLoadPathList = new ArrayList<>();
                    mUpLoadPathList.clear();
                    notifyJSBridge(mUpLoadPathList, flag);
                }));
    }

    /**
     * 请求Resource Server服务器上传文件
     */
    private void applayImageResource(final ApplyResourceUrlRequest applyResourceUrlRequest, File resourceFIle, final String resourceContentType, final int flag, final int count) {
        final UpLoadPath upLoadPath = new UpLoadPath();

        applyResourceUrlApiApi
                .applyResourceUrl(applyResourceUrlRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(throwable -> new MToast(WebActivity.this, R.string.operation_failure))
                .observeOn(Schedulers.io())
                .flatMap(
                        applyResourceUrlResponse -> {
                            if (!applyResourceUrlResponse.isSuccess()) {
                                upLoadPath.setSuccess(false);
                                throw new IllegalStateException(
                                        String.format("The response from applyResourceUrl indicates an error ! retCode = %s, retInfo = %s",
                                                applyResourceUrlResponse.getRetCode(), applyResourceUrlResponse.getRetInfo()));
                            }
                            // The server and local paths are recorded before the upload starts, so
                            // a failed upload still reports which file it was.
                            upLoadPath.setServerPaht(applyResourceUrlResponse.getResourceUrl());
                            upLoadPath.setLocalPath(resourceFIle.getAbsolutePath());

                            RequestBody requestBody = RequestBody.create(MediaType.parse(resourceContentType), resourceFIle);
                            return uploadResourceFileApi.uploadResourceFile(applyResourceUrlResponse.getResourceUrl(), requestBody);
                        }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Response<ResponseBody> responseBody) {
                        upLoadPath.setSuccess(true);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        upLoadPath.setSuccess(false);
                        mUpLoadPathList.add(upLoadPath);
                        if (mUpLoadPathList.size() == count) {
                            notifyJSBridge(mUpLoadPathList, flag);
                        }
                    }

                    @Override
                    public void onComplete() {
                        mUpLoadPathList.add(upLoadPath);
                        if (mUpLoadPathList.size() == count) {
                            notifyJSBridge(mUpLoadPathList, flag);
                        }
                    }
                });
    }

    /**
     * Always closes the progress dialog, then routes the list by flag: camera, gallery or
     * multi-select. Nothing is sent when the bridge helper's static instance is null, or when the
     * flag matches none of the three.
     */
    private void notifyJSBridge(List<UpLoadPath> upLoadPathList, int flag) {
        mProgressDialog.dismiss();
        if (flag == TAKEP_PHOTO_RESULT) {
            if (JSBridgeWebViewInit.jsBridgeWebViewInit != null)
                JSBridgeWebViewInit.getInstance().afterOpenCameraCallback(upLoadPathList, 0);
        } else if (flag == SELECT_PHOTO_RESULT) {
            if (JSBridgeWebViewInit.jsBridgeWebViewInit != null)
                JSBridgeWebViewInit.getInstance().afterOpenPhotoCallback(upLoadPathList, 0);
        }else if(flag == SELECT_MULT_PHOTO){
            if (JSBridgeWebViewInit.jsBridgeWebViewInit != null)
                JSBridgeWebViewInit.getInstance().afterMultPhotoCallback(upLoadPathList, 0);
        }
    }


    private List<UpLoadPath> mUpLoadPathList;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // The gallery case needs only the first grant. The camera case needs the first
                // two, camera and write storage. Anything else shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openPhoto(imageSelectNum);
                } else {
                    new MToast(this, R.string.permission_sdcard);
                }
                break;
            case 2:
                if (grantResults.length > 1 && (grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    openCamera();
                } else {

                    new MToast(this, R.string.permission_carema);
                }
                break;

        }

    }

    //获取分享html中分享url，内容，图片
    private void fetchHtmlShareContent() {
        Log.logger().info("fetchHtmlShareContent");
        String js = "var urlElement = document.getElementById('WcPpictureUrl');" +
                "var imgUrl = urlElement == null ? '' : urlElement.innerHTML;" +
                "var title = document.title == null ? '' : document.title;" +
                "var subElement = document.getElementById('subtitle');" +
                "var subTitle =  subElement == null ? '' : subElement.innerHTML; window.WebViewJavascriptBridge.callHandler('MyJsInterface', " +
                "{'title': title,'subTitle': subTitle,'imgUrl': imgUrl}, function(responseData){})";
        webView.loadUrl("javascript:" + js);

    }



    /**
     * Stores the page's title and subtitle for sharing. From the image text it keeps only the
     * first URL that HTTP_REGEXP finds. An empty image text, or one with no URL, leaves
     * mShareImgUrl as it was, which is null after onPageStarted.
     */
    public void fetchContentData() {

        webView.registerHandler("MyJsInterface", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Log.logger().info("response from js data  = " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String shareTitle = jsonObject.getString("title");
                    String shareSubTitle = jsonObject.getString("subTitle");
                    String shareImgUrl = jsonObject.getString("imgUrl");
                    Log.logger().info("shareTitle={}, shareSubTitle={}, shareImgUrl={}", shareTitle, shareSubTitle, shareImgUrl);
                    mShareTitle = shareTitle;
                    mShareSubtitle = shareSubTitle;
                    if (!TextUtils.isEmpty(shareImgUrl)) {
                        Pattern pattern = Pattern.compile(HTTP_REGEXP);
                        Matcher matcher = pattern.matcher(shareImgUrl);
                        if (matcher.find()) {
                            mShareImgUrl = matcher.group();
                        } else {
                            Log.logger().info(TAG, "not find imgurl");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Both are created in initData and used in sequence by applayImageResource.
     */
    private UpResourceApi.ApplyResourceUrlApi applyResourceUrlApiApi;
    private UpResourceApi.UploadResourceFileApi uploadResourceFileApi;

    /**
     * The camera and gallery codes serve both as activity request codes and as notifyJSBridge
     * route flags. SELECT_MULT_PHOTO is only a route flag. RESULT_REFRESH is the result code that
     * makes the share screen's return reload the page.
     */
    public static final int TAKEP_PHOTO_RESULT = 0x0003;
    public static final int SELECT_PHOTO_RESULT = 0x0004;
    public static final int SELECT_MULT_PHOTO = 5;
    public static final int RESULT_REFRESH = 201;
    private static final String CODE_1005901001 = "1005901001";
    private static final String JS_PATH = "www/userbehavior.js";
    /**
     * Asset script text, read on the first page finish and reused for the rest of this activity's
     * life.
     */
    private String monitorJs;

    private void injectMonitorJs() {
        // Reads the asset once in 1024-byte chunks and decodes it as UTF-8. On a read error the
        // script stays unset and is read again on the next page finish. The cached text is
        // injected as a javascript: URL on every page finish.
        if (monitorJs == null || "".equals(monitorJs)) {
            InputStream monitorJsInputStream = null;
            ByteArrayOutputStream baos = null;
            try {

                byte[] bytes = new byte[1024];
                int len;
                monitorJsInputStream = getAssets().open(JS_PATH);
                baos = new ByteArrayOutputStream();
                while ((len = monitorJsInputStream.read(bytes)) > 0) {
                    baos.write(bytes, 0, len);
                }
                monitorJs = baos.toString("utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    monitorJsInputStream.close();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        webView.loadUrl("javascript:" + monitorJs);
    }

    /**
     * Created in initWebView and used in onPageFinished to turn each page jump into behaviour
     * records and upload them.
     */
    private UserBehaviorBuilder userBehaviorBuilder;
    private Uploader uploader;

}
