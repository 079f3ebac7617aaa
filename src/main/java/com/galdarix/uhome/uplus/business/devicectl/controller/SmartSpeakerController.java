/*
 * Drives the smart speaker's main control screen. On creation it fills the shared device-detail
 * layout slots, inflates the speaker panel and registers this controller as click listener for
 * every control. refreshStatus repaints the header and the playback panel from the SmartSpeakerVM;
 * it runs once on creation and again whenever the base class reports a view-model change through
 * onVMChanged. Song buttons call the view model directly, volume taps are debounced through
 * mHandler, and the five menu entries open a speaker sub-screen with the device MAC, but only
 * while the speaker is online.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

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

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.ui.activity.SmartSpeakSettingActivity;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakAlarmActivity;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakLedActivity;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakRadioActivty;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakSearchActivity;
import com.galdarix.uhome.uplus.device.widget.ControlButton;

/**
 * 智能音箱的主界面
 */
public class SmartSpeakerController extends AbsDeviceController implements View.OnClickListener {
    /**
     * Host screen, used for view lookups, resources and starting sub-screens.
     */
    private Activity activity;
    /**
     * View model that supplies every displayed state value and receives all playback commands; the
     * refresh, click and handler code all share it.
     */
    private SmartSpeakerVM devVM;

    private View deviceBg;
    private ImageView btnPowerView;
    private ImageView deviceIcon;
    private ImageView deviceStatusIcon;

    private TextView titleView;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;


    private RelativeLayout rlSetting;
    private RelativeLayout rlLed;
    private RelativeLayout rlIntenet;
    private RelativeLayout rlNaoLing;
    private LinearLayout rlSearch;

    private ControlButton btnSongUp;
    private ControlButton btnSongNext;
    private ControlButton btnSongPasue;
    private ControlButton btnSongMode;
    private ControlButton btnSongShouCang;
    private ControlButton btnSongList;
    private ImageView volueJian;
    private ImageView volueAdd;
    private TextView tvVlaue;
    private TextView tvBai;

    private TextView tvName;
    private TextView tvTitle;

    /**
     * MAC of the device, or an empty string when the controller is built with a null device; sent
     * as the "mac" extra to every sub-screen.
     */
    private String mac;

