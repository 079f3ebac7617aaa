/*
 * Lists one day of a camera's cloud recordings and lets the user pick and delete them. onCreate
 * and each calendar click call ensureToken, which runs loadSegments at once or parks it in
 * pendingLoad while a storage token is requested. loadSegments fetches the day's segments, and
 * segmentCallback parses the JSON reply into AssistantVideoBean rows, merges them into videos and
 * switches between the list, empty and delete views. videos and the selection set are handed to
 * StorageChoiceAdapter, and each change to videos is followed by notifyDataSetChanged. Deletes go
 * out as one request per selected item, each answered through DeleteResultCallback.
 */
package com.galdarix.uhome.hcamera.storage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.growingio.android.sdk.autotrack.inject.ViewClickInjector;
import com.galdarix.uhome.cam.ConnectService;
import com.galdarix.uhome.cam.HCamManager;
import com.galdarix.uhome.cam.bean.BaseResult;
import com.galdarix.uhome.cam.interfaces.HCAbstractCallback;
import com.galdarix.uhome.cam.model.HCResult;
import com.galdarix.uhome.cam.net.BaseCallBack;
import com.galdarix.uhome.cam.utils.SharedPreferenceUtil;
import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcamera.helper.ConfirmDialog;
import com.galdarix.uhome.hcamera.history.DayCellPainter;
import com.galdarix.uhome.hcamera.result.AssistantVideoBean;
import com.galdarix.uhome.hcamera.result.SegmentResult;
import com.galdarix.uhome.hcommon.HCamLog;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;
import com.galdarix.uhome.hcommon.util.ToastUtil;
import com.necer.calendar.Miui10Calendar;
import com.necer.entity.NDate;
import com.necer.listener.OnCalendarChangedListener;
import com.necer.listener.OnCalendarYearMonthChangedListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class StorageVideoEditActivity extends TitleBarActivity implements View.OnClickListener
{

    /**
     * password starts empty and selectDay at 0 until onCreate reads the real values; the callbacks
     * built below use camManager and the views, which are only set in onCreate.
     */
    public StorageVideoEditActivity()
    {
        password = "";
        selectDay = 0L;
        selectedVideos = new HashSet();
        videos = new ArrayList();
        // Answers the token request from ensureToken. On success the password is re-read and
        // ensureToken is called again with the parked task, so the task runs only if the stored
        // expiry now lies in the future, and otherwise another token request starts.
        passwordCallback = new HCAbstractCallback()
        {

            @Override
			public final void onFailure(HCResult hcresult)
            {
                ToastUtil.showShortCustomToast(getBaseContext(), "\u83B7\u53D6\u5BC6\u7801\u5931\u8D25\uFF0C\u8BF7\u7A0D\u540E\u8FDB\u5165");
            }

            @Override
			public final void onSuccess(Object obj)
            {
                password = camManager.getmPassword();
                ensureToken(pendingLoad);
            }

        };
        // Fetches one page of segments for selectDay, with the day's bounds turned from
        // milliseconds into seconds, e.g. 86,400,000 ms is sent as 86,400. day and firstPage are
        // captured when the request is built, so the reply is judged against that state.
        loadSegments = new Runnable()
        {

            @Override
			public final void run()
            {
                showProgressDialog(true);
                final long day = selectDay;
                final boolean firstPage = marker == null;
                com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher.SingletonHolder.getInstance().fetchSegments(password, DateUtils.getTodayStart(day) / 1000L, DateUtils.getTodayEnd(day) / 1000L, marker, new com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher.SegmentCallback()
                {

                    @Override
                    public final void onFailure()
                    {
                        segmentCallback.onFailure();
                    }

                    @Override
                    public final void onSuccess(String s)
                    {
                        // a reply for a day that is no longer selected is dropped
                        if(day != selectDay)
                            return;
                        // A first-page request forces marker back to null, so segmentCallback
                        // clears the old rows before adding this page even if another reply set
                        // marker in between.
                        if(firstPage)
                            marker = null;
                        segmentCallback.onSuccess(s);
                    }

                    @Override
                    public final void onError(String s)
                    {
                        segmentCallback.onError(s);
                    }

                });
            }

        };
        // Turns a segment reply into list rows; the dialog is closed on every outcome except a
        // success arriving while the activity finishes, where nothing is touched.
        segmentCallback = new com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher.SegmentCallback()
        {

            @Override
			public final void onFailure()
            {
                cancelProgressDialog();
            }

            @Override
			public final void onSuccess(String s)
            {
                if(isFinishing())
                    return;
                SegmentResult segmentresult = (new Gson()).fromJson(s, com.galdarix.uhome.hcamera.result.SegmentResult.class);
                // a null marker means the first page of a new day, so the old list is dropped
                if(marker == null)
                    videos.clear();
                // The returned marker is kept as the cursor for the next request; while it is
                // non-null, a later reply is appended instead of replacing the list.
                marker = segmentresult.getMarker();
                ArrayList arraylist = new ArrayList();
                // from and to are in seconds and are stored as given, since the delete request
                // sends them back; only the HH:mm:ss label multiplies from by 1000 to build a Date
                // in the default time zone.
                for(int i = 0; i < segmentresult.getItems().size(); i++)
                {
                    long startTime = segmentresult.getItems().get(i).getFrom();
                    long endTime = segmentresult.getItems().get(i).getTo();
                    AssistantVideoBean assistantvideobean = new AssistantVideoBean();
                    assistantvideobean.setContent("\u76D1\u63A7\u533A\u57DF\u6709\u5F02\u5E38");
                    assistantvideobean.setTime((new SimpleDateFormat("HH:mm:ss")).format(new Date(startTime * 1000L)));
                    assistantvideobean.setStartTime(startTime);
                    assistantvideobean.setEndTime(endTime);
                    assistantvideobean.setType("cloud");
                    assistantvideobean.setImg(segmentresult.getItems().get(i).getFrame());
                    arraylist.add(assistantvideobean);
                }

                addVideos(arraylist);
                adapter.notifyDataSetChanged();
                if(videos.size() == 0)
                {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    deleteLayout.setVisibility(View.GONE);
                } else
                {
                    emptyLayout.setVisibility(View.GONE);
                    deleteLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                cancelProgressDialog();
            }

            @Override
			public final void onError(String s)
            {
                cancelProgressDialog();
                ToastUtil.showShortCustomToast(getBaseContext(), s);
            }

        };
    }

    // Runs the task at once while the cached storage token is still valid, otherwise fetches a new token first.
    public final synchronized void ensureToken(Runnable runnable)
    {
        // The stored value is an expiry in milliseconds under camera_token_time followed by the
        // camera's real MAC; with no entry it reads as 0, so a token is requested.
        long tokenExpiry = SharedPreferenceUtil.getSharedlongData(getBaseContext(), (new StringBuilder("camera_token_time")).append(camManager.getRealMac()).toString(), 0L);
        HCamLog.logger().debug((new StringBuilder("time = ")).append(tokenExpiry).append(",realMac = ").append(camManager.getRealMac()).toString());
        if(System.currentTimeMillis() < tokenExpiry)
        {
            runnable.run();
        } else
        {
            // One task is parked at a time; a second call before the token arrives replaces it,
            // and the callback runs whichever task is parked when it succeeds.
            pendingLoad = runnable;
            camManager.getStroageToken(passwordCallback);
        }
    }

    /**
     * Appends a page and re-sorts the whole list in place, so rows from later pages fall into
     * order instead of landing at the end.
     */
    public final synchronized void addVideos(List<AssistantVideoBean> list)
    {
        videos.addAll(list);
        // newest first
        Collections.sort(videos, new Comparator()
        {

            public final int compare(AssistantVideoBean assistantvideobean, AssistantVideoBean assistantvideobean1)
            {
                // For starts 100 and 200 this returns 200 − 100 = 100, a positive value, so the
                // item starting at 200 sorts first.
                return (int)(assistantvideobean1.getStartTime() - assistantvideobean.getStartTime());
            }

            // Bridge for the raw Comparator, which Collections.sort calls with plain Objects.
            public final int compare(Object obj, Object obj1)
            {
                return compare((AssistantVideoBean)obj, (AssistantVideoBean)obj1);
            }

        });
    }

    /**
     * Only the delete bar is handled: with a selection it asks for confirmation showing the
     * selected count, and with none it shows a hint and sends nothing.
     */
    public void onClick(View view)
    {
        ViewClickInjector.viewOnClick(this,view);
        if(view.getId() == R.id.lly_storage_edit_del)
            if(selectedVideos.size() > 0)
                ConfirmDialog.show(this, (new StringBuilder("\u786E\u5B9A\u8981\u5220\u9664\u8FD9")).append(selectedVideos.size()).append("\u9879\u5417\uFF1F").toString(), "\u53D6\u6D88", "\u786E\u5B9A", Color.parseColor("#ed2856"), new android.view.View.OnClickListener() {

					@Override
					public final void onClick(View view)
					    {
					        ViewClickInjector.viewOnClick(this,view);
					        AssistantVideoBean assistantvideobean;
					        // The delete call sits in the loop's update clause, so it runs after
					        // the body has read and removed the item; rows leave the list at once,
					        // without waiting for any reply.
					        for(Iterator iterator = selectedVideos.iterator(); iterator.hasNext(); ConnectService.getInstance().deleteStorageVideo(camManager.getDeviceId(), assistantvideobean.getStartTime(), assistantvideobean.getEndTime(), new DeleteResultCallback(StorageVideoEditActivity.this)))
					        {
					            assistantvideobean = (AssistantVideoBean)iterator.next();
					            videos.remove(assistantvideobean);
					        }

					        selectedVideos.clear();
					        adapter.notifyDataSetChanged();
					        // Emptying the list switches to the empty view here; the list view
					        // comes back only when a later load returns rows.
					        if(videos.size() == 0)
					        {
					            recyclerView.setVisibility(View.GONE);
					            emptyLayout.setVisibility(View.VISIBLE);
					            deleteLayout.setVisibility(View.GONE);
					        }
					    }

					}
                    );
            else
                ToastUtil.showShortCustomToast(getBaseContext(), "\u8BF7\u9009\u62E9\u8981\u5220\u9664\u7684\u6D88\u606F");
    }

    /**
     * Views and the adapter are wired before the final ensureToken call, because with a valid
     * token loadSegments runs at once and its callbacks use the adapter and these views.
     */
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_storage_edit);
        setTitleBarCenter("\u4E91\u5B58\u50A8");
        calendar = (Miui10Calendar)findViewById(R.id.storage_edit_calendar);
        monthText = (TextView)findViewById(R.id.storage_edit_calendar_month);
        calendarLayout = (RelativeLayout)findViewById(R.id.storage_edit_calendar_layout);
        recyclerView = (RecyclerView)findViewById(R.id.storage_edit_list);
        emptyLayout = (LinearLayout)findViewById(R.id.storage_edit_null_ll);
        deleteImage = (ImageView)findViewById(R.id.storage_edit_del);
        deleteLayout = (LinearLayout)findViewById(R.id.lly_storage_edit_del);
        deleteText = (TextView)findViewById(R.id.tv_delete);
        deleteLayout.setOnClickListener(this);
        // Without the extra selectDay is 0, and both the calendar's start date, formatted as
        // yyyy-MM-dd, and the first fetch use that value.
        selectDay = getIntent().getLongExtra("selectDay", 0L);
        camManager = HCamManager.getCameraManager();
        password = camManager.getmPassword();
        calendarPainter = new DayCellPainter(this);
        calendar.setCalendarPainter(calendarPainter);
        java.text.DateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setInitializeDate(dateformat.format(Long.valueOf(selectDay)));
        calendar.setOnCalendarYearMonthChangedListener(new YearMonthTitleListener(this));
        calendar.setOnCalendarChangedListener(new CalendarListener(this));
        recyclerView.setItemViewCacheSize(0);
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearlayoutmanager);
        // The adapter is handed the videos list and the selection set held here.
        adapter = new StorageChoiceAdapter(this, videos, selectedVideos);
        adapter.mode = 1;
        recyclerView.setAdapter(adapter);
        adapter.selectionListener = new StorageChoiceAdapter.ChoiceSelectionListener()
        {

            @Override
			public final void onSelectionChanged(Set set)
            {
                // The adapter's set replaces the field, so a later delete acts on the set last
                // reported; the button shows its unselected look only while that set is empty.
                selectedVideos = set;
                boolean noneSelected;
                if(selectedVideos.size() == 0)
                    noneSelected = true;
                else
                    noneSelected = false;
                if(noneSelected)
                {
                    deleteImage.setImageResource(R.drawable.shanchu_weixuanzhong);
                    deleteText.setTextColor(getColor(R.color.color_999999));
                } else
                {
                    deleteImage.setImageResource(R.drawable.shanchu);
                    deleteText.setTextColor(getColor(R.color.color_333333));
                }
            }

        };
        ensureToken(loadSegments);
    }

    Miui10Calendar calendar;
    DayCellPainter calendarPainter;
    RelativeLayout calendarLayout;
    StorageChoiceAdapter adapter;
    private HCamManager camManager;
    ImageView deleteImage;
    LinearLayout deleteLayout;
    TextView deleteText;
    LinearLayout emptyLayout;
    HCAbstractCallback passwordCallback;
    /**
     * Task waiting for a token; run by passwordCallback on success.
     */
    private Runnable pendingLoad;
    /**
     * Camera password sent with every segment fetch, refreshed from camManager after each
     * successful token request.
     */
    private String password;
    /**
     * Paging cursor from the last segment reply; null makes the next load start the day afresh and
     * replace the list.
     */
    String marker;
    TextView monthText;
    RecyclerView recyclerView;
    /**
     * Milliseconds at some time inside the shown day; loadSegments widens it to that day's start
     * and end.
     */
    long selectDay;
    Set<AssistantVideoBean> selectedVideos;
    List<AssistantVideoBean> videos;
    Runnable loadSegments;
    private com.galdarix.uhome.hcamera.helper.PlaybackUrlFetcher.SegmentCallback segmentCallback;

    static final class YearMonthTitleListener implements OnCalendarYearMonthChangedListener
    {

        YearMonthTitleListener(StorageVideoEditActivity activity)
        {
            this.activity = activity;
        }

        @Override
    	public final void onCalendarYearMonthChanged(int year, int month)
        {
            // The title is the year and month as given by the calendar, each followed by a fixed
            // suffix character.
            activity.monthText.setText((new StringBuilder()).append(year).append("\u5E74").append(month).append("\u6708").toString());
        }

        final StorageVideoEditActivity activity;
    }

    static final class CalendarListener implements OnCalendarChangedListener
    {

        CalendarListener(StorageVideoEditActivity activity)
        {
            this.activity = activity;
        }

        @Override
    	public final void onCalendarDateChanged(NDate date, boolean isClick)
        {
            // Only a clicked date reloads the list. Resetting the marker makes the
            // fetch start at the first page, and the list is emptied before results arrive.
            if(isClick)
            {
                activity.marker = null;
                activity.videos.clear();
                activity.adapter.notifyDataSetChanged();
                // The clicked date is taken at the current time of day; only its day matters,
                // since the fetch uses that day's bounds.
                activity.selectDay = date.localDate.toDateTimeAtCurrentTime().getMillis();
                activity.ensureToken(activity.loadSegments);
                // Clearing the selection keeps the next delete from counting items of the previous
                // day.
                activity.selectedVideos.clear();
            }
        }

        @Override
    	public final void onCalendarStateChanged(boolean isMonthMode)
        {
            // Month mode shows the extra calendar layout and sets the painter's month display
            // value, week mode reverses both, and notifyAllView redraws the cells so the new mode
            // takes effect.
            if(isMonthMode)
            {
                activity.calendarLayout.setVisibility(View.VISIBLE);
                activity.calendarPainter.displayMode = 101;
            } else
            {
                activity.calendarLayout.setVisibility(View.GONE);
                activity.calendarPainter.displayMode = 100;
            }
            activity.calendar.notifyAllView();
        }

        final StorageVideoEditActivity activity;
    }

    /**
     * Answers one item's delete; the confirm handler sends one request per selected item, so this
     * runs once per item and each reply shows its own toast.
     */
    static final class DeleteResultCallback extends BaseCallBack
    {

        DeleteResultCallback(StorageVideoEditActivity activity)
        {
            this.activity = activity;
        }

        @Override
    	public final void onFailure(int i, IOException ioexception)
        {
            ToastUtil.showShortCustomToast(activity.getBaseContext(), "\u5220\u9664\u5931\u8D25");
        }

        @Override
    	public final void onSuccess(Object obj)
        {
            BaseResult baseresult = (BaseResult)obj;
            if(activity.isFinishing())
                return;
            // Success reports RESULT_OK to the caller and resets the delete button to its
            // unselected look; any other code restores the active look.
            if("00000".equals(baseresult.getRetCode()))
            {
                activity.setResult(Activity.RESULT_OK);
                ToastUtil.showShortCustomToast(activity.getBaseContext(), "\u5220\u9664\u6210\u529F");
                activity.deleteImage.setImageResource(R.drawable.shanchu_weixuanzhong);
                activity.deleteText.setTextColor(activity.getColor(R.color.color_999999));
            } else
            {
                ToastUtil.showShortCustomToast(activity.getBaseContext(), "\u5220\u9664\u5931\u8D25");
                activity.deleteImage.setImageResource(R.drawable.shanchu);
                activity.deleteText.setTextColor(activity.getColor(R.color.color_333333));
            }
        }

        final StorageVideoEditActivity activity;
    }
}
