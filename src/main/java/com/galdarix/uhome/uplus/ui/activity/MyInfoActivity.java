/*
 * Shows the signed-in user's profile screen: avatar, name and rows that open orders, wallet,
 * points mall, messages, settings, feedback, daily sign and health center. onCreate looks up the
 * views and builds helpers once. Each onResume reloads the current user, redraws it, refreshes it
 * from the server when the application flag asks, sets the red points and asks the server whether
 * the health-center row may show. Clicks either start activities or open web windows chosen by a
 * key string. Results return through onActivityResult, where camera or gallery results lead to a
 * crop and then an avatar upload.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.database.PushMessageDao;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.AppSettings;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.SwitchStatusInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusSwitchStatusInfoResult;
import com.galdarix.uhome.uplus.invitationcode.presentation.invitationcode.InvitationCodeActivity;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.user.presentation.CirclePhotoWidget;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.RedPointImageView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.MPopupWindow;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.UrlParser;
import com.galdarix.uhome.uplus.util.WebParam;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

/**
 * One instance handles view clicks, cancel of the progress dialog and red-point visibility
 * changes, so every listener below is passed `this`.
 */
public class MyInfoActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, RedPointImageView.OnVisibilityListener {
	private static final String TAG = MyInfoActivity.class.getSimpleName();

	/**
	 * Used only to check for a network before the photo picker opens.
	 */
	private NetManager nm;
	/**
	 * Built in initData and shown during an avatar upload. Both upload callbacks and onDestroy
	 * dismiss it, and cancelling it runs onCancel.
	 */
	private MProgressDialog mProgressDialog;
	private TextView txtInvitationCode;
	private TextView txtName;
	private TextView txtDesc;
	private ImageView ivAddScan;
	private RelativeLayout llHealthCenter;
	private CirclePhotoWidget imgPhoto;
	private View llPhotoInfo;
	private View llMyOrder;
	private View llMyWallet;
	private View llIntegralMall;
	private View llMessageCenter;
	private RedPointImageView vUnread;
	private View llSet;
	private View llProblemFeedback;
	private View llMyDailySign;
	private RedPointImageView vDailySign;
	/**
	 * Read again on every onResume, so changes made in other screens show when the user returns
	 * here.
	 */
	private User user;
	/**
	 * Appended to preference keys so each account keeps its own daily-sign flags.
	 */
	private String curUserId;
	private CustomPopupWindow topRightPopWindow;// 右上角弹出层
	/**
	 * Used to redraw the avatar after an upload, while showDetails asks ImageUtils for options
	 * again on each call.
	 */
	private DisplayImageOptions options;// 头像显示选项
	private UplusApplication app;

