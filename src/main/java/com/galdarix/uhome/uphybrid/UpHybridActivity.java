/*
 * Cordova activity that shows a WebView under a title bar, which has a back icon, and above a
 * progress bar. onCreate inflates a fixed layout, takes the launch URL from the intent and logs
 * the plugin list. Once init runs, createViews places the WebView either in a custom container
 * given through setContentView(layout, id) or in the default content frame, then installs wrapping
 * chrome and view clients. Those clients feed page titles, load progress and page URLs back to the
 * title text, the progress bar and the rule that decides whether the bar is shown.
 */
package com.galdarix.uhome.uphybrid;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uphybrid.runtime.R;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

public abstract class UpHybridActivity extends CordovaActivity {
    /**
     * Intent extra whose non-empty value replaces launchUrl in updateLaunchUrl.
     */
    public static final String KEY_REQUEST_URL = "com.galdarix.uhome.uphybrid.activity.request.url";
    /**
     * Query parameter read from each loaded URL when the bar mode is page.
     */
    public static final String ARG_NAVIGATION_BAR_HIDDEN = "hybrid_navbar_hidden";
    public static final String ARG_VALUE_TRUE = "true";
    public static final String ARG_VALUE_FALSE = "false";
    public static final String ARG_VALUE_PAGE = "page";

    private RelativeLayout upHybridActions;
    private FrameLayout upHybridContent;
    private ProgressBar upHybridProgressBar;
    private TextView upHybridPageTitle;
    /**
     * Both are null for the default layout. setContentView(layout, id) sets them together, and
     * createViews resets upHybridWebViewId to null when that container can't be found.
     */
    private Integer upHybridContentResId;
    private Integer upHybridWebViewId;

    private UpHybridWebChromeClient upHybridWebChromeClient;
    private UpHybridWebViewClient upHybridWebViewClient;

    /**
     * Holds one of the three ARG_VALUE strings; page lets each loaded URL decide.
     */
    private String navigationBarHidden = ARG_VALUE_PAGE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set up first so that every step below can log through UpHybridLog.
        UpHybridLog.initialize(getApplicationContext());
        setContentView(R.layout.uphybrid_activity_content);
        upHybridActions = (RelativeLayout) findViewById(R.id.uphybrid_actions);
        // onClickImageIcon is a field initializer that runs at construction, so it is already set
        // here.
        upHybridActions.findViewById(R.id.uphybrid_icon_left).setOnClickListener(onClickImageIcon);
        upHybridActions.findViewById(R.id.uphybrid_icon_right).setVisibility(View.GONE);
        upHybridPageTitle = (TextView) upHybridActions.findViewById(R.id.uphybrid_text_center);

        upHybridContent = (FrameLayout) findViewById(R.id.uphybrid_content);
        upHybridProgressBar = (ProgressBar) findViewById(R.id.uphybrid_progress);

