/*
 * Sets up OAuth 2 authorization through the android-oauth-client library (OAuthManager,
 * AuthorizationFlow, DialogFragmentController) and turns redirect intents into SendAuth responses.
 * Both factories build a flow from the shared static JSON factory and HTTP transport, store
 * credentials in the same SharedPreferences file, and pair it with a dialog controller. The
 * private constructor then wraps them in one OAuthManager, and each authorize method hands its
 * call to it. The second factory's controller passes the explicit authorization code to an
 * SSOHandler instead of returning it. It also builds its own WebView layout, limits when progress
 * is shown and ends the flow on timeout.
 */
package com.galdarix.user.center.OAuth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.ClientParametersAuthentication;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.Preconditions;
import com.google.common.base.Strings;
import com.galdarix.user.center.UserCenterConfig;
import com.galdarix.user.center.model.modelbase.SendAuth;
import com.wuman.android.auth.AuthorizationDialogController;
import com.wuman.android.auth.AuthorizationFlow;
import com.wuman.android.auth.DialogFragmentController;
import com.wuman.android.auth.OAuthManager;
import com.wuman.android.auth.oauth2.implicit.ImplicitResponseUrl;
import com.wuman.android.auth.oauth2.store.SharedPreferencesCredentialStore;

import java.io.IOException;
import java.net.URI;

public class OAuth {
	
    /**
     * Callback for the second factory; in the code shown, only onResult is invoked, from
     * waitForExplicitCode with the code the dialog received.
     */
    public static interface SSOHandler{
    	public void onResult(String code);
    	
    	public void onError(String error);
    }
	
	/**
	 * Shared by both factories and by the credential store, so every flow parses and writes JSON
	 * the same way.
	 */
	public static final JsonFactory JSON_FACTORY = new JacksonFactory();
	public static final HttpTransport HTTP_TRANSPORT = AndroidHttp
			.newCompatibleTransport();
	// 存储
	private static final String CREDENTIALS_STORE_PREF_FILE = "oauth";
	/**
	 * Set once in the constructor; every authorize method delegates to it.
	 */
	private OAuthManager manager;

	/**
	 * Takes client id, client secret, token server URL, authorize URL and redirect URI all from
	 * the UserCenterConfig singleton, so that config must be filled before this is called.
	 */
	public static OAuth newInstance(Context context, FragmentManager fm) {
		SharedPreferencesCredentialStore credentialStore = new SharedPreferencesCredentialStore(context, CREDENTIALS_STORE_PREF_FILE, JSON_FACTORY);
		ClientParametersAuthentication client = new ClientParametersAuthentication(
				UserCenterConfig.getInstance().getClientId(), UserCenterConfig.getInstance().getClientSecret());
		// The client id from the authentication object is reused as the flow's client id, so the
		// two cannot drift apart.
		AuthorizationFlow.Builder flowBuilder = new AuthorizationFlow.Builder(
				BearerToken.authorizationHeaderAccessMethod(), // 目前添加Bearer头
				HTTP_TRANSPORT,
				JSON_FACTORY,
				new GenericUrl(URI.create(UserCenterConfig.getInstance().getGenericUrl())),
				client, client.getClientId(),
				UserCenterConfig.getInstance().getOauthorizeUrl())
				.setCredentialStore(credentialStore)
				.setRequestInitializer(new HttpRequestInitializer() {
					// Leaves every request unchanged; add headers or timeouts here if they are
					// needed.
					@Override
					public void initialize(HttpRequest request)
							throws IOException {
					}
				});
		AuthorizationFlow flow = flowBuilder.build();
		AuthorizationDialogController controller = new DialogFragmentController(
				fm, true, false, true) {

			@Override
			public String getRedirectUri() throws IOException {
				return UserCenterConfig.getInstance().getRediredct_url();
			}

			@Override
			public boolean isJavascriptEnabledForWebView() {
				return true;
			}

			@Override
			public boolean disableWebViewCache() {
				return false;
			}

			@Override
			public boolean removePreviousCookie() {
				return false;
			}

		};

		return new OAuth(flow, controller);
	}
	