	private TextView healthData;// 健康数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myinfo_activity);
		// The application context must be the quinoxless application type; it hands back the app
		// object through getApplicationLike. Any other type makes this cast throw
		// ClassCastException.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) getApplicationContext()).getApplicationLike();
		// Views must be found before initData and before onResume calls showDetails, which writes
		// into them.
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// user must be set before showDetails and refreshUserInfo below, since both read it.
		user = UserManager.getInstance(app).getCurrentUser();
		curUserId = ConfigurationUtils.getCurrentUserId(this);
		showDetails();
		// The flag is cleared before the refresh, so one request to reset causes one server fetch
		// and not one per resume.
		if (app.isResetUserInfo) {
			app.isResetUserInfo = false;
			refreshUserInfo();
		}
		RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.GENERALIZATION);
		// The general red point is lit while the push-message store holds any unread message; an
		// empty list turns it off.
		boolean isShow = !PushMessageDao.getInstance(this).queryUnread().isEmpty();
		helper.toggleRedPoint(isShow);
		RedPointHelper dailySignHelper = new RedPointHelper(RedPoint.PointCause.DAILYSIGN);
		// This reads the flag for the current user only, for example "daily_sign_red_point_flag_"
		// followed by that user's id.
		isShow = PreferencesUtils.getBoolean(this, "daily_sign_red_point_flag_" + curUserId);
		dailySignHelper.toggleRedPoint(isShow);
		// initView already sets these views, so the lookups run only if the fields are still null.
		if (llHealthCenter == null) {
			llHealthCenter = (RelativeLayout) findViewById(R.id.ll_health_center);
		}
		llHealthCenter.setOnClickListener(this);
		if (healthData == null) {
			healthData = (TextView) findViewById(R.id.health_data);
		}
		// 查询开关状态
		getUserSwitches();
	}

	/**
	 * Asks the server for the user's switches and acts only on entries whose type matches
	 * "healthData" in any case. Status 1 shows the health-center row and any other status hides
	 * it. The healthData text is hidden in both branches. If no such entry comes back, the row
	 * keeps its current visibility.
	 */
	private void getUserSwitches() {
		ResultHandler<UplusSwitchStatusInfoResult> handler = new ResultHandler<UplusSwitchStatusInfoResult>() {
			@Override
			public void onSuccess(UplusSwitchStatusInfoResult uplusResult) {
				if (uplusResult != null) {
					List<SwitchStatusInfo> infos = uplusResult.getSwitchStatusInfos();
					for (SwitchStatusInfo serviceSwitch : infos) {
						if (serviceSwitch.getSwitchType().equalsIgnoreCase("healthData")) {
							if (serviceSwitch.getStatus() == 1) {
								llHealthCenter.setVisibility(View.VISIBLE);
								healthData.setVisibility(View.GONE);
							} else {
								healthData.setVisibility(View.GONE);
								llHealthCenter.setVisibility(View.GONE);
							}
						}
					}
				}
			}

			@Override
			public void onFailure(HDError error, UplusSwitchStatusInfoResult uplusResult) {
				Log.d(TAG, error.toString());
			}
		};
		AppSettings.getInstance().getSwitchStatus(this, handler);

	}

	@Override
	protected void onDestroy() {
		// Open dialogs and popups are closed before the activity goes away, so no window stays
		// attached to a finished activity.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		if (topRightPopWindow != null && topRightPopWindow.isShowing())
			topRightPopWindow.dismiss();
		super.onDestroy();
	}

	/**
	 * Finds every view and sends each clickable row to onClick in this class. It also ties the
	 * red-point views to the causes that light them.
	 */
	public void initView() {
		txtInvitationCode = (TextView) findViewById(R.id.txt_invitation_code);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtDesc = (TextView) findViewById(R.id.txt_desc);
		imgPhoto = (CirclePhotoWidget) findViewById(R.id.img_photo);
		llPhotoInfo = findViewById(R.id.ll_photo_info);
		llMyOrder = findViewById(R.id.ll_my_order);
		llMyWallet = findViewById(R.id.ll_my_wallet);
		llIntegralMall = findViewById(R.id.ll_integral_mall);
		llMessageCenter = findViewById(R.id.ll_message_center);
		vUnread = (RedPointImageView) findViewById(R.id.iv_center_unread);
		llSet = findViewById(R.id.ll_set);
		llProblemFeedback = findViewById(R.id.ll_problem_feedback);
		llMyDailySign = findViewById(R.id.ll_my_daily_sign);
		vDailySign = (RedPointImageView) findViewById(R.id.iv_my_daily_sign_undo);

		// txtInvitationCode
		txtInvitationCode.setOnClickListener(this);
		// llPhotoInfo
		llPhotoInfo.setOnClickListener(this);
		// llMyOrder;
		llMyOrder.setOnClickListener(this);
		// llMyWallet
		llMyWallet.setOnClickListener(this);
		// llIntegralMall
		llIntegralMall.setOnClickListener(this);
		// llMessageCenter
		llMessageCenter.setOnClickListener(this);
		// llSet
		llSet.setOnClickListener(this);
		// llProblemFeedback
		llProblemFeedback.setOnClickListener(this);
		// llMyDailySign
		llMyDailySign.setOnClickListener(this);
		// 关联红点
		vUnread.addPointCause(new RedPoint(RedPoint.PointCause.GENERALIZATION));
		// vUnread reacts to two causes, so either a general notice or a maintain notice can light
		// it.
		vUnread.addPointCause(new RedPoint(RedPoint.PointCause.MAINTAIN));
		// Visibility changes come back through onVisible, which shows or hides the view.
		vUnread.setOnVisibilityListener(this);
		vDailySign.addPointCause(new RedPoint(RedPoint.PointCause.DAILYSIGN));
		vDailySign.setOnVisibilityListener(this);
		// llHealthCenter
		llHealthCenter = (RelativeLayout) findViewById(R.id.ll_health_center);
		llHealthCenter.setOnClickListener(this);
		// ivAddScan
		ivAddScan = (ImageView) findViewById(R.id.iv_add_scan);
		ivAddScan.setOnClickListener(this);
		// 健康数据
		healthData = (TextView) findViewById(R.id.health_data);
	}

	/**
	 * Builds the network helper, the progress dialog with this activity as its cancel listener,
	 * and the avatar display options.
	 */
	private void initData() {
		nm = NetManager.getInstance(this);
		mProgressDialog = new MProgressDialog(this);
		mProgressDialog.setOnCancelListener(this);
		options = ImageUtils.getHeadImageOptions();
	}

	/**
	 * Fetches the user again only when it is not marked fresh. On success the user is marked fresh
	 * and redrawn; on failure only a toast is shown.
	 */
	private void refreshUserInfo() {
		if (!user.isFresh()) {
			Log.d(TAG, "user Need Update");
			UserManager.getInstance(this).getUserInfo(this, new ResultHandler<UplusResult>() {

				@Override
				public void onSuccess(UplusResult result) {
					Log.d(TAG, "getUserInfo succeed");
					user.setFresh(true);
					showDetails();
				}

				@Override
				public void onFailure(HDError error, UplusResult result) {
					Log.d(TAG, "getUserInfo failure");
					new MToast(MyInfoActivity.this, R.string.get_user_info_error);
				}
			}, true);
		}
	}

	/**
	 * Loads the avatar from its URL, or shows the default picture when the URL is empty. The name
	 * falls back to the mobile number when it is empty.
	 */
	private void showDetails() {
		if (!TextUtils.isEmpty(user.getAvatar())) {
			ImageLoader.getInstance().displayImage(user.getAvatar(), imgPhoto, ImageUtils.getHeadImageOptions());
		} else {
			imgPhoto.setImageResource(R.drawable.ic_user_photo_default);
		}
		if (!TextUtils.isEmpty(user.getName())) {
			txtName.setText(user.getName());
		} else {
			txtName.setText(user.getMobile());
		}
	}

	@Override
	public void onClick(View v) {
		// Every click is recorded by view id before the switch decides what to open.
		AnalyticsV200.onClick(this, MyInfoActivity.class, v.getId());
		Intent intent;
		switch (v.getId()) {
		case R.id.txt_invitation_code:
			Analytics.onEvent(this, "1000910010");
			intent = new Intent(this, InvitationCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_add_scan:
			showTopRightPopWindow();
			Analytics.onEvent(this, "1000918013");
			break;
		case R.id.ll_photo_info:// 用户信息
			Analytics.onEvent(this, "1000906006");
			intent = new Intent(this, OwnerInfoActivity.class);
			// Request code 2016 is matched in onActivityResult, where it sets the description's
			// visibility even if the profile screen was cancelled.
			startActivityForResult(intent, 2016);
			break;
		case R.id.ll_my_daily_sign:// 我的签到:每日签到H5入口
			Analytics.onEvent(this, "1006000001");
			WebParam webParam = new WebParam();
			webParam.setKey("dailySign");
			webParam.setUrlType(5);
			UIUtil.openWebWindow(this, webParam, true);
			// Records that this user opened the daily-sign entry, under a key kept apart from the
			// red-point flag read in onResume.
			PreferencesUtils.putBoolean(this, "daily_sign_h5_entrance_flag_" + curUserId, true);
			break;
		case R.id.ll_my_order:// 我的订单
			Analytics.onEvent(this, "1000908008");
			openWebWindow(getString(R.string.my_order), "myorder");
			break;
		case R.id.ll_my_wallet:// 我的钱包
			// The wallet page opens with an empty title.
			openWebWindow("", "mywallet");
			break;
		case R.id.ll_integral_mall:// 积分商城
			openWebWindow(getString(R.string.haibei_mall), "integralmall");
			break;
		case R.id.ll_set: // 设置
			Analytics.onEvent(this, "1000905005");
			intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_message_center: // 消息中心
			Analytics.onEvent(this, "1000918005");
			intent = new Intent(this, MessageCenterActivity.class);
			startActivity(intent);
			break;
		// Unlike the other web rows, this one passes the URL from UrlParser, a title and URL type
		// 1, and does not rely on the key with URL type 5.
		case R.id.ll_health_center: // 健康中心
			Analytics.onEvent(this, "1000918006");
			WebParam healthWebParam = new WebParam();
			healthWebParam.setKey("health_center");
			healthWebParam.setUrlType(1);
			healthWebParam.setUrl(UrlParser.getInstance(this).getUrl("health_center"));
			healthWebParam.setTitle(getString(R.string.health_center));
			UIUtil.openWebWindow(this, healthWebParam, true);
			break;
		case R.id.ll_problem_feedback: // 问题反馈
			Analytics.onEvent(this, "1000909009");
			intent = new Intent(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * A network state of 0 is treated as no network: a toast is shown and no picker opens.
	 * Otherwise a three-button popup opens from the bottom, where the first button opens the
	 * gallery and the second the camera. Any other button reaches the default case and does
	 * nothing.
	 */
	public void showSelPhotoAlert() {

		if (nm.getNetworkState() == 0) {
			new MToast(this, R.string.network_none);
			return;
		}

		MPopupWindow dialog = new MPopupWindow(this, 3, new MPopupWindow.DialogClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.first_btn:
					ImageUtils.openLocalImage(MyInfoActivity.this);
					break;
				case R.id.second_btn:
					ImageUtils.openCameraImage(MyInfoActivity.this);
					break;
				default:
					break;
				}
			}
		});

		dialog.show(Gravity.BOTTOM);
		dialog.getLeftButton().setText(R.string.into_galley);
		dialog.getMiddleButton().setText(R.string.into_camera);
		dialog.getRightButton().setText(R.string.cancel);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel, any leftover face image file is deleted. Only request 2016 goes on, so a
		// cancelled camera, gallery or crop step ends here.
		if (resultCode == RESULT_CANCELED) {
			Log.d(TAG, "onActivityResult RESULT_CANCLED");
			if (ImageUtils.isFaceExist())
				ImageUtils.deleteFace();
			if (2016 != requestCode)
				return;
		}
		switch (requestCode) {
		case 2016:
			// With no user the description stays hidden. Otherwise a points switch above 0 shows
			// it and 0 or less hides it.
			if (user == null) {
				txtDesc.setVisibility(View.GONE);
			} else {
				if (user.getIntegralSwitch() > 0) {
					txtDesc.setVisibility(View.VISIBLE);
				} else {
					txtDesc.setVisibility(View.GONE);
				}
			}
			break;
		case 5001:
			Log.d(TAG, "onActivityResult GET_IMAGE_BY_CAMERA");
			// The camera result is read from a fixed file path and is cropped only if that file
			// exists.
			if (ImageUtils.isCameraFaceExist()) {
				ImageUtils.cropImage(this, new File("//mnt//sdcard//haier//images//uplus_face.jpeg"));
			}
			break;
		case 5002:
			Log.d(TAG, "onActivityResult GET_IMAGE_FROM_PHONE");
			// The gallery returns the picked image as a URI in data, which goes straight to
			// cropping. A null intent or a null URI is ignored.
			if (data != null && data.getData() != null) {
				ImageUtils.cropImage(this, data.getData());
			}
			break;
		case 5003:
			Log.d(TAG, "onActivityResult CROP_IMAGE");
			// A crop counts as done only when the face file exists. The upload starts and then the
			// progress dialog is shown. Success deletes the temporary file, redraws the avatar,
			// writes the new head URL into this user's IM messages and reloads home info.
			if (ImageUtils.isFaceExist()) {
				Log.d(TAG, "userId= " + user.getId());
				UserManager.getInstance(this).applyResourceSite(this, ImageUtils.getFaceUri(),
						new ResultHandler<UplusResult>() {
							@Override
							public void onSuccess(UplusResult result) {
								mProgressDialog.dismiss();
								ImageUtils.deleteFace();
								ImageLoader.getInstance().displayImage(user.getAvatar(), imgPhoto, options);
								String userId = UserManager.getInstance(MyInfoActivity.this).getCurrentUser().getId();
								ContentValues values = new ContentValues();
								values.put("userHeadUrl", user.getAvatar());
								IMManager im = IMFactory.produce(MyInfoActivity.this, IMFactory.IMProtocol.GETUI);
								im.updateMessageByUserId(userId, values);

								HomeManager hm = UserManager.getInstance(MyInfoActivity.this).getCurrentUser()
										.getHomeManager();
								hm.initHomeInfo();
							}

							@Override
							public void onFailure(HDError error, UplusResult result) {
								Log.d(TAG, "Set Avatar error");
								mProgressDialog.dismiss();
								ImageUtils.deleteFace();
								// An HTTP error with code "0" is shown as no network; every other
								// failure gets the general failure toast.
								if (error.getErrorType() == ErrorType.HTTP_ERROR && "0".equals(error.getCode())) {
									new MToast(MyInfoActivity.this, R.string.network_none);
								} else {
									new MToast(MyInfoActivity.this, R.string.operation_failure);
								}
							}
						});
				mProgressDialog.show(R.string.uploading_photo);
			}
			break;
		}
	}

	/**
	 * Opens a web page chosen by key with URL type 5, for example key "myorder" with the my-order
	 * title.
	 */
	private void openWebWindow(String title, String key) {
		WebParam webParam = new WebParam();
		webParam.setTitle(title);
		webParam.setKey(key);
		webParam.setUrlType(5);
		UIUtil.openWebWindow(this, webParam, true);
	}

	/**
	 * Any popup already open is closed before a new one replaces the field, so no old window stays
	 * on screen. The scan row and its divider show only for a logged-in user, while the invitation
	 * row always shows.
	 */
	private void showTopRightPopWindow() {

		if (topRightPopWindow != null && topRightPopWindow.isShowing()) {
			topRightPopWindow.dismiss();
		}
		topRightPopWindow = new CustomPopupWindow(MyInfoActivity.this, R.layout.view_my_add_pop, 100, 100);
		View addDeviceItem = topRightPopWindow.getContentView().findViewById(R.id.btn_item_invitation_code);
		View vItemDevideLine = topRightPopWindow.getContentView().findViewById(R.id.device_pop_item_line);
		View scan = topRightPopWindow.getContentView().findViewById(R.id.btn_item_scan);
		// 用于控制“我的信息+”按钮的显示和扫码邀请码的使用
		addDeviceItem.setVisibility(View.VISIBLE);
		if (UserManager.getInstance(MyInfoActivity.this).isLogin(MyInfoActivity.this)) {
			scan.setVisibility(View.VISIBLE);
			vItemDevideLine.setVisibility(View.VISIBLE);
		} else {
			vItemDevideLine.setVisibility(View.GONE);
			scan.setVisibility(View.GONE);
		}

		View.OnClickListener onClickListener = new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent;
				switch (v.getId()) {
				case R.id.btn_item_scan:
					{
						intent = new Intent(MyInfoActivity.this, DeviceCodeScannerActivity.class);
						intent.putExtra("scan_device_tab", false);
						startActivity(intent);
						topRightPopWindow.dismiss();
						Analytics.onEvent(MyInfoActivity.this, "1000918014");
						break;
					}
				case R.id.btn_item_invitation_code:
					{
						Analytics.onEvent(MyInfoActivity.this, "1000910010");
						intent = new Intent(MyInfoActivity.this, InvitationCodeActivity.class);
						startActivity(intent);
						topRightPopWindow.dismiss();
						// The invitation path logs two events: the same one as the direct
						// invitation link, then its own one.
						Analytics.onEvent(MyInfoActivity.this, "1000918015");
						break;
					}
				}
			}
		};
		topRightPopWindow.getContentView().findViewById(R.id.btn_item_invitation_code).setOnClickListener(onClickListener);
		topRightPopWindow.getContentView().findViewById(R.id.btn_item_scan).setOnClickListener(onClickListener);
		// The popup is built at 100 by 100 and drops below the scan icon, shifted 130 left and 30
		// down.
		topRightPopWindow.showAsDropDown(ivAddScan, -130, 30);
	}

	/**
	 * Asks the server for the points notice. On success it reads the switch from the current user
	 * object: above 0 shows the description and 0 or less hides it. Failure is only logged.
	 */
	private void getIntegralNoticeInfo() {
		UserManager.getInstance(this).getIntegralNoticeInfo(this, new ResultHandler<UplusResult>() {

			@Override
			public void onSuccess(UplusResult result) {
				Log.d(TAG, "get integral notice info success, the switch is " + user.getIntegralSwitch()
						+ ", required is " + user.getIntegralRequired() + ", other is " + user.getIntegralOther());
				if (user.getIntegralSwitch() > 0) {
					txtDesc.setVisibility(View.VISIBLE);
				} else {
					txtDesc.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(HDError error, UplusResult result) {
				Log.d(TAG, "get integral info is failed");
			}

		});
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels the HTTP requests made with this activity, such
		// as an avatar upload in progress.
		HttpRequestManager.cancelRequest(this);
	}

	@Override
	public void onVisible(View redPointImageView, boolean visible) {
		// A hidden red point is set to GONE, not INVISIBLE, so it takes no layout space.
		redPointImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
