/*
 * Lists one day's cloud-stored camera events for the current device in a selectable list, and
 * deletes the chosen ones on the server. Each event query goes through runWithToken, which runs
 * the task at once while a cached token expiry for this device lies in the future; otherwise it
 * parks the task in pendingTask and requests a token first. refreshTask fetches events for
 * eventCode between startTime and endTime, converts them to beans and merges them through
 * addVideos into videoList, the list handed to the adapter. The type picker and the date popup
 * change these query fields and rerun refreshTask, and deletion removes confirmed items from
 * videoList.
 */
package com.galdarix.uhome.hcamera.storage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraEventResult;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.galdarix.uhome.hcommon.widget.CustomPopWindow;
import com.necer.calendar.BaseCalendar;
import com.necer.calendar.MonthCalendar;
import com.necer.entity.NDate;
import com.necer.listener.OnMonthSelectListener;
import com.necer.listener.OnYearMonthChangedListener;
import com.necer.utils.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StorageVideoAIEditActivity extends TitleBarActivity implements View.OnClickListener {
    private LinearLayout alarmMessageLayout;
    /**
     * Day timestamp in milliseconds taken from the "selectDay" extra, 0 when the extra is absent;
     * used only to derive the first query window and the date label.
     */
    private long selectedDay = 0L;
    /**
     * Start of the queried day as computed by DateUtils; recomputed with endTime whenever a date
     * is confirmed in the popup, then passed unchanged to getCameraEvent.
     */
    long startTime;
    long endTime;
    private HCamManager camManager;
    /**
     * Event-type code sent with every query; it stays null until the type picker is used, so the
     * first query from onCreate is sent without a chosen type.
     */
    String eventCode;
    /**
     * Set of rows picked for deletion, passed to the adapter and replaced by whatever set the
     * adapter reports through onSelectionChanged.
     */
    Set<AssistantVideoBean> selectedItems = new HashSet<>();

    LinearLayout calendarLayout;
    TextView calendarMonthText;
    RelativeLayout calendarContainer;
    private DayCellPainter calendarPainter;
    RecyclerView recyclerView;
    LinearLayout emptyLayout;
    ImageView deleteIcon;
    TextView deleteText;
    LinearLayout deleteLayout;
    StorageEditAdapter adapter;

    CustomPopWindow popWindow;
    TextView typeText;
    ArrayList<String> typeNames = new ArrayList<>();
    OptionsPickerView typePicker;
    TextView dateText;
    MonthCalendar monthCalendar;
    TextView monthYearText;
    private ImageView popDateLeft;
    private ImageView popDateRight;
    private TextView popDateCancel;
    private TextView popDateOk;
    /**
     * Set only by the month-select listener; the OK button and both arrow buttons read its
     * localDate, so they depend on that listener having fired.
     */
    NDate selectedDate;


    /**
     * Single slot for the task waiting on a token; a second runWithToken call made while a token
     * request is outstanding replaces the earlier task.
     */
    private Runnable pendingTask;
    /**
     * On success runWithToken is called again with the parked task, so the stored expiry is
     * checked anew: the task runs only if that time now lies ahead, and otherwise another token
     * request is made.
     */
    HCAbstractCallback tokenCallback = new HCAbstractCallback() {
        @Override
        public void onFailure(HCResult error) {
            ToastUtil.showShortCustomToast(getBaseContext(), "获取密码失败，请稍后进入");
        }

        @Override
        public void onSuccess(Object result) {
            runWithToken(pendingTask);
        }
    };

    /**
     * Synchronized so concurrent callers don't race on pendingTask. The expiry is read under
     * "camera_token_time" plus the device's real MAC, with default 0, so a device with no stored
     * entry always triggers a token request; an expiry one minute ahead makes the task run
     * immediately on the calling thread.
     */
    public synchronized void runWithToken(Runnable runnable) {
        long time = SharedPreferenceUtil.getSharedlongData(this.getBaseContext(), "camera_token_time" + camManager.getRealMac(), 0L);
        if (System.currentTimeMillis() < time) {
            runnable.run();
        } else {
            pendingTask = runnable;
            camManager.getStroageToken(tokenCallback);
        }
    }

       /**
        * Backing list for the adapter, so it must be mutated only alongside
        * adapter.notifyDataSetChanged; refreshTask clears it before each merge.
        */
       List<AssistantVideoBean> videoList = new ArrayList<>();

    /**
     * Appends the new beans and re-sorts the whole list, so rows remain ordered newest first no
     * matter how batches arrive.
     */
    public synchronized void addVideos(List<AssistantVideoBean> other) {
        videoList.addAll(other);
        // Sort by startTime, descending
        Collections.sort(videoList, new Comparator<AssistantVideoBean>() {
            @Override
            public int compare(AssistantVideoBean o1, AssistantVideoBean o2) {
                // Start times are in seconds; a positive result puts o1 after o2, so for o1 = 100
                // and o2 = 200 the result is 100 and the later event comes first.
                return (int) (o2.getStartTime() - o1.getStartTime());
            }
        });
    }

    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            showProgressDialog(true);
            ConnectService.getInstance().getCameraEvent(eventCode, camManager.getDeviceId(), startTime, endTime, new BaseCallBack() {
                @Override
                public void onFailure(int code, IOException e) {
                    cancelProgressDialog();
                    ToastUtil.showShortCustomToast(StorageVideoAIEditActivity.this, "查询失败");
                }

                @Override
                public void onSuccess(Object data) {
                    // The callback delivers an untyped object; the cast assumes getCameraEvent
                    // yields a list-valued CameraEventResult.
                    CameraEventResult<List<CameraEventResult.DataBean>> result = (CameraEventResult<List<CameraEventResult.DataBean>>) data;
                    if (result.isSuccess()) {
                        HCamLog.logger().debug("retCode = " + result.getRetCode());
                        // Cleared before merging so the list reflects only this day and type, not
                        // earlier queries.
                        videoList.clear();
                        List<AssistantVideoBean> cloudVideoList = new ArrayList<>();
                        for (int i = 0; i < result.getData().size(); i++) {
                            // Server times are in milliseconds and beans keep seconds:
                            // 1700000123456 becomes 1700000123, and the display time multiplies
                            // back by 1000 before formatting as HH:mm:ss in the device's default
                            // zone.
                            long startTime = result.getData().get(i).getStartTime() / 1000;
                            long endTime = result.getData().get(i).getEndTime() / 1000;
                            HCamLog.logger().debug("start = " + startTime);

                            AssistantVideoBean cloudVideoBean = new AssistantVideoBean();
                            cloudVideoBean.setContent(result.getData().get(i).getDeviceMessage());
                            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                            cloudVideoBean.setTime(formatter.format(new Date(startTime * 1000)));
                            cloudVideoBean.setStartTime(startTime);
                            cloudVideoBean.setEndTime(endTime);
                            // Each bean built here is tagged "cloud"; the delete call later reuses
                            // its second-based start and end times.
                            cloudVideoBean.setType("cloud");
                            cloudVideoBean.setImg(result.getData().get(i).getFaceImage());
                            cloudVideoBean.setActionCode(result.getData().get(i).getActionCode());
                            cloudVideoBean.setFaceSetName(result.getData().get(i).getFaceSetName());
                            cloudVideoList.add(cloudVideoBean);
                        }
                        addVideos(cloudVideoList);
                        // Needed because the list was changed in place; without it the
                        // RecyclerView keeps showing stale rows.
                        adapter.notifyDataSetChanged();

                        // An empty result swaps the list for the empty placeholder and makes the
                        // delete bar unclickable; any rows restore both.
                        if (videoList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                            deleteLayout.setClickable(false);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            deleteLayout.setClickable(true);
                        }

                        cancelProgressDialog();
                    } else {
                        // The dialog is dismissed on every path, success, server error or
                        // transport failure.
                        cancelProgressDialog();
                        ToastUtil.showShortCustomToast(StorageVideoAIEditActivity.this, result.getRetInfo());
                    }
                }
            });


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_ai_edit);
        setTitleBarCenter("云存储");

        alarmMessageLayout = (LinearLayout) this.findViewById(R.id.alram_message_layout);
        calendarLayout = (LinearLayout) findViewById(R.id.storage_edit_calendar);
        calendarMonthText = findViewById(R.id.storage_edit_calendar_month);
        calendarContainer = this.findViewById(R.id.storage_edit_calendar_layout);
        recyclerView = findViewById(R.id.storage_edit_list);
        emptyLayout = findViewById(R.id.storage_edit_null_ll);
        deleteIcon = findViewById(R.id.storage_edit_del);
        deleteText = findViewById(R.id.tv_edit_del);
        deleteLayout = findViewById(R.id.lly_storage_edit_del);
        deleteLayout.setOnClickListener(this);
        typeText = findViewById(R.id.tv_select_type);
        dateText = findViewById(R.id.tv_data);

        // A missing extra leaves 0, so the window falls on the day DateUtils derives from the
        // epoch start.
        selectedDay = getIntent().getLongExtra("selectDay", 0L);
        camManager = HCamManager.getCameraManager();


        // No off-screen rows are kept in the view cache, so rows are rebound from the adapter
        // whenever they scroll back.
        recyclerView.setItemViewCacheSize(0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives the same list and selection set objects that this activity mutates
        // later.
        adapter = new StorageEditAdapter(this, videoList, selectedItems);
        adapter.mode = 1;
        recyclerView.setAdapter(adapter);
        adapter.selectionListener = new StorageEditAdapter.EditSelectionListener() {
            @Override
            public void onSelectionChanged(Set<AssistantVideoBean> selectedItems) {
                StorageVideoAIEditActivity.this.selectedItems = selectedItems;
                // An empty selection shows the greyed delete icon and light text; any selection
                // switches to the active icon and darker text.
                boolean bool = selectedItems.size() == 0;
                if (bool) {
                    deleteIcon.setImageResource(R.drawable.shanchu_weixuanzhong);
                    deleteText.setTextColor(getColor(R.color.color_999999));
                } else {
                    deleteIcon.setImageResource(R.drawable.shanchu);
                    deleteText.setTextColor(getColor(R.color.color_333333));
                }
            }
        };

        // Event types are fetched once per screen; a failure is ignored, leaving typeNames empty
        // so tapping the type row does nothing.
        ConnectService.getInstance().getCameraEventType(new BaseCallBack() {
            @Override
            public void onFailure(int code, IOException e) {

            }

            @Override
            public void onSuccess(Object data) {
                CameraEventTypeResult result = (CameraEventTypeResult) data;
                if (result.isSuccess()) {
                    typeNames.clear();
                    for (CameraEventTypeResult.DataBean event : result.getData()) {
                        typeNames.add(event.getValue());
                    }

                    // options1 indexes result.getData() directly, which works because typeNames
                    // was filled from that list in the same order.
                    typePicker = new OptionsPickerBuilder(StorageVideoAIEditActivity.this, new OnOptionsSelectListener() {

                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            typeText.setText(result.getData().get(options1).getValue());
                            eventCode = result.getData().get(options1).getCode();
                            // Choosing a type reruns the query for the current day window with the
                            // new eventCode.
                            runWithToken(refreshTask);
                            showProgressDialog(true);
                        }
                    }).build();
                    typePicker.setTitleText("类型筛选");
                    typePicker.setPicker(typeNames);
                } else {
                    ToastUtil.showShortCustomToast(StorageVideoAIEditActivity.this, result.getRetInfo());
                }
            }
        });

        // Initial window spans the day containing selectedDay.
        startTime = DateUtils.getTodayStart(selectedDay);
        endTime = DateUtils.getTodayEnd(selectedDay);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateText.setText(dateFormat.format(selectedDay));
        // First load runs before any type is chosen, so it may race with the type fetch above.
        runWithToken(refreshTask);
    }

    @Override
    public void onClick(View view) {
        // Reports the click to the injected click tracker before the view id is dispatched.
        ViewClickInjector.viewOnClick(this, view);
        int id = view.getId();
        if (id == R.id.lly_all_type) {
                // typePicker exists only after the type list loaded successfully, so this size
                // check also keeps a null picker from being shown.
                if (typeNames.size() > 0) {
                    typePicker.show();
                }
        } else if (id == R.id.lly_data) {
                // The label holds "yyyy-MM-dd" text, fed back as the calendar's starting date so
                // the popup opens on the shown day.
                String date = dateText.getText().toString();
                View contentView = LayoutInflater.from(getBaseContext()).inflate(R.layout.pop_calendar_layout, null);
                // A new popup and calendar are built on every tap; the dismiss listener drops the
                // reference so a stale window isn't reused.
                popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                        .setView(contentView)
                        .setFocusable(true)
                        .size(Util.getScreenWith(this), (int) Util.dp2px(this, 250))
                        .setOutsideTouchable(true)
                        .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                popWindow = null;
                            }
                        })
                        .create();


                monthCalendar = contentView.findViewById(R.id.camera_pop_calendar);
                monthYearText = contentView.findViewById(R.id.camera_pop_date);
                popDateLeft = contentView.findViewById(R.id.camera_pop_date_left);
                popDateRight = contentView.findViewById(R.id.camera_pop_date_right);
                popDateCancel = contentView.findViewById(R.id.camera_pop_date_cancel);
                popDateOk = contentView.findViewById(R.id.camera_pop_date_ok);

                calendarPainter = new DayCellPainter(this);
                calendarPainter.displayMode = 101;
                monthCalendar.setCalendarPainter(calendarPainter);
                monthCalendar.setInitializeDate(date);

                popDateCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        popWindow.dissmiss();
                    }
                });
                popDateOk.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        // The chosen date is turned into milliseconds at the current time of day,
                        // which DateUtils narrows back to that day's start and end before
                        // requerying.
                        dateText.setText(selectedDate.localDate.toString());
                        popWindow.dissmiss();
                        long date = selectedDate.localDate.toDateTimeAtCurrentTime().getMillis();
                        startTime = DateUtils.getTodayStart(date);
                        endTime = DateUtils.getTodayEnd(date);
                        runWithToken(refreshTask);
                        showProgressDialog(true);
                        // Clears the selection so rows from the previous day can't be deleted
                        // after the list reloads.
                        selectedItems.clear();
                    }
                });

                monthCalendar.setOnYearMonthChangeListener(new OnYearMonthChangedListener() {

                    @Override
                    public void onYearMonthChanged(BaseCalendar baseCalendar, int year, int month, boolean isClick) {
                        // Keeps the popup header in step with the month the calendar shows,
                        // including moves made by the arrows.
                        monthYearText.setText(year + "年" + month + "月");
                    }

                });
                monthCalendar.setOnMonthSelectListener(new OnMonthSelectListener() {

                    @Override
                    public void onMonthSelect(NDate firstLocalDate, boolean b) {
                        // The calendar reports the date picked in the visible month; this becomes
                        // the value the OK and arrow buttons read.
                        selectedDate = firstLocalDate;
                    }
                });
                popDateLeft.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        // Steps back one month relative to the last selected date, not the date
                        // shown in the main label.
                        monthCalendar.onClickLastMonth(selectedDate.localDate);
                    }
                });
                popDateRight.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ViewClickInjector.viewOnClick(this, view);
                        monthCalendar.onClickNextMonth(selectedDate.localDate);
                    }
                });

                // Shown at the bottom of the window, with the alarm message layout used only as
                // the anchor view.
                popWindow.showAtLocation(alarmMessageLayout, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.lly_storage_edit_del) {
                // With nothing selected only a prompt toast appears; otherwise a confirm dialog
                // shows the count, such as 3 for three picked rows.
                if (selectedItems.size() > 0) {
                    ConfirmDialog.show(this, "确定要删除这" + selectedItems.size() + "项吗？", "取消", "确定", Color.parseColor("#ed2856"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewClickInjector.viewOnClick(this, v);
                            // One delete request is sent per selected item, each with its own
                            // progress dialog; the arguments are read when the call is made, so
                            // each request carries its own item's times.
                            for (AssistantVideoBean item : selectedItems) {
                                selectedVideo = item;
                                StorageVideoAIEditActivity activity = StorageVideoAIEditActivity.this;
                                activity.showProgressDialog(true);
                                ConnectService.getInstance().deleteStorageVideo(activity.camManager.getDeviceId(), activity.selectedVideo.getStartTime(), activity.selectedVideo.getEndTime(), new BaseCallBack() {
                                    @Override
                                    public void onFailure(int code, IOException e) {
                                        activity.cancelProgressDialog();
                                        // Any single failure clears the whole selection, so
                                        // remaining responses find an empty set.
                                        selectedItems.clear();
                                        adapter.notifyDataSetChanged();
                                        ToastUtil.showShortCustomToast(activity.getBaseContext(), "删除失败");

                                    }

                                    @Override
                                    public void onSuccess(Object data) {
                                        BaseResult result = (BaseResult) data;
                                        activity.cancelProgressDialog();
                                        // Skips UI updates when the activity is already closing,
                                        // since the response can arrive after the user leaves.
                                        if (!activity.isFinishing()) {
                                            // Removes the captured item by identity from the list
                                            // shared with the adapter, once the server confirms it.
                                            if ("00000".equals(result.getRetCode())) {
                                                videoList.remove(item);
                                            }
                                            // The selection is cleared after each response
                                            // whatever its outcome, so later responses see no
                                            // selection.
                                            selectedItems.clear();
                                            adapter.notifyDataSetChanged();
                                            // Only the empty case toggles visibility here; the
                                            // list stays visible while items remain.
                                            if (activity.videoList.size() == 0) {
                                                recyclerView.setVisibility(View.GONE);
                                                emptyLayout.setVisibility(View.VISIBLE);
                                            }
                                            // "00000" is the retCode treated as success; setting
                                            // RESULT_OK lets the caller know that stored videos
                                            // changed.
                                            if ("00000".equals(result.getRetCode())) {
                                                setResult(Activity.RESULT_OK);
                                                ToastUtil.showShortCustomToast(activity.getBaseContext(), "删除成功");
                                                activity.deleteIcon.setImageResource(R.drawable.shanchu_weixuanzhong);
                                                activity.deleteText.setTextColor(getColor(R.color.color_999999));
                                            } else {
                                                ToastUtil.showShortCustomToast(activity.getBaseContext(), "删除失败");
                                                activity.deleteIcon.setImageResource(R.drawable.shanchu);
                                                activity.deleteText.setTextColor(getColor(R.color.color_333333));

                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ToastUtil.showShortCustomToast(this.getBaseContext(), "请选择要删除的消息");
                }
        }
    }

    /**
     * Last item whose delete request was issued in the loop; it is overwritten on each iteration.
     */
    AssistantVideoBean selectedVideo;
}
