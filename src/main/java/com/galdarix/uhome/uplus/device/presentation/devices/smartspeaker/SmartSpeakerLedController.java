/*
 * Drives the detail screen of a speaker's LED light. It places its layouts into the containers
 * that DeviceDetailViewAgent provides, binds radio buttons, toggles and seek bars, and turns user
 * input into exec calls on a SmartSpeakerVM. onCreate must run before anything else, because it
 * looks up every view that the other methods touch. On each VM change, onVMChanged copies the
 * mode, bright value, switch state and colour channels back into the widgets, then enables or
 * disables the controls as a group. Two section toggles keep their state in the "MAIN"
 * preferences, under keys built from the VM's MAC and the current user id.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.listener.OnSeekColorListener;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.NumberSeekBar;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;

/**
 * 设备名称：智能音箱氛围灯
 */
public class SmartSpeakerLedController extends AbsDeviceController implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, OnSeekColorListener , CompoundButton.OnCheckedChangeListener {

    private Activity activity; // 上下文环境
    /**
     * Built from the DeviceInfo in the constructor; getDeviceVM returns this same field, so the
     * cast in onCreate keeps that instance.
     */
    private SmartSpeakerVM devVM;

    /**
     * 设备图标
     */
    private ImageView deviceIcon;

    private ViewGroup mLayoutMain; // 主要内容布局，即中间部分

    private NestedScrollView mNestedScrollView;

    /**
     * 标题控件
     */
    private TextView titleView;

    /**
     * 标题右边的操作按钮，如删除、保存、注册等
     */
    private ImageView btnPowerView;

    /**
     * 这些控件是用来适配不同的布局
     */
    private ViewGroup mLayoutTitle, mLayoutTop, mLayoutExtend, mLayoutWeb;
    private View mView1, mView2;

    /**
     * 自动和手动开关
     */
    private RadioButton rdbZiDong, rdbShouDong;

    /**
     * 自动模式
     */
    private LinearLayout llZiDong;

    /**
     * 手动模式
     */
    private LinearLayout llShouDong;

    private SeekBar mSeekbar;

    private ToggleButton mtbLight, mtbColor, mLed;

    private LinearLayout llLight;

    private RelativeLayout llColor;

    /**
     * 情景模式
     */
    private RadioButton qjMode1, qjMode2;

    private SeekBar mSbColor, mSbSat, mSbValue;

    private SeekBar bar1;

    private NumberSeekBar pb;

    /**
     * Set to the device id, or "" when deviceInfo is null; the preference keys use devVM.getMac()
     * instead of this field.
     */
    private String mac;

    /**
     * Last colour channel values that refreshStatus parsed from the VM; a channel that fails to
     * parse keeps its earlier value here.
     */
    int red = 0;
    int green = 0;
    int blue = 0;

