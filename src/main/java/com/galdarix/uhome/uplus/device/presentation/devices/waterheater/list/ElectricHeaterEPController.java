/*
 * Drives one water heater card in the device list. Each view model refresh reaches onVMChanged,
 * which fills in the status line, the target temperature, the scene mode and the enabled state of
 * each control. Each +/- press changes a local offset from the target temperature right away and
 * sends the result only after a one-second pause. A popup of four scene choices sends a scene mode
 * command when one is picked. Every handled click is then logged to Analytics with an action code
 * and the product barcode.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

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

import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeatElectricMachineEP;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.HashMap;
import java.util.Map;

public class ElectricHeaterEPController extends DeviceListBaseController {

    /**
     * The `what` code of the delayed temperature message; onDestroy and onVMChanged check or
     * remove it by this code.
     */
    private static final int MSG_TEMP_CHANGE = 1;
    /**
     * Holds the device id from the constructor, or an empty string when no DeviceInfo was given.
     */
    private String elctircHeaterEpMAC;

    private TextView mTvStatus;
    private TextView mTvTemp;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;
    private TextView mTvSign;

    /**
     * The same object the base class holds, kept here as its concrete type so this class can call
     * the heater-specific methods.
     */
    private ElectricHeaterEpVM electricHeaterEpVM;
    /**
     * Offset from the view model's target temperature built up by unsent +/- presses. A view model
     * refresh resets it to 0 unless a send is still pending. Example: target "50" and three add
     * presses give an offset of 3 and a displayed 53.
     */
    private int mInterimTemp;
    private ImageView mTempAdd;
    private ImageView mTempLess;
    /**
     * The scene last picked in the popup; it is written when a choice is sent, and the card reads
     * the scene back from the view model instead.
     */
    private HeatElectricMachineEP.SceneModeEnum sceneModeEnum;
    /**
     * Debounces temperature changes: each +/- press restarts a one-second timer, and only after a
     * second with no press is the value sent to the device. The text of mTvTemp at the last press is
     * carried in the message, so a later refresh of that view does not change what is sent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_TEMP_CHANGE) {
                // Sends the text that was shown when the last press was queued, not the offset, so
                // the command matches what the user saw.
                electricHeaterEpVM.execTemperature((String) msg.obj, setUICallback(mTempAdd.getId(), true));
            }
        }
    };

    public ElectricHeaterEPController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is built here and handed to the base class, so the base class and this
        // controller share one instance.
        super(activity, new ElectricHeaterEpVM(deviceInfo));
        elctircHeaterEpMAC = deviceInfo != null ? deviceInfo.getDeviceId() : "";

        // The root view is inflated at construction, but its child views are looked up only in
        // onCreate, so onVMChanged depends on onCreate having run first.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheaterep, null);
        electricHeaterEpVM = (ElectricHeaterEpVM) getDeviceVM();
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
        // Drops a queued temperature send so that no command goes out after the card is destroyed.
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

        // All four listeners point at this controller, so their clicks arrive in onClick and then
        // in handleClick.
        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class sees every click first; this method then handles status and +/- presses
        // and passes the action code on.
        super.onClick(view);
        String actionCode = "";
        int id = view.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
            actionCode = "1004127000";
        } else if (id == R.id.iv_less) {
            // When the power is off the press does nothing, and the action code stays empty, so no
            // event is logged.
            if (electricHeaterEpVM.isPower()) {
                mInterimTemp--;
                // The new value is the view model's target plus the whole offset. For example, a
                // target of "36" and two minus presses give 36 - 2 = 34.
                int valueT = NumberConert.parseInt(electricHeaterEpVM.getTargetTemp())+mInterimTemp;
                // 34 is below 35, so the step is undone and the offset stays at -1, which keeps
                // the display at 35.
                if (35 > valueT) {
                    // stay at the lower limit
                    mInterimTemp++;
                    new MToast(activity, "最低温度为35℃，不能再低了");
                } else {
                    // The display changes at once, while the device gets the value only when the
                    // timer fires.
                    mTvTemp.setText(String.valueOf(valueT));

                    // Removing the pending message restarts the one-second wait, so a run of quick
                    // presses sends a single command.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000L);
                }
                actionCode = "1004127003";
            }
        } else if (id == R.id.iv_add) {
            // Handled the same way as minus, but with an upper limit of 75.
            if (electricHeaterEpVM.isPower()) {
                mInterimTemp++;
                int valueT = NumberConert.parseInt(electricHeaterEpVM.getTargetTemp())+mInterimTemp;
                // For example, a target of "74" with an offset of 1 shows 75; one more press gives
                // 76, so the offset goes back to 1 and a toast is shown.
                if (75 < valueT) {
                    // stay at the upper limit
                    mInterimTemp--;
                    new MToast(activity, "最高温度为75℃，不能再高了");
                } else {
                    mTvTemp.setText(String.valueOf(valueT));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, mTvTemp.getText().toString().trim()), 1000L);
                }
                actionCode = "1004127002";
            }

        }

        handleClick(id, view, actionCode);
    }

    /**
     * Handles the power button, the mode area and the four popup choices, then logs an event
     * whenever actionCode is non-empty. A code set in onClick is logged here unless one of these
     * branches replaces it.
     */
    private void handleClick(int id, View view, String actionCode) {

        if (id == R.id.layout_mode) {
            showPopup(view);
            actionCode = "1004127011";
        } else if (id == R.id.iv_power) {
            // The power command is sent through the view model, and the callback is tied to the
            // power button.
            electricHeaterEpVM.execPower(setUICallback(mBtnPower.getId(), true));
            actionCode = "1004127001";
        } else if (id == R.id.ll_hotwater) {
            // The scene choices exist only inside the popup view, so mPopup has already been built
            // when any of these branches runs.
            mPopup.dismiss();
            sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.NORMAL_HEAT_SCENE;
            electricHeaterEpVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
            actionCode = "1004127001";
        } else if (id == R.id.ll_single) {
            mPopup.dismiss();
            sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.BATH_SINGLE_SCENE;
            electricHeaterEpVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
            actionCode = "1004127001";
        } else if (id == R.id.ll_family) {
            mPopup.dismiss();
            sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.BATH_FAMILY_SCENE;
            electricHeaterEpVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
            actionCode = "1004127001";
        } else if (id == R.id.ll_xpower) {
            mPopup.dismiss();
            sceneModeEnum = HeatElectricMachineEP.SceneModeEnum.X_POWER_SCENE;
            electricHeaterEpVM.execSceneMode(sceneModeEnum, setUICallback(mBtnMode.getId(), true));
            actionCode = "1004127001";
        }
        // A click that matched no branch in onClick or here leaves the code empty, so nothing is
        // logged.
        if (!TextUtils.isEmpty(actionCode)) {
            // Each logged event carries the product barcode of this card's device as devNo,
            // together with the action code.
            String devNo = getDeviceVM().getDeviceInfo().getProduct().getBarcode();
            Map<String, String> map = new HashMap<String, String>();
            map.put("actioncode", actionCode);
            map.put("devNo", devNo);
            Analytics.onEvent(activity, "t_user_click", map);
        }
    }

    /**
     * Built on the first call to showPopup and reused after that, so the popup field references
     * are set only once.
     */
    private PopupWindow mPopup;

    /**
     * Opens the scene chooser below the given view, with the current scene highlighted.
     */
    protected void showPopup(View view) {
        // When the popup is already built, a popup that is showing is dismissed first; the code
        // after this block then shows it again.
        if (mPopup != null) {
            if (mPopup.isShowing()) {
                mPopup.dismiss();
            }
        } else {
            // Each choice row's listener is this controller, so a pick is handled by handleClick.
            View contentView = View.inflate(activity, R.layout.popup_ep_scene, null);

            contentView.findViewById(R.id.ll_hotwater).setOnClickListener(this);
            contentView.findViewById(R.id.ll_single).setOnClickListener(this);
            contentView.findViewById(R.id.ll_family).setOnClickListener(this);
            contentView.findViewById(R.id.ll_xpower).setOnClickListener(this);

            ivHotwater = (ImageView) contentView.findViewById(R.id.iv_hotwater);
            ivSingle = (ImageView) contentView.findViewById(R.id.iv_single);
            ivFamily = (ImageView) contentView.findViewById(R.id.iv_family);
            ivXpower = (ImageView) contentView.findViewById(R.id.iv_xpower);

            tvHotwater = (TextView) contentView.findViewById(R.id.tv_hotwater);
            tvSingle = (TextView) contentView.findViewById(R.id.tv_single);
            tvFamily = (TextView) contentView.findViewById(R.id.tv_family);
            tvXpower = (TextView) contentView.findViewById(R.id.tv_xpower);

            // The last argument makes the popup focusable.
            mPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopup.setBackgroundDrawable(new ColorDrawable());
        }

        // The highlight is chosen from the mode name text that onVMChanged last put on the card.
        // Text that matches none of the four labels leaves the highlights from the previous
        // showing as they were.
        String name = mTvModeName.getText().toString();
        switch (name) {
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
        // The popup is anchored below the view that was clicked.
        mPopup.showAsDropDown(view);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    /**
     * The icon and label views of the four popup choices, filled in when the popup is first built.
     */
    private ImageView ivHotwater;
    private ImageView ivSingle;
    private ImageView ivFamily;
    private ImageView ivXpower;

    private TextView tvHotwater;
    private TextView tvSingle;
    private TextView tvFamily;
    private TextView tvXpower;

    /**
     * Runs on each view model change and rebuilds the card from the view model and the pending
     * offset.
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        // These enabled states come from the power view model first. When the device is online,
        // refreshTempRes and refreshModeScene below may change them again.
        mBtnMode.setEnabled(electricHeaterEpVM.getPowerVM().isEnable);
        mTempLess.setEnabled(electricHeaterEpVM.getPowerVM().isEnable);
        mTempAdd.setEnabled(electricHeaterEpVM.getPowerVM().isEnable);
        mLayoutMode.setEnabled(electricHeaterEpVM.getSceneModeVM().isEnable);
        // The power button follows online state only, not the power view model's enable flag.
        mBtnPower.setEnabled(electricHeaterEpVM.isOnline());

        mViewWarning.setVisibility(electricHeaterEpVM.isAlarm() ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(electricHeaterEpVM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterEpVM.getDeviceStatusIcon());

        mBtnPower.setImageResource(electricHeaterEpVM.getPowerVM().icon);
        // ---------mode icon
        mBtnMode.setImageResource(electricHeaterEpVM.getSceneModeVM().icon);
        mBtnMode.setBackgroundResource(electricHeaterEpVM.getSceneModeVM().background);
        mTvModeName.setText(electricHeaterEpVM.getSceneModeVM().text);
        mTvModeName.setTextColor(activity.getResources().getColor(electricHeaterEpVM.getSceneModeVM().textColor));

        // 标志不在线的情况
        if (!electricHeaterEpVM.isOnline()) {
            // When the device is offline, the temperature reads "0" in gray and the status line is
            // blank.
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setText("0");
            mTvStatus.setText("");
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else {

            // ---------status
            if (electricHeaterEpVM.getmRealTemp() == null || TextUtils.isEmpty(electricHeaterEpVM.getmRealTemp()) || "null".equals(electricHeaterEpVM.getmRealTemp())) {
                // A missing, empty or literal "null" reading clears the status line instead of
                // calling refreshCurTemp.
                mTvStatus.setText("");
            } else {
                refreshCurTemp();
            }
            // The target temperature gets the same missing-value check; when it fails, "0" is
            // shown.
            if (electricHeaterEpVM.getTargetTemp() == null || TextUtils.isEmpty(electricHeaterEpVM.getTargetTemp()) || "null".equals(electricHeaterEpVM.getTargetTemp())) {
                mTvTemp.setText("0");
            } else {
                if (electricHeaterEpVM.isPower()) {
                    // A non-zero offset means presses are still waiting to be sent, so the target
                    // plus the offset is shown. For example, target "50" with offset 3 shows "53";
                    // with offset 0 the target string is shown unchanged.
                    mTvTemp.setText(mInterimTemp != 0
                            ? String.valueOf(NumberConert.parseInt(electricHeaterEpVM.getTargetTemp()) + mInterimTemp)
                            : String.valueOf(electricHeaterEpVM.getTargetTemp()));
                } else {
                    mTvTemp.setText("0");
                }
            }
            // The order matters: refreshModeScene runs last, so for the four listed scenes its
            // colors and +/- state replace those set by refreshTempRes.
            refreshTempRes();
            refreshModeScene();
        }
    }

    /**
     * Builds the status line from the current reading, with the "keep hot" flag choosing which of
     * the two state labels is shown. When the power is off the line is blank in both cases.
     */
    private void refreshCurTemp() {
        if (electricHeaterEpVM.isKeepHot()) {
            if (electricHeaterEpVM.isPower()) {
                // Readings above 75 are shown as 75; for example, a reading of "80" displays
                // "75°C".
                if (NumberConert.parseInt(electricHeaterEpVM.getmRealTemp()) > 75) {
                    mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + "75°C&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                            + "<font color='#149ff7'>保温中</font>"));
                } else {
                    mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterEpVM.getmRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                            + "<font color='#149ff7'>保温中</font>"));
                }
            } else {
                mTvStatus.setText("");
            }
        } else {
            if (electricHeaterEpVM.isPower()) {
                if (NumberConert.parseInt(electricHeaterEpVM.getmRealTemp()) > 75) {
                    mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + "75°C&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                            + "<font color='#149ff7'>加热中...</font>"));
                } else {
                    mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterEpVM.getmRealTemp() + "°C&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                            + "<font color='#149ff7'>加热中...</font>"));
                }
            } else {
                mTvStatus.setText("");
            }
        }
    }

    /**
     * Grays out the temperature and disables +/- when both booking slots are on or the power is
     * off. In every other case it uses the power view model's text color and enables +/-.
     */
    private void refreshTempRes() {
        // One booking slot alone does not lock the temperature; both must be on.
        boolean allBooked = electricHeaterEpVM.isBook1StatusOn() && electricHeaterEpVM.isBook2StatusOn();
        if (allBooked || !electricHeaterEpVM.isPower()) {
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));

            mTempAdd.setEnabled(false);
            mTempLess.setEnabled(false);
        } else {
            mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterEpVM.getPowerVM().textColor));
            mTvSign.setTextColor(activity.getResources().getColor(electricHeaterEpVM.getPowerVM().textColor));

            mTempAdd.setEnabled(true);
            mTempLess.setEnabled(true);
        }
    }

    /**
     * Sets the temperature color and +/- state from the scene mode: the single and family bath
     * scenes enable them, while normal heat and X-Power gray them out and disable them.
     */
    private void refreshModeScene() {
        HeatElectricMachineEP.SceneModeEnum sceneMode = electricHeaterEpVM.getSceneMode();
        // The switch reads the view model's current scene, not the sceneModeEnum field set when a
        // popup choice is sent.
        switch (sceneMode) {
            case BATH_SINGLE_SCENE:
            case BATH_FAMILY_SCENE:
                mTvTemp.setTextColor(activity.getResources().getColor(electricHeaterEpVM.getPowerVM().textColor));
                mTvSign.setTextColor(activity.getResources().getColor(electricHeaterEpVM.getPowerVM().textColor));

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
            // Any other scene leaves the state set by refreshTempRes unchanged.
            default:
                break;
        }
    }

}
