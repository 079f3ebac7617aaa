/*
 * Shows the native control screen for one device. onCreate reads the mac, devNo, subDevId and URL
 * extras, fetches device info on an io thread and passes it to loadControl on the main thread.
 * loadControl picks a controller from DeviceDetailControllerFactory, starts it, and may embed a
 * DeviceH5Fragment for a hybrid detail URL. The controller field is shared state: pause, destroy,
 * title-bar clicks and activity results are forwarded to it once it is set, and are skipped while
 * it is null. A progress dialog with a handler-driven timeout is offered to other code through
 * showOperateDialog and dismissOperateDialog.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.DeviceInjection;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.original.detail.OriginalDeviceController;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DeviceControlDetailActivity extends AppCompatActivity implements View.OnClickListener {
	/**handler OPERATE_DIALOG_TIMEOUT*/
	private static final int OPERATE_DIALOG_TIMEOUT = 0x01;
	/**operate dialog time out time*/
	private static final int OPERATE_DIALOG_TIMEOUT_TIME = 15;

	private String mMac;
	private String detailUrl;
	private String mDevNo;
	private String subDevId; // 多联机二级设备id

	private ScrollView layoutScroll;
	private ImageView btnBackIcon;
	private ImageView btnRightIcon;
	private MProgressDialog devOperatDialog;

	/**
	 * Null until loadControl runs, and stays null if the factory returns null, so every use checks
	 * it first.
	 */
	private AbsDeviceController controller;
	private OperateHandler operateHandler;

	/**
	 * Set to true by handleDeviceIntoList once mMac is found in a device list; nothing resets it.
	 */
	private boolean isController;
	private DeviceH5Fragment h5Fragment;
	private Disposable deviceInfoDisposable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_detail);
		String mac = getIntent().getStringExtra("mac");
		String devNo = getIntent().getStringExtra("devNo");
		subDevId = getIntent().getStringExtra("subDevId");// 多联机二级设备id
		Log.logger().info("MultiLineSubId, , mac=" + mac + ", subDevId=" + subDevId);
		mMac = mac;
		mDevNo = devNo;
		String einsUrl = getIntent().getStringExtra("einsUrl");// 电子保卡地址
		// A non-empty warranty URL opens a web view in addition to this screen; the rest of setup
		// still runs.
		if ((!TextUtils.isEmpty(einsUrl))) {
			// 打开电子保卡网页
			WebParam webPram = new WebParam(false, false);
			WebViewLauncher.getInstance().launchWebView(this, einsUrl, webPram);
		}

		detailUrl = getIntent().getStringExtra("com.galdarix.uhome.uphybrid.fragment.request.url");
		btnBackIcon = (ImageView) findViewById(R.id.nav_icon_back);
		btnRightIcon = (ImageView) findViewById(R.id.title_right);
		btnBackIcon.setOnClickListener(this);
		btnRightIcon.setOnClickListener(this);
		operateHandler = new OperateHandler();

		layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
		layoutScroll.smoothScrollTo(0, 0);

		// 直接从网络获取
		final String deviceId = TextUtils.isEmpty(mac) ? devNo : mac;


		//根据设备ID获取设备信息
		deviceInfoDisposable = DeviceInjection.provideGetRelevantDeviceInfo().executeUseCase(deviceId)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeOn(Schedulers.io())
				.subscribe(deviceInfo -> {
					// Runs on the main thread because of observeOn(mainThread), while
					// subscribeOn(io) moves the lookup itself off it.
					loadControl(deviceInfo);
					if (TextUtils.equals(deviceInfo.getTypeId(), "01c12002400081034080000000100000")) {
						// 多联机控制
						TextView titleCenter = (TextView) findViewById(R.id.title_center);
						titleCenter.setText(mMac + "-" + subDevId);
					}
				},
						throwable -> {
							// If the network lookup fails, the cached info for the same id is
							// used; that id is mac, or devNo when mac is empty, so mac "" and
							// devNo "D1" look up "D1".
							try {
								DeviceInfo deviceInfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(deviceId).blockingFirst();
								if (deviceInfo == null) {
									Log.logger().error("error not found device", throwable);
									finish();
								}
								loadControl(deviceInfo);
							} catch (Exception exp) {
								Log.logger().error("found device exception", exp);
								finish();
							}
						});
	}

	// 具体实现
	private void loadControl(DeviceInfo deviceInfo) {
		Log.logger().info("启动耗时-进入设备详情页-loadControl开始 " + this.getClass().getName());

		Log.logger().info("MultiLineSubId, loadControl , deviceId=" + mMac + "-" + subDevId);
		// The fixed type id selects the multi-line factory with the combined id mMac-subDevId,
		// e.g. "A1-3"; any other type uses the generic factory.
		if (TextUtils.equals(deviceInfo.getTypeId(), "01c12002400081034080000000100000")) {
			// 多联机控制
			controller = DeviceDetailControllerFactory.generateMultiLine(this, deviceInfo, mMac + "-" + subDevId);
		} else {
			controller = DeviceDetailControllerFactory.generate(this, deviceInfo);
		}
		if (controller != null) {
			// prepareCreate comes before onResume, and both run here because the controller only
			// exists once device info has arrived.
			controller.prepareCreate();
			controller.onResume();
		}
		// The H5 fragment is added only when a detail URL was passed and the controller is not an
		// OriginalDeviceController; isFinishing stops a commit on a closing activity.
		if (!TextUtils.isEmpty(detailUrl)) {
			if (!(controller instanceof OriginalDeviceController)) {
				if (isFinishing())
					return;
				// 所有新页面全部通过hybrid转发打开
				h5Fragment = new DeviceH5Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("com.galdarix.uhome.uphybrid.fragment.request.url", detailUrl);
				h5Fragment.setArguments(bundle);
				getSupportFragmentManager().beginTransaction().add(R.id.layout_web, h5Fragment).commit();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (controller != null) {
			controller.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Disposing first stops a late device-info result from calling loadControl after the
		// controller is destroyed below.
		if (deviceInfoDisposable != null) {
			deviceInfoDisposable.dispose();
		}
		if (controller != null) {
			controller.onDestroy();
		}
		// Removing the pending timeout keeps the handler from calling dismissOperateDialog after
		// destruction.
		if (operateHandler != null) {
			operateHandler.removeMessages(OPERATE_DIALOG_TIMEOUT);
			operateHandler = null;
		}
		dismissOperateDialog();
		super.onDestroy();
	}

	// 显示等待弹窗
	public void showOperateDialog() {
		if (null == devOperatDialog) {
			devOperatDialog = new MProgressDialog(this);
		}
		// If the dialog is already visible nothing changes, so repeated calls do not extend the
		// timeout; otherwise the old timeout is removed so only one stays pending.
		if (!devOperatDialog.isShowing()) {
			devOperatDialog.show(0, false);
			operateHandler.removeMessages(OPERATE_DIALOG_TIMEOUT);
			// Schedules the timeout after 1000 * 15 = 15000 ms.
			operateHandler.sendEmptyMessageDelayed(OPERATE_DIALOG_TIMEOUT, 1000 * OPERATE_DIALOG_TIMEOUT_TIME);
		}
	}

	// 隐藏等待弹窗
	public void dismissOperateDialog() {
		// Does nothing if the dialog was never created or is hidden; nulling the field makes the
		// next show create a new dialog.
		if (null != devOperatDialog && devOperatDialog.isShowing()) {
			devOperatDialog.dismiss();
			devOperatDialog = null;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on the right title icon go to the controller, which must implement
		// View.OnClickListener for the cast to succeed.
		int i = v.getId();
		if (i == R.id.nav_icon_back) {
			onBackPressed();
		} else if (i == R.id.title_right && controller != null) {
			((View.OnClickListener) controller).onClick(v);
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
	}

	// 页面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The controller sees every result whatever its code; only RESULT_OK results also reach
		// the fragments and title below.
		if (controller != null) {
			controller.performActivityResult(requestCode, resultCode, data);
		}

		switch (resultCode) {
			case RESULT_OK:
				getSupportFragmentManager().findFragmentById(R.id.fragment_dev_service)
						.onActivityResult(requestCode, resultCode, data);
				getSupportFragmentManager().findFragmentById(R.id.fragment_info)
						.onActivityResult(requestCode, resultCode, data);
				// A non-empty deviceId extra becomes the barcode of the cached device info; a
				// failed lookup is only logged and leaves it unchanged.
				if (data != null && !TextUtils.isEmpty(data.getStringExtra("deviceId"))) {
					String deviceId = data.getStringExtra("deviceId");
					String mac = mMac;
					if (TextUtils.isEmpty(mac)) {
						mac = this.mDevNo;
					}
					DeviceInfo deviceinfo = null;
					try {
						deviceinfo = DeviceInjection.provideGetCachedDeviceInfo().executeUseCase(mac).blockingSingle();
					} catch (Exception e) {
						Log.logger().error(e.getMessage(), e);
					}
					if (deviceinfo != null) {
						deviceinfo.getProduct().setBarcode(deviceId);
					}
				}
				if (data != null) {
					String devName = data.getStringExtra("name");
					if (!TextUtils.isEmpty(devName)) {
						TextView devNameText = (TextView) findViewById(R.id.title_center);
						devNameText.setText(devName);
					}
				}
		}
	}

	public ScrollView getLayoutScroll() {
		return layoutScroll;
	}


	// 弹出框
	@SuppressWarnings("unused")
	private void showAlert(String msg) {
		MAlertDialog mad = new MAlertDialog(this, 1, v -> {
			//重新获取设备列表
			DeviceInjection.getInstance();
			DeviceInjection.provideGetRelevantDeviceList().executeUseCase(true)
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(Schedulers.io())
					.subscribe(deviceInfoList -> handleDeviceIntoList(deviceInfoList),
							throwable -> Log.logger().error(throwable.getMessage(), throwable));
		});
		mad.getMsg().setText(msg);
		mad.getRightButton().setText(R.string.haveknow);
		mad.show();
	}

	// 转到首页
	final void handleDeviceIntoList(List<DeviceInfo> deviceInfoList) {
		// Stops at the first device whose id equals mMac; if none matches, the main activity opens
		// on tab index 1.
		for (DeviceInfo deviceInfo : deviceInfoList) {
			if (mMac.equals(deviceInfo.getDeviceId())) {
				isController = true;
				break;
			}
		}
		if (!isController) {
			Intent intent = new Intent("com.galdarix.uhome.uplus.app.main.MainActivity");
			intent.putExtra("intent_tab_index", 1);
			intent.setPackage("com.galdarix.uhome.uplus");
			startActivity(intent);
		}
	}

	/**
	 * Created on the main thread in onCreate, so its one handled message, the timeout, closes the
	 * dialog there.
	 */
	class OperateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case OPERATE_DIALOG_TIMEOUT:
					dismissOperateDialog();
					break;
			}
		}
	}
}
