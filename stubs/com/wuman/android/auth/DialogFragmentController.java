/*
 * Stand-in for com.wuman.android.auth.DialogFragmentController of android-oauth-client: the served 0.0.2 jar
 * lacks the (FragmentManager, boolean, boolean, boolean) constructor and the disableWebViewCache /
 * removePreviousCookie hooks that user.center.OAuth calls. This class takes the jar's place (same name);
 * the rest of the jar (OAuthManager, AuthorizationFlow, stores) is used as served. Written from its callers:
 * it shows the authorization page in a WebView dialog, catches the redirect and hands the code, verifier,
 * token or error to the thread waiting in waitFor*.
 */
package com.wuman.android.auth;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.client.auth.oauth.OAuthAuthorizeTemporaryTokenUrl;
import com.google.api.client.auth.oauth2.AuthorizationCodeRequestUrl;
import com.google.api.client.auth.oauth2.BrowserClientRequestUrl;
import com.wuman.android.auth.oauth2.implicit.ImplicitResponseUrl;

import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DialogFragmentController implements AuthorizationDialogController {

    private static final String FRAGMENT_TAG = "oauth_dialog";

    private final FragmentManager fragmentManager;
    private final boolean fullScreen;
    private final boolean horizontalProgress;
    private final boolean hideTitle;

    private final Lock lock = new ReentrantLock();
    private final Condition answered = lock.newCondition();
    private boolean done;
    private String codeOrToken;
    private String error;
    private ImplicitResponseUrl implicitResponseUrl;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AuthorizationFragment fragment;

    public DialogFragmentController(FragmentManager fragmentManager, boolean fullScreen,
                                    boolean horizontalProgress, boolean hideTitle) {
        this.fragmentManager = fragmentManager;
        this.fullScreen = fullScreen;
        this.horizontalProgress = horizontalProgress;
        this.hideTitle = hideTitle;
    }

    public DialogFragmentController(FragmentManager fragmentManager) {
        this(fragmentManager, false, false, false);
    }

    /** Whether the page is loaded without the WebView cache. */
    public boolean disableWebViewCache() {
        return true;
    }

    /** Whether cookies of an earlier sign-in are removed before the page loads. */
    public boolean removePreviousCookie() {
        return true;
    }

    @Override
    public boolean isJavascriptEnabledForWebView() {
        return false;
    }

    @Override
    public void set(String result, String errorCode, ImplicitResponseUrl url, boolean http) {
        lock.lock();
        try {
            codeOrToken = result;
            error = errorCode;
            implicitResponseUrl = url;
            done = true;
            answered.signalAll();
        } finally {
            lock.unlock();
        }
        dismiss();
    }

    @Override
    public void requestAuthorization(OAuthAuthorizeTemporaryTokenUrl authorizationRequestUrl) {
        show(authorizationRequestUrl.build());
    }

    @Override
    public void requestAuthorization(AuthorizationCodeRequestUrl authorizationRequestUrl) {
        show(authorizationRequestUrl.build());
    }

    @Override
    public void requestAuthorization(BrowserClientRequestUrl authorizationRequestUrl) {
        show(authorizationRequestUrl.build());
    }

    @Override
    public String waitForVerifierCode() throws IOException {
        return awaitCode();
    }

    @Override
    public String waitForExplicitCode() throws IOException {
        return awaitCode();
    }

    @Override
    public ImplicitResponseUrl waitForImplicitResponseUrl() throws IOException {
        awaitAnswer();
        return implicitResponseUrl;
    }

    @Override
    public void stop() throws IOException {
        dismiss();
    }

    @Override
    public void onPrepareDialog(Dialog dialog) {
        if (hideTitle) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        WebView webView = new WebView(inflater.getContext());
        webView.setId(android.R.id.primary);
        root.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        LinearLayout progressFrame = new LinearLayout(inflater.getContext());
        progressFrame.setId(android.R.id.widget_frame);
        progressFrame.setOrientation(LinearLayout.VERTICAL);
        progressFrame.setVisibility(View.GONE);
        progressFrame.addView(new ProgressBar(inflater.getContext(), null, horizontalProgress
                ? android.R.attr.progressBarStyleHorizontal : android.R.attr.progressBarStyleLarge));
        TextView progressText = new TextView(inflater.getContext());
        progressText.setId(android.R.id.text1);
        progressFrame.addView(progressText);
        root.addView(progressFrame, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    /**
     * Shows the progress frame while the page loads and hides it at 100.
     */
    @Override
    public boolean setProgressShown(String url, View view, int progress) {
        if (view == null) {
            return false;
        }
        View progressFrame = view.findViewById(android.R.id.widget_frame);
        if (progressFrame == null) {
            return false;
        }
        progressFrame.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
        View text = view.findViewById(android.R.id.text1);
        if (text instanceof TextView) {
            ((TextView) text).setText(progress + "%");
        }
        return true;
    }

    private String awaitCode() throws IOException {
        awaitAnswer();
        return codeOrToken;
    }

    private void awaitAnswer() throws IOException {
        lock.lock();
        try {
            while (!done) {
                answered.awaitUninterruptibly();
            }
            done = false;
            if (error != null) {
                if (AuthorizationUIController.ERROR_USER_CANCELLED.equals(error)) {
                    throw new CancellationException(error);
                }
                throw new IOException(error);
            }
        } finally {
            lock.unlock();
        }
    }

    private void show(String url) {
        mainHandler.post(() -> {
            fragment = new AuthorizationFragment();
            fragment.controller = this;
            fragment.url = url;
            if (fullScreen) {
                fragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_NoTitleBar_Fullscreen);
            }
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        });
    }

    private void dismiss() {
        mainHandler.post(() -> {
            if (fragment != null) {
                fragment.dismissAllowingStateLoss();
                fragment = null;
            }
        });
    }

    /**
     * Reads the redirect: an implicit grant carries the token in the fragment, an explicit one the
     * code (or OAuth 1.0a verifier) in the query; "error" ends the flow.
     */
    void onRedirect(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getFragment() != null && uri.getFragment().contains("access_token")) {
            ImplicitResponseUrl implicit = new ImplicitResponseUrl(url);
            set(implicit.getAccessToken(), implicit.getError(), implicit, false);
            return;
        }
        String errorParam = uri.getQueryParameter("error");
        String code = uri.getQueryParameter("code");
        if (code == null) {
            code = uri.getQueryParameter("oauth_verifier");
        }
        set(code, errorParam != null ? errorParam
                : (code == null ? AuthorizationUIController.ERROR_ACCESS_DENIED : null), null, false);
    }

    /** The dialog holding the authorization page. */
    public static class AuthorizationFragment extends DialogFragment {
        DialogFragmentController controller;
        String url;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Dialog dialog = super.onCreateDialog(savedInstanceState);
            controller.onPrepareDialog(dialog);
            return dialog;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return controller.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            WebView webView = view.findViewById(android.R.id.primary);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(controller.isJavascriptEnabledForWebView());
            if (controller.disableWebViewCache()) {
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }
            if (controller.removePreviousCookie()) {
                CookieManager.getInstance().removeAllCookies(null);
            }
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String target) {
                    String redirect;
                    try {
                        redirect = controller.getRedirectUri();
                    } catch (IOException e) {
                        redirect = null;
                    }
                    if (redirect != null && target.startsWith(redirect)) {
                        controller.onRedirect(target);
                        return true;
                    }
                    return false;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView v, int newProgress) {
                    controller.setProgressShown(v.getUrl(), view, newProgress);
                }
            });
            webView.loadUrl(url);
        }

        @Override
        public void onCancel(android.content.DialogInterface dialog) {
            super.onCancel(dialog);
            controller.set(null, AuthorizationUIController.ERROR_USER_CANCELLED, null, false);
        }
    }
}
