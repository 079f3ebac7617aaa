/*
 * Drives the list card for the smart J7 electric water heater: it inflates the card layout, binds
 * its views, and redraws them from an ElectricHeaterJ7VM whenever onVMChanged is called. Taps on
 * the add and less buttons step the shown target temperature by one within the view model's limits
 * and send it to the device through a one-second debounce on mHandler. Tapping the status text
 * opens the detail screen, and the power button toggles power. The view model is created in the
 * constructor and the views are bound in onCreate, so onCreate must run before any click or
 * redraw.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list;

import android.app.Activity;
import android.content.res.ColorStateList;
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
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

/**
 * <p>电热水器智能J7</p>
 */

public class ElectricHeaterJ7Controller extends DeviceListBaseController {
    private static final String TAG = ElectricHeaterJ7Controller.class.getSimpleName();

    /**
     * The what code of the delayed temperature message; at most one such message is kept pending
     * at a time.
     */
    private static final int MSG_TEMP_CHANGE = 0x01;
    //顶部状态区
    private TextView mTvStatus;
    /**
     * Saved from the layout before any redraw, so the online branch of onVMChanged can restore the
     * text colors that the offline branch replaces with gray.
     */
    private ColorStateList mStatusTextColors;
    //加温度
    private ImageView mTempAdd;
    //减温度
    private ImageView mTempLess;
    //目标温度
    private TextView mTvTemp;
    //温度符号
    private TextView mTvSign;
    //O+运动手环
    private ImageView mBongWristbandView;

    private ElectricHeaterJ7VM electricHeaterJ7VM;

    private String deviceId;

