/*
 * Builds and drives the list card for one dishwasher model: the constructor creates its view model
 * and inflates the card layout, onCreate binds child views and click listeners, and every
 * onVMChanged repaints the whole card from the view model's getters. Clicks never change the views
 * directly; the power, start/pause and program-picker actions are forwarded to the view model's
 * exec methods, and the next view-model change redraws the card. The program picker is a popup
 * whose grid shows the view model's own program list, so a grid position maps straight to an entry
 * of that list.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dishwashing.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.widget.ControlButton;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class DishWashHW4B71U1Controller extends DeviceListBaseController {
    private static final String TAG = DishWashHW4B71U1Controller.class.getSimpleName();

    private DishWashHW4B71U1VM deviceVm;
    private TextView status;
    private ControlButton btnStart;
    private ControlButton btnProc;

    private ItemPopupWindow mProgPanel;
    private NoScrollGridView mProgGridView;
    private ItemPopupWindowAdapter mProgAdapter;

    public DishWashHW4B71U1Controller(Activity activity, DeviceInfo deviceInfo) {
        // The view model is built here and handed to the base class, and the next line casts
        // getDeviceVM back to the concrete type, which relies on the base returning that same
        // object.
        super(activity, new DishWashHW4B71U1VM(deviceInfo));
        deviceVm = (DishWashHW4B71U1VM) getDeviceVM();
        // mRootView has to exist before onCreate, because initView looks up every child view
        // inside it.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_dish_wash_hw4b71u1, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initView must run before initListeners: the listeners are attached to the buttons and
        // grid that initView looks up, and reversing the order would hit null fields.
        initView();
        initListeners();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // Any view-model change repaints every part of the card rather than only the part that
        // changed.
        initData();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private void initView() {
        status = (TextView) mRootView.findViewById(R.id.tv_status);
        btnStart = (ControlButton) mRootView.findViewById(R.id.btn_start);
        btnProc = (ControlButton) mRootView.findViewById(R.id.btn_proc);

        mProgPanel = new ItemPopupWindow(activity, 6);
        mProgGridView = (NoScrollGridView) mProgPanel.getContentView().findViewById(R.id.grid);
        mProgAdapter = (ItemPopupWindowAdapter) mProgGridView.getAdapter();
        // If the popup's grid already carries an adapter, it is only refreshed; otherwise a new
        // adapter wraps the list object returned by getProgSelectionBeanList, so selection flags
        // set on those beans show up in the grid.
        if (mProgAdapter == null) {
            mProgAdapter = new ItemPopupWindowAdapter(activity, deviceVm.getProgSelectionBeanList());
            mProgGridView.setAdapter(mProgAdapter);
        } else {
            mProgAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        mIvDeviceIcon.setImageResource(deviceVm.getDeviceIcon());
        mViewWifi.setImageResource(deviceVm.getDeviceStatusIcon());
        mViewWarning.setVisibility(deviceVm.isAlarmStatus()?View.VISIBLE:View.GONE);

        mBtnPower.setEnabled(deviceVm.getPowerVM().isEnable);
        mBtnPower.setImageResource(deviceVm.getPowerVM().icon);
        // The format string receives the remaining time first and the temperature second, both as
        // ready-made strings; the view model returns "-/-" for either when the device is offline
        // or powered off.
        status.setText(String.format(activity.getString(R.string.hw4b71u1_card_status), deviceVm.getRemainTime(), deviceVm.getTemp()));
        refreshControlButton(btnStart, deviceVm.getState());
        refreshControlButton(btnProc, deviceVm.getProg());

        // The start button is highlighted only when the device is online, powered on and has a
        // program chosen; when offline or off, both buttons lose their highlight.
        if (deviceVm.isOnline() && deviceVm.isPower()) {
            if (deviceVm.isChooseProc()) {
                btnStart.setSelected(true);
            } else {
                btnStart.setSelected(false);
            }
        } else {
            btnStart.setSelected(false);
            btnProc.setSelected(false);
        }
    }

    private void initListeners() {
        mProgGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the grid adapter shows, so it maps directly
                // to the tapped program; the bean's text resource id is what execProgSelection
                // uses to identify the program, and the popup closes only when a bean was found.
                ItemButtonBean tmp = deviceVm.getProgSelectionBeanList().get(position);
                if (tmp != null) {
                    deviceVm.execProgSelection(tmp.text);
                    mProgPanel.dismiss();
                }
            }
        });

        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view model reads the device's current power state and sends the opposite, so
                // this click acts as a toggle.
                deviceVm.execPower();
            }
        });

        btnProc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the program button a second time closes the picker instead of opening a
                // second one.
                if (mProgPanel.isShowing()) {
                    mProgPanel.dismiss();
                } else {
                    mProgPanel.showAsDropDown(btnProc, 1);
                }
            }
        });

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like power, start/pause is a toggle decided in the view model from the device's
                // current running state.
                deviceVm.execWorkState();
            }
        });
    }
}
