/*
 * Shows a camera's alarm messages for one day as a paged, newest-first list, with filters for
 * event type and date and a way to delete selected entries. Each query first passes through
 * ensureToken, which either runs loadRunnable at once or fetches a storage token and then runs it.
 * loadRunnable fetches the first page, and scrollListener appends later pages using the server's
 * marker. Both paths share videoList, nextMarker, loadingMore and loadGeneration, and the adapter
 * holds the same videoList and selectedVideos objects. A generation counter makes the list drop
 * late pages from an older query.
 */
package com.galdarix.uhome.hcamera.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.ArrayResult;
import com.galdarix.uhome.cam.bean.BaseDataResult;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.bean.CameraAlarmsResult;
import com.galdarix.uhome.cam.bean.CameraEventTypeResult;
import com.galdarix.uhome.cam.bean.FaceGroupBean;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.EnvServiceUtil;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.storage.StorageFooterAdapter;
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

public class AlarmVideoAIListActivity extends TitleBarActivity implements View.OnClickListener {
    private LinearLayout messageLayout;
    LinearLayout emptyLayout;
    private RecyclerView recyclerView;

    private LinearLayout allTypeLayout;
    private LinearLayout dataLayout;
    TextView typeTextView;
    private TextView dataTextView;
    private TextView dateTextView;

    private LinearLayout deleteLayout;


    /**
     * Holds the date popup while it is shown; the dismiss listener sets it back to null.
     */
    private CustomPopWindow popWindow;
    private MonthCalendar monthCalendar;
    /**
     * Last visible adapter position, refreshed on each scroll-state change; used to detect that
     * the list bottom was reached.
     */
    private int lastVisiblePosition;
    private SimpleDateFormat dateFormat;
    private TextView popDateText;
    private ImageView leftArrow;
    private ImageView rightArrow;

    private DayCellPainter calendarPainter;
    /**
     * Day last chosen in the month calendar; the OK button and both arrow buttons read it.
     */
    private NDate selectedDate;
    private TextView cancelDateView;
    private TextView okDateView;

    OptionsPickerView typePicker;


    /**
     * Start and end of the queried day in milliseconds, from DateUtils.getTodayStart and
     * getTodayEnd; every alarm request sends both.
     */
    private long startTime;
    private long endTime;
    /**
     * Marker for the first page; nothing in this class changes it from "".
     */
    private String firstMarker = "";

    /**
     * Paging marker returned by the last successful request; null means the server has no further
     * pages, and the scroll listener then stops asking.
     */
    String nextMarker = "";

    /**
     * The same list object is given to the adapter, so changes made here in place show up in the
     * adapter's data.
     */
    ArrayList<AssistantVideoBean> videoList = new ArrayList<>();

    /**
     * Entries ticked in the adapter for deletion; the adapter gets this same set, and the delete
     * dialog reads it.
     */
    private Set<AssistantVideoBean> selectedVideos = new HashSet<>();

    StorageFooterAdapter adapter;

    /**
     * Display names of the alarm event types, in server order; the type picker's options1 index
     * refers back to the same position in the server's list.
     */
    ArrayList<String> typeNames = new ArrayList<>();

    /**
     * Event-type filter sent with every alarm request; "" until the user picks a type.
     */
    String typeCode = "";

    private HCamManager camManager;

    /**
     * True while a next-page request is in flight; it stops a second scroll-to-bottom from sending
     * a duplicate request.
     */
    private boolean pending = false;

    /**
     * Raised by each first-page load; a page request captures the value and is dropped if a new
     * query has started before its reply arrives.
     */
    private int loadGeneration = 0;

