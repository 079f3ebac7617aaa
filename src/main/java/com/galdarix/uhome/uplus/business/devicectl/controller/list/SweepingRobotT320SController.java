/*
 * Shows a sweeping robot's list card with work, mode and charge slots, and sends taps on those
 * slots to its view model. The constructor builds the view model from the device and inflates the
 * root layout. onCreate must run before onVMChanged, because it looks up the slot views and
 * attaches the listeners that onVMChanged later relies on. Each onVMChanged call reads the state,
 * mode and charge descriptors from the view model and paints each slot's icon, background, text
 * and enabled flag. The mode grid lives in a popup window, and its adapter is built on the first
 * refresh.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.BtUtil;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.SweepingRobotT320SVM;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

/**
 * T320S扫地机器人控制界面
 */
public class SweepingRobotT320SController extends DeviceListBaseController {

	private ImageView mBongWristbandView;

	private NoScrollGridView mModeGridView;
	/**
	 * Popup that holds the mode grid; mModeGridView is taken from its content view, not from
	 * mRootView.
	 */
	private ItemPopupWindow mModePanel;
	private View mLayoutMode;
	private ImageView mIvMode;
	private TextView mTvMode;

	private View mLayoutWork;
	private ImageView mIvWork;
	private TextView mTvWork;

	private View mLayoutCharge;
	private ImageView mIvCharge;
	private TextView mTvCharge;

	private final String deviceId;
	private final SweepingRobotT320SVM viewModel;
	/**
	 * The controller itself, passed as the event source to every AnalyticsV200.onEvent call on
	 * this card.
	 */
	private final Object mEventObject = this;

	private ItemPopupWindowAdapter mModeAdapter;

	public SweepingRobotT320SController(Activity activity, UpLegacyDevice device) {
		super(activity, new SweepingRobotT320SVM(device));
		deviceId = device.deviceId();
		viewModel = (SweepingRobotT320SVM) getDeviceVM();
		// Inflated with no parent; the slot views are only looked up later, in onCreate.
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_sweeping_robot_t320s, null);
	}

	@Override
	protected void onVMChanged() {
		super.onVMChanged();
		mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
		mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());

		// 界面刷新
		mLayoutWork.setEnabled(viewModel.getState().isEnable);
		// A disabled View does not deliver clicks, so these flags decide whether the listeners set
		// in onCreate can fire.
		mLayoutMode.setEnabled(viewModel.getMode().isEnable);
		mLayoutCharge.setEnabled(viewModel.getCharge().isEnable);

		// 工作状态
		mIvWork.setImageResource(viewModel.getState().icon);
		mIvWork.setBackgroundResource(viewModel.getState().background);
		mTvWork.setText(viewModel.getState().text);
		// textColor is a color resource id, so it is resolved through the activity's resources
		// before use.
		mTvWork.setTextColor(activity.getResources().getColor(viewModel.getState().textColor));

		// 工作模式
		mIvMode.setImageResource(viewModel.getMode().icon);
		mIvMode.setBackgroundResource(viewModel.getMode().background);
		mTvMode.setText(viewModel.getMode().text);
		mTvMode.setTextColor(activity.getResources().getColor(viewModel.getMode().textColor));

		// 充电状态
		mIvCharge.setImageResource(viewModel.getCharge().icon);
		mIvCharge.setBackgroundResource(viewModel.getCharge().background);
		mTvCharge.setText(viewModel.getCharge().text);
		mTvCharge.setTextColor(activity.getResources().getColor(viewModel.getCharge().textColor));

		// The first refresh creates the adapter over viewModel.getModeList(); later refreshes only
		// call notifyDataSetChanged and do not pass a new list.
		mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
		if (mModeAdapter == null) {
			mModeAdapter = new ItemPopupWindowAdapter(activity, viewModel.getModeList());
			mModeGridView.setAdapter(mModeAdapter);
		} else {
			mModeAdapter.notifyDataSetChanged();
		}

		// 手环标志的显示与隐藏
		if(BtUtil.isShowBongWristband(activity,deviceId)){
			mBongWristbandView.setVisibility(View.VISIBLE);
		}else{
			mBongWristbandView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The shared card layout has power and lock indicators that this card hides.
		mRootView.findViewById(R.id.iv_power).setVisibility(View.GONE);
		mRootView.findViewById(R.id.tv_locked).setVisibility(View.GONE);

		mIvWork = (ImageView) mRootView.findViewById(R.id.iv_work);
		mIvMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
		mIvCharge = (ImageView) mRootView.findViewById(R.id.iv_charge);
		mTvWork = (TextView) mRootView.findViewById(R.id.tv_work_name);
		mTvMode = (TextView) mRootView.findViewById(R.id.tv_mode_name);
		mTvCharge = (TextView) mRootView.findViewById(R.id.tv_charge_name);

		// 模式列表浮框设置
		mModePanel = new ItemPopupWindow(activity, 4);
		mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
		mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes the same list the adapter was built on; a null
				// entry is ignored and leaves the popup open.
				ItemButtonBean bean = viewModel.getModeList().get(position);
				if (bean != null) {
					AnalyticsV200.onEvent(activity, mEventObject, bean.text);
					// The mode's text resource id is both the analytics label and the argument to
					// execCleanMode.
					viewModel.execCleanMode(bean.text);
					mModePanel.dismiss();
				}
			}
		});
		mLayoutMode = mRootView.findViewById(R.id.layout_mode);
		mLayoutMode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the mode slot toggles the popup, opening it below the mode text.
				if (mModePanel.isShowing()) {
					mModePanel.dismiss();
				} else {
					mModePanel.showAsDropDown(mTvMode, 0);
				}
			}
		});

		mLayoutWork = mRootView.findViewById(R.id.layout_work);
		mLayoutWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slot's current state text id is sent as the command; the view model decides
				// from it what the next work state is.
				int pauseName = viewModel.getState().text;
				AnalyticsV200.onEvent(activity, mEventObject, pauseName);
				viewModel.execWorkState(pauseName);
			}
		});
		mLayoutCharge = mRootView.findViewById(R.id.layout_charge);
		mLayoutCharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int chargeName = viewModel.getCharge().text;
				// 只支持主动充电
				if (R.string.sweeping_robot_charge == chargeName) {
					AnalyticsV200.onEvent(activity, mEventObject, chargeName);
					viewModel.execWorkState(chargeName);
				}
			}
		});

		mBongWristbandView = (ImageView) mRootView.findViewById(R.id.iv_bong_wristband);
	}

	@Override
	public View getView() {
		return mRootView;
	}

}
