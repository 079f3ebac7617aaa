/*
 * Builds the device-list card for the Q3 blender, showing the current mode and a popup grid for
 * choosing another mode. The constructor hands a new HighSpeedBlenderQ3VM to the base controller
 * and inflates the card. onCreate hides the power button, finds the card views and creates the
 * mode popup. onVMChanged copies the view model's summary mode bean and mode list into the card
 * and the grid. A tap on the status text opens the detail screen, a tap on the mode area opens or
 * closes the popup, and a pick in the grid sends that mode to the view model.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.highspeedblender.list;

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
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;

public class HighSpeedBlenderQ3Controller extends DeviceListBaseController {

    private TextView mTvStatus;
    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;

    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private HighSpeedBlenderQ3VM deviceVm;

    public HighSpeedBlenderQ3Controller(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new HighSpeedBlenderQ3VM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_q3, null);
        deviceVm = (HighSpeedBlenderQ3VM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    /**
     * These lifecycle overrides have empty bodies and do not call super, so the base class
     * versions do not run for this card.
     */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
    }

    private void initViews() {
        mBtnPower.setVisibility(View.GONE);
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mModePanel = new ItemPopupWindow(activity, 4);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the view model's mode list directly, because that
                // same list backs the grid adapter set in onVMChanged.
                ItemButtonBean mode = deviceVm.getModeList().get(position);
                if (mode != null) {
                    // Picking the yunshipu entry only closes the popup and sends no command; every
                    // other entry goes to execMode, which itself ignores the mode already shown.
                    if (mode.text == R.string.mode_yunshipu) {
                        mModePanel.dismiss();
                    } else {
                        deviceVm.execMode(mode.text);
                        mModePanel.dismiss();
                    }
                }
            }
        });

        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.layout_mode) {
            // The mode area works as a toggle, so a second tap while the popup is open closes it.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 1);
            }
        }
    }

    @Override
    public View getView() {
        return mRootView;
    }


    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // getMode returns the view model's shared summary bean, which is reset and refilled on
        // every sync, so these reads reflect the latest device state.
        mLayoutMode.setEnabled(deviceVm.getMode().isEnable);
        mBtnMode.setImageResource(deviceVm.getMode().icon);
        mBtnMode.setBackgroundResource(deviceVm.getMode().background);
        mTvModeName.setText(deviceVm.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(deviceVm.getMode().textColor));
        // The adapter is built once from getModeList, which returns the same list instance each
        // time. Later changes only notify the adapter, so it redraws the updated isSelect flags.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, deviceVm.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
        mIvDeviceIcon.setImageResource(deviceVm.getDeviceIcon());
        mViewWifi.setImageResource(deviceVm.getDeviceStatusIcon());
        // The status text is always cleared here; this card puts no text in it.
        mTvStatus.setText("");
        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);

    }
}
