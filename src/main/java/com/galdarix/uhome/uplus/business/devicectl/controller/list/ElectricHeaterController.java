/*
 * Drives one electric water heater card in the device list: the view model supplies the state,
 * onVMChanged redraws the card from it, and clicks turn into view model commands. Plus and minus
 * change an offset over the target temperature that is checked by the view model, shown at once
 * and sent one second after the last press through a delayed handler message. The mode button
 * opens a popup grid built from the view model's mode list, and picking an entry sends that mode
 * and closes the popup. onCreate must run before any view model change or click, since it looks up
 * the views and builds the popup.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.devicectl.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.ElectricHeaterVM;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindow;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ItemPopupWindowAdapter;

/**
 * 电热水器是设备卡片控制器
 * 
 */
public class ElectricHeaterController extends DeviceListBaseController {

    private final static int MSG_TEMP_CHANGE = 1;

    private TextView mTvStatus;
    private ImageView mTempAdd;
    private ImageView mTempLess;

    private TextView mTvTemp;
    private TextView mTvSign;

    /**
     * Degrees stepped by plus and minus on top of the target temperature and not yet sent; reset
     * on a view model change only when no send is queued.
     */
    private int mInterimTemp;

    private ImageView mBtnMode;
    private TextView mTvModeName;
    private View mLayoutMode;

    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private ElectricHeaterVM mElectricHeaterVM;

    private Handler mHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            if (msg.what == MSG_TEMP_CHANGE) {
                // Computes the value at send time from the current target plus offset, so a target
                // change that arrives before the send shifts the value sent.
                mElectricHeaterVM.execTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp);
            }
        }
    };

    public ElectricHeaterController(Activity activity, UpLegacyDevice device) {
        super(activity, new ElectricHeaterVM(device));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_electricheater, null);
        mElectricHeaterVM = (ElectricHeaterVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        mTempAdd = (ImageView) mRootView.findViewById(R.id.iv_add);
        mTempLess = (ImageView) mRootView.findViewById(R.id.iv_less);

        mTvTemp = (TextView) mRootView.findViewById(R.id.tv_temp);
        mTvSign = (TextView) mRootView.findViewById(R.id.tv_sign);

        mBtnMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        mTvModeName = (TextView) mRootView.findViewById(R.id.tv_mode_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);

        mModePanel = new ItemPopupWindow(activity, 2);

        View modePanelView = mModePanel.getContentView();
        mModeGridView = (NoScrollGridView) modePanelView.findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the view model's mode list; a null entry does
                // nothing and leaves the popup open.
                ItemButtonBean bean = mElectricHeaterVM.getModeList().get(position);
                if (bean != null) {
                    mElectricHeaterVM.execMode(bean.text);
                    mModePanel.dismiss();
                }
            }
        });

        mTvStatus.setOnClickListener(this);
        mTempLess.setOnClickListener(this);
        mTempAdd.setOnClickListener(this);
        mLayoutMode.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        // A device update drops the offset once no command is pending, so later presses start from the new target.
        if (!mHandler.hasMessages(MSG_TEMP_CHANGE)) {
            mInterimTemp = 0;
        }
        mTempLess.setEnabled(mElectricHeaterVM.isTempEnable());
        mTempAdd.setEnabled(mElectricHeaterVM.isTempEnable());
        mLayoutMode.setEnabled(mElectricHeaterVM.getMode().isEnable);
        mBtnPower.setEnabled(mElectricHeaterVM.getPower().isEnable);

        mIvDeviceIcon.setImageResource(mElectricHeaterVM.getDeviceIcon());
        mViewWifi.setImageResource(mElectricHeaterVM.getDeviceStatusIcon());
        mTvNetwork.setVisibility(TextUtils.isEmpty(mElectricHeaterVM.getMac()) ? View.VISIBLE : View.GONE);

        // The real temperature is placed into the formatted status text.
        mTvStatus.setText(String.format(activity.getString(R.string.electric_heater_real_temp), mElectricHeaterVM
                .getRealTemperature()));
        // Includes the unsent offset, so a redraw while a send is queued still shows the user's
        // value: target 50 with offset 2 shows 52.
        mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
        mTvTemp.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));
        mTvSign.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));

        mBtnMode.setImageResource(mElectricHeaterVM.getMode().icon);
        mBtnMode.setBackgroundResource(mElectricHeaterVM.getMode().background);
        mTvModeName.setText(mElectricHeaterVM.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mElectricHeaterVM.getMode().textColor));

        mBtnPower.setImageResource(mElectricHeaterVM.getPower().icon);

        // The grid adapter is created on the first redraw and only refreshed on later ones.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mElectricHeaterVM.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a queued temperature send so no command is issued after the card is destroyed.
        mHandler.removeMessages(MSG_TEMP_CHANGE);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click is logged by view id before it is handled; a status tap also logs a second
        // entry under TabDeviceListActivity.
        AnalyticsV200.onClick(activity, ElectricHeaterController.class, v.getId());
        switch (v.getId()) {
            case R.id.iv_power:
                mElectricHeaterVM.execPower();
                break;
            case R.id.tv_status:
                AnalyticsV200.onClick(activity, TabDeviceListActivity.class, R.id.tv_status);
                startDetailActivity();
                break;
            case R.id.iv_less:
                // The new value is checked before the offset moves, so a press outside the valid
                // range changes nothing and queues no message: target 50 and offset 0 checks 49,
                // and if valid shows 49.
                if (mElectricHeaterVM
                        .isValidTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp - 1)) {
                    mInterimTemp--;
                    mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
                    // Restarting the one-second delay means a burst of presses sends one command
                    // with the final value.
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
                }
                break;
            case R.id.iv_add:
                if (mElectricHeaterVM
                        .isValidTemperature(mElectricHeaterVM.getTargetTemperature() + mInterimTemp + 1)) {
                    mInterimTemp++;
                    mTvTemp.setText(String.valueOf(mElectricHeaterVM.getTargetTemperature() + mInterimTemp));
                    if (mHandler.hasMessages(MSG_TEMP_CHANGE)) {
                        mHandler.removeMessages(MSG_TEMP_CHANGE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_TEMP_CHANGE, 1000L);
                }
                break;
            case R.id.layout_mode:
                // The mode button toggles the popup open and shut below the mode name.
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    mModePanel.showAsDropDown(mTvModeName, 1);
                }
                break;
            default:
                break;
        }
    }
}
