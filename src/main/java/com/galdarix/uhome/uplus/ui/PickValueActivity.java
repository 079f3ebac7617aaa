/*
 * Lets the user pick one whole number, a weight or a height, and saves it to the current user's
 * profile. onCreate reads three values from the launching intent: the title string id, the
 * starting value and an optional unit label. It then sizes the picker by the title and preloads
 * it. On Done, an unchanged value just closes the screen. A changed value goes through the current
 * user's updateUserInfo, and only on success is the local user object updated, result code 1 set
 * and the screen closed.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.application.UplusApplication;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.widget.NewNumberPicker;

import java.util.HashMap;
import java.util.Map;

public class PickValueActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener {


	private Context mContext;
	/**
	 * Starting value from the intent. Done compares the picker against it to skip a request when
	 * nothing changed, and 0 means no value was given.
	 */
	int pickValue = 0;
	/**
	 * String resource id of the screen title. It picks the field name sent to the server, the
	 * picker range and the default value, so only the weight and height ids lead to a save.
	 */
	int title = 0;
	private UplusApplication app;
	private ImageView backIcon;
	private TextView mDone;
	private TextView titleText;
	private TextView keyText;
	private NewNumberPicker valuePickerView;
	// 网络提示
	private NetManager netManager;
	// 加载进度条
	private MProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		// Registers with the application object while the screen is alive; onDestroy removes it
		// again.
		app = (UplusApplication) ((com.alipay.mobile.framework.quinoxless.QuinoxlessApplication) mContext.getApplicationContext()).getApplicationLike();
		app.addActivity(this);
		netManager = NetManager.getInstance(this);
		setContentView(R.layout.pick_value_activity);

		titleText = (TextView) findViewById(R.id.title_msg);
		keyText = (TextView) findViewById(R.id.pick_value);

		mDone = (TextView) findViewById(R.id.done);
		mDone.setOnClickListener(this);
		backIcon = (ImageView) findViewById(R.id.back_iocn);
		backIcon.setOnClickListener(this);

		// 网络加载中进度条
		mProgressDialog = new MProgressDialog(mContext);
		mProgressDialog.setOnCancelListener(this);

		// Must be read before initDateView, which chooses the picker maximum from title.
		title = getIntent().getIntExtra("SetTitle", 0);
		titleText.setText(title);

		initDateView();

		// Optional string resource id for the unit label; 0 leaves the layout's own text in place.
		int valueUnit = getIntent().getIntExtra("valueUnit", 0);

		if (valueUnit != 0) {
			keyText.setText(valueUnit);
		}
		pickValue = getIntent().getIntExtra("value", 0);
		System.out.println("kk pickValue=" + pickValue);

		// Runs after initDateView has assigned valuePickerView. A missing or non-positive value
		// falls back to a default: weight with value 0 shows 70, height with value 0 shows 175.
		// Other titles keep the picker's own starting value.
		switch (title) {
		case R.string.weight: {
			if (pickValue > 0) {
				valuePickerView.setValue(pickValue);
			} else {
				valuePickerView.setValue(70);
			}
		}
			break;
		case R.string.height: {
			if (pickValue > 0) {
				valuePickerView.setValue(pickValue);
			} else {
				valuePickerView.setValue(175);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		app.removeActivity(this);
	}

	private void initDateView() {

		valuePickerView = (NewNumberPicker) findViewById(R.id.startYear_NumberPicker);

		// Height ranges from 1 to 250, every other title from 1 to 300.
		if (title == R.string.height) {
			valuePickerView.setMaxValue(250);
		} else {
			valuePickerView.setMaxValue(300);
		}
		valuePickerView.setMinValue(1);
		valuePickerView.setFocusable(true);
		valuePickerView.setFocusableInTouchMode(true);

		initData();
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iocn:
			finish();
			break;
		case R.id.done: {
			// A network state of 0 stops here with a toast, so no request is built.
			if (netManager.getNetworkState() == 0) {
				new MToast(this, R.string.network_none);
			} else {
				mProgressDialog.show(R.string.please_wait);

				final int valuedone = valuePickerView.getValue();
				// Example: opened with value 70 and Done pressed without scrolling gives 70 == 70,
				// so the else branch closes the screen without a request.
				if (valuedone != pickValue) {

					Map<String, String> valueMap = new HashMap<String, String>();
					switch (title) {
					case R.string.weight: {
						// The value is sent as a decimal string under the key "weight"; the height
						// branch uses "height".
						valueMap.put("weight", String.valueOf(valuedone));
						UserManager.getInstance(this).getCurrentUser()
								.updateUserInfo(this, valueMap,
										new ResultHandler<UplusResult>() {

											@Override
											public void onSuccess(
													UplusResult result) {
												// Result code 1 tells the caller the value was
												// saved. The cached user object changes only after
												// the server accepted the update.
												setResult(1);
												UserManager
														.getInstance(
																PickValueActivity.this)
														.getCurrentUser()
														.setWeight(valuedone);
												mProgressDialog.dismiss();
												finish();
											}

											@Override
											public void onFailure(
													HDError error,
													UplusResult result) {
												mProgressDialog.dismiss();
												// An HTTP error with code "0" is shown as a timeout
												// and any other failure as a generic operation
												// failure. The screen stays open for another try.
												if (error.getErrorType() == ErrorType.HTTP_ERROR
														&& error.getCode()
																.equals("0")) {
													new MToast(
															PickValueActivity.this,
															R.string.net_time_out);
												} else {
													new MToast(
															PickValueActivity.this,
															R.string.operation_failure);
												}
											}
										});
					}
						break;
					case R.string.height: {

						valueMap.put("height", String.valueOf(valuedone));
						UserManager.getInstance(this).getCurrentUser()
								.updateUserInfo(this, valueMap,
										new ResultHandler<UplusResult>() {

											@Override
											public void onSuccess(
													UplusResult result) {
												setResult(1);
												UserManager
														.getInstance(
																PickValueActivity.this)
														.getCurrentUser()
														.setHeight(valuedone);
												mProgressDialog.dismiss();
												finish();
											}

											@Override
											public void onFailure(
													HDError error,
													UplusResult result) {
												mProgressDialog.dismiss();
												if (error.getErrorType() == ErrorType.HTTP_ERROR
														&& error.getCode()
																.equals("0")) {
													new MToast(
															PickValueActivity.this,
															R.string.net_time_out);
												} else {
													new MToast(
															PickValueActivity.this,
															R.string.operation_failure);
												}
											}
										});
					}
						break;

					default:
						break;
					}

				} else {
					mProgressDialog.dismiss();
					finish();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the user cancels the progress dialog, and asks HttpRequestManager to cancel
		// the requests started with this activity.
		HttpRequestManager.cancelRequest(this);
	}

}
