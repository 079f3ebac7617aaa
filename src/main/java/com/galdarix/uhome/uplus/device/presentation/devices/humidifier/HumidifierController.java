/*
 * Builds and drives one humidifier card in the device list. The constructor creates a HumidifierVM
 * for the device and inflates the card. onCreate wires the views and the nozzle-position popup,
 * then draws the card, and onVMChanged redraws it whenever the VM reports new state. Taps on the
 * light and power controls go to the VM's exec methods with a UI callback from the base
 * controller. The fog button fills a popup grid from the VM's nozzle list, and picking a grid item
 * sends that position back through execStatusFog.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.humidifier;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

//加湿器
public class HumidifierController extends DeviceListBaseController implements AdapterView.OnItemClickListener {
    /**
     * The same object the base class holds, cast once in the constructor so the
     * humidifier-specific getters need no repeated casts.
     */
    private HumidifierVM devVM;
    private ControlButton btnBreathing, btnStatusFog;
    private TextView mTvStatus;

    private ItemPopupWindow mItemPopWindow;
    private NoScrollGridView popItemGrid;
    private ItemPopupWindowAdapter itemPopAdapter;
    /**
     * The one list handed to itemPopAdapter; onClick clears and refills it in place rather than
     * replacing it, so the adapter keeps showing the current items.
     */
    private List<ItemButtonBean> popList;
    private ImageView ivDivide;

    private Activity mActivity;

    public HumidifierController(Activity context, DeviceInfo deviceInfo) {
        super(context, new HumidifierVM(context, deviceInfo));
        mActivity = context;
        // mRootView must be set here, before onCreate, because initViews looks up every child view
        // inside it.
        mRootView = context.getLayoutInflater().inflate(R.layout.layout_card_humidifier, null);
        devVM = (HumidifierVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must run before refreshStatus, which writes to mTvStatus and to the control
        // buttons found there.
        initViews();
        refreshStatus();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);

        btnBreathing = (ControlButton) mRootView.findViewById(R.id.btn_breathing);
        btnStatusFog = (ControlButton) mRootView.findViewById(R.id.btn_statusfog);
        ivDivide = (ImageView) mRootView.findViewById(R.id.iv_divide);

        btnBreathing.setOnClickListener(this);
        btnStatusFog.setOnClickListener(this);

        initPopWindow();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        refreshStatus();
    }

    private void initPopWindow(){
        popList = new ArrayList<>();
        // isIssckpj745A devices get a popup window built with 1 and have the breathing button and
        // its divider hidden; all other devices get 2 and show both.
        if (devVM.isIssckpj745A()){
            mItemPopWindow = new ItemPopupWindow(mActivity, 1);
            btnBreathing.setVisibility(View.GONE);
            ivDivide.setVisibility(View.GONE);
        }else {
            mItemPopWindow = new ItemPopupWindow(mActivity, 2);
            btnBreathing.setVisibility(View.VISIBLE);
            ivDivide.setVisibility(View.VISIBLE);
        }
        popItemGrid = (NoScrollGridView) mItemPopWindow.getContentView().findViewById(R.id.grid);
        itemPopAdapter = new ItemPopupWindowAdapter(mActivity, popList);
        popItemGrid.setAdapter(itemPopAdapter);
        popItemGrid.setOnItemClickListener(this);
    }

    private void showPopWindow(final int position){
        // A second tap on the fog button while the popup is open closes it instead of showing it
        // again.
        if(mItemPopWindow.isShowing()){
            mItemPopWindow.dismiss();
        }else{
            mItemPopWindow.showAsDropDown(btnStatusFog, position);
        }
    }

    private void refreshStatus() {
        if (devVM != null) {
            mIvDeviceIcon.setImageResource(devVM.getDeviceIcon());
            mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
            // The warning view is visible only while the status is ALARM and is removed from
            // layout otherwise.
            mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
            mBtnPower.setImageResource(devVM.getPower().icon);

            mTvStatus.setText(devVM.getWaterStatus());

            refreshControlButton(btnBreathing, devVM.getBreathingVM());
            refreshControlButton(btnStatusFog, devVM.getStatusFogVM());
        }
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the ids below get humidifier-specific
        // handling.
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
        } else if (i == R.id.btn_breathing) {
            // execLight decides inside the VM whether this toggles UV or the breathing lamp.
            devVM.execLight(setUICallback(v.getId(), true));
        } else if (i == R.id.iv_power) {
            devVM.execPower(setUICallback(v.getId(), true));
        } else if (i == R.id.btn_statusfog) {
            popList.clear();
            // The VM builds a new nozzle list on each sync, so copying it here picks up the latest
            // beans and selection flags before the grid is shown.
            popList.addAll(devVM.getNozzlePosList());
            itemPopAdapter.notifyDataSetChanged();
            showPopWindow(0);
        }
    }

    @Override
    protected void refreshControlButton(ControlButton btn, ItemButtonBean data) {
        // A text, colour, icon or background of zero or below is skipped and the button keeps its
        // previous value, so the power bean's -1 fields change nothing; the enabled state is
        // always applied.
        if (btn != null && data != null) {
            if (data.text > 0) {
                btn.setName(data.text);
            }
            if (data.textColor > 0) {
                btn.setTextColor(data.textColor);
            }
            if (data.icon > 0) {
                btn.setIcon(data.icon);
            }
            if (data.background > 0) {
                btn.setBackgroud(data.background);
            }
            btn.setEnabled(data.isEnable);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item view's content description must parse as an integer, or Integer.valueOf throws.
        // execStatusFog matches it against the three speed string resource ids and reports any
        // other value as invalid.
        int viewDesc = Integer.valueOf(view.getContentDescription().toString());
        devVM.execStatusFog(viewDesc, setUICallback(viewDesc, true));
        // The popup closes as soon as the command is sent, whatever its result.
        mItemPopWindow.dismiss();
    }
}
