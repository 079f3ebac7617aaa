/*
 * Builds the list card for a non-smart device entirely from its CloudExtendDevice data, all inside
 * the constructor through initViews. The card shows the name with its location, an icon chosen by
 * second-level category, a hint and description chosen by category, unbind visibility based on
 * ownership, and a bottom bar with either supply hours or warranty days. The view model hooks are
 * empty and getDeviceVM returns null, so nothing is refreshed through a view model. onClick sends
 * taps to the detail, unbind, service and activity-link screens. Unread state per bizId is kept in
 * UnreadDeviceDao with the flags "0" and "1": opening the detail screen marks the device "1", and
 * performActivityResult later recomputes the red dot.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.business.userinfo.UserUtil;
import com.galdarix.uhome.uplus.data.DevActive;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.EMCEntryActivity;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 非智能设备卡片控制类，展示设备名称、图标及保修信息等
 */
public class UnSmartDeviceController extends AbsDeviceController implements View.OnClickListener {

	private static final String TAG = UnSmartDeviceController.class.getSimpleName();
	private Activity activity;
	private UpLegacyDevice mDevice;

	private View mRootView;// 父布局
	private View mTopBar;// 卡片上部分
	private ImageView mIvDeviceIcon;
	private TextView mTvDeviceName;
	private TextView mTvDeviceHint;
	private TextView mTvDeviceDesc;
	private ImageView mBtnPower;

	protected View mBottomBar;
	private View mLayoutService; // 服务入口
	private TextView mGuaranteeText;
	private ProgressBar mGuaranteeProgressBar;
	private TextView mTvSupply;
	/**
	 * Set once in initViews from the owner fields and never changed afterwards.
	 */
	private boolean isUnbindVisiable;
	private ImageView ivMine;
	private ImageView redPoint;// 红点

	/**
	 * All views are inflated and filled here, which is why onCreate is empty.
	 */
	public UnSmartDeviceController(Activity activity, UpLegacyDevice device) {
		super();
		this.activity = activity;
		this.mDevice = device;
		initViews();
	}

	private void initViews() {
		mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_unsmart_device, null);
		mTopBar = mRootView.findViewById(R.id.ll_top);
		mIvDeviceIcon = (ImageView) mRootView.findViewById(R.id.iv_device_icon);
		mTvDeviceName = (TextView) mRootView.findViewById(R.id.tv_device_title);
		mTvDeviceHint = (TextView) mRootView.findViewById(R.id.tv_device_status);
		mTvDeviceDesc = (TextView) mRootView.findViewById(R.id.tv_device_desc);
		mBtnPower = (ImageView) mRootView.findViewById(R.id.iv_power);
		mLayoutService = mRootView.findViewById(R.id.layout_service);
		mGuaranteeText = (TextView) mRootView.findViewById(R.id.tv_guarantee);
		mGuaranteeProgressBar = (ProgressBar) mRootView.findViewById(R.id.pb_bar);
		mTvSupply = (TextView) mRootView.findViewById(R.id.tv_supply);
		mBottomBar = mRootView.findViewById(R.id.ll_bottom);

		ivMine = (ImageView) mRootView.findViewById(R.id.iv_mine);
		ivMine.setVisibility(View.VISIBLE);
		View actionView = mRootView.findViewById(R.id.action_view);
		redPoint = (ImageView) mRootView.findViewById(R.id.iv_new_message);
		View detailView = mRootView.findViewById(R.id.dev_detail);
		View unbindView = mRootView.findViewById(R.id.dev_unbind);

		// This cast is unchecked; any other cloud device type throws ClassCastException here,
		// whereas performActivityResult guards with instanceof.
		CloudExtendDevice cloudExtendDevice = (CloudExtendDevice) mDevice.getCloudDevice();

