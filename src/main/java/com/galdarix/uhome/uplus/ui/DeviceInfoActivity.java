/*
 * Shows one device passed in the launching Intent, lets a manager edit its name and location, and
 * either completes binding it to the user's home or unbinds it. onCreate reads the device and two
 * mode integers, fills the title, buttons and location, starts a city-list fetch behind a progress
 * dialog, then derives a default name from devices already in the home. Name and location edits go
 * to child activities whose results come back in onActivityResult and overwrite fields of the
 * shared mDevice. The single MProgressDialog is reused by the city fetch, binding and unbinding,
 * so the later flows dismiss it before showing it again with their own message.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusCityInfoListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringListResult;
import com.galdarix.uhome.uplus.database.UplusProvider;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HomeManager;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.util.UIUtil;
import com.galdarix.uhome.uplus.widget.MAlertDialog;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks on its own views, and cancelling the progress dialog, which cancels this
 * activity's outstanding HTTP requests.
 */
public class DeviceInfoActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	private static final String TAG = "DeviceInfoActivity";
	private UplusApplication app;

	private Context mContext;
	private MAlertDialog mAlertDialog = null;

	/**
	 * Read once in onCreate; while false, onClick ignores every click except the back icon.
	 */
	private boolean currentIsManager = false;

	private ImageView imgBack;
	private TextView txtTitle, txtDeviceName, txtLocation;
	private Button btnFinish, btnRemove;

	private Device mDevice;
	/**
	 * 0 is the binding flow (finish button, generated default name, give-up dialog on back); 1
	 * shows the remove button to managers and just finishes on back; any other value shows the
	 * finish button, but neither back nor finish does anything.
	 */
	private int mode;
	/**
	 * Chooses where a successful binding lands: 1 opens UPlusMainActivity, any other value opens
	 * DeviceListActivity.
	 */
	private int bindingMode;
	/**
	 * Numeric suffix for a generated default name; only initName changes it, so outside mode 0 it
	 * stays 0.
	 */
	private int index = 0;

	private String deviceDefName, identifier;
	private RelativeLayout deviceNameLayout, deviceLocationLayout;

	private UplusProvider provider;

	private List<Device> deviceList;

	private MProgressDialog mProgressDialog;

	private HomeManager homeManager;

	private String ssid;

	/**
	 * Shared by the timeout handler and the city-list failure callback, so the refresh and failure
	 * toast run at most once between them.
	 */
	private boolean mGetCityFail = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) this.mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);

		setContentView(R.layout.device_info_activity);
		this.currentIsManager = UserManager.getInstance(this).getCurrentUser()
				.isManager();

		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		txtTitle = (TextView) findViewById(R.id.title_msg);
		txtDeviceName = (TextView) findViewById(R.id.txt_device_name);
		txtLocation = (TextView) findViewById(R.id.txt_location_name);

		deviceNameLayout = (RelativeLayout) findViewById(R.id.layout_device_name);
		deviceLocationLayout = (RelativeLayout) findViewById(R.id.layout_location);

		deviceNameLayout.setOnClickListener(this);
		deviceLocationLayout.setOnClickListener(this);

		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnRemove = (Button) findViewById(R.id.btn_remove);
		imgBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		btnRemove.setOnClickListener(this);
		provider = UplusProvider.getInstance(this);

		Intent intent = this.getIntent();

		mDevice = (Device) intent.getParcelableExtra("device");
		mode = intent.getIntExtra("intent_device_info_mode", 0);
		ssid = intent.getStringExtra("ssid");
		bindingMode = intent.getIntExtra("intent_binding_mode", 0);

		// Identifier, title and name all come from the device, so without one the activity ends
		// before homeManager exists.
		if (mDevice == null) {
			this.finish();
			return;
		}
		// Must be set before setTitle and initName, which both read it.
		identifier = mDevice.getType().getTypeIdentifier();
		this.deviceDefName = getString(UIUtil.getDefDevNameResIdByIdentifier(identifier));

		setTitle();

		setBtnEnable();

		setLocation();

		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);
		// The handler handles the dialog's timeout message; if the failure callback has not run
		// yet, it marks the fetch failed, refreshes the location, dismisses the dialog and shows a
		// toast.
		mProgressDialog.show(R.string.geting_city_info, true, new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG,"getCityInfoList onTimeOut mGetCityFail="
						+ mGetCityFail);
				if (!mGetCityFail) {
					mGetCityFail = true;
					refreshLocation();
					new MToast(DeviceInfoActivity.this,
							R.string.get_city_info_fail);
				}
			}
		});
		// Must exist before initName, which reads its device map.
		homeManager = new HomeManager(this);
		homeManager
				.getCityInfoList(new ResultHandler<UplusCityInfoListResult>() {
					@Override
					public void onSuccess(UplusCityInfoListResult result) {
						Log.d(TAG,"getCityInfoList onSuccess");
						// Success leaves mGetCityFail unchanged; refreshLocation re-runs
						// setLocation against the provider and dismisses the dialog.
						refreshLocation();
					}

					@Override
					public void onFailure(HDError error,
							UplusCityInfoListResult result) {
						Log.d(TAG,"getCityInfoList onFailure mGetCityFail="
								+ mGetCityFail);
						Log.d(TAG,error.toString());
						if (!mGetCityFail) {
							mGetCityFail = true;
							refreshLocation();
							new MToast(DeviceInfoActivity.this,
									R.string.get_city_info_fail);
						}

					}
				});
		initName();
		setName();

	}

	/**
	 * In mode 0, scans home devices of the same type whose names start with the default name and
	 * sets index to the largest numeric suffix plus one. Example: with default name "X" and
	 * existing "X1", "X3", "X05", the max is 3, so index becomes 4 and setName gives "X4".
	 */
	private void initName() {
		if (mode == 0) {
			List<Device> deviceList = new ArrayList<Device>(homeManager
					.getDevicesMap().values());
			if (deviceList != null) {
				for (Device dev : deviceList) {
					// 1.特型同
					// 2.默认名字同--前缀
					// 3.后缀取最大的+1
					if (identifier.equalsIgnoreCase(dev.getType()
							.getTypeIdentifier())) {
						String devName = dev.getName();
						if (devName.startsWith(deviceDefName)) {
							String suffix = devName.substring(deviceDefName
									.length());
							Log.d(TAG,"czf suffix=" + suffix);
							// Suffixes with a leading zero are skipped; an empty suffix (name
							// equal to the default) reaches parseInt, throws, and is only logged.
							if (suffix.startsWith("0")) {

							} else {
								try {
									int tempIndex = Integer.parseInt(suffix);
									if (index < tempIndex) {
										index = tempIndex;
									}
								} catch (NumberFormatException e) {
										Log.e(TAG,
										e.toString());
								}

							}

						}

					}

				}
				// Incremented even when nothing matched, so the first device of a type gets suffix
				// 1.
				index++;
				Log.d(TAG,"czf index=" + index);
			}
		}
	}

	/**
	 * Generates a name only when the device has none; in mode 1 index is still 0, so an unnamed
	 * device gets the default name followed by 0.
	 */
	private void setName() {
		if (mDevice != null) {
			if (TextUtils.isEmpty(mDevice.getName())) {
				Log.d(TAG,"setName mDevice.getName is empty");
				String name = deviceDefName + (index);
				mDevice.setName(name);
				txtDeviceName.setText(name);
			} else {
				Log.d(TAG,"setName mDevice.getName=" + mDevice.getName());
				txtDeviceName.setText(mDevice.getName());

			}

		}
	}

	/**
	 * Shows the city name for the device's location code; an empty or unknown code is replaced on
	 * mDevice by a fixed code shown as the default city name, so mDevice always carries a location
	 * after this.
	 */
	private void setLocation() {
		Log.d(TAG,"setLocation mDevice=" + mDevice);
		if (mDevice != null) {
			Log.d(TAG,"setLocation mDevice.getLocation="
					+ mDevice.getLocation());
			if (TextUtils.isEmpty(mDevice.getLocation())) {
				mDevice.setLocation("101120205");
				txtLocation.setText(R.string.default_city_name);
			} else {
				// The code is looked up in the local provider; a null result takes the same
				// fallback as an empty location.
				CityInfo cityInfo = this.provider.getCityInfoByCityCode(mDevice
						.getLocation());
				if (cityInfo != null) {
					txtLocation.setText(cityInfo.getCityName());
				} else {
					mDevice.setLocation("101120205");
					txtLocation.setText(R.string.default_city_name);
				}
			}
		}
	}

	/**
	 * 只有管理员才会在设备详情页出现解绑按钮
	 */
	private void setBtnEnable() {
		// Any mode other than 1 shows the finish button regardless of role, though onClick still
		// ignores it for non-managers.
		switch (mode) {
		case 1:
			if (currentIsManager)
				this.btnRemove.setVisibility(View.VISIBLE);
			break;
		default:
			this.btnFinish.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * A resource id of 0 from UIUtil falls back to the generic device-name title.
	 */
	private void setTitle() {
		int resId = UIUtil.getDefDevNameResIdByIdentifier(identifier);
		if (resId != 0) {
			this.txtTitle.setText(resId);
		} else {
			this.txtTitle.setText(R.string.name_device);
		}

	}

	/**
	 * Shared by the city-list success, failure and timeout paths.
	 */
	private void refreshLocation() {
		setLocation();
		mProgressDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Request codes 3000 and 3001 match the startActivityForResult calls in onClick; each
		// returned Device supplies only the edited field.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 3000:
				Device device = intent
						.getParcelableExtra("intent_device_name_edit");
				mDevice.setName(device.getName());
				this.txtDeviceName.setText(device.getName());
				break;
			case 3001:
				device = intent
						.getParcelableExtra("intent_device_location_edit");
				mDevice.setLocation(device.getLocation());
				// setLocation re-resolves the new code and may replace it with the fallback if the
				// provider does not know it.
				setLocation();
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onClick(View v) {
		Log.d(TAG,"onClick v=" + v + ", currentIsManager=" + currentIsManager);
		// Non-managers can only navigate back; every other click is dropped.
		if (currentIsManager || R.id.nav_icon_back == v.getId()) {
			switch (v.getId()) {
			case R.id.nav_icon_back:
				if (1 == mode) {
					finish();
				} else if (mode == 0) {
					giveupBindingConfirmDialog();
				}
				break;
			case R.id.layout_device_name:
				Intent nameIntent = new Intent(this,
						DeviceNameEditActivity.class);
				nameIntent.putExtra(
						"intent_device_name_edit",
						mDevice);
				nameIntent.putExtra(
						"intent_device_info_mode", mode);
				startActivityForResult(nameIntent,
						3000);
				break;
			case R.id.layout_location:
				// For these two type identifiers the location row does nothing, so their location
				// cannot be edited here.
				if (identifier
						.equalsIgnoreCase("110872441850c110150100000000000000000000000000000000000000000000")
						|| identifier
								.equalsIgnoreCase("110051c614700510150200000000000000000000000000000000000000000000")) {

				} else {
					Intent locationIntent = new Intent(this,
							DeviceLocationSetActivity.class);
					locationIntent.putExtra(
							"intent_device_location_edit",
							mDevice);
					locationIntent
							.putExtra(
									"intent_device_info_mode",
									mode);
					startActivityForResult(locationIntent,
							3001);
				}
				break;
			case R.id.btn_finish:
				// Binding runs only in mode 0 and only when toastNetworkUnavailable returns false.
				if (mode == 0
						&& !NetManager.getInstance(this)
								.toastNetworkUnavailable()) {
					finishBinding();
				}
				break;
			case R.id.btn_remove:
				showAlertDialog();
				break;
			default:
				break;
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Mirrors the back icon: mode 1 finishes, mode 0 asks before giving up, and other modes
		// ignore back.
		if (1 == mode) {
			finish();
		} else if (mode == 0) {
			giveupBindingConfirmDialog();
		}
	}

	/**
	 * Sends mDevice and the ssid to the current user's home manager and, on success, clears the
	 * back stack down to the chosen target and finishes. A failure either toasts and leaves the
	 * user here to tap finish again, or offers retry or abandon.
	 */
	private void finishBinding() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show(R.string.device_binding, false);

		Log.d(TAG,"finishBinding mDevice=" + mDevice + ", ssid=" + ssid);
		UserManager
				.getInstance(this)
				.getCurrentUser()
				.getHomeManager()
				.addDeviceToHome(this, mDevice, ssid,
						new ResultHandler<UplusStringListResult>() {
							@Override
							public void onSuccess(UplusStringListResult result) {
								mProgressDialog.dismiss();
								Intent intent;
								switch (bindingMode) {
								case 1:
									intent = new Intent(
											DeviceInfoActivity.this,
											UPlusMainActivity.class);
									break;
								default:
									intent = new Intent(
											DeviceInfoActivity.this,
											DeviceListActivity.class);
									break;
								}
								// CLEAR_TOP removes activities above an existing instance of the
								// target, so the binding screens do not stay on the stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
								finish();
							}

							@Override
							public void onFailure(HDError error,
									UplusStringListResult result) {
								Log.d(TAG,"click btn_finish onFailure error=" + error);
								mProgressDialog.dismiss();
								// An HTTP error with code "0" is reported as a timeout toast;
								// every other failure opens the retry dialog.
								if (error.getErrorType() == ErrorType.HTTP_ERROR
										&& error.getCode().equals("0")) {
									new MToast(DeviceInfoActivity.this,
											R.string.device_bind_timeout);
								} else {
									bindFailDialog();
								}
							}
						});
	}

	private void giveupBindingConfirmDialog() {
		// Left confirms giving up: pending home requests are cancelled before finishing; right
		// only closes the dialog.
		mAlertDialog = new MAlertDialog(this, 2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.left_btn:
							mAlertDialog.dismiss();
							homeManager.cancelRequest(DeviceInfoActivity.this);
							finish();
							break;
						case R.id.right_btn:
							mAlertDialog.dismiss();
							break;
						}
					}
				});
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(R.string.alert_title);
		mAlertDialog.getMsg().setText(R.string.dlg_msg_give_up_device_binding);
		mAlertDialog.getLeftButton().setText(R.string.ok);
		mAlertDialog.getRightButton().setText(R.string.cancel);
	}

	private void bindFailDialog() {
		// Left retries by calling finishBinding again, which can reopen this dialog; right
		// abandons, cancelling requests and finishing.
		mAlertDialog = new MAlertDialog(this, 2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.left_btn:
							mAlertDialog.dismiss();
							finishBinding();
							break;
						case R.id.right_btn:
							mAlertDialog.dismiss();
							homeManager.cancelRequest(DeviceInfoActivity.this);
							finish();
							break;
						}
					}
				});
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(R.string.alert_title);
		mAlertDialog.getMsg().setText(R.string.dlg_msg_add_device_fail);
		mAlertDialog.getLeftButton().setText(R.string.retry);
		mAlertDialog.getRightButton().setText(R.string.abandon);
	}

	/**
	 * Confirms removal, using the name currently shown in the text view, and unbinds only after
	 * the network check passes.
	 */
	private void showAlertDialog() {
		mAlertDialog = new MAlertDialog(this, 2,
				new MAlertDialog.DialogClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.left_btn:
							mAlertDialog.dismiss();
							if (!NetManager.getInstance(DeviceInfoActivity.this)
									.toastNetworkUnavailable()) {
								unbindDevice();
							}
							break;
						case R.id.right_btn:
							mAlertDialog.dismiss();
							break;
						}
					}
				});
		mAlertDialog.show();
		mAlertDialog.getTitle().setText(R.string.alert_title);
		mAlertDialog
				.getMsg()
				.setText(
						getString(R.string.device_remove_alert_msg, txtDeviceName.getText()
								.toString()));
		mAlertDialog.getLeftButton().setText(R.string.ok);
		mAlertDialog.getLeftButton().setBackgroundResource(
				R.drawable.red_button_bg);
		// The confirm button gets red background and text styling; the text colour is applied only
		// when the color state list resolves.
		ColorStateList csl = getBaseContext().getResources()
				.getColorStateList(R.color.button_red_selector);
		if (csl != null) {
			mAlertDialog.getLeftButton().setTextColor(csl);
		}
		mAlertDialog.getRightButton().setText(R.string.cancel);
	}

	/**
	 * Deletes the device on the server through the current user's home manager; only on success is
	 * the local provider copy removed and RESULT_OK returned to the caller.
	 */
	private void unbindDevice() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show(R.string.device_unbinding, false);
		if (mDevice != null) {
			HomeManager userHomeManager = UserManager.getInstance(this)
					.getCurrentUser().getHomeManager();
			if (userHomeManager != null) {
				userHomeManager.deleteDevice(this, mDevice,
						new ResultHandler<UplusResult>() {
							@Override
							public void onSuccess(UplusResult result) {
								mProgressDialog.dismiss();
								UplusProvider.getInstance(DeviceInfoActivity.this)
										.deleteDevice(mDevice);
								setResult(RESULT_OK);
								DeviceInfoActivity.this.finish();
							}

							@Override
							public void onFailure(HDError error,
									UplusResult result) {
								Log.d(TAG,"unbindDevice.onFailure error=" + error
										+ ", e=" + result);
								mProgressDialog.dismiss();
								// Same rule as binding: HTTP error code "0" means timeout; the
								// user stays on the page either way.
								if (error.getErrorType() == ErrorType.HTTP_ERROR
										&& error.getCode().equals("0")) {
									new MToast(DeviceInfoActivity.this,
											R.string.delete_device_timeout);
								} else {
									new MToast(DeviceInfoActivity.this,
											R.string.delete_device_fail);
								}

							}
						});

			}

		}

	}

	@Override
	protected void onDestroy() {
		// homeManager is not created when the activity finished early without a device
		if (homeManager != null) {
			homeManager.cancelRequest(DeviceInfoActivity.this);
		}
		// Pairs with addActivity in onCreate.
		app.removeActivity(this);
		super.onDestroy();

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog during any flow abandons that flow's pending HTTP
		// requests.
		HttpRequestManager.cancelRequest(DeviceInfoActivity.this);
	}

}
