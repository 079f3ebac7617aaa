/*
 * Runs a theme-panel card for a group of air conditioners of one model. Its mode and temperature
 * buttons open drop-down popups when at least one device is online. When all devices are offline
 * they open a list leading to an offline-reason screen, and an empty group gets a purchase prompt.
 * Almost every action works on one "response" view model picked from the controller list. The
 * shared `temperature` field is reloaded by getTemp, stepped by the popup's plus and minus
 * buttons, then sent to the device through a one-second debounce on `mHandler`. Mode taps mark the
 * chosen entry in the view model's mode list, which getCurMode reads back.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.device.haier.AirConditionerKFR35GWA1YAAA21AU1;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.KFR35GWA1YAAA21AU1VM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.hybird.UpHybridManager;
import com.galdarix.uhome.uplus.ui.UIUtil;
import com.galdarix.uhome.uplus.ui.activity.BindingActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceDetailUphybridActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceOfflineReasonActivity;
import com.galdarix.uhome.uplus.ui.adapter.PanleOfflineDeviceAdapter;
import com.galdarix.uhome.uplus.ui.adapter.ThemePanelDeviceListAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialogSelect;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ThemePanelPopupWindow;
import com.galdarix.uhome.uplus.util.NumberConert;
import com.galdarix.uhome.uplus.util.RedPoint;
import com.galdarix.uhome.uplus.util.RedPointHelper;
import com.galdarix.uhome.uplus.util.WebParam;

import java.util.ArrayList;
import java.util.List;

/**
 * The instance registers itself as the click listener for the temperature popup's buttons and as
 * the item listener for the mode popup's grid, so one onClick and one onItemClick serve both
 * popups.
 */
