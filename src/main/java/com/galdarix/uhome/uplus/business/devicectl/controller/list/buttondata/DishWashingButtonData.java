/*
 * Backs the dishwasher button in the device list. It formats the phase and remaining-time text
 * from the dishwasher view model and builds a one-button drop-down panel with start/pause and
 * "more". It also sends the user to a binding, native detail or hybrid detail screen. The
 * constructor casts the controller's view model to DishWashingMachineVM, so it must be given a
 * dishwasher controller. showCtrlWindow must run before onClick or setPopupStyle, because it
 * creates the popup and the views they touch.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.DishWashingMachineVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

/**
 * 洗碗机数据实现
 *
 */
public class DishWashingButtonData extends BaseDeviceButtonData implements View.OnClickListener {
	private AbsDeviceController controller;
    private Activity activity;
	private DishWashingMachineVM deviceVM;

	private ThemePanelPopupWindow temPopupWin;
	private ImageView ivStart; // 启动 暂停
	private ImageView ivMore; // 更多
	private TextView tvStart;
	
	/**
	 * Hold the last text returned by getPhase and getRemainTime; each call rebuilds them.
	 */
	private String phase; // 当前阶段
	private String remainTime; // 阶段剩余时长

	public DishWashingButtonData(AbsDeviceController controller, Activity activity) {
	    this.controller = controller;
	    this.activity = activity;
		deviceVM = (DishWashingMachineVM) controller.getDeviceVM();
	}

	/**
	 * Gives "-/-" while offline and "关机" when online but powered off; otherwise it gives the
	 * string resource named by the current phase's text field.
	 */
	public String getPhase() {
	    phase = "-/-";
		if (deviceVM.isOnline()) {
		    if(deviceVM.isPower()){
	            phase = activity.getString(deviceVM.getPhase().text);
	        }else{
	            phase = "关机";
	        }
		}
		return phase;
	}

	/**
	 * Follows the same offline and power rules as getPhase; when powered, the device's
	 * remaining-time number becomes text with no unit added.
	 */
	public String getRemainTime() {
	    remainTime = "-/-";
	    if (deviceVM.isOnline()) {
	        if(deviceVM.isPower()){
	            remainTime = String.valueOf(deviceVM.getRemainTime());
	        }else{
	            remainTime = "-/-";
	        }
	    }
		return remainTime;
	}

	public void showCtrlWindow(View viewClicked) {
		// The second argument is the clicked view's horizontal centre, e.g. x 100 with width 60
		// gives 130.
		temPopupWin = new ThemePanelPopupWindow(activity, (viewClicked.getX() + (viewClicked.getWidth()/2)));
		View view = View.inflate(activity, R.layout.heat_popup_onebutton , null );
		ivStart = (ImageView)view.findViewById(R.id.iv_start);
		tvStart = (TextView)view.findViewById(R.id.tv_start);
		ivMore = (ImageView)view.findViewById(R.id.iv_more);
		ivStart.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		
	      //设置Popupwindow的状态
        ivMore.setEnabled(true);
        // Must run after the views are found, since it writes to ivStart and tvStart.
        setPopupStyle();
        
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        view.setLayoutParams(lp);
    	temPopupWin.setView(view);
    	temPopupWin.showAsDropDown(viewClicked);
	}
	
    @Override
	public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.iv_start: 
			// Asks for the opposite of the current running state: start when stopped, pause when
			// running. The button only fires while setPopupStyle has enabled it.
			deviceVM.execWorkState(!deviceVM.isStart());;//取反
			break;
		case R.id.iv_more: 
			startDetailActivity();
			// Closes the panel after the detail screen has been launched.
			temPopupWin.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 跳转到详情界面
	 */
	protected void startDetailActivity() {
		// The cloud device is cast to CloudExtendDevice to read its barcode, type id, owner id and
		// business id.
		CloudExtendDevice extendDevice = ((CloudExtendDevice)deviceVM.getDevice().getCloudDevice());
		Intent intent = new Intent();
		// An empty MAC means the device still needs binding, so the user goes to binding mode 0
		// with its barcode and type id; otherwise the detail screen depends on whether a hybrid
		// URL exists.
		if (TextUtils.isEmpty(deviceVM.getMac()))
		{
		    intent.setClass(activity, BindingActivity.class);
		    intent.putExtra("mac", extendDevice.getBarcode());
		    intent.putExtra("device_identifier", extendDevice.getTypeId());
		    intent.putExtra("intent_binding_mode", 0);
		}else{
		    // The owner flag is 1 when the current user's id equals the device owner id; the clean
		    // flag is always passed as 0.
		    boolean isOwner =UserManager.getInstance(activity).getCurrentUser().getId().equals(extendDevice.getOwnerId());
	        boolean isShowClean=false;
	        String url = UpHybridManager.getWebDetail(activity, deviceVM.getDevice().getMac(),isOwner? 1 :0,isShowClean?1:0);
	        // With no web URL the native detail screen opens; with a URL the hybrid screen opens
	        // and gets the URL as an extra.
	        if(TextUtils.isEmpty(url)){
	            intent.setClass(activity, DeviceControlDetailActivity.class);
	            intent.putExtra("mac", deviceVM.getDevice().getMac());
	        }else{
	            intent.setClass(activity, DeviceDetailUphybridActivity.class);
	            intent.putExtra("mac", deviceVM.getDevice().getMac());
	            intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
	        }
		}
        // Marks this device as read, then hides the unread-device red point when selectAll("0")
        // returns false.
        UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
        if(!UnreadDeviceDao.getInstance(activity).selectAll("0")){
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
            helper.hideRedPoint();
        }
		// Every branch launches its intent for a result with request code 1.
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 重新设置Popupwindow的状态
	 */
	@Override
	public void setPopupStyle(){
        // Start is usable only when the machine is powered, online and has a program chosen;
        // otherwise it is disabled, grey and labelled start.
        if (deviceVM.isPower() && deviceVM.isOnline() && deviceVM.isChooseProc()) {
            ivStart.setEnabled(true);
            // A state whose text resource equals R.string.start counts as running, so the button
            // offers pause.
            if(deviceVM.getState().text== R.string.start){ //运行中
                ivStart.setImageResource(R.drawable.dish_wash_pause);
                tvStart.setText(R.string.pause);
            }else{//暂停
                ivStart.setImageResource(R.drawable.dish_wash_start);
                tvStart.setText(R.string.start);
            }
            ivStart.setBackgroundResource(R.drawable.icon_bg_blue);
            tvStart.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
        }else{ //设备离线、关机 或者 未选 chooseProc 都灰色
        	ivStart.setEnabled(false);
            ivStart.setImageResource(R.drawable.dish_wash_start);
            tvStart.setText(R.string.start);
            ivStart.setBackgroundResource(R.drawable.icon_bg_gray);
            tvStart.setTextColor(activity.getResources().getColor(R.color.light_gray));
        }
	}
}
