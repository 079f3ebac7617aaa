/*
 * Drives the screen for adding or editing one smart speaker alarm inside the shared device-detail
 * layout. On create it shows only the title and main areas and builds an AM/PM, hour and minute
 * wheel picker, seven day checkboxes and a ring list. When a saved alarm index exists in
 * preferences for this MAC, it preloads the wheels, days and ring from that alarm. Each view-model
 * change finds a free alarm slot and rebuilds the ring list from the view model's JSON. Pressing
 * add turns the picker into a 24-hour time, sends it with the day pattern and ring to the view
 * model, and closes the activity.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker;

import android.app.Activity;
import android.content.Context;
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

import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;
import com.galdarix.uhome.uplus.ui.activity.smartspeak.bean.RingItem;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.Week;
import com.galdarix.uhome.uplus.device.domain.model.DeviceInfo;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailViewAgent;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceController;
import com.galdarix.uhome.uplus.device.presentation.devices.AbsDeviceVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.RingAdapter;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.detail.SmartSpeakerVM;
import com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.view.MyListView;
import com.galdarix.uhome.uplus.device.widget.wheelview.WheelView;
import com.galdarix.uhome.uplus.device.widget.wheelview.adapter.ArrayWheelAdapter;
import com.galdarix.uhome.uplus.device.widget.wheelview.adapter.NumericWheelAdapter;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartSpeakerAddAlarmController extends AbsDeviceController  implements View.OnClickListener{
    View view = null;
    private LayoutInflater inflater = null;

    /**
     * Builds its own view model from the device info. A null device info gives an empty MAC, so
     * the preference key used below is then just its prefix.
     */
    public SmartSpeakerAddAlarmController(Activity activity,DeviceInfo deviceInfo){
        this.activity = activity;
        devVM = new SmartSpeakerVM(deviceInfo);
        mac = deviceInfo == null ? "" : deviceInfo.getDeviceId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        devVM = (SmartSpeakerVM) getDeviceVM();
        initViews();
    }

    private void initViews() {
        titleView = DeviceDetailViewAgent.getTitleView(activity);
        btnPowerView = DeviceDetailViewAgent.getTitleOperateView(activity);
        mLayoutTitle = DeviceDetailViewAgent.getLayoutTitle(activity);
        mLayoutTop = DeviceDetailViewAgent.getLayoutTop(activity);
        mLayoutTop.addView(LayoutInflater.from(activity).inflate(R.layout.device_detial_top, null));
        deviceIcon = (ImageView) mLayoutTop.findViewById(R.id.device_icon);

        mLayoutMain = DeviceDetailViewAgent.getLayoutMain(activity);
        mLayoutMain.addView(activity.getLayoutInflater()
                .inflate(R.layout.device_dc_smartspeakaddalarm_main, null));

        mLayoutExtend = DeviceDetailViewAgent.getLayoutExtend(activity);
        mLayoutWeb = DeviceDetailViewAgent.getLayoutWeb(activity);
        mView1 =  activity.findViewById(R.id.view_1);
        mView2 = activity.findViewById(R.id.view_2);

        //根据需求设置显示隐藏
        mLayoutTitle.setVisibility(View.VISIBLE);//标题栏
        mLayoutTop.setVisibility(View.GONE);
        mLayoutMain.setVisibility(View.VISIBLE);//内容显示
        mLayoutExtend.setVisibility(View.GONE);
        mLayoutWeb.setVisibility(View.GONE);
        mView1.setVisibility(View.GONE);
        mView2.setVisibility(View.GONE);

        initCheckbox();
    }



    private void initCheckbox(){
        titleView =(TextView) mLayoutTitle.findViewById(R.id.title_center);
        titleView.setText(R.string.smart_speak_naoling);
        // The inflater must be set before getDataPick runs a few lines below, because getDataPick
        // inflates the wheel layout with it.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);//加载器

        ll = (LinearLayout) mLayoutMain.findViewById(R.id.ll);
        ll.addView(getDataPick());
        mInflater = LayoutInflater.from(activity);
        scrollView = (HorizontalScrollView) mLayoutMain.findViewById(R.id.scroll_view);
        linear = (LinearLayout) mLayoutMain.findViewById(R.id.linear);
        mGroupList = (MyListView) mLayoutMain.findViewById(R.id.GroupList);
        btAdd = (Button) mLayoutMain.findViewById(R.id.btn_add);
        btAdd.setOnClickListener(this);
        mDatas = new ArrayList<>();
        // The adapter is bound to the mDatas list itself, so refreshRing changes that list in
        // place and then only needs notifyDataSetChanged.
        mAdapter = new RingAdapter(activity, mDatas);
        mGroupList.setAdapter(mAdapter);

        // Order matters here. initData creates the seven Week entries that initWeek's checkbox
        // listeners index, and initCheckedItem needs the wheels made by getDataPick.
        initData();
        initWeek();
        initCheckedItem();
    }



    private void initCheckedItem() {
        // A non-empty stored value is an index into the view model's alarm list and means an
        // existing alarm is being edited; an empty value means a new alarm.
        String position = UpPreference.getInstance("MAIN").getString("SmartSpeakerAlarmPosition"+mac, "");
        if (!"".equals(position)) {
            AlarmItem ai = devVM.getmList().get(Integer.valueOf(position));
            if (ai != null) {
                // Setting currPosition makes onClick save to this alarm's number instead of the
                // free slot found by refreshStatus.
                currPosition = ai.getAlarmNum();
                String tim = ai.getStartTime();
                // The first two characters of the start time are the 24-hour hour and the next two
                // are the minute. For example, "1830" gives hour 18, so PM, shown as hour 6 at
                // wheel index 5 with minute index 30. "0015" gives hour 0, shown as 12 AM at index
                // 11.
                int hous = Integer.valueOf(tim.substring(0, 2));
                if (hous >= 12) {
                    hous = hous - 12;
                    time.setCurrentItem(1);//下午
                } else {
                    time.setCurrentItem(0);
                }
                if (hous == 0) {
                    hous = 12;
                }
                min.setCurrentItem(hous - 1);//小时轮从1开始
                sec.setCurrentItem(Integer.valueOf(tim.substring(2, 4)));

                // The ring number is 1-based, matching how refreshRing and onClick use alarmRing.
                alarmRing = Integer.valueOf(ai.getRing());
            }
        }
    }

    /**
     * 初始化一周七天的选中状态
     */
    private void initData() {
        // Index 0 is Sunday through index 6, Saturday. This matches the checkbox labels in
        // initWeek and the character order of the cycle string built in onClick.
        mWeek = new ArrayList<>();
        for (int j = 0; j < 7; j++) {
            Week group = new Week();
            group.setWeek(j);
            group.setCheck(false);
            mWeek.add(group);
        }
    }



    private HorizontalScrollView scrollView;
    private LinearLayout linear;
    private LayoutInflater mInflater;
    private void initWeek() {
        String position = UpPreference.getInstance("MAIN").getString("SmartSpeakerAlarmPosition"+mac, "");
        // For a new alarm this array is never read, because the initial-state block below is
        // skipped as well.
        byte[] cycle = new byte[7];
        if (!"".equals(position)) {
            AlarmItem ai = devVM.getmList().get(Integer.valueOf(position));
            if (ai != null) {
                // The cycle string needs at least seven characters, one per day, because the loop
                // below reads seven bytes from it.
                cycle = ai.getCycle().getBytes();
            }
        }
        for (int i = 0; i < 7; i++) {
            View v = mInflater.inflate(R.layout.device_dc_smartspeakaddalarm_addweek, linear, false);
            final CheckBox cb = (CheckBox) v.findViewById(R.id.checkbox_operate_data);
            switch (i) {
                case 0:
                    cb.setText("周日");
                    break;
                case 1:
                    cb.setText("周一");
                    break;
                case 2:
                    cb.setText("周二");
                    break;
                case 3:
                    cb.setText("周三");
                    break;
                case 4:
                    cb.setText("周四");
                    break;
                case 5:
                    cb.setText("周五");
                    break;
                case 6:
                    cb.setText("周六");
                    break;
            }

            final int finalI = i;
            // Each checkbox writes its state into the Week entry with the same index, and onClick
            // later reads those entries.
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        mWeek.get(finalI).setCheck(isChecked);
                    } else {
                        mWeek.get(finalI).setCheck(false);
                    }
                }
            });
            //初始化状态
            if (!"".equals(position)) {
                // 49 is the byte for the character '1', which onClick writes for a checked day.
                // setChecked also fires the listener above, so mWeek ends up with the same state
                // either way.
                if (49 == cycle[i]) {
                    cb.setChecked(true);
                    mWeek.get(i).setCheck(true);
                } else {
                    cb.setChecked(false);
                    mWeek.get(i).setCheck(false);
                }
            }
            linear.addView(v);
        }
    }

    private void refreshRing() {
        // The list is cleared first so that each view-model change rebuilds it instead of
        // appending. If parsing fails the list stays empty, but the adapter is still notified.
        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        try {
            // Expects an object whose alarmRingList.alarmInfo is an array. Each entry's url
            // becomes a row title, and the row at alarmRing - 1 is marked selected; for example,
            // alarmRing 3 selects the third row.
            JSONObject jo = new JSONObject(devVM.getRingList());
            JSONArray ja = jo.getJSONObject("alarmRingList").getJSONArray("alarmInfo");
            for (int i = 0; i < ja.length(); i++) {
                RingItem item = new RingItem();
                item.setTitle(ja.getJSONObject(i).optString("url"));
                if (i == alarmRing - 1) {
                    item.setSelect(true);
                } else {
                    item.setSelect(false);
                }
                mDatas.add(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
        mGroupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < mDatas.size(); i++) {
                    mDatas.get(i).setSelect(false);
                }
                alarmRing = position + 1;
                mDatas.get(position).setSelect(true);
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
        // The free slot is found before the ring list is rebuilt, and both steps run on every
        // view-model change.
        refreshStatus();
        refreshRing();
    }

    private SmartSpeakerVM devVM;
    private TextView titleView;
    private ImageView deviceIcon;
    private ImageView btnPowerView;
    private ViewGroup mLayoutTitle;
    private ViewGroup mLayoutTop;
    private ViewGroup mLayoutMain;
    private ViewGroup mLayoutExtend;

    private Activity activity;
    private ViewGroup mLayoutWeb;
    private View mView1;
    private View mView2;
    private String mac;

    public void refreshStatus() {
        // Takes the number of the first alarm whose start time is null, empty or "------" as the
        // slot for a new alarm. If no alarm matches, ringPosition keeps its last value, which
        // starts at 0.
        for (int i=0;i<devVM.getmList().size();i++){
            if (devVM.getmList().get(i).getStartTime() == null || "".equals(devVM.getmList().get(i).getStartTime()) || "------".equals(devVM.getmList().get(i).getStartTime())){
                Log.logger().error("","refreshStatus: ");
                ringPosition = devVM.getmList().get(i).getAlarmNum();
                break;
            }
        }
    }

    LinearLayout ll;
    private WheelView time;
    private WheelView min;
    private WheelView sec;
    private MyListView mGroupList;
    private Button btAdd;
    private RingAdapter mAdapter;
    private List<RingItem> mDatas;
    private List<Week> mWeek;

    private  int ringPosition = 0;
    /**
     * 1-based ring number, which defaults to the first ring for a new alarm.
     */
    private  int alarmRing = 1;

    /**
     * 当前闹铃   新增闹铃还是更改闹铃
     */
    private int currPosition = -1;
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add) {
            StringBuilder sb = new StringBuilder();
            // Builds one character per day in Sunday-first order; for example, Sunday and
            // Wednesday checked gives "1001000". At least one day must be checked before anything
            // is saved.
            for (int i = 0; i < mWeek.size(); i++) {
                if (mWeek.get(i).isCheck()) {
                    sb.append("1");
                } else {
                    sb.append("0");
                }
            }
            if (sb.toString().contains("1")) {
                // The hour wheel index plus one gives an hour from 1 to 12, and the minute wheel
                // index is the minute itself. Both are zero-padded to two digits.
                if (min.getCurrentItem()+1<10){
                    mhours ="0"+(min.getCurrentItem()+1);
                }else {
                    mhours = ""+(min.getCurrentItem()+1);
                }
                if (sec.getCurrentItem()<10){
                    mmin ="0"+sec.getCurrentItem();
                }else {
                    mmin =""+sec.getCurrentItem();
                }

                am = ""+time.getCurrentItem();
                // Converts the 12-hour value to 24-hour: take the hour mod 12 and add 12 for PM.
                // So 12 AM gives 00, 12 PM gives 12 and 7 PM gives 19.
                int hour = Integer.valueOf(mhours) % 12;
                if ("1".equals(am)){
                    hour += 12;
                }
                mhours = hour < 10 ? "0" + hour : "" + hour;
                //表示更新闹铃
                if (currPosition != -1){
                    ringPosition = currPosition;
                }
                // The time is sent as HHmm plus "00", for example "193000", together with the
                // "True" string, the day pattern and the 1-based ring number.
                devVM.execNaoLing(ringPosition, mhours + mmin + "00",
                        "True",
                        sb.toString(), "" + alarmRing);
                new MToast(activity, "添加闹铃成功");
                // The success toast is shown and the screen is closed as soon as the request has
                // been handed to the view model.
                activity.finish();

            } else {
                new MToast(activity, "请选择闹铃频次！");
            }
        }
    }
    private String mhours;
    private String mmin;
    private String am;

    /**
     * Relies on the inflater field being set in initCheckbox first. The hour wheel shows 1 to 12,
     * so its index is the hour minus one, and the minute wheel shows 0 to 59, so its index is the
     * minute. The AM/PM wheel index, 0 or 1, is what onClick tests to detect PM.
     */
    private View getDataPick() {
        Calendar c = Calendar.getInstance();
        c.get(Calendar.YEAR);
        view = inflater.inflate(R.layout.wheel_date_picker, null);
        time =(WheelView) view.findViewById(R.id.time);
        String[] strings = {"上午","下午"};
        ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<>(activity, strings);
        time.setViewAdapter(adapter);
        // The two-entry AM/PM wheel does not wrap around, while the hour and minute wheels set
        // below do.
        time.setCyclic(false);
        min =(WheelView) view.findViewById(R.id.min);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(activity, 1, 12, "%02d");
        numericWheelAdapter1.setLabel("时");
        min.setViewAdapter(numericWheelAdapter1);
        min.setCyclic(true);
        sec =(WheelView) view.findViewById(R.id.sec);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(activity, 0, 59, "%02d");
        numericWheelAdapter2.setLabel("分");
        sec.setViewAdapter(numericWheelAdapter2);
        sec.setCyclic(true);
        // 设置可见条目数量
        time.setVisibleItems(7);
        min.setVisibleItems(7);
        sec.setVisibleItems(7);
        return view;
    }

}
