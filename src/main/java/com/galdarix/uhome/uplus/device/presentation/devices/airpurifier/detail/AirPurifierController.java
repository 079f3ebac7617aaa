/*
 * Drives the air purifier detail screen. onCreate inflates the title, top, main and extend areas
 * into containers supplied by DeviceDetailViewAgent, binds the control views, and makes this
 * object the click listener for them and for the popup grid. A button click either sends a command
 * straight to AirPurifierVM, or fills a shared popup list from it and records the button in
 * mClickedViewId. A later grid item click reads that id to choose the VM command. Each VM change
 * triggers onVMChanged, which redraws every panel from VM state, and a child lock read from the VM
 * blocks most commands.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.detail;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.api.UpDeviceStatus;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.DeviceAttributeView;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;
import com.galdarix.uhome.uplus.phone.ui.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AirPurifierController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener{
    private final static String TAG = "AirPurifierController";
    private Activity activity;
    private Activity mActivity;

    private TextView titleView;

    private ImageView deviceIcon;
    private View deviceBg;
    private ImageView wifiStatusIcon;

    private ItemPopupWindow mItemPopWindow;
    private NoScrollGridView popItemGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    private List<ItemButtonBean> popList;
    /**
     * Id of the last button whose click was accepted. onItemClick reads it to decide whether a
     * popup item is a mode, speed or timer choice, so it is set before the popup is shown.
     */
    private int mClickedViewId;
    private ImageView btnPower;//power button on top right title

    private ControlButton btnMode, btnWindSpeed, btnTimer;
    private ControlButton btnHealth, btnChildLock, btnFilterStage;
    private TextView airQlyTextview;
    private DeviceAttributeView topAttrView;
    /**
     * Reused list of top attribute entries, emptied and refilled on each top panel refresh.
     */
    private List<DeviceAttributeView.Item> topAttrItems;

    private AirPurifierVM mAirPurifierVM = null;

    private ViewGroup layoutTop, layoutMain, layoutExtend;

    private MAlertDialog mDialog;

    /**
     * Set once the buy-filter dialog has been shown, so the dialog appears at most once for the
     * life of this controller, however many refreshes report stage 2 or 3.
     */
    private boolean mShowBuyFilterDialog;
    // analytics event ids keyed by view id, health state (1 = start, 0 = stop) or item string id
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {
        {
            put(R.id.title_right, "1004109001");
            put(R.id.btn_mode, "1004109002");
            put(R.id.btn_speed, "1004109003");
            put(R.id.btn_timer, "1004109004");
            put(1, "1004109005");
            put(0, "1004109006");
            put(R.string.intelligent, "1004109007");
            put(R.string.sleep, "1004109008");
            put(R.string.manual, "1004109009");

            put(R.string.air_purifier_fast, "1004109010");
            put(R.string.clean_smoky, "1004109011");
            put(R.string.air_purifier_speed1, "1004109012");
            put(R.string.air_purifier_speed2, "1004109013");
            put(R.string.air_purifier_speed3, "1004109014");
            put(R.string.air_purifier_speed4, "1004109015");
            put(R.string.air_purifier_speed5, "1004109016");
        }
    };
	
    /**
     * Builds the VM at once from the application context, the device info and the purifier
     * drawable. Views are bound later, in onCreate.
     */
    public AirPurifierController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        mAirPurifierVM = new AirPurifierVM(activity.getApplicationContext(), deviceInfo, R.drawable.dev_detial_purifier_ic);
    }

    @Override
    public void onCreate() {
        mActivity = getActivity();
        if(mAirPurifierVM == null) {
            mAirPurifierVM = (AirPurifierVM) getDeviceVM();
        }
        titleView = DeviceDetailViewAgent.getTitleView(activity);//get middle title name view
        btnPower = DeviceDetailViewAgent.getTitleOperateView(activity);//get top right title view
        btnPower.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        // The top layout is inflated before addTopView, because that method looks up the air
        // quality text inside layoutTop.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));//draw top area
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        wifiStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);
        deviceBg = layoutTop.findViewById(R.id.device_top);
        addTopView();//add top right area

        layoutMain = DeviceDetailViewAgent.getLayoutMain(getActivity());//get middle layout
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_air_purifier_main, null));//draw middle layout

        btnMode = (ControlButton) activity.findViewById(R.id.btn_mode);
        btnWindSpeed = (ControlButton) activity.findViewById(R.id.btn_speed);
        btnTimer = (ControlButton) activity.findViewById(R.id.btn_timer);

        layoutExtend = DeviceDetailViewAgent.getLayoutExtend(getActivity());//get extend (bottom) layout
        layoutExtend.addView(LayoutInflater.from(mActivity).inflate(R.layout.device_air_purifier_extend, null));//draw extend (bottom) layout
        btnHealth = (ControlButton) layoutExtend.findViewById(R.id.btn_health);
        btnChildLock = (ControlButton) layoutExtend.findViewById(R.id.btn_child_lock);
        btnFilterStage = (ControlButton) layoutExtend.findViewById(R.id.btn_filter_stage);

        // initPopWindow has to run before addListeners, which attaches the item listener to
        // popItemGrid. In the other order popItemGrid would still be null there.
        initPopWindow();
        addListeners();
    }

    /**
     * Shows the top right container and the attribute view, and creates the list that
     * refreshTopPanel fills. The air quality text is looked up in layoutTop, so the inflated top
     * right layout must end up inside it for that lookup to find the view.
     */
    private void addTopView() {
        //draw top right area
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(R.id.top_right_area);
        viewGroup.setVisibility(View.VISIBLE);
        viewGroup.addView(LayoutInflater.from(mActivity).inflate(R.layout.device_air_purifier_top_right, null));
        airQlyTextview = (TextView) layoutTop.findViewById(R.id.tv_top_right_value);

        //draw top attribute area
        topAttrView = (DeviceAttributeView)activity.findViewById(R.id.attr_area);
        topAttrView.setVisibility(View.VISIBLE);
        topAttrItems = new ArrayList<>();
    }

    /**
     * One listener serves every button, and onClick tells them apart by view id.
     */
    private void addListeners() {
        btnPower.setOnClickListener(this);
        btnMode.setOnClickListener(this);
        btnWindSpeed.setOnClickListener(this);
        btnTimer.setOnClickListener(this);
        btnHealth.setOnClickListener(this);
        btnChildLock.setOnClickListener(this);
        btnFilterStage.setOnClickListener(this);
        popItemGrid.setOnItemClickListener(this);
    }

    /**
     * The adapter is built once over popList. onClick then refills that same list and calls
     * notifyDataSetChanged rather than creating a new adapter.
     */
    private void initPopWindow() {
        popList = new ArrayList<ItemButtonBean>();
        mItemPopWindow = new ItemPopupWindow(mActivity, 3);
        popItemGrid = (NoScrollGridView)mItemPopWindow.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(mActivity, popList);
        popItemGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Toggles the popup: a click while it is open closes it, otherwise it drops down under
     * layoutMain. The position argument is 0 for mode, 1 for speed and 2 for timer.
     */
    private void showPopWindow(int position) {
        if(mItemPopWindow.isShowing()) {
            mItemPopWindow.dismiss();
        } else {
            mItemPopWindow.showAsDropDown(layoutMain, position);
        }
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return mAirPurifierVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Every VM change redraws all four panels, not just the part that changed.
     */
    @Override
    protected void onVMChanged() {
        refreshPanel();
    }


    /**
     * Handles a choice in the popup grid, and mClickedViewId from the preceding onClick picks the
     * VM command. The item's content description must parse as a decimal integer, or
     * Integer.valueOf throws NumberFormatException.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {

        // the item's content description holds its string resource id
        final int viewDesc =  Integer.valueOf(view.getContentDescription().toString());
        // While the child lock is on, only the item whose id is the child lock string gets past
        // this check. For example, picking a speed item while locked only logs and then closes the
        // popup.
        if(isChildLocked() && viewDesc != R.string.chlid_lock) {
        	Log.logger().debug(TAG, "child lock is locked so return");
        } else if(R.id.btn_mode == mClickedViewId) {
            Analytics.onEvent(activity, EVENT_MAP.get(viewDesc));
            mAirPurifierVM.execMode(viewDesc, setUICallback(viewDesc, true));

        } else if(R.id.btn_speed == mClickedViewId) {
            Analytics.onEvent(activity, EVENT_MAP.get(viewDesc));
            mAirPurifierVM.execSpeed(viewDesc, setUICallback(viewDesc, true));

        } else if(R.id.btn_timer == mClickedViewId) {
            mAirPurifierVM.execShutdownTimer(viewDesc, setUICallback(viewDesc, true));

        }else{
        	Log.logger().debug(TAG, "item click the clicked is " + viewDesc);
        }

        // The popup closes on every path, including clicks ignored under the child lock.
        mItemPopWindow.dismiss();
    }

    /**
     * Sends an analytics event for every click first, then dispatches by id. Only clicks that pass
     * the child lock check update mClickedViewId.
     */
    @Override
    public void onClick(View v) {
        // The health event matches the action about to happen: with health on, key 0 (stop) is
        // logged, and with it off, key 1 (start).
        if(v.getId() == R.id.btn_health) {
            Analytics.onEvent(activity, EVENT_MAP.get(mAirPurifierVM.getAirPurifier().isHealth() ? 0 : 1));

		} else {
			Analytics.onEvent(activity, EVENT_MAP.get(v.getId()));
		}
        int id = v.getId();
        if (id == R.id.title_left) {//top left back button
            mClickedViewId = v.getId();
            mActivity.onBackPressed();

        } else if (id == R.id.title_right) {//top right power button
            if(!isChildLocked()) {
                mClickedViewId = v.getId();
                mAirPurifierVM.execPower(setUICallback(v.getId(), true));
            }

        } else if (id == R.id.btn_mode) {//mode button on the middle of page
            if(!isChildLocked()) {
                mClickedViewId = v.getId();
                // The shared popList is cleared and refilled from the VM's mode list on each
                // click. That way the popup shows current entries, and the one grid serves mode,
                // speed and timer.
                popList.clear();
                Log.logger().debug(TAG, "click the vm is " + mAirPurifierVM + ",mode list =" + mAirPurifierVM.getModeList());
                popList.addAll(mAirPurifierVM.getModeList());
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(0);
            }

        } else if (id == R.id.btn_speed) {//speed button on the middle of page
            if(!isChildLocked()) {
                mClickedViewId = v.getId();
                popList.clear();
                popList.addAll(mAirPurifierVM.getSpeedList());
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(1);
            }

        } else if (id == R.id.btn_timer) {//timer button on the middle of page
            if(!isChildLocked()) {
                mClickedViewId = v.getId();
                popList.clear();
                popList.addAll(mAirPurifierVM.getTimerList());
                itemPopAdapter.notifyDataSetChanged();
                showPopWindow(2);
            }

        } else if (id == R.id.btn_health) {
            if(!isChildLocked()) {
                mClickedViewId = v.getId();
                mAirPurifierVM.execHealth(setUICallback(v.getId(), false));
            }

        } else if (id == R.id.btn_child_lock) {
            mClickedViewId = v.getId();
            mAirPurifierVM.execChildLock(setUICallback(v.getId(), false));
        }
	}
    
    /**
     * Returns false when there is no VM, so clicks are not blocked before the VM exists.
     */
    private boolean isChildLocked(){
    	return mAirPurifierVM == null ? false : mAirPurifierVM.getAirPurifier().isChildLock();
    }

    /**
     * Nothing is drawn while the VM is null. The power icon is set first, then the four panels in
     * order.
     */
    private void refreshPanel() {
        if(mAirPurifierVM != null) {
            btnPower.setImageResource(mAirPurifierVM.getPowerVM().icon);
            btnPower.setVisibility(View.VISIBLE);
            refreshTitlePanel();
            refreshTopPanel();
            refreshMainPanel();
            refreshExtendPanel();
        }
    }

    private void refreshTitlePanel() {
        if(mAirPurifierVM != null) {
            titleView.setText(mAirPurifierVM.getName());//top middle device name

            deviceIcon.setImageResource(mAirPurifierVM.getDeviceIcon());
            // The device icon and the top background are enabled only when the device is both
            // online and powered. Offline or powered off shows both disabled.
            deviceIcon.setEnabled(mAirPurifierVM.isOnline() && mAirPurifierVM.isPower());
            deviceBg.setEnabled(mAirPurifierVM.isOnline() && mAirPurifierVM.isPower());

            btnPower.setSelected(mAirPurifierVM.getPowerVM().isSelect);
            btnPower.setEnabled(mAirPurifierVM.getPowerVM().isEnable);
        }
    }

    private void refreshTopPanel() {
        if(mAirPurifierVM != null) {
            // WIFI status
            int iconId;
            // Icon priority: the child lock wins over everything. A standby device shows the Wi-Fi
            // icon even when isOnline is false, and otherwise online selects ic_wifi and offline
            // ic_wifi_off.
            if( mAirPurifierVM.getAirPurifier().isChildLock() ){
                iconId = R.drawable.ic_device_state_lock;
            }else if(UpDeviceStatus.STANDBY == mAirPurifierVM.getAirPurifier().getDeviceStatus()){
                iconId = R.drawable.ic_wifi;
            } else if(mAirPurifierVM.isOnline()) {
                iconId = R.drawable.ic_wifi;
            } else {
                iconId = R.drawable.ic_wifi_off;
            }
            wifiStatusIcon.setImageResource(iconId);

            // air quality
            airQlyTextview.setText(mAirPurifierVM.getAirQuality()[0]);
            airQlyTextview.setBackgroundResource(mAirPurifierVM.getAirQuality()[1]);

            // device attribute
            if(topAttrItems != null && topAttrItems.size() > 0) {
                // Clearing first keeps the list at exactly four entries, humidity, temperature,
                // PM2.5 and VOC in that order, instead of letting it grow on each refresh.
                topAttrItems.clear();
            }
            topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getHumidity(), mActivity.getString(R.string.humidity)));
            topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getTemperature(), mActivity.getString(R.string.temperature)));
            topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getPM25(), mActivity.getString(R.string.pm_2_5)));
            topAttrItems.add(new DeviceAttributeView.Item(mAirPurifierVM.getVoc(), mActivity.getString(R.string.voc)));
            topAttrView.refreshView(topAttrItems);
        }
    }

    private void refreshMainPanel() {
        if(mAirPurifierVM != null) {
            refreshControlButton(btnMode, mAirPurifierVM.getModeVM());
            refreshControlButton(btnWindSpeed, mAirPurifierVM.getSpeedVM());
            refreshControlButton(btnTimer, mAirPurifierVM.getTimerVM());
            // Also redraws the popup grid, so a popup that is open follows the new VM state.
            if(itemPopAdapter != null) {
                itemPopAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The health and child lock buttons take their VM beans as they are. The filter button's bean
     * is filled in here from the filter stage before it is drawn.
     */
    private void refreshExtendPanel() {
        Log.logger().debug(TAG, "====refreshExtendPanel");
        if(mAirPurifierVM != null) {
            refreshControlButton(btnHealth, mAirPurifierVM.getHealthVM());
            refreshControlButton(btnChildLock, mAirPurifierVM.getChildLockVM());
            String textValue= "";
            int filterStageIcon;//1,2,3
            // Stages 1, 2 and 3 pick matching icons and leave textValue empty. Any other value,
            // such as 0 or 4, picks the disabled icon and puts the filter stage label in
            // textValue.
            switch(mAirPurifierVM.getAirPurifier().getFilterStage()){
            case 1 :
            	filterStageIcon = R.drawable.air_purifier_filter_1;
            	break;
            case 2 :
            	filterStageIcon = R.drawable.air_purifier_filter_2;
            	break;
            case 3 :
            	filterStageIcon = R.drawable.air_purifier_filter_3;
            	break;
            default:
                filterStageIcon = R.drawable.air_purifier_filter_dis;
            	textValue = mActivity.getResources().getString(R.string.air_purifier_filter_stage);
            }
            
            // prompt once to buy a new filter when stage 2 or 3 is reached
            if(!mShowBuyFilterDialog){
            	// This decision uses the stage icon from before the offline override below, so it
            	// depends only on the filter stage. The flag is set before the dialog is shown.
            	if(R.drawable.air_purifier_filter_2 == filterStageIcon){
            		mShowBuyFilterDialog = true;
            		showAlertDialog(R.string.air_purifier_filter_stage_2);
            	}else if(R.drawable.air_purifier_filter_3 == filterStageIcon){
            		mShowBuyFilterDialog = true;
            		showAlertDialog(R.string.air_purifier_filter_stage_3);
            	}
            }
            
        	// An empty textValue means stage 1 to 3. The button then shows the hours string
        	// formatted with getFilterTimeOfHour, while the default case keeps its label.
        	if("".equalsIgnoreCase(textValue)){
        		textValue = String.format(mActivity.getResources().getString(R.string.air_purifier_filter_hours), mAirPurifierVM.getFilterTimeOfHour());
        	}
            // Offline forces the disabled icon but keeps the text chosen above.
            if(mAirPurifierVM.getStatus() == AbsDeviceVM.Status.OFFLINE){
            	filterStageIcon = R.drawable.air_purifier_filter_dis;
            }
            mAirPurifierVM.getFilterUsingTimeVM().icon = filterStageIcon;
            // text is zeroed so that refreshControlButton names the button only from textValue and
            // never from a string resource.
            mAirPurifierVM.getFilterUsingTimeVM().text = 0;
            mAirPurifierVM.getFilterUsingTimeVM().textValue = textValue;
            refreshControlButton(btnFilterStage, mAirPurifierVM.getFilterUsingTimeVM());
        }
    }

    /**
     * Maps a bean onto button state, and a null button or bean is skipped.
     */
    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        if(btn == null || data == null) {
            return;
        }
        // isSelect wins over isEnable. Selected gets SELECTED and the selected color, enabled but
        // unselected gets NORMAL, and neither gets DISABLE; the last two both use the normal
        // color. For example, isSelect false with isEnable true gives NORMAL with dev_ctl_btn_nor.
        ControlButton.Status status = ControlButton.Status.DISABLE;
        int color = R.color.dev_ctl_btn_nor;
        if(data.isSelect) {
            status = ControlButton.Status.SELECTED;
            color = R.color.dev_ctl_btn_sel;
        } else if(data.isEnable) {
            status = ControlButton.Status.NORMAL;
        } else {
            status = ControlButton.Status.DISABLE;
        }
        btn.setStatus(status);
        btn.setTextColor(color);
        // A zero text or icon leaves that part of the button unchanged. A non-empty textValue
        // replaces any name set from the resource just above.
        if(data.text > 0) {
            btn.setName(data.text);
        }
        if (!TextUtils.isEmpty(data.textValue)) {
        	btn.setName(data.textValue);
        }
        // The health, child lock and filter stage buttons keep their own background whatever the
        // bean holds.
        if(data.background > 0 && (btn.getId() != R.id.btn_health) && (btn.getId() != R.id.btn_child_lock) && (btn.getId() != R.id.btn_filter_stage)) {
            btn.setBackgroud(data.background);
        }
        if(data.icon > 0) {
            btn.setIcon(data.icon);
        }
    }
    
    /**
     * Builds an alert where only the right button closes it. Its message and button text are set
     * after show().
     */
    private void showAlertDialog(int msgId) {
		mDialog = new MAlertDialog(activity, 1, new MAlertDialog.DialogClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.right_btn) {
					mDialog.dismiss();
				}
			}
		});
		mDialog.show();
		mDialog.getMsg().setText(msgId);
		mDialog.getRightButton().setText(R.string.ok);
    }
}