		MyFamily myFamily = null;
		// The family is only looked up when a family id is present; otherwise myFamily stays null.
		if(!TextUtils.isEmpty(cloudExtendDevice.getFamilyId())){
			HomeManager hm = HomeManager.getInstance(activity);
			myFamily = hm.getFamilyById(cloudExtendDevice.getFamilyId());
		}
		// Unbind is shown only when the device has no owner id or the owner is the current user;
		// every other case, including a family manager, hides it.
		if(TextUtils.isEmpty(cloudExtendDevice.getOwnerId())){
			isUnbindVisiable = true;
		}else if(UserManager.getInstance(activity).getCurrentUser().getId().equals(cloudExtendDevice.getOwnerId())){
			isUnbindVisiable = true;
		}else if(!TextUtils.isEmpty(cloudExtendDevice.getFamilyId()) && myFamily != null && myFamily.isManager()){
			isUnbindVisiable = false;
		}else{
			isUnbindVisiable = false;
		}

		unbindView.setVisibility(isUnbindVisiable ? View.VISIBLE : View.GONE);
		if(isUnbindVisiable){
			// The action area width depends on unbind visibility: share_item_width when unbind is
			// shown, unbind_item_width when it is hidden.
			actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.share_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
		}else{
			actionView.setLayoutParams(new LinearLayout.LayoutParams(activity.getResources().getDimensionPixelSize(R.dimen.unbind_item_width), LinearLayout.LayoutParams.MATCH_PARENT));
		}

		detailView.setOnClickListener(this);
		unbindView.setOnClickListener(this);

		mBtnPower.setVisibility(View.GONE);

		refreshDeviceName();

		CloudExtendDevice extendDevice = (CloudExtendDevice) mDevice.getCloudDevice();
		String deviceCategory = extendDevice.getCategory();
		String deviceModel = extendDevice.getModel();
		DevActive devActive = extendDevice.getDevActive();
		// With a null category, the hint and description are left as the layout defines them.
		if(deviceCategory != null){
			if(!"nonintel".equals(deviceCategory)){
				mTvDeviceHint.setText(R.string.dev_unkonw);
				mTvDeviceHint.setVisibility(View.VISIBLE);
				// A non-empty model gives device_list_no_category, and an empty or null model
				// gives device_list_no_model.
				if(deviceModel != null && deviceModel.length() != 0){
					mTvDeviceDesc.setText(R.string.device_list_no_category);
				}else{
					mTvDeviceDesc.setText(R.string.device_list_no_model);
				}
				// The red dot is only ever made visible here, when the DAO still has an unread "0"
				// row for this bizId.
				if(UnreadDeviceDao.getInstance(activity).selectAll(extendDevice.getBizId(),"0")){
					redPoint.setVisibility(View.VISIBLE);
				}
			}else if(devActive != null && !TextUtils.isEmpty(devActive.getName())){
				mTvDeviceDesc.setText(devActive.getName());
				// The description only becomes clickable when a link URL exists, which routes it
				// to the tv_device_desc case in onClick.
				if(!TextUtils.isEmpty(devActive.getLinkUrl())){
					mTvDeviceDesc.setOnClickListener(this);
				}
			}
		}

		handleDeviceIcon(extendDevice);

		mTopBar.setOnClickListener(this);
		mLayoutService.setOnClickListener(this);

