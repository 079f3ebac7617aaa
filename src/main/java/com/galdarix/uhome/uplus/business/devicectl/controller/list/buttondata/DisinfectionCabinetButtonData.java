/*
 * Backs the disinfection cabinet button in the device list. It shows a drop-down panel with
 * disinfect, dry, power and "more" buttons, names the current mode and gives its icon, and sends
 * mode and power commands to the DisinfectionCabinetVM. A tap does not send a command at once: it
 * cancels the pending handler message and queues a new one a second ahead, so quick repeated taps
 * collapse into one command. When a mode is asked for on a powered-off cabinet, the handler sends
 * power-on first and then the mode. Between a command's onStart and onResult, isOwnResponse is
 * false and onClick ignores taps.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.DisinfectionCabinetVM.ModeEnum;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;

/**
 * 消毒柜数据实现
 *
 */
public class DisinfectionCabinetButtonData implements View.OnClickListener {
    private AbsDeviceController controller;
	private ImageView disinf;// 消毒
	private ImageView dry;// 烘干
	private ImageView more;// 更多
	private ImageView start;
	private Activity activity;
	private ThemePanelPopupWindow modelPopupWin;
	private TextView disinfText;
	private TextView dryText;
	private TextView moreText;
	private TextView startText;
	/**
	 * False between the onStart and onResult of a command sent with MyUIOperationResultCallback;
	 * while it is false, onClick drops taps.
	 */
	private boolean isOwnResponse = true;
	/**
	 * Hold the last values from getCurrenMode and getCurrenModeImageId; each call overwrites them.
	 */
	private String mode = "-/-";
	private int imgageId = R.drawable.device_mode_no;
	private static final String TAG="DisinfectionCabinetButtonData";
	private DisinfectionCabinetVM deviceVM;
	/**
	 * Handler message codes, one per queued command; because each tap removes the pending one
	 * before queueing, at most one is queued at a time.
	 */
	private static final int MSG_MODEL_CHANGE_DISINF = 40801;
	private static final int MSG_MODEL_CHANGE_DRY = 40802;
	private static final int MSG_MODEL_CHANGE_TRUN = 40803;
	/**
	 * Built with no Looper argument, so it uses the looper of the thread that constructs this
	 * object and runs the commands there.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_MODEL_CHANGE_DISINF:
					// An offline cabinet ignores the command. When it is powered off, power-on
					// goes first and disinfect follows in its onResult whatever the result; the
					// power-on uses a plain callback, so taps stay allowed during that step.
					if (deviceVM.isOnline()) {
						if (!deviceVM.isPower()){
							deviceVM.execPower(true, new UIOperationResultCallback() {
								@Override
								public void onStart() {
								}
								@Override
								public void onResult(UIOperationResult result) {
									deviceVM.execMode(ModeEnum.DISINFECT,new  MyUIOperationResultCallback());
								}
							});
						}else{
							deviceVM.execMode(ModeEnum.DISINFECT,new  MyUIOperationResultCallback());
						}
					}
					break;
			 // Uses the same power-then-mode path as disinfect, but asks for the dry mode.
			 case MSG_MODEL_CHANGE_DRY:
				 if (deviceVM.isOnline()) {
					 if (!deviceVM.isPower()) {
						 deviceVM.execPower(true, new UIOperationResultCallback() {
							@Override
							public void onStart() {
							}
							@Override
							public void onResult(UIOperationResult result) {
								deviceVM.execMode(ModeEnum.DYR,new  MyUIOperationResultCallback());
							}
						});
					} else{
						deviceVM.execMode(ModeEnum.DYR, new MyUIOperationResultCallback());
					}
					
				}
				 break;
			 /*开关机*/
			 case MSG_MODEL_CHANGE_TRUN:
				 if (deviceVM.isOnline()) {
					 // Toggles power from the state read when the message runs, not when the
					 // button was tapped.
					 deviceVM.execPower(deviceVM.isPower()?false:true,	    								
									new MyUIOperationResultCallback());
					}
				 break;
			 default:
				 break;
			}
		}
	};
	public DisinfectionCabinetButtonData(AbsDeviceController controller, Activity activity) {
	    this.controller = controller;
	    this.activity = activity;
		deviceVM = (DisinfectionCabinetVM) controller.getDeviceVM();
	}
	/**
	 * 显示popupWin
	 * @param viewClicked
	 */
	public void showModleWindow(View viewClicked) {
		// Centres the panel under the clicked view's horizontal midpoint.
		modelPopupWin = new ThemePanelPopupWindow(activity, (viewClicked.getX() + (viewClicked.getWidth()/2)));
		
		View viewModelPop = View.inflate(activity, R.layout.disinfection_model_pop, null);
		// 初始化模式
		disinf = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_disinf);
		dry = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_dry);
		more = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_more);
		start = (ImageView) viewModelPop.findViewById(R.id.civ_disinfection_start);
		
		disinfText = (TextView) viewModelPop.findViewById(R.id.tv_disinf);
		dryText = (TextView) viewModelPop.findViewById(R.id.tv_dry);
		moreText = (TextView) viewModelPop.findViewById(R.id.tv_more);
		startText = (TextView) viewModelPop.findViewById(R.id.tv_start);
		
		
		// Colours the buttons from the current state before any listener is attached.
		setTempPopupStyle(activity, deviceVM);
		
		//监听控制
		if(!deviceVM.isOnline()){
			disinf.setEnabled(false);
			dry.setEnabled(false);
			start.setEnabled(false);
		}else {
			disinf.setEnabled(true);
			dry.setEnabled(true);
			start.setEnabled(true);
			disinf.setOnClickListener(this);
			dry.setOnClickListener(this);
			start.setOnClickListener(this);
		}
		more.setOnClickListener(this);
		
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		viewModelPop.setLayoutParams(lp);
    	modelPopupWin.setView(viewModelPop);
    	modelPopupWin.showAsDropDown(viewClicked);
	}

	@Override
	public void onClick(View v) {
		// Drops every tap, "more" included, while a command from this object awaits its result.
		if(!isOwnResponse){
            return;
        }
		switch (v.getId()) {
		case R.id.civ_disinfection_disinf:
		    Analytics.onEvent(activity, "1004113111");//统计
		    // Picking the mode that is already active sends nothing but still closes the panel.
		    if(deviceVM.getMode() != ModeEnum.DISINFECT){
		        change2DinifModel();
		    }
		    modelPopupWin.dismiss();
			break;
		case R.id.civ_disinfection_dry:
		    if(deviceVM.getMode() != ModeEnum.DYR){
		        change2DryModel();
		    }
			modelPopupWin.dismiss();
			break;
		case R.id.civ_disinfection_start: 
		    // The power button, unlike the others, leaves the panel open.
		    changeOff();
			break;
		case R.id.civ_disinfection_more:
			turnToDeviceDetail();
			modelPopupWin.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 点击关闭按钮
	 */
	private void changeOff(){
	    // Clears whichever command is queued, then queues a power toggle one second later. E.g.
	    // two taps within a second give one toggle, not two.
	    if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
		     mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
	    } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
		    mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
	    } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
		    mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
	    }
	    mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_TRUN, 1000L);
 }
	
	/**
	 * 点击消毒按钮进入消毒模式
	 */
	public void change2DinifModel(){
	    // Public, so code outside onClick can also queue disinfect; tapping dry and then disinfect
	    // within a second leaves only disinfect queued.
	    if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
	        mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
	    } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
        mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DISINF, 1000L);
	}
	
	/**
	 * Works like change2DinifModel, but queues the dry command.
	 */
	private void change2DryModel() {
	    if (mHandler.hasMessages(MSG_MODEL_CHANGE_DISINF)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_DISINF);
	    } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_DRY)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_DRY);
        } else if (mHandler.hasMessages(MSG_MODEL_CHANGE_TRUN)) {
            mHandler.removeMessages(MSG_MODEL_CHANGE_TRUN);
        }
	    mHandler.sendEmptyMessageDelayed(MSG_MODEL_CHANGE_DRY, 1000L);
	}

	/**
	 * 获取当前模式名称
	 */
	public String getCurrenMode()
	{
	    // Any mode other than disinfect or dry is shown with the standby text.
	    switch (deviceVM.getMode()) {
        case DISINFECT:
            mode = activity.getString(R.string.dc_mode_disinfect);
            break;
        case DYR:
            mode = activity.getString(R.string.dc_mode_dry);
            break;
        default:
            mode = activity.getString(R.string.standby);
            break;
	    }
	    return mode;
	}
	
	/**
	 * 获取消毒模式
	 */
	public String getDisinfectionMode()
	{
		// Returns a fixed label that does not depend on the device state.
		return "消毒";
	}

	/**
	 * 获取当前模式的图标ID
	 */
	public int getCurrenModeImageId() {
	    // Any mode other than disinfect or dry gets the dc_inteligent icon.
	    switch (deviceVM.getMode()) {
	    case DISINFECT:
	        imgageId = com.galdarix.uhome.uplus.R.drawable.dc_disinfect;
	        break;
	    case DYR:
	        imgageId = com.galdarix.uhome.uplus.R.drawable.dc_dry;
	        break;
	    default:
	        imgageId = com.galdarix.uhome.uplus.R.drawable.dc_inteligent;
	        break;
	    }
	    return imgageId;
	}
	
	/**
	 * 跳转到详情界面
	 */
	private void turnToDeviceDetail(){
		// Opens the native detail screen for the cabinet's MAC, with request code 1.
		if(deviceVM!=null){
			Intent intent = new Intent(activity,DeviceControlDetailActivity.class);
			intent.putExtra("mac", deviceVM.getUpDevice().getMac());
			activity.startActivityForResult(intent, 1);
		}
		
	}
	
	/**
	 * 设置 按钮的状态
	 */
	private void setTempPopupStyle(Activity activity, DisinfectionCabinetVM deviceVM){
	    // Returns early if start, disinf or dry is null, e.g. when called before showModleWindow
	    // has found them.
	    if ( start == null || disinf == null || dry == null) {
	        return;
        }
	    
	    if (deviceVM != null && deviceVM.isOnline()) {
	        // Powered off: only the power button is blue, and both mode buttons are grey.
	        if(!deviceVM.isPower()){
	            disinf.setBackgroundResource(R.drawable.icon_bg_gray);
	            disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
	            dry.setBackgroundResource(R.drawable.icon_bg_gray);
	            dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
	            start.setBackgroundResource(R.drawable.icon_bg_blue);
	            startText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
	        }else{
	        	 // Powered on: the active mode's button is blue and the other two grey; for any
	        	 // other mode the layout's own colours stay.
	        	 switch (deviceVM.getMode()) {
		            case DISINFECT:
		                disinf.setBackgroundResource(R.drawable.icon_bg_blue);
		                disinfText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
		                dry.setBackgroundResource(R.drawable.icon_bg_gray);
		                dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
		                start.setBackgroundResource(R.drawable.icon_bg_gray);
		                startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
		                break;
		            case DYR:
		                disinf.setBackgroundResource(R.drawable.icon_bg_gray);
		                disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
		                dry.setBackgroundResource(R.drawable.icon_bg_blue);
		                dryText.setTextColor(ContextCompat.getColor(activity, R.color.device_font_blue));
		                start.setBackgroundResource(R.drawable.icon_bg_gray);
		                startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
		                break;
		            default:
		                break;
		        }
			}
	    } else { // 设备离线都灰色
	        disinf.setBackgroundResource(R.drawable.icon_bg_gray);
            disinfText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            dry.setBackgroundResource(R.drawable.icon_bg_gray);
            dryText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
            start.setBackgroundResource(R.drawable.icon_bg_gray);
            startText.setTextColor(ContextCompat.getColor(activity, R.color.light_gray));
	    }
	}
	
	/**
	 * Given to mode commands and the power toggle: onStart blocks taps and onResult allows them
	 * again, whatever the result.
	 */
	private class MyUIOperationResultCallback implements UIOperationResultCallback{
        @Override
        public void onStart() {
            isOwnResponse = false;
        }
        @Override
        public void onResult(UIOperationResult result) {
            isOwnResponse = true;
        }
        
    }
}
