/*
 * Shows one community post's web page in a WebView with a title bar, back and close icons, a
 * progress bar and comment, like and share actions. Post data arrives through intent extras, is
 * read once in onCreate, and the counters shown come from local fields that onLikeChanged updates
 * after the presenter reports a like change. The two client classes drive the progress bar, title
 * and close-icon visibility as pages load, and replace any failed load with a bundled error page.
 * Back either navigates web history or closes; closing blanks the page and wipes the cache
 * directory and WebView databases before finishing.
 */
package com.galdarix.uhome.uplus.community.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.community.utils.Constants;
import com.galdarix.uhome.uplus.phone.util.AuthHelper;

import java.io.File;

public class WebComActivity extends AppCompatActivity implements View.OnClickListener, WebComContract.WebComListener {

    private TextView titleView;
    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView shareIcon;
    private TextView commentView;
    private TextView likeView;
    private ProgressBar progressBar;
    private WebView webView;
    private String url;
    private int commentCount;
    private int likeCount;
    private boolean liked;
    private Intent intent;
    private String communityId;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private WebComContract.LikePresenter presenter;
    /**
     * Loaded by onReceivedError; goBack and updateNavigation compare the current URL with it to
     * treat the error page specially.
     */
    private final String notFoundUrl="file:///android_asset/404.html";
    private final int maxProgress = 100;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_com_view);
        readIntent();
        bindViews();
        setupWebView();
        loadPage();
        presenter = new LikePresenterImpl();
        presenter.setListener(this);
    }

    /**
     * Requires the launching intent to carry an extras bundle; a missing key yields null for
     * strings, 0 for the counts and false for the liked flag.
     */
    private void readIntent() {
        intent = getIntent();
        url = intent.getExtras().getString("community_url");
        content = intent.getExtras().getString("community_content");
        communityId = intent.getExtras().getString("community_id");
        imageUrl = intent.getExtras().getString("community_image_url");
        commentCount = intent.getExtras().getInt("community_comment");
        likeCount = intent.getExtras().getInt("community_like");
        liked = intent.getExtras().getBoolean("like_statue");
        shareUrl = buildShareUrl(communityId);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.id_com_web_title_msg);
        backIcon = (ImageView) findViewById(R.id.id_com_web_back_icon);
        backIcon.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.id_com_web_close_icon);
        closeIcon.setOnClickListener(this);
        shareIcon = (TextView) findViewById(R.id.id_com_web_share_icon);
        shareIcon.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        progressBar.setMax(maxProgress);
        commentView = (TextView) findViewById(R.id.id_com_web_item_comment);
        commentView.setOnClickListener(this);
        likeView = (TextView) findViewById(R.id.id_com_web_item_like);
        likeView.setOnClickListener(this);
        updateCounters();
    }

    private void setupWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        // Pages bypass the HTTP cache while the app cache is on with a 16 MiB limit (1024*1024*16
        // = 16,777,216 bytes) in the app cache directory, which clearCache later wipes.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 16);

        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new ProgressWebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Mixed-content mode exists from Lollipop on; any exception is only logged so the page
        // still loads.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
                Log.logger().debug(e.getMessage());
            }
        }
    }

    private void loadPage() {
        webView.loadUrl(url);
    }

    /**
     * Appends the id verbatim after the fixed share page address, e.g. id 42 ends the URL with
     * communityId=42.
     */
    public String buildShareUrl(String communityId) {
        StringBuffer shareUrl=new StringBuffer();
        shareUrl.append("https://resource.vendor.example")
                .append("/resource/uplusapp/uplusCM/pages/share/index.html#/?communityId=")
                .append(communityId)
                ;
        return shareUrl.toString();
    }

    /**
     * Selection state and text color both follow liked, so the like view shows the current state
     * after each toggle.
     */
    private void updateCounters() {
        commentView.setText(String.valueOf(commentCount));
        likeView.setText(String.valueOf(likeCount));
        if (liked) {
            likeView.setSelected(true);
            likeView.setTextColor(getResources().getColor(R.color.main_name_focus));
        } else {
            likeView.setSelected(false);
            likeView.setTextColor(getResources().getColor(R.color.main_time));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.id_com_web_back_icon) {
            goBack();
        } else if (id == R.id.id_com_web_close_icon) {
            close();
        } else if (id == R.id.id_com_web_item_comment) {
            // Points at the post's detail page for the same communityId, which is where comments
            // are reached from this screen.
            String detailUrl = new StringBuilder()
                    .append("https://resource.vendor.example")
                    .append("/resource/uplusapp/uplusCM/pages/v2/detail/")
                    .append("index.html#/?communityId=").append(communityId)
                    .toString();
            Constants.jumpDetailPage(this, detailUrl, true);
        } else if (id == R.id.id_com_web_item_like) {
            toggleLike();
        } else if (id == R.id.id_com_web_share_icon) {
            Intent intent = new Intent();
            intent.setAction("com.galdarix.uhome.uplus.share.WebShareActivity");
            intent.putExtra("title", "内容详情页");
            // Keeps the share text under 140 characters: a 200-character content becomes its first
            // 136 characters plus "...", 139 in total.
            if(content!=null && content.length()>=140){
                content=content.substring(0,136)+"...";
            }
            intent.putExtra("content", content);
            intent.putExtra("target_url", shareUrl);
            intent.putExtra("image", imageUrl);
            startActivity(intent);
        }
    }

    /**
     * The presenter is asked to like only when checkLogin returns true; the counters change later,
     * in onLikeChanged.
     */
    public void toggleLike() {
        if (AuthHelper.getInstance().checkLogin(this, intent)) {
            presenter.like(communityId);
        }
    }

    /**
     * On the error page, history holds the error entry on top of earlier ones; with more than two
     * entries it jumps two back, otherwise it closes the screen.
     */
    private void goBack() {
        if (notFoundUrl.equals(webView.getUrl())) {
            WebBackForwardList urlList = webView.copyBackForwardList();

            if (urlList.getSize() > 2) {
                webView.goBackOrForward(-2);
            } else {
                close();
            }
        } else {
            // On a normal page it steps back one history entry, or closes when there is none.
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                close();
            }
        }
    }

    /**
     * The WebView is cleared before the keyboard is hidden and the activity finishes.
     */
    protected void close() {
        clearWebView();
        InputMethodManager imputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imputMethodManager != null) {
            imputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
        finish();
    }

    protected void clearWebView() {
        // Loading about:blank first makes updateNavigation hide the close icon; dropping the
        // chrome client stops further progress and title callbacks.
        webView.loadUrl("about:blank");
        closeIcon.setVisibility(View.GONE);
        webView.setWebChromeClient(null);
        // Passing the current time as cutoff selects every entry last modified before this moment.
        deleteOldFiles(getCacheDir(), System.currentTimeMillis());
        clearCache();
    }

    /**
     * Returns how many entries were deleted, counting those in nested directories; non-directories
     * and null give 0.
     */
    private int deleteOldFiles(File data, long time) {
        int iCount = 0;
        if (data != null && data.isDirectory()) {
            try {
                File[] oldFiles = data.listFiles();
                for (File oldFile : oldFiles) {
                    if (oldFile.isDirectory()) {
                        // Recursing before the entry's own delete empties a subdirectory first,
                        // since File.delete only removes an empty directory.
                        iCount += deleteOldFiles(oldFile, time);
                    }

                    if (oldFile.lastModified() < time) {
                        if (oldFile.delete()) {
                            iCount++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return iCount;
    }

    /**
     * Deletes the top-level entries of the cache directory, then the directory itself, then the
     * two named WebView databases.
     */
    private void clearCache() {
        File file = getCacheDir();
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File ftmp : files) {
                ftmp.delete();
            }
            file.delete();
        }
        deleteDatabase("webview.db");
        deleteDatabase("webviewCache.db");
    }

    private void updateTitle() {
        String title = webView.getTitle();
        titleView.setText(title);

    }

    /**
     * The close icon is hidden on the error page with two or fewer history entries and on
     * about:blank; otherwise it shows exactly when the WebView can go back.
     */
    private void updateNavigation() {
        boolean flag = notFoundUrl
                .equals(webView.getUrl());
        WebBackForwardList urlList = webView.copyBackForwardList();
        if (flag && urlList.getSize() <= 2) {
            closeIcon.setVisibility(View.GONE);
        } else if ("about:blank".equals(webView.getUrl())) {
            closeIcon.setVisibility(View.GONE);
        } else {
            if (webView != null && webView.canGoBack()) {
                closeIcon.setVisibility(View.VISIBLE);
            } else {
                closeIcon.setVisibility(View.GONE);
            }
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Starting at 5 makes the progress bar visible as soon as loading begins, before the
            // first progress callback.
            updateProgress(5);
            updateNavigation();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            updateTitle();
            updateNavigation();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The failed load is stopped and the view cleared before the bundled error page is
            // loaded in its place.
            view.stopLoading();
            view.clearView();
            view.loadUrl(notFoundUrl);
        }
    }

    private class ProgressWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            updateProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle();
            updateNavigation();
        }
    }

    /**
     * At 100 or more the bar is hidden; below that it is shown with the given value out of a
     * maximum of 100.
     */
    private void updateProgress(int newProgress) {
        if (newProgress >= 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(newProgress);
        }
    }

    /**
     * Flips the local liked state and adjusts the count by one, whatever cid is: liked with 7
     * becomes not liked with 6.
     */
    @Override
    public void onLikeChanged(String cid) {
        if (liked) {
            likeCount--;
            liked = false;
        } else {
            likeCount++;
            liked = true;
        }
        updateCounters();
    }

    @Override
    public void onCommentChanged(String cid) {
    }
}
