/*
 * Hosts a Cordova web view inside an AndroidX fragment and ties its page loading, error handling
 * and lifecycle to the fragment. onCreate reads the launch URL from the arguments, and a subclass
 * then calls createWebView with a container from its layout. createWebView builds the
 * SystemWebView, merges the config.xml plugins with UpHybrid's plugins, starts CordovaWebViewImpl
 * and installs a wrapping chrome client that drives a thin progress bar. Cordova messages are
 * routed back through the fragment's onMessage, which turns load errors into an error page or a
 * dialog. The start, resume, pause, stop and destroy callbacks are forwarded to the web view only
 * once it exists.
 */
package com.galdarix.uhome.uphybrid;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.galdarix.uhome.uphybrid.runtime.R;
import com.galdarix.uhome.uphybrid.util.UpHybridLog;

import java.util.ArrayList;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.PluginEntry;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;
import org.json.JSONObject;

public class UpHybridFragment extends Fragment{

    /**
     * Bundle key for the URL to load; updateLaunchUrl reads it from the fragment arguments.
     */
    public static final String KEY_REQUEST_URL = "com.galdarix.uhome.uphybrid.fragment.request.url";

    /**
     * Stays null until createWebView succeeds. loadUrl, appendUserAgent and the lifecycle
     * callbacks check for null, but setWebChromeClient and the progress-listener methods use it
     * directly, so they need createWebView to have run first.
     */
    protected CordovaWebView appView;
    protected CordovaInterface cordovaInterface;
    protected CordovaPreferences cordovaPreferences;
    protected String launchUrl;
    /**
     * Filled only by createWebView: the entries from config.xml come first, then those from
     * UpHybrid.
     */
    protected ArrayList<PluginEntry> pluginEntries = new ArrayList<>();

