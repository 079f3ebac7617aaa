/*
 * Shows a router card that, unlike the list cards, extends AbsDeviceController directly and keeps
 * its own activity, view model and root view, exposing them through getView, getDeviceVM and
 * getActivity. onCreate binds the views and hides the controls a router lacks. Tapping the title
 * or the mode area opens the router's web page built from the device's URL. Refreshes only update
 * the icon, the name and a fixed status icon.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.HaierRouter;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.RouterVM;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.util.WebParam;

public class RouterController extends AbsDeviceController implements View.OnClickListener {

	private View viewTitle;
	private ImageView mIvDeviceIcon;
	private TextView mTvDeviceName;
	private ImageView mBtnPower;
	private ImageView mIvWarning;
	private TextView mTvLock;
	private ImageView mIvWifiIcon;
	private View mLayoutMode;
	private TextView mTvOperation;
	private ImageView mBtnMode;
	private ImageView ivMine;
	private Activity activity;
	private View mRootView;
	private RouterVM mRouterVM;

	public RouterController(Activity activity, UpLegacyDevice device) {
		this.activity = activity;
		mRouterVM = new RouterVM(device);
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_router, null);
	}

	private void initViews() {
		viewTitle = mRootView.findViewById(R.id.incl_title);
		viewTitle.setOnClickListener(this);
		mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
		mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
		mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
		// Power, warning and lock indicators are hidden for routers, while the iv_mine marker is
		// shown.
		mBtnPower.setVisibility(View.GONE);
		mIvWarning = (ImageView) mRootView.findViewById(R.id.iv_warning);
		mIvWarning.setVisibility(View.GONE);
		mTvLock = (TextView) mRootView.findViewById(R.id.tv_locked);
		mTvLock.setVisibility(View.GONE);
		mIvWifiIcon = (ImageView) mRootView.findViewById(R.id.iv_wifi_icon);
		mLayoutMode = mRootView.findViewById(R.id.layout_mode);
		mLayoutMode.setOnClickListener(this);
		mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode_icon);
		// The mode icon and background are set once here from the view model; onVMChanged does not
		// repaint them.
		mBtnMode.setImageResource(mRouterVM.getMode().icon);
		mBtnMode.setBackgroundResource(mRouterVM.getMode().background);
		mTvOperation = (TextView) mRootView.findViewById(R.id.tv_operation_content);
		ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
		ivMine.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		AnalyticsV200.onClick(activity, RouterController.class, v.getId());
		switch (v.getId()) {
			// The mode area and the title open the same web page.
			case R.id.layout_mode:
				turnToH5();
				break;
			case R.id.incl_title:
				turnToH5();
				break;
		}
	}

	private void turnToH5() {
		// The cast requires the device behind the view model to be a HaierRouter; any other type
		// throws ClassCastException.
		HaierRouter router = (HaierRouter) mRouterVM.getDevice();
		String url = router.getRouterUrl();
		// With no URL nothing opens and no event is logged.
		if (url != null) {
			String key = "haier_router";
			WebParam webParam = new WebParam();
			webParam.setUrl(url);
			webParam.setKey(key);
			// The page is keyed as haier_router with URL type 0, and both are passed unchanged to
			// UIUtil.openWebWindow.
			webParam.setUrlType(0);
			UIUtil.openWebWindow(activity, webParam, false);
			// 事件统计
			Analytics.onEvent(activity, "1004001182");
		}
	}

	@Override
	public View getView() {
		return mRootView;
	}

	@Override
	public AbsDeviceVM getDeviceVM() {
		return mRouterVM;
	}

	@Override
	public Activity getActivity() {
		return activity;
	}

	@Override
	protected void onVMChanged() {
		// This does not call super.onVMChanged, and the Wi-Fi icon is always the running drawable,
		// whatever the device state.
		mIvDeviceIcon.setImageResource(mRouterVM.getDeviceIcon());
		mTvDeviceName.setText(mRouterVM.getName());
		mIvWifiIcon.setImageResource(R.drawable.ic_device_state_running);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initViews();
	}

}
