/*
 * Names a device and hands it to the binding flow. onCreate reads the launch extras, shows the
 * device image and picks the device from the current user's device manager by mode. A text watcher
 * keeps the finish button enabled only while the name field is non-empty. In mode 0, finish opens
 * DeviceDocBindActivity with the typed name and the current Wi-Fi SSID, then closes this page.
 * Back, from the nav icon or in mode 0 from the system key, goes through a confirm dialog before
 * the page closes.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.device.DeviceUtil;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.widget.BanPastingEditText;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;


/*
 * 说明：此页面完成设备的命名，同时进入绑定并添加设备流程
 */
public class DeviceDocConfigActivity extends Activity implements View.OnClickListener {

	private final static String TAG = "DeviceDocConfigActivity";

	/**
	 * 当前是否是管理员
	 */
	private boolean currentIsManager = false;
	private int index = 0;
	private Context mContext;
	// 输入设备名称
	private BanPastingEditText mInputDocName;
	// 返回上一页
	private ImageView imgBack;
	// 完成
	private Button btnFinish;
	// 设备图片
	private ImageView imageDevice;

	private List<UpLegacyDevice> deviceList;

	private String imageIconUrl;
	private String deviceDefName;

	private MAlertDialog mAlertDialog = null;

	private UpLegacyDevice mDevice;

	/**
	 * 0 means the device being configured now; 1 means an existing device found by its MAC. This
	 * controls lookup, the finish action and back handling.
	 */
	private int mode;

	// Progress Dialog
	private MProgressDialog mProgressDialog;

	private String identifier;

	private int bindingMode;

	private UplusProvider provider;
	private WifiManager wifiManager;
	private WifiInfo wifiInfo;

	private String ssid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = DeviceDocConfigActivity.this;
		setContentView(R.layout.device_docconfig_one);

		// Read once at creation, so a later role change does not take effect until the page is
		// recreated; onClick uses it to gate every button except back.
		currentIsManager = UserManager.getInstance(this).getCurrentUser().isManager();

		// 获取实例
		imgBack = (ImageView) findViewById(R.id.nav_icon_back);
		imageDevice = (ImageView) findViewById(R.id.img_device);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		mInputDocName = (BanPastingEditText) findViewById(R.id.txt_docconfig_name);

		// 添加监听
		imgBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		provider = UplusProvider.getInstance(this);

		// 初始化设备图片
		Intent intent = getIntent();

		String mac = intent.getStringExtra("device_mac");
		identifier = intent.getStringExtra("device_identifier");

		mode = intent.getIntExtra("intent_device_info_mode", 0);
		deviceDefName = intent.getStringExtra("deviceName");
		imageIconUrl = intent.getStringExtra("imageIcon");

		getDeviceImageSteps();

		// Mode 0 takes the device manager's configured device; any other mode looks the device up
		// by the MAC passed in the intent.
		if (mode == 0) {
			mDevice = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager().getConfiguredDevice();
		} else {
			mDevice = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager().getDeviceByMac(mac);
		}

		mInputDocName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text disables finish, so the bind step is never started with an empty
				// name.
				if (!TextUtils.isEmpty(mInputDocName.getText().toString())) {
					btnFinish.setEnabled(true);
				} else {
					btnFinish.setEnabled(false);
				}

			}
		});

	}

	private void getDeviceImageSteps() {
		String temp = "null";
		// Skips both an empty value and the literal text "null", which can arrive in the extra; in
		// either case the image from the layout stays.
		if (!TextUtils.isEmpty(imageIconUrl) && !imageIconUrl.equals(temp)) {
			ImageLoader.getInstance().displayImage(imageIconUrl, imageDevice,
					ImageUtils.getImageOptions(true, true, R.drawable.bind_icon_defalut));
			imageDevice.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//刷新设备数据
		if (data != null && 1 == mode) {
			String nmac = data.getStringExtra("device_mac");
			mDevice = UserManager.getInstance(mContext).getCurrentUser().getDeviceManager().getDeviceByMac(nmac);
		}

		if (RESULT_OK == resultCode) {
			switch (requestCode) {
				case 3000:
					Log.d(TAG, "onActivityResult setName mDevice.getName=" + mDevice.getCloudDevice().getName()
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
		// A non-manager can only use back; a finish click is ignored without feedback.
		if (!currentIsManager && R.id.nav_icon_back != v.getId()) {
			return;
		}
		switch (v.getId()) {
			case R.id.nav_icon_back:
				giveupBindingConfirmDialog();

				// The analytics event is sent right after the dialog is shown, before the user
				// picks a button.
				AnalyticsV200.bindOnClickEvent(mContext, DeviceDocConfigActivity.class, R.id.nav_icon_back,
						DeviceUtil.getSaveTempData());
				break;

			case R.id.btn_finish:
				// Finish acts only in mode 0, and only when toastNetworkUnavailable returns false;
				// otherwise the click does nothing.
				if (mode == 0) {
					if (!NetManager.getInstance(this).toastNetworkUnavailable()) {

						Intent intentBind = new Intent(mContext, DeviceDocBindActivity.class);
						intentBind.putExtra("device_mac", "");
						intentBind.putExtra("intent_device_info_mode", 0);
						intentBind.putExtra("ssid", getSsid());
						intentBind.putExtra("device_identifier", "110c124524100014150100000000000000000000000000000000000000000000");
						// bindingMode is not assigned anywhere in this class, so this extra
						// carries the int default of 0.
						intentBind.putExtra("intent_binding_mode", bindingMode);
						// The typed device name travels under the "deviceProSn" key.
						intentBind.putExtra("deviceProSn", mInputDocName.getText().toString());

						startActivity(intentBind);
						// Closing this page means back from the bind page does not return here.
						finish();
						AnalyticsV200.bindOnClickEvent(mContext, DeviceDocConfigActivity.class, R.id.btn_finish,
								DeviceUtil.getSaveTempData());
					}
				}

				break;
			default:
				break;
		}
	}

	/**
	 * 获取ssid
	 */
	private String getSsid() {
		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiInfo = wifiManager.getConnectionInfo();
		String ssid = wifiInfo.getSSID();
		Log.d(TAG, "init original ssid=" + ssid);
		// WifiInfo may quote the SSID; for "\"HomeNet\"" the result is HomeNet. The length check
		// keeps a lone quote, which both starts and ends with a quote, from reaching substring(1,
		// 0), which would throw.
		if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		Log.d(TAG, "init AFTER ssid=" + ssid);
		return ssid;
	}

	@Override
	public void onBackPressed() {

		// Modes other than 0 and 1 fall through both branches, so the back key then does nothing.
		if (1 == mode) {
			finish();
		} else if (mode == 0) {
			//提示放弃绑定.
			giveupBindingConfirmDialog();
		}
	}

	private void giveupBindingConfirmDialog() {
		// The dialog is kept in a field so the listener can dismiss it. Left is OK: it dismisses
		// and closes the page. Right is cancel: it only dismisses.
		mAlertDialog = new MAlertDialog(this, 2, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.left_btn:
						mAlertDialog.dismiss();
						finish();

						break;
					case R.id.right_btn:
						mAlertDialog.dismiss();
						break;

					default:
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
}
