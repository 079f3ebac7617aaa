/*
 * Shows the user agreement from a static layout, with a back icon that closes it. The activity
 * registers with the application object while it is alive.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;

public class ProtocolActivity extends Activity implements View.OnClickListener{
	private Context mContext;
	private UplusApplication app;
	private ImageView imgBack;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		this.setContentView(R.layout.protocol_activity);
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgBack.setOnClickListener(this);

	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is given this listener here, so a click from any other view does
		// nothing.
		if (v.equals(imgBack)) {
			finish();
		}
	}

}
