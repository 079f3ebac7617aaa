/*
 * Shows one web page in an in-app WebView under a title bar with a back icon and a progress bar.
 * The page address comes from the launching intent, either directly or through a key resolved by
 * UrlParser, and may be rewritten by HttpUtils before loading. Links with common web schemes stay
 * in the WebView, other schemes are first offered to external apps as browsable intents, and
 * downloads are handed to whichever app can view the URL. When the intent key is "active", both
 * the back icon and the back key ask for confirmation before leaving.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.HttpUtils;
import com.galdarix.uhome.uplus.widget.MAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebActivity  extends Activity implements View.OnClickListener,DownloadListener {

    
    private static final String TAG = "WebActivity";
   

    private ImageView backIcon;

    private TextView titleText;

    private WebView webView;
    
    private ProgressBar mPB;
        
    private UrlParser mUrlManager;
    
    static final Pattern ACCEPTED_URI_SCHEMA = Pattern.compile(
            "(?i)" + // switch on case insensitive matching
                    "((?:http|https|file):\\/\\/" + "|(?:inline|data|about|javascript):)" + "(.*)");

    
    private Context mContext;
    
    private UplusApplication app;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        // The application object is reached through getApplicationLike on the app context and
        // keeps a registry of live activities, so this addActivity is matched by removeActivity in
        // onDestroy.
        app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
        app.addActivity(this);
        
        setContentView(R.layout.web_activity);
        titleText = (TextView) findViewById(R.id.title_msg);
        backIcon = (ImageView) findViewById(R.id.back_iocn);
        backIcon.setOnClickListener(this);
        mPB = (ProgressBar) findViewById(R.id.pb);
        // Progress values from the chrome client run from 0 to 100, so they map straight onto the
        // bar.
        mPB.setMax(100);
        webView = (WebView) findViewById(R.id.web_view);
        // Pages may run scripts and use DOM storage, while file: pages are kept from reading other
        // file: content or any cross-origin content.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setDownloadListener(this);
        // Must be set before tempLoadUrl, which falls back to it when the intent carries no URL.
        mUrlManager = UrlParser.getInstance(this);

        tempLoadUrl();
    }
    
    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before the activity is torn down; after
        // destroy the view must not be used again.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
        
        app.removeActivity(this);
    }

    
    /**
     * Builds the final address from intent extras and loads it once. An explicit "SetUrl" wins
     * over the "intent_original_url_key" lookup, and when "intent_flag_url_key" is true the result
     * is passed through getAppUrl together with the "intent_connect_url_key" flag.
     */
    private void tempLoadUrl() {
        String url = "";

        Intent intent = getIntent();
        String title = intent.getStringExtra("SetTitle");
        url = intent.getStringExtra("SetUrl");
        String original_url_key = intent.getStringExtra("intent_original_url_key");        
        boolean bFlag = intent.getBooleanExtra("intent_flag_url_key", false);
        boolean bConnectFlag = intent.getBooleanExtra("intent_connect_url_key", false);

        // A missing title is shown as empty text; onReceivedTitle later replaces it with the
        // page's own title if one arrives.
        if(TextUtils.isEmpty(title)){
            title = "";
        }
        
        titleText.setText(title);

        if (TextUtils.isEmpty(url)) {
            url = mUrlManager.getUrl(original_url_key);
        }     
        if(bFlag) {
            HttpUtils mHttpUtils = HttpUtils.getInstance(mContext);
            url = mHttpUtils.getAppUrl(url, bConnectFlag);
        }

        Log.d(TAG, "doLoadUrl reget url="+ url);
        webView.loadUrl(url);  
    }
    
    private void doLoadUrl() {
        String url = "";

        Intent intent = getIntent();
        titleText.setText(intent.getStringExtra("SetTitle"));
        url = intent.getStringExtra("SetUrl");
        if (TextUtils.isEmpty(url)) {
            String original_url_key = intent.getStringExtra("intent_original_url_key");
            Log.d(TAG, "czf doLoadUrl key="+ original_url_key);
            if (!TextUtils.isEmpty(original_url_key)) {
                url = mUrlManager.getUrl(original_url_key);
            }
            
            Log.d(TAG, "doLoadUrl reget url="+ url);
            webView.loadUrl(url);  
        } else {
            String origianl_url_key = intent.getStringExtra("intent_original_url_key");  
            if ("active".equalsIgnoreCase(origianl_url_key)) {
            } 
            
            Log.d(TAG, "doLoadUrl url="+ url);
            webView.loadUrl(url);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; any lower value makes it visible again and moves it, so
            // the bar reappears on every new page load.
            if (newProgress == 100) {
                mPB.setVisibility(View.GONE);
            } else {
                if (mPB.getVisibility() == View.GONE) {
                    mPB.setVisibility(View.VISIBLE);
                }
                mPB.setProgress(newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Only a non-empty page title replaces the title taken from the intent.
            if (TextUtils.isEmpty(title) == false) {
                Log.i(TAG, "customTitle is null, set web title");
                titleText.setText(title);
            }
            super.onReceivedTitle(view, title);
        }
    }
    
    private class MyWebViewClient extends WebViewClient {
        /**
         * Always returns true, so the WebView never follows a link on its own. URLs with matching
         * schemes are loaded here; others go to handleUrl, and if no app takes them they are
         * loaded in the WebView after all.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Matcher m = ACCEPTED_URI_SCHEMA.matcher(url);
            if (m.matches() || !handleUrl(url)) {
                webView.loadUrl(url);
            }
            return true;
        }
        
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Sets a small value at page start so the bar shows movement before the first progress
            // callback; the bar becomes visible again through onProgressChanged.
            mPB.setProgress(5);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_iocn:
            onBackPressed();
            break;
        default:
            break;
        }
    }
    
    
    /**
     * Nothing is saved here: the URL is opened with ACTION_VIEW, and if no app can handle it the
     * failure is only logged.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
            long contentLength) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "onDownloadStart " + e);
        }
    }
    
    @Override
    public void onBackPressed() {
        Intent intent = getIntent();
        String original_url_key = intent.getStringExtra("intent_original_url_key");  
        // The "active" key marks pages where leaving needs confirmation; all other pages go back
        // normally.
        if ("active".equalsIgnoreCase(original_url_key)) {
            showExitAlertDialog();
        } else {        
              super.onBackPressed();
        }
    }
    
    private void showExitAlertDialog() {
        MAlertDialog mAlertDialog = new MAlertDialog(this, 2,
                new com.galdarix.uhome.uplus.widget.MAlertDialog.DialogClickListener() {

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                        // The left button is labelled yes, so only that choice finishes the page;
                        // any other button does nothing in this listener.
                        case R.id.left_btn:
                            finish();
                            break;
                        default:
                            break;
                        }
                    }
                });
        mAlertDialog.show();
        mAlertDialog.getTitle().setText(R.string.alert_title);
        mAlertDialog.getMsg().setText(R.string.alert_exit_active);
        mAlertDialog.getLeftButton().setText(R.string.yes);
        mAlertDialog.getRightButton().setText(R.string.no);
    }
    
    private boolean handleUrl(String url) {
        Intent intent;
        try {
            // Parses intent: style URIs into an Intent. Adding CATEGORY_BROWSABLE and clearing the
            // component and selector limit the target to activities that accept browsable links,
            // not a component named inside the URL. Any exception, such as a syntax error or no
            // matching activity, returns false so the caller loads the URL itself.
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            startActivity(intent);
        } catch (Exception ex){
            Log.w(TAG, "Bad URI " + url + ": " + ex);
            return false;
        }       
        return true;
    }
   

}