    /**
     * Loads the first page for the current type and day. Because loadingMore is reset to false
     * here, the marker is always firstMarker and the footer loading state is not touched.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            showProgressDialog(true);
            // Raising the generation here makes any next-page reply still in flight stale, so it
            // cannot mix rows from an older filter into the new list.
            loadGeneration++;
            loadingMore = false;
            String marker;
            if (!loadingMore) {
                marker = firstMarker;
            } else {
                marker = nextMarker;
            }
            if (loadingMore) {
                adapter.setLoading(true);
                adapter.setNoMore(false);
            }
            ConnectService.getInstance().getCameraAlarms(EnvServiceUtil.getInstance().getUserId(), typeCode, camManager.getDeviceId(),
                    startTime, endTime, marker, new BaseCallBack() {
                        @Override
                        public void onFailure(int errorCode, IOException e) {
                            cancelProgressDialog();
                        }

                        @Override
                        public void onSuccess(Object object) {
                            CameraAlarmsResult result = (CameraAlarmsResult) object;
                            if (result.isSuccess()) {

                                // On a first-page load the old rows are cleared before the new
                                // ones are appended, which fully replaces the list.
                                if (!loadingMore) {
                                    videoList.clear();
                                }
                                // Stored before the rows are built; a null marker here marks the
                                // end of the results.
                                nextMarker = result.getData().getMarker();
                                List<AssistantVideoBean> list = new ArrayList<>();
                                for (int i = 0; i < result.getData().getMessages().size(); i++) {

                                    // Server times come in milliseconds and are stored in seconds;
                                    // integer division drops the remainder, so 90500 ms becomes 90
                                    // s.
                                    long startTime = result.getData().getMessages().get(i).getStartTime() / 1000;
                                    long endTime = result.getData().getMessages().get(i).getEndTime() / 1000;
                                    long eventTime = result.getData().getMessages().get(i).getEventTime() / 1000;
                                    AssistantVideoBean videoBean = new AssistantVideoBean();
                                    videoBean.setEndTime(endTime);
                                    videoBean.setContent(result.getData().getMessages().get(i).getMsg());
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    // eventTime is in seconds, so it is multiplied back by 1000 to
                                    // get the milliseconds that Date expects.
                                    Date date = new Date(eventTime * 1000);
                                    String s = sdf.format(date);//时间戳转string
                                    videoBean.setTime(s);
                                    videoBean.setEventTime(eventTime);
                                    videoBean.setStartTime(startTime);
                                    videoBean.setDetailTime(formatDateTime(eventTime));
                                    // gotoType 1 maps to "cloud", 2 maps to "image", and any other
                                    // value maps to "", which onItemClick treats as not openable.
                                    videoBean.setType(result.getData().getMessages().get(i).getGotoType() == 1 ? "cloud" : (result.getData().getMessages().get(i).getGotoType() == 2 ? "image" : ""));
                                    videoBean.setImg(result.getData().getMessages().get(i).getPicUrl());
                                    videoBean.setActionCode(Integer.valueOf(result.getData().getMessages().get(i).getType()));
                                    videoBean.setFaceSetName(result.getData().getMessages().get(i).getFaceSetName());
                                    videoBean.setEventId(result.getData().getMessages().get(i).getId() + "");
                                    list.add(videoBean);
                                }
                                // appendVideos adds the rows and re-sorts the whole list by event
                                // time, newest first.
                                appendVideos(list);
                                adapter.setLoading(false);
                                if (nextMarker == null) {
                                    adapter.setNoMore(true);
                                }

                                // This first-page path is the only place that makes the
                                // RecyclerView visible again after a delete had hidden it.
                                if (videoList.size() == 0) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                } else {
                                    emptyLayout.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                                cancelProgressDialog();
                            } else {
                                cancelProgressDialog();
                            }
                        }
                    });
        }
    };

    /**
     * Tells the shared callback code whether a reply is a next page (append to the list) or a
     * first page (clear the list first); only the scroll listener sets it to true.
     */
    boolean loadingMore = false;

