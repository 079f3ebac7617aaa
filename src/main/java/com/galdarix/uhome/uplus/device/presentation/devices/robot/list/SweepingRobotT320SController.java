/*
 * Builds the list card for a sweeping robot with three actions: work state (start or pause), clean
 * mode chosen from a popup grid, and charge. The constructor creates the view model and inflates
 * the layout. onCreate finds the views, builds the mode popup and wires the clicks. onVMChanged
 * copies the view model's three button beans onto their icons, backgrounds, texts and colors, and
 * refreshes the popup grid. Each tap logs an analytics event keyed by the string resource id of
 * the tapped label, then passes that same id to the view model as the command. onCreate must run
 * before onVMChanged, which relies on the views it finds.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.robot.list;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;
import com.galdarix.uhome.uplus.device.presentation.devices.adapter.ItemPopupWindowAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.bean.ItemButtonBean;
import com.galdarix.uhome.uplus.device.util.BtUtil;
import com.galdarix.uhome.uplus.device.widget.ItemPopupWindow;
import com.galdarix.uhome.uplus.device.widget.NoScrollGridView;
import com.galdarix.uhome.uplus.phone.analytics.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片 - 扫地机器人
 */
public class SweepingRobotT320SController extends DeviceListBaseController {

    /**
     * Keys are the string resource ids of button labels, and values are the event codes sent to
     * Analytics; start and pause share one code. A label id that is not listed makes get return
     * null, and that null is what reaches Analytics.onEvent.
     */
    private static final Map<Integer, String> EVENT_MAP = new HashMap<Integer, String>() {{
        put(R.string.sweeping_robot_charge, "1004901017");
        put(R.string.sweeping_robot_planning, "1004901020");
        put(R.string.sweeping_robot_spiral, "1004901021");
        put(R.string.sweeping_robot_random, "1004901023");
        put(R.string.sweeping_robot_start, "1004901025");
        put(R.string.sweeping_robot_pause, "1004901025");
    }};

    private final Object mEventObject = this;

    private ItemPopupWindow mModePanel;
    private NoScrollGridView mModeGridView;
    private ItemPopupWindowAdapter mModeAdapter;

    private ImageView mIvWork; // 当前工作状态
    private ImageView mIvMode; // 当前模式
    private ImageView mIvCharge; // 充电
    private TextView mTvWork; // 当前工作状态
    private TextView mTvMode; // 当前模式
    private TextView mTvCharge; // 充电
    private View mLayoutWork;
    private View mLayoutMode;
    private View mLayoutCharge;

    private final String deviceId;
    private final SweepingRobotT320SVM viewModel;
    private ImageView mBongWristbandView; // 手环标识

    public SweepingRobotT320SController(Activity activity, DeviceInfo deviceInfo) {
        // The view model is created here and read back through getDeviceVM with a cast, so the
        // field and the base class share one object.
        super(activity, new SweepingRobotT320SVM(deviceInfo));
        deviceId = deviceInfo.getDeviceId();
        viewModel = (SweepingRobotT320SVM) getDeviceVM();
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_sweeping_robot_t320s, null);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(viewModel.getDeviceIcon());
        mViewWifi.setImageResource(viewModel.getDeviceStatusIcon());
        // Each of the three layouts accepts clicks only while its bean is enabled.
        mLayoutWork.setEnabled(viewModel.getState().isEnable);
        mLayoutMode.setEnabled(viewModel.getMode().isEnable);
        mLayoutCharge.setEnabled(viewModel.getCharge().isEnable);
        mIvWork.setImageResource(viewModel.getState().icon);
        mIvWork.setBackgroundResource(viewModel.getState().background);
        mTvWork.setText(viewModel.getState().text);
        mTvWork.setTextColor(activity.getResources().getColor(viewModel.getState().textColor));
        mIvMode.setImageResource(viewModel.getMode().icon);
        mIvMode.setBackgroundResource(viewModel.getMode().background);
        mTvMode.setText(viewModel.getMode().text);
        mTvMode.setTextColor(activity.getResources().getColor(viewModel.getMode().textColor));
        mIvCharge.setImageResource(viewModel.getCharge().icon);
        mIvCharge.setBackgroundResource(viewModel.getCharge().background);
        mTvCharge.setText(viewModel.getCharge().text);
        mTvCharge.setTextColor(activity.getResources().getColor(viewModel.getCharge().textColor));

