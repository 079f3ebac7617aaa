/*
 * Drives the list card for the KJ800/FN800A purifier model. Widgets are bound in onCreate and
 * redrawn in onVMChanged from the mode, speed and power beans of AirPurifierKJ800FN800AVM. Only
 * speed has a popup panel: the mode control runs auto mode directly, and power runs execPower.
 * Unlike the other purifier card, clicks are not gated on online or child-lock state here.
 * Instead, onVMChanged enables or disables each control from the isEnable flag of its bean.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.airpurifier.list;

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

public class AirPurifierKJ800FN800AController extends DeviceListBaseController {

    private ItemPopupWindow mSpeedPanel;
    private ImageView mBtnMode, mBtnSpeed;
    private TextView mTvStatus, mTvModeName, mTvSpeedName;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private NoScrollGridView mSpeedGridView;
    private View mLayoutMode, mLayoutSpeed;

    /**
     * Typed handle on the device VM, used for this model's mode, speed and power beans and
     * commands.
     */
    private AirPurifierKJ800FN800AVM mPurfierMagicVM;

    public AirPurifierKJ800FN800AController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new AirPurifierKJ800FN800AVM(activity, deviceInfo));
        // The view is inflated before the VM handle is set, and neither step depends on the other.
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airpurifier_kjf800fn800a, null);
        mPurfierMagicVM = (AirPurifierKJ800FN800AVM) getDeviceVM();
    }

    /**
     * Binds widgets and wires clicks; it must run before onVMChanged, which uses every field
     * assigned here.
     */
    private void initViews() {
        mTvStatus = ((TextView) mRootView.findViewById(R.id.tv_status));
        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mSpeedPanel = new ItemPopupWindow(activity, 2);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes into the VM's speed list, the same list the adapter is
                // built from in onVMChanged. A null entry is ignored and leaves the panel open.
                ItemButtonBean item = mPurfierMagicVM.getSpeedList().get(position);
                if (item != null) {
                    mPurfierMagicVM.execSpeed(item.text);
                    mSpeedPanel.dismiss();
                }
            }
        });
        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        // Every widget is redrawn on each change, with no online or null checks, so the VM must
        // always return non-null mode, speed and power beans.
        super.onVMChanged();
        // A disabled view does not fire its click listener, so these isEnable flags decide which
        // of the onClick branches can run.
        mLayoutMode.setEnabled(mPurfierMagicVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mPurfierMagicVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mPurfierMagicVM.getPower().isEnable);
        mViewWarning.setVisibility(mPurfierMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(mPurfierMagicVM.getDeviceIcon());
        mViewWifi.setImageResource(mPurfierMagicVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mPurfierMagicVM.isLock() ? View.VISIBLE : View.GONE);
        mTvStatus.setText(mPurfierMagicVM.getStatusText());
        mBtnMode.setImageResource(mPurfierMagicVM.getMode().icon);
        mBtnMode.setBackgroundResource(mPurfierMagicVM.getMode().background);
        mTvModeName.setText(mPurfierMagicVM.getMode().text);
        // Here textColor is a colour resource id and is resolved through Resources. The other
        // purifier card passes it to setTextColor unchanged.
        mTvModeName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getMode().textColor));
        mBtnSpeed.setImageResource(mPurfierMagicVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mPurfierMagicVM.getSpeed().background);
        mTvSpeedName.setText(mPurfierMagicVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getSpeed().textColor));
        mBtnPower.setImageResource(mPurfierMagicVM.getPower().icon);

        // The adapter is made lazily on the first change, because initViews sets none. Later
        // changes reuse it and only notify it, so the grid keeps the same list object.
        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (null == mSpeedAdapter) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mPurfierMagicVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each id maps to exactly one action, and an unmatched id does nothing beyond the base
        // handler.
        int id = v.getId();
        if (id == R.id.tv_status) {
            startDetailActivity();
        } else if (id == R.id.layout_mode) {
            // The mode control has no panel and sends auto mode directly.
            mPurfierMagicVM.execAutoMode();
        } else if (id == R.id.layout_speed) {
            // The speed control toggles its panel: a click while it is shown closes it.
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 1);
            }
        } else if (id == R.id.iv_power) {
            mPurfierMagicVM.execPower();
        }
    }

}
