/*
 * Barcode scanner screen for washing liquid. A decoded code is forwarded, together with the page
 * URL taken from the launching intent, to WashMachineShareActivity; if the URL is unsuitable, the
 * screen shows a toast and closes instead. An empty decode shows a one-button "unrecognized"
 * dialog, and closing it resumes camera scanning. A gallery image goes through pick (3000) and
 * crop (5000) results, which set mImageDecoding; decodeImage then parses that bitmap, or otherwise
 * restarts the live scan. One progress dialog and one result dialog are shared by all these paths
 * and dismissed in onDestroy.
 */
package com.galdarix.uhome.uplus.device.presentation.devicedetail.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.WashMachineShareActivity;
import com.galdarix.uhome.uplus.binding.presentation.scan.listener.OnCaptureListener;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.WebParam;
import com.galdarix.uhome.uplus.phone.util.WebViewLauncher;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.annotation.Page;
import com.galdarix.uhome.vdn.annotation.VirtualDomainConfig;

import java.util.HashMap;

/**
 * process the scan wash machine result and wash machine photo the activity
 */
@VirtualDomainConfig(urlPrefix = "http://uhome.example:7900/uplus/device/", namePrefix = "/uplus/device/", moduleFolder = "../device-presentation", refreshDnsTable = true)
@Page(name = "washingLiquid.html", url = "washingLiquid.html")
public class WashMachineScannerLiquidActivity extends CaptureActivity implements View.OnClickListener {

	private static final String TAG = WashMachineScannerLiquidActivity.class.getSimpleName();

    /**
     * Analytics event identifiers passed to Analytics.onEvent from the decode and result-dialog
     * paths.
     */
    public static final String BIND_SCAN_OPTION_SUCCESS = "1004192023";
    public static final String BIND_SCAN_OPTION_FAIL = "1004192024";
    public static final String BIND_SCAN_ERROR = "1004192026";
    public static final String BIND_SCAN_NO_DATA = "1004192027";

    private static final HashMap<String, String> EVENT_MAP = new HashMap<String, String>();

    /**
     * Selects the button count, texts and click handling that showResultDialog uses.
     */
    enum DialogType {
        DEVICE_BINDED, NO_SCAN_RESULT, UNRECOGNIZED
    }

	private Context mContext;
	private MProgressDialog mProgressDialog;
	private MAlertDialog mResultDialog = null;

    private Button btnWashMyYichu;

	private View	mDeviceScanView;
	private View	viewScanNoFindTips;

	private boolean isScanBindDevice = true;
	/**
	 * Becomes true only after a crop result (5000) and is read by decodeImage to choose between
	 * bitmap parsing and restarting the scan.
	 */
	private boolean mImageDecoding;
    private String scanParams = "";
    /**
     * Set in onCreate; handleDecode forwards a code only when this contains "washingLiquid".
     */
    private String scanURL; //要跳转的页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
        //获取VirtualDomain中的跳转URL
        Intent intent = getIntent();
        // May be null or empty; handleDecode guards it with TextUtils.isEmpty before calling
        // contains.
        scanURL = VirtualDomain.getPageUrl(intent);
        Log.logger().info("oncreate pageUrl: " + scanURL);
        initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {

		findViewById(R.id.common_back_icon).setOnClickListener(this);

        mProgressDialog = new MProgressDialog(this);

		mDeviceScanView = findViewById(R.id.device_scan_view);

		viewScanNoFindTips = findViewById(R.id.device_scan_no_find);
		viewScanNoFindTips.setOnClickListener(this);

        //隐藏“洗我衣橱”按钮
        btnWashMyYichu = (Button) findViewById(R.id.btn_wash_my_yichu);
        btnWashMyYichu.setVisibility(View.GONE);


        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText(R.string.device_scan_wash_title_liquid);
        TextView noteTips = (TextView) findViewById(R.id.device_scan_view_note_tips);
        noteTips.setText(R.string.device_scan_wash_autofocus_tip_2);
	}


