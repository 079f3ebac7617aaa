/*
 * Shows a web page inside a hybrid activity. onCreate reads the page parameters from the launching
 * intent into a WebParam, loads its URL, and attaches a download listener and its own chrome
 * client to the underlying WebView. That chrome client updates the progress bar, the close icon
 * and the title as the page loads. The back icon, the back key and the back press all step back
 * through the web history before they close the activity.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.uphybrid.UpHybridActivity;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.util.WebHelper;
import com.galdarix.uhome.uplus.util.WebParam;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;

import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * 第三方活动页面WEBActivity
 */
@Page(name = "uphybirdweb.html", url = "uphybirdweb.html")
public class UphybridWebActivity extends UpHybridActivity implements
		View.OnClickListener, DownloadListener {
	private static final String TAG = "UphybridWebActivity";//Log
	private TextView titleText;
	private ImageView backIcon;
	private ImageView closeIcon;
	private ProgressBar progressBar;
	private String title;
	private WebView webView;
	private final String http404Url = "file:///android_asset/404.html";
	/**
	 * Compared against the page title in updateTitle, so a page whose title reads about:blank does
	 * not replace the header text.
	 */
	private final String blankUrl = "about:blank";
    /**
     * Used both as the progress bar maximum and as the threshold in showProgress at which the bar
     * is hidden.
     */
    private final int maxProgeress = 100;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uphybrid_web_activity, R.id.web_view);

		// Sets Cordova's errorUrl preference before any page loads, so a failed load shows the
		// bundled 404 page.
		initPreference();
		initView();
		// Every value is read as a string, and missing keys default to empty strings.
		Bundle b = VirtualDomain.getPageParameter(getIntent());
		WebParam webParam = new WebParam();
		webParam.setUrl(b.getString("url", ""));
		webParam.setTitle(b.getString("title", ""));
		webParam.setImgUrl(b.getString("imgUrl", ""));
		boolean isShowShare = false;
		// Only the exact text "true" enables sharing; a missing key or any other text, including
		// "TRUE", leaves the flag false.
		if (b.getString("isShowShare") != null) {
			if (b.getString("isShowShare").equals("true")) {
				isShowShare = true;
			} else {
				isShowShare = false;
			}
		}
		webParam.setIsShowShare(isShowShare);
		webParam.setKey(b.getString("key", ""));
		// The literal text "null" is treated like a missing type; a non-numeric value such as
		// "abc" is logged and the URL type keeps its WebParam default.
		if (b.getString("type") != null && !b.getString("type").equals("null")) {
			try {
				webParam.setUrlType(Integer.valueOf(b.getString("type")));
			} catch (NumberFormatException e) {
				Log.w(TAG, "invalid type=" + b.getString("type"));
			}
		}

		webParam.setOriginUrl(b.getString("originUrl", ""));

		boolean isSumitByPost = false;
		if (b.getString("isSumitByPost") != null) {
			if (b.getString("isSumitByPost").equals("true")) {
				isSumitByPost = true;
			} else {
				isSumitByPost = false;
			}
		}
		webParam.setIsSumitByPost(isSumitByPost);

		if (webParam != null) {

			title = webParam.getTitle();
			// Both an empty title and the literal text "null" become an empty string, which lets
			// updateTitle fall back to the page's own title.
			title=TextUtils.isEmpty(title) ? "" : title;
			title=title.equals("null") ? "" : title;
			launchUrl = webParam.getUrl();
			Log.d(TAG, "launchUrl=" + launchUrl);

			loadUrl(launchUrl);
			// The WebView is taken from the Cordova view after loading has been started;
			// gobackOrQuit and checkShowCloseIcon check it for null.
			webView = (WebView) appView.getView();
			webView.setDownloadListener(this);
			// Replaces the engine's chrome client with a subclass that keeps Cordova's handling
			// and adds the progress, close-icon and title updates.
			webView.setWebChromeClient(new MyWebChromeClient(
					(SystemWebViewEngine) appView.getEngine()));
			// 设置UplusInfo里的Header
			WebHelper.userAgentAppendUplusPrama(webView);

			updateTitle();
		} else {
			// 关闭Activity
			finish();
		}

	}

	/**
	 * Each override calls super first so that Cordova's own chrome handling still runs.
	 */
	private class MyWebChromeClient extends SystemWebChromeClient {

		public MyWebChromeClient(SystemWebViewEngine parentEngine) {
			super(parentEngine);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			showProgress(newProgress);

			// Rechecked on every progress tick because the history grows after each navigation;
			// the close icon appears once there is a page to go back to.
			checkShowCloseIcon();
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			Log.d(TAG, "onReceivedTitle");
			// The title argument is not used; updateTitle reads the WebView's current title
			// instead.
			updateTitle();
		}

	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.title_msg);
		backIcon = (ImageView) findViewById(R.id.back_icon);
		backIcon.setOnClickListener(this);
		closeIcon = (ImageView) findViewById(R.id.close_icon);
		closeIcon.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressBar.setMax(maxProgeress);
	}
	
    private void initPreference(){
        preferences.set("errorUrl", "file:///android_asset/404.html");
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_icon:
			gobackOrQuit();
			break;
		case R.id.close_icon:
			finish();
			break;
		case R.id.share_icon:
		// TODO 显示分享
			break;
		default:
			Log.i(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
		}

	}

	/**
	 * 第三方消息接口
	 * */
	@Override
	public Object onMessage(String s, Object obj) {
		Log.d(TAG, "onMessage s = " + s);
		return super.onMessage(s, obj);
	}

	/**
	 * A non-empty title from the launch parameters wins; for example, a passed "Sale" stays even
	 * after the page reports its own title. With no passed title and a page title that is empty or
	 * about:blank, the current text is left unchanged.
	 */
	private void updateTitle() {
		String webTitle = webView.getTitle();
		String text = null;
		if (!TextUtils.isEmpty(title)) {
			text = title;
		} else if (!TextUtils.isEmpty(webTitle)
				&& !blankUrl.equals(webTitle)) { // 空白页时不采用webview给出的标题
			text = webTitle;
		} else {
			return;
		}
		titleText.setText(text);
	}


    /**
     * For example, 40 shows the bar at 40 of 100, and 100 hides it until a later load reports
     * less.
     */
    private void showProgress(int progeress) {
        if (progeress >= maxProgeress) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progeress);
        }
    }

    @Override
    public void onBackPressed() {
        gobackOrQuit();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean result = true;
        // A back key release while canGoBack() is true is consumed here; every other event,
        // including the key press down, goes to the default dispatch.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && (KeyEvent.ACTION_UP == event.getAction()) && canGoBack()) {
            gobackOrQuit();
        } else {
            result = super.dispatchKeyEvent(event);
        }

        return result;
    }

    /**
     * 点击返回 如果web能在返回则回退到上一层。否则退出当前web界面
     **/
    private void gobackOrQuit() {
        // Shared by the back icon, the back press and the back key so that all three behave alike.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    private void checkShowCloseIcon() {
        if (webView != null && webView.canGoBack()) {
            closeIcon.setVisibility(View.VISIBLE);
        } else {
            closeIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // The download is not handled in the WebView; its URL is handed to whatever app resolves
        // ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * 退出确认对话框，左键退出当前页面
     **/
    private void showExitAlertDialog() {
        // The left button, labelled yes, finishes the activity; the right button, labelled no,
        // takes no action in this listener.
        MAlertDialog dialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
                case R.id.right_btn:
                    break;
                default:
                    Log.i(TAG, "WEBACTIVITY_SWITCH_DEFAULT");
                }
            }
        });
        dialog.show();
        dialog.getTitle().setText(R.string.alert_title);
        dialog.getMsg().setText(R.string.alert_exit_active);
        dialog.getLeftButton().setText(R.string.yes);
        dialog.getRightButton().setText(R.string.no);
    }

}
