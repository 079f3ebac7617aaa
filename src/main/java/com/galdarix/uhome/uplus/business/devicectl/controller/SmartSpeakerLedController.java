/*
 * Builds and drives the LED control screen for a smart speaker. Its widgets go into layout slots
 * that DeviceDetailViewAgent supplies from the host activity. Device state flows from
 * SmartSpeakerVM into the widgets through refreshStatus whenever onVMChanged runs, and user
 * actions flow back through the view model's exec calls. The LED switch decides whether the other
 * controls can be used: setAdjustable and setUnAdjustable toggle them together. Two
 * panel-visibility toggles are stored in preferences under keys built from the device MAC and the
 * current user id, so each user keeps separate settings per speaker.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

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

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.listener.OnSeekColorListener;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.view.ColorPicker2;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.NumberSeekBar;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

/**
 * 音响LED灯
 */
public class SmartSpeakerLedController extends AbsDeviceController implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, OnSeekColorListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * View model for the speaker. It is created in the constructor and reassigned in onCreate from
     * getDeviceVM, which returns this same field.
     */
    private SmartSpeakerVM devVM;

    /**
     * MAC taken from the device, or an empty string when the constructor gets a null device; the
     * preference keys read the MAC from devVM instead.
     */
    private String mac;

    private ImageView deviceIcon;
    private TextView titleView;
    private ImageView btnPowerView;

    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;

    private View mView1;
    private View mView2;

    /**
     * Last colour channel values parsed from the device in refreshStatus. onProgressChanged
     * combines them with the channel being dragged; dragging itself never updates them.
     */
    int red = 0;
    int green = 0;
    int blue = 0;

    private Activity activity;


    private ColorPicker2 mColorPicker;
    private NestedScrollView mNestedScrollView;

    private RadioButton rdbZiDong, rdbShouDong, qjMode1, qjMode2;
    private LinearLayout llZiDong, llShouDong, llLight;
    private SeekBar mSeekbar, mSbColor, mSbSat, mSbValue, bar1;
    private NumberSeekBar pb;
    private ToggleButton mtbLight, mtbColor;
    private RelativeLayout llColor;

    /**
     * The constructor only stores references; views are looked up later in onCreate, so no widget
     * field may be used before then.
     */
    public SmartSpeakerLedController(Activity activity, UpLegacyDevice device)
    {
        this.activity = activity;
        devVM = new SmartSpeakerVM(device);
        mac = device!= null?device.getMac():"";
    }

    /**
     * super.onCreate runs before the views are built, and the views are built before any
     * onVMChanged call can reach the widget fields.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();

    }


    private void initViews()
    {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        /*Parent View*/
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

        /*Setting View*/
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeakled_main, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

       // Looked up on the activity rather than a slot, so these ids must exist in the host layout.
       mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        // Order matters: init finds the colour seek bars, picker and bar1 that click then
        // registers listeners on, so click must run last.
        initCheckbox();
        init();
        click();

    }
    private ToggleButton mLed;

    private void initCheckbox()
    {
        titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_light);
        rdbZiDong = (RadioButton) mLayoutMain
                .findViewById(R.id.rdb_zidong);
        rdbShouDong = (RadioButton) mLayoutMain
                .findViewById(R.id.rdb_shoudong);

        rdbZiDong.setOnClickListener(this);
        rdbShouDong.setOnClickListener(this);

        rdbZiDong.setOnCheckedChangeListener(this);
        rdbShouDong.setOnCheckedChangeListener(this);

        qjMode1 = (RadioButton) mLayoutMain
                .findViewById(R.id.rdb_qingjing_modle1);
        qjMode2 = (RadioButton) mLayoutMain
                .findViewById(R.id.rdb_qingjing_modle2);
        qjMode1.setOnClickListener(this);
        qjMode2.setOnClickListener(this);

        llZiDong = (LinearLayout) mLayoutMain.findViewById(R.id.ll_zidong_mode);
        llShouDong = (LinearLayout) mLayoutMain.findViewById(R.id.ll_shoudong_mode);
        mSeekbar = (SeekBar) mLayoutMain.findViewById(R.id.seekbar);
        mtbLight = (ToggleButton) mLayoutMain.findViewById(R.id.tb_light);
        mtbColor = (ToggleButton) mLayoutMain.findViewById(R.id.tb_color);
        mLed = (ToggleButton)mLayoutMain.findViewById(R.id.shakeSetSwitch);

        mtbLight.setOnCheckedChangeListener(this);
        mtbColor.setOnCheckedChangeListener(this);
        mLed.setOnCheckedChangeListener(this);
        llLight = (LinearLayout) mLayoutMain.findViewById(R.id.ll_light);
        llColor = (RelativeLayout) mLayoutMain.findViewById(R.id.ll_color);

        // The listener is set before setChecked, so restoring a stored true fires
        // onCheckedChanged, which shows llLight and writes the same value back; llLight is
        // assigned just above for that reason.
        boolean isShowLight = PreferencesUtils.getBoolean(activity,
                getSpeakerLightSwitchkey());
        mtbLight.setChecked(isShowLight);
        llLight.setVisibility(isShowLight ? View.VISIBLE : View.GONE);
        boolean isShowColor = PreferencesUtils.getBoolean(activity,
                getSpeakerColorSwitchKey());
        llColor.setVisibility(isShowColor ? View.VISIBLE : View.GONE);
        mtbColor.setChecked(isShowColor);

        /*设置进度滑动监听*/
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });
    }

    /*--返回不同的vm--*/
    @Override
    public AbsDeviceVM getDeviceVM()
    {
        return devVM;
    }
    @Override
    public Activity getActivity()
    {

        return activity;
    }


    /**
     * Offline, the listener is detached around setChecked(false) so forcing the switch off does
     * not send a "False" command to an unreachable device.
     */
    @Override
    protected void onVMChanged()
    {
        if (devVM.isOnline())
        {
            mLed.setClickable(true);
            refreshStatus();
            //根据Led的状态判断可调节与不可调节
            if (mLed.isChecked()){
                setAdjustable();//可调节
            }else{
                setUnAdjustable();//不可调节
            }
        }
        else
        {
            mLed.setOnCheckedChangeListener(null);
            mLed.setChecked(false);
            mLed.setOnCheckedChangeListener(this);
            mLed.setClickable(false);
            setUnAdjustable();//不可调节
        }
    }

    @Override
    public View getView() {
        return null;
    }

    /**
     * Every setChecked and setProgress here is programmatic. It does not fire onClick, so no mode
     * is sent back, but it does fire onCheckedChanged and onProgressChanged when state changes.
     * That keeps the mode panels and colour preview in step without echoing commands.
     */
    public void refreshStatus()
    {
        // A null mode counts as "0" (manual); "1" is scene 1 and any other value, for example "5",
        // selects scene 2.
        String ms = devVM.getLedMode() == null ? "0" : devVM.getLedMode();
        if ("0".equals(ms))//手动模式
        {
            rdbZiDong.setChecked(false);
            rdbShouDong.setChecked(true);
        }
        else if ("1".equals(ms))//自动模式--情景1
        {
            rdbZiDong.setChecked(true);
            rdbShouDong.setChecked(false);

            qjMode1.setChecked(true);
            qjMode2.setChecked(false);
        }
        else//自动模式--情景2
        {
            rdbZiDong.setChecked(true);
            rdbShouDong.setChecked(false);

            qjMode1.setChecked(false);
            qjMode2.setChecked(true);
        }

        try
        {
            // Integer.valueOf throws on null or non-numeric text, for example "abc", and the catch
            // then shows zero brightness.
            bar1.setProgress(Integer.valueOf(devVM.getBright()));
        }
        catch (Exception e)
        {
            bar1.setProgress(0);
        }
        if ("True".equals(devVM.getLedStaus()))
        {
            // onCheckedChanged compares against getLedStaus, which this same status came from, so
            // syncing the switch here sends no command.
            mLed.setChecked(true);
        }
        else
        {
            mLed.setChecked(false);
        }

        try
        {
            // Each channel is parsed twice, once for the bar and once for the field. If red is
            // "200" and green is "x", red becomes 200 and green and blue keep their old values, so
            // the picker shows rgb(200, oldGreen, oldBlue).
            mSbColor.setProgress(Integer.valueOf(devVM.getLedRed()));
            red = Integer.valueOf(devVM.getLedRed());
            mSbSat.setProgress(Integer.valueOf(devVM.getLedGreen()));
            green = Integer.valueOf(devVM.getLedGreen());
            mSbValue.setProgress(Integer.valueOf(devVM.getLedBlue()));
            blue = Integer.valueOf(devVM.getLedBlue());
        }
        catch (Exception e)
        {
            // A colour channel that is null or not a number keeps the previous values.
        }

        mColorPicker.setCll(Color.rgb(red, green, blue));
    }

    /**
     * Choosing automatic always sends mode "1", which refreshStatus reads back as scene 1,
     * whichever scene button was selected before.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rdb_zidong:
                rdbZiDong.setChecked(true);
                rdbShouDong.setChecked(false);
                llZiDong.setVisibility(View.VISIBLE);
                llShouDong.setVisibility(View.GONE);
                devVM.execLedMode("1");
                break;
            case R.id.rdb_shoudong:
                rdbZiDong.setChecked(false);
                rdbShouDong.setChecked(true);
                llZiDong.setVisibility(View.GONE);
                llShouDong.setVisibility(View.VISIBLE);
                devVM.execLedMode("0");
                break;
            case R.id.rdb_qingjing_modle1:
                qjMode1.setChecked(true);
                qjMode2.setChecked(false);
                devVM.execLedMode("1");
                break;
            case R.id.rdb_qingjing_modle2:
                qjMode2.setChecked(true);
                qjMode1.setChecked(false);
                devVM.execLedMode("2");
                break;
            default:
                break;
        }

    }

    /**
     * Only previews the colour while dragging; nothing is sent until onStopTrackingTouch.
     */
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser)
    {
        switch (seekBar.getId())
        {
            case R.id.sb_color:
                mColorPicker.setCll(Color.rgb(progress, green, blue));
                break;
            case R.id.sb_sat:
                mColorPicker.setCll(Color.rgb(red, progress, blue));
                break;
            case R.id.sb_value:
                mColorPicker.setCll(Color.rgb(red, green, progress));
                break;

        }

    }

    public void onStartTrackingTouch(SeekBar seekBar)
    {

    }

    /**
     * Sends the released channel as a decimal string, for example progress 128 becomes "128", with
     * one command per channel.
     */
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        switch (seekBar.getId())
        {
            case R.id.sb_color:
                devVM.execLedRed("" + seekBar.getProgress());
                break;
            case R.id.sb_sat:
                devVM.execLedGreen("" + seekBar.getProgress());
                break;
            case R.id.sb_value:
                devVM.execLedBlue("" + seekBar.getProgress());
                break;
        }

    }

    /**
     * setBackGroundColor
     */
    public void onSeekColorListener(int color)
    {
        mNestedScrollView.setBackgroundColor(color);
    }

    /**
     * 初始化参数
     */
    private void init()
    {
        /**
         * 颜色选择相关
         */
        mSbColor = (SeekBar) mLayoutMain.findViewById(R.id.sb_color);
        mSbSat = (SeekBar) mLayoutMain.findViewById(R.id.sb_sat);
        mSbValue = (SeekBar) mLayoutMain.findViewById(R.id.sb_value);
        mColorPicker = (ColorPicker2) mLayoutMain.findViewById(R.id.cp);
        mNestedScrollView = (NestedScrollView) mLayoutMain.findViewById(R.id.nest_scroll);
        bar1 = (SeekBar) mLayoutMain.findViewById(R.id.bar1);
        // bar1 sends brightness only when the finger lifts, so programmatic setProgress in
        // refreshStatus never sends a command.
        bar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                devVM.exexSeekBar(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {

            }
        });

        /**
         * 控制音响亮度的参数
         */
        pb = (NumberSeekBar) mLayoutMain.findViewById(R.id.bar0);
        pb.setTextSize(20);
        pb.setTextColor(Color.WHITE);
        pb.setMyPadding(10, 10, 10, 10);//num_tv与img和edge之间
        pb.setImagePadding(0, 1);//img与edge之间
        pb.setTextPadding(0, 0);//num_tv与img之间

        // pb sends on every user-driven step while dragging. The fromUser check keeps programmatic
        // progress changes from being sent to the device.
        pb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    devVM.exexSeekBar(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

            }
        });

    }

    /**
     * click
     */
    private void click()
    {
        mSbColor.setOnSeekBarChangeListener(this);
        mSbSat.setOnSeekBarChangeListener(this);
        mSbValue.setOnSeekBarChangeListener(this);

        // A picked colour becomes three separate commands, for example 0xFF8000 sends red "255",
        // green "128", blue "0". The locals shadow the fields, so red, green and blue stay as last
        // read from the device.
        mColorPicker.setOnColorChangerListener(new ColorPicker2.ColorChangeListener()
        {
            public void colorChange(int color)
            {
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                devVM.execLedRed("" + red);
                devVM.execLedGreen("" + green);
                devVM.execLedBlue("" + blue);
            }

        });

    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked)
    {
        switch (v.getId())
        {
            // A command is sent only when the new switch state differs from the device's last
            // status, so a user toggle sends it while a sync from refreshStatus does not.
            case R.id.shakeSetSwitch://led开关
                String beforeState = devVM.getLedStaus();
                if(isChecked)
                {
                    if (!("True").equals(beforeState)){
                        devVM.execLedStatus("True");
                    }
                    setAdjustable();//可调节
                }
                else
                {
                    if (("True").equals(beforeState)){
                        devVM.execLedStatus("False");
                    }
                    setUnAdjustable();//不可调节
                }
                break;
            // Only the newly checked radio button acts, so when the pair swaps the unchecked
            // button's callback does not undo the panel change.
            case R.id.rdb_zidong:
                if (isChecked)
                {
                    llZiDong.setVisibility(View.VISIBLE);
                    llShouDong.setVisibility(View.GONE);
                }
                break;
            case R.id.rdb_shoudong:
                if (isChecked)
                {
                    llZiDong.setVisibility(View.GONE);
                    llShouDong.setVisibility(View.VISIBLE);
                }
                break;
            // The choice is stored per device and per user and restored in initCheckbox on the
            // next screen.
            case R.id.tb_light:
                llLight
                        .setVisibility(isChecked ? View.VISIBLE : View.GONE);
                PreferencesUtils.putBoolean(activity,
                        getSpeakerLightSwitchkey(), isChecked);
                break;
            case R.id.tb_color:
                llColor
                        .setVisibility(isChecked ? View.VISIBLE : View.GONE);
                PreferencesUtils.putBoolean(activity,
                        getSpeakerColorSwitchKey(), isChecked);

                break;
            default:
                break;
        }

    }

    /**
     * Builds keys such as "speaker_color_AA11_42" for MAC "AA11" and user id "42"; it needs a
     * current user to build the key.
     */
    private String getSpeakerColorSwitchKey()
    {
        String userId = UserManager.getInstance(activity).getCurrentUser()
                .getId();
        String mac =   devVM.getMac();
        return "speaker_color_" + mac + "_" + userId;
    }

    private String getSpeakerLightSwitchkey()
    {
        String userId = UserManager.getInstance(activity).getCurrentUser()
                .getId();
        String mac =   devVM.getMac();
        return "speaker_light_" + mac + "_" + userId;
    }
    /**
     * mLed is not in this list, so the switch itself stays usable while the controls it gates are
     * locked. Buttons are locked with setClickable and seek bars with setEnabled.
     */
    private void setAdjustable() {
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
     * Mirror of setAdjustable and must list the same widgets, or a control would stay usable while
     * the LED is off or the device is offline.
     */
    private void setUnAdjustable(){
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
