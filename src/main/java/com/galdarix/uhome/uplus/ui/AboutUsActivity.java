/*
 * Shows an about screen with the installed version name next to a label from resources, and closes
 * when the back icon is tapped. The activity registers itself with the application object on
 * create and unregisters on destroy.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;

/**
 * 关于u+
 */
public class AboutUsActivity extends Activity implements View.OnClickListener {
	private UplusApplication app;
	private Context mContext;

	private ImageView backIcon;
	private TextView curVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Assumes the application context is the framework application class wrapping a
		// UplusApplication; any other type throws ClassCastException here.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.about_us_activity);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
		// The label reads as the version string, a space, then versionName. If the package lookup
		// fails, the text view is not filled and the screen still opens.
		try {
			String versionNow = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionName;
			String version = this.getString(R.string.version);
			curVersion = (TextView)this.findViewById(R.id.version);
			curVersion.setText(version + " " + versionNow);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application does not keep a reference to this
		// finished screen.
		app.removeActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.back_iocn:
				finish();
				break;
			default:
				break;
		}
	}


}
