/*
 * Builds a smart speaker settings screen inside the shared device-detail layout and keeps its
 * selection markers and auto-play toggle in step with the device view model. onCreate inflates the
 * main settings layout, hides the top, extend and web panels and the two dividers, binds the five
 * markers and their rows, then collects the markers into a list. Row taps while online update the
 * markers at once and send a channel value ("1" to "4") or the output value "2" through the view
 * model. Each view-model change repaints everything from device state through refreshStatus; when
 * the device is offline, every marker is then hidden and the toggle is locked off.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能音箱/智能喇叭 设置 控制器.
 */
public class SmartSpeakerSettingController extends AbsDeviceController implements
                                                     View.OnClickListener {
    /**
     * Host activity; every panel and view on this screen is looked up through it.
     */
    private Activity activity;

    /**
     * Built from the device in the constructor; read for channel, output and auto-play state, and
     * used to send every command.
     */
    private SmartSpeakerVM devVM;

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

    private RelativeLayout rlLiTi;
    private RelativeLayout rlLeft;
    private RelativeLayout rlRight;
    private RelativeLayout rlZhong;
    private RelativeLayout rlMoNi;

    private ToggleButton mAtuoPlay;

    /**
     * Holds the five markers in the order they are added by initList; refreshOffLine walks it to
     * hide them all at once.
     */
    private List<ImageView> list = new ArrayList<ImageView>();
    private ImageView cbLiTi;
    private ImageView cbLeft;
    private ImageView cbRight;
    private ImageView cbZhong;
    private ImageView cbMoNi;

    /**
     * The view model is built even when device is null; only the mac lookup is guarded, falling
     * back to an empty string.
     */
    public SmartSpeakerSettingController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        this.devVM = new SmartSpeakerVM(device);
        this.mac = device == null ? "" : device.getMac();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDeviceVM returns devVM itself, so this keeps the same view model object.
        this.devVM = (SmartSpeakerVM) this.getDeviceVM();
        initViews();
        // Must run after initViews, because the markers are first assigned in initCheckbox; called
        // earlier, the list would hold nulls and refreshOffLine would throw a
        // NullPointerException.
        initList();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);// 标题View
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);// 标题上的开关机View
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);// 整个标题栏
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);// 顶部布局
        // The top layout is inflated and its icon bound even though the top panel is set GONE a
        // few lines below.
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);// main布局
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeaksetting_main, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);// 底部信息栏布局
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);// web布局
        // 隐藏分隔线
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);
        // 初始显示哪些View和隐藏哪些View
        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);
        // 显示main布局中的控件
        initCheckbox();
    }

    /**
     * 初始化List
     */
    private void initList() {
        list.add(cbLiTi);
        list.add(cbLeft);
        list.add(cbRight);
        list.add(cbZhong);
        list.add(cbMoNi);
    }

    /**
     * 创建控件
     */
    private void initCheckbox() {
        // Replaces the title view fetched from DeviceDetailViewAgent with the title_center view
        // found in the title bar.
        titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_setting);
        cbLiTi = (ImageView) mLayoutMain.findViewById(R.id.cb_liti);
        cbLeft = (ImageView) mLayoutMain.findViewById(R.id.cb_left);
        cbRight = (ImageView) mLayoutMain.findViewById(R.id.cb_right);
        cbZhong = (ImageView) mLayoutMain.findViewById(R.id.cb_zhong);
        cbMoNi = (ImageView) mLayoutMain.findViewById(R.id.cb_moni);

        rlLiTi = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_liti);
        rlLeft = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_left);
        rlRight = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_right);
        rlZhong = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_zhong);
        rlMoNi = (RelativeLayout) mLayoutMain.findViewById(R.id.rl_moni);

        // All five rows share this controller as listener; onClick tells them apart by view id.
        rlLiTi.setOnClickListener(this);
        rlLeft.setOnClickListener(this);
        rlRight.setOnClickListener(this);
        rlZhong.setOnClickListener(this);
        rlMoNi.setOnClickListener(this);

        mAtuoPlay = (ToggleButton) mLayoutMain.findViewById(R.id.shakeSetSwitch);
        mAtuoPlay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A command is sent only when the current device value is the opposite string.
                // Example: the device reports "True" and refreshStatus calls setChecked(true); the
                // listener sees isChecked true and beforeState "True", so nothing is sent. Any
                // value other than "True" or "False" also sends nothing.
                String beforeState = devVM.getLedAutoPlayStatus();
                if (!devVM.isOnline()) {
                    return;
                }
                if (isChecked) {
                    if ("False".equals(beforeState)) {
                        devVM.execAtuoPlayStatus("True");
                    }
                } else {
                    if ("True".equals(beforeState)) {
                        devVM.execAtuoPlayStatus("False");
                    }
                }

            }
        });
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
     * Returns null; this controller adds its views to the activity's shared panels instead.
     */
    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        // Refresh first and apply the offline override afterwards, so the offline state wins.
        // setChecked(false) below goes through the listener, which sends nothing while the
        // device is offline.
        refreshStatus();
        // 离线状态变化，离线不能操作
        if (!devVM.isOnline()) {
            // if not connect the Internet, shut off the toggle button.
            mAtuoPlay.setChecked(false);
            // Keeps the user from flipping the toggle while offline; setClickable(true) in the
            // online branch restores it.
            mAtuoPlay.setClickable(false);
            refreshOffLine();
        } else {
            mAtuoPlay.setClickable(true);
        }
    }

    /**
     * Hides all five markers, including the output marker, whatever the last known device state
     * was.
     */
    private void refreshOffLine() {
        for (ImageView view : list) {
            view.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Channel "1" to "4" shows exactly one of the four channel markers; any other value leaves
     * them as they were. Output "2" shows cbMoNi, while "1" and "3" hide it. The toggle is checked
     * only for the exact string "True". Example: channel "3" with output "1" shows only cbRight.
     */
    public void refreshStatus() {
        if (devVM.getSpeakerChannel().equals("1")) {
            cbLiTi.setVisibility(View.VISIBLE);
            cbLeft.setVisibility(View.INVISIBLE);
            cbRight.setVisibility(View.INVISIBLE);
            cbZhong.setVisibility(View.INVISIBLE);
        } else if (devVM.getSpeakerChannel().equals("2")) {
            cbLiTi.setVisibility(View.INVISIBLE);
            cbLeft.setVisibility(View.VISIBLE);
            cbRight.setVisibility(View.INVISIBLE);
            cbZhong.setVisibility(View.INVISIBLE);
        } else if (devVM.getSpeakerChannel().equals("3")) {
            cbLiTi.setVisibility(View.INVISIBLE);
            cbLeft.setVisibility(View.INVISIBLE);
            cbRight.setVisibility(View.VISIBLE);
            cbZhong.setVisibility(View.INVISIBLE);
        } else if (devVM.getSpeakerChannel().equals("4")) {
            cbLiTi.setVisibility(View.INVISIBLE);
            cbLeft.setVisibility(View.INVISIBLE);
            cbRight.setVisibility(View.INVISIBLE);
            cbZhong.setVisibility(View.VISIBLE);
        }
        if (devVM.getAudioOutput().equals("1")) {
            cbMoNi.setVisibility(View.INVISIBLE);
        } else if (devVM.getAudioOutput().equals("2")) {
            cbMoNi.setVisibility(View.VISIBLE);
        } else if (devVM.getAudioOutput().equals("3")) {
            cbMoNi.setVisibility(View.INVISIBLE);
        }
        // setChecked here passes through the toggle listener, which compares against the same view
        // model value, so repainting never echoes a command back to the device.
        if ("True".equals(devVM.getLedAutoPlayStatus())) {
            mAtuoPlay.setChecked(true);
        } else {
            mAtuoPlay.setChecked(false);
        }
    }

    /**
     * Offline taps do nothing. Online, the markers change before the device confirms anything, and
     * the next onVMChanged repaints them from the reported state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.rl_liti:
            if (devVM.isOnline()) {
                cbLiTi.setVisibility(View.VISIBLE);
                cbLeft.setVisibility(View.INVISIBLE);
                cbRight.setVisibility(View.INVISIBLE);
                cbZhong.setVisibility(View.INVISIBLE);
                devVM.execpin("1");
            }
            break;
        case R.id.rl_left:
            if (devVM.isOnline()) {
                cbLiTi.setVisibility(View.INVISIBLE);
                cbLeft.setVisibility(View.VISIBLE);
                cbRight.setVisibility(View.INVISIBLE);
                cbZhong.setVisibility(View.INVISIBLE);
                devVM.execpin("2");
            }
            break;
        case R.id.rl_right:
            if (devVM.isOnline()) {
                cbLiTi.setVisibility(View.INVISIBLE);
                cbLeft.setVisibility(View.INVISIBLE);
                cbRight.setVisibility(View.VISIBLE);
                cbZhong.setVisibility(View.INVISIBLE);
                devVM.execpin("3");
            }
            break;
        case R.id.rl_zhong:
            if (devVM.isOnline()) {
                cbLiTi.setVisibility(View.INVISIBLE);
                cbLeft.setVisibility(View.INVISIBLE);
                cbRight.setVisibility(View.INVISIBLE);
                cbZhong.setVisibility(View.VISIBLE);
                devVM.execpin("4");
            }
            break;
        case R.id.rl_moni:
            // This branch only shows the output marker; it is hidden again only by refreshStatus
            // (output "1" or "3") or by the offline path.
            if (devVM.isOnline()) {
                cbMoNi.setVisibility(View.VISIBLE);
                devVM.execpout("2");
            }
            break;
        }

    }

}
