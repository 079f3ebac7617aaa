/*
 * Drives one device-list card for an electric water heater: it inflates the card, forwards taps to
 * ElectricHeaterEPVM and redraws the card each time onVMChanged reports new device state.
 * Temperature taps move a local offset over the device's target and show the result at once, while
 * a Handler sends the shown value one second after the last tap, so a run of taps becomes one
 * command. Scene modes are picked from a popup that is built on first use and then reused.
 * onCreate must run before any tap or state change, because it looks up the views that both paths
 * write to.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterEPVM;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.NumberConert;

/**
 * mRootView, mBtnPower, mViewWarning, mIvDeviceIcon, mTvNetwork and mViewWifi are inherited from
 * DeviceListBaseController. This class only fills mRootView, in its constructor.
 */
public class ElectricHeaterEPController extends DeviceListBaseController {

	/**
	 * What code the delayed temperature send uses. At most one such message is queued at a time,
	 * because each accepted tap removes the old one before posting.
	 */
	private static final int MSG_TEMP_CHANGE = 1;
	/**
	 * Same instance as getDeviceVM(), kept cast to the heater type.
	 */
	private ElectricHeaterEPVM electricHeaterEPVM;
	private TextView mTvStatus;
	private ImageView mBtnMode;
	private TextView mTvModeName;
	private ImageView mTempLess;
	private ImageView mTempAdd;
	private View mLayoutMode;

	private TextView mTvTemp;
	private TextView mTvSign;

	/**
	 * Created without a Looper, so it runs on the thread that builds the controller.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TEMP_CHANGE:
				// The value sent is the text of mTvTemp when the tap happened, carried in the
				// message. The UI callback uses the add button's id for both directions.
				electricHeaterEPVM.execTemperature((String) msg.obj,
						setUICallback(mTempAdd.getId(), true));
				break;
			default:
				break;
			}
		}
	};
	/**
	 * This offset is relative to getTargetTemp(). It is reset to 0 on a VM change unless a send is
	 * still pending, so taps not yet sent are kept when new device state arrives.
	 */
	private int mInterimTemp;
	/**
	 * Null until the mode area is first tapped. The four scene cases in onClick dismiss it, so
	 * they rely on showPopup having run first.
	 */
	private PopupWindow mPopup;
	private ImageView ivHotwater;
	private ImageView ivSingle;
	private ImageView ivFamily;
	private ImageView ivXpower;

	private String elctircHeaterEPMAC;

	/**
	 * Written before each scene command; the card's display reads the mode from the VM instead.
	 */
	private HeatElectricMachineEP.SceneModeEnum sceneModeEnum;

	private TextView tvHotwater;
	private TextView tvSingle;
	private TextView tvFamily;
	private TextView tvXpower;

	/**
	 * The VM is built here and handed to the base class, then fetched back through getDeviceVM(),
	 * so both refer to one instance. The MAC falls back to an empty string when the device is
	 * null.
	 */
	public ElectricHeaterEPController(Activity activity, UpLegacyDevice upDevice) {
		super(activity, new ElectricHeaterEPVM(upDevice));
		elctircHeaterEPMAC = upDevice != null ? upDevice.getMac() : "";
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaterep, null);
		electricHeaterEPVM = (ElectricHeaterEPVM) getDeviceVM();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initViews();
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {
		// Drops a queued temperature send so no command goes out after destroy; taps not yet sent
		// are lost.
		mHandler.removeMessages(MSG_TEMP_CHANGE);
	}

