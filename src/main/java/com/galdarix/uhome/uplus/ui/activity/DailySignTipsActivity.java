/*
 * Shows a daily sign-in reminder screen with three exits: a close image, a sign-now button that
 * opens a web window keyed "dailySign" with URL type 5, and a do-not-remind button that stores a
 * never-show flag for the user. Every exit goes through customFinish, which records for that user
 * that the dialog was closed and on which day. The user id is read in onResume and appended to
 * each preference key.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.WebParam;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailySignTipsActivity extends Activity implements View.OnClickListener{
	private ImageView closeView;
	private Button btnSignRight;
	private Button btnNoTipAnyMore;
	private String curUserId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_sign_tips);
		initViews();
		AnalyticsV200.onClick(this, DailySignTipsActivity.class, R.layout.activity_daily_sign_tips);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed on each resume; the preference keys written in onClick and customFinish use
		// whatever id was read here last.
		curUserId = ConfigurationUtils.getCurrentUserId(this);
	}
	
	private void initViews(){
		btnNoTipAnyMore = (Button)this.findViewById(R.id.daily_sign_notip_btn);
		btnNoTipAnyMore.setOnClickListener(this);
		btnSignRight = (Button)this.findViewById(R.id.daily_sign_rightnow_btn);
		btnSignRight.setOnClickListener(this);
		closeView = (ImageView) this.findViewById(R.id.daily_sign_tip_close_img);
		closeView.setOnClickListener(this);
	}

	/* 点击按钮触发事件 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
			case R.id.daily_sign_tip_close_img:
				customFinish();
				break;
			case R.id.daily_sign_rightnow_btn:
				WebParam mWP = new WebParam();
				mWP.setKey("dailySign");
				mWP.setUrlType(5);
				UIUtil.openWebWindow(this, mWP, true);
				customFinish();
				AnalyticsV200.onClick(this, DailySignTipsActivity.class, R.id.daily_sign_rightnow_btn);
				break;
			case R.id.daily_sign_notip_btn:
				// Stored under a key ending in the user id, so the opt-out applies only to that
				// user; customFinish then still writes the closed flag and date.
				PreferencesUtils.putBoolean(this, "daily_sign_never_flag_" + curUserId, true);
				customFinish();
				AnalyticsV200.onClick(this, DailySignTipsActivity.class, R.id.daily_sign_notip_btn);
				break;
		}
	}
	
	private void customFinish(){
		// Formats today as a day string with no time part, so two closes on the same day store the
		// same value.
		SimpleDateFormat writeformatter = new SimpleDateFormat("yyyy-MM-dd");
		String currentTimeStr = writeformatter.format(new Date());
		PreferencesUtils.putBoolean(this, "daily_sign_dialog_closed_" + curUserId, true);
		PreferencesUtils.putString(this, "daily_sign_dialog_closed_data_str_" + curUserId, currentTimeStr);
		finish();
		// The fade animation override is applied only above API level 4 (DONUT).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT){
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
	}


	/* 屏蔽具有弹出窗口的back键 */
	@Override
	public void onBackPressed() {
		// Returning without calling super keeps the back key from closing this popup, so only the
		// three views handled in onClick can end it.
		return;
	}
	

}
