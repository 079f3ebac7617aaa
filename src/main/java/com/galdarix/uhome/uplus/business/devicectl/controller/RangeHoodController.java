/*
 * Drives the detail screen of a range hood. It builds the top and main panels inside containers
 * supplied by DeviceDetailViewAgent, paints them from a RangeHoodVM, and turns taps into VM
 * commands. onCreate must run first: it wires views, the speed popup and listeners in that order
 * before the first refresh. Power, light and delay taps go straight to exec calls on the VM. The
 * speed button instead fills a shared popList from the VM's speed list and opens a popup whose
 * item taps send execSpeed. Each VM change re-runs refreshStatus, which paints the title panel and
 * then the main panel.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.device.haier.RangeHoodCXW200C92TGB;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.RangeHoodVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click listener for the buttons and as the item listener of the speed popup
 * grid, so one onClick switch and one onItemClick switch dispatch every user action.
 */
public class RangeHoodController extends AbsDeviceController implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = RangeHoodController.class.getSimpleName();
    private TextView titleView;
    private ImageView deviceIcon, deviceStatusIcon, btnPowerView;

    private View deviceBg;
    private ControlButton btnSpeed, btnLight, btnDelay;

    private ViewGroup layoutMain, layoutTop;
    private Activity activity;
    /**
     * Created in the constructor and read back through getDeviceVM in onCreate; every refresh and
     * command goes through this one instance.
     */
    private RangeHoodVM rangeHoodVM = null;

    private ItemPopupWindow itemPop;
    private NoScrollGridView itemPopGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * Backing list handed to the popup adapter; onClick refills it in place from the VM's speed
     * list before each showing.
     */
    private List<ItemButtonBean> popList;

    public RangeHoodController(Activity activity, UpLegacyDevice upDevice) {
        this.activity = activity;
        rangeHoodVM = new RangeHoodVM(upDevice);
    }

    /**
     * Order matters: initPop and addListeners use views found by initViews, and addListeners also
     * needs itemPopGrid from initPop; refreshStatus comes last so the first frame reflects the VM.
     */
    @Override
    public void onCreate() {
        rangeHoodVM = (RangeHoodVM) getDeviceVM();
        initViews();
        initPop();
        addListeners();
        refreshStatus();
    }

    @Override
    public AbsDeviceVM getDeviceVM() {
        return rangeHoodVM;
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
     * Repaints both panels from the VM's current values rather than applying only what changed.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    public void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.VISIBLE);

        layoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        layoutMain = DeviceDetailViewAgent.getLayoutMain(activity);

        // Both layouts are inflated with a null root and then added, and the lookups below search
        // these containers after the add.
        layoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        layoutMain.addView(LayoutInflater.from(activity).inflate(R.layout.device_range_hood, null));

        deviceBg = layoutTop.findViewById(R.id.device_top);
        deviceIcon = (ImageView) layoutTop.findViewById(R.id.device_icon);
        deviceStatusIcon = (ImageView) layoutTop.findViewById(R.id.iv_wifi);

        btnSpeed = (ControlButton) layoutMain.findViewById(R.id.btn_speed);
        btnLight = (ControlButton) layoutMain.findViewById(R.id.btn_light);
        btnDelay = (ControlButton) layoutMain.findViewById(R.id.btn_delay);
    }

    public void initPop() {
        popList = new ArrayList<ItemButtonBean>();
        itemPop = new ItemPopupWindow(activity, 3);
        itemPopGrid = (NoScrollGridView) itemPop.getContentView().findViewById(R.id.grid);

        itemPopAdapter = new ItemPopupWindowAdapter(activity, popList);
        itemPopGrid.setAdapter(itemPopAdapter);
    }

    /**
     * Sets background, icons and colors by power and online state. When the device is powered and
     * online, the power button takes the VM's icon and the three control buttons take their
     * background. Otherwise the roles swap. refreshMainPanel runs afterwards and overwrites some
     * of these values.
     */
    private void refreshTitlePanel() {
        // The background depends on power alone, so an offline device that was last reported as
        // powered still shows blue.
        if (rangeHoodVM.isPower()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
        }
        if (rangeHoodVM.isPower() && rangeHoodVM.isOnline()) {
            deviceIcon.setImageResource(R.drawable.range_hood_icon_select);
            btnPowerView.setImageResource(rangeHoodVM.getPowerVM().icon);
            btnSpeed.setTextColor(R.color.device_font_blue);
            btnLight.setTextColor(R.color.device_font_blue);
            btnDelay.setTextColor(R.color.device_font_blue);

            btnSpeed.setBackgroud(rangeHoodVM.getSpeedVM().background);
            btnLight.setBackgroud(rangeHoodVM.getLightVM().background);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().background);
        } else {
            deviceIcon.setImageResource(R.drawable.range_hood_icon_normal);
            btnPowerView.setImageResource(rangeHoodVM.getPowerVM().background);
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnLight.setTextColor(R.color.msg_center_content_color);
            btnDelay.setTextColor(R.color.msg_center_content_color);

            btnSpeed.setBackgroud(rangeHoodVM.getSpeedVM().icon);
            btnLight.setBackgroud(rangeHoodVM.getLightVM().icon);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().icon);
        }


        deviceStatusIcon.setImageResource(rangeHoodVM.getDeviceStatusIcon());

        btnSpeed.setName(rangeHoodVM.getSpeedVM().text);
        btnLight.setName(rangeHoodVM.getLightVM().text);
        btnDelay.setName(rangeHoodVM.getDelayVM().text);

        titleView.setText(rangeHoodVM.getName());
    }

    /**
     * Runs after refreshTitlePanel, so where both set the same button property, this method's
     * value is the one shown.
     */
    private void refreshMainPanel() {
        btnSpeed.setEnabled(rangeHoodVM.getSpeedVM().isEnable);
        btnDelay.setEnabled(rangeHoodVM.getDelayVM().isEnable);

        // The loop does not break. If several entries are marked selected, the last one sets the
        // icon and name. If none is selected, the speed button keeps the name set by the title
        // panel.
        for (int i = 0; i < rangeHoodVM.getSpeedList().size(); i++) {
            if (rangeHoodVM.getSpeedList().get(i).isSelect) {//设置净烟机档位选中的图标及文字
                btnSpeed.setIcon(rangeHoodVM.getSpeedList().get(i).icon);
                btnSpeed.setName(rangeHoodVM.getSpeedList().get(i).text);
            }
        }
        // Overrides the selected speed. For example, a device that is powered but offline still
        // shows the close icon, a gray background and the no-speed string.
        if (!rangeHoodVM.isPower() || !rangeHoodVM.isOnline()) {//净烟机未打开或离线的状态
            btnSpeed.setTextColor(R.color.msg_center_content_color);
            btnSpeed.setIcon(R.drawable.device_speed_close);
            btnSpeed.setBackgroud(R.drawable.icon_bg_gray);
            btnSpeed.setName(R.string.device_speed_no);
        }

        // Only the color and background follow the light state; the icon comes from the light VM
        // in both branches.
        if (rangeHoodVM.isLightOn()) {//照明开启
            btnLight.setTextColor(R.color.device_font_blue);
            btnLight.setIcon(rangeHoodVM.getLightVM().icon);
            btnLight.setBackgroud(R.drawable.icon_bg_blue);
        } else {//照明关闭
            btnLight.setTextColor(R.color.msg_center_content_color);
            btnLight.setIcon(rangeHoodVM.getLightVM().icon);
            btnLight.setBackgroud(R.drawable.icon_bg_gray);
        }
        // When delay is on, the background comes from the delay VM; when it is off, the background
        // is forced to gray.
        if (rangeHoodVM.isDelayOn()) {//延时开启
            btnDelay.setTextColor(R.color.device_font_blue);
            btnDelay.setIcon(rangeHoodVM.getDelayVM().icon);
            btnDelay.setBackgroud(rangeHoodVM.getDelayVM().background);
        } else {//延时关闭
            btnDelay.setTextColor(R.color.msg_center_content_color);
            btnDelay.setIcon(rangeHoodVM.getDelayVM().icon);
            btnDelay.setBackgroud(R.drawable.icon_bg_gray);
        }
    }

    public void refreshStatus() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * Needs initViews and initPop to have run first, otherwise the buttons or itemPopGrid are
     * still null.
     */
    public void addListeners() {
        btnPowerView.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        btnLight.setOnClickListener(this);
        btnDelay.setOnClickListener(this);
        btnSpeed.setOnClickListener(this);
        itemPopGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every click is logged with its view id before dispatch, including ids that fall through
        // to default.
        AnalyticsV200.onClick(activity, RangeHoodController.class, v.getId());
        switch (v.getId()) {
            case R.id.title_right:
                //净烟机电源按钮
                rangeHoodVM.execPower(setUICallback(v.getId(),false));
                break;
            // Refills popList and notifies the adapter before calling showPop, which toggles, so a
            // second tap while the popup is open closes it.
            case R.id.btn_speed:
                //控制净烟机转速
                popList.clear();
                popList.addAll(rangeHoodVM.getSpeedList());
                itemPopAdapter.notifyDataSetChanged();
                showPop(0);
                break;
            case R.id.btn_light:
                //开启净烟机照明
                rangeHoodVM.execLight(setUICallback(v.getId(), false));
                break;
            // A delay command is sent only when the current speed is not WIND_SPEED_OFF; otherwise
            // the tap does nothing beyond the analytics log.
            case R.id.btn_delay:
                // 净烟机延时关机
                if (rangeHoodVM.getCurSpeedStatus() != RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF)
                    rangeHoodVM.execDelay(setUICallback(v.getId(), false));
                break;
            default:
                break;
        }
    }


    /**
     * Maps the tapped popup item to a speed command. It then refreshes the adapter and closes the
     * popup, whichever item was chosen.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item view's content description carries a string resource id as decimal text.
        // Integer.valueOf throws NumberFormatException if that text is not numeric, and an id that
        // matches no case sends no command. Speed commands pass true to setUICallback, unlike the
        // false used in onClick.
        switch (Integer.valueOf(view.getContentDescription().toString())) {//根据所选档位的文字执行转速相关的命令
            case R.string.device_speed_ds:
                rangeHoodVM.execSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_LOW,setUICallback(view.getId(),true));
                break;
            case R.string.device_speed_gs:
                rangeHoodVM.execSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_HIGHT,setUICallback(view.getId(),true));
                break;
            case R.string.device_speed_no:
                rangeHoodVM.execSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_OFF,setUICallback(view.getId(),true));
                break;
            case R.string.device_speed_rs:
                rangeHoodVM.execSpeed(RangeHoodCXW200C92TGB.RangeHoodSpeedEnum.WIND_SPEED_SOFT,setUICallback(view.getId(),true));
                break;
            default:
                break;
        }
        itemPopAdapter.notifyDataSetChanged();
        itemPop.dismiss();

    }

    /**
     * Dismisses the popup if it is showing; otherwise shows it as a dropdown anchored to
     * layoutMain, passing the given offset.
     */
    public void showPop(int offset) {
        if (itemPop.isShowing()) {
            itemPop.dismiss();
        } else {
            itemPop.showAsDropDown(layoutMain, offset);
        }
    }
}