public class KFR35GWA1YAAA21AU1ButtonData extends BaseDeviceButtonData implements
        View.OnClickListener,AdapterView.OnItemClickListener {
	/**
	 * The caller's list is stored by reference, not copied, so every method sees the group's
	 * current contents. An empty list is what routes both buttons to the purchase popup.
	 */
	List<AbsDeviceController> airConditionCtrlList;
    private Activity activity;
    /**
     * Both popup fields are replaced on each show. The field is kept so the "more" button can
     * dismiss the temperature popup it sits in.
     */
    private ThemePanelPopupWindow temPopupWin;
    private ThemePanelPopupWindow modePopupWin;
    private View viewTemPop;
    /**
     * This stays null until the temperature popup has been shown once, which is why setPopupStyle
     * checks it before touching colors.
     */
    private TextView txtTempPopup;
    private TextView txtTempPopupUnit;
    private ImageView viewReduceTemp;
    private ImageView viewAddTemp;
    private ImageView viewMore;
    private NoScrollGridView itemPopGrid;
    /**
     * Step bounds are inclusive: minus only acts while the value is above 16 and plus only while
     * it is below 30, so a value inside the range can never step past either end.
     */
    private static final int MAX_TEMP = 30;
    private static final int MIN_TEMP = 16;
    /**
     * This is the value the popup displays and the value that will be sent. It stays 0 until
     * getTemp first reads an online device.
     */
    private int temperature = 0;

    /**
     * This code only tags the pending debounce message, so hasMessages and removeMessages can find
     * it.
     */
    private static final int MSG_TEMP_CHANGE = 10086;

    // Sends the target temperature to the device once the user stops tapping
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TEMP_CHANGE:
                	// The view model is picked when the message runs, not when the user tapped, so
                	// it goes to whichever device is first online one second later.
                	KFR35GWA1YAAA21AU1VM kfrvm = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
                    // The value is sent only if the device is still online and powered on. In any
                    // other case the pending value is dropped and nothing is retried.
                    if (kfrvm.isOnline()) {
                        if (!((AirConditionerKFR35GWA1YAAA21AU1)kfrvm.getDevice()).isPower()) {
                            AirConditionerKFR35GWA1YAAA21AU1 device = (AirConditionerKFR35GWA1YAAA21AU1) kfrvm.getDevice();
                        } else {
                        	kfrvm.execTemperature(temperature);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The constructor only stores references. Popups and views are built lazily on the first
     * button click.
     */
    public KFR35GWA1YAAA21AU1ButtonData(final List<AbsDeviceController> airConditionCtrlList, Activity activity) {

        this.airConditionCtrlList = airConditionCtrlList;
        this.activity = activity;

    }

    /**
     * Returns, for example, "24℃" from the measured temperature of the response device. When the
     * group is empty or that device is offline, it returns the default temperature string.
     */
    public String getTemp() {
    	KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        if (kfr35GWA1YAAA21AU1VM != null) {
            if (kfr35GWA1YAAA21AU1VM.isOnline()) {
            	// Unless a step is pending, this reloads the local field from the device's target temperature, so the
            	// popup steps start from the device value. The string returned is the real
            	// (measured) temperature, not the target.
            	if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            		temperature = kfr35GWA1YAAA21AU1VM.getTargetTemperature();
            	}
                return kfr35GWA1YAAA21AU1VM.getRealTemperature() + "℃";
            } else {
                return activity.getString(R.string.temperature_default);
            }
        }
        return activity.getString(R.string.temperature_default);
    }

    /**
     * The first entry flagged as selected in the view model's mode list wins. If none is flagged,
     * the view model's own getMode is returned. The result is null only when the group is empty.
     */
    public ItemButtonBean getCurMode() {
    	ItemButtonBean curMode = null;
    	KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        if (kfr35GWA1YAAA21AU1VM == null) {
            return curMode;
        }
        List<ItemButtonBean> itemButtonBeanList = kfr35GWA1YAAA21AU1VM.getModeList();
        for (ItemButtonBean bean : itemButtonBeanList) {
            if (bean.isSelect)
                return bean;
        }
        curMode = kfr35GWA1YAAA21AU1VM.getMode();
        return curMode;
    }

    /**
     * With devices present, at least one online opens the mode grid, otherwise the offline list is
     * shown. With no devices, the purchase prompt is shown.
     */
    public void clickMode(View mView) {
        if (!airConditionCtrlList.isEmpty()) {
            if (getOnlineDeviceCount(airConditionCtrlList)> 0) {
                showModeWindow(mView);
            }else{
                showOfflineAndUnSettingDeviceList(mView,airConditionCtrlList);
            }
        } else {
            showPurchaseWindow(mView, activity.getString(R.string.conditioner));
        }
    }

    public void showModeWindow(View mView) {
    	KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        // The popup is centred on the anchor's midpoint, with integer halving: x 100 and width 61
        // gives 100 + 30 = 130.
        float offset = mView.getX() + mView.getWidth() / 2;
        modePopupWin = new ThemePanelPopupWindow(activity, offset);

        View viewModePop = View.inflate(activity, R.layout.view_pop_mode, null);
        itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
        ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity,
        		kfr35GWA1YAAA21AU1VM.getModeList());
        itemPopGrid.setAdapter(itemPopAdapter);
        itemPopGrid.setOnItemClickListener(this);
        // Nothing in this popup is styled here. The call only refreshes the temperature popup's
        // text and colors if that popup was built earlier.
        setPopupStyle();
        modePopupWin.setView(viewModePop);
        modePopupWin.showAsDropDown(mView);
    }

    /**
     * A fresh popup and fresh views are built on each call. Setting the fields before
     * setPopupStyle lets that method fill in the current `temperature` and its power-dependent
     * color.
     */
    public void showTemCtrlWindow(View mView) {
    	float offset = mView.getX() + mView.getWidth() / 2;
        temPopupWin = new ThemePanelPopupWindow(activity, offset);

        viewTemPop = View.inflate(activity, R.layout.heat_popup_temperature, null);
        txtTempPopup = (TextView) viewTemPop.findViewById(R.id.tv_temperature);
        txtTempPopupUnit = (TextView) viewTemPop.findViewById(R.id.txt_temp_unit);
        viewReduceTemp = (ImageView) viewTemPop.findViewById(R.id.btn_reduce);
        viewAddTemp = (ImageView) viewTemPop.findViewById(R.id.btn_add);
        viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);
        viewAddTemp.setOnClickListener(this);
        viewReduceTemp.setOnClickListener(this);
        setPopupStyle();
        viewMore.setOnClickListener(this);
        temPopupWin.setView(viewTemPop);
        temPopupWin.showAsDropDown(mView);
    }

    /**
     * Uses the same gating as clickMode, but an online group gets the temperature popup instead of
     * the mode grid.
     */
    public void clickTemperature(View mView) {
        if (!airConditionCtrlList.isEmpty()) {
            if (getOnlineDeviceCount(airConditionCtrlList) > 0) {
                showTemCtrlWindow(mView);
            }else{
                showOfflineAndUnSettingDeviceList(mView,airConditionCtrlList);
            }
        } else {
            showPurchaseWindow(mView, activity.getString(R.string.conditioner));
        }
    }

    @Override
    public void onClick(View v) {

    	// The view model is looked up on every tap, so the lock, mode and validity checks reflect
    	// the device's latest state.
    	KFR35GWA1YAAA21AU1VM kfrvm = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        switch (v.getId()) {
            case R.id.btn_reduce:
                // A step needs four things: the panel is unlocked, the entry returned by
                // getModeVMSf is not selected, the device accepts its own target ±1, and the local
                // value stays in range. The validity check uses the device's target, not the local
                // field. With a device target of 25 and a local value of 27, a plus tap checks 26,
                // not 28.
                if (!kfrvm.isLock() && !kfrvm.getModeVMSf().isSelect
                        && kfrvm.isValidTemperature((int) (kfrvm.getTargetTemperature() - 1))) {
                    if (temperature > MIN_TEMP) {
                        temperature--;
                        txtTempPopup.setText(String.valueOf(temperature));
                        changeTemperature();
                    }
                }
                break;
            case R.id.btn_add:
                if (!kfrvm.isLock() && !kfrvm.getModeVMSf().isSelect
                        && kfrvm.isValidTemperature((int) (kfrvm.getTargetTemperature() + 1))) {
                    if (temperature < MAX_TEMP) {
                        temperature++;
                        txtTempPopup.setText(String.valueOf(temperature));
                        changeTemperature();
                    }
                }
                break;
            case R.id.btn_more:
            	// With one online device this goes straight to its detail screen, otherwise to a
            	// chooser dialog. Either way the temperature popup closes.
            	clickMore(airConditionCtrlList);
                temPopupWin.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Every tap restarts a 1000 ms timer. Taps at 0, 0.4 and 0.8 s produce a single send at about
     * 1.8 s carrying the final value. While the timer is pending, getTemp leaves the field alone,
     * so the user's edits are not overwritten.
     */
    private void changeTemperature() {
        if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mHandler.removeMessages(MSG_TEMP_CHANGE);
        }
        mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000);
    }

    /**
     * Marks the device read, clears the unread-device red point once no row is still marked "0",
     * then opens the native detail screen with request code 1.
     */
    private void turnToDeviceDetail(AbsDeviceController ctrl) {
        if (null == ctrl) return;
        AbsDeviceVM vm = ctrl.getDeviceVM();
        CloudExtendDevice extendDevice = (CloudExtendDevice) vm.getDevice()
                .getCloudDevice();

        UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
        if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
            helper.hideRedPoint();
        }

        Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
        intent.putExtra("mac",vm.getUpDevice().getMac());
        activity.startActivityForResult(intent, 1);
    }

    /**
     * A device without a MAC goes to the binding flow, keyed by barcode and type id. Otherwise the
     * hybrid detail screen is used when a web URL is available, with the native screen as
     * fallback.
     */
    protected void startDetailActivity(AbsDeviceController ctrl) {
        KFR35GWA1YAAA21AU1VM vm = (KFR35GWA1YAAA21AU1VM) ctrl.getDeviceVM();
        CloudExtendDevice extendDevice = (CloudExtendDevice) vm.getDevice()
                .getCloudDevice();
        Intent intent = new Intent();
        if (TextUtils.isEmpty(vm.getMac())) { // 去配网
            intent.setClass(activity, BindingActivity.class);
            intent.putExtra("mac", extendDevice.getBarcode());
            intent.putExtra("device_identifier", extendDevice.getTypeId());
            intent.putExtra("intent_binding_mode",0);
        } else {
            String url = "";
            // The owner flag is 1 only when the current user's id equals the cloud device's owner
            // id. The clean flag is always 0.
            boolean isowner = UserManager.getInstance(activity).getCurrentUser()
                    .getId().equals(extendDevice.getOwnerId());
            boolean isShowClean = false;
            url = UpHybridManager.getWebDetail(activity, vm.getDevice().getMac(),
                    isowner ? 1 : 0, isShowClean ? 1 : 0);
            if (TextUtils.isEmpty(url)) {
                intent.setClass(activity, DeviceControlDetailActivity.class);
                intent.putExtra("mac", vm.getDevice()
                        .getMac());
            } else {
                intent.setClass(activity, DeviceDetailUphybridActivity.class);
                intent.putExtra("mac", vm.getDevice()
                        .getMac());
                intent.putExtra("com.galdarix.uhome.uphybrid.activity.request.url", url);
            }
        }

        // Read-marking runs after the target screen is chosen, so every branch clears the unread
        // state the same way.
        UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
        if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
            helper.hideRedPoint();
        }

        activity.startActivityForResult(intent, 1);
    }

    /**
     * Returns null when nothing is online.
     */
    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl;
            }
        }
        return null;
    }

    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        // Exactly one online device opens directly. Zero or several online devices show the
        // chooser dialog, which is empty when none are online.
        if (getOnlineDeviceCount(ctrlList) == 1) {
            startDetailActivity(getFirstOnlineDeviceCtrl(ctrlList));
        }else{
            showDeviceList(ctrlList);
        }
    }

    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
    	// The list is a snapshot taken when the dialog opens. Row positions index into this
    	// snapshot, so later status changes do not shift what a row opens.
    	final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<AbsDeviceController>();
		for (AbsDeviceController ctrl : ctrlList) {
			if (ctrl.getDeviceVM().isOnline()) {
				onlineDeviceCtrlList.add(ctrl);
			}
		}
		final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
		ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
		TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
		TextView yesView = (TextView) locDialog.findViewById(R.id.right_btn);
		// The confirm button is hidden, so the dialog closes only through the close button or a
		// row tap.
		yesView.setVisibility(View.GONE);
		ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
		deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
		listView.setAdapter(deviceListAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				startDetailActivity(onlineDeviceCtrlList.get(position));
				locDialog.dismiss();
			}
		});

		closeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				locDialog.dismiss();

			}
		});
		locDialog.show();
    }

    /**
     * The text turns blue when the device is powered and gray when it is off or the group is
     * empty. With an empty group the text keeps whatever it showed before.
     */
    @Override
    public void setPopupStyle() {
        if (txtTempPopup != null && txtTempPopupUnit != null) {
        	KFR35GWA1YAAA21AU1VM airConditionVM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
            int txtTempColorId;
            if (airConditionVM == null) {
                txtTempColorId = R.color.light_gray;
            } else {
            	txtTempPopup.setText(String.valueOf(temperature));
                if (((AirConditionerKFR35GWA1YAAA21AU1)airConditionVM.getDevice()).isPower()) {
                    txtTempColorId = R.color.device_font_blue;
                } else {
                    txtTempColorId = R.color.light_gray;
                }
            }

            txtTempPopup.setTextColor(activity.getResources().getColor(txtTempColorId));
            txtTempPopupUnit.setTextColor(activity.getResources().getColor(txtTempColorId));
        }
    }

    // First online device's VM, else the first device's, else null
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {

        if (!ctrlList.isEmpty()) {
            for (AbsDeviceController ctrl : ctrlList) {
                if (ctrl.getDeviceVM().isOnline()) {
                    return ctrl.getDeviceVM();
                }
            }
            AbsDeviceController firstCtrl = ctrlList.get(0);
            return firstCtrl.getDeviceVM();
        }
        return null;
    }

    /**
     * A full pass counts every online controller. clickMore relies on the exact count to tell one
     * device from several.
     */
    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        int count = 0;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                count++;
            }
        }
        return count;
    }

    private void showOfflineAndUnSettingDeviceList(View mView,List<? extends AbsDeviceController> ctrlList){
    	final List<UpLegacyDevice> deviceList = new ArrayList<UpLegacyDevice>();
        final List<UpLegacyDevice> unSettingDeviceList = new ArrayList<UpLegacyDevice>();
        // Online devices are skipped. Offline devices with a MAC go to one list and those with an
        // empty MAC to the other.
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) {
                if (TextUtils.isEmpty(ctrl.getDeviceVM().getMac())) {
                    unSettingDeviceList.add(ctrl.getDeviceVM().getDevice());
                } else {
                    deviceList.add(ctrl.getDeviceVM().getDevice());
                }
            }
        }
        // Devices with a MAC come first and unconfigured ones after, each group in list order. For
        // A(mac), B(no mac), C(mac) the rows read A, C, B.
        deviceList.addAll(unSettingDeviceList);

        float offset = mView.getX() + mView.getWidth() / 2;
        final ThemePanelPopupWindow deviceListWindow = new ThemePanelPopupWindow(activity, offset);

        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = ((ListView) viewDeviceList.findViewById(R.id.list_view));
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final UpLegacyDevice upDevice = deviceList.get(position);
                CloudExtendDevice extendDevice = (CloudExtendDevice) upDevice
                        .getCloudDevice();
                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                intent.putExtra("mac", extendDevice.getMac());
                intent.putExtra("device_identifier", extendDevice.getTypeId());
                // An empty MAC opens the offline screen in binding mode 1. A device with a MAC
                // uses mode 0 and is flagged as coming from the existing device list.
                if(TextUtils.isEmpty(extendDevice.getMac())){
                    intent.putExtra("intent_binding_mode",1);
                }else{
                    intent.putExtra("from_exist_devicelist",true);
                    intent.putExtra("intent_binding_mode",0);
                }
                activity.startActivity(intent);
                deviceListWindow.dismiss();
            }
        });

        deviceListWindow.setView(viewDeviceList);
        deviceListWindow.showAsDropDown(mView);
    }

    /**
     * The same offline-list layout is reused, with adapter mode 2 showing the given device names.
     * Any row opens the keyed web window, logs an analytics event and closes the popup.
     */
    private void showPurchaseWindow(View mView,String... deviceNames) {

        float offset = mView.getX() + mView.getWidth() / 2;
        final ThemePanelPopupWindow purchaseWindow = new ThemePanelPopupWindow(activity, offset);

        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = ((ListView) viewDeviceList.findViewById(R.id.list_view));
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 2);
        adapter.setDeviceName(deviceNames);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                WebParam webParam = new WebParam();
                webParam.setTitle("");
                webParam.setKey("purchase_guide");
                webParam.setUrlType(5);
                UIUtil.openWebWindow(activity, webParam, true);
                Analytics.onEvent(activity, "1004901015");

                purchaseWindow.dismiss();
            }
        });

        purchaseWindow.setView(viewDeviceList);
        purchaseWindow.showAsDropDown(mView);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
    	KFR35GWA1YAAA21AU1VM kfr35GWA1YAAA21AU1VM = (KFR35GWA1YAAA21AU1VM) getResponseDeviceVm(airConditionCtrlList);
        // Each grid cell's content description must hold a number, which is parsed and handed to
        // execMode as the mode's id.
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());

        kfr35GWA1YAAA21AU1VM.execMode(descResId);

        List<ItemButtonBean> list = kfr35GWA1YAAA21AU1VM.getModeList();
        // Exactly one entry ends up selected: the tapped position. Since getCurMode returns the
        // first selected entry, this becomes the mode the panel shows next, even before the device
        // reports back.
        for (int i = 0; i < list.size(); i ++) {
			if (i == position) {
				list.get(i).isSelect = true ;
			} else {
				list.get(i).isSelect = false ;
			}
		}
        // A new adapter over the same list is set so the grid redraws with the new selection.
        ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity,
        		kfr35GWA1YAAA21AU1VM.getModeList());
        itemPopGrid.setAdapter(itemPopAdapter);
    }
}
