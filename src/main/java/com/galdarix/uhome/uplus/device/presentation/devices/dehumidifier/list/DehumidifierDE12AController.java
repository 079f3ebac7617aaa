/*
 * Drives one dehumidifier card in a device list. The constructor creates the view model and
 * inflates the card, and onCreate looks up the views and attaches the listeners. After that,
 * onVMChanged copies the view model's state into the widgets: child lock, humidity setup, mode,
 * speed and the online or offline humidity values. onClick opens or closes the mode and speed
 * popups, or sends power and target humidity commands to the view model. A choice in a popup grid
 * goes back through the view model by its text, and the popup then closes.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.dehumidifier.list;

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

import java.util.Locale;

public class DehumidifierDE12AController extends DeviceListBaseController {

    /**
     * The same object the base class returns from getDeviceVM(), cast once so the DE12A-specific
     * getters can be called directly.
     */
    private DehumidifierDE12AVM mViewModel;

    private TextView tvTargetHumidity;    // 目标湿度
    private TextView tvIndoorHumidity;    // 当前湿度
    private TextView tvHumidity;          // 湿度
    private TextView tvHumidityUnit;      // 湿度单位
    private TextView tvHumiditySetup;     // 湿度 "设置" 字体

    private ImageView ivHumidityMinus;    // 目标湿度 "-"
    private ImageView ivHumidityPlus;     // 目标湿度 "+"

    private TextView mTvModeName;
    private TextView mTvSpeedName;
    private ImageView mBtnMode;
    private ImageView mBtnSpeed;
    private View mLayoutMode;
    private View mLayoutSpeed;
    private ItemPopupWindow mModePanel;
    private ItemPopupWindow mSpeedPanel;
    private NoScrollGridView mModeGridView;
    private NoScrollGridView mSpeedGridView;

    /**
     * Child lock state from the most recent onVMChanged; refreshTitlePanel reads it, so it must be
     * set before that call.
     */
    private boolean isLock;

    public DehumidifierDE12AController(Activity context, DeviceInfo deviceInfo) {
        super(context, new DehumidifierDE12AVM(deviceInfo));
        mRootView = context.getLayoutInflater().inflate(R.layout.layout_card_dehumidifier_de12a, null);
        // The cast holds because the base class was given a DehumidifierDE12AVM two lines above.
        mViewModel =  (DehumidifierDE12AVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // 首页不显示湿度相关文字
        tvTargetHumidity = (TextView) mRootView.findViewById(R.id.tv_left_desc);
        // These two description views are hidden, yet onVMChanged still writes text into them, so
        // they must be looked up here or that refresh would fail.
        tvTargetHumidity.setVisibility(View.GONE);
        tvIndoorHumidity = (TextView) mRootView.findViewById(R.id.tv_right_desc);
        tvIndoorHumidity.setVisibility(View.GONE);

        tvHumidity = (TextView) mRootView.findViewById(R.id.tv_humidity);
        tvHumidityUnit = (TextView) mRootView.findViewById(R.id.tv_unit);
        tvHumiditySetup = (TextView) mRootView.findViewById(R.id.tv_humidity_setup);

        ivHumidityMinus = (ImageView) mRootView.findViewById(R.id.iv_minus);
        ivHumidityPlus = (ImageView) mRootView.findViewById(R.id.iv_plus);

        mBtnMode = mRootView.findViewById(R.id.iv_mode);
        mBtnSpeed = mRootView.findViewById(R.id.iv_speed);
        mTvModeName = mRootView.findViewById(R.id.tv_mode_name);
        mTvSpeedName = mRootView.findViewById(R.id.tv_speed_name);
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutSpeed = mRootView.findViewById(R.id.layout_speed);

        mModePanel = new ItemPopupWindow(activity, 4);
        mSpeedPanel = new ItemPopupWindow(activity, 4);

        // Each grid lives inside its popup's content view, so the popups must be built before the
        // grids can be configured.
        mModeGridView = mModePanel.getContentView().findViewById(R.id.grid);
        mSpeedGridView = mSpeedPanel.getContentView().findViewById(R.id.grid);

        mModeGridView.setNumColumns(4);
        // The click position indexes getModeList() directly, which matches the adapter built over
        // that same list in onVMChanged. A null entry is ignored and leaves the panel open. The
        // view model gets the item's text, not its position.
        mModeGridView.setOnItemClickListener((parent, view, position, id) -> {
            ItemButtonBean bean = mViewModel.getModeList().get(position);
            if (bean != null) {
                mViewModel.changeMode(bean.text);
                mModePanel.dismiss();
            }
        });

        // The speed grid has two columns, against four for mode; the selection flow is otherwise
        // the same.
        mSpeedGridView.setNumColumns(2);
        mSpeedGridView.setOnItemClickListener((parent, view, position, id) -> {
            ItemButtonBean bean = mViewModel.getSpeedList().get(position);
            if (bean != null) {
                mViewModel.changeSpeed(bean.text);
                mSpeedPanel.dismiss();
            }
        });

        // Both layouts and both humidity buttons route to onClick, which dispatches on the view
        // id.
        mLayoutMode.setOnClickListener(this);
        mLayoutSpeed.setOnClickListener(this);

        ivHumidityMinus.setOnClickListener(this);
        ivHumidityPlus.setOnClickListener(this);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();

        // Must be assigned before refreshTitlePanel, which shows or hides the lock icon from this
        // field.
        isLock = mViewModel.isChildLock();
        refreshTitlePanel();

        //设置
        tvHumidity.setTextColor(activity.getResources().getColor(mViewModel.getSetup().textColor));
        tvHumidityUnit.setTextColor(activity.getResources().getColor(mViewModel.getSetup().textColor));
        tvHumiditySetup.setTextColor(activity.getResources().getColor(mViewModel.getSetup().textColor));

        // 目标湿度调节按钮
        ivHumidityMinus.setEnabled(mViewModel.getSetup().isEnable);
        ivHumidityPlus.setEnabled(mViewModel.getSetup().isEnable);

        //模式
        mLayoutMode.setEnabled(mViewModel.getMode().isEnable);
        mLayoutSpeed.setEnabled(mViewModel.getSpeed().isEnable);
        mBtnMode.setImageResource(mViewModel.getMode().icon);
        mBtnMode.setBackgroundResource(mViewModel.getMode().background);
        mTvModeName.setText(mViewModel.getMode().text);
        mTvModeName.setTextColor(activity.getResources().getColor(mViewModel.getMode().textColor));
        mBtnSpeed.setImageResource(mViewModel.getSpeed().icon);
        mBtnSpeed.setBackgroundResource(mViewModel.getSpeed().background);
        mTvSpeedName.setText(mViewModel.getSpeed().text);
        mTvSpeedName.setTextColor(activity.getResources().getColor(mViewModel.getSpeed().textColor));
        // The first refresh creates the adapter over the list getModeList() returns. Later
        // refreshes only call notifyDataSetChanged, so the adapter keeps that first list and shows
        // only changes made inside it.
        ItemPopupWindowAdapter mModeAdapter = ((ItemPopupWindowAdapter) mModeGridView.getAdapter());
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, mViewModel.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        ItemPopupWindowAdapter mSpeedAdapter = ((ItemPopupWindowAdapter) mSpeedGridView.getAdapter());
        if (mSpeedAdapter == null) {
            ItemPopupWindowAdapter adapter = new ItemPopupWindowAdapter(activity, mViewModel.getSpeedList());
            mSpeedGridView.setAdapter(adapter);
        } else {
            mSpeedAdapter.notifyDataSetChanged();
        }

        // The warning view is visible only for ALARM status; every other status hides it.
        mViewWarning.setVisibility(getDeviceVM().getStatus() == AbsDeviceVM.Status.ALARM ? View.VISIBLE : View.GONE);

        Activity context = getActivity();

        // When online, the large number shows the bare target, for example 55. The hidden
        // descriptions get "55 " followed by the unit string, placed into their format strings.
        // Locale.US keeps the digits ASCII whatever the device language.
        if (mViewModel.isOnline()) {
            String unit = context.getString(R.string.dehumidifier_humidity_unit);
            int targetHumidity = mViewModel.getTargetHumidity();
            String targetHumidityValue = String.format(Locale.US, "%d %s", targetHumidity, unit);
            tvTargetHumidity.setText(context.getString(R.string.dehumidifier_target_humidity, targetHumidityValue));
            tvHumidity.setText(String.valueOf(targetHumidity));

            int indoorHumidity = mViewModel.getIndoorHumidity();
            String indoorHumidityValue = String.format(Locale.US, "%d %s", indoorHumidity, unit);
            tvIndoorHumidity.setText(context.getString(R.string.dehumidifier_indoor_humidity, indoorHumidityValue));
        } else {
            String value = context.getString(R.string.dehumidifier_default_value);
            tvTargetHumidity.setText(context.getString(R.string.dehumidifier_target_humidity, value));
            tvIndoorHumidity.setText(context.getString(R.string.dehumidifier_indoor_humidity, value));
            tvHumidity.setText(R.string.dehumidifier_humidity_setup_unavailable);
        }
    }

    /**
     * Refreshes the header row: device icon, child lock icon, connection status icon, and the
     * power button's enabled state and icon.
     */
    private void refreshTitlePanel() {
        mIvDeviceIcon.setImageResource(mViewModel.getDeviceIcon());
        ivChildLock.setVisibility(isLock ? View.VISIBLE : View.GONE);
        mViewWifi.setImageResource(mViewModel.getDeviceStatusIcon());
        mBtnPower.setEnabled(mViewModel.getPower().isEnable);
        mBtnPower.setImageResource(mViewModel.getPower().icon);
    }

    @Override
    public void onClick(View v) {
        // The base handling runs for every click before this class checks its own ids.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.layout_mode) {
            // Tapping a layout a second time closes its popup instead of showing it again.
            if (mModePanel.isShowing()) {
                mModePanel.dismiss();
            } else {
                mModePanel.showAsDropDown(mTvModeName, 2);
            }
        } else if (id == R.id.layout_speed) {
            if (mSpeedPanel.isShowing()) {
                mSpeedPanel.dismiss();
            } else {
                mSpeedPanel.showAsDropDown(mTvSpeedName, 3);
            }
        } else if (id == R.id.iv_power) {//电源
            mViewModel.switchPower();
        } else if (id == R.id.iv_minus) {
            // The view model returns the new target, which is shown at once without waiting for
            // onVMChanged. The next refresh overwrites it with getTargetHumidity() when online, or
            // with the unavailable text when offline.
            int targetHumidity = mViewModel.decreaseTargetHumidity();
            tvHumidity.setText(String.format(Locale.US, "%d", targetHumidity));
        } else if (id == R.id.iv_plus) {
            int targetHumidity = mViewModel.increaseTargetHumidity();
            tvHumidity.setText(String.format(Locale.US, "%d", targetHumidity));
        }
    }
}