        // The adapter is created over the view model's mode list on the first update only. Later
        // updates just call notifyDataSetChanged, so the grid keeps the list it received the first
        // time.
        mModeAdapter = (ItemPopupWindowAdapter) mModeGridView.getAdapter();
        if (mModeAdapter == null) {
            mModeAdapter = new ItemPopupWindowAdapter(activity, viewModel.getModeList());
            mModeGridView.setAdapter(mModeAdapter);
        } else {
            mModeAdapter.notifyDataSetChanged();
        }

        // Checked again on every update, so the wristband marker follows BtUtil's current answer
        // for this device id.
        if (BtUtil.isShowBongWristband(activity, deviceId)) {
            mBongWristbandView.setVisibility(View.VISIBLE);
        } else {
            mBongWristbandView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Hides the power button and the locked text, which this card does not use.
        mRootView.findViewById(R.id.iv_power).setVisibility(View.GONE);
        mRootView.findViewById(R.id.tv_locked).setVisibility(View.GONE);

        mIvWork = mRootView.findViewById(R.id.iv_work);
        mIvMode = mRootView.findViewById(R.id.iv_mode);
        mIvCharge = mRootView.findViewById(R.id.iv_charge);

        mTvWork = mRootView.findViewById(R.id.tv_work_name);
        mTvMode = mRootView.findViewById(R.id.tv_mode_name);
        mTvCharge = mRootView.findViewById(R.id.tv_charge_name);

        // The popup is built once. Its grid is the one that onVMChanged fills, so a clicked
        // position indexes the view model's mode list.
        mModePanel = new ItemPopupWindow(activity, 4);
        mModeGridView = mModePanel.getContentView().findViewById(R.id.grid);
        mModeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's label id serves both as the analytics key and as the clean-mode
                // command. The popup closes after a pick, and a null item is ignored.
                ItemButtonBean buttonVM = (ItemButtonBean) viewModel.getModeList().get(position);
                if (buttonVM != null) {
                    Analytics.onEvent(activity, EVENT_MAP.get(buttonVM.text));
                    viewModel.execCleanMode(buttonVM.text);
                    mModePanel.dismiss();
                }
            }
        });
        mLayoutMode = mRootView.findViewById(R.id.layout_mode);
        mLayoutMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the mode area toggles the popup, which opens below the mode label.
                if (mModePanel.isShowing()) {
                    mModePanel.dismiss();
                } else {
                    mModePanel.showAsDropDown(mTvMode, 0);
                }
            }
        });

        mLayoutWork = mRootView.findViewById(R.id.layout_work);
        mLayoutWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label currently shown decides the command. If the card shows
                // sweeping_robot_start, that id's event is logged and the same id is sent to
                // execWorkState.
                int textId = viewModel.getState().text;
                Analytics.onEvent(activity, EVENT_MAP.get(textId));
                viewModel.execWorkState(textId);
            }
        });

        mLayoutCharge = mRootView.findViewById(R.id.layout_charge);
        mLayoutCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textId = viewModel.getCharge().text;
                // Acts only while the charge label is sweeping_robot_charge; with any other label
                // the tap does nothing.
                if (R.string.sweeping_robot_charge == textId) {
                    Analytics.onEvent(activity, EVENT_MAP.get(textId));
                    viewModel.execWorkState(textId);
                }
            }
        });

        // Looked up last in onCreate; onVMChanged shows or hides it on each update.
        mBongWristbandView = mRootView.findViewById(R.id.iv_bong_wristband);
    }

    @Override
    public View getView() {
        return mRootView;
    }

}
