/*
 * Builds the screen for adding or editing one smart speaker alarm: an AM/PM, hour and minute wheel
 * picker, seven weekday checkboxes and a list of ring tones, placed into layout containers that
 * DeviceDetailViewAgent looks up in the activity. On creation it reads a saved alarm index from
 * preferences keyed by the device MAC, and when one is present it preloads the time, weekdays and
 * ring from that alarm in the view model's list. Each view-model change looks for the first empty
 * alarm slot and rebuilds the ring list from the model's JSON. Pressing the add button packs the
 * choices into a 24-hour time, a seven-character cycle and a ring number, sends them through the
 * view model, and closes the activity.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.uhome.updevice.device.UpLegacyDevice;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.business.devicectl.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.business.devicectl.vm.AbsDeviceVM;
import com.galdarix.uhome.uplus.business.devicectl.vm.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.RingAdapter;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.bean.RingItem;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Week;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.device.widget.wheelview.OnWheelScrollListener;
import com.galdarix.uhome.uplus.device.widget.wheelview.WheelView;
import com.galdarix.uhome.uplus.device.widget.wheelview.adapter.ArrayWheelAdapter;
import com.galdarix.uhome.uplus.device.widget.wheelview.adapter.NumericWheelAdapter;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the click listener itself so the add button routes to onClick.
 */
public class SmartSpeakerAddAlarmController extends AbsDeviceController implements View.OnClickListener {

    private SmartSpeakerVM devVM;
    private Activity activity;

    public SmartSpeakerAddAlarmController(Activity act, UpLegacyDevice upDevice) {
        this.activity = act;
        this.devVM = new SmartSpeakerVM(upDevice);
        // With no device the MAC is empty, so the preferences key used below gets no suffix.
        this.mac = upDevice != null ? upDevice.getMac() : "";

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getDeviceVM returns this same field, so the model built in the constructor is kept.
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();
    }

    private android.widget.ImageView btnPowerView;
    private ImageView deviceIcon;
    private TextView titleView;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;
    private ViewGroup mLayoutWeb;
    private View mView1,mView2;
    private String mac;

