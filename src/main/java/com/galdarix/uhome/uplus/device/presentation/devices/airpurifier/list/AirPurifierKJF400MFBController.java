/*
 * Drives an air purifier list card. The constructor builds an AirPurifierKJF400MfBVM and inflates
 * the card layout, onCreate looks up the views and two popup grids, and onVMChanged copies the
 * view model's button beans onto those views. Tapping the mode or speed area toggles a popup whose
 * grid is backed by the matching list; picking an item sends that bean's text ID to execMode or
 * execSpeed and closes the popup. The status text opens the detail screen and iv_power calls
 * execPower. onVMChanged uses views assigned in initViews, so it depends on onCreate having run
 * first.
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

public class AirPurifierKJF400MFBController extends DeviceListBaseController {


    /**
     * Same object the base class receives as its view model, kept with its concrete type to reach
     * the mode, speed and reading getters.
     */
    private AirPurifierKJF400MfBVM mPurfierMagicVM;


    private View mLayoutMode;
    private View mLayoutSpeed;

    private TextView mTvStatus, mTvModeName, mTvSpeedName;
    private ImageView mBtnMode, mBtnSpeed;

    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mSpeedGridView;
    private ItemPopupWindowAdapter mSpeedAdapter;
    private Object mEventObject = this;


    public AirPurifierKJF400MFBController(Activity activity, DeviceInfo device) {
        super(activity, new AirPurifierKJF400MfBVM(activity, device));
        // Inflated with a null parent, so the layout is not attached here; getView hands it to the
        // caller.
        this.mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_airpurifier_kjf400mfb, null);
        mPurfierMagicVM = (AirPurifierKJF400MfBVM) getDeviceVM();
    }

    private void initViews() {

        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);

        mBtnSpeed = (ImageView) mRootView.findViewById(R.id.iv_speed);
        mTvSpeedName = (TextView) mRootView.findViewById(R.id.tv_speed_name);

        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);


        // Each popup has its own content view, so looking up R.id.grid in each one returns a
        // separate grid.
        mModePanel = new ItemPopupWindow(activity, 3);
        mModeGridView = (NoScrollGridView) mModePanel.getContentView().findViewById(R.id.grid);

        mSpeedPanel = new ItemPopupWindow(activity, 3);
        mSpeedGridView = (NoScrollGridView) mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position indexes the view model's mode list directly, and onVMChanged
                // gives the adapter that same list, so positions line up.
                ItemButtonBean bean = mPurfierMagicVM.getModeList().get(position);

                if (bean != null) {
                    mPurfierMagicVM.execMode(bean.text);
                    mModePanel.dismiss();
                }
            }

        });

        mSpeedGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ItemButtonBean bean = mPurfierMagicVM.getSpeedList().get(position);
                if (bean != null) {
                    mPurfierMagicVM.execSpeed(bean.text);
                    mSpeedPanel.dismiss();
                }
            }
        });

        // The controller itself is the click listener, and onClick dispatches on the view id.
        mTvStatus.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();


        // Mode, speed and power follow the beans' isEnable, so a disabled area receives no click
        // and opens no popup.
        mLayoutMode.setEnabled(mPurfierMagicVM.getMode().isEnable);
        mLayoutSpeed.setEnabled(mPurfierMagicVM.getSpeed().isEnable);
        mBtnPower.setEnabled(mPurfierMagicVM.getPower().isEnable);


        mViewWarning.setVisibility(mPurfierMagicVM.getStatus() == AbsDeviceVM.Status.ALARM ? View
                .VISIBLE : View.GONE);
        mIvDeviceIcon.setImageResource(mPurfierMagicVM.getDeviceIcon());
        mViewWifi.setImageResource(mPurfierMagicVM.getDeviceStatusIcon());
        ivChildLock.setVisibility(mPurfierMagicVM.isLock() ? View.VISIBLE : View.GONE);



        // One format string takes four values, in the order PM2.5, humidity, temperature, VOC.
        mTvStatus.setText(String.format(activity.getString(R.string.purfier_magic_card_status),
                mPurfierMagicVM.getPm2dot5(), mPurfierMagicVM.getHumidity(),
                mPurfierMagicVM.getTemperature(), mPurfierMagicVM.getVoc()));


        mBtnMode.setImageResource(mPurfierMagicVM.getMode().icon);
        mBtnMode.setBackgroundResource(mPurfierMagicVM.getMode().background);
        mTvModeName.setText(mPurfierMagicVM.getMode().text);
        // textColor holds a colour resource ID, which is resolved through Resources here.
        mTvModeName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getMode()
                .textColor));

        mBtnSpeed.setImageResource(mPurfierMagicVM.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mPurfierMagicVM.getSpeed().background);
        mTvSpeedName.setText(mPurfierMagicVM.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mPurfierMagicVM.getSpeed()
                .textColor));

        mBtnPower.setImageResource(mPurfierMagicVM.getPower().icon);

        // The adapter is created and bound to the list on the first update. Later updates only
        // notify it, so it redraws from the same list objects.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mPurfierMagicVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        mSpeedAdapter = (ItemPopupWindowAdapter) mSpeedGridView.getAdapter();
        if (mSpeedAdapter == null) {
            mSpeedAdapter = new ItemPopupWindowAdapter(activity, mPurfierMagicVM.getSpeedList());
            mSpeedGridView.setAdapter(mSpeedAdapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Views are looked up after the base onCreate; onVMChanged needs them assigned before it
        // runs.
        initViews();
    }

    @Override
    public View getView() {
        return mRootView;
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);

        int i = v.getId();
        if (i == R.id.tv_status) {
            startDetailActivity();
        } else if (i == R.id.layout_mode) {
            // Each area toggles its popup, so a second tap closes it.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {

                mModePanel.showAsDropDown(mTvModeName, 0);
            }
        } else if (i == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 2);
            }
        } else if (i == R.id.iv_power) {
            mPurfierMagicVM.execPower();
        }
    }


}
