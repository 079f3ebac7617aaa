/*
 * Shows the signed-in user's avatar and name, and sends a tap on each menu row to another screen.
 * Family management and photo upload first check the network. An avatar change runs as a chain of
 * activity results: a gallery (5002) or camera (5001) result goes to ImageUtils.cropImage, and the
 * crop result, handled under code 5003, is uploaded through applyResourceSite while a progress
 * dialog is shown. Logout goes through the IM manager: exitUser asks it to unbind, onUnBind posts
 * the returned state to the handler, and code 6 clears stored login data and logs out, while code
 * 7 reports failure.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.ImageUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as the click listener for every row, as the IM unbind receiver and as the progress dialog's
 * cancel listener.
 */
public class MyInfoActivity extends Activity implements View.OnClickListener,
		IMManager.OnUnBindReceiver, DialogInterface.OnCancelListener {
	private static final String TAG = "MyinfoActivity";
	private Context mContext;
	private View editInfo;
	private View deviceManager;
	private ImageView myPhoto;
	private TextView myName;
	private Button exitButton;
	private MProgressDialog mProgressDialog;
	private User user;
	private View familyManager;
	private View ownerInfo;
	private View addrManager;
	private View myForm;
	private View mycard;
	private View feedBack;
	private View systemSetting;

	/**
	 * IM manager produced for the current protocol; it unbinds on logout and removes a
	 * notification afterwards.
	 */
	private IMManager im;
	private NetManager nm;

	/**
	 * Head image display options, reused when the uploaded avatar is redrawn.
	 */
	private DisplayImageOptions options;
	/**
	 * Application object that tracks open activities; this one is added in onCreate and removed in
	 * onDestroy.
	 */
	private UplusApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "Myinfo onCreate");
		Log.d(TAG, "User = " + UserManager.getInstance(this).getCurrentUser());
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.myinfo_activity);
		// The application context must be the host application class whose getApplicationLike()
		// returns a UplusApplication, or this cast throws ClassCastException.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);

		// Held for the activity's lifetime; showDetails and the callbacks below read this same
		// instance.
		user = UserManager.getInstance(this).getCurrentUser();

		this.mProgressDialog = new MProgressDialog(mContext);
		this.mProgressDialog.setOnCancelListener(this);

		options = ImageUtils.getHeadImageOptions();

		im = IMFactory.produce(mContext, IMFactory.getProtocol());
		// Registering here is what lets the unBindAlias call in exitUser report back through
		// onUnBind.
		im.setOnUnBindReceiver(this);
		nm = NetManager.getInstance(mContext);
		// initView runs before the freshness check because showDetails, which both paths call,
		// writes into myName and myPhoto.
		initView();

		// A stale user is first drawn from cached values by initView, then refetched; on success
		// it is marked fresh and redrawn.
		if (!user.isFresh()) {
			Log.d(TAG, "user Need Update");
			user.getUserInfo(this, new ResultHandler<UplusResult>() {
				@Override
				public void onSuccess(UplusResult result) {
					Log.d(TAG, "getUserInfo succeed");
					user.setFresh(true);
					showDetails();
				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					Log.d(TAG, "getUserInfo failure");
					// On failure the cached values stay on screen.
					new MToast(MyInfoActivity.this,
							R.string.get_user_info_error);
				}
			});
		}

	}

	/**
	 * Binds every menu row and the back icon to this listener and fills the header from the cached
	 * user.
	 */
	public void initView() {
		myName = (TextView) findViewById(R.id.name);

		exitButton = (Button) findViewById(R.id.exit_btn);
		exitButton.setOnClickListener(this);
		myPhoto = (ImageView) findViewById(R.id.photo);
		myPhoto.setOnClickListener(this);

		editInfo = findViewById(R.id.edit_info);
		editInfo.setOnClickListener(this);

		ownerInfo = findViewById(R.id.owner_info);
		ownerInfo.setOnClickListener(this);

		familyManager = findViewById(R.id.family_manager);
		familyManager.setOnClickListener(this);

		deviceManager = findViewById(R.id.device_manager);
		deviceManager.setOnClickListener(this);

		addrManager = findViewById(R.id.my_addr);
		addrManager.setOnClickListener(this);

		mycard = findViewById(R.id.my_card);
		mycard.setOnClickListener(this);

		myForm = findViewById(R.id.my_form);
		myForm.setOnClickListener(this);

		feedBack = findViewById(R.id.feed_back);
		feedBack.setOnClickListener(this);

		systemSetting = findViewById(R.id.system_setting);
		systemSetting.setOnClickListener(this);

		showDetails();
		findViewById(R.id.back_icon).setOnClickListener(this);
	}

	private void showDetails() {
		// The avatar is loaded only when a URL is present; otherwise the ImageView keeps whatever
		// the layout set.
		if (user.getAvatar() != null) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), myPhoto,
					ImageUtils.getHeadImageOptions());
		}
		// A null or empty name falls back to the stored "mobile" preference.
		if (!TextUtils.isEmpty(user.getName())) {
			myName.setText(user.getName());
		} else {
			Log.d(TAG, "mobile " + PreferencesUtils.getString(mContext, "mobile"));
			myName.setText(PreferencesUtils.getString(mContext, "mobile"));
		}
	}

	@Override
	public void onClick(View v) {

		// Several branches first record an analytics event under a fixed id before acting.
		switch (v.getId()) {
		case R.id.exit_btn:
		   /**
		    * 点击退出按钮
		    */
			UMEvent.onEvent(this, "1000999000");
			this.showAlertToExit();
			break;
		case R.id.back_icon:
			finish();
			break;
		case R.id.photo:
			UMEvent.onEvent(this, "1000901001");
			this.showSelPhotoAlert();
			break;
		case R.id.edit_info:
			Intent intent = new Intent(this, EditNicknameActivity.class);
			intent.putExtra("SetTitle", R.string.edit_nickname);
			// Request code 2000 is handled in onActivityResult, which reads the "GetEditText"
			// extra back.
			this.startActivityForResult(intent, 2000);
			break;
		case R.id.owner_info:
			Intent intentOwnerInfo = new Intent(this, OwnerInfoActivity.class);
			startActivity(intentOwnerInfo);
			break;
		case R.id.family_manager:
			UMEvent.onEvent(this, "1000902002");
			// Family management needs both a network (state 0 means none) and a bind recorded
			// under "imBind". When both are missing, only the network toast is shown.
			if (nm.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
			} else if(!PreferencesUtils.getBoolean(mContext,
					"imBind", false)){
				new MToast(mContext, R.string.bind_error);
			} else {
				Intent intentFamily = new Intent(this,
						FamilyManagerActivity.class);
				this.startActivity(intentFamily);
			}
			break;
		case R.id.device_manager:
			UMEvent.onEvent(this, "1000903003");
			Intent deviceListIntent = new Intent(this, DeviceListActivity.class);
			startActivity(deviceListIntent);
			break;
		case R.id.my_addr:
			Intent addrListIntent = new Intent(this, AddrListActivity.class);
			startActivity(addrListIntent);
			break;
		case R.id.my_card:
			UMEvent.onEvent(this, "1000904004");
			Intent cardintent = new Intent(this, MyCardActivity.class);
			startActivity(cardintent);
			break;
		case R.id.my_form:
			// Opens the shared web screen with a title, the key "form" under
			// intent_original_url_key and a true intent_flag_url_key.
			Intent formIntent = new Intent(this, WebActivity.class);
			formIntent.putExtra("SetTitle",
					getString(R.string.form_text));
			formIntent.putExtra("intent_original_url_key", "form");
			formIntent.putExtra("intent_flag_url_key", true);
			startActivity(formIntent);
			break;
		case R.id.feed_back:
			Intent feedBackIntent = new Intent(this, FeedbackActivity.class);
			startActivity(feedBackIntent);
			break;
		case R.id.system_setting:
			UMEvent.onEvent(this, "1000905005");
			Intent systemSettingintent = new Intent(this, SettingActivity.class);
			startActivity(systemSettingintent);
			break;
		default:
			break;
		}
	}

	/**
	 * Only offered with a network. A click on first_btn opens the gallery and second_btn opens the
	 * camera; any other id is ignored.
	 */
	public void showSelPhotoAlert() {
		if (nm.getNetworkState() == 0) {
			new MToast(this, R.string.network_none);
		} else {
			MAlertDialog dialog = new MAlertDialog(this,
					3,
					new MAlertDialog.DialogClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.first_btn:
								ImageUtils.openLocalImage(MyInfoActivity.this);
								break;
							case R.id.second_btn:
								ImageUtils
										.openCameraImage(MyInfoActivity.this);
								break;
							default:
								break;
							}
						}
					});
			dialog.show();
			dialog.getLeftButton().setText(R.string.into_galley);
			dialog.getMiddleButton().setText(R.string.into_camera);
			dialog.getRightButton().setText(R.string.cancel);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancelled result, whatever the request code, deletes a pending cropped file and
		// nulls the shared URI, so a later 5003 result finds no file to upload.
		if (resultCode == RESULT_CANCELED) {
			Log.d(TAG, "onActivityResult RESULT_CANCLED");
			if (ImageUtils.cropImageUri != null) {
				getContentResolver().delete(ImageUtils.cropImageUri, null, null);
				ImageUtils.cropImageUri = null;
			}
		} else {
			switch (requestCode) {
			case 2000:
				String getEditText = data
						.getStringExtra("GetEditText");
				// A non-empty nickname updates the header at once and reloads home info; an empty
				// one changes nothing.
				if (!TextUtils.isEmpty(getEditText)) {
					myName.setText(getEditText);
					HomeManager hm = new HomeManager(mContext);
					hm.initHomeInfo();

				}
				break;
			case 5001:
				Log.d(TAG, "onActivityResult GET_IMAGE_BY_CAMERA");
				// Camera output is taken from the URI kept in ImageUtils, not from data.
				if (ImageUtils.imageUriFromCamera != null) {
					ImageUtils.cropImage(this, ImageUtils.imageUriFromCamera);
				}
				break;
			case 5002:
				Log.d(TAG, "onActivityResult GET_IMAGE_FROM_PHONE");
				// Gallery results carry the picked image URI in data; both sources then go through
				// cropImage.
				if (data != null && data.getData() != null) {
					ImageUtils.cropImage(this, data.getData());
				}
				break;
			case 5003:
				Log.d(TAG, "onActivityResult CROP_IMAGE");
				if (ImageUtils.cropImageUri != null) {
					Log.d(TAG, "userId= " + user.getId());
					// The upload is started on the manager's current user, while the success path
					// redraws from the user field; both come from getCurrentUser.
					UserManager.getInstance(this).getCurrentUser()
							.applyResourceSite(this, ImageUtils.cropImageUri,
									new ResultHandler<UplusResult>() {
										@Override
										public void onSuccess(UplusResult result) {
											mProgressDialog.dismiss();
											// The cropped file is deleted once the upload ends, on
											// success and on failure alike.
											getContentResolver().delete(
													ImageUtils.cropImageUri,
													null, null);
											ImageLoader.getInstance()
													.displayImage(
															user.getAvatar(),
															myPhoto, options);
											String userId = UserManager
													.getInstance(mContext)
													.getCurrentUser().getId();
											// The new avatar URL is stored in the IM store under
											// "userHeadUrl" for this user id, and then home info
											// is reloaded.
											ContentValues values = new ContentValues();
											values.put(
													"userHeadUrl",
													user.getAvatar());
											IMManager im = IMFactory
													.produce(mContext,
															IMFactory
																	.getProtocol());
											im.putMessageByUserId(userId,
													values);
											HomeManager hm = new HomeManager(
													mContext);
											hm.initHomeInfo();
										}

										@Override
										public void onFailure(HDError error,
												UplusResult result) {
											Log.d(TAG, "Set Avatar error");
											mProgressDialog.dismiss();
											getContentResolver().delete(
													ImageUtils.cropImageUri,
													null, null);
											// An HTTP error with code "0" is shown as a timeout;
											// every other failure is shown as a generic operation
											// failure.
											if (error.getErrorType() == ErrorType.HTTP_ERROR
													&& error.getCode().equals(
															"0")) {
												new MToast(
														MyInfoActivity.this,
														R.string.net_time_out);
											} else {
												new MToast(
														MyInfoActivity.this,
														R.string.operation_failure);
											}
										}
									});
					// The dialog appears after the request has started. Cancelling it triggers
					// onCancel, which cancels this activity's HTTP requests.
					mProgressDialog.show(R.string.uploading_photo);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Two-button confirmation; only a click on left_btn calls exitUser.
	 */
	public void showAlertToExit() {
		MAlertDialog dialog = new MAlertDialog(this,
				2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.left_btn:
							exitUser();
							break;
						default:
							break;
						}
					}
				});
		dialog.show();
		dialog.getTitle().setText(R.string.alert_title);
		dialog.getMsg().setText(R.string.exit_alert);
		dialog.getLeftButton().setText(R.string.ok);
		dialog.getRightButton().setText(R.string.cancel);
	}

	/**
	 * Takes the IM unbind state codes posted by onUnBind and exitUser and handles them on the
	 * handler's thread. Code 6 continues logout, code 7 reports failure, and other codes are
	 * ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:

				// The login id and bind flag are cleared before the server logout, so they are
				// reset whatever the outcome.
				PreferencesUtils.putString(mContext, "loginId", "");
				PreferencesUtils.putBoolean(mContext, "imBind", false);
				UserManager.getInstance(MyInfoActivity.this).getCurrentUser()
						.logout(mContext, new ResultHandler<UplusResult>() {
							@Override
							public void onSuccess(UplusResult result) {
								Log.d(TAG, "logout Succeed");
								doInLogout();
							}

							@Override
							public void onFailure(HDError error,
									UplusResult result) {
								Log.d(TAG,
										"Exit Succeed but logout error code="
												+ error.getCode()
												+ "error info="
												+ error.getInfo());
								// If the server logout fails, the access token is also cleared
								// locally, then the same cleanup runs as on success.
								PreferencesUtils.putString(mContext,
										"accessToken", "");
								doInLogout();
							}
						});
				break;

			case 7:
				Log.d(TAG, "unbind failure");
				// The progress dialog shown by exitUser is closed here on the failure path.
				mProgressDialog.dismiss();
				new MToast(MyInfoActivity.this, R.string.logout_failed);
				break;
			}

		}

	};

	/**
	 * Without a network nothing is sent. Otherwise the progress dialog stays up until a handler
	 * message arrives: a false return from unBindAlias posts 7 at once, and a true return waits
	 * for onUnBind.
	 */
	private void exitUser() {
		if (nm.getNetworkState() == 0) {
			new MToast(this, R.string.network_none);
		} else {
			this.mProgressDialog.show(R.string.please_wait);
			if (!im.unBindAlias()) {
				this.handler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Brings the main screen forward with FLAG_ACTIVITY_CLEAR_TOP, which clears activities above
	 * an existing instance, and finishes this one. It then clears the stored password, user id,
	 * home id (set to 0) and manager flag.
	 */
	private void doInLogout() {
		new MToast(this, R.string.logout_succeed);
		Intent intent = new Intent(mContext, UPlusMainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		im.removeNotifaction(0);
		PreferencesUtils.putString(this, "password", "");
		PreferencesUtils.putString(this, "userId", "");
		PreferencesUtils.putLong(this, "homeId", 0);
		PreferencesUtils.putBoolean(MyInfoActivity.this,
				"currentUserIsManager", false);
	}

	@Override
	public void onUnBind(int imState) {
		// Posts the state to the handler instead of acting on it here, so logout work runs on the
		// handler's thread.
		this.handler.sendEmptyMessage(imState);
	}

	@Override
	protected void onDestroy() {
		// Closes the progress dialog so it does not outlive the window.
		mProgressDialog.dismiss();
		app.removeActivity(this);

		super.onDestroy();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog asks HttpRequestManager to cancel the requests registered
		// for this activity, including an avatar upload.
		HttpRequestManager.cancelRequest(this);

	}

}
