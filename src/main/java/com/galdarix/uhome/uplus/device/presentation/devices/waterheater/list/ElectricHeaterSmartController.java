/*
 * Drives the device-list card for a smart electric water heater. The constructor inflates the
 * layout and builds the view model, onCreate binds the views, and onVMChanged redraws the card
 * from the view model. A plus or minus tap adds a step to an offset on top of the last synced
 * target and checks the result against 35 to 75. The new value is shown at once and queued on the
 * handler, so a burst of taps sends one execTemperature call. onVMChanged keeps a queued value on
 * screen and recomputes the offset from it, so a refresh during the wait keeps the user's choice.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

public class ElectricHeaterSmartController extends DeviceListBaseController {

	/**
	 * Message code of the queued temperature command; each accepted tap replaces it and onDestroy
	 * removes it.
	 */
	private static final int MSG_TEMP_CHANGE = 1;


	private TextView mTvStatus;
	private ImageView mTempAdd;
	private ImageView mTempLess;
	private TextView mTvTemp;
	private TextView mTvSign;
	private ImageView mBongWristbandView;

	private ElectricHeaterSmartVM electricHeaterSmartVM;
	/**
	 * Net steps tapped on top of the view model's target since the last redraw; onVMChanged sets
	 * it to zero, or recomputes it from a queued value.
	 */
	private int mInterimTemp;

	/**
	 * Kept for the wristband check at the end of onVMChanged.
	 */
	private String deviceId;

	/**
	 * Debounce: the temperature set by the last tap, carried in the message, is sent once no tap
	 * has come for 1 s.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_TEMP_CHANGE) {
				electricHeaterSmartVM.execTemperature((String) msg.obj);
			}
		}
	};

	/**
	 * The view model is created here and handed to the base class; the cast of getDeviceVM relies
	 * on it returning that same instance.
	 */
	public ElectricHeaterSmartController(Activity activity, DeviceInfo aDeviceInfo) {
		super(activity, new ElectricHeaterSmartVM(aDeviceInfo));
		this.deviceId = aDeviceInfo.getDeviceId();
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
		electricHeaterSmartVM = (ElectricHeaterSmartVM) getDeviceVM();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initViews();
	}

	/**
	 * onVMChanged reads these view fields, so they must be bound here before any redraw runs.
	 */
	private void initViews() {
		mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
		mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
		mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
		mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
		mTvSign = (TextView)mRootView.findViewById(R.id.tv_sign);
		mBongWristbandView = (ImageView)mRootView.findViewById(R.id.iv_bong_wristband);

		mTvStatus.setOnClickListener(this);
		mTempLess.setOnClickListener(this);
		mTempAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		if (vId
				== R.id.tv_status) {
			startDetailActivity();
		} else if (vId == R.id.iv_less) {
			// With power off a tap does nothing; the check reads the view model's power flag, not
			// whether the icon is enabled.
			if (!electricHeaterSmartVM.isPower()) {
			} else {
				// The step is undone when the bound check below rejects it, so taps past the limit
				// leave no hidden offset behind.
				mInterimTemp--;
				// Example: with target "50" and two earlier minus taps, mInterimTemp is now -3 and
				// turnLess is 47.
				int turnLess = NumberConert.parseInt(electricHeaterSmartVM.getTargetTemp()) + mInterimTemp;
				if (35 > turnLess) {
					new MToast(activity, "最低温度为35℃，不能再低了");
					mInterimTemp++;
				} else {
					mTvTemp.setText(String.valueOf(turnLess));
					// Each tap restarts the one-second wait by replacing the queued message; the
					// message carries the text just shown, so the handler sends exactly the value
					// on screen.
					if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_CHANGE);
					}
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
				}
			}
		} else if (vId == R.id.iv_add) {
			if (!electricHeaterSmartVM.isPower()) {
			} else {
				mInterimTemp++;
				int turnAdd = NumberConert.parseInt(electricHeaterSmartVM.getTargetTemp()) + mInterimTemp;
				// Example: with target "74" the first tap gives 75 and is shown; a second tap
				// gives 76, shows the limit toast and steps mInterimTemp back to 1.
				if (75 < turnAdd) {
					new MToast(activity, "最高温度为75℃，不能再高了");
					mInterimTemp--;
				} else {
					mTvTemp.setText(String.valueOf(turnAdd));
					if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_CHANGE);
					}
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
				}
			}
		} else if (vId == R.id.iv_power) {
			electricHeaterSmartVM.execPower();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a queued temperature, so no command is sent after the card is destroyed.
		mHandler.removeMessages(MSG_TEMP_CHANGE);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();
		// A refresh rewrites mTvTemp. If it lands inside the 1 s wait, the value the user chose
		// is kept on screen so the queued message still sends it.
		boolean tempPending = mHandler.hasMessages(MSG_TEMP_CHANGE);
		// Both values are read before the text is overwritten below; read later, they would give
		// the freshly synced target instead of the queued one.
		String pendingTemp = mTvTemp.getText().toString().trim();
		// When nothing is queued, the next tap starts again from the newly synced target.
		mInterimTemp = 0;
		mBtnPower.setEnabled(electricHeaterSmartVM.getPowerVM().isEnable);
		mIvDeviceIcon.setImageResource(electricHeaterSmartVM.getDeviceIcon());
		mViewWifi.setImageResource(electricHeaterSmartVM.getDeviceStatusIcon());
		mViewWarning.setVisibility(electricHeaterSmartVM.isAlarm() ? View.VISIBLE : View.GONE);
		// An empty or literal "null" current temperature shows 0 in the status line; the target
		// text set here is overwritten again further down.
		if (TextUtils.isEmpty(electricHeaterSmartVM.getmRealTemp())
				|| "null".equals(electricHeaterSmartVM.getmRealTemp())) {
			mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) +  "0" + "\u00b0C");
			mTvTemp.setText("0");
		} else {
			// With a keep-warm state the status line becomes styled text with a state label; a
			// state that matches neither case leaves the status text as it was.
			if (electricHeaterSmartVM.getKeepHotState() != null) {
				switch (electricHeaterSmartVM.getKeepHotState()) {
					case KEEP_STATE_ENUM://保温中
						mTvStatus.setText(Html.fromHtml("<font color='#999999'>"
								+ activity.getString(R.string.device_temp_air_condition)
								+ "</font><font color='#000000'>"
								+ electricHeaterSmartVM.getmRealTemp() + "\u00b0C"
								+ "</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#149ff7'>"
								+ "保温中" + "</font>"));
						break;
					case HOT_STATE_ENUM://加热中
						mTvStatus.setText(Html.fromHtml("<font color='#999999'>"
								+ activity.getString(R.string.device_temp_air_condition)
								+ "</font><font color='#000000'>"
								+ electricHeaterSmartVM.getmRealTemp() + "\u00b0C"
								+ "</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#149ff7'>"
								+ "加热中..." + "</font>"));
						break;
				}
			} else {
				mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterSmartVM.getmRealTemp() + "\u00b0C");
			}
		}
		if (TextUtils.isEmpty(electricHeaterSmartVM.getTargetTemp()) || "null".equals(electricHeaterSmartVM.getTargetTemp())) {
			mTvTemp.setText("0");
		} else {
			mTvTemp.setText(String.valueOf(electricHeaterSmartVM.getTargetTemp()));
		}
		if (tempPending) {
			// Example: the user queued "53" and the sync brings target "52", so mInterimTemp
			// becomes 1 and the next tap continues from 53.
			mInterimTemp = NumberConert.parseInt(pendingTemp) - NumberConert.parseInt(electricHeaterSmartVM.getTargetTemp());
			mTvTemp.setText(pendingTemp);
		}
		boolean isPower = electricHeaterSmartVM.isPower();
		boolean isDisinfectOn = electricHeaterSmartVM.isDisinfectOn();
		// Plus and minus are enabled only when power is on, isCanChangeTemp() returns false and
		// disinfection is off; in every other case they are disabled and the numbers turn gray.
		if (isPower && !electricHeaterSmartVM.isCanChangeTemp() && !isDisinfectOn) {
			mTempLess.setEnabled(true);
			mTempAdd.setEnabled(true);
			mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
		} else {
			mTempLess.setEnabled(false);
			mTempAdd.setEnabled(false);
			if (isDisinfectOn) {
				// This runs after any queued value is restored, so 75 is shown during disinfection
				// even while the queued message still carries the earlier value.
				mTvTemp.setText("75");//消毒状态下水温显示为75度
			}
			mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		}
		mBtnPower.setImageResource(electricHeaterSmartVM.getPowerVM().icon);
		//是否在线进行判断
		if (!electricHeaterSmartVM.isOnline()) {
			// Offline turns the numbers gray whatever the branch above chose.
			mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		}
		// Shows or hides the wristband icon according to BtUtil.isShowBongWristband for this
		// card's device id, checked again on every redraw.
		if (BtUtil.isShowBongWristband(activity, deviceId)) {
			mBongWristbandView.setVisibility(View.VISIBLE);
		} else {
			mBongWristbandView.setVisibility(View.GONE);
		}
	}

}