        // Runs after super.onCreate, so an intent URL replaces whatever launchUrl that call set.
        updateLaunchUrl();
        dumpPlugins();
    }

    /**
     * Cordova's plugin entries of res/xml/config.xml, then UpHybrid's enabled plugins under their
     * service names.
     */
    @Override
    protected void loadConfig() {
        super.loadConfig();
        // Placed after super.loadConfig(), which fills pluginEntries, so UpHybrid's entries come
        // after Cordova's.
        pluginEntries.addAll(UpHybrid.getInstance(this).getPluginEntries());
    }

    /**
     * Receive chrome events during progress. UpHybridActivity uses UpHybridWebChromeClient by default.
     *
     * @param client client wrapped by UpHybridWebChromeClient, may be null
     */
    public void setWebChromeClient(SystemWebChromeClient client) {
        // appView must already exist, since its engine is read. The wrapper is built once; later
        // calls only swap the inner client it wraps.
        if (upHybridWebChromeClient == null) {
            upHybridWebChromeClient = new UpHybridWebChromeClient((SystemWebViewEngine) appView.getEngine(), client);
        } else {
            upHybridWebChromeClient.setWebChromeClient(client);
        }
        // Set WebChromeClient.
        SystemWebView systemWebView = (SystemWebView) appView.getEngine().getView();
        systemWebView.setWebChromeClient(upHybridWebChromeClient);
        // Each call registers another title listener and another progress listener on the same
        // wrapper, so calling this twice delivers each event to two listeners.
        decorateChromeClient(upHybridWebChromeClient);
    }

    private void decorateChromeClient(UpHybridWebChromeClient client) {
        client.addReceivedTitleListener(new UpHybridWebChromeClient.ReceiveTitleListener() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                upHybridPageTitle.setText(title);
            }
        });
        client.addProgressChangeListener(new UpHybridWebChromeClient.ProgressChangeListener() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Once hidden, the bar stays hidden for later pages until
                // setProgressBarEnabled(true). For example, progress 40 sets the bar to 40, then
                // 100 hides it, and a new page's 30 is ignored.
                if (upHybridProgressBar.getVisibility() != View.GONE) {
                    if (progress == 100) {
                        upHybridProgressBar.setVisibility(View.GONE);
                    } else {
                        upHybridProgressBar.setProgress(progress);
                    }
                }
            }
        });
    }

    /**
     * Receive client events during loading. UpHybridActivity uses UpHybridWebViewClient by default.
     *
     * @param client client wrapped by UpHybridWebViewClient, may be null
     */
    public void setWebViewClient(SystemWebViewClient client) {
        if (upHybridWebViewClient == null) {
            upHybridWebViewClient = new UpHybridWebViewClient((SystemWebViewEngine) appView.getEngine(), client);
        } else {
            upHybridWebViewClient.setWebViewClient(client);
        }
        SystemWebView systemWebView = (SystemWebView) appView.getEngine().getView();
        systemWebView.setWebViewClient(upHybridWebViewClient);

        // Like the chrome client, each call adds another load-page listener.
        decorateWebViewClient(upHybridWebViewClient);
    }

    private void decorateWebViewClient(UpHybridWebViewClient client) {
        client.addOnLoadPageListener(new UpHybridWebViewClient.OnLoadPageListener() {
            @Override
            public void onLoadPage(String url) {
                // Stays false if parsing throws, so the bar is shown by default.
                boolean hidden = false;

                // hybrid_navbar_hidden
                switch (navigationBarHidden) {
                    case ARG_VALUE_FALSE:
                        hidden = false;
                        break;
                    case ARG_VALUE_TRUE:
                        hidden = true;
                        break;
                    case ARG_VALUE_PAGE:
                    default:
                        try {
                            // getQueryParameter throws UnsupportedOperationException on
                            // non-hierarchical URIs such as mailto:, and the catch below only logs
                            // it. A URL ending in ?hybrid_navbar_hidden=true hides the bar; any
                            // other value, or no parameter, shows it.
                            Uri uri = Uri.parse(url);
                            String navbarHidden = uri.getQueryParameter(ARG_NAVIGATION_BAR_HIDDEN);
                            hidden = ARG_VALUE_TRUE.equals(navbarHidden);
                        } catch (Exception e) {
                            UpHybridLog.logger().error(e.getMessage(), e);
                        }
                        break;
                }

                // Applied on every page load, so in page mode the bar can differ from page to
                // page.
                upHybridActions.setVisibility(hidden ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * true : Hidden action bar;
     * false : Show action bar;
     * page (default) : Decided by url.
     */
    public void setNavigationBarHidden(String hidden) {
        // Unknown strings fall back to page. hidden must not be null, since switching on a null
        // string throws NullPointerException. The new mode takes effect on the next page load, not
        // on the current page.
        switch (hidden) {
            case ARG_VALUE_TRUE:
                navigationBarHidden = ARG_VALUE_TRUE;
                break;
            case ARG_VALUE_FALSE:
                navigationBarHidden = ARG_VALUE_FALSE;
                break;
            case ARG_VALUE_PAGE:
            default:
                navigationBarHidden = ARG_VALUE_PAGE;
        }
    }

    /**
     * Only toggles visibility; turning it back on lets the progress listener update and hide the
     * bar again.
     */
    public void setProgressBarEnabled(boolean enabled) {
        if (enabled) {
            upHybridProgressBar.setVisibility(View.VISIBLE);
        } else {
            upHybridProgressBar.setVisibility(View.GONE);
        }
    }

    public void addProgressChangeListener(UpHybridWebChromeClient.ProgressChangeListener listener) {
        // Ignored while the chrome wrapper doesn't exist, for example before createViews has run.
        if (listener != null && upHybridWebChromeClient != null) {
            upHybridWebChromeClient.addProgressChangeListener(listener);
        }
    }

    public void removeProgressChangeListener(UpHybridWebChromeClient.ProgressChangeListener listener) {
        if (listener != null && upHybridWebChromeClient != null) {
            upHybridWebChromeClient.removeProgressChangeListener(listener);
        }
    }

    protected void updateLaunchUrl() {
        Intent intent = getIntent();
        if (intent != null) {
            String launchUrl = intent.getStringExtra(UpHybridActivity.KEY_REQUEST_URL);
            // Keeps the current launchUrl when the extra is missing, empty or unchanged; only a
            // real change is logged.
            if (!TextUtils.isEmpty(launchUrl) && !TextUtils.equals(launchUrl, this.launchUrl)) {
                this.launchUrl = launchUrl;
                UpHybridLog.logger().info("UpHybridActivity.updateLaunchUrl() : launchUrl = {}", this.launchUrl);
            }
        }
    }

    protected void dumpPlugins() {
        StringBuilder pluginList = new StringBuilder();
        // Writes one line per entry, with service, class, onload flag and plugin instance.
        for (PluginEntry pluginEntry : this.pluginEntries) {
            pluginList.append(String.format("Plugin : service = %s class = %s onload = %s plugin = %s\n",
                    pluginEntry.service, pluginEntry.pluginClass, pluginEntry.onload, pluginEntry.plugin));
        }
        UpHybridLog.logger().info(pluginList.toString());
    }

    protected boolean isDefaultLayout() {
        // True when no custom container id was given, or when createViews could not find the given
        // one.
        return upHybridWebViewId == null;
    }

    protected void setUpHybridContentResId(@LayoutRes int resId) {
        UpHybridLog.logger().info("UpHybridActivity.setUpHybridContentResId() called with : resId = [{}]", resId);
        this.upHybridContentResId = resId;
    }

    protected Integer getUpHybridWebViewId() {
        return upHybridWebViewId;
    }

    protected void setUpHybridContainerId(@IdRes int upHybridWebViewId) {
        UpHybridLog.logger().info("UpHybridActivity.setUpHybridContainerId() called with : resId = [{}]", upHybridWebViewId);
        this.upHybridWebViewId = upHybridWebViewId;
    }

    /**
     * Both ids are stored before init() so that createViews, which reads them, can place the
     * WebView in the custom container.
     */
    protected void setContentView(@LayoutRes int layoutResId, @IdRes int upHybridContainerId) {
        UpHybridLog.logger().info("UpHybridActivity.setContentView() called with : layoutResId = [{}], upHybridContainerId = [{}]",
                layoutResId, upHybridContainerId);

        setUpHybridContentResId(layoutResId);
        setUpHybridContainerId(upHybridContainerId);

        init();
    }

    @Override
    protected final void createViews() {
        FrameLayout containerLayout = null;

        // inflate with a root attaches the layout to upHybridContent and returns that root, so the
        // lookup below searches the whole inflated layout.
        if (upHybridContentResId != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(upHybridContentResId, this.upHybridContent);

            UpHybridContainer upHybridContainer = (UpHybridContainer) contentView.findViewById(upHybridWebViewId);
            // If the id is not found, the inflated layout stays in upHybridContent and the WebView
            // is added to the same frame alongside it.
            if (upHybridContainer == null) {
                // Keep default layout
                UpHybridLog.logger().error("Could not find \"webViewContainer\" by resource id : {}. Set it to NULL.", upHybridWebViewId);
                upHybridWebViewId = null;
            } else {
                // Use the custom container
                containerLayout = upHybridContainer;
            }
        }

        if (containerLayout == null) {
            // Use default layout
            containerLayout = upHybridContent;
        }

        // Configure the WebView
        View webSurface = appView.getView();
        // The WebView gets the fixed id uphybrid_web_view and fills whichever container was
        // chosen.
        webSurface.setId(R.id.uphybrid_web_view);
        webSurface.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        containerLayout.addView(webSurface);

        // The color is read only when the preference exists, so the Color.BLACK default is not
        // reached on this path.
        if (preferences.contains("BackgroundColor")) {
            try {
                // Background color overrides theme-based color
                int bgColor = preferences.getInteger("BackgroundColor", Color.BLACK);
                webSurface.setBackgroundColor(bgColor);
            } catch (NumberFormatException e) {
                e.printStackTrace(); // this will only happen if backgroundColor is simply wrong
            }
        }

        webSurface.requestFocusFromTouch();

        /*
         * Remove exposed interfaces for security reason
         */
        if (webSurface instanceof WebView) {
            WebView web = (WebView) webSurface;
            web.removeJavascriptInterface("searchBoxJavaBridge_");
            web.removeJavascriptInterface("accessibility");
            web.removeJavascriptInterface("accessibilityTraversal");
        }

        // Runs last, after appView exists and its view is attached. Null inner clients install the
        // plain wrappers and wire the title, progress and navigation-bar listeners.
        setWebViewClient(null);
        setWebChromeClient(null);
    }

    protected boolean canGoBack() {
        // False while appView is null, so back handling falls through to the activity.
        return appView != null && appView.getEngine().canGoBack();
    }

    protected void goBack() {
        if (canGoBack()) {
            // Go to previous html page
            UpHybridLog.logger().info(String.format("Leaving page : %s", launchUrl));
            appView.getEngine().goBack();
        } else {
            UpHybridLog.logger().info("UpHybridActivity.goBack() : Can not go back ! No more page in back stack !");
        }
    }

    protected void refresh() {
        UpHybridLog.logger().info(String.format("Refreshing page : %s", launchUrl));
        // Loads launchUrl again, so after in-page navigation this returns to the start page.
        loadUrl(launchUrl);
    }

    protected void appendUserAgent(String append) {
        // appView is null until init; in that case nothing is changed.
        if (appView == null) {
            UpHybridLog.logger().warn("Cannot set User-Agent before init.");
        } else {
            WebView webView = (WebView) appView.getEngine().getView();
            WebSettings webSettings = webView.getSettings();
            String sourceUA = webSettings.getUserAgentString();
            // Appends to the current string, so repeated calls stack. For example, user agent X
            // with append "Foo" becomes "X Foo"; a null or empty append changes nothing.
            if (!TextUtils.isEmpty(append)) {
                webSettings.setUserAgentString(sourceUA + " " + append);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean retValue;
        // For the back key, the up event goes back in web history and is consumed when possible.
        // Otherwise, and for down events, the activity's default handling runs. All other keys go
        // straight to super.
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                retValue = true;
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        if (canGoBack()) {
                            goBack();
                        } else {
                            retValue = super.dispatchKeyEvent(event);
                        }
                        break;
                    default:
                        retValue = super.dispatchKeyEvent(event);
                }
                break;
            default:
                retValue = super.dispatchKeyEvent(event);
        }
        return retValue;
    }

    /**
     * Created with the instance, so it is ready before onCreate attaches it to the left icon;
     * clicks on any other id are ignored.
     */
    private View.OnClickListener onClickImageIcon = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.uphybrid_icon_left:
                    // Mirrors the back key: go back in web history first, and only at the start
                    // page fall back to the activity's onBackPressed.
                    if (canGoBack()) {
                        UpHybridLog.logger().info("Leaving page : {}", launchUrl);
                        appView.getEngine().goBack();
                    } else {
                        onBackPressed();
                    }
                    break;
            }
        }
    };
}
