/*
 * Drives the theme-panel popups for a group of air-magic device controllers and reads humidity and
 * PM2.5 for the panel from one representative device. When no controller is online, both popup
 * entry points show a list of offline and unconfigured devices instead. Otherwise they build a
 * popup around the clicked view. Commands from the mode grid or the two humidity checkboxes go to
 * every online controller in the shared list. The checkbox fields exist only after
 * showTemCtrlWindow has run, and setPopupStyle does nothing before that.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.upengine.log.Log;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.database.UnreadDeviceDao;
import com.galdarix.uhome.uplus.business.devicectl.CloudExtendDevice;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.controller.AbsDeviceController;
import com.galdarix.uhome.uplus.business.devicectl.controller.list.AirMagicController;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.AirMagicVM;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the humidity popup's more button and as the item listener for the
 * mode grid, so both popups route their events back into this instance.
 */
public class AirMagicButtonData extends BaseDeviceButtonData implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Shared by every method here; its order matters because "first online" and the offline
     * fallback to index 0 both depend on it.
     */
    private List<AbsDeviceController> airMagicCtrlList;
    private Activity activity;

    /**
     * A new popup window is created on each show; the field keeps only the most recent one.
     */
    private ThemePanelPopupWindow modePopupWin;

    /**
     * Only assigned by showTemCtrlWindow, which is the only place that wires the more button whose
     * handler dismisses it.
     */
    private ThemePanelPopupWindow temPopupWin;
    private View viewTemPop;
    /**
     * Null until showTemCtrlWindow inflates the humidity popup; setPopupStyle returns early while
     * either of these checkboxes is null.
     */
    private CheckBox mJiaShi;
    private CheckBox mChuShi;
    private ImageView viewMore;

    public AirMagicButtonData(List<AbsDeviceController> airMagicCtrlList, Activity activity) {
        this.airMagicCtrlList = airMagicCtrlList;
        this.activity = activity;
    }

    /**
     * Shows a grid holding the single mode item from the representative VM, which is the first
     * online controller's VM because at least one is online on this branch.
     */
    public void showModeWindow(View viewClicked) {
        if (getOnlineDeviceCount(airMagicCtrlList) < 1) {
            showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
        } else {
            AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
            // Horizontal centre of the clicked view, used to place the popup's pointer; for
            // example, x 100 and width 60 give 130, and the integer halving turns width 61 into 30
            // as well.
            float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
            modePopupWin = new ThemePanelPopupWindow(activity, offset);
            View viewModePop = View.inflate(activity, R.layout.view_pop_mode, null);
            NoScrollGridView itemPopGrid = (NoScrollGridView) viewModePop.findViewById(R.id.grid);
            List<ItemButtonBean> itemList = new ArrayList<ItemButtonBean>();
            itemList.add(airMagicVM.getModeVMJh());
            ItemPopupWindowAdapter itemPopAdapter = new ItemPopupWindowAdapter(activity, itemList);
            itemPopGrid.setAdapter(itemPopAdapter);
            // Grid taps reach onItemClick below, which reads the mode from the tapped item's
            // content description.
            itemPopGrid.setOnItemClickListener(this);
            // Only restyles the humidity checkboxes, and only if an earlier humidity popup created
            // them.
            setPopupStyle();
            modePopupWin.setView(viewModePop);
            modePopupWin.showAsDropDown(viewClicked);
        }
    }

    public void showTemCtrlWindow(View viewClicked) {
        if (getOnlineDeviceCount(airMagicCtrlList) < 1) {
            showOfflineAndUnSettingDeviceList(viewClicked, airMagicCtrlList);
        } else {
            float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
            temPopupWin = new ThemePanelPopupWindow(activity, offset);
            viewTemPop = View.inflate(activity, R.layout.air_popup_humidity, null);
            mJiaShi = (CheckBox) viewTemPop.findViewById(R.id.cbox_jiashi);
            mChuShi = (CheckBox) viewTemPop.findViewById(R.id.cbox_chushi);
            viewMore = (ImageView) viewTemPop.findViewById(R.id.btn_more);            
            // Runs before the listeners are attached, so the initial checked and enabled states
            // come from the devices without sending any command.
            setPopupStyle();
            // The two checkboxes act as a radio pair: a tap sends the mode to every online device,
            // locks the tapped box so it can't resend, and unlocks and unchecks the other.
            mChuShi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Analytics.onEvent(activity, "1004901008");
                    setAirMagicMode(R.string.device_mode_cs);
                    mChuShi.setEnabled(false);
                    mJiaShi.setEnabled(true);
                    mJiaShi.setChecked(false);
                }
            });
            mJiaShi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Analytics.onEvent(activity, "1004901009");
					setAirMagicMode(R.string.device_mode_js);
					mChuShi.setEnabled(true);
					mJiaShi.setEnabled(false);
					mChuShi.setChecked(false);
				}
			});
            // The more button is handled by this class's onClick, which needs temPopupWin to have
            // been set just above.
            viewMore.setOnClickListener(this);
            temPopupWin.setView(viewTemPop);
            temPopupWin.showAsDropDown(viewClicked);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the more button id is handled; any other id falls through with no effect.
        switch (v.getId()) {
        case R.id.btn_more:
            clickMore(airMagicCtrlList);
            temPopupWin.dismiss();
            break;
        }

    }

    @Override
    public void setPopupStyle() {
        if (mChuShi == null || mJiaShi == null) {
            return;
        }
        
        // Power is true if any device with a MAC reports power, while the mode comes from the
        // first online device, or is empty when none is online, which selects the last branch.
        String mode = getCurrentAirMagicMode();
        // Either of the first two codes checks and locks ChuShi, either of the other two checks
        // and locks JiaShi, and any other mode or no power leaves both unchecked and enabled.
        if(isAirMagicPower() && ("321004".equals(mode)||"321005".equals(mode))){
        	mChuShi.setChecked(true);        	
        	mJiaShi.setChecked(false);
        	mChuShi.setEnabled(false);
        	mJiaShi.setEnabled(true);
        }else if(isAirMagicPower() && ("321002".equals(mode)||"321003".equals(mode))){
        	mChuShi.setChecked(false);        	
        	mJiaShi.setChecked(true);
        	mChuShi.setEnabled(true);
        	mJiaShi.setEnabled(false);
        }else{
        	mChuShi.setChecked(false);        	
        	mJiaShi.setChecked(false);
        	mChuShi.setEnabled(true);
        	mJiaShi.setEnabled(true);
        }
    }

    private String getCurrentAirMagicMode() {
        AirMagicController rc = (AirMagicController) getFirstOnlineDeviceCtrl(airMagicCtrlList);
        if (rc == null) {
            return "";
        } else {
            AirMagicVM vm = (AirMagicVM) rc.getDeviceVM();
            return vm.getModeStr();
        }
    }

    /**
     * Returns the first online controller in list order, or null when none is online.
     */
    private AbsDeviceController getFirstOnlineDeviceCtrl(List<? extends AbsDeviceController> ctrlList) {
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl;
            }
        }
        return null;
    }

    /**
     * The mode argument is a string resource id passed to execMode. Offline devices are skipped,
     * and a device that is off gets a power command first, so the mode is sent after power.
     */
    private void setAirMagicMode(int mode) {
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            AirMagicVM vm = (AirMagicVM) ctrl.getDeviceVM();
            if (!vm.isOnline()) {
                continue;
            }

            if (!vm.isPower()) {
                vm.execPower();
            }

            vm.execMode(mode);
        }
    }

    /**
     * Devices with an empty MAC are skipped. The result is true at the first powered device and
     * false only if none is powered, and it is logged on every call.
     */
    private boolean isAirMagicPower() {
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            if (isUnSetDevice(ctrl)) {
                continue;
            }
            AirMagicVM airMagicVM = (AirMagicVM) ctrl.getDeviceVM();
            if (airMagicVM.isPower()) {
            	Log.e("airmagic boolean", "true");
                return true;
            }
        }
        Log.e("airmagic boolean", "false");
        return false;
    }

    /**
     * TextUtils.isEmpty treats both a null and an empty MAC as unset.
     */
    private boolean isUnSetDevice(AbsDeviceController ctrl) {
        String mac = ctrl.getDeviceVM().getDevice().getMac();
        return TextUtils.isEmpty(mac);
    }

    /**
     * The representative VM is null only for an empty list, and only that case returns the default
     * humidity string.
     */
    public String renderHumidity() {
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        if (airMagicVM != null) {
            return airMagicVM.getHumidity();
        } else {
            return activity.getString(R.string.humidity_default);
        }

    }

    /**
     * Maps the parsed value to a band: -1 gives the default text, below 35 is excellent, below 75
     * good, below 115 low, below 150 middle, below 250 high, and anything else the top band. For
     * example, 80 passes the first two tests and stops at the third.
     */
    public String getPm2dot5() {
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        int pm25 = NumberConert.parseInt(airMagicVM.getPm2dot5());
        int strId;
        if (pm25 == -1) {
            strId = R.string.air_purifier_default_value;
        } else if (pm25 < 35) {
            strId = R.string.pm_excellent;
        } else if (pm25 < 75) {
            strId = R.string.pm_good;
        } else if (pm25 < 115) {
            strId = R.string.pm_low_pollution;
        } else if (pm25 < 150) {
            strId = R.string.pm_middle_pollution;
        } else if (pm25 < 250) {
            strId = R.string.pm_hight_pollution;
        } else {
            strId = R.string.pm_highter_pollution;
        }
        return activity.getString(strId);
    }

    /**
     * Returns the raw humidity from the same VM that renderHumidity picks, without its default
     * string.
     */
    public String getHumidValue() {
        AirMagicVM airMagicVM = (AirMagicVM) getResponseDeviceVm(airMagicCtrlList);
        return airMagicVM.getHumidity();
    }

    /**
     * Prefers the first online controller's VM and otherwise falls back to index 0 even if it is
     * offline, so readings can come from an offline device; returns null only when the list is
     * empty.
     */
    private AbsDeviceVM getResponseDeviceVm(List<? extends AbsDeviceController> ctrlList) {
        if (ctrlList.isEmpty()) {
            return null;
        }
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                return ctrl.getDeviceVM();
            }
        }
        AbsDeviceController ctrl = ctrlList.get(0);
        return ctrl.getDeviceVM();
    }

    /**
     * With exactly one online device it opens that device's detail page directly; with zero or
     * several it shows the selection dialog.
     */
    private void clickMore(List<? extends AbsDeviceController> ctrlList) {
        int onlineDeviceCount = getOnlineDeviceCount(ctrlList);
        if (onlineDeviceCount == 1) {
            turnToDeviceDetail(getFirstOnlineDeviceCtrl(ctrlList));
        } else {
            showDeviceList(ctrlList);
        }
    }

    private void showDeviceList(List<? extends AbsDeviceController> ctrlList) {
        // Tap positions in the dialog index into this filtered copy, not into the full controller
        // list.
        final List<AbsDeviceController> onlineDeviceCtrlList = new ArrayList<AbsDeviceController>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineDeviceCtrlList.add(ctrl);
            }
        }
        // Only the left button is kept, and it closes the dialog; picking a row opens the detail
        // page and closes the dialog too.
        final MAlertDialogSelect locDialog = new MAlertDialogSelect(activity, 1);
        ListView listView = (ListView) locDialog.findViewById(R.id.dialog_listview);
        TextView closeView = (TextView) locDialog.findViewById(R.id.left_btn);
        TextView rightBtn = ((TextView) locDialog.findViewById(R.id.right_btn));
        rightBtn.setVisibility(View.GONE);

        ThemePanelDeviceListAdapter deviceListAdapter = new ThemePanelDeviceListAdapter(activity);
        deviceListAdapter.setCtrlList(onlineDeviceCtrlList);
        listView.setAdapter(deviceListAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                turnToDeviceDetail(onlineDeviceCtrlList.get(i));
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

    private int getOnlineDeviceCount(List<? extends AbsDeviceController> ctrlList) {
        int onlineCount = 0;
        for (AbsDeviceController ctrl : ctrlList) {
            if (ctrl.getDeviceVM().isOnline()) {
                onlineCount++;
            }
        }
        return onlineCount;
    }

    /**
     * A null controller is ignored. Otherwise it marks the device read by its business id, hides
     * the unread-device red point when the DAO's selectAll check for "0" returns false, and then
     * opens the detail page with request code 1.
     */
    private void turnToDeviceDetail(AbsDeviceController ctrl) {
        if (ctrl == null) {
            return;
        }
        AbsDeviceVM vm = ctrl.getDeviceVM();
        CloudExtendDevice extendDevice = (CloudExtendDevice) vm.getDevice().getCloudDevice();
        UnreadDeviceDao.getInstance(activity).updateIsRead(extendDevice.getBizId(), "1");
        if (!UnreadDeviceDao.getInstance(activity).selectAll("0")) {
            RedPointHelper helper = new RedPointHelper(RedPoint.PointCause.UNREADDEVICE);
            helper.hideRedPoint();
        }
        Intent intent = new Intent(activity, DeviceControlDetailActivity.class);
        intent.putExtra("mac", vm.getUpDevice().getMac());
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Online devices are left out, and devices with a MAC come before those without one.
     */
    private void showOfflineAndUnSettingDeviceList(View viewClicked, List<? extends AbsDeviceController> ctrlList) {
        final List<UpLegacyDevice> deviceList = new ArrayList<UpLegacyDevice>();
        List<UpLegacyDevice> unSettingDeviceList = new ArrayList<UpLegacyDevice>();
        for (AbsDeviceController ctrl : ctrlList) {
            if (!ctrl.getDeviceVM().isOnline()) {
                if(TextUtils.isEmpty(ctrl.getDeviceVM().getMac())){
                	 unSettingDeviceList.add(ctrl.getDeviceVM().getDevice());
                }else{
                	 deviceList.add(ctrl.getDeviceVM().getDevice());
                }
            }           
        }
        // Appending the unconfigured devices last fixes the order that the adapter and the tap
        // positions share.
        deviceList.addAll(unSettingDeviceList);
        float offset = viewClicked.getX() + viewClicked.getWidth() / 2;
        final ThemePanelPopupWindow deviceListWindow = new ThemePanelPopupWindow(activity, offset);
        View viewDeviceList = View.inflate(activity, R.layout.theme_panel_popup_offline_device, null);
        ListView lvDevice = (ListView) viewDeviceList.findViewById(R.id.list_view);
        PanleOfflineDeviceAdapter adapter = new PanleOfflineDeviceAdapter(activity, 1);
        adapter.setDeviceList(deviceList);
        lvDevice.setAdapter(adapter);
        lvDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CloudExtendDevice extendDevice = (CloudExtendDevice) deviceList.get(position).getCloudDevice();
                Intent intent = new Intent(activity, DeviceOfflineReasonActivity.class);
                intent.putExtra("mac", extendDevice.getMac());
                intent.putExtra("device_identifier", extendDevice.getTypeId());
                // A device without a MAC opens the reason page in binding mode 1; a device with
                // one uses mode 0 and is flagged as coming from the existing device list.
                if(TextUtils.isEmpty(extendDevice.getMac())){//current status: unSetting
			      	intent.putExtra("intent_binding_mode", 1);
                }else{
			      	intent.putExtra("from_exist_devicelist", true);
                	intent.putExtra("intent_binding_mode", 0);
                }
                activity.startActivity(intent);
                deviceListWindow.dismiss();
            }
        });
        deviceListWindow.setView(viewDeviceList);
        deviceListWindow.showAsDropDown(viewClicked);
    }

    /**
     * Each grid item's content description holds a string resource id as decimal text; that id
     * goes to execMode on every online device, without the power-on step that setAirMagicMode
     * adds.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int descResId = NumberConert.parseInt(view.getContentDescription().toString());
        for (AbsDeviceController ctrl : airMagicCtrlList) {
            AirMagicVM airMagicVM = (AirMagicVM) ctrl.getDeviceVM();
            if (airMagicVM.isOnline()) {
                airMagicVM.execMode(descResId);
            }
        }
    }
}