	private void initViews() {
		mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
		mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
		mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);
		mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
		mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);
		mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
		mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
		mLayoutMode = mRootView.findViewById(R.id.layout_mode);

		mTvStatus.setOnClickListener(this);
		mTempLess.setOnClickListener(this);
		mTempAdd.setOnClickListener(this);
		mLayoutMode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first on every tap. eventId stays empty for cases that set
		// nothing, and then no analytics event is logged.
		super.onClick(v);
		String eventId = "";
		switch (v.getId()) {
		case R.id.iv_power:
			electricHeaterEPVM.execPower(setUICallback(mBtnPower.getId(), true));
			eventId = "1004127001";
			break;
		case R.id.tv_status:
			startDetailActivity();
			eventId = "1004127000";
			break;
		case R.id.iv_less:
			if (electricHeaterEPVM.isPower()) {
				// The offset changes before the range check and keeps the change even when the
				// check fails. Example: target 36; one tap gives -1 and shows 35; a second gives
				// -2, which is 34, so only the toast appears and the queued 35 is still sent; a
				// later add tap brings it back to -1 and 35.
				mInterimTemp -= 1;
				final int tempLess = NumberConert.parseInt(electricHeaterEPVM.getTargetTemp()) + mInterimTemp;
				if (35 <= tempLess) {
					mTvTemp.setText(String.valueOf(tempLess));
					// Removing the queued message restarts the one-second wait. Example: target 50
					// and three quick taps show 49, 48 and 47, and a single message carrying 47
					// goes out one second after the third tap.
					if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_CHANGE);
					}
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
				} else {
					new MToast(activity, "最低温度为35℃，不能再低了");
				}
				// eventId is set only while the heater is on, so a tap while it is off changes
				// nothing and logs nothing.
				eventId = "1004127003";
			}
			break;
		case R.id.iv_add:
			if (electricHeaterEPVM.isPower()) {
				mInterimTemp += 1;
				final int tempAdd = NumberConert.parseInt(electricHeaterEPVM.getTargetTemp()) + mInterimTemp;
				// Works like the lower branch, with 75 as the upper limit.
				if (75 >= tempAdd) {
					mTvTemp.setText(String.valueOf(tempAdd));
					if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
						mHandler.removeMessages(MSG_TEMP_CHANGE);
					}
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000);
				} else {
					new MToast(activity, "最高温度为75℃，不能再高了");
				}
				eventId = "1004127002";
			}
			break;
		case R.id.layout_mode:
			showPopup(v);
			eventId = "1004127011";
			break;
		case R.id.ll_single:
			// Each scene row closes the popup, records the choice and sends it. All four use the
			// mode button's id for the UI callback and log the same event id as the power button.
			mPopup.dismiss();
			sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.BATH_SINGLE_SCENE;
			electricHeaterEPVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
			eventId = "1004127001";
			break;
		case R.id.ll_family:
			mPopup.dismiss();
			sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.BATH_FAMILY_SCENE;
			electricHeaterEPVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
			eventId = "1004127001";
			break;
		case R.id.ll_hotwater:
			mPopup.dismiss();
			sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.NORMAL_HEAT_SCENE;
			electricHeaterEPVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
			eventId = "1004127001";
			break;
		case R.id.ll_xpower:
			mPopup.dismiss();
			sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.X_POWER_SCENE;
			electricHeaterEPVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
			eventId = "1004127001";
			break;
		}
		if (!TextUtils.isEmpty(eventId)) {
			AnalyticsV200.onClickWithDevNo(activity, eventId, getDeviceVM().getDevice());
		}
	}

	/**
	 * Builds the popup view once and routes its four rows back to onClick. Later calls reuse it,
	 * closing it first if it is still showing.
	 */
	protected void showPopup(View anchor) {
		if (null == mPopup) {
			final View view = View.inflate(activity, R.layout.popup_ep_scene, null);

			view.findViewById(R.id.ll_hotwater).setOnClickListener(this);
			view.findViewById(R.id.ll_single).setOnClickListener(this);
			view.findViewById(R.id.ll_family).setOnClickListener(this);
			view.findViewById(R.id.ll_xpower).setOnClickListener(this);

			ivHotwater = (ImageView) view.findViewById(R.id.iv_hotwater);
			ivSingle = (ImageView) view.findViewById(R.id.iv_single);
			ivFamily = (ImageView) view.findViewById(R.id.iv_family);
			ivXpower = (ImageView) view.findViewById(R.id.iv_xpower);

			tvHotwater= (TextView)view.findViewById(R.id.tv_hotwater);
			tvSingle= (TextView)view.findViewById(R.id.tv_single);
			tvFamily= (TextView)view.findViewById(R.id.tv_family);
			tvXpower= (TextView)view.findViewById(R.id.tv_xpower);

			// Passing true makes the popup focusable. The background drawable lets PopupWindow
			// close on outside touches, which it needs on older Android releases.
			mPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);

			mPopup.setBackgroundDrawable(new ColorDrawable());
		} else if (mPopup.isShowing()) {
			mPopup.dismiss();
		}

		// The highlighted row comes from the label that onVMChanged last wrote to mTvModeName, not
		// from sceneModeEnum. A label matching none of the four cases leaves the highlights from
		// the previous opening as they were.
		String tvText = mTvModeName.getText().toString();
		switch (tvText) {
		case "生活热水":
			ivHotwater.setBackgroundResource(R.drawable.icon_bg_blue);
			ivSingle.setBackgroundResource(R.drawable.icon_bg_gray);
			ivFamily.setBackgroundResource(R.drawable.icon_bg_gray);
			ivXpower.setBackgroundResource(R.drawable.icon_bg_gray);
			tvHotwater.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvSingle.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvFamily.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvXpower.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			break;
		case "单人浴":
			ivHotwater.setBackgroundResource(R.drawable.icon_bg_gray);
			ivSingle.setBackgroundResource(R.drawable.icon_bg_blue);
			ivFamily.setBackgroundResource(R.drawable.icon_bg_gray);
			ivXpower.setBackgroundResource(R.drawable.icon_bg_gray);
			tvHotwater.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvSingle.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvFamily.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvXpower.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			break;
		case "家庭浴":
			ivHotwater.setBackgroundResource(R.drawable.icon_bg_gray);
			ivSingle.setBackgroundResource(R.drawable.icon_bg_gray);
			ivFamily.setBackgroundResource(R.drawable.icon_bg_blue);
			ivXpower.setBackgroundResource(R.drawable.icon_bg_gray);
			tvHotwater.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvSingle.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvFamily.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			tvXpower.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			break;
		case "X-Power":
			ivHotwater.setBackgroundResource(R.drawable.icon_bg_gray);
			ivSingle.setBackgroundResource(R.drawable.icon_bg_gray);
			ivFamily.setBackgroundResource(R.drawable.icon_bg_gray);
			ivXpower.setBackgroundResource(R.drawable.icon_bg_blue);
			tvHotwater.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvSingle.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvFamily.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			tvXpower.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
			break;
		}

		mPopup.showAsDropDown(anchor);
	}

	@Override
	public View getView() {
		return mRootView;
	}

	/**
	 * Redraws the whole card from the VM. Later steps overwrite earlier ones for the same views,
	 * so the order of the steps matters.
	 */
	@Override
	protected void onVMChanged() {
		super.onVMChanged();
		// New device state makes the device's target the base again for later temperature taps,
		// unless a change is still waiting to be sent.
		if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
			mInterimTemp = 0;
		}

		// The online branch below always sets the temperature buttons again, so this value stands
		// only while the device is offline.
		mBtnMode.setEnabled(electricHeaterEPVM.getPowerVM().isEnable);
		mTempLess.setEnabled(electricHeaterEPVM.getPowerVM().isEnable);
		mTempAdd.setEnabled(electricHeaterEPVM.getPowerVM().isEnable);

		mLayoutMode.setEnabled(electricHeaterEPVM.getSceneModeVM().isEnable);
		mBtnPower.setEnabled(electricHeaterEPVM.isOnline());

		mViewWarning.setVisibility(electricHeaterEPVM.isAlarm() ? View.VISIBLE : View.GONE);
		mIvDeviceIcon.setImageResource(electricHeaterEPVM.getDeviceIcon());
		mTvNetwork.setVisibility(TextUtils.isEmpty(electricHeaterEPVM.getMac()) ? View.VISIBLE : View.GONE);
		mViewWifi.setImageResource(electricHeaterEPVM.getDeviceStatusIcon());

		mBtnPower.setImageResource(electricHeaterEPVM.getPowerVM().icon);

		mBtnMode.setImageResource(electricHeaterEPVM.getSceneModeVM().icon);
		mBtnMode.setBackgroundResource(electricHeaterEPVM.getSceneModeVM().background);
		mTvModeName.setText(electricHeaterEPVM.getSceneModeVM().text);
		mTvModeName.setTextColor(activity.getResources().getColor(electricHeaterEPVM.getSceneModeVM().textColor));

		// Offline shows a grey 0 and an empty status, whatever temperatures were last known.
		if (!electricHeaterEPVM.isOnline()) {

			// 离线时状态显示处理
			mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
			mTvTemp.setText("0");
			mTvStatus.setText("");
			mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
		} else {

			// A real temperature that is empty or the literal text null blanks the status line
			// before the keep-warm and power checks.
			if (TextUtils.isEmpty(electricHeaterEPVM.getmRealTemp()) || "null".equals(electricHeaterEPVM.getmRealTemp())) {
				mTvStatus.setText("");
			} else if (electricHeaterEPVM.isKeepHot()) { // 保温模式
				if (electricHeaterEPVM.isPower()) { // 开机
					// Readings above 75 are shown capped, so 80 appears as 75°C and 60 as 60°C.
					// The keep-warm text wins over the heating text, and each appears only while
					// power is on.
					if (NumberConert.parseInt(electricHeaterEPVM.getmRealTemp()) > 75) {
						mTvStatus.setText(Html.fromHtml(
								"<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition)
										+ "75°C" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "</font>"
										+ "<font color='#149ff7'>保温中</font>"));
					} else {
						mTvStatus.setText(Html.fromHtml("<font color='#000000'>"
								+ activity.getString(R.string.device_temp_air_condition)
								+ electricHeaterEPVM.getmRealTemp() + "°C" + "&nbsp;&nbsp;&nbsp;&nbsp;</font>"
								+ "<font color='#149ff7'>保温中</font>"));
					}
				} else { // 关机
					mTvStatus.setText("");
				}
			} else if (electricHeaterEPVM.isPower()) { // 开机
				if (NumberConert.parseInt(electricHeaterEPVM.getmRealTemp()) > 75) {
					mTvStatus.setText(Html
							.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition)
									+ "75°C" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "</font>"
									+ "<font color='#149ff7'>加热中...</font>"));
				} else {
					mTvStatus.setText(
							Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition)
									+ electricHeaterEPVM.getmRealTemp() + "°C" + "&nbsp;&nbsp;&nbsp;&nbsp;</font>"
									+ "<font color='#149ff7'>加热中...</font>"));
				}
			} else { // 关机
				mTvStatus.setText("");
			}

			// The shown target is the device value plus any unsent offset; for example, target 50
			// with offset 3 shows 53.
			if (TextUtils.isEmpty(electricHeaterEPVM.getTargetTemp()) || "null".equals(electricHeaterEPVM.getTargetTemp())) {
				mTvTemp.setText("0");
			} else if (electricHeaterEPVM.isPower()) { // 开机
				mTvTemp.setText(mInterimTemp != 0
						? String.valueOf(NumberConert.parseInt(electricHeaterEPVM.getTargetTemp()) + mInterimTemp)
						: String.valueOf(electricHeaterEPVM.getTargetTemp()));
			} else { // 关机
				mTvTemp.setText("0");
			}

			// With both bookings on, or with power off, the temperature is greyed and its buttons
			// are disabled.
			boolean isBookBoth = electricHeaterEPVM.isBook1StatusOn() && electricHeaterEPVM.isBook2StatusOn();
			if (!isBookBoth && electricHeaterEPVM.isPower()) { // 开机
				mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterEPVM.getPowerVM().textColor));
				mTvSign.setTextColor(activity.getResources().getColor(electricHeaterEPVM.getPowerVM().textColor));
				mTempAdd.setEnabled(true);
				mTempLess.setEnabled(true);
			} else {
				mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTempAdd.setEnabled(false);
				mTempLess.setEnabled(false);
			}		
			// The scene overrides the step above. The two bath scenes always enable the buttons
			// with the power VM color, even with power off, while normal heat and X-Power always
			// grey and disable them.
			HeatElectricMachineEP.SceneModeEnum sceneMode= electricHeaterEPVM.getSceneMode();
			switch (sceneMode) {
			case BATH_SINGLE_SCENE:
			case BATH_FAMILY_SCENE:
				mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterEPVM.getPowerVM().textColor));
				mTvSign.setTextColor(activity.getResources().getColor(electricHeaterEPVM.getPowerVM().textColor));
				mTempAdd.setEnabled(true);
				mTempLess.setEnabled(true);
				break;
			case NORMAL_HEAT_SCENE:
			case X_POWER_SCENE:
				mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
				mTempAdd.setEnabled(false);
				mTempLess.setEnabled(false);
				break;
			default:
				break;
			}
		}
	}

}