    public ElectricHeaterJ7Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new ElectricHeaterJ7VM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        // The card layout is inflated here without a parent; its views are not looked up until
        // onCreate.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheatersmart, null);
        // The cast holds because the view model passed to the base constructor above is an
        // ElectricHeaterJ7VM.
        electricHeaterJ7VM = (ElectricHeaterJ7VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }
    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mStatusTextColors = mTvStatus.getTextColors();
        mTempAdd=(ImageView)mRootView.findViewById(R.id.iv_add);
        mTempLess=(ImageView)mRootView.findViewById(R.id.iv_less);
        mTvTemp=(TextView)mRootView.findViewById(R.id.tv_temp);
        mTvSign =(TextView)mRootView.findViewById(R.id.tv_sign);
        mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);

    }
    /**
     * The handler sends the value carried by the message, taken when the tap happened. Both
     * the add and the less button report through the add button's id.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.arg1 holds the temperature chosen by the last tap, and it is sent to the device
            // as a decimal string.
            if(msg.what == MSG_TEMP_CHANGE) {
                //修改温度
                electricHeaterJ7VM.execTemperature(String.valueOf(msg.arg1),setUICallback(mTempAdd.getId(), true));
            }
        }
    };
    private void changeTargetTemp(int curTemp){
        // The new value is shown at once, and later taps step from it because onClick reads the
        // shown text.
        mTvTemp.setText(String.valueOf(curTemp));

        // Dropping the pending message and posting a new one a second later means a burst of taps
        // sends one command. For example, with 50 shown, three quick taps on add show 51, 52 and
        // 53, and only 53 is sent, one second after the last tap.
        if(mHandler.hasMessages(MSG_TEMP_CHANGE)){
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_TEMP_CHANGE, curTemp, 0),1000);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        }else if(id == R.id.iv_less){
            // Taps on either temperature button are ignored while the synced power state is off.
            if(electricHeaterJ7VM.isPowerOn()){

                // Steps from the displayed number rather than the synced target, so taps inside
                // the debounce window add up. With 35 shown, a tap gives 34, which is below the
                // minimum of 35, so a toast appears and nothing is sent.
                int curTemp=Integer.parseInt(mTvTemp.getText().toString().trim())-1;

                //判断最低温度
                if(electricHeaterJ7VM.getMinTargetTemp()>curTemp){
                    //不能低了
                    new MToast(activity,String.format("最低温度为%1$s℃，不能再低了",electricHeaterJ7VM.getMinTargetTemp()));
                }else{
                    changeTargetTemp(curTemp);
                }
            }
        }else if(id == R.id.iv_add){
            if(electricHeaterJ7VM.isPowerOn()){
                // Works like the less branch but upward: with 75 shown, a tap gives 76, which is
                // above the maximum of 75, so a toast appears and nothing is sent.
                int curTemp=Integer.parseInt(mTvTemp.getText().toString().trim())+1;

                //判断最高温度
                if(electricHeaterJ7VM.getMaxTargetTemp()<curTemp){
                    //不能高了
                    new MToast(activity,String.format("最高温度为%1$s℃，不能再高了",electricHeaterJ7VM.getMaxTargetTemp()));
                }else{
                    changeTargetTemp(curTemp);
                }
            }
        }else if (id == R.id.iv_power) {
            // The result callback is tied to the power button's id.
            electricHeaterJ7VM.execPower(setUICallback(mBtnPower.getId(), true));
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private void topStatusChange(){
        // An empty real temperature, or the text "null", shows 0°C; the "0" written to the target
        // field here is replaced by targetTempChange, which onVMChanged runs right after.
        if (TextUtils.isEmpty(electricHeaterJ7VM.getRealTemp())||"null".equals(electricHeaterJ7VM.getRealTemp())) {
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "0°C");
            mTvTemp.setText("0");
        } else {

            // With a keep-hot state present, a powered device gets a colored label after the
            // temperature; any other enum value leaves the status text as the last redraw set it.
            if(null!=electricHeaterJ7VM.getKeepHotState()){
                switch (electricHeaterJ7VM.getKeepHotState()){
                    case KEEP_STATE_ENUM:
                        if(electricHeaterJ7VM.isPowerOn()){
                            // Html.fromHtml renders the two font tags, so the temperature and the
                            // label get separate colors, with four non-breaking spaces between
                            // them.
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterJ7VM.getRealTemp() + "°C"+ "&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                                    + "<font color='#149ff7'>保温中</font>"));
                        }else{
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterJ7VM.getRealTemp() + "°C");
                        }

                        break;
                    case HOT_STATE_ENUM:
                        if(electricHeaterJ7VM.isPowerOn()){
                            mTvStatus.setText(Html.fromHtml("<font color='#000000'>" + activity.getString(R.string.device_temp_air_condition) + electricHeaterJ7VM.getRealTemp() + "°C"+ "&nbsp;&nbsp;&nbsp;&nbsp;</font>"
                                    + "<font color='#149ff7'>加热中</font>"));
                        }else{
                            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterJ7VM.getRealTemp() + "°C");
                        }
                        break;
                    default:
                        break;
                }
            }else {
                mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + electricHeaterJ7VM.getRealTemp() + "°C");
            }
        }
    }

    private void targetTempViewChange(boolean isChange){
        // Enabling and color go together: blue and clickable when the temperature may be changed,
        // gray and not clickable otherwise.
        if(isChange){
            mTempLess.setEnabled(true);
            mTempAdd.setEnabled(true);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_blue));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_blue));

        }else{
            mTempLess.setEnabled(false);
            mTempAdd.setEnabled(false);
            mTempLess.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTempAdd.setColorFilter(activity.getResources().getColor(R.color.device_font_gray));
            mTvTemp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvSign.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }
    }
    private void targetTempChange(){
        // The checks run in order, so mid-temperature memory wins over disinfect and expansion
        // heating, which show the fixed value from the view model. Only otherwise is the synced
        // target shown, or "0" when it is empty or "null".
        if(electricHeaterJ7VM.isMidTemperatureSaveOn()){//记忆中温模式
            mTvTemp.setText(String.valueOf(electricHeaterJ7VM.getTempWithMidTemperatureSaveOn()));

        }else if(electricHeaterJ7VM.isDisinfectOn()
                || electricHeaterJ7VM.isHeatModeWithExpansionOn()){//强洗模式

           mTvTemp.setText(String.valueOf(electricHeaterJ7VM.getTempWithDisinfectOn()));

        }else{
            if (TextUtils.isEmpty(electricHeaterJ7VM.getTargetTemp())||"null".equals(electricHeaterJ7VM.getTargetTemp())) {
                mTvTemp.setText("0");
            } else {
                mTvTemp.setText(String.valueOf(electricHeaterJ7VM.getTargetTemp()));
            }
        }

        // The buttons are enabled from isCanChangeTemp, which is false in each of the special
        // modes above, so a fixed value shown here cannot be stepped.
        targetTempViewChange(electricHeaterJ7VM.isCanChangeTemp());

    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mBtnPower.setEnabled(electricHeaterJ7VM.getPowerVM().isEnable);
        mBtnPower.setImageResource(electricHeaterJ7VM.getPowerVM().icon);
        mIvDeviceIcon.setImageResource(electricHeaterJ7VM.getDeviceIcon());
        mViewWifi.setImageResource(electricHeaterJ7VM.getDeviceStatusIcon());
        mViewWarning.setVisibility(electricHeaterJ7VM.isAlarm()? View.VISIBLE : View.GONE);

        // Wristband visibility is checked per device id on every redraw.
        if (BtUtil.isShowBongWristband(activity,deviceId)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
        // Offline shows -/- placeholders in gray and disables the temperature buttons. Online
        // first restores the saved status colors, then draws the status line before the target, so
        // the target value is the one that stays.
        if (!electricHeaterJ7VM.isOnline()) {
            mTvStatus.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            mTvStatus.setText(activity.getString(R.string.device_temp_air_condition) + "-/- \u00B0C");
            mTvTemp.setText("-/-");
            //温度加减修改
            targetTempViewChange(false);
        } else {
            mTvStatus.setTextColor(mStatusTextColors);
            //顶部状态区
            topStatusChange();
            //目标温度
            targetTempChange();
        }

    }
}
