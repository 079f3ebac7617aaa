/*
 * Backs the temperature controls of a smart electric water heater's device card. getTemp and
 * getHotStatus format the device view-model's state for display, and getTemp also loads the
 * device's target temperature into the temperature field. showTemCtrlWindow inflates a popup with
 * +/- buttons that change that field, and each click restarts a one-second handler timer. When the
 * timer fires, the value is sent to the device, powering it on first if needed. setPopupStyle
 * repaints the popup and only takes effect once the popup views exist.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.waterheater;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.DeviceRedPointUtil;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResult;
import com.galdarix.uhome.uplus.device.devices.wifi.UIOperationResultCallback;
import com.galdarix.uhome.uplus.device.domain.data.source.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.BaseDeviceButtonData;
import com.galdarix.uhome.uplus.device.presentation.devices.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.device.presentation.devices.waterheater.list.ElectricHeaterSmartVM;
import com.galdarix.uhome.uplus.device.util.NumberConert;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

public class ElectricHeaterSmartButtonData extends BaseDeviceButtonData implements View.OnClickListener{

	/**
	 * Bounds for the +/- clicks in onClick; MAX_TEMP is also what getTemp shows while disinfection
	 * is on.
	 */
	private static final int MIN_TEMP = 35;
	private static final int MAX_TEMP = 75;
	/**
	 * A pending message with this code means the user has changed the temperature but it has not
	 * been sent yet.
	 */
	private static final int MSG_TEMP_CHANGE = 10082;
	
	
	private ElectricHeaterSmartVM deviceVM;
	
	private TextView txtTempPopup;
	private TextView txtTempPopupUnit;
	private ImageView viewReduceTemp;
	private ImageView viewAddTemp;
	private ImageView viewMore;
	private ThemePanelPopupWindow temPopupWin;
	private View viewTemPop;

	/**
	 * Target temperature shown in the popup: loaded from the device in getTemp, stepped by clicks,
	 * and 0 while offline.
	 */
	private int temperature = 0;
	
	private Activity activity;

    private AbsDeviceController controller;
	
	/**
	 * Runs when the one-second timer from changeTemperature fires, and does nothing if the device
	 * went offline meanwhile.
	 */
	private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TEMP_CHANGE && deviceVM.isOnline()) {
            	if (!deviceVM.isPower()){
					// The temperature command is sent from onResult, so it is issued only after
					// the power command completes.
					deviceVM.execPower(new UIOperationResultCallback() {

						@Override
						public void onStart() {
						}

						@Override
						public void onResult(UIOperationResult result) {
							//指令完成后，执行相应的操作，这里是变化温度
							deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
						}
					});
				}else{
					//变化温度
					deviceVM.execTemperature(txtTempPopup.getText().toString().trim());
				}
            }
        }
    };
    public ElectricHeaterSmartButtonData(AbsDeviceController controller, Activity activity) {
        this.controller = controller;
    	this.activity = activity;
    	deviceVM = (ElectricHeaterSmartVM) controller.getDeviceVM();
	}
    
    
    /**
     * 显示当前水温度
     */
    public String getTemp(){
    	// Stays "-/-" when the device is offline or reports no real temperature.
    	String mTemp = "-/-";
    	
    	// Called both before and after temperature is refreshed, so the popup also ends up showing
    	// the new value.
    	setPopupStyle();
    	
		if(deviceVM.isOnline()){
			if(deviceVM.getmRealTemp()!=null){
	    		 mTemp= deviceVM.getmRealTemp() + "℃";
				
			}
			// Skipped while a send is pending, so the device's older target does not overwrite the
			// user's unsent choice; disinfection forces 75.
			if(deviceVM.getTargetTemp()!=null && !mHandler.hasMessages(MSG_TEMP_CHANGE)){
				temperature = deviceVM.isDisinfectOn()?MAX_TEMP:NumberConert.parseInt(deviceVM.getTargetTemp());
			}

		}else{
			temperature = 0;
		}
		setPopupStyle();
		return mTemp;
    }
    
    
    /**
     * 显示加热状态
     */
    public String getHotStatus(){
    	String mStatus = "-/-";
    	if(deviceVM.getKeepHotState()!=null){
			switch (deviceVM.getKeepHotState()) {
			case KEEP_STATE_ENUM:
				mStatus = "保温";
				break;
			case HOT_STATE_ENUM:
				mStatus = "加热中";
				break;
			}
    	}
    	
    	return mStatus;
    }
	
	/**
	 * 手动控制温度窗口
	 */
	public void showTemCtrlWindow(View view){
		// Horizontal centre of the anchor view, passed to the popup for placement.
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
		// The +/- listeners are attached only when the device is online, not disinfecting and
		// allows changes; "more" is always active.
		if(deviceVM.isOnline() && !deviceVM.isDisinfectOn() && deviceVM.isCanChangeTemp()){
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
			if (deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()) {
				// For example, at 74 a click shows 75 and the next click only shows the
				// maximum-temperature toast.
				if (temperature < ElectricHeaterSmartButtonData.MAX_TEMP) {
					// Scheduled before the increment, but the handler reads the text only a second
					// later, after it has been updated.
					changeTemperature();
					temperature += 1;
					txtTempPopup.setText(String.valueOf(temperature));
				} else {
					new MToast(activity,"最高温度为" + ElectricHeaterSmartButtonData.MAX_TEMP + "℃，不能再高了");
				}
			}
		} else if (viewID == R.id.btn_reduce) {
			if (deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()) {
				if (temperature > ElectricHeaterSmartButtonData.MIN_TEMP) {
					changeTemperature();
					temperature -= 1;
					txtTempPopup.setText(String.valueOf(temperature));
				} else {
					new MToast(activity,"最低温度为" + ElectricHeaterSmartButtonData.MIN_TEMP + "℃，不能再低了");
				}
			}
		} else if (viewID == R.id.btn_more) {
			turnToDeviceDetail();
			temPopupWin.dismiss();
		}
	}
	
	/**
	 * 修改温度
	 */
	private void changeTemperature(){
		// Restarts the one-second timer, so three clicks within a second send a single command
		// with the final value.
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
			// Marks the device as read and refreshes the unread red-dot indicator before opening
			// its detail page.
			UnreadDeviceDao.getInstance(activity).updateIsRead(deviceInfo.getProduct().getBizId(), "1");
			DeviceRedPointUtil.refreshUnreadDeviceRedPoint(activity);
			// blockingFirst waits for the current user, whose id is compared with the device
			// owner's id.
			boolean isOwner = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingFirst()).getId().equals(deviceInfo.getRelation().getOwnerId())?true:false;
			String param = UpHybridManager.getWebDetail(activity,deviceVM.getDevice().getMac(),isOwner,false);
	    	Intent detailIntent = new Intent(activity, DeviceDetailUphybridActivity.class);
	        detailIntent.putExtra("mac", deviceVM.getDevice().getMac());
			detailIntent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url",param);
			activity.startActivityForResult(detailIntent, 1);
		}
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
			txtTempPopup.setText(String.valueOf(temperature));
			// The text is blue only when the +/- controls would be usable; otherwise it is gray.
			if (deviceVM.isOnline() && deviceVM.isCanChangeTemp() && !deviceVM.isDisinfectOn()){
					btnColorID = R.color.device_font_blue;
			}else{
				btnColorID = R.color.light_gray;
			}
		}
		txtTempPopup.setTextColor(activity.getResources().getColor(btnColorID));
		txtTempPopupUnit.setTextColor(activity.getResources().getColor(btnColorID));
	}
	
}
