/*
 * Shows the bundled protocol page from the app's assets in a WebView, with a back icon that closes
 * the screen.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;

public class ProtocolActivity extends Activity implements View.OnClickListener{

	private String from;
	private Context mContext;
	private ImageView imgBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.protocol_activity);
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgBack.setOnClickListener(this);
		WebView mWebView;
		mWebView = (WebView) findViewById(R.id.webView_protocol);
        mWebView.loadUrl("file:///android_asset/protocol_new_20150707_1430.htm ");
	}

	@Override
	public void onClick(View v) {
		// Only a click on the back icon closes the screen; other clicks are ignored.
		if (v.equals(imgBack)) {
			finish();
		}
	}
}