	/**
	 * Unlike the first factory, the client id and secret come from the caller, and the controller
	 * reports the code through the given handler. Of the controller's boolean flags, only the
	 * second differs from the first factory.
	 */
	public static OAuth newInstance(String client_id, String client_secret,Context mContext, FragmentManager fragmentManager, final SSOHandler handler) {
		SharedPreferencesCredentialStore credentialStore = new SharedPreferencesCredentialStore(mContext, CREDENTIALS_STORE_PREF_FILE, JSON_FACTORY);
		ClientParametersAuthentication client = new ClientParametersAuthentication(client_id, client_secret);
		AuthorizationFlow.Builder flowBuilder = new AuthorizationFlow.Builder(
				BearerToken.authorizationHeaderAccessMethod(), // 目前添加Bearer头
				HTTP_TRANSPORT,
				JSON_FACTORY,
				new GenericUrl(URI.create(UserCenterConfig.getInstance().getGenericUrl())),
				client, client.getClientId(),
				new GenericUrl(URI.create(UserCenterConfig.getInstance().getOauthorizeUrl())).toString())
				.setCredentialStore(credentialStore)
				.setRequestInitializer(new HttpRequestInitializer() {
					@Override
					public void initialize(HttpRequest request)
							throws IOException {
					}
				});
		AuthorizationFlow flow = flowBuilder.build();
		AuthorizationDialogController controller = new DialogFragmentController(
				fragmentManager, true, true, true) {
			
			@Override
			public String getRedirectUri() throws IOException {
				return UserCenterConfig.getInstance().getRediredct_url();
			}

			@Override
			public boolean isJavascriptEnabledForWebView() {
				return true;
			}

			@Override
			public boolean disableWebViewCache() {
				return false;
			}

			@Override
			public boolean removePreviousCookie() {
				return false;
			}
			
			/**
			 * 将授权码交给handler，而不是返回给调用方
			 */
			@Override
			public String waitForExplicitCode() throws IOException {
				// The code is given to the handler, and null is returned to the manager, so
				// callers of authorizeExplicitly should read the result from the handler, not from
				// the future.
				String code = super.waitForExplicitCode();
				handler.onResult(code);
				return null;
			}
			
			// Per-controller state: isFirstProgress says whether progress events still go to the
			// base class.
			boolean isFirstProgress = true;
			int maxProgress = 0;
			@Override
			public boolean setProgressShown(String url, View v, int progress) {
				//只处理authorize/login页面第一次加载时的进度
				boolean setProgressShown = true;
				Log.e("OAuth setProgressShown", url + " progress is " + progress);
				// Example: loading an authorize page reports 30, then 100. Both go to super, and
				// the 100 clears the flag, so later events skip super and return true. A later
				// "/login?" event whose progress is neither 10 nor 100 sets the flag again. That
				// event itself is not passed on, but the next matching one is.
				if((url != null && (url.contains("oauth/authorize")||url.contains("/login?"))) && isFirstProgress) {
					setProgressShown = super.setProgressShown(url, v, progress);
					if(progress == 100) {
						isFirstProgress = false;
					}
				}else if(url != null && url.contains("/login?") && progress != 100 && progress != 10) {
					//回到login界面，重新开始处理进度
					isFirstProgress = true;
				}
				return setProgressShown;
			}
			
			@Override
			public void stop() throws IOException {
				super.stop();
			}
			
			@SuppressLint("JavascriptInterface")
			@Override
			public View onCreateView(LayoutInflater inflater,
					ViewGroup container, Bundle savedInstanceState) {

				//以下为dialog.layout生成代码
                Context context = inflater.getContext();

                int height = (int) Math.min(0.80f * context.getResources().getDisplayMetrics().heightPixels, 1024f);
                FrameLayout root = new FrameLayout(context);
                FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(-1, -1);
                root.setLayoutParams(rootParams);
                root.setBackgroundColor(Color.parseColor("#00000000"));
                // The WebView gets the framework id primary so it can be found by id from the
                // returned root.
                WebView wv = new WebView(context);
                wv.setId(android.R.id.primary);
                //需要声明DOMStorage
                wv.getSettings().setDomStorageEnabled(true);
                // 需要声明JavaScriptEnabled
                wv.getSettings().setJavaScriptEnabled(true);

                //使用软件渲染层
                wv.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                // The default user agent is kept as a prefix and a fixed SDK marker is appended to
                // it.
                String UA = wv.getSettings().getUserAgentString();
                UA = UA + " terminus:HaierSDK 1.0.3";
                wv.getSettings().setUserAgentString(UA);

                // The bridge is exposed to page scripts as "android" and is also stored in the
                // UserCenterConfig singleton.
                JSHook jsHook = new JSHook(mContext, wv);
                wv.addJavascriptInterface(jsHook, "android");
                UserCenterConfig.getInstance().setOauthJSHook(jsHook);

                root.addView(wv, rootParams);

                // Progress overlay, hidden at first; it sits above the WebView because it is added
                // to the FrameLayout after it.
                LinearLayout pframe = new LinearLayout(context);
                pframe.setId(android.R.id.widget_frame);
                pframe.setOrientation(LinearLayout.VERTICAL);
                pframe.setVisibility(View.GONE);
                pframe.setGravity(Gravity.CENTER);

                ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
                pframe.addView(progress, new ViewGroup.LayoutParams(-2, -2));

                TextView progressText = new TextView(context, null, android.R.attr.textViewStyle);
                progressText.setId(android.R.id.text1);
                pframe.addView(progressText, new ViewGroup.LayoutParams(-2, -2));

                root.addView(pframe, new ViewGroup.LayoutParams(-1, -1));
                
				//超时后页面仍未加载到限定进度时，以timeout结束授权
				new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						try {
							// getTimeout is multiplied by 1000, so it is in seconds. If the page
							// is still below getLimitProgress when the delay ends, the flow is
							// finished with error code "timeout". Any exception is printed and
							// swallowed.
							if (wv != null && wv.getProgress() < UserCenterConfig.getInstance().getLimitProgress()) {
								set(null, "timeout", null,true);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, UserCenterConfig.getInstance().getTimeout() * 1000);
				return root;
			}

			@Override
			public void set(String result, String errorCode, ImplicitResponseUrl url, boolean http) {
				super.set(result, errorCode, url,http);
			}
		};

		return new OAuth(flow, controller);
	}


	/**
	 * Both factories go through here; a null flow or controller fails at once instead of inside
	 * the manager.
	 */
	private OAuth(AuthorizationFlow flow, AuthorizationDialogController controller) {
		Preconditions.checkNotNull(flow);
		Preconditions.checkNotNull(controller);
		manager = new OAuthManager(flow, controller);
	}

	public OAuthManager.OAuthFuture<Credential> authorize10a(String userId,
			OAuthManager.OAuthCallback<Credential> callback) {
		// Passes a null Handler, leaving the choice of callback thread to OAuthManager.
		return authorize10a(userId, callback, null);
	}

	public OAuthManager.OAuthFuture<Credential> authorize10a(String userId,
			OAuthManager.OAuthCallback<Credential> callback, Handler handler) {
		return manager.authorize10a(userId, callback, handler);
	}
	
	public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(String userId) {
		// No callback and no Handler, so the result is read only through the returned future.
		return authorizeExplicitly(userId, null);
	}

	public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(String userId,
			OAuthManager.OAuthCallback<Credential> callback) {
		return authorizeExplicitly(userId, callback, null);
	}

	public OAuthManager.OAuthFuture<Credential> authorizeExplicitly(String userId,
			OAuthManager.OAuthCallback<Credential> callback, Handler handler) {
		return manager.authorizeExplicitly(userId, callback, handler);
	}
	
	/**
	 * 订制的处理intent的方法
	 * @param intent
	 * @param handler
	 */
	public static void handlerIntent(Intent intent, IHAPIEventHanlder handler) {
		
		// Requires the intent to carry a data URI. Example: query code=abc gives code "abc" and
		// errorCode 0. Query error=access_denied gives errorCode -1 and that message. With
		// neither, the result is -1 and the fixed network hint. An empty code counts as missing.
		SendAuth.Resp resp = new SendAuth.Resp();
		Uri uri = intent.getData();
		if (Strings.isNullOrEmpty(uri.getQueryParameter("code"))) {
			resp.setErrorCode(-1);
			if(!Strings.isNullOrEmpty(uri.getQueryParameter("error"))) {
				resp.setErrorMsg(uri.getQueryParameter("error"));
			}else {
				resp.setErrorMsg("请检查网络");
			}
		}else {
			resp.setCode(uri.getQueryParameter("code"));
			resp.setErrorCode(0);
		}
		handler.onResp(resp);
		
	}

}
