/*
 * Backs the temperature controls of an electric water heater's device card, whose temperature
 * limits come from the device view-model. getTemp formats the real temperature and loads the
 * target into the temperature field; getHeatStatus maps the keep-hot state to localized text.
 * showTemCtrlWindow opens a popup whose +/- buttons step that field. Each click restarts a
 * one-second handler timer that sends the popup text, powering the device on first if it is off.
 * setPopupStyle fills the popup text from getShowTemp, not from the field.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.devices.wifi.waterheater.HeaterElectric;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterVVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class ElectricHeaterVButtonData extends BaseDeviceButtonData implements View.OnClickListener{

	/**
	 * A pending message with this code marks a temperature change that has not been sent yet.
	 */
	private static final int MSG_TEMP_CHANGE = 10082;
	
	
	private ElectricHeaterVVM deviceVM;
	
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private ImageView viewMore;
	private ThemePanelPopupWindow temPopupWin;
	private View viewTemPop;

	/**
	 * Value stepped by the +/- clicks; unlike the smart variant, it is not reset when the device
	 * goes offline.
	 */
	private int temperature = 0;
	
	private Activity activity;
	
	private AbsDeviceController controller;
	
	
	/**
	 * Fires one second after the last +/- click and sends the popup text together with a
	 * controller UI callback built from the add button's id.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
            	if (!deviceVM.isPowerOn()){
					// The temperature is sent inside onResult, after the power command completes.
					deviceVM.execPower(new UIOperationResultCallback() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResult(UIOperationResult result) {
							//指令完成后，执行相应的操作，这里是变化温度
							deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(),true));
						}
					});
				}else{
					//变化温度
					deviceVM.execTemperature(txtTempPopup.getText().toString().trim(), controller.setUICallback(viewAddTemp.getId(),true));
				}
            }
        }
    };
    public ElectricHeaterVButtonData(AbsDeviceController controller, Activity activity){
        this.controller = controller;
    	this.activity = activity;
    	deviceVM = (ElectricHeaterVVM) controller.getDeviceVM();
    	
	}
    
    
    /**
     * 显示当前水温度
     */
    public String getTemp(){
    	String mTemp = "-/-";
    	
    	setPopupStyle();
    	
		// Offline devices keep "-/-", and temperature keeps its previous value.
		if(deviceVM.isOnline()){
			if(deviceVM.getRealTemp()!=null){
	    		 mTemp= deviceVM.getRealTemp() + "℃";
				
			}
			// Not refreshed while a send is pending, so the device's stale target cannot replace
			// the user's unsent value.
			if(deviceVM.getTargetTemp()!=null && !mHandler.hasMessages(MSG_TEMP_CHANGE)){
				temperature = NumberConert.parseInt(deviceVM.getTargetTemp());
			}

		}

		return mTemp;
    }
    
    /**
     * 显示加热状态
     */
    public String getHeatStatus(){
    	String mStatus = "-/-";
    	// Both an offline device and an unknown state give "-/-".
    	if (deviceVM.isOnline()) {
    		HeaterElectric.KeepHotStateEnum heatStatus = deviceVM.getKeepHotState();
			if(heatStatus!=null){
				switch (heatStatus) {
				case KEEP_STATE_ENUM:
					mStatus = activity.getString(R.string.keep_state);
					break;
				case HOT_STATE_ENUM:
					mStatus = activity.getString(R.string.hot_state);
					break;
				}
	    	}
    	}
    	
    	
    	return mStatus;
    }
    
    /**
	 * 手动控制温度窗口
	 */
	public void showTemCtrlWindow(View view){
		float center = view.getX() + view.getWidth() / 2;
		temPopupWin = new ThemePanelPopupWindow(activity, center);
		viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
		//modify temp
		txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
		txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
		viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
		viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
		viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
		setPopupStyle();
		// Only the view-model's change flag decides whether the +/- listeners are attached; "more"
		// is always wired.
		if(deviceVM.isCanChangeTemp()){
			viewAddTemp.setEnabled(true);
			viewReduceTemp.setEnabled(true);
			viewAddTemp.setOnClickListener(this);
			viewReduceTemp.setOnClickListener(this);
		}else{
			viewAddTemp.setEnabled(false);
			viewReduceTemp.setEnabled(false);
		}
		
		//more clicked
		viewMore.setOnClickListener(this);
		
		temPopupWin.setView(viewTemPop);
		temPopupWin.showAsDropDown(view);
	}

	@Override
	public void onClick(View v) {
		int viewID = v.getId();
		if (viewID == R.id.btn_add) {
			// Limits come from the view-model, e.g. with a maximum of 75, at 75 a click shows a
			// toast instead of a change.
			if (temperature < deviceVM.getMaxTargetTemp()) {
				// Scheduled before the increment; the handler reads the updated text when it fires
				// a second later.
				changeTemperature();
				temperature += 1;
				txtTempPopup.setText(String.valueOf(temperature));
			} else {
				new MToast(activity,String.format("最高温度为%1$s℃，不能再高了", deviceVM.getMaxTargetTemp()));
			}
		} else if (viewID == R.id.btn_reduce) {
			if (temperature > deviceVM.getMinTargetTemp()) {
				changeTemperature();
				temperature -= 1;
				txtTempPopup.setText(String.valueOf(temperature));
			} else {
				new MToast(activity,String.format("最低温度为%1$s℃，不能再低了", deviceVM.getMinTargetTemp()));
			}
		} else if (viewID == R.id.btn_more) {
			// Opens the detail page first, then closes the popup.
			turnToDeviceDetail();
			temPopupWin.dismiss();
		}
	}
	
	/**
	 * 修改温度
	 */
	private void changeTemperature(){
		// Restarts the one-second timer, so quick successive clicks produce one command with the
		// last shown value.
		if(mHandler.hasMessages(MSG_TEMP_CHANGE))
			mHandler.removeMessages(MSG_TEMP_CHANGE);
		mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
	}
	
	/**
	 * 跳转到详情
	 */
	private void turnToDeviceDetail(){
		if(deviceVM!=null){
			DeviceInfo deviceInfo = deviceVM.getDeviceInfo();
			// Marks the device as read with "1" and refreshes the unread red-dot indicator.
			UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
			DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
			// blockingFirst waits for the current user; ownership is true when that user's id
			// equals the device's owner id.
			boolean isOwner = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(deviceInfo.getRelation().getOwnerId())?true:false;
			String param = UpHybridManager.getWebDetail(activity,deviceVM.getDevice().getMac(),isOwner,false);
	    	Intent detailIntent = new Intent(activity, DeviceDetailUphybridActivity.class);
	        detailIntent.putExtra("mac", deviceVM.getDevice().getMac());
			detailIntent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url",param);
			// The detail activity is started with request code 1.
			activity.startActivityForResult(detailIntent, 1);
		}
	}
	
	/**
	 * Text shown in the popup: "0" when offline, the mid-temperature-save value when that mode is
	 * on, otherwise the target temperature, or "0" when the target is empty.
	 */
	private String getShowTemp(){
		String returnTemp = "0";
		if(!deviceVM.isOnline()){
			return returnTemp;
		}
		if(deviceVM.isMidTemperatureSaveOn()){
			returnTemp = String.valueOf(deviceVM.getTempWithMidTemperatureSaveOn());
		}else{
			if(!TextUtils.isEmpty(deviceVM.getTargetTemp())){
				returnTemp = deviceVM.getTargetTemp();
			}
		}
		return returnTemp;
	}

	@Override
	public void setPopupStyle() {
		// Does nothing until showTemCtrlWindow has inflated the popup views.
		if (txtTempPopup == null || txtTempPopupUnit == null)
			return;
		int btnColorID;
		if (deviceVM == null) {
			btnColorID = R.color.light_gray;
		} else {
			// The shown text comes from the device state, so each call replaces any value stepped
			// locally by clicks.
			txtTempPopup.setText(getShowTemp());
			// Blue when the view-model allows changes, gray otherwise; online state is not checked
			// here.
			if (deviceVM.isCanChangeTemp()){
					btnColorID = R.color.device_font_blue;
			}else{
				btnColorID = R.color.light_gray;
			}
		}
		txtTempPopup.setTextColor(activity.getResources().getColor(btnColorID));
		txtTempPopupUnit.setTextColor(activity.getResources().getColor(btnColorID));
	}	
}