	@Override
	public void handleDecode(Result result, OnCaptureListener.DecodeType decodeTapye) {
		super.handleDecode(result, decodeTapye);

		String dataCode = null;
		if (result != null) {
			// The decoded text is taken from result.toString(); a null result leaves dataCode
			// null, which leads to the unrecognized path.
			dataCode = result.toString();
		}

		// Decoding is paused only when the camera was granted, so an image-based decode does not
		// touch a scanner that was never started.
		if (mIsCamearAvailable) { // 用户允许打开相机，则停止代码扫描
			pauseScan(); // 停止解码器
		}

		// The spinner is shown before branching. showResultDialog and the toast branch close it,
		// while the forward branch leaves it showing until onDestroy dismisses it.
		showProgressDialog();
		Log.logger().info(TAG, "handle decode the code value is =" + dataCode);
		if (TextUtils.isEmpty(dataCode)) {
			showResultDialog(DialogType.UNRECOGNIZED);
            Analytics.onEvent(WashMachineScannerLiquidActivity.this, BIND_SCAN_OPTION_FAIL);
		} else {
            // Example: a scanURL ending in "washingLiquid.html" is forwarded with barCode; a null
            // URL or any other page gets the toast and the screen finishes without forwarding.
            if (!TextUtils.isEmpty(scanURL)&&scanURL.contains("washingLiquid")){
                //生成intent，传递到跳转的页面
                Intent intent = new Intent();
                intent.setClass(this, WashMachineShareActivity.class);
                intent.putExtra("scanUrl", scanURL);
                intent.putExtra("barCode", dataCode);
                // Restricts resolution of the explicit intent to the app's own package.
                intent.setPackage("com.galdarix.uhome.uplus");
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this,"不符合要求的二维码, 请稍后重试",Toast.LENGTH_SHORT).show();
                closeLoading();
                finish();
            }

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.common_back_icon) {
			onClickBackButton();
		}
	}

	private void onClickBackButton() {
		pressBackKey();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.logger().info(TAG, "the request code is " + requestCode + ",resultCode=" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Reset on every result, including a cancel, so a stale crop flag cannot trigger a bitmap
		// decode later.
		mImageDecoding = false;
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}

		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 3000: // 从相册选择图片
				mImageDecoding = false;
				if (data != null) {
					if (data.getData() != null) {
						cropPic(data.getData());
					}
				}
				break;
			case 5000: // 图片裁剪成功
				Log.logger().info(TAG, "CROP_PIC_SUCCESS");
				mImageDecoding = true;
				break;
			default:
				mImageDecoding = false;
				break;
			}
		}
	}

	@Override
	protected void decodeImage(boolean isCamearAvailable) {
		super.decodeImage(isCamearAvailable);
		Log.logger().info(TAG, "to decode image,mImageDecoding=" + mImageDecoding);
		if (mImageDecoding) {
			// Parsing is skipped while a result dialog is visible, so a second result dialog is
			// not stacked over it.
			if (mResultDialog == null || !mResultDialog.isShowing()) {
				showProgressDialog();
				parseBarcodeBitmap();
			}
		} else {
			// Without a cropped image, live scanning resumes only if the camera is usable.
			if (isCamearAvailable) {
				restartScan();
			}
		}
	}

	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new MProgressDialog(this);
		}
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show(R.string.please_wait, false);
		}
	}

	private void closeResultDialog() {
		if (mResultDialog != null && mResultDialog.isShowing()) {
			mResultDialog.cancel();
		}
		// Scanning restarts even if the dialog was already gone, so every dialog dismissal returns
		// to live scanning.
		restartScan();
	}

	@Override
	protected void closeLoading() {
		super.closeLoading();
		closeLoadingDialog();
	}

	private void closeLoadingDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			// The field is nulled here; showProgressDialog creates a new dialog when it is next needed.
			mProgressDialog = null;
		}
	}

	/**
	 * Requires mResultDialog to be non-null. A buttonLeft of 0 leaves the left button untouched,
	 * which suits the one-button UNRECOGNIZED dialog.
	 */
	private void setDialogRes(int title, int message, int buttonLeft, int buttonRight) {
		mResultDialog.getTitle().setText(title);
		mResultDialog.getMsg().setText(message);
		if (buttonLeft != 0)
			mResultDialog.getLeftButton().setText(buttonLeft);
		mResultDialog.getRightButton().setText(buttonRight);
	}

	private void showResultDialog(final DialogType type) {
		closeLoadingDialog();
		// UNRECOGNIZED gets a single button; DEVICE_BINDED and NO_SCAN_RESULT get two.
		int buttonCount = 2;
		if (type == DialogType.UNRECOGNIZED)
			buttonCount = 1;
		else
			buttonCount = 2;
		// A new dialog replaces the field on every call, and the listener captures type, so clicks
		// follow the case that opened this dialog.
		mResultDialog = new MAlertDialog(this, buttonCount, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				switch (type) {
				case DEVICE_BINDED:
					if (v.getId() == R.id.left_btn) {
						finish();
					} else if (v.getId() == R.id.right_btn) {
						closeResultDialog();
					}
					break;
				case NO_SCAN_RESULT:
					if (v.getId() == R.id.right_btn) {
						closeResultDialog();
					}
                    // Sent on any button click in this case, not only the right button; the
                    // dialog's display also sends BIND_SCAN_ERROR.
                    Analytics.onEvent(mContext, BIND_SCAN_NO_DATA);
					break;
				case UNRECOGNIZED:
					if (v.getId() == R.id.right_btn) {
						closeResultDialog();
					}
                    Analytics.onEvent(mContext, BIND_SCAN_ERROR);
					break;
				default:
					break;
				}
			}
		});
		mResultDialog.setCancelable(false);
		mResultDialog.show();
		// Texts are set only once the dialog reports it is showing. If it failed to show, scanning
		// restarts so the screen is not left paused behind a missing dialog.
		if (mResultDialog.isShowing()) {
			switch (type) {
			case DEVICE_BINDED:
				setDialogRes(R.string.scan_code_device_binded_title, R.string.scan_code_device_binded_msg,
						R.string.ok, R.string.cancel);
				break;
			case NO_SCAN_RESULT:
				setDialogRes(R.string.scan_code_failed_title, R.string.scan_code_failed_msg,
						R.string.device_scan_code_manually, R.string.cancel);
                Analytics.onEvent(mContext, BIND_SCAN_ERROR);
				break;
			case UNRECOGNIZED:
				setDialogRes(R.string.barcode_image_unrecognized_title, R.string.barcode_image_unrecognized_msg,
						0, R.string.ok);
				break;
			default:
				break;
			}
		} else {
			restartScan();
			Log.logger().error(TAG, "show dialog has unkonwn error");
		}
	}

	private void jumpToScanUrl(String url) {
		WebViewLauncher.getInstance().launchWebView(WashMachineScannerLiquidActivity.this, url, new WebParam(false, false));
		finish();
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1 is handled, and the superclass is not called. A grant opens the
		// image chooser; a denial or empty result builds the storage-permission toast.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				chooseBarcodeImage();
			} else {
				new MToast(this, R.string.permission_sdcard);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses the spinner that the forward path in handleDecode leaves showing, along with
		// any open result dialog, before the activity is torn down.
		closeLoadingDialog();
		if (mResultDialog != null && mResultDialog.isShowing()) {
			mResultDialog.cancel();
		}

		super.onDestroy();
	}
}
