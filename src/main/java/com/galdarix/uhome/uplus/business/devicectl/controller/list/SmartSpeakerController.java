/*
 * Drives a smart speaker card. The constructor inflates the card and builds the view model,
 * onCreate binds the four playback controls, onVMChanged repaints them from the playback state,
 * and onClick forwards taps to the view model. The song line, the play or pause face and the loop
 * label are all derived from strings the view model returns. The power button is hidden on each
 * refresh, yet it still receives enabled and icon updates.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.vm.list.SmartSpeakerVM;

/**
 * 智能音箱
 */
public class SmartSpeakerController extends DeviceListBaseController {
    /**
     * Shows the current song, with the singer appended when there is one.
     */
    private TextView mTvStatus;
    private ImageView ivUp, ivPause, ivNext, ivMode;
    private TextView tvUp, tvPause, tvNext, tvMode;
    private LinearLayout llUp, llPause, llNext, llMode;
    private SmartSpeakerVM devVM;

    public SmartSpeakerController(Activity activity, UpLegacyDevice upDevice) {
        super(activity, new SmartSpeakerVM(upDevice));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_smartspeak, null);
        devVM = (SmartSpeakerVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(devVM.getDeviceIcon());
        mViewWifi.setImageResource(devVM.getDeviceStatusIcon());

        // A null or empty singer shows only the song; for song A with singer B the line reads A-B,
        // and with no singer just A.
        if (TextUtils.isEmpty(devVM.getSinger())) {
            mTvStatus.setText(devVM.getSing());
        } else {
            mTvStatus.setText(devVM.getSing() + "-" + devVM.getSinger());
        }
        mBtnPower.setEnabled(devVM.isOnline());
        mBtnPower.setImageResource(devVM.getPowerVM().icon);
        // The power button is hidden, but its id still keys the UI callbacks passed in onClick.
        mBtnPower.setVisibility(View.GONE);
        // All four controls go gray and unclickable when the device is offline, is not in running
        // mode, or reports the placeholder song text; otherwise they turn blue and clickable.
        if (!devVM.isOnline() || !devVM.isRunningMode() || "暂无歌曲".equals(devVM.getSing())) {
            //不可用
            ivUp.setBackgroundResource(R.drawable.icon_bg_gray);
            ivPause.setBackgroundResource(R.drawable.icon_bg_gray);
            ivNext.setBackgroundResource(R.drawable.icon_bg_gray);
            ivMode.setBackgroundResource(R.drawable.icon_bg_gray);
            tvUp.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            tvPause.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            tvNext.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            tvMode.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            llUp.setClickable(false);
            llPause.setClickable(false);
            llNext.setClickable(false);
            llMode.setClickable(false);
        } else {
            ivUp.setBackgroundResource(R.drawable.icon_bg_blue);
            ivPause.setBackgroundResource(R.drawable.icon_bg_blue);
            ivNext.setBackgroundResource(R.drawable.icon_bg_blue);
            ivMode.setBackgroundResource(R.drawable.icon_bg_blue);
            tvUp.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvPause.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvNext.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            tvMode.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            llUp.setClickable(true);
            llPause.setClickable(true);
            llNext.setClickable(true);
            llMode.setClickable(true);
        }

        // Shows the pause face only when the device is online and playMode is "1"; any other
        // value, or being offline, shows play. getPlayMode is read only when online, so it must be
        // non-null then.
        if (devVM.isOnline() && devVM.getPlayMode().equals("1")) {
            ivPause.setImageResource(R.drawable.smart_speak_pause);
            tvPause.setText(R.string.smart_speak_pause);
        } else {
            ivPause.setImageResource(R.drawable.smart_play_icon);
            tvPause.setText(R.string.smart_speak_play);
        }

        // Runs after the enable block, so loop "0" grays the mode button even when the controls
        // are enabled, though the button stays clickable. "1" and any other value keep the earlier
        // colors. getLoop must not return null.
        if (devVM.getLoop().equals("0")) {
            tvMode.setText(R.string.smart_speak_mode_close);
            ivMode.setBackgroundResource(R.drawable.icon_bg_gray);
            tvMode.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        } else if (devVM.getLoop().equals("1")) {
            tvMode.setText(R.string.smart_speak_mode_dan);
        } else {
            tvMode.setText(R.string.smart_speak_mode_duo);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    private void initViews() {
        mTvStatus = (TextView) mRootView.findViewById(R.id.tv_status);
        llUp = (LinearLayout) mRootView.findViewById(R.id.ll_up);
        llPause = (LinearLayout) mRootView.findViewById(R.id.ll_pause);
        llNext = (LinearLayout) mRootView.findViewById(R.id.ll_next);
        llMode = (LinearLayout) mRootView.findViewById(R.id.ll_mode);
        ivUp = (ImageView) mRootView.findViewById(R.id.iv_up);
        ivPause = (ImageView) mRootView.findViewById(R.id.iv_pause);
        ivNext = (ImageView) mRootView.findViewById(R.id.iv_next);
        ivMode = (ImageView) mRootView.findViewById(R.id.iv_mode);
        tvUp = (TextView) mRootView.findViewById(R.id.tv_up_name);
        tvPause = (TextView) mRootView.findViewById(R.id.tv_pause_name);
        tvNext = (TextView) mRootView.findViewById(R.id.tv_next_name);
        tvMode = (TextView) mRootView.findViewById(R.id.tv_mode_name);

        //绑定事件
        llUp.setOnClickListener(this);
        llPause.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llMode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs before the playback command.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_up:
                // Up, pause and next pass a UI callback keyed to the power button's id; mode sends
                // its command with no callback.
                devVM.execpUp(setUICallback(mBtnPower.getId(), true));
                break;

            case R.id.ll_pause:
                devVM.execPause(setUICallback(mBtnPower.getId(), true));
                break;

            case R.id.ll_next:
                devVM.execpNext(setUICallback(mBtnPower.getId(), true));
                break;

            case R.id.ll_mode:
                devVM.execploopint();
                break;
        }
    }
}
