/*
 * Builds the list card for a sweeper device. The constructor creates its view model and inflates
 * the card layout. onCreate looks up the views and wires the clicks, and onVMChanged copies the
 * view model's state onto those views. onCreate must run before onVMChanged, because onVMChanged
 * uses the views that onCreate finds. The work-state label comes from the nested enum, keyed by
 * the view model's numeric state.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.robot.list;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

/**
 * 卡片扫地机器人
 */
public class SweeperT550wscController extends DeviceListBaseController {

    private SweeperT550wscVM sweeperT550wscVM;

    private TextView tvWorkState; // 工作状态
    private TextView tvDetail; // 详情
    private ImageView ivDetail; // 详情
    private View layoutDetail;

    public SweeperT550wscController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SweeperT550wscVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_sweeper, null);
        sweeperT550wscVM = (SweeperT550wscVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        layoutDetail = mRootView.findViewById(R.id.layout_detail);
        layoutDetail.setOnClickListener(v -> startDetailActivity());
        mBtnPower.setOnClickListener(v -> sweeperT550wscVM.execPower());
        tvWorkState = mRootView.findViewById(R.id.tv_sweeper_workstate);
        tvDetail = mRootView.findViewById(R.id.tv_sweeper_detail);
        ivDetail = mRootView.findViewById(R.id.iv_sweeper_detail);
        // The power button keeps its click handler and is still refreshed in onVMChanged, but it
        // is not shown on this card.
        mBtnPower.setVisibility(View.GONE);
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(sweeperT550wscVM.getDeviceIcon());
        mViewWifi.setImageResource(sweeperT550wscVM.getDeviceStatusIcon());
        // The detail area accepts clicks only while the device is online, and the blue or gray
        // styling below follows the same test.
        layoutDetail.setEnabled(sweeperT550wscVM.isOnline());
        tvWorkState.setText(getWorkState());
        if (sweeperT550wscVM.isOnline()) {
            tvDetail.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            ivDetail.setBackgroundResource(R.drawable.icon_bg_blue);
        } else {
            tvDetail.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            ivDetail.setBackgroundResource(R.drawable.icon_bg_gray);
        }
        mBtnPower.setEnabled(sweeperT550wscVM.getPower().isEnable);
        mBtnPower.setImageResource(sweeperT550wscVM.getPower().icon);
        // The warning marker is shown only while the view model reports an alarm.
        mViewWarning.setVisibility(sweeperT550wscVM.isAlarm() ? View.VISIBLE : View.GONE);
    }

    @Override
    public View getView() {
        return mRootView;
    }

    private String getWorkState() {
        return WorkState.getValue(sweeperT550wscVM.getWorkState());
    }

    /**
     * Pairs each numeric work state with the label shown on the card, as listed in the comment
     * inside.
     */
    private enum WorkState {
        //        0:-/-；
//        1:工作中；
//        2:待机；
//        3:故障；
//        4:休眠；
//        5:工作完成；
//        6:充电；
//        7:充电完成
        NONE(0,"-/-"), IDLE(1,"工作中"), GHQS(2,"待机"), YBQS(3,"故障"), DDQS(4,"休眠"), TDQS(5,"工作完成") ,
        HCMS(6,"充电") ,SDKZ (7,"充电完成");

        int id;
        String value;

        WorkState(int id, String value) {
            this.id = id;
            this.value = value;
        }

        /**
         * Searches the constants in order. An id that matches none of them, for example 9 or -1,
         * falls back to NONE's "-/-" label.
         */
        static String getValue(int id) {
            for (WorkState workState : WorkState.values()) {
                if (workState.id == id) {
                    return workState.value;
                }
            }
            return NONE.value;
        }

    }
}