    /**
     * Face groups for this device and user, filled once in onCreate when the server returns a
     * non-empty item list.
     */
    List<FaceGroupBean> faceGroups = new ArrayList<FaceGroupBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_alarm_video_ai_list);
        messageLayout = (LinearLayout) findViewById(R.id.alram_message_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.camera_his_null_ll);
        recyclerView = (RecyclerView) findViewById(R.id.camera_history_list);

        this.deleteLayout = (LinearLayout) findViewById(R.id.camera_media_del_ll);
        deleteLayout.setVisibility(View.GONE);
        deleteLayout.setOnClickListener(this);


        this.allTypeLayout = (LinearLayout) findViewById(R.id.lly_all_type);
        this.dataLayout = (LinearLayout) findViewById(R.id.lly_data);
        allTypeLayout.setOnClickListener(this);
        dataLayout.setOnClickListener(this);
        typeTextView = (TextView) findViewById(R.id.tv_select_type);
        dataTextView = (TextView) findViewById(R.id.tv_data);
        dateTextView = (TextView) findViewById(R.id.tv_data2);

        setTitleBarCenter("报警消息");

        // With no camera manager the method stops here, before the adapter, listeners and any
        // request are set up.
        camManager = HCamManager.getCameraManager();
        if (null == camManager) {
            return;
        }

        // 获取人脸分组
        ConnectService.getInstance().getFaceGroups(camManager.getDeviceId(), EnvServiceUtil.getInstance().getUserId(), new BaseCallBack() {
            @Override
            public void onFailure(int errorCode, IOException throwable) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(Object calls) {
                // Groups are added only when the result, its data and its item list are all
                // non-null and the list is not empty; otherwise faceGroups stays empty.
                BaseDataResult<ArrayResult<FaceGroupBean>> userResult = (BaseDataResult<ArrayResult<FaceGroupBean>>) calls;
                dismissLoadingDialog();
                if (userResult != null && userResult.isSuccess() && userResult.getData() != null && userResult.getData().getItems() != null && !userResult.getData().getItems().isEmpty()) {
                    faceGroups.addAll(userResult.getData().getItems());
                }
            }
        });


        // A view cache size of zero makes off-screen rows go back through the adapter's binding
        // each time they return.
        recyclerView.setItemViewCacheSize(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives the live videoList and selectedVideos, so later appends, removals
        // and sorts change what it shows.
        adapter = new StorageFooterAdapter(this, videoList, selectedVideos, camManager.getCameraType());
        adapter.mode = 2;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        adapter.itemClickListener = new StorageFooterAdapter.FootClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Rows whose type is "" (gotoType other than 1 or 2) do nothing when tapped.
                if (TextUtils.isEmpty(videoList.get(pos).getType())) {
                    return;
                }
                // Opens the detail screen with the whole list and the tapped index; request code
                // 99 is handled in onActivityResult, which takes back the possibly edited list.
                startActivityForResult(new Intent(AlarmVideoAIListActivity.this, AlarmVideoActivity.class)
                        .putExtra("mediaBeanList", videoList)
                        .putExtra("position", pos)
                        .putExtra("type", "LIST"), 99);
            }
        };

        /**
         * 获取报警事件类型
         */
        ConnectService.getInstance().getCameraAlarmEventType(
                "201c80c70c50031c1201e1b74af8d50000004ae7d62a764804b6a7820d682940".equals(camManager.getCameraType()) ? "1407" : "1007",
                new BaseCallBack() {
                    @Override
                    public void onFailure(int errorCode, IOException throwable) {
                        // On failure typePicker stays null and typeNames stays empty, so onClick
                        // never opens the picker.
                        HCamLog.logger().debug("getCameraEventType :: onFailure" + errorCode);
                    }

                    @Override
                    public void onSuccess(Object result) {

                        CameraEventTypeResult userResult = (CameraEventTypeResult) result;
                        if (userResult.isSuccess()) {
                            List<CameraEventTypeResult.DataBean> list = userResult.getData();
                            // typeNames is cleared before it is rebuilt so a second reply cannot
                            // duplicate entries; its order matches list, which the select handler
                            // indexes by options1.
                            typeNames.clear();
                            for (CameraEventTypeResult.DataBean bean : list) {
                                typeNames.add(bean.getValue());
                            }
                            //条件选择器
                            typePicker = new OptionsPickerBuilder(AlarmVideoAIListActivity.this, new OnOptionsSelectListener() {

                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    //返回的分别是三个级别的选中位置
                                    typeTextView.setText(list.get(options1).getValue());
                                    // Choosing a type resets the query to the first page through
                                    // ensureToken and loadRunnable.
                                    typeCode = list.get(options1).getCode();
                                    ensureToken(loadRunnable);
                                    showProgressDialog(true);
                                }
                            }).setLayoutRes(R.layout.pickerview_option, new CustomListener() {
                                @Override
                                public void customLayout(View v) {
                                    final TextView tvSubmit = (TextView) v.findViewById(R.id.btnSubmit);
                                    final TextView ivCancel = (TextView) v.findViewById(R.id.btnCancel);

                                    tvSubmit.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ViewClickInjector.viewOnClick(this, v);
                                            // returnData makes the picker call onOptionsSelect
                                            // with the current selection; the dialog is then
                                            // closed.
                                            typePicker.returnData();
                                            typePicker.dismiss();
                                        }
                                    });

                                    ivCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ViewClickInjector.viewOnClick(this, v);
                                            typePicker.dismiss();
                                        }
                                    });
                                }
                            }).setLineSpacingMultiplier(2.8f).build();

                            typePicker.setTitleText("类型筛选");//设置顶部Title文字显示内容
                            TextView btnSubmit = (TextView) typePicker.findViewById(R.id.btnSubmit);
                            btnSubmit.setText("完成");
                            // The picker is filled only after it is built; until then a tap on the
                            // type filter has nothing to show.
                            typePicker.setPicker(typeNames);
                        }
                    }
                });


        setTitleBarLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                finish();
            }
        });
        // The first query covers today, from its start to its end in milliseconds.
        this.startTime = DateUtils.getTodayStart(System.currentTimeMillis());
        this.endTime = DateUtils.getTodayEnd(System.currentTimeMillis());
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

        // The short label shows the day as MM-dd; dateTextView is left unchanged, and onClick
        // checks it for the placeholder text.
        dataTextView.setText(sdf.format(System.currentTimeMillis()));

        // Starts the first load once a storage token is known to be valid.
        ensureToken(loadRunnable);

    }

    /**
     * Builds and shows a bottom calendar popup with date (yyyy-MM-dd) selected; OK turns the
     * chosen day into a new time range and reloads.
     */
    private void showDatePopup(String date) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_calendar_layout, null);
        popWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(view)
                .setFocusable(true)
                .size(Util.getScreenWith(this), (int) Util.dp2px(this, 250))
                .enableBackgroundDark(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popWindow = null;
                    }
                })
                .create();
        monthCalendar = (MonthCalendar) view.findViewById(R.id.camera_pop_calendar);
        popDateText = (TextView) view.findViewById(R.id.camera_pop_date);
        leftArrow = (ImageView) view.findViewById(R.id.camera_pop_date_left);
        rightArrow = (ImageView) view.findViewById(R.id.camera_pop_date_right);

        cancelDateView = (TextView) view.findViewById(R.id.camera_pop_date_cancel);
        okDateView = (TextView) view.findViewById(R.id.camera_pop_date_ok);

        calendarPainter = new DayCellPainter(this);
        // Sets the day painter's displayMode to 101 before it is attached to the calendar.
        calendarPainter.displayMode = 101;
        monthCalendar.setCalendarPainter(calendarPainter);

        monthCalendar.setInitializeDate(date);

        cancelDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                popWindow.dissmiss();
            }
        });

        okDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // LocalDate.toString gives yyyy-MM-dd, so substring(5) drops the leading "yyyy-"
                // and leaves MM-dd for the short label.
                dataTextView.setText(selectedDate.localDate.toString().substring(5));
                dateTextView.setText(selectedDate.localDate.toString());
                popWindow.dissmiss();
                // The chosen day is combined with the current time of day, and its start and end
                // then become the new query range.
                long postTime = selectedDate.localDate.toDateTimeAtCurrentTime().getMillis();
                startTime = DateUtils.getTodayStart(postTime);
                endTime = DateUtils.getTodayEnd(postTime);

                ensureToken(loadRunnable);

                showProgressDialog(true);
            }
        });

        monthCalendar.setOnYearMonthChangeListener(new OnYearMonthChangedListener() {
            @Override
            public void onYearMonthChanged(BaseCalendar baseCalendar, int year, int month, boolean currentMonth) {
                // Keeps the popup header in step with the month the calendar shows.
                popDateText.setText(year + "年" + month + "月");
            }
        });

        monthCalendar.setOnMonthSelectListener(new OnMonthSelectListener() {
            @Override
            public void onMonthSelect(NDate date, boolean isDown) {
                selectedDate = date;
            }
        });

        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                // The arrows move the calendar by one month relative to the selected day.
                monthCalendar.onClickLastMonth(selectedDate.localDate);
            }
        });

        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewClickInjector.viewOnClick(this, v);
                monthCalendar.onClickNextMonth(selectedDate.localDate);
            }
        });

        // The popup is anchored to the bottom of the message layout.
        popWindow.showAtLocation(messageLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Runs runnable right away when the stored token time for this camera's MAC is later than now;
     * otherwise it asks for a storage token, and tokenCallback takes over. A stored value of 0
     * (the default when absent) always leads to a token request.
     */
    public synchronized void ensureToken(Runnable runnable) {
        long tryTime = SharedPreferenceUtil.getSharedlongData(getBaseContext(), "camera_token_time" + camManager.getRealMac(), 0l);
        if (System.currentTimeMillis() < tryTime) {
            runnable.run();
            return;
        }
        camManager.getStroageToken(tokenCallback);
    }

    /**
     * After a token fetch succeeds it checks again through ensureToken, always with loadRunnable,
     * whatever runnable the first call was given.
     */
    HCAbstractCallback tokenCallback = new HCAbstractCallback() {
        @Override
        public void onSuccess(Object object) {
            ensureToken(loadRunnable);
        }

        @Override
        public void onFailure(HCResult result) {
            // On token failure the progress dialog is closed and a toast is shown; no load takes
            // place.
            cancelProgressDialog();
            ToastUtil.showShortCustomToast(getBaseContext(), "获取密码失败，请稍后进入");
        }
    };

    /**
     * Takes a time in seconds, converts it to milliseconds and formats it as yyyy-MM-dd HH:mm in
     * the device's default time zone.
     */
    static String formatDateTime(long time) {
        Date date = new Date(time * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(date);
    }


    //        RecyclerView onScroll listener
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Fires a next-page request when scrolling stops with the last adapter position visible,
        // so the list keeps growing as long as the server returns a marker.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            }

            if (adapter != null && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {

                // With no marker left it only shows the no-more footer and sends nothing.
                if (nextMarker == null) {
                    adapter.setLoading(false);
                    adapter.setNoMore(true);
                    return;
                }
                if (pending) {
                    return;
                }
                pending = true;
                // Captures the generation so the reply can be ignored if a type or date change
                // starts a new first-page load in the meantime.
                final int generation = loadGeneration;
                // Setting loadingMore makes the request use nextMarker and makes the reply append
                // rather than clear; the branches below therefore always take the loading-more
                // path.
                loadingMore = true;
                String marker;
                if (!loadingMore) {
                    marker = firstMarker;
                } else {
                    marker = nextMarker;
                }
                if (loadingMore) {
                    adapter.setLoading(true);
                    adapter.setNoMore(false);
                }
                ConnectService.getInstance().getCameraAlarms(EnvServiceUtil.getInstance().getUserId(), typeCode, camManager.getDeviceId(),
                        startTime, endTime, marker, new BaseCallBack() {
                            @Override
                            public void onFailure(int errorCode, IOException e) {
                                // Clearing pending on failure lets the next scroll to the bottom
                                // retry.
                                pending = false;
                                adapter.setLoading(false);
                                cancelProgressDialog();
                            }


                            @Override
                            public void onSuccess(Object object) {
                                CameraAlarmsResult result = (CameraAlarmsResult) object;
                                pending = false;
                                // A reply from an older query only clears the footer spinner and
                                // is otherwise dropped.
                                if (generation != loadGeneration) {
                                    adapter.setLoading(false);
                                    return;
                                }
                                if (result.isSuccess()) {

                                    if (!loadingMore) {
                                        videoList.clear();
                                    }
                                    nextMarker = result.getData().getMarker();
                                    List<AssistantVideoBean> list = new ArrayList<>();
                                    for (int i = 0; i < result.getData().getMessages().size(); i++) {

                                        long startTime = result.getData().getMessages().get(i).getStartTime() / 1000;
                                        long endTime = result.getData().getMessages().get(i).getEndTime() / 1000;
                                        long eventTime = result.getData().getMessages().get(i).getEventTime() / 1000;
                                        AssistantVideoBean videoBean = new AssistantVideoBean();
                                        videoBean.setEndTime(endTime);
                                        videoBean.setContent(result.getData().getMessages().get(i).getMsg());
                                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                        Date date = new Date(eventTime * 1000);
                                        String s = sdf.format(date);//时间戳转string
                                        videoBean.setTime(s);
                                        videoBean.setEventTime(eventTime);
                                        videoBean.setStartTime(startTime);
                                        videoBean.setDetailTime(formatDateTime(eventTime));
                                        videoBean.setType(result.getData().getMessages().get(i).getGotoType() == 1 ? "cloud" : (result.getData().getMessages().get(i).getGotoType() == 2 ? "image" : ""));
                                        videoBean.setImg(result.getData().getMessages().get(i).getPicUrl());
                                        videoBean.setActionCode(Integer.valueOf(result.getData().getMessages().get(i).getType()));
                                        videoBean.setFaceSetName(result.getData().getMessages().get(i).getFaceSetName());
                                        videoBean.setEventId(result.getData().getMessages().get(i).getId() + "");
                                        list.add(videoBean);
                                    }
                                    appendVideos(list);
                                    adapter.setLoading(false);
                                    if (nextMarker == null) {
                                        adapter.setNoMore(true);
                                    }

                                    if (videoList.size() == 0) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        // Unlike the first-page path, this path does not change
                                        // the RecyclerView's visibility.
                                        emptyLayout.setVisibility(View.GONE);
                                    }
                                    cancelProgressDialog();
                                } else {
                                    adapter.setLoading(false);
                                }
                            }
                        });
            }

        }
    };


    /**
     * Appends the rows and sorts the whole list by event time, newest first. For times 100 and
     * 200, compare(row100, row200) returns 200 - 100 = 100, so row100 sorts after row200.
     */
    public synchronized void appendVideos(List<AssistantVideoBean> infos) {
        videoList.addAll(infos);

        Collections.sort(videoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AssistantVideoBean ai1 = (AssistantVideoBean) o1;
                AssistantVideoBean ai2 = (AssistantVideoBean) o2;

                return (int) (ai2.getEventTime() - ai1.getEventTime());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The detail screen returns its list; it replaces this list, the selection is cleared, and
        // the adapter is pointed at these objects again before redrawing.
        if (99 == requestCode && RESULT_OK == resultCode) {
            ArrayList<AssistantVideoBean> videoList = (ArrayList<AssistantVideoBean>) data.getSerializableExtra("mediaBeanList");
            this.videoList.clear();
            this.selectedVideos.clear();
            this.videoList.addAll(videoList);
            Collections.sort(this.videoList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AssistantVideoBean ai1 = (AssistantVideoBean) o1;
                    AssistantVideoBean ai2 = (AssistantVideoBean) o2;
                    return (int) (ai2.getEventTime() - ai1.getEventTime());
                }
            });
            this.adapter.videos = this.videoList;
            this.adapter.selectedVideos = this.selectedVideos;
            adapter.notifyDataSetChanged();

            if (this.videoList.size() == 0) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        }


        // Result code OK for request 9 reloads the first page.
        if (requestCode == 9 && resultCode == Activity.RESULT_OK) {
            ensureToken(loadRunnable);
        }
    }

    @Override
    public void onClick(View v) {
        ViewClickInjector.viewOnClick(this, v);
        int id = v.getId();
        // The type picker opens only once event types have loaded and filled typeNames.
        if (id == R.id.lly_all_type) {
            if (typeNames.size() > 0) {
                typePicker.show();
            }
        } else if (id == R.id.lly_data) {
            // The calendar starts on today while the full date label still shows its placeholder
            // text, otherwise on the date shown there.
            if ("日期".equals(dateTextView.getText().toString())) {
                showDatePopup(dateFormat.format(System.currentTimeMillis()));
            } else {
                showDatePopup(dateTextView.getText().toString());
            }
        } else {
            // Every other click registered here comes from the delete bar, which needs at least
            // one selected row.
            if (selectedVideos.size() > 0) {
                ConfirmDialog.show(AlarmVideoAIListActivity.this, "确定要删除这" + selectedVideos.size() + "项吗？", "取消", "确定", Color.parseColor("#ed2856"), new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        ViewClickInjector.viewOnClick(this, arg0);
                        for (AssistantVideoBean bean : selectedVideos) {
                            // Each row is removed from the list locally before the server answers,
                            // so a failed delete only shows a toast and the row stays gone until
                            // the next reload.
                            videoList.remove(bean);
                            final Activity activity = AlarmVideoAIListActivity.this;
                            // The server delete is keyed by the device id and the row's start and
                            // end times in seconds, not by its event id.
                            ConnectService.getInstance().deleteStorageVideo(camManager.getDeviceId(), bean.getStartTime(), bean.getEndTime(), new BaseCallBack() {
                                @Override
                                public void onFailure(int errorCode, IOException throwable) {
                                    ToastUtil.showShortCustomToast(getBaseContext(), "删除失败");
                                }

                                @Override
                                public void onSuccess(Object calls) {
                                    BaseResult userResult = (BaseResult) calls;
                                    // Toasts are skipped once the activity is finishing; only
                                    // retCode "00000" counts as success.
                                    if (!activity.isFinishing()) {
                                        if ("00000".equals(userResult.getRetCode())) {
                                            ToastUtil.showShortCustomToast(getBaseContext(), "删除成功");
                                        } else {
                                            ToastUtil.showShortCustomToast(getBaseContext(), "删除失败");
                                        }
                                    }

                                }
                            });
                        }
                        // The selection is cleared after the loop so the set is not changed while
                        // it is being iterated.
                        selectedVideos.clear();
                        adapter.notifyDataSetChanged();

                        // An emptied list hides the RecyclerView and shows the empty layout; the
                        // next first-page load with results shows it again.
                        if (videoList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                });
            } else {
                ToastUtil.showShortCustomToast(getBaseContext(), "请选择要删除的消息");
            }
        }
    }
}