    /**
     * Debounces volume changes: what 0 lowers the volume and what 1 raises it. onClick drops any
     * pending message of the same kind before posting a new one 1000 ms later, so a burst of taps
     * gives one view-model call a second after the last tap. For example, volume-up taps at 0, 300
     * and 600 ms give a single add() at about 1600 ms. The no-argument Handler runs on the looper
     * of the thread that creates the controller.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    devVM.jian();
                    break;
                case 1:
                    devVM.add();
                    break;
            }

        }
    };

    /**
     * Creates the view model and MAC right away so both exist before onCreate; no views are
     * touched until then.
     */
    public SmartSpeakerController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(device);
        mac = device != null ? device.getMac() : "";

    }

    /**
     * Views are built only here, after the base onCreate has run. getDeviceVM below returns this
     * same field, so the cast keeps the instance created in the constructor.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();
    }

    /**
     * Fills the shared containers in a fixed order. The top and main layouts must be added to
     * their slots before any child lookup, because findViewById on mLayoutTop and mLayoutMain only
     * finds the speaker widgets after that. The title-bar power button is hidden, though its icon
     * is still set. initPop must follow the lookups because it attaches listeners to the volume
     * and song buttons found here. refreshStatus comes last so that every field it paints is
     * already assigned.
     */
    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        btnPowerView.setVisibility(View.GONE);
        if (devVM != null) {
            btnPowerView.setImageResource(devVM.getPowerVM().icon);
            mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
            mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
            mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
            deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
            mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
            mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeak_main, null));
            mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
            mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
            mView1 = activity.findViewById(R.id.view_1);
            mView2 = activity.findViewById(R.id.view_2);
            // This screen shows only the title, top and main slots; the extend area, the web area
            // and the two divider views are hidden.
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
            initPop();
            refreshStatus();
        }
    }

    /**
     * Finds the five menu entries and registers this controller for them and for the eight song
     * and volume controls, so all their clicks go to onClick. It needs initViews to have assigned
     * those control fields first. It also finds the text views for the current track title and
     * artist.
     */
    public void initPop() {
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
        return activity;
    }

    /**
     * This controller supplies no standalone view; initViews adds its content into the shared
     * layout slots instead.
     */
    @Override
    public View getView() {
        return null;
    }


    /**
     * Repaints the whole screen each time the base class signals a view-model change.
     */
    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Paints the header first, then the main panel; both read only the current view-model state,
     * so repeated calls give the same result.
     */
    public void refreshStatus() {
        refreshTitlePanel();
        refreshMainPanel();
    }

    /**
     * Online shows the blue background and colour speaker image; offline shows the grey versions.
     * The Wi-Fi status icon comes from the view model in both cases.
     */
    private void refreshTitlePanel() {
        if (devVM.isOnline()) {//在线
            deviceBg.setBackgroundResource(R.drawable.device_bg_blue);
            deviceIcon.setImageResource(R.drawable.yinxiang_big_icon);
        } else {//离线
            deviceBg.setBackgroundResource(R.drawable.device_bg_grey);
            deviceIcon.setImageResource(R.drawable.yinxiang_big_gray_icon);
        }
        deviceStatusIcon.setImageResource(devVM.getDeviceStatusIcon());
    }

    private void refreshMainPanel() {
        refreshMode();
    }

    /**
     * Repaints in layers. Every song button is first reset to its default icon, label and grey
     * background, and later blocks overwrite parts of that according to state. The order matters:
     * the play/pause and loop blocks run after the enable block, so they override the pause
     * button's icon and label and the mode button's label, and for loop "0" also its colours.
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
        btnSongShouCang.setName("收藏");
        btnSongShouCang.setBackgroud(R.drawable.icon_bg_gray);
        btnSongList.setIcon(R.drawable.like_list);
        btnSongList.setName("收藏列表");
        btnSongList.setBackgroud(R.drawable.icon_bg_gray);
        // An empty or null volume string is shown as "0".
        if (!TextUtils.isEmpty(devVM.getVolume())) {
            tvVlaue.setText(devVM.getVolume());
        } else {
            tvVlaue.setText("0");
        }

        //设置右边的按钮
        ImageView imgRightView = (ImageView) activity.findViewById(R.id.title_right);
        // The title-bar power icon stays hidden, but its image still follows the power state.
        imgRightView.setVisibility(View.GONE);
        if (devVM.isPowerOn()) {
            imgRightView.setImageResource(R.drawable.device_power_on);
        } else {
            imgRightView.setImageResource(R.drawable.device_power_off);
        }

        //上一首,播放和下一首操作
        if (devVM.isOnline() && devVM.isRunningMode() && !"暂无歌曲".equals(devVM.getCurrentTitle())) {
            // Previous, play/pause, next and mode turn blue and clickable only when the speaker is
            // online, in running mode and the current title is not the no-song placeholder;
            // otherwise they are greyed and set unclickable.
            btnSongUp.setBackgroud(R.drawable.icon_bg_blue);
            btnSongUp.setTextColor(R.color.device_font_blue);
            btnSongNext.setBackgroud(R.drawable.icon_bg_blue);
            btnSongNext.setTextColor(R.color.device_font_blue);
            btnSongPasue.setBackgroud(R.drawable.icon_bg_blue);
            btnSongPasue.setTextColor(R.color.device_font_blue);
            btnSongMode.setBackgroud(R.drawable.icon_bg_blue);
            btnSongMode.setTextColor(R.color.device_font_blue);
            tvBai.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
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
            tvBai.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            btnSongUp.setClickable(false);
            btnSongNext.setClickable(false);
            btnSongPasue.setClickable(false);
            btnSongMode.setClickable(false);
        }

        //音量加减
        if (devVM.isOnline() && devVM.isRunningMode()) {
            // The volume controls use a looser rule than the song buttons: online and running mode
            // are enough, and a placeholder title does not disable them.
            tvVlaue.setTextColor(activity.getResources().getColor(R.color.device_font_blue));
            volueAdd.setClickable(true);
            volueJian.setClickable(true);
        } else {
            tvVlaue.setTextColor(activity.getResources().getColor(R.color.device_font_gray));
            volueAdd.setClickable(false);
            volueJian.setClickable(false);
        }
        // 判断播放,暂停
        if (devVM.isOnline() && devVM.getPlayMode().equals("1")) {
            // A play mode of "1" while online shows the pause icon and label; any other value, or
            // offline, shows play.
            btnSongPasue.setIcon(R.drawable.smart_speak_pause);
            btnSongPasue.setName(R.string.smart_speak_pause);
        } else {
            btnSongPasue.setIcon(R.drawable.smart_play_icon);
            btnSongPasue.setName(R.string.smart_speak_play);
        }
        // 判断循环模式
        if (devVM.getLoop().equals("1")) {//单曲循环
            // Loop "1" labels single-track repeat. Loop "0" labels loop off and greys the mode
            // button even if the enable block turned it blue, without changing its clickable flag.
            // Any other value labels multi-track repeat.
            btnSongMode.setName(R.string.smart_speak_mode_dan);
        } else if (devVM.getLoop().equals("0")) {
            btnSongMode.setName(R.string.smart_speak_mode_close);
            btnSongMode.setBackgroud(R.drawable.icon_bg_gray);
            btnSongMode.setTextColor(R.color.device_font_gray);
        } else {
            btnSongMode.setName(R.string.smart_speak_mode_duo);
        }
        // Artist and title are written last, straight from the view model.
        tvName.setText(devVM.getCurrentArtist());
        tvTitle.setText(devVM.getCurrentTitle());
    }

    /**
     * Song buttons forward straight to the view model, volume buttons post a delayed message
     * instead of acting at once, and each menu entry opens its sub-screen with the MAC extra.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_up_song: //上一首
                devVM.up();
                break;

            case R.id.btn_pause_song: //播放/暂停
                devVM.pause();
                break;

            case R.id.btn_next_song: //下一首
                devVM.next();
                break;

            case R.id.btn_model: //模式
                devVM.mode();
                break;

            case R.id.btn_reduce_cang: //音量减
                // Replacing the pending message restarts the one-second wait on every tap.
                if (mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
                break;

            case R.id.btn_add_cang: //音量加
                if (mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                }
                mHandler.sendEmptyMessageDelayed(1, 1000);
                break;

            case R.id.rl_search:
                // All five menu entries use the same guard, so taps while the speaker is offline
                // do nothing.
                if(devVM.isOnline()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakSearchActivity.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);
                }
                break;

            case R.id.rl_naoling:
                if(devVM.isOnline()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakAlarmActivity.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);
                }
                break;

            case R.id.rl_led:
                if(devVM.isOnline()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakLedActivity.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);
                }
                break;

            case R.id.rl_intenet:
                if (devVM.isOnline()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakRadioActivty.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);
                }
                break;

            case R.id.rl_setting:
                if (devVM.isOnline()){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakSettingActivity.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);
                }
                break;
        }
    }
}
