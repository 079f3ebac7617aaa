/*
 * Drives the device-list card for a smart speaker: it shows the current song with four playback
 * controls and forwards taps on them to its view model. The constructor builds the view model and
 * inflates the card, onCreate binds the views, and onVMChanged repaints the whole card from the
 * model on each change. The controls are blue and clickable only while the speaker is online, in
 * running mode and has a song; otherwise they are gray and ignore taps.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.list;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.DeviceListBaseController;

public class SmartSpeakerController extends DeviceListBaseController {

    /**
     * Typed reference to the view model handed to the base controller, so its speaker-specific
     * calls need no cast.
     */
    private SmartSpeakerVM devVM;
    private TextView mTvStatus;
    private ImageView ivPause,ivUp,ivNext,ivMode;
    private LinearLayout llPause,llUp,llNext,llMode;
    private TextView tvPause,tvUp,tvNext,tvMode;

    public SmartSpeakerController(Activity activity, DeviceInfo deviceInfo) {
        super(activity, new SmartSpeakerVM(deviceInfo));
        mRootView = activity.getLayoutInflater().inflate(R.layout.layout_card_smartspeak, null);
        devVM = (SmartSpeakerVM) getDeviceVM();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initViews();
    }

    /**
     * Needs initViews to have run, because it writes to the views bound there. The status line is
     * the song alone when the singer is empty, and otherwise song and singer joined by a hyphen,
     * so song A with singer B shows "A-B".
     */
    @Override
    protected void onVMChanged() {
        super.onVMChanged();
        mIvDeviceIcon.setImageResource(devVM.getDeviceIcon());
        mViewWifi.setImageResource(devVM.getDeviceStatusIcon());
        if(TextUtils.isEmpty(devVM.getSinger())){ mTvStatus.setText(devVM.getSing()); }
        else { mTvStatus.setText(devVM.getSing()+"-"+devVM.getSinger());}
        mBtnPower.setEnabled(devVM.isOnline());
        mBtnPower.setImageResource(devVM.getPowerVM().icon);
        mBtnPower.setVisibility(View.GONE);
        // All three conditions must hold to enable the controls. The song check compares against a
        // fixed placeholder text, so a card with no song keeps gray, unclickable buttons even
        // while online.
        if(devVM.isOnline() && devVM.isRunningMode() && !"暂无歌曲".equals(devVM.getSing())){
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
        }else{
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
        }
        // Play mode "1" shows the pause icon and label; anything else, including offline, shows
        // play. getPlayMode must not return null, or equals throws NullPointerException.
        if(devVM.isOnline() && devVM.getPlayMode().equals("1")){
            ivPause.setImageResource(R.drawable.smart_speak_pause);
            tvPause.setText(R.string.smart_speak_pause);

        }else{
            ivPause.setImageResource(R.drawable.smart_play_icon);
            tvPause.setText(R.string.smart_speak_play);
        }
        // Runs after the enable block so that loop "0" repaints the mode button gray even when the
        // other controls are blue, while its clickable flag stays as set above. Loop "1" selects
        // smart_speak_mode_dan, and any other value selects smart_speak_mode_duo.
        if(devVM.getLoop().equals("0")){
            tvMode.setText(R.string.smart_speak_mode_close);
            ivMode.setBackgroundResource(R.drawable.icon_bg_gray);
            tvMode.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
        }else if(devVM.getLoop().equals("1")){
            tvMode.setText(R.string.smart_speak_mode_dan);
        }else{
            tvMode.setText(R.string.smart_speak_mode_duo);
        }

    }

    /**
     * Left empty without calling super, so no base pause handling runs for this card; onDestroy
     * below does the same.
     */
    @Override
    public void onPause() {
    }


    @Override
    public void onDestroy() {
    }


    /**
     * Registers this controller as the click listener of the four control areas; onVMChanged later
     * decides whether each one is clickable.
     */
    private void initViews() {
        mTvStatus = mRootView.findViewById(R.id.tv_status);
        llUp = mRootView.findViewById(R.id.ll_up);
        llPause = mRootView.findViewById(R.id.ll_pause);
        llNext = mRootView.findViewById(R.id.ll_next);
        llMode = mRootView.findViewById(R.id.ll_mode);
        ivUp = mRootView.findViewById(R.id.iv_up);
        ivPause = mRootView.findViewById(R.id.iv_pause);
        ivNext = mRootView.findViewById(R.id.iv_next);
        ivMode = mRootView.findViewById(R.id.iv_mode);
        tvUp = mRootView.findViewById(R.id.tv_up_name);
        tvPause = mRootView.findViewById(R.id.tv_pause_name);
        tvNext = mRootView.findViewById(R.id.tv_next_name);
        tvMode = mRootView.findViewById(R.id.tv_mode_name);
        llUp.setOnClickListener(this);
        llPause.setOnClickListener(this);
        llNext.setOnClickListener(this);
        llMode.setOnClickListener(this);
    }

    /**
     * The up, pause and next areas pass a UI callback built from the power button's id, while the
     * mode area calls execploopint with no callback.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.ll_up) {
            devVM.execpUp(setUICallback(mBtnPower.getId(), true));


        } else if (i == R.id.ll_pause) {
            devVM.execPause(setUICallback(mBtnPower.getId(), true));

        }else if(i == R.id.ll_next) {
            devVM.execpNext(setUICallback(mBtnPower.getId(), true));

        }else if(i == R.id.ll_mode) {
            devVM.execploopint();
        }
    }



}