    /**
     * Only the title bar and main area stay visible; the top layout is inflated and then hidden,
     * along with the extend, web and two divider views. initCheckbox runs last because it looks up
     * views inside the freshly inflated main layout.
     */
    private void initViews() {

        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);

        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);

        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater().inflate(R.layout.device_dc_smartspeakaddalarm_main, null));

        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);

        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);

        mView1=activity.findViewById(R.id.view_1);
        mView2=activity.findViewById(R.id.view_2);

        mLayoutTitle.setVisibility(View.VISIBLE);
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);

        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        initCheckbox();
    }

    private LayoutInflater mInflater;
    private HorizontalScrollView scrollView;
    private LinearLayout linear;

    private MyListView mGroupList;
    private List<RingItem> mDatas;
    private RingAdapter mAdapter;
    private Button btAdd;

    /**
     * Order matters here: inflater is set before getDataPick uses it, the wheels exist before
     * initCheckedItem moves them, and initData fills mWeek before initWeek's checkbox listeners
     * write into it. The ring list starts empty and is filled by refreshRing on a view-model
     * change.
     */
    private void initCheckbox() {
        titleView = (TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_naoling);

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ll = (LinearLayout) mLayoutMain.findViewById(R.id.ll);
        ll.addView(getDataPick());

        mInflater = LayoutInflater.from(activity);
        scrollView=(HorizontalScrollView)mLayoutMain.findViewById(R.id.scroll_view);
        linear = (LinearLayout) mLayoutMain.findViewById(R.id.linear);
        mGroupList=(MyListView)mLayoutMain.findViewById(R.id.GroupList);

        btAdd=(Button)mLayoutMain.findViewById(R.id.btn_add);
        btAdd.setOnClickListener(this);

        mDatas=new ArrayList<>();
        mAdapter=new RingAdapter(activity,mDatas);
        mGroupList.setAdapter(mAdapter);

        initData();
        initWeek();
        initCheckedItem();
    }

    private void initCheckedItem() {

        // The stored value is an index into devVM.getmList(), not an alarm number; an empty string
        // means a new alarm, which leaves currPosition at -1.
        String position=PreferencesUtils.getString(activity,"SmartSpeakerAlarmPosition"+mac,"");
        if (!"".equals(position)) {
            AlarmItem mAlarmItem = devVM.getmList().get(Integer.valueOf(position));
            if (mAlarmItem != null) {
                currPosition = mAlarmItem.getAlarmNum();
                String mtime=mAlarmItem.getStartTime();

                // startTime begins with HHMM in 24-hour form, mapped onto the 1..12 hour wheel: 19
                // becomes PM with 7 at index 6, and 00 becomes AM with 12 at index 11.
                int mhours=Integer.valueOf(mtime.substring(0,2));
                if (mhours>=12) {
                    mhours=mhours-12;
                    time.setCurrentItem(1);
                }else {
                    time.setCurrentItem(0);
                }
                if (mhours==0) {
                    mhours=12;
                }
                min.setCurrentItem(mhours-1);
                // The minute wheel starts at 0, so its index equals the minute, e.g. "30" selects
                // index 30.
                sec.setCurrentItem(Integer.valueOf(mtime.substring(2,4)));
                // The ring is a 1-based number; refreshRing marks row alarmRing-1 as selected.
                alarmRing=Integer.valueOf(mAlarmItem.getRing());
            }
        }
    }

    /**
     * One unchecked entry per weekday, indexes 0 to 6, matching both the checkbox order and the
     * character positions of the cycle string.
     */
    private void initData() {
        mWeek = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            Week week=new Week();
            week.setWeek(i);
            week.setCheck(false);
            mWeek.add(week);
        }
    }

    private void initWeek() {

        String position=PreferencesUtils.getString(activity,"SmartSpeakerAlarmPosition"+mac,"");
        // cycle holds one '1'/'0' character per weekday, Sunday first
        byte[] bytes = new byte[7];
        if (!"".equals(position)) {
            AlarmItem mAlarmItem = devVM.getmList().get(Integer.valueOf(position));
            if (mAlarmItem != null) {
                // The loop below reads bytes[0] to bytes[6], so the cycle is expected to have at
                // least seven characters.
                bytes=mAlarmItem.getCycle().getBytes();


            }

        }

        for (int i = 0; i < 7; i++) {
            View week = mInflater.inflate(R.layout.device_dc_smartspeakaddalarm_addweek,linear, false);
            final CheckBox item = (CheckBox) week.findViewById(R.id.checkbox_operate_data);
            switch (i) {
                case 0:
                    item.setText("周日");
                    break;
                case 1:
                    item.setText("周一");
                    break;
                case 2:
                    item.setText("周二");
                    break;
                case 3:
                    item.setText("周三");
                    break;
                case 4:
                    item.setText("周四");
                    break;
                case 5:
                    item.setText("周五");
                    break;
                case 6:
                    item.setText("周六");
                    break;
            }
            final int finalI = i;
            item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Keeps the Week entry at the same index in step with its checkbox, which
                    // onClick later reads.
                    if (b)
                        mWeek.get(finalI).setCheck(b);
                    else
                        mWeek.get(finalI).setCheck(false);
                }
            });
            // Boxes are restored only when editing a saved alarm; for a new alarm they stay
            // unchecked, as initData left the entries.
            if (!"".equals(position)){
                if ('1'==bytes[i]) {
                    item.setChecked(true);
                    mWeek.get(i).setCheck(true);
                }else {
                    item.setChecked(false);
                    mWeek.get(i).setCheck(false);
                }
            }
            linear.addView(week);
        }
    }

    private List<Week> mWeek;

    /**
     * Each entry of alarmRingList.alarmInfo becomes one row titled by its url, and the row at
     * alarmRing-1 is marked selected, so ring 1 selects the first row. On a JSON error the trace
     * is printed and the rows added before the failure are kept.
     */
    private void refreshRing() {
        if (mDatas.size()>0) {
            mDatas.clear();
        }

        JSONArray data= null;
        try {
            data = new JSONObject(devVM.getRingList()).getJSONObject("alarmRingList").getJSONArray("alarmInfo");
            for (int i=0;i<data.length();i++){

                RingItem item=new RingItem();
                item.setTitle(data.getJSONObject(i).optString("url"));
                if (i==alarmRing-1) {
                    item.setSelect(true);
                }else {
                    item.setSelect(false);
                }
                mDatas.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();

        // Single selection: every row is cleared, then the clicked one is selected and its 1-based
        // number stored, so the third row (i = 2) sets alarmRing to 3.
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < mDatas.size(); j++) {
                    mDatas.get(j).setSelect(false);
                }

                alarmRing=i+1;
                mDatas.get(i).setSelect(true);
                mAdapter.notifyDataSetChanged();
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

    @Override
    public View getView() {
        return null;
    }

    @Override
    protected void onVMChanged() {
        // The free-slot search runs before the ring rows are rebuilt; both read the latest
        // view-model data.
        refreshStatus();
        refreshRing();
    }

    /**
     * ringPosition is the alarm number a new alarm will use, filled by refreshStatus; alarmRing
     * defaults to the first ring.
     */
    private int ringPosition = 0;
    private int alarmRing=1;


    /**
     * Takes the first alarm whose start time is null, empty or six dashes and keeps its alarm
     * number as the slot for a new alarm. If every alarm has a time, ringPosition keeps its
     * previous value, 0 at first.
     */
    public void refreshStatus() {
        for (int j = 0; j < devVM.getmList().size(); j++) {
            if (devVM.getmList().get(j).getStartTime()==null||"".equals(devVM.getmList().get(j).getStartTime())||"------".equals(devVM.getmList().get(j).getStartTime())) {
                Log.e("", "refreshStatus: ");
                ringPosition = devVM.getmList().get(j).getAlarmNum();

                break;
            }
        }
    }

    /**
     * -1 means no saved alarm is being edited; otherwise it holds that alarm's number, which
     * replaces the free slot when saving.
     */
    private int currPosition=-1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                StringBuilder cycle=new StringBuilder();
                // One character per weekday in mWeek order, '1' when checked, so with only the
                // first and last days checked the cycle is 1000001.
                for (int i=0;i<mWeek.size();i++) {
                    if (mWeek.get(i).isCheck())
                        cycle.append("1");
                    else
                        cycle.append("0");
                }

                // These strings are set by the scroll listener; if no wheel finished a scroll they
                // are still null, so the values are read straight from the wheels with the same
                // padding.
                if (mhours==null||"".equals(mhours)) {
                    if (min.getCurrentItem() + 1 < 10)
                        mhours = "0" + (min.getCurrentItem() + 1);
                    else
                        mhours = "" + (min.getCurrentItem()+1);

                }
                if (mmin==null||"".equals(mmin)) {
                    if (sec.getCurrentItem() < 10)
                        mmin = "0" + sec.getCurrentItem();
                    else
                        mmin = "" + sec.getCurrentItem();
                }
                if (am==null||"".equals(am))
                    am=""+time.getCurrentItem();

                // am is "1" for the PM item, and adding 12 gives 24-hour form, with 12 taken as 0
                // first. For example, "07" becomes "19". The result is padded to two digits.
                int hour=Integer.valueOf(mhours)%12;
                if ("1".equals(am))
                    hour+=12;
                mhours=hour<10?"0"+hour:""+hour;

                // Editing writes back into the same alarm number instead of the empty slot.
                if (currPosition!=-1) {
                    ringPosition = currPosition;
                }
                
                // The time is sent as HHMMSS with seconds fixed at 00, e.g. PM, 07 and 30 give
                // 193000; the ring goes as its 1-based number.
                devVM.execNaoLing(ringPosition,mhours+mmin+"00", "True", cycle.toString(),""+alarmRing);

                new MToast(activity,"添加闹铃成功");
                // The activity closes as soon as the command has been handed to the view model.
                activity.finish();

                break;

        }
    }

    LinearLayout ll;
    private LayoutInflater inflater = null;
    View view = null;
    private WheelView time, min, sec;

    /**
     * Cached wheel values: mhours is a two-digit hour from 01 to 12 (24-hour form after a save),
     * mmin a two-digit minute, and am the AM/PM wheel index as "0" or "1".
     */
    private String mhours,mmin,am;

    /**
     * Inflates the three-wheel picker: the wheel named time holds two items and does not wrap, min
     * holds hours 01..12 and sec holds minutes 00..59, both wrapping. All three report to
     * scrollListener and show seven rows.
     */
    private View getDataPick() {

        Calendar c = Calendar.getInstance();

        int curYear = c.get(Calendar.YEAR);

        view = inflater.inflate(R.layout.wheel_date_picker, null);

        time = (WheelView) view.findViewById(R.id.time);
        String[] times = new String[]{"上午","下午"};
        ArrayWheelAdapter<String> arr = new ArrayWheelAdapter<String>(activity, times);
        time.setViewAdapter(arr);
        time.setCyclic(false);
        time.addScrollingListener(scrollListener);

        min = (WheelView) view.findViewById(R.id.min);
        // The adapter starts at 1, so a wheel index is the hour minus one; index 11 shows 12.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(activity, 1, 12, "%02d");
        numericWheelAdapter3.setLabel("时");
        min.setViewAdapter(numericWheelAdapter3);
        min.setCyclic(true);
        min.addScrollingListener(scrollListener);

        sec = (WheelView) view.findViewById(R.id.sec);
        NumericWheelAdapter numericWheelAdapter4 = new NumericWheelAdapter(activity, 0, 59, "%02d");
        numericWheelAdapter4.setLabel("分");
        sec.setViewAdapter(numericWheelAdapter4);
        sec.setCyclic(true);
        sec.addScrollingListener(scrollListener);

        time.setVisibleItems(7);
        min.setVisibleItems(7);
        sec.setVisibleItems(7);

        return view;
    }

    /**
     * After any wheel stops, all three are read again so the cached strings match the wheels'
     * positions at the last finished scroll.
     */
    OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

            am=""+time.getCurrentItem();
            // The hour wheel index is shifted by one and padded, so index 8 gives "09" and index
            // 10 gives "11".
            if (min.getCurrentItem() + 1 < 10)
                mhours = "0" + (min.getCurrentItem() + 1);
            else
                mhours = "" + (min.getCurrentItem() + 1)  ;

            // Minutes are padded to two digits, so index 5 gives "05".
            if (sec.getCurrentItem() < 10)
                mmin = "0" + sec.getCurrentItem();
            else
                mmin = "" + sec.getCurrentItem();
        }
    };
}
