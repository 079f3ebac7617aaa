/*
 * Paints the dry pully detail screen natively. initViews inflates top, main and extend layouts
 * into the containers that DeviceDetailViewAgent gives for the activity and caches their child
 * views. addListeners routes the power, mode and speed buttons to onClick, and refreshStatus
 * paints them from DryPullyVM. onCreate runs these three in that order, and onVMChanged repaints
 * through refreshStatus. Only the title panel reads VM state; the main and extend refreshes and
 * the click switch hold no work. UICallback brackets an operation with the host's operate dialog
 * when the host is a DeviceControlDetailActivity.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResult;
import com.galdarix.uhome.uplus.business.devicectl.UIOperationResultCallback;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.DryPullyVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.widget.ControlButton;

/**
 * 干衣配伍机Controller
 *
 */
public class DryPullyController extends AbsDeviceController implements
		View.OnClickListener {

	private ImageView btnPowerView;
	private TextView titleView;
	private View deviceBg;
	private ImageView deviceIcon;
	private ImageView deviceStatusIcon;
	private ControlButton btnMode;
	private ControlButton btnSpeed;
	/**
	 * Host activity; all inflation and view lookups go through it.
	 */
	private Activity activity;
	private ViewGroup layoutTop;
	private ViewGroup layoutMain;
	private ViewGroup layoutExtend;
	/**
	 * The VM of the device this controller shows.
	 */
	private DryPullyVM dryPullyVM = null;

	/**
	 * Only builds the VM here; every view field stays null until onCreate runs initViews.
	 */
	public DryPullyController(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		dryPullyVM = new DryPullyVM(device);
	}

	@Override
	public void onCreate() {
		// getDeviceVM returns this same field, so the cast keeps the VM built in the constructor.
		dryPullyVM = (DryPullyVM) getDeviceVM();
		// Views must exist before listeners attach and before refreshStatus reads them; any other
		// order would dereference null fields.
		initViews();
		addListeners();
		refreshStatus();
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return dryPullyVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	public View getView() {
		// Returns no standalone view; content goes into the activity's containers in initViews
		// instead.
		return null;
	}

	@Override
	protected void onVMChanged() {
		// The view fields are set only in initViews, so a VM change that arrives before onCreate
		// would reach null views.
		refreshStatus();
	}

	// 初始化视图
	public void initViews() {
		// 初始化标题
		titleView = DeviceDetailViewAgent.getTitleView(activity);
		btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
		btnPowerView.setVisibility(View.VISIBLE);

		// 初始化顶部面板
		layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
		// Inflated with a null parent and then added, so the layout root's own layout params are
		// not resolved against the container.
		layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
		//初始化主面板
		layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
		layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_dry_pully, null));
		// 初始化扩展面板
		
		layoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
		layoutExtend.addView(LayoutInflater.from(activity).inflate(R.layout.device_dry_pully_extend, null));

		// Looked up under layoutTop, which now holds the top layout inflated above.
		deviceBg = layoutTop.findViewById(R.id.device_top);
		deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
		deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

		btnMode = (ControlButton) layoutMain.findViewById(R.id.btn_mode);
		btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);

	}

	// 刷新标题
	private void refreshTitlePanel() {
		// When on, the power button shows the power VM's icon and the mode and speed buttons take
		// their VMs' background fields. When off the pairing flips: the power VM's background goes
		// on the power button and the icon fields go on the buttons.
		if (dryPullyVM.isPower()) {
			// 设置标题栏颜色
			deviceBg.setBackgroundResource(R.drawable.device_bg_blue);

			deviceIcon.setImageResource(R.drawable.air_magic_icon_select);
			// 设置电源按钮图标
			btnPowerView.setImageResource(dryPullyVM.getPowerVM().icon);
			//设置wifi图标
			deviceStatusIcon.setImageResource(R.drawable.ic_wifi);

			btnMode.setTextColor(R.color.device_font_blue);
			btnSpeed.setTextColor(R.color.device_font_blue);

			btnMode.setBackgroud(dryPullyVM.getZwxVM().background);
			btnSpeed.setBackgroud(dryPullyVM.getNfVM().background);
		} else {
			// 设置标题栏颜色
			deviceBg.setBackgroundResource(R.drawable.device_bg_grey);

			deviceIcon.setImageResource(R.drawable.air_magic_icon_normal);
			// 设置电源按钮图标
			btnPowerView.setImageResource(dryPullyVM.getPowerVM().background);
			//设置wifi图标
			deviceStatusIcon.setImageResource(R.drawable.ic_wifi_off);

			btnMode.setTextColor(R.color.msg_center_content_color);
			btnSpeed.setTextColor(R.color.msg_center_content_color);

			btnMode.setBackgroud(dryPullyVM.getZwxVM().icon);
			btnSpeed.setBackgroud(dryPullyVM.getNfVM().icon);

		}
		// 设置标题栏
		titleView.setText(dryPullyVM.getName());
	}

	// 设置主面板
	private void refreshMainPanel() {
		
	}

	// 设置扩展面板信息
	private void refreshExtendPanel() {
		
	}

	// 设置UI信息
	public void refreshStatus() {
		refreshTitlePanel();
		refreshMainPanel();
		refreshExtendPanel();
	}

	// 添加各种点击事件
	public void addListeners() {
		// All three share this controller as their listener, and onClick tells them apart by view
		// id.
		btnPowerView.setOnClickListener(this);
		btnMode.setOnClickListener(this);
		btnSpeed.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// No case is listed, so every id falls to default and returns without sending a command.
		switch (v.getId()) {
		default:
			return;
		}
	}

	/**
	 *
	 * UI回调
	 *
	 */
	class UICallback implements UIOperationResultCallback {
		private int operationId;

		public UICallback(int id) {
			operationId = id;
		}

		@Override
		public void onStart() {
			// Only a DeviceControlDetailActivity host shows the operate dialog; any other host
			// gets no feedback.
			if (activity != null
					&& activity instanceof DeviceControlDetailActivity) {
				((DeviceControlDetailActivity) activity).showOperateDialog();
			}
		}

		@Override
		public void onResult(UIOperationResult result) {
			// The dialog closes whatever the result holds, so success and failure end the same
			// way.
			if (activity != null
					&& activity instanceof DeviceControlDetailActivity) {
				((DeviceControlDetailActivity) activity).dismissOperateDialog();
			}
		}
	}
}
