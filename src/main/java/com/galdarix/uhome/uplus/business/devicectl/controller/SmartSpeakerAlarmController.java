/*
 * Runs the alarm-list screen for a smart speaker device inside the shared device-detail layout.
 * The constructor builds a SmartSpeakerVM and takes the device MAC. onCreate then inflates the
 * main layout, hides the other sections and binds the list adapter. Each view-model change calls
 * refreshStatus, which refills the shared mDatas list from the model and decides whether the add
 * button shows. Row clicks come back through mListener, which toggles or clears an alarm with
 * execNaoLing or opens SmartSpeakAddAlarmActivity. The MAC is both the intent extra and the suffix
 * of the preference key written before that activity starts.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.SmartSpeakAddAlarmActivity;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.adapter.AlarmAdapter;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SmartSpeakerAlarmController extends AbsDeviceController implements View.OnClickListener {
    private Activity activity;
    private SmartSpeakerVM devVM;

    private TextView titleView;
    private ImageView btnPowerView;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private ImageView deviceIcon;
    private Button btnAddAlarm;

    private View mView1;
    private View mView2;


    private MyListView mGroupList;
    /**
     * This is the same list instance handed to AlarmAdapter in initCheckbox. refreshStatus clears
     * and refills it in place, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private List<AlarmItem> mDatas;

    private AlarmAdapter mAdapter;
    private String mac;
    /**
     * Every position passed in indexes mDatas, because that list is the one the adapter displays.
     */
    private AlarmAdapter.MyClickListener mListener = new AlarmAdapter.MyClickListener() {


        @Override
        public void myOnClick(final int position, View v) {

            switch (v.getId()) {
                case R.id.shakeSetSwitch:

                    // When the device is offline, the switch only forces the local status to
                    // "False" and sends no command.
                    if (!devVM.isOnline()) {
                        mDatas.get(position).setStatus("False");
                    } else {
                        // Status is kept as the strings "True" and "False". For example, a row at
                        // "True" becomes "False" locally, and execNaoLing gets "False" with the
                        // row's own number, start time, cycle and ring unchanged.
                        if (mDatas.get(position).getStatus().equals("True")) {

                            mDatas.get(position).setStatus("False");

                            devVM.execNaoLing(
                                    mDatas.get(position).getAlarmNum(),
                                    mDatas.get(position).getStartTime(),
                                    "False",
                                    mDatas.get(position).getCycle(),
                                    mDatas.get(position).getRing());

                        } else {
                            mDatas.get(position).setStatus("True");

                            devVM.execNaoLing(
                                    mDatas.get(position).getAlarmNum(),
                                    mDatas.get(position).getStartTime(),
                                    "True",
                                    mDatas.get(position).getCycle(),
                                    mDatas.get(position).getRing());


                        }

                    }


                    break;
                case R.id.checkbox_operate_data:


                    // Deleting sends the start time "------", which refreshStatus skips. The row
                    // is not removed from mDatas here; it drops out only when a later model change
                    // rebuilds the list.
                    if (devVM.isOnline()) {

                        // 删除闹铃
                        devVM.execNaoLing(
                                mDatas.get(position).getAlarmNum(),
                                "------",
                                "False",
                                mDatas.get(position).getCycle(),
                                mDatas.get(position).getRing());

                        mAdapter.notifyDataSetChanged();
                    }
                    break;

                case R.id.lin_rang:
//点击当前的闹铃，设置一下是点击的第几个闹铃
                    PreferencesUtils.putString(activity,
                            "SmartSpeakerAlarmPosition" + mac,
                            mDatas.get(position).getAlarmNum()+"");

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SmartSpeakAddAlarmActivity.class);
                    intent.putExtra("mac", mac);
                    activity.startActivity(intent);


                    break;

                default:
                    break;
            }
        }

    };

    /**
     * device may be null, in which case mac is empty. The model is built here, and getDeviceVM
     * returns this same field, so the reassignment in onCreate keeps this object.
     */
    public SmartSpeakerAlarmController(Activity activity, UpLegacyDevice device) {
        this.activity = activity;
        devVM = new SmartSpeakerVM(device);
        mac = device != null ? device.getMac() : "";
    }


    @Override
    public void onCreate() {
        super.onCreate();
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();
    }

    /**
     * The agent supplies the detail page's sections. Only the main section, with the alarm layout
     * inflated into it, stays visible, and the divider views are hidden as well.
     */
    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);

        mLayoutTop.addView(LayoutInflater.from(activity).inflate(
                R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);
        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeakalarm_main, null));
        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 = activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);
        mLayoutTitle.setVisibility(View.GONE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        // This must run after the main layout is inflated, because every lookup in it searches
        // mLayoutMain.
        initCheckbox();


    }

    private Button button;
    private ImageView btBack;

    /**
     * Wires the edit, back and add buttons to this controller's onClick and wraps the still-empty
     * mDatas in the adapter. refreshStatus depends on mDatas, mAdapter and btnAddAlarm, all of
     * which are set here.
     */
    private void initCheckbox() {
        titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_naoling);


        button = (Button) mLayoutMain.findViewById(R.id.button);
        button.setOnClickListener(this);
        btBack = (ImageView) mLayoutMain.findViewById(R.id.button2);
        btBack.setClickable(true);
        btBack.setOnClickListener(this);
        btnAddAlarm = (Button) mLayoutMain.findViewById(R.id.btn_add_alarm);
        btnAddAlarm.setOnClickListener(this);
        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
        mDatas = new ArrayList<AlarmItem>();
        mAdapter = new AlarmAdapter(activity, mDatas, mListener);

        mGroupList.setAdapter(mAdapter);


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
     * Content goes into the agent's layouts rather than into a view of this controller.
     */
    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        refreshStatus();
    }

    /**
     * Example: the model holds six items, and two of them have start time "" or "------". Four
     * rows are added, and since four is under five the add button shows unless the adapter is in
     * edit mode. When offline, the list stays empty and the button is hidden.
     */
    public void refreshStatus() {

        if (mDatas.size() > 0) {
            mDatas.clear();
        }

        if (devVM.isOnline()) {
            btnAddAlarm.setVisibility(View.VISIBLE);
            for (int i = 0; i < devVM.getmList().size(); i++) {
                if (devVM.getmList() != null && devVM.getmList().get(i) != null && !"".equals(devVM.getmList().get(i).getStartTime()) && !"------".equals(devVM.getmList().get(i).getStartTime())) {

                    mDatas.add(devVM.getmList().get(i));

                } else {
                    Log.e("", "refreshStatus: ");

                }
            }

            // Five shown alarms is the limit at which adding is no longer offered.
            if (mDatas.size() >= 5) {
                btnAddAlarm.setVisibility(View.GONE);
            } else {
                // flage is the adapter's edit-mode flag, flipped by the edit button in onClick.
                // The add button stays hidden while editing.
                if (mAdapter.flage == true) {
                    btnAddAlarm.setVisibility(View.GONE);

                } else {

                    btnAddAlarm.setVisibility(View.VISIBLE);
                }

            }


        } else {
            btnAddAlarm.setVisibility(View.GONE);

        }


        mAdapter.notifyDataSetChanged();
    }


    //控制，编辑、完成
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button2:
                activity.finish();


                break;
            // Toggles edit mode. The button label switches between done while editing and edit
            // otherwise.
            case R.id.button:
                mAdapter.flage = !mAdapter.flage;
                if (mAdapter.flage == true) {
                    button.setText("完成");
                    btnAddAlarm.setVisibility(View.GONE);
                } else {
                    button.setText("编辑");


                    // Leaving edit mode applies the same rule as refreshStatus: hide the button at
                    // five alarms or when offline.
                    if (mDatas.size() >= 5 || !devVM.isOnline()) {
                        btnAddAlarm.setVisibility(View.GONE);

                    } else {
                        btnAddAlarm.setVisibility(View.VISIBLE);

                    }
                }


                // This redraws the rows so the adapter renders the new flage state.
                mAdapter.notifyDataSetChanged();

                break;
            case R.id.btn_add_alarm:
                // An empty value here, unlike a row click that writes the alarm number, is what is
                // stored under the shared key before the add screen opens.
                PreferencesUtils.putString( activity,
                        "SmartSpeakerAlarmPosition" + mac,"");

                Intent intent = new Intent();
                intent.setClass(getActivity(), SmartSpeakAddAlarmActivity.class);
                intent.putExtra("mac",mac);
                activity.startActivity(intent);

                break;



            default:
                break;
        }
    }


}
