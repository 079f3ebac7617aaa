/*
 * Runs the settings screen, which shows the wake-up time, the installed version and the update
 * state, and has rows for the alarm picker, the version check and the about page. The wake-up
 * label comes from the current user's stored time, from a server lookup through AppSettings, or
 * from the default "08:00". The version state is kept in the static flags UIUtil.haveChecked and
 * UIUtil.haveNewVersion. initView reads them to set the first labels, and the version row sets
 * them after a successful check. Cancelling the progress dialog, or destroying the activity,
 * cancels the HTTP requests tied to this context.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.AppSettings;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SettingActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener {
	
	private static final String TAG = "SettingActivity";
	private TextView mAlarmText;
	private TextView mCurVersion;
	private TextView mNewVersion;
	private MProgressDialog mProgressDialog;
	private Context mContext;
	private UplusApplication app;
	private NetManager nm;
	/**
	 * Loaded from R.string.alarm_show in onCreate before any wake-up time is shown, and filled by
	 * initAlarmText with the hour and minute strings.
	 */
	private String alarmFormat;
	private View alarmView;
	private View verisonView;
	private View aboutUsView;
	private ImageView backIcon;
	private ImageView verIcon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Gets the application delegate through the application context. The activity registers
		// itself here, and onDestroy removes it.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		setContentView(R.layout.setting_activity);
		mProgressDialog = new MProgressDialog(mContext);
		// When the user cancels the progress dialog, onCancel runs and cancels the pending request
		// for mContext.
		mProgressDialog.setOnCancelListener(this);
		nm = NetManager.getInstance(this);
		// Must be loaded before initAlarmText can run, whether it runs from onCreate directly or
		// from the async callback.
		alarmFormat = getString(R.string.alarm_show);
		initView();

		// State 0 gets the network_none toast and the default label, and no server lookup is made.
		if(nm.getNetworkState()==0){
			new MToast(this, R.string.network_none);
			mAlarmText.setText("08:00");
		}else{
			String wakeUpTime = UserManager.getInstance(this).getCurrentUser().getWakeUpTime();
			boolean hascheckedTime = UserManager.getInstance(this).getCurrentUser().hasCheckedWakeTime();
			// Only a user with no stored time who has never been checked triggers a fetch. A
			// checked user with a stored time gets it formatted. Every other mix, such as a stored
			// time with the flag unset, shows "08:00".
			if(TextUtils.isEmpty(wakeUpTime) && !hascheckedTime){
				
				mProgressDialog.show(R.string.please_wait);
				//if wake time is not in local, then update from net
				AppSettings.getInstance().getWakeUpTime(this, new ResultHandler<UplusStringResult>(){

					@Override
					public void onSuccess(UplusStringResult e) {
						mProgressDialog.dismiss();
						// The flag is set even when the server returns an empty value, so later
						// visits take the default branch and do not fetch again.
						UserManager.getInstance(SettingActivity.this).getCurrentUser().setHasCheckedWakeTime(true);
						if(e.getValue()!=null && !e.getValue().equals("")){
							UserManager.getInstance(SettingActivity.this).getCurrentUser().setWakeUpTime(e.getValue());
							Log.d(TAG, "wakeUpTime = "+e.getValue());
							initAlarmText(e.getValue());
						}else{
							mAlarmText.setText("08:00");
						}
						
					}

					@Override
					public void onFailure(HDError error, UplusStringResult e) {
						mProgressDialog.dismiss();
						// An HTTP_ERROR with code "0" is reported as a timeout, and any other
						// failure as a server error. Both leave the default label.
						if (error.getErrorType() == ErrorType.HTTP_ERROR
								&& error.getCode().equals("0")) {
							new MToast(SettingActivity.this,R.string.net_time_out);
	
						} else {
							new MToast(SettingActivity.this,R.string.network_server_error);
							
						}
						mAlarmText.setText("08:00");
					}
					
				});
			}else if(hascheckedTime && !TextUtils.isEmpty(wakeUpTime)){
				initAlarmText(wakeUpTime);
			}else{
				mAlarmText.setText("08:00");
			}
		}
	}

	/**
	 * The dialog is dismissed and pending requests for this context are cancelled before
	 * super.onDestroy, and the activity is unregistered from the application afterwards.
	 */
	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		HttpRequestManager.cancelRequest(mContext);
		super.onDestroy();
		app.removeActivity(this);
	}
	
	/**
	 * Uses the first "H:M" match anywhere in the string. For example, "7:05" gives hour "7" and
	 * minute "05" for alarmFormat. The digits are not range-checked, and text with no match shows
	 * "08:00".
	 */
	private void initAlarmText(String wakeUpTime){
		Matcher m = Pattern.compile("(\\d{1,2}):(\\d{1,2})").matcher(wakeUpTime);
		if(m.find()){
			String hour001 = m.group(1);
			String minute001 = m.group(2);
			String alramString = String.format(alarmFormat, hour001, minute001);
			mAlarmText.setText(alramString);
		}else{
			mAlarmText.setText("08:00");
		}
	}
	/**
	 * Finds the views and sets the labels, and must run before any handler touches mAlarmText,
	 * mNewVersion or verIcon. The current version label is R.string.version followed by
	 * versionName. If the package lookup fails, the label is left as laid out.
	 */
	public void initView(){
		mAlarmText = (TextView) findViewById(R.id.time);
		mCurVersion = (TextView) findViewById(R.id.cur_version);
		//显示当前版本信息
		try {
			String versionNow = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			String versionCN = getString(R.string.version);
			mCurVersion.setText(versionCN+versionNow);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mNewVersion = (TextView) findViewById(R.id.is_newest);
		verIcon = (ImageView) findViewById(R.id.next_icon_2);
		// If a check has found a new version, find_version is shown with the arrow. If a check
		// found none, newest_version is shown without the arrow. If no check has run yet, both are
		// hidden.
		if (UIUtil.haveChecked && UIUtil.haveNewVersion) {
			mNewVersion.setVisibility(View.VISIBLE);
			mNewVersion.setText(getString(R.string.find_version));
			mNewVersion.setTextColor(0xFF8ADB00);
			verIcon.setVisibility(View.VISIBLE);
		} else if(UIUtil.haveChecked && !UIUtil.haveNewVersion){
			System.out.println("kk  UIUtil.haveChecked == true && UIUtil.haveNewVersion == false");
			mNewVersion.setVisibility(View.VISIBLE);
			mNewVersion.setText(getString(R.string.newest_version));
			verIcon.setVisibility(View.INVISIBLE);
		} else {
			mNewVersion.setVisibility(View.INVISIBLE);
			verIcon.setVisibility(View.INVISIBLE);
		}
		
		alarmView = findViewById(R.id.alarm_bar);
		alarmView.setOnClickListener(this);
		verisonView = findViewById(R.id.verison_bar);
		verisonView.setOnClickListener(this);
		aboutUsView = findViewById(R.id.about_us_bar);
		aboutUsView.setOnClickListener(this);
		backIcon = (ImageView)findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_iocn:
			finish();
			break;
		case R.id.alarm_bar:
			// Reads the stored time again on each tap, so a value fetched in onCreate is picked
			// up.
			String wakeUpTime = UserManager.getInstance(SettingActivity.this).getCurrentUser().getWakeUpTime();
			Intent intent1=new Intent(SettingActivity.this,PickWakeUpActivity.class); 
			intent1.putExtra("SetTitle", R.string.birthday);
			// With a stored time, the "hour" and "minute" extras are always added, and they are
			// null if the regex finds nothing. The picker's answer returns under request code
			// 2004.
			if(!TextUtils.isEmpty(wakeUpTime)){
				String hour001=null,minute001=null;
				Matcher m = Pattern.compile("(\\d{1,2}):(\\d{1,2})").matcher(wakeUpTime);
				if(m.find()){
					hour001 = m.group(1);
					minute001 = m.group(2);
				}
				intent1.putExtra("hour", hour001);
				intent1.putExtra("minute", minute001);
			}	
			startActivityForResult(intent1, 2004);
			break;
			
		// Only the first successful check in the process goes to the server. A failed check leaves
		// haveChecked false, so the next tap retries.
		case R.id.verison_bar:
			//版本检测
			if(!UIUtil.haveChecked){
				Log.d(TAG, "UIUtil.haveChecked == false");
				if(nm.getNetworkState()==0){
					new MToast(SettingActivity.this, R.string.network_none);	
				}else{
					mProgressDialog.show(R.string.please_wait);
					AppSettings.getInstance().checkForUpdate(this, new ResultHandler<UplusVersionResult>(){

						@Override
						public void onSuccess(UplusVersionResult e) {
							mProgressDialog.dismiss();
							UIUtil.haveChecked = true;//标记已经进行过了版本检测
							PackageManager pm = getPackageManager();
							try {
								int versionFromManifest = pm.getPackageInfo(getPackageName(),0).versionCode;
								String versionString = String.valueOf(versionFromManifest);
								Log.d(TAG, "e.getVersion()="+e.getVersion());
								Log.d(TAG, "versionFromManifest="+versionString);
								// The server version string is compared with versionCode written
								// in decimal, and any difference counts as new. For example,
								// server "13" against code 12 shows the dialog. Server "12", or a
								// null server version, counts as newest.
								if(e.getVersion()!=null && !e.getVersion().equals(versionString)){
									UIUtil.haveNewVersion = true;
									mNewVersion.setVisibility(View.VISIBLE);
									mNewVersion.setText(getString(R.string.find_version));
									mNewVersion.setTextColor(0xFF8ADB00);
									verIcon.setVisibility(View.VISIBLE);
									showUpdateDialog(e);
								}else{
									mNewVersion.setVisibility(View.VISIBLE);
									mNewVersion.setText(getString(R.string.newest_version));
									verIcon.setVisibility(View.INVISIBLE);
									new MToast(SettingActivity.this,R.string.newest_version);
								}
							} catch (PackageManager.NameNotFoundException ex) {
								Log.e(TAG, "NameNotFoundException: "+ex);
							} catch (Exception ex){
								Log.e(TAG, "Exception: "+ex);
							}
						}
						@Override
						public void onFailure(HDError error, UplusVersionResult e) {
							// Shows a toast and changes neither flag, so the labels keep their
							// earlier state.
							mProgressDialog.dismiss();
							if (error.getErrorType() == ErrorType.HTTP_ERROR
									&& error.getCode().equals("0")) {
								new MToast(SettingActivity.this,R.string.net_time_out);
								
							} else {
								new MToast(SettingActivity.this,R.string.operation_failure);
							}
						}
					});
				}	
			}else{	//UIUtil.haveChecked == true
				// After a check, no request is made. The dialog is filled from
				// UplusVersionResult.getInstance().
				if(UIUtil.haveNewVersion){
					Log.d(TAG, "UIUtil.haveNewVersion == true");
					UplusVersionResult result = UplusVersionResult.getInstance();
					showUpdateDialog(result);
				}else{
					Log.d(TAG, "newest Version");
					new MToast(this,R.string.newest_version);
				}
			}
			break;
		
		case R.id.about_us_bar:
			Intent intent2 = new Intent(SettingActivity.this,AboutUsActivity.class);
			startActivity(intent2);
			break;
		
		default:
			break;
			
		}
		
	}
	/**
	 * 显示升级信息对话框
	 */
	private void showUpdateDialog(UplusVersionResult result){
		// Only the right button acts, opening result.getResId() with ACTION_VIEW, and it does
		// nothing when getResId() is null. The left button only closes the dialog, as far as this
		// listener goes.
		MAlertDialog dialog = new MAlertDialog(SettingActivity.this, 2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.right_btn:
							if (result.getResId() != null) {
								Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(result.getResId()));
								startActivity(intent);
							}
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
		dialog.getTitle().setText(R.string.descovery_new_version);
		dialog.getMsg().setText(result.getDescription());
		dialog.getLeftButton().setText(R.string.cancel);
		dialog.getRightButton().setText(R.string.download);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns on cancel before data is read, since the picker may send back no intent.
		if(resultCode==Activity.RESULT_CANCELED)
			return;
		switch(requestCode){
		case 2004:
			// Shows the picker's string as returned, without initAlarmText formatting, and does
			// not store it on the user here.
			String alarmTime = data.getStringExtra("GetPicker");
			mAlarmText.setText(alarmTime);
			break;
		
		default:
			break;	
		}
	}
	/**
	 * Aborts any wake-up fetch or update check still running when the user backs out of the
	 * progress dialog.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		HttpRequestManager.cancelRequest(mContext);
	}

}
