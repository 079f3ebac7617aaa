/*
 * Final step for binding a non-smart device. It fills the name, image and location from the device
 * type data saved in DeviceUtil, lets the user edit the name and pick or add a location, and binds
 * the device through DeviceBindManager. The saved type data is the state shared across steps:
 * getDeviceImage reads it on create, uploadDataToServer updates and sends it on finish, and
 * onDestroy clears it. Location choices come from a list dialog, whose right button applies the
 * row index stored by setDataTemp, and from an input dialog, whose text is saved with
 * UIUtil.setDevicePosition. A successful bind refreshes the device list and finishes the Wi-Fi
 * bind activities.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UpActivityManager;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.device.DeviceBindManager;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.DevManaulTypeInfo;
import com.galdarix.uhome.uplus.data.DeviceBindRequestData;
import com.galdarix.uhome.uplus.data.DeviceBindResultData;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.adapter.DialogChooseInfoAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DeviceNoSmartActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextErrEditText.OnTextErrlistener {
	private static final String TAG = "DeviceNoSmartActivity";
	private Context mContext;
	private ImageView imgBack, imgDevice;
	private TextView txtLocation;
	private TextErrEditText txtDeviceName;
	private Button btnFinish, btnRemove;
	private View mLocation;
	private UplusProvider provider;
	private String nonintelBarcode;
	private int mode;
	private List<UpLegacyDevice> deviceList;
	private String deviceDefName, deviceIdentifier, ssid,identifier;
	private MAlertDialog mAlertDialog = null;
	private TextErrEditText mInputLocationText;
	private MProgressDialog mProgressDialog;
	private boolean currentIsManager = false;
	private UpLegacyDevice mDevice;
	/**
	 * Index of the last tapped row in the location list. setDataTemp sets it, and the list
	 * dialog's right button reads it. It starts at 0, so pressing that button without tapping a
	 * row applies the first entry.
	 */
	private int dataTemp;
	private int index = 0;
	/**
	 * The list handed to the location dialog. showChooseDialogInfo appends the stored positions to
	 * this same list, and showLocationWindow clears it first so that entries do not build up each
	 * time the dialog opens.
	 */
	private List<String> dataOrigin = new ArrayList<String>();
	private int bindingMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setContentView(R.layout.device_nonintel_acivity);

		deviceIdentifier = getIntent().getStringExtra(
				"device_identifier");
		nonintelBarcode = getIntent().getStringExtra("nonintelType");
		// An isNeedPageNum extra of 1 hides the page number view.
		if (1 == getIntent().getIntExtra("isNeedPageNum", 0)) {
			findViewById(R.id.page_num).setVisibility(View.GONE);
		}
		currentIsManager = UserManager.getInstance(this).getCurrentUser()
				.isManager();
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imgDevice = (ImageView) findViewById(R.id.img_device);
		txtDeviceName = (TextErrEditText) findViewById(R.id.txt_nonintel_name);
		txtLocation = (TextView) findViewById(R.id.txt_nonintel_loc);
		btnFinish = (Button) findViewById(R.id.btn_nonintel_finish);
		btnRemove = (Button) findViewById(R.id.btn_remove);
		mLocation = findViewById(R.id.device_location_view);

		mProgressDialog = new MProgressDialog(mContext, false);
		// Limits the name to 15 bytes; errors from this field come back through onTextErr, which
		// is registered below.
		txtDeviceName.setMaxByteLength(15);
		imgBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnRemove.setOnClickListener(this);

		provider = UplusProvider.getInstance(this);
		mLocation.setOnClickListener(this);
		txtDeviceName.setOnTextErrlistener(this);
		// Runs before the text watcher is attached, so the saved name it sets does not pass
		// through the watcher.
		getDeviceImage();

		txtDeviceName.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Finish is enabled only while the trimmed name is non-empty; onClick still checks
				// the name again before uploading.
				btnFinish.setEnabled(!TextUtils.isEmpty(txtDeviceName.getText()
						.toString().trim()));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * Shows the name, image and default location of the saved device type.
	 */
	private void getDeviceImage() {
		// With no saved type data, the name, image and location keep their layout defaults.
		DevManaulTypeInfo temp1 = DeviceUtil.getSaveTempData();
		if (temp1 != null) {
			txtDeviceName.setText(temp1.getClass2());
			String imageUrl = temp1.getImageAddr1();
			Log.d(TAG, "==device name ====" + temp1.getClass2());
			Log.d(TAG, "==device image url====" + imageUrl);
			Log.d(TAG, "==device type id====" + temp1.getTypeId());
			String temp = "null";
			// Skips image loading when the URL is empty or is the literal text "null".
			if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(temp)) {
				ImageLoader.getInstance().displayImage(imageUrl, imgDevice,
						ImageUtils.getImageOptions(true, true,R.drawable.bind_icon_defalut));
				imgDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}

			// The location falls back in this order: the first location found for
			// deviceIdentifier, then the first found for the type's class2 name, then the
			// dev_dialog_loc1 string.
			List<String> locList = DeviceUtil.getDeviceLocByTypeId(
					DeviceNoSmartActivity.this, deviceIdentifier);
			if (locList != null && locList.size() > 0) {
				txtLocation.setText(locList.get(0));
			} else {
				List<String> locTemp = DeviceUtil.getDeviceLocByClass2(
						DeviceNoSmartActivity.this, temp1.getClass2());
				if(locTemp != null && locTemp.size()>0){
					txtLocation.setText(locTemp.get(0));
				}else{
					txtLocation.setText(R.string.dev_dialog_loc1);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A mode 1 result that carries data fetches the device again by the returned MAC, so the
		// name shown for request 3000 comes from the device manager's copy.
		if (null != data && 1 == mode) {
			String mac = data.getStringExtra("device_mac");
			mDevice = UserManager.getInstance(mContext).getCurrentUser()
					.getDeviceManager().getDeviceByMac(mac);
		}
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				// 3000 is the request code used when the name row starts DeviceNameEditActivity.
				case 3000:
					txtDeviceName.setText(mDevice.getCloudDevice().getName());
					Log.d(TAG,
							"onActivityResult setName mDevice.getName="
									+ mDevice.getCloudDevice().getName()
									+ " ,mDvice=" + mDevice.toString());
					break;

				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick v=" + v + ", currentIsManager=" + currentIsManager);
		switch (v.getId()) {
			case R.id.nav_icon_back:
				finish();
				// finish() does not destroy the activity at once, so the saved type data is still
				// present for this analytics call; onDestroy clears it later.
				AnalyticsV200.bindOnClickEvent(mContext, DeviceNoSmartActivity.class, R.id.nav_icon_back, DeviceUtil.getSaveTempData());
				break;
			case R.id.layout_device_name: {
				Intent nameIntent = new Intent(this, DeviceNameEditActivity.class);
				nameIntent.putExtra("device_mac", mDevice.getCloudDevice().getMac());
				nameIntent.putExtra("device_name", txtDeviceName.getText());
				nameIntent.putExtra("intent_device_info_mode", mode);
				startActivityForResult(nameIntent, 3000);
				break;
				}
			case R.id.device_location_view:
				// The location dialog opens only when BDeviceManager does not report identifier as
				// a Bluetooth device.
				if(!BDeviceManager.isBtDevice(identifier)){
					showLocationWindow();
				}
				break;
			case R.id.btn_nonintel_finish:


				if (mode == 0) {
					// The checks run in order: the network check (continue only when
					// toastNetworkUnavailable returns false), then the name-and-location repeat
					// check, then the empty-name check.
					if(!NetManager.getInstance(DeviceNoSmartActivity.this).toastNetworkUnavailable()) {
						// A true result from checkDeviceNameAndPos for this trimmed name and
						// location stops the bind with the location-repeat toast.
						if (DeviceUtil.checkDeviceNameAndPos(this, txtDeviceName.getText().toString().trim(), txtLocation.getText().toString().trim())) {
							new MToast(this, getString(R.string.device_location_repeat));
							return;
						}
						if (!TextUtils.isEmpty(txtDeviceName.getText().toString()
								.trim())) {
							uploadDataToServer();
						} else {
							new MToast(mContext, R.string.dev_name_null);
						}

					}

				}

				break;
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the saved type data that getDeviceImage, the back-click analytics and
		// uploadDataToServer read.
		DeviceUtil.setSaveTempData(null);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {

	}

	/**
	 * Builds the location list dialog over data. It appends the positions from
	 * UIUtil.getDevicePosition and adds an add-location footer that cannot be selected. Tapping a
	 * row highlights it and stores its index through setDataTemp. The footer opens the input
	 * dialog, and the left and right buttons close the dialog or apply the choice.
	 */
	private void showChooseDialogInfo(final List<String> data) {
		//点击标签增加新的标签
		View viewTemp = LayoutInflater.from(mContext).inflate(R.layout.device_location_footview, null);
		final LinearLayout addView = (LinearLayout) viewTemp.findViewById(R.id.dialog_addview_bottom);
		final MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 1);
		dialog.setDialogAttr(dialog, this);
		ListView listView = (ListView) dialog.findViewById(R.id.dialog_listview);
		TextView closeView = (TextView) dialog.findViewById(R.id.left_btn);
		TextView finishView = (TextView) dialog.findViewById(R.id.right_btn);
		data.addAll(UIUtil.getDevicePosition(mContext));
		final DialogChooseInfoAdapter adapter = new DialogChooseInfoAdapter(mContext, data);
		listView.addFooterView(viewTemp, null, false);
		listView.setAdapter(adapter);
		//添加事件
		addView.setOnClickListener(new ViewClickItem(addView, dialog));
		closeView.setOnClickListener(new ViewClickItem(closeView, dialog));
		finishView.setOnClickListener(new ViewClickItem(finishView, dialog));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectItem(position);
				// Invalidating the adapter redraws the rows so that only the newly selected row
				// shows as highlighted.
				adapter.notifyDataSetInvalidated();
				setDataTemp(position);
			}
		});

		dialog.show();

	}


	/**
	 * Dialog for typing a new location of at most 6 bytes. OK is enabled and light blue only while
	 * the trimmed text is non-empty. The field is stored in mInputLocationText so that
	 * ViewClickItem can read it when OK is pressed.
	 */
	private void showInputLocation() {
		MAlertDialogSelect dialog = new MAlertDialogSelect(mContext, 0);
		TextView cancel = (TextView) dialog.findViewById(R.id.dialog_center_cancel);
		TextView ok = (TextView) dialog.findViewById(R.id.dialog_center_ok);
		mInputLocationText = (TextErrEditText) dialog.findViewById(R.id.dialog_add_location);
		mInputLocationText.setMaxByteLength(6);
		mInputLocationText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(mInputLocationText.getText().toString().trim())) {
					ok.setTextColor(getResources().getColor(R.color.light_blue));
					ok.setEnabled(true);
				} else {
					ok.setTextColor(getResources().getColor(R.color.light_gray));
					ok.setEnabled(false);
				}
			}
		});
		mInputLocationText.setOnTextErrlistener(this);
		cancel.setOnClickListener(new ViewClickItem(cancel, dialog));
		ok.setOnClickListener(new ViewClickItem(ok, dialog));

		dialog.show();

	}


	/**
	 * Click handler shared by both dialogs. It dispatches on the clicked view's id, and each id it
	 * handles dismisses mDialog before doing anything else.
	 */
	private class ViewClickItem implements View.OnClickListener {
		View parent;
		MAlertDialogSelect mDialog;

		private ViewClickItem(View v, MAlertDialogSelect dialog) {
			mDialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.left_btn:
					mDialog.dismiss();
					break;
				case R.id.right_btn:
					mDialog.dismiss();
					// Applies the dataOrigin entry at dataTemp and switches the location label to
					// the dark text color.
					txtLocation.setText(dataOrigin.get(dataTemp));
					txtLocation.setTextColor(getResources().getColor(R.color.dark_black));
					break;
				case R.id.dialog_center_cancel:
					mDialog.dismiss();
					break;
				case R.id.dialog_center_ok:
					mDialog.dismiss();
					if (!TextUtils.isEmpty(mInputLocationText.getText().toString().trim())) {
						txtLocation.setText(mInputLocationText.getText().toString().trim());

						// The typed location is saved with UIUtil.setDevicePosition;
						// showChooseDialogInfo lists positions from UIUtil.getDevicePosition.
						UIUtil.setDevicePosition(mContext, txtLocation.getText().toString());


					}
					break;
				case R.id.dialog_addview_bottom:
					mDialog.dismiss();
					// The input dialog opens only after the list dialog has been dismissed.
					showInputLocation();
					break;
				default:
					break;

			}
		}

	}


	public void setDataTemp(int dataTemp) {
		this.dataTemp = dataTemp;
	}

	/**
	 * 上传数据到服务器
	 */
	private void uploadDataToServer() {
		// The progress dialog is dismissed in onError or onNext below, or at once when no type data is saved.
		mProgressDialog.show(R.string.please_wait, false);
		UserManager.getInstance(mContext).getCurrentUser()
				.getId();

		DevManaulTypeInfo uploadData = DeviceUtil.getSaveTempData();
		if (uploadData != null) {
			// The edited name goes into both class2 and deviceName, and the chosen location into
			// local, before the bind request data is built from this object.
			uploadData.setClass2("" + txtDeviceName.getText().toString());
			uploadData.setLocal("" + txtLocation.getText().toString());
			uploadData.setDeviceName(txtDeviceName.getText().toString());
			DeviceBindRequestData bindData = DeviceUtil.setBindDeviceData("6", uploadData);

			DeviceBindManager.getInstance(this).bindCurrentDevice(bindData).subscribe(new Subscriber<AppServerResponse<DeviceBindResultData>>(){

				@Override
				public void onCompleted() {
					Log.d(TAG, "bindCurrentDevice onCompleted");
				}

				@Override
				public void onError(Throwable e) {
					// An error closes the dialog and shows a failure message.
					mProgressDialog.dismiss();
					Log.d(TAG, "bindCurrentDevice onError");
					new MToast(mContext, R.string.operation_failure);
				}

				@Override
				public void onNext(AppServerResponse<DeviceBindResultData> serverResponse) {
					Log.d(TAG, "bindCurrentDevice onNext");
					mProgressDialog.dismiss();
					// Only a return code equal to "00000" takes the success branch; any other code
					// shows the generic failure toast. On success, an existing binding user only
					// triggers a notice, and the device list is still refreshed and the Wi-Fi bind
					// activities are finished.
					if (serverResponse.getRetCode().equals("00000")) {
						if(serverResponse.getData() != null) {

							List<DeviceBindResultData.BindingUserBean> userInfo = serverResponse.getData().getBindingUser();
							if(userInfo != null && userInfo.size()>0) {
								//目前有人绑定 这里需要提醒一下用户
								new MToast(mContext, R.string.scan_code_device_binded_title);
							}
						}

						UserManager.getInstance(DeviceNoSmartActivity.this).getCurrentUser().getDeviceManager().getUiRefreshListener().refreshAfterBind();
						UpActivityManager.getInstance().finishWifiBindActivitys();
					} else {
						new MToast(mContext, R.string.operation_failure);
					}
				}
			});
		} else {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Clears dataOrigin, passes each name from the device_location_name array to
	 * UIUtil.setDevicePosition, and then opens the list dialog, which fills dataOrigin from
	 * UIUtil.getDevicePosition.
	 */
	private void showLocationWindow() {
		dataOrigin.clear();
		String[] devLoc = getResources().getStringArray(R.array.device_location_name);
		for(int i=0;i<devLoc.length;i++){
			UIUtil.setDevicePosition(this, devLoc[i]);
		}
		showChooseDialogInfo(dataOrigin);

	}


	@Override
	public void onTextErr(int errorType) {
		switch (errorType) {
			case 1:
				new MToast(mContext, R.string.input_too_long);
				break;
			case 2:
				new MToast(mContext, R.string.input_undue);
				break;
			default:
				break;
		}

	}

	private void showChooseDialog() {
		MAlertDialog dialog = new MAlertDialog(DeviceNoSmartActivity.this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.left_btn:
						finish();
						break;
					case R.id.right_btn:
						finish();
						break;
					default:
						break;
				}
			}
		});
		dialog.show();
		dialog.getMsg().setText(getString(R.string.device_binded_invite_message));
		dialog.getLeftButton().setText(getString(R.string.no));
		dialog.getRightButton().setText(getString(R.string.yes));
	}
}
