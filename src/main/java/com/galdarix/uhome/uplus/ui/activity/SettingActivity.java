/*
 * Shows the account settings screen: rows that open the shake, password, login-record and about
 * screens, an app-version row, and a do-not-disturb switch with a time range. onCreate binds the
 * views, then loads the stored state, then attaches the row click listeners. The checkbox listener
 * is attached earlier, in initView, so a later setChecked in initData can fire it. The
 * do-not-disturb state lives in timeBean, which both the switch and the time picker edit and send
 * through SettingManager; it is copied onto the current user only when the server returns a value.
 * The version row either opens a known download URL or runs an update check that can end in an
 * update dialog.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.setting.NoDisturbBean;
import com.galdarix.uhome.uplus.business.setting.SettingManager;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.data.VersionUpdate;
import com.galdarix.uhome.uplus.ui.AboutUsActivity;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.NewNumberPicker;

import rx.Subscriber;

/**
 * Serves as the click listener for every row and the back icon, and as a cancel listener that
 * drops the HTTP requests tied to this activity.
 */
public class SettingActivity extends Activity implements View.OnClickListener ,
		DialogInterface.OnCancelListener{

	private static final String TAG = SettingActivity.class.getSimpleName();
	private View shakeSetView, verisonView, fixPasswordView, aboutUsView, loginTerminal;
	private ImageView backIcon,verIcon;
	private TextView mCurVersion,mTime,mNewVersion;
	private CheckBox mNoticeCb;
	private Context mContext;

	private View mNoticeTime;
	/**
	 * Current do-not-disturb setting, shared by the switch listener, initData and the time dialog;
	 * it is non-null after initData, and its start and end times are expected in HH:MM:SS form.
	 */
	private NoDisturbBean timeBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.setting_activity);
		// Order matters: initView registers the checkbox listener, and initData must assign
		// timeBean before its setChecked call can run that listener.
		initView();
		initData();
		initListener();
	}
	
	@Override
	public void onClick(View v) {
		// Every click is reported to analytics with the clicked view's id before it is handled.
		AnalyticsV200.onClick(mContext, SettingActivity.class,
				v.getId());
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.shake_set_bar:
			Intent intent0 = new Intent(this,ShakeSetActivity.class);
			startActivity(intent0);
			break;
		// The time label registers this listener itself in initView rather than in initListener.
		case R.id.notic_time:
			showTimeDialog();
			break;
		case R.id.login_terminal:
			startActivity(new Intent(SettingActivity.this,com.galdarix.uhome.uplus.loginterminalrecord.RecordActivity.class));
			break;
		case R.id.fix_password_bar:
			Intent intent3 = new Intent(this,PasswordChActivity.class);
			startActivity(intent3);
			break;
		case R.id.verison_bar:
			appUpdate();
			break;
		case R.id.about_us_bar:
			Intent intent2 = new Intent(this,AboutUsActivity.class);
			startActivity(intent2);
			break;

		default:
			break;
		}

	}

	public void initView() {
		mCurVersion = (TextView) findViewById(R.id.cur_version);
		mNewVersion = (TextView) findViewById(R.id.is_newest);
		verIcon = (ImageView) findViewById(R.id.next_icon_2);
		shakeSetView = findViewById(R.id.shake_set_bar);
		verisonView = findViewById(R.id.verison_bar);
		fixPasswordView = findViewById(R.id.fix_password_bar);
		aboutUsView = findViewById(R.id.about_us_bar);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		loginTerminal = findViewById(R.id.login_terminal);

		mNoticeCb = (CheckBox)findViewById(R.id.notice);
		mNoticeTime = findViewById(R.id.notice_time);
		mTime = (TextView)findViewById(R.id.notic_time);
		mTime.setOnClickListener(this);
		// Shows or hides the time-range row and sends the new status together with the current
		// range. A setChecked in initData that changes the state also runs this code and sends the
		// setting.
		mNoticeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mNoticeTime.setVisibility(View.VISIBLE);
				}else{
					mNoticeTime.setVisibility(View.GONE);
				}
				timeBean.setStatus(isChecked?1:0);
				// saveUserNoDisturb takes the end time first, then the start time, then the status
				// as 1 or 0.
				SettingManager.getInstance(SettingActivity.this).saveUserNoDisturb(timeBean.getEndTime(),timeBean.getStartTime(),isChecked?1:0)
						.subscribe(new Subscriber<AppServerResponse<Empty>>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
								// Runs only when the server emits a response. The user's cached
								// setting is then replaced by timeBean, which already holds the
								// new status. onCompleted and onError do nothing.
								UserManager.getInstance(SettingActivity.this).getCurrentUser().setNoDisturb(timeBean);
							}
						});
			}
		});
	}

	private void initData() {

		// There are three states. A check that found a new version shows the hint with the row
		// enabled. A check that found the app up to date disables the row. With no check yet, the
		// hint is hidden and the row stays enabled so a tap starts a check.
		if (AppSettings.getInstance().hasCheckedVersion()) {
			if (AppSettings.getInstance().hasNewVersion()) {
				mNewVersion.setVisibility(View.VISIBLE);
				mNewVersion.setText(getString(R.string.find_version));
				mNewVersion.setTextColor(getResources().getColor(R.color.new_version_hint));
				verIcon.setVisibility(View.VISIBLE);
				verisonView.setEnabled(true);
			} else {
				mNewVersion.setVisibility(View.VISIBLE);
				mNewVersion.setText(getString(R.string.newest_version));
				verIcon.setVisibility(View.INVISIBLE);
				verisonView.setEnabled(false);
			}
		} else {
			mNewVersion.setVisibility(View.INVISIBLE);
			verIcon.setVisibility(View.INVISIBLE);
			verisonView.setEnabled(true);
		}
		// A user with no stored setting gets status off and the range 00:00:00 to 23:59:00. A
		// setting that lacks only one end gets just that end filled.
		timeBean = UserManager.getInstance(this).getCurrentUser().getNoDisturb();
		if(timeBean == null){
			timeBean = new NoDisturbBean();
			timeBean.setStatus(0);
			timeBean.setStartTime("00:00:00");
			timeBean.setEndTime("23:59:00");
		}
		if(timeBean.getStartTime() == null){
			timeBean.setStartTime("00:00:00");
		}
		if(timeBean.getEndTime() == null){
			timeBean.setEndTime("23:59:00");
		}
		mNoticeCb.setChecked(timeBean.getStatus() == 1 );
		// substring(0,5) keeps HH:MM, so the defaults show as 00:00-23:59. Both times need at
		// least five characters.
		mTime.setText(timeBean.getStartTime().substring(0,5) + "-" + timeBean.getEndTime().substring(0,5));
	}

	private void initListener() {
		shakeSetView.setOnClickListener(this);
		verisonView.setOnClickListener(this);
		fixPasswordView.setOnClickListener(this);
		aboutUsView.setOnClickListener(this);
		backIcon.setOnClickListener(this);
		loginTerminal.setOnClickListener(this);
	}

	/**
	 * Opens the download URL in a viewer only when an earlier check found a new version with a
	 * non-empty URL. Every other case, including an earlier result without a URL, runs a fresh
	 * check.
	 */
	private void appUpdate() {
		if (AppSettings.getInstance().hasCheckedVersion()) {
			VersionUpdate versionUpdate = AppSettings.getInstance().getVersionUpdate();
			if (AppSettings.getInstance().hasNewVersion() && versionUpdate != null && !TextUtils.isEmpty(versionUpdate.getResUrl())) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(versionUpdate.getResUrl()));
				startActivity(intent);
			} else {
				Log.d(TAG, "the version result is " + versionUpdate +", and need to check update");
				checkForUpdate();
			}
		} else {
			checkForUpdate();
		}
	}

	/**
	 * Shows a network error toast when getNetworkState returns 0 and then starts the check either
	 * way. The outcome arrives through the ResultHandler callbacks.
	 */
	private void checkForUpdate() {
		if (NetManager.getInstance(mContext).getNetworkState() == 0){
			new MToast(mContext, R.string.notice_error_network);
		}
		AppSettings.getInstance().checkForUpdate(this, new ResultHandler<UplusVersionResult>() {
			@Override
			public void onSuccess(final UplusVersionResult uplusVersionResult) {
				// Whether the app is up to date is read from AppSettings here, not from the
				// returned result.
				if (!AppSettings.getInstance().hasNewVersion()) {
					new MToast(mContext, R.string.newest_version);
				} else {
					// An isForce of 1 maps to 1 and any other value maps to 2. For example,
					// isForce 0 gives 2, and the dialog then also gets a cancel label on its left
					// button.
					int isHavingCancleBtn = uplusVersionResult.isForce() == 1 ? 1 : 2;
                    MAlertDialog dialog = new MAlertDialog(mContext, isHavingCancleBtn, new MAlertDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.left_btn:
                                    Analytics.onEvent(mContext, "1005009030");
                                    break;
                                case R.id.right_btn:
                                    // With an empty URL, a tap on download records no event and
                                    // opens nothing.
                                    if (!TextUtils.isEmpty(uplusVersionResult.getResUrl())) {
                                        if (uplusVersionResult.isForce() == 1) {
                                            Analytics.onEvent(mContext, "1005009010");
                                        } else {
                                            Analytics.onEvent(mContext, "1005009020");
                                        }
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uplusVersionResult.getResUrl()));
                                        startActivity(intent);
                                    }
                                    break;
                                default:
                                    Log.i(TAG, "switch_default");
                                    break;
                            }
                        }
                    });
					dialog.show();
					// A forced update's dialog cannot be closed by back or by an outside touch,
					// and only the download label is set on it.
					if (isHavingCancleBtn == 1) {
						dialog.setCanceledOnTouchOutside(false);
						dialog.setCancelable(false);
						dialog.getRightButton().setText(R.string.download);
					} else {
						dialog.getLeftButton().setText(R.string.cancel);
						dialog.getRightButton().setText(R.string.download);
					}
					dialog.getTitle().setText(R.string.descovery_new_version);
					dialog.getMsg().setText(uplusVersionResult.getDesc());
				}
			}

			@Override
			public void onFailure(HDError error, UplusVersionResult object) {
				// HTTP errors get the generic network message. Any other error shows the text the
				// error carries.
				if (error.getErrorType() == ErrorType.HTTP_ERROR) {
					new MToast(mContext, R.string.notice_error_network);
				} else {
					new MToast(mContext, error.getInfo());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	BottomSheetDialog bottomSheetDialog;
	/**
	 * Opens a bottom sheet with hour and minute pickers for the start and end times, preset from
	 * timeBean, and saves the chosen range when the user confirms.
	 */
	public void showTimeDialog(){
        bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialogStyle);
        View view = LayoutInflater.from(this).inflate(R.layout.pick_wake_up_dialog, null);
        View cancl = view.findViewById(R.id.cancl);
        View ok = view.findViewById(R.id.done);
        final NewNumberPicker starth = (NewNumberPicker)view.findViewById(R.id.start_h);
        final NewNumberPicker startm = (NewNumberPicker)view.findViewById(R.id.start_m);
		final NewNumberPicker endh = (NewNumberPicker)view.findViewById(R.id.end_h);
		final NewNumberPicker endm = (NewNumberPicker)view.findViewById(R.id.end_m);
		// Splits HH:MM:SS on colons, so index 0 is the hour and index 1 the minute; 23:59:00
		// presets 23 and 59. The time must contain at least one colon for times[1] to exist.
		String[] times = timeBean.getStartTime().split(":");
		starth.setMaxValue(23);
		starth.setMinValue(0);
		starth.setValue(Integer.parseInt(times[0]));
		startm.setMaxValue(59);
		startm.setMinValue(0);
		startm.setValue(Integer.parseInt(times[1]));

		String[] endtimes = timeBean.getEndTime().split(":");
		endh.setMaxValue(23);
		endh.setMinValue(0);
		endh.setValue(Integer.parseInt(endtimes[0]));
		endm.setMaxValue(59);
		endm.setMinValue(0);
		endm.setValue(Integer.parseInt(endtimes[1]));

		starth.setFocusable(true);
		starth.setFocusableInTouchMode(true);
		startm.setFocusable(true);
		startm.setFocusableInTouchMode(true);

		endh.setFocusable(true);
		endh.setFocusableInTouchMode(true);
		endm.setFocusable(true);
		endm.setFocusableInTouchMode(true);


		cancl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
                // Prefixing a 0 and dropping the first character when three digits result pads
                // each value to two digits. For example, 7 becomes 07, while 15 becomes 015 and
                // then 15.
                String sh = "0"+starth.getValue();
				String sm = "0"+startm.getValue();
				String eh = "0"+endh.getValue();
				String em = "0"+endm.getValue();
				String starttime = (sh.length()>2?sh.substring(1):sh) +":"+(sm.length()>2?sm.substring(1):sm)+":00";
				String endtime = (eh.length()>2?eh.substring(1):eh)+":"+(em.length()>2?em.substring(1):em)+":00";
				timeBean.setStartTime(starttime);
				timeBean.setEndTime(endtime);
				mTime.setText(timeBean.getStartTime().substring(0,5) + "-" + timeBean.getEndTime().substring(0,5));
				// Confirming sends status 1 whatever timeBean's status is, and this handler leaves
				// timeBean's status field unchanged.
				SettingManager.getInstance(SettingActivity.this).saveUserNoDisturb(endtime,starttime,1)
						.subscribe(new Subscriber<AppServerResponse<Empty>>() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {

							}

							@Override
							public void onNext(AppServerResponse<Empty> emptyAppServerResponse) {
								UserManager.getInstance(SettingActivity.this).getCurrentUser().setNoDisturb(timeBean);
							}
						});
            }
        });
        bottomSheetDialog.setContentView(view);
        View parent = (View) view.getParent();
        BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // measure(0,0) passes unspecified measure specs and so yields the content's natural
        // height. Using that height as the peek height shows the whole sheet at once.
        view.measure(0, 0);
        parent.setBackgroundColor(Color.TRANSPARENT);
        behavior.setPeekHeight(view.getMeasuredHeight());
        // The sheet's parent sits in a CoordinatorLayout, so its layout params can be cast and
        // given a top, horizontally centred gravity.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        parent.setLayoutParams(params);
        bottomSheetDialog.show();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancels the outstanding HTTP requests registered under this activity when a dialog using
		// this listener is cancelled.
		HttpRequestManager.cancelRequest(this);
	}

}