		refreshBottomBar();
	}

	/**
	 * A positive supply life means a consumable: the card shows the remaining hours, limit minus
	 * used, for example 500 − 120 = 380. A used time above the limit is shown as a negative
	 * number.
	 */
	private void refreshBottomBar(){
		CloudExtendDevice extendDevice = (CloudExtendDevice) mDevice.getCloudDevice();
		int timeLimit = extendDevice.getSupplyLife();
		int timeUsed = extendDevice.getSupplyTime();
		int warrantyRemainDays = extendDevice.getRemainDays();
		extendDevice.getWarrantyDays();

		mBottomBar.setVisibility(View.VISIBLE);

		if(timeLimit > 0){
			mTvSupply.setVisibility(View.VISIBLE);
			mTvSupply.setText(activity.getString(R.string.surplus_time) + (timeLimit - timeUsed) + activity.getString(R.string.hour2));
			// INVISIBLE rather than GONE keeps the progress bar's space in the layout.
			mGuaranteeProgressBar.setVisibility(View.INVISIBLE);

			// Only a warranty of 1 to 29 remaining days is shown as a count; 0, negative or 30 and
			// more fall back to the plain supply label.
			if(warrantyRemainDays > 0 && warrantyRemainDays < 30){
				mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + warrantyRemainDays + activity.getString(R.string.days));
			}else{
				mGuaranteeText.setText(activity.getString(R.string.supply));
			}
		}else{
			mTvSupply.setVisibility(View.INVISIBLE);
			mGuaranteeProgressBar.setVisibility(View.VISIBLE);
			// Without supply data, a warranty of 1 to 179 days is drawn on a 180-day scale as
			// secondary progress, so 45 days fills a quarter of the bar. Any other value hides the
			// whole bottom bar.
			if(warrantyRemainDays > 0 && warrantyRemainDays < 180){
				mGuaranteeText.setText(activity.getString(R.string.residual_warranty) + warrantyRemainDays + activity.getString(R.string.days));
				mGuaranteeProgressBar.setMax(180);
				mGuaranteeProgressBar.setProgress(0);
				mGuaranteeProgressBar.setSecondaryProgress(warrantyRemainDays);
			}else{
				mBottomBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows "name(location)" when a location exists, for example name "A" and location "B" give
	 * "A(B)". Any exception while reading the location is logged and the bare name is shown.
	 */
	private void refreshDeviceName(){
		String location = "";
		try{
			location = ((CloudExtendDevice) mDevice.getCloudDevice()).getDeviceLoca();
		}catch(Exception e){
			Log.d(TAG, "refreshDeviceName Exception=" + e);
		}
		if(!TextUtils.isEmpty(location)){
			mTvDeviceName.setText(mDevice.getName() + "(" + location + ")");
		}else{
			mTvDeviceName.setText(mDevice.getName());
		}
	}

	/**
	 * Picks the icon by exact match on getClass2; several categories share one icon, and an empty
	 * or unmatched value gets device_list_unknown.
	 */
	private void handleDeviceIcon(CloudExtendDevice extendDevice){
		String category2 = extendDevice.getClass2();
		if(!TextUtils.isEmpty(category2)){
			switch(category2){
				case "吸油烟机":
					mIvDeviceIcon.setImageResource(R.drawable.icon_device_list_rangehood_online);
					break;
				case "燃气灶":
					mIvDeviceIcon.setImageResource(R.drawable.icon_dhz_blue);
					break;
				case "电热水器":
					mIvDeviceIcon.setImageResource(R.drawable.rangehood_icon_online);
					break;
				case "家用空调":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online);
					break;
				case "商用空调":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online);
					break;
				case "空调":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_aircondition_online);
					break;
				case "热泵热水器":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_heatpump_online);
					break;
				case "微酒酷":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_winecabinet_online);
					break;
				case "洗衣机":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_wash_select);
					break;
				case "滚筒洗衣机":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_wash_select);
					break;
				case "波轮洗衣机":
					mIvDeviceIcon.setImageResource(R.drawable.ic_devicelist_pulsator_wash_select);
					break;
				case "空气净化器":
					mIvDeviceIcon.setImageResource(R.drawable.icon_devicelist_jhq_online);
					break;
				case "太阳能热水器":
					mIvDeviceIcon.setImageResource(R.drawable.icon_tynrsq_blue);
					break;
				case "燃气热水器":
					mIvDeviceIcon.setImageResource(R.drawable.icon_rqrsq_blue);
					break;
				case "消毒柜":
					mIvDeviceIcon.setImageResource(R.drawable.icon_xdg_pre);
					break;
				case "冰箱":
					mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue);
					break;
				case "冷柜":
					mIvDeviceIcon.setImageResource(R.drawable.icon_bx_blue);
					break;
				default:
					mIvDeviceIcon.setImageResource(R.drawable.device_list_unknown);
					break;
			}
		}else{
			mIvDeviceIcon.setImageResource(R.drawable.device_list_unknown);
		}
	}

	/**
	 * This card has no view model, so there is nothing to repaint here.
	 */
	@Override
	protected void onVMChanged(){

	}

	@Override
	public void onCreate(){

	}

	@Override
	public AbsDeviceVM getDeviceVM(){
		// No view model exists for this card; its content comes straight from the cloud device.
		return null;
	}

	@Override
	public Activity getActivity(){

		return activity;
	}

	@Override
	public View getView(){

		return mRootView;
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.ll_top:
			case R.id.dev_detail:
				Intent intent = new Intent();
				intent.setClass(activity, DeviceControlDetailActivity.class);
				CloudExtendDevice cloudDevice = (CloudExtendDevice) mDevice.getCloudDevice();

				String mac = cloudDevice.getMac();
				String barcode = cloudDevice.getBarcode();
				// Without a MAC, the barcode is sent under the "mac" extra as well as under
				// "devNo".
				if(TextUtils.isEmpty(mac)){
					mac = barcode;
				}
				intent.putExtra("mac",mac);
				intent.putExtra("devNo", barcode);
				// The device is marked read before the check below, so the global unread-device
				// red dot is hidden once no "0" rows remain in the DAO.
				UnreadDeviceDao.getInstance(activity).updateIsRead(cloudDevice.getBizId(),"1");
				if(!UnreadDeviceDao.getInstance(activity).selectAll("0")){
					RedPointHelper helper = new RedPointHelper(
							RedPoint.PointCause.UNREADDEVICE);
					helper.hideRedPoint();
				}
				// When the detail screen returns, performActivityResult runs; it ignores the
				// request and result codes.
				activity.startActivityForResult(intent,1);
				break;
			case R.id.dev_unbind:
				CloudExtendDevice extendDevice = (CloudExtendDevice) mDevice.getCloudDevice();
				String deviceId = extendDevice.deviceId();
				intent = new Intent();
				intent.setClass(activity,DeviceUnBindActivity.class);
				intent.putExtra("device_id",deviceId);
				activity.startActivity(intent);
				AnalyticsV200.onUnbindClick(activity, "1004180003", mDevice);
				break;
			case R.id.layout_service:
				intent = new Intent(activity, EMCEntryActivity.class);
				// The service screen only starts if UserUtil.checkLogin returns true for this
				// intent.
				if(UserUtil.checkLogin(activity, intent)){// 登录检查
					activity.startActivity(intent);
				}
				break;
			case R.id.tv_device_desc:
				extendDevice = (CloudExtendDevice) mDevice.getCloudDevice();
				DevActive devActive = extendDevice.getDevActive();
				// DevActive and its link are read again at tap time rather than taken from the
				// values used in initViews.
				if(devActive != null && !TextUtils.isEmpty(devActive.getLinkUrl())){
					UIUtil.openWebWindow(activity, devActive.getLinkUrl(), null, devActive.isLogin());
					Map<String, String> map = new HashMap<>();
					map.put("actioncode","1004180010");
					map.put("model",extendDevice.getModel());
					Analytics.onEvent(activity, "t_user_click", map);
				}
				break;
		}
	}

	@Override
	public void performActivityResult(int requestCode, int resultCode, Intent data){
		// After onClick marks the bizId "1", the "0" query here decides the dot. A read device
		// gets INVISIBLE, which keeps its space, and the name is rebuilt with the current
		// location.
		if(mDevice.getCloudDevice() instanceof CloudExtendDevice){
			CloudExtendDevice cloudDevice = (CloudExtendDevice)  mDevice.getCloudDevice();
			if(UnreadDeviceDao.getInstance(activity).selectAll(cloudDevice.getBizId(),"0")){
				redPoint.setVisibility(View.VISIBLE);
			}else{
				redPoint.setVisibility(View.INVISIBLE);
			}
			refreshDeviceName();
		}

	}

}