    /**
     * Only stores references; no view is looked up until onCreate calls initViews.
     */
    public SmartSpeakerLedController(Activity activity, DeviceInfo deviceInfo) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(deviceInfo);
        mac = deviceInfo != null ? deviceInfo.getDeviceId() : "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        devVM = (SmartSpeakerVM) getDeviceVM();
        /**
         * 通过DeviceDetailViewAgent 对设备详情页面的各个布局进行控制显示
         */
        initViews();
    }

    /**
     * 初始化View
     */
    private void initViews() {

        // 获取根布局
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity); // 标题布局
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity); // 顶部布局
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity); // 主要内容布局
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeakled_main, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity); // 拓展布局
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity); // web展示布局
        // Found through the activity rather than one of the agent layouts, so these ids must exist
        // in the activity's content view.
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        // 设置要显示的内容
        mLayoutTitle.setVisibility(View.VISIBLE); // 显示
        mLayoutTop.setVisibility(View.GONE); // 不显示
        mLayoutMain.setVisibility(View.VISIBLE); // 显示
        mLayoutExtend.setVisibility(View.GONE); // 不显示
        mLayoutWeb.setVisibility(View.GONE); // 不显示
        mView1.setVisibility(View.GONE); // 不显示
        mView2.setVisibility(View.GONE); // 不显示

        // Order matters: initCheckbox and init look inside the main layout inflated above, and
        // click binds the colour bars that init has just found.
        initCheckbox();

        init();

        click();

    }

    private void initCheckbox() {
        // 标题
        titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_light);

        // 自动 手动 按钮
        rdbZiDong = (RadioButton) mLayoutMain.findViewById(R.id.rdb_zidong); // 自动
        rdbShouDong = (RadioButton) mLayoutMain.findViewById(R.id.rdb_shoudong); // 手动
        rdbZiDong.setOnClickListener(this);
        rdbShouDong.setOnClickListener(this);
        // Clicks send the mode command to the VM, while checked-change only swaps the visible
        // panel, so setChecked calls from refreshStatus switch panels without sending any command.
        rdbZiDong.setOnCheckedChangeListener(this);
        rdbShouDong.setOnCheckedChangeListener(this);

        // 情景模式
        qjMode1 = (RadioButton) mLayoutMain.findViewById(R.id.rdb_qingjing_modle1);

        qjMode2 = (RadioButton) mLayoutMain.findViewById(R.id.rdb_qingjing_modle2);

        qjMode1.setOnClickListener(this);
        qjMode2.setOnClickListener(this);

        // 自动
        llZiDong = (LinearLayout) mLayoutMain.findViewById(R.id.ll_zidong_mode);

        // 手动
        llShouDong = (LinearLayout) mLayoutMain.findViewById(R.id.ll_shoudong_mode);

        mSeekbar = (SeekBar) mLayoutMain.findViewById(R.id.seekbar);

        mtbLight = (ToggleButton) mLayoutMain.findViewById(R.id.tb_light);
        mtbColor = (ToggleButton) mLayoutMain.findViewById(R.id.tb_color);
        mLed = (ToggleButton) mLayoutMain.findViewById(R.id.shakeSetSwitch);

        mtbLight.setOnCheckedChangeListener(this);
        mtbColor.setOnCheckedChangeListener(this);
        mLed.setOnCheckedChangeListener(this);

        llLight = (LinearLayout) mLayoutMain.findViewById(R.id.ll_light);

        llColor = (RelativeLayout) mLayoutMain.findViewById(R.id.ll_color);

        // Restores whether the brightness and colour sections are shown, per device and user, from
        // the same keys that onCheckedChanged writes.
        boolean isShowLight = UpPreference.getInstance("MAIN").getBoolean(getSpeakerLightSwitchkey());
        mtbLight.setChecked(isShowLight);
        llLight.setVisibility(isShowLight ? View.VISIBLE : View.GONE);
        boolean isShowColor = UpPreference.getInstance("MAIN").getBoolean(getSpeakerColorSwitchKey());
        llColor.setVisibility(isShowColor ? View.VISIBLE : View.GONE);
        mtbColor.setChecked(isShowColor);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


    /**
     * Returns the field itself, so the base class and this controller share one VM instance.
     */
    @Override
    public AbsDeviceVM getDeviceVM() {
        return devVM;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns null; this controller puts its content into the layouts that DeviceDetailViewAgent
     * supplies in initViews.
     */
    @Override
    public View getView() {
        return null;
    }


    @Override
    protected void onVMChanged() {
        // Assumes initViews has run, since every branch touches widgets.
        if (devVM.isOnline()) {
            mLed.setClickable(true);
            // refreshStatus may flip mLed with the listener attached, but onCheckedChanged then
            // finds the VM already in that state and sends no command; it only adjusts the
            // controls.
            refreshStatus();
            if (mLed.isChecked()) {
                setAdjustable();
            } else {
                setUnAdjustable();
            }
        } else {
            // The listener is detached around setChecked(false) so that going offline does not
            // send an execLedStatus("False") command to the device.
            mLed.setOnCheckedChangeListener(null);
            mLed.setChecked(false);
            mLed.setOnCheckedChangeListener(this);
            mLed.setClickable(false);
            setUnAdjustable();
        }
    }

    /**
     * 刷新数据
     */
    public void refreshStatus() {

        // Null counts as "0". "0" selects rdbShouDong; "1" selects rdbZiDong with qjMode1; any
        // other value, for example "2", selects rdbZiDong with qjMode2.
        String ledMode = devVM.getLedMode() == null ? "0" : devVM.getLedMode();
        if ("0".equals(ledMode)) {
            rdbZiDong.setChecked(false);
            rdbShouDong.setChecked(true);
        } else if ("1".equals(ledMode)) {
            rdbZiDong.setChecked(true);
            rdbShouDong.setChecked(false);

            qjMode1.setChecked(true);
            qjMode2.setChecked(false);
        } else {
            rdbZiDong.setChecked(true);
            rdbShouDong.setChecked(false);
            qjMode1.setChecked(false);
            qjMode2.setChecked(true);
        }
        try {
            // Integer.valueOf throws on null or non-numeric text, so a missing or bad bright value
            // resets the bar to 0.
            bar1.setProgress(Integer.valueOf(devVM.getBright()));
        } catch (Exception e) {
            bar1.setProgress(0);
        }
        // Only the exact, case-sensitive string "True" turns the switch on; null, "true" or
        // "False" all turn it off.
        if ("True".equals(devVM.getLedStaus())) {
            mLed.setChecked(true);
        } else {
            mLed.setChecked(false);
        }
        // Channels are applied in order red, green, blue, and an exception stops the sequence: if
        // red is "200" and green is null, red becomes 200 while green and blue stay as they were.
        try {
            mSbColor.setProgress(Integer.valueOf(devVM.getLedRed()));
            red = Integer.valueOf(devVM.getLedRed());

            mSbSat.setProgress(Integer.valueOf(devVM.getLedGreen()));
            green = Integer.valueOf(devVM.getLedGreen());

            mSbValue.setProgress(Integer.valueOf(devVM.getLedBlue()));
            blue = Integer.valueOf(devVM.getLedBlue());
        } catch (Exception e) {
            // A colour channel that is null or not a number keeps the previous values.
        }
    }

    /**
     * 点击事件
     *
     * @param view 控件的引用
     */
    @Override
    public void onClick(View view) {
        // Each branch sets the radio state itself before sending the mode. rdb_zidong always sends
        // "1" whatever scene was selected, and the scene buttons leave panel visibility unchanged.
        int viewId = view.getId();
        if (viewId == R.id.rdb_zidong) {
            rdbZiDong.setChecked(true);
            rdbShouDong.setChecked(false);
            llZiDong.setVisibility(View.VISIBLE);
            llShouDong.setVisibility(View.GONE);
            devVM.execLedMode("1");
        } else if (viewId == R.id.rdb_shoudong) {
            rdbZiDong.setChecked(false);
            rdbShouDong.setChecked(true);
            llZiDong.setVisibility(View.GONE);
            llShouDong.setVisibility(View.VISIBLE);
            devVM.execLedMode("0");
        } else if (viewId == R.id.rdb_qingjing_modle1) {
            qjMode1.setChecked(true);
            qjMode2.setChecked(false);
            devVM.execLedMode("1");
        } else if (viewId == R.id.rdb_qingjing_modle2) {
            qjMode2.setChecked(true);
            qjMode1.setChecked(false);
            devVM.execLedMode("2");
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The three colour bars send their value only when the finger lifts, as a decimal string,
        // so progress 128 becomes "128".
        int seekBarId = seekBar.getId();
        if (seekBarId == R.id.sb_color) {
            devVM.execLedRed(seekBar.getProgress() + "");
        } else if (seekBarId == R.id.sb_sat) {
            devVM.execLedGreen(seekBar.getProgress() + "");
        } else if (seekBarId == R.id.sb_value) {
            devVM.execLedBlue(seekBar.getProgress() + "");
        }
    }

    @Override
    public void onSeekColorListener(int color) {
        // Tints the scrolling content with the colour reported by an OnSeekColorListener source.
        mNestedScrollView.setBackgroundColor(color);
    }


    private void init() {
        mSbColor = (SeekBar) mLayoutMain.findViewById(R.id.sb_color);
        mSbSat = (SeekBar) mLayoutMain.findViewById(R.id.sb_sat);
        mSbValue = (SeekBar) mLayoutMain.findViewById(R.id.sb_value);
        mNestedScrollView = (NestedScrollView) mLayoutMain.findViewById(R.id.nest_scroll);
        bar1 = (SeekBar) mLayoutMain.findViewById(R.id.bar1);
        // bar1 sends a single value when the drag ends, not on every intermediate step.
        bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                devVM.exexSeekBar(seekBar.getProgress());
            }
        });

        pb = (NumberSeekBar) mLayoutMain.findViewById(R.id.bar0);
        pb.setTextSize(20);
        pb.setTextColor(Color.WHITE);
        pb.setMyPadding(10, 10, 10, 10);
        pb.setImagePadding(0, 1);
        pb.setTextPadding(0, 0);
        // Unlike bar1, this bar sends on every change while dragging; the fromUser flag b keeps
        // programmatic setProgress calls from sending commands.
        pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (b) {

                    devVM.exexSeekBar(seekBar.getProgress());
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    //绑定监听器
    private void click() {
        // Binds the three colour bars to this controller, whose onStopTrackingTouch picks the
        // channel by view id.
        mSbColor.setOnSeekBarChangeListener(this);
        mSbSat.setOnSeekBarChangeListener(this);
        mSbValue.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The radio branches act only on becoming checked, because unchecking the partner button
        // also fires this callback and must not hide the panel just shown.
        int buttonId = buttonView.getId();
        if (buttonId == R.id.rdb_zidong) {
            if (isChecked) {
                llZiDong.setVisibility(View.VISIBLE);
                llShouDong.setVisibility(View.GONE);
            }
        } else if (buttonId == R.id.rdb_shoudong) {
            if (isChecked) {
                llZiDong.setVisibility(View.GONE);
                llShouDong.setVisibility(View.VISIBLE);
            }
        } else if (buttonId == R.id.tb_light) {
            llLight.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // Persists the section toggle so initCheckbox restores it the next time this screen is
            // built for the same device and user.
            UpPreference.getInstance("MAIN").putBoolean(getSpeakerLightSwitchkey(), isChecked);
        } else if (buttonId == R.id.tb_color) {
            llColor.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            UpPreference.getInstance("MAIN").putBoolean(getSpeakerColorSwitchKey(), isChecked);
        } else if (buttonId == R.id.shakeSetSwitch) {
            // The VM state read before the command prevents echoes. Example: the VM reports
            // "True", refreshStatus checks the switch, nothing is sent; the user then turns it
            // off, beforeState is "True", and execLedStatus("False") goes out.
            String beforeState = devVM.getLedStaus();
            if (isChecked) {
                if (!"True".equals(beforeState)) {
                    devVM.execLedStatus("True");
                }
                // The LED switch also gates all other controls: on unlocks them, off locks them.
                setAdjustable();
            } else {
                if ("True".equals(beforeState)) {
                    devVM.execLedStatus("False");
                }
                setUnAdjustable();
            }
        }

    }

    /**
     * 色彩设置开关本地存储
     */
    private String getSpeakerColorSwitchKey() {
        // Fetches the current user synchronously with blockingSingle. Any failure is logged and
        // userId stays "", so the key becomes "speaker_color_<mac>_" and that state is shared by
        // every user whose lookup fails.
        String userId = "";
        try {
            userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }
        // Key format is "speaker_color_" + MAC + "_" + user id, which keeps the colour toggle
        // separate per device and per user.
        String mac = devVM.getMac();
        return "speaker_color_" + mac + "_" + userId;
    }

    /**
     * 亮度设置开关本地存储
     */
    private String getSpeakerLightSwitchkey() {
        // Same lookup and fallback as the colour key, with the "speaker_light_" prefix, so the two
        // toggles never share a stored value.
        String userId = "";
        try {
            userId = ((User) UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle()).getId();
        } catch (Exception e) {
            Log.logger().error(e.getMessage(), e);
        }
        String mac = devVM.getMac();
        return "speaker_light_" + mac + "_" + userId;
    }


    /**
     * 设置可以调节
     */
    private void setAdjustable() {
        // Radio buttons and toggles are unlocked with setClickable, while seek bars use
        // setEnabled; mLed itself is not touched, so it stays usable to turn the light back on.
        rdbZiDong.setClickable(true);
        rdbShouDong.setClickable(true);
        qjMode1.setClickable(true);
        qjMode2.setClickable(true);
        mtbLight.setClickable(true);
        mtbColor.setClickable(true);
        mSbColor.setEnabled(true);
        mSbSat.setEnabled(true);
        mSbValue.setEnabled(true);
        bar1.setEnabled(true);
        pb.setEnabled(true);
        mSeekbar.setEnabled(true);
    }

    /**
     * 设置不能调节
     */
    private void setUnAdjustable() {
        // Locks input only: checked states, progress values and which panels are visible all stay
        // as they were, so the screen still shows the last known settings.
        rdbZiDong.setClickable(false);
        rdbShouDong.setClickable(false);
        qjMode1.setClickable(false);
        qjMode2.setClickable(false);
        mtbLight.setClickable(false);
        mtbColor.setClickable(false);
        mSbColor.setEnabled(false);
        mSbSat.setEnabled(false);
        mSbValue.setEnabled(false);
        bar1.setEnabled(false);
        pb.setEnabled(false);
        mSeekbar.setEnabled(false);
    }
}
