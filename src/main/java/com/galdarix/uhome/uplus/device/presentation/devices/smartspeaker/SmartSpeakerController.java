/*
 * Drives the smart speaker detail screen. It fills the activity's shared title, top and main
 * containers with the speaker layouts, paints them from SmartSpeakerVM, and turns taps into VM
 * commands or launches of the speaker's sub-screens. Setup runs once in onCreate, which binds the
 * views and then calls refreshStatus; each later VM change repaints through onVMChanged. Whether
 * controls look and act enabled depends on the VM's online and running-mode flags, and the
 * navigation taps check these flags again when they arrive. Volume taps pass through a Handler
 * that holds them for a second before calling the VM.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * Registers itself as the click listener for every interactive view, so onClick dispatches on the
 * view id alone.
 */
public class SmartSpeakerController extends AbsDeviceController implements View.OnClickListener{
    /**
     * Built in the constructor from the DeviceInfo and read by every refresh and click path; views
     * are bound only when it is non-null.
     */
    private SmartSpeakerVM devVM;
    private RelativeLayout rlSetting,rlLed,rlIntenet,rlNaoLing;
    private LinearLayout rlSearch;
    private ViewGroup mLayoutTitle, mLayoutTop, mLayoutMain, mLayoutExtend,mLayoutWeb;
    private View mView1,mView2;
    private ImageView btnPowerView;
    private TextView titleView,tvTitle,tvVlaue,tvBai,tvName;
    private View deviceBg;
    private ImageView deviceIcon,deviceStatusIcon,volueAdd,volueJian;
    private Activity activity;
    /**
     * Device id passed as the "mac" extra to each sub-screen; it is an empty string when no
     * DeviceInfo was given.
     */
    private String mac;
    private ControlButton btnSongUp,btnSongNext,btnSongPasue,btnSongMode,btnSongShouCang,btnSongList;

    public SmartSpeakerController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        this.devVM = new SmartSpeakerVM(deviceInfo);
        mac = deviceInfo!=null?deviceInfo.getDeviceId():"";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDeviceVM returns this same field, so the cast yields the VM built in the constructor.
        devVM = (SmartSpeakerVM) this.getDeviceVM();
        initViews();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        // The title power button is hidden here, but its icon is still set from the VM's power
        // state on the next line.
        btnPowerView.setVisibility(View.GONE);
        if(null != devVM) {
            btnPowerView.setImageResource(devVM.getPowerVM().icon);
            mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);

            mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            // Inflating with a null parent means the root's layout_* attributes are not applied;
            // addView then gives it default layout params.
            mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
            deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

            mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
            mLayoutMain.addView(this.activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeak_main, null));

            mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);

            mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

            mView1 = activity.findViewById(R.id.view_1);
            mView2 = activity.findViewById(R.id.view_2);

            // Only the title, top and main containers are shown; extend, web, view_1 and view_2
            // are hidden because this screen puts nothing in them.
            mLayoutTitle.setVisibility(View.VISIBLE);
            mLayoutTop.setVisibility(View.VISIBLE);
            mLayoutMain.setVisibility(View.VISIBLE);
            mLayoutExtend.setVisibility(View.GONE);
            mLayoutWeb.setVisibility(View.GONE);
            mView1.setVisibility(View.GONE);
            mView2.setVisibility(View.GONE);

            deviceBg = mLayoutTop.findViewById(R.id.device_top);
            deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
            deviceStatusIcon = (ImageView) mLayoutTop.findViewById(R.id.iv_wifi);
            btnSongUp = (ControlButton) mLayoutMain.findViewById(R.id.btn_up_song);
            btnSongNext = (ControlButton) mLayoutMain.findViewById(R.id.btn_next_song);
            btnSongPasue = (ControlButton) mLayoutMain.findViewById(R.id.btn_pause_song);
            btnSongMode = (ControlButton) mLayoutMain.findViewById(R.id.btn_model);

            btnSongShouCang = (ControlButton) mLayoutMain.findViewById(R.id.btn_shoucang_song);
            btnSongList = (ControlButton) mLayoutMain.findViewById(R.id.btn_song_list);

            tvVlaue = (TextView) mLayoutMain.findViewById(R.id.tv_smart_yinliang);
            tvBai = (TextView) mLayoutMain.findViewById(R.id.tv_ssd1);
            volueAdd = (ImageView) mLayoutMain.findViewById(R.id.btn_add_cang);
            volueJian = (ImageView) mLayoutMain.findViewById(R.id.btn_reduce_cang);
            // initPop must run before refreshStatus because setOnClickListener makes a view
            // clickable, which would undo the setClickable(false) that refreshMode applies to
            // offline or idle controls.
            initPop();
            refreshStatus();
        }
    }

    /**
     * Attaches this listener to the five navigation rows, the two volume images and the six song
     * buttons, then binds the title and artist text views that refreshMode fills.
     */
    public void initPop(){
        rlSetting = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_setting);
        rlSetting.setOnClickListener(this);
        rlLed = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_led);
        rlLed.setOnClickListener(this);
        rlIntenet = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_intenet);
        rlIntenet.setOnClickListener(this);
        rlNaoLing = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_naoling);
        rlNaoLing.setOnClickListener(this);
        rlSearch = (LinearLayout) mLayoutMain.findViewById(R.id.rl_search);
        rlSearch.setOnClickListener(this);
        volueAdd.setOnClickListener(this);
        volueJian.setOnClickListener(this);
        btnSongUp.setOnClickListener(this);
        btnSongPasue.setOnClickListener(this);
        btnSongNext.setOnClickListener(this);
        btnSongMode.setOnClickListener(this);
        btnSongShouCang.setOnClickListener(this);
        btnSongList.setOnClickListener(this);

        tvTitle = (TextView) mLayoutMain.findViewById(R.id.tv_up_name);
        tvName = (TextView) mLayoutMain.findViewById(R.id.tv_up_user);
    }


    @Override
    public AbsDeviceVM getDeviceVM() {
        return devVM;
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }

    /**
     * The screen's content lives in the activity's shared containers filled by initViews, so no
     * separate root view is returned.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Repaints the whole screen on every VM change; there is no partial update.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    public void refreshStatus() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * Online shows the blue background and icon, offline the grey ones; the status icon always
     * comes from the VM.
     */
    private void refreshTitlePanel() {
        if(devVM.isOnline()) {
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
            deviceIcon.setImageResource(R.drawable.yinxiang_big_icon);
        } else {
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
            deviceIcon.setImageResource(R.drawable.yinxiang_big_gray_icon);
        }
        deviceStatusIcon.setImageResource(devVM.getDeviceStatusIcon());
    }

    private void refreshMainPanel() {
        refreshMode();
    }

    /**
     * Every song button is first reset to its gray default look and label, and the checks below
     * then recolor it, so a repaint never keeps colors from an earlier state.
     */
    private void refreshMode() {
        titleView.setText(devVM.getName());
        btnSongUp.setIcon(R.drawable.smart_speak_up);
        btnSongUp.setName(R.string.smart_speak_up);
        btnSongUp.setBackgroud(R.drawable.icon_bg_gray);
        btnSongPasue.setIcon(R.drawable.smart_speak_pause);
        btnSongPasue.setName(R.string.smart_speak_pause);
        btnSongPasue.setBackgroud(R.drawable.icon_bg_gray);
        btnSongNext.setIcon(R.drawable.smart_speak_next);
        btnSongNext.setName(R.string.smart_speak_next);
        btnSongNext.setBackgroud(R.drawable.icon_bg_gray);
        btnSongMode.setIcon(R.drawable.smart_speak_mode);
        btnSongMode.setName(R.string.smart_speak_mode);
        btnSongMode.setBackgroud(R.drawable.icon_bg_gray);
        btnSongShouCang.setIcon(R.drawable.like_icon);
        // These two labels are literal strings, unlike the other buttons, which use string
        // resources.
        btnSongShouCang.setName("收藏");
        btnSongShouCang.setBackgroud(R.drawable.icon_bg_gray);
        btnSongList.setIcon(R.drawable.like_list);
        btnSongList.setName("收藏列表");
        btnSongList.setBackgroud(R.drawable.icon_bg_gray);

        // TextUtils.isEmpty covers both null and empty, so a missing volume shows "0".
        if(!TextUtils.isEmpty(devVM.getVolume())) {
            tvVlaue.setText(devVM.getVolume());
        } else {
            tvVlaue.setText("0");
        }

        // The title_right image stays hidden, but its power on or off icon is kept in step with
        // the VM.
        ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
        imgRightView.setVisibility(View.GONE);
        if(devVM.isPowerOn()) {//开
            imgRightView.setImageResource(R.drawable.device_power_on);
        } else {
            imgRightView.setImageResource(R.drawable.device_power_off);
        }


        // Transport buttons are lit and clickable only when the device is online, in running mode,
        // and the current title differs from the fixed placeholder literal. For example, online
        // and running with the placeholder title still leaves them gray and unclickable. Calling
        // equals on the literal also tolerates a null title.
        if(devVM.isOnline()&&devVM.isRunningMode()&&!"暂无歌曲".equals(devVM.getCurrentTitle())) {
            btnSongUp.setBackgroud(R.drawable.icon_bg_blue);
            btnSongUp.setTextColor(R.color.device_font_blue);
            btnSongNext.setBackgroud(R.drawable.icon_bg_blue);
            btnSongNext.setTextColor(R.color.device_font_blue);
            btnSongPasue.setBackgroud(R.drawable.icon_bg_blue);
            btnSongPasue.setTextColor(R.color.device_font_blue);
            btnSongMode.setBackgroud(R.drawable.icon_bg_blue);
            btnSongMode.setTextColor(R.color.device_font_blue);
            tvBai.setTextColor(activity.getResources().getColor( R.color.device_font_blue));
            btnSongUp.setClickable(true);
            btnSongNext.setClickable(true);
            btnSongPasue.setClickable(true);
            btnSongMode.setClickable(true);
        } else {
            btnSongUp.setBackgroud(R.drawable.icon_bg_gray);
            btnSongUp.setTextColor(R.color.device_font_gray);
            btnSongNext.setBackgroud(R.drawable.icon_bg_gray);
            btnSongNext.setTextColor(R.color.device_font_gray);
            btnSongPasue.setBackgroud(R.drawable.icon_bg_gray);
            btnSongPasue.setTextColor(R.color.device_font_gray);
            btnSongMode.setBackgroud(R.drawable.icon_bg_gray);
            btnSongMode.setTextColor(R.color.device_font_gray);
            tvBai.setTextColor(activity.getResources().getColor( R.color.device_font_gray));
            btnSongUp.setClickable(false);
            btnSongNext.setClickable(false);
            btnSongPasue.setClickable(false);
            btnSongMode.setClickable(false);
        }

        // Volume needs only online and running mode, so with the placeholder title the volume
        // controls stay active while the transport buttons are gray.
        if(devVM.isOnline()&&devVM.isRunningMode()) {
            tvVlaue.setTextColor(activity.getResources().getColor( R.color.device_font_blue));
            volueAdd.setClickable(true);
            volueJian.setClickable(true);
        } else {
            tvVlaue.setTextColor(activity.getResources().getColor( R.color.device_font_gray));
            volueAdd.setClickable(false);
            volueJian.setClickable(false);
        }

        // Runs after the color blocks so its labels win. A loop of "0" re-grays the mode button
        // even when it was just made blue, but it leaves the clickable state set above unchanged.
        refreshModePauseWhile();
        tvName.setText(devVM.getCurrentArtist());
        tvTitle.setText(devVM.getCurrentTitle());


    }

    /**
     * Play mode "1" while online shows the pause icon and label; any other mode, or offline, shows
     * play. Loop "1" selects the _dan label, "0" the _close label, and any other value the _duo
     * label.
     */
    private void refreshModePauseWhile() {
        if (devVM.isOnline() && devVM.getPlayMode().equals("1")) {
            btnSongPasue.setIcon(R.drawable.smart_speak_pause);
            btnSongPasue.setName(R.string.smart_speak_pause);
        } else {
            btnSongPasue.setIcon(R.drawable.smart_play_icon);
            btnSongPasue.setName(R.string.smart_speak_play);
        }
        if (devVM.getLoop().equals("1")) {
            btnSongMode.setName(R.string.smart_speak_mode_dan);
        } else if (devVM.getLoop().equals("0")) {
            btnSongMode.setName(R.string.smart_speak_mode_close);
            btnSongMode.setBackgroud(R.drawable.icon_bg_gray);
            btnSongMode.setTextColor(R.color.device_font_gray);

        } else {
            btnSongMode.setName(R.string.smart_speak_mode_duo);
        }
    }

    /**
     * The first chain handles the search, setting and alarm rows, then both helpers are always
     * called with the same id. Each branch tests a distinct id, so a tap triggers at most one
     * action. Search and radio need online plus running mode; setting, alarm and LED need only
     * online.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if(id==R.id.rl_search) {
            if(devVM.isOnline()&&devVM.isRunningMode()) {
                // Each sub-screen intent names its class explicitly, carries the device id as
                // "mac" and is limited to the app's package.
                Intent intent = new Intent();
                intent.setClass(this.getActivity(),SmartSpeakSearchActivity.class);
                intent.putExtra("mac",mac);
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        } else if(id==R.id.rl_setting) {
            if(devVM.isOnline()) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), SmartSpeakSettingActivity.class);
                intent.putExtra("mac", mac);
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        } else if(id==R.id.rl_naoling) {
            if(devVM.isOnline()) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), SmartSpeakAlarmActivity.class);
                intent.putExtra("mac", mac);
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        }
        handleClickExtend1(id);
        handleClickExtend2(id);
    }

    /**
     * Handles the radio row, the LED row and volume down.
     */
    private void handleClickExtend1(int id) {
        if (id == R.id.rl_intenet) {
            if (devVM.isOnline() && devVM.isRunningMode()) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), SmartSpeakRadioActivty.class);
                intent.putExtra("mac", mac);
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        } else if (id == R.id.rl_led) {
            if (devVM.isOnline()) {
                Intent intent = new Intent();
                intent.setClass(this.getActivity(), SmartSpeakLedActivity.class);
                intent.putExtra("mac", mac);
                intent.setPackage("com.galdarix.uhome.uplus");
                activity.startActivity(intent);
            }
        } else if (id == R.id.btn_reduce_cang) {
            // 音量减
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }
            // Any pending volume-down message is dropped and a new one is posted for 1000 ms
            // later. Taps at 0, 400 and 800 ms therefore give a single jian() call at about 1800
            // ms.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * Transport taps call the VM directly with no online check here; only the setClickable calls
     * in refreshMode keep them from firing.
     */
    private void handleClickExtend2(int id) {
        if (id == R.id.btn_up_song) {
            //上一首
            devVM.up();
        } else if (id == R.id.btn_next_song) {
            devVM.next();
        } else if (id == R.id.btn_pause_song) {
            devVM.pause();
        } else if (id == R.id.btn_model) {
            devVM.mode();
        } else if (id == R.id.btn_add_cang) {
            //音量加
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            // Same delay-and-replace as volume down but with message code 1, so pending up and
            // down taps are tracked separately and both can fire.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    // Volume taps are delayed by a second; a new tap replaces the pending one
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler runs on the Looper of the thread that constructs the
            // controller. Code 0 comes from the reduce button and code 1 from the add button; any
            // other code is ignored.
            switch (msg.what) {
                case 0:
                    devVM.jian();
                    break;
                case 1:
                    devVM.add();
                    break;
                default:
                    break;
            }
        }
    };



}