    /**
     * Inflated lazily by initProgressView and then reused, so repeated setWebChromeClient calls
     * share one bar.
     */
    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logger is set up from the application context before updateLaunchUrl writes its
        // first log line.
        UpHybridLog.initialize(this.getContext().getApplicationContext());//初始化日志对象
        updateLaunchUrl();
    }

    /**
     * Replaces launchUrl only when the argument is non-empty and differs from the current value;
     * missing arguments or an empty string keep the previous URL.
     */
    protected void updateLaunchUrl() {
        Bundle args = getArguments();
        if(args != null) {
            String requestUrl = args.getString(KEY_REQUEST_URL);
            if(!TextUtils.isEmpty(requestUrl) && !TextUtils.equals(requestUrl, launchUrl)) {
                launchUrl = requestUrl;
                UpHybridLog.logger().info("UpHybridActivity.updateLaunchUrl() : launchUrl = {}", launchUrl);
            }
        }
    }

    /**
     * Logs and returns instead of throwing when there is no web view yet or the URL is null or
     * empty; otherwise Cordova loads the URL.
     */
    protected void loadUrl(String url) {
        if(appView == null) {
            UpHybridLog.logger().info("There is NO WebView. Please create it first.");
            return;
        }
        if(TextUtils.isEmpty(url)) {
            UpHybridLog.logger().info("Cannot load the url='" + url + "'.");
            return;
        }
        appView.loadUrl(url);
    }

    protected void createWebView(View view, int resId) {
        // The lookup searches only within the given view; if the id is not found, nothing is
        // created and appView stays null.
        UpHybridContainer hybridContainer = (UpHybridContainer) view.findViewById(resId);
        if(hybridContainer == null) {
            UpHybridLog.logger().info("Cannot find UpHybridContainer by id:" + resId);
            return;
        }
        this.createWebView(hybridContainer);
    }

    protected void createWebView(UpHybridContainer container) {
        // The activity is cast to AppCompatActivity below, so the fragment must be attached to one
        // or a ClassCastException is thrown.
        FragmentActivity activity = this.getActivity();
        SystemWebView systemWebView = new SystemWebView(activity);
        systemWebView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // These three names are removed from the JavaScript bridge before Cordova is set up or any
        // page loads.
        systemWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        systemWebView.removeJavascriptInterface("accessibility");
        systemWebView.removeJavascriptInterface("accessibilityTraversal");
        // Forwards every Cordova message to this fragment's private onMessage, which acts only on
        // "onReceivedError" and "exit".
        cordovaInterface = new CordovaInterfaceImpl((androidx.appcompat.app.AppCompatActivity) activity) {
            @Override
            public Object onMessage(String id, Object data) {
                return UpHybridFragment.this.onMessage(id, data);
            }
        };
        // Reads Cordova's config.xml for preferences (including the errorUrl used by
        // onReceivedError) and for plugin declarations.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        cordovaPreferences = parser.getPreferences();
        pluginEntries.addAll(parser.getPluginEntries());
        pluginEntries.addAll(UpHybrid.getInstance(activity).getPluginEntries());
        // The engine must exist and be initialized before setWebChromeClient, which reads
        // appView.getEngine().
        appView = new CordovaWebViewImpl(new SystemWebViewEngine(systemWebView));
        appView.init(cordovaInterface, pluginEntries, cordovaPreferences);
        // Passing null installs the wrapper with no inner client, so only the progress-bar
        // behaviour is added.
        this.setWebChromeClient(null);
        // The web view is attached to the container only after it has been fully configured.
        container.addView(systemWebView);
    }

    /**
     * 初始化
     */
    private void initProgressView(){
        // Creates the bar once, with full width and a height of 4 dp converted to pixels.
        if(this.progressBar==null){
            progressBar = (ProgressBar) LayoutInflater.from(this.getContext()).inflate (R.layout.uphybrid_progress_bar,null);
            progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(getContext(),4)));
        }

    }
    /**
     * dp px转换
     */
    private int dp2px(Context context, float dp){
        // Multiplies dp by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel: 4 dp at density 2.75 gives 11.5, so 11 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
    /**
     * 设置chromeClient
     * @param chromeClient 被包装的ChromeClient，可为null
     */
    public void setWebChromeClient(SystemWebChromeClient chromeClient) {
        // Each call builds a new wrapper around the given client (null is allowed) and replaces
        // the web view's current chrome client.
        UpHybridWebChromeClient wrappedClient = new UpHybridWebChromeClient((SystemWebViewEngine)appView.getEngine(),chromeClient);
        final SystemWebView webView = (SystemWebView) appView.getEngine().getView();
        webView.setWebChromeClient(wrappedClient);
        this.decorateChromeClient(wrappedClient,webView);
    }
    /**
     * 对chromeClient进行装饰
     * @param wrappedClient
     */
    private void decorateChromeClient(final UpHybridWebChromeClient wrappedClient,SystemWebView webView) {
        initProgressView();
        // The parent check keeps the bar from being added twice on repeated calls; index -1
        // appends it as the last child, so it draws over the page.
        if (progressBar.getParent() == null) {
            webView.addView(progressBar, -1);
        }
        // Once the bar is GONE, updates stop. For example, progress 30 sets the bar to 30, and 100
        // hides it. Later loads do not show it again unless setProgressBarEnabled(true) is called.
        wrappedClient.addProgressChangeListener(new UpHybridWebChromeClient.ProgressChangeListener() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar.getVisibility() != View.GONE) {
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setProgress(newProgress);
                    }
                }
            }
        });
    }

    /**
     * 开启关闭滚动条
     *
     * @param enabled 是否开启
     */
    public void setProgressBarEnabled(boolean enabled) {
        // Needs the bar created by setWebChromeClient; enabling it lets the progress listener
        // resume updating.
        if (enabled) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }

    }
    /**
     * 添加进度变化监听器
     * @param progressChangeListener
     */
    public void addProgressChangeListener(UpHybridWebChromeClient.ProgressChangeListener progressChangeListener) {
        if (progressChangeListener != null) {
            // A null listener is ignored. Otherwise the current chrome client is cast to
            // UpHybridWebChromeClient, so it must still be the one installed by
            // setWebChromeClient.
            SystemWebView webView = (SystemWebView) appView.getEngine().getView();
            UpHybridWebChromeClient webChromeClient = (UpHybridWebChromeClient) webView.getWebChromeClient();
            webChromeClient.addProgressChangeListener(progressChangeListener);
        }
    }

    /**
     * 移除进度变化监听器
     * @param progressChangeListener
     */
    public void removeProgressChangeListener(UpHybridWebChromeClient.ProgressChangeListener progressChangeListener) {
        if (progressChangeListener != null) {
            SystemWebView webView = (SystemWebView) appView.getEngine().getView();
            UpHybridWebChromeClient webChromeClient = (UpHybridWebChromeClient) webView.getWebChromeClient();
            webChromeClient.removeProgressChangeListener(progressChangeListener);
        }
    }

    /**
     * 添加自定义User-Agent
     *
     * @param appendUserAgent 自定义的User-Agent
     */
    protected void appendUserAgent(String appendUserAgent) {
        // Logs a warning before the web view exists. After that, the text is appended after a
        // space, so "UA" becomes "UA Extra"; repeated calls keep appending to whatever string is
        // current.
        if (appView == null) {
            UpHybridLog.logger().warn("Cannot set User-Agent before init.");
        } else {
            WebView webView = (WebView) appView.getEngine().getView();
            WebSettings webSettings = webView.getSettings();
            String defaultUserAgent = webSettings.getUserAgentString();
            if (!TextUtils.isEmpty(appendUserAgent)) {
                webSettings.setUserAgentString(defaultUserAgent + " " + appendUserAgent);
            }
        }
    }


    /**
     * Always returns null. Any JSONException from the error payload is printed and swallowed, so
     * onReceivedError is not called for that message.
     */
    private Object onMessage(final String id, Object data) {
        if("onReceivedError".equals(id)) {
            JSONObject d = (JSONObject) data;
            try {
                this.onReceivedError(d.getInt("errorCode"), d.getString("description"), d.getString("url"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("exit".equals(id)) {
            this.getActivity().finish();
        }
        return null;
    }

    private void onReceivedError(final int errorCode, final String description, final String failingUrl) {
        final UpHybridFragment fragment = this;
        // If an errorUrl preference is set and the failing page is not the error page itself, that
        // page is shown on the UI thread. Excluding the error page keeps it from redirecting to
        // itself.
        final String errorUrl = this.cordovaPreferences.getString("errorUrl", null);
        if ((errorUrl != null) && (!failingUrl.equals(errorUrl)) && (appView != null)) {
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.appView.showWebPage(errorUrl, false, true, null);
                }
            });
        } else {
            // exit is false only for host-lookup failures, and then the posted runnable does
            // nothing, so the web view stays visible with no dialog.
            final boolean exit = errorCode != WebViewClient.ERROR_HOST_LOOKUP;
            this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(exit) {
                        // For any other error code, the web view is hidden and a dialog is shown;
                        // dismissing it finishes the activity.
                        fragment.appView.getView().setVisibility(View.GONE);
                        fragment.displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
                    }
                }
            });
        }
    }

    /**
     * Display an error dialog and optionally exit application.
     */
    public void displayError(final String title, final String message, final String button, final boolean exit) {
        final Fragment fragment = this;
        // The dialog cannot be cancelled, so only its button closes it, and with exit set that
        // also finishes the activity. If building or showing the dialog throws, the activity is
        // finished directly.
        this.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    AlertDialog.Builder dlg = new AlertDialog.Builder(fragment.getContext());
                    dlg.setMessage(message);
                    dlg.setTitle(title);
                    dlg.setCancelable(false);
                    dlg.setPositiveButton(button,
                            new AlertDialog.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (exit) {
                                        fragment.getActivity().finish();
                                    }
                                }
                            });
                    dlg.create();
                    dlg.show();
                } catch (Exception e) {
                    fragment.getActivity().finish();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle callback calls super first and reaches Cordova only after createWebView
        // has produced a web view. Resume and pause pass true to Cordova unchanged.
        if(this.appView != null) {
            this.appView.handleStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(this.appView != null) {
            this.appView.handleResume(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.appView != null) {
            this.appView.handlePause(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.appView != null) {
            this.appView.handleStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.appView != null) {
            this.appView.handleDestroy();
        }
    }
}
