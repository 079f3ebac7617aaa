/*
 * Shows a toothbrush's brushing history: totals over every stored record, and a chart of one
 * Monday-to-Sunday week with a morning and an afternoon score per day. onCreate computes the
 * totals, the current week's labels and query bounds, and that week's scores before binding views,
 * because initView reads all of these fields. The previous and next arrows shift a day-of-year
 * value kept in SPUtils by seven days and recompute the week from it. They then reload that week's
 * records and pass the refilled array to the chart.
 */
package com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.galdarix.uhome.uplus.device.presentation.R;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.OperationToothBrushUtil;
import com.galdarix.uhome.uplus.device.presentation.devices.toothbrush.detail.database.HistoryDataBean;
import com.galdarix.uhome.uplus.device.widget.BrushHistoryChartView;
import com.galdarix.uhome.uplus.device.widget.SPUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ToothBrushHistoryDataActivity extends Activity implements View.OnClickListener {

    /**
     * Key for the day of year the shown week is based on. It is reset to today on each onCreate
     * and moved by seven per arrow tap.
     */
    private static final String DATE_KEY = "tooth_brush_history_date";
    private SPUtils spUtils;

    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTotalTime;
    private TextView mTotalScore;

    private TextView mWeekNum;
    private ImageView mForeWeek;
    private TextView mCurrentWeek;
    private ImageView mNextWeek;

    private BrushHistoryChartView mBChar;

    //一周的数据
    private int[] data = new int[14];

    private int weekOfYear;
    private String strMonday;
    private String strSunday;

    //一共刷牙时间
    private int totalTime = 0;
    //一共刷牙分数
    private int totalScore = 0;
    private BleDevice bleDevice;
    private OperationToothBrushUtil operationToothBrushUtil;
    private String strMondayDate;
    private String strSundayDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tooth_brush_history);
        SPUtils.init(this);
        spUtils = SPUtils.getInstance();

        // The device comes from the intent extra "kkc751". The OperationToothBrushUtil built from
        // it supplies both the all-time and the per-week record lists used below.
        bleDevice = getIntent().getParcelableExtra("kkc751");
        operationToothBrushUtil = new OperationToothBrushUtil(this, bleDevice);
        initTotalData();
        getCurrentWeek();
        getWeekData();
        initView();
    }

    private void getCurrentWeek() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();
        calendar.setTime(date);
        // Today's day of year becomes the base that getForeOrNextWeek offsets, so each opening
        // starts on the current week.
        spUtils.saveData(DATE_KEY, calendar.get(Calendar.DAY_OF_YEAR));
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        //获取周一和周日
        getWeekStartAndEnd(calendar);
        getWeekStartAndEndData(calendar);
    }

    private void getWeekData() {
        List<HistoryDataBean> historyWeekData = operationToothBrushUtil.getHistoryWeekData(strMondayDate, strSundayDate);
        resetData();
        for (int i = 0; i < historyWeekData.size(); i++) {
            getFinalDate(historyWeekData.get(i));
        }
    }

    /**
     * Totals cover every stored record, not only the displayed week. They are computed once in
     * onCreate, so week navigation never changes them.
     */
    private void initTotalData() {
        List<HistoryDataBean> historyData = operationToothBrushUtil.getHistoryData();
        if (historyData.size() == 0) {
            totalScore = 0;
            totalTime = 0;
        } else {
            for (int i = 0; i < historyData.size(); i++) {
                totalScore += historyData.get(i).getScore();
                // Seconds are summed first and divided by 60 afterwards, so remainders add up.
                // For example, two records of 90 s total 3 minutes.
                totalTime += historyData.get(i).getTime();
            }
            totalTime = totalTime / 60;
        }
    }


    private void initView() {
        mIvBack = findViewById(R.id.iv_back);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(R.string.tooth_brush_history_title);

        mTotalTime = findViewById(R.id.total_time);
        mTotalScore = findViewById(R.id.total_score);
        mWeekNum = findViewById(R.id.weekNum);
        mForeWeek = findViewById(R.id.fore_week);
        mCurrentWeek = findViewById(R.id.current_week);
        mNextWeek = findViewById(R.id.next_week);
        mBChar = findViewById(R.id.bChar);

        mBChar.setList(data);

        mCurrentWeek.setText(strMonday + " ~ " + strSunday);
        mWeekNum.setText("第" + weekOfYear + "周");
        mTotalScore.setText(totalScore + "分");
        mTotalTime.setText(totalTime + "分钟");
        mIvBack.setOnClickListener(this);
        mForeWeek.setOnClickListener(this);
        mNextWeek.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.fore_week) {
            getForeOrNextWeek(-7);
            getOtherWeekData();
        } else if (id == R.id.next_week) {
            getForeOrNextWeek(7);
            getOtherWeekData();
        }
    }

    private void getForeOrNextWeek(int num) {
        Calendar calendar = Calendar.getInstance();
        // The stored value is relative to the current year and may leave the year's range, because
        // a lenient Calendar carries the overflow into a neighbouring year. In a 365-day year, 362
        // + 7 = 369 lands on 4 January of the next year, and 3 - 7 = -4 lands on 27 December of
        // the previous one. The raw sum is saved, so further taps keep counting from it.
        int foreDayNum = (int) spUtils.getData(DATE_KEY, 0) + num;
        calendar.set(Calendar.DAY_OF_YEAR, foreDayNum);
        spUtils.saveData(DATE_KEY, foreDayNum);

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR);
        //获取周一和周日
        getWeekStartAndEnd(calendar);
        getWeekStartAndEndData(calendar);
        mCurrentWeek.setText(strMonday + " ~ " + strSunday);
        mWeekNum.setText("第" + weekOfYear + "周");
    }

    /**
     * Called before each week is filled, so slots with no record in the new week go back to zero
     * instead of keeping the previous week's scores.
     */
    private void resetData() {
        for (int i = 0; i < data.length; i++) {
            data[i] = 0;
        }
    }

    private void getOtherWeekData() {
        List<HistoryDataBean> historyWeekData = operationToothBrushUtil.getHistoryWeekData(strMondayDate, strSundayDate);
        resetData();
        for (int i = 0; i < historyWeekData.size(); i++) {
            getFinalDate(historyWeekData.get(i));
        }
        // getWeekData runs before mBChar is bound; this method, by contrast, pushes the refilled
        // array to the chart itself.
        mBChar.setList(data);
    }


    private void getWeekStartAndEnd(Calendar calendar) {
        SimpleDateFormat f = new SimpleDateFormat("MM/dd");
        // Calendar numbers Sunday 1 through Saturday 7, and this remaps it to Monday 1 through
        // Sunday 7. Monday is then 1 - dayWeek days away and Sunday 7 - dayWeek. For a Wednesday,
        // 4 becomes 3: Monday is two days back and Sunday four ahead.
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 1) {
            dayWeek = 7;
        } else {
            dayWeek = dayWeek - 1;
        }
        // Cloning leaves the caller's calendar unchanged, which matters because
        // getWeekStartAndEndData is called with it next.
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.DATE, 1 - dayWeek);
        Date date1 = cal.getTime();
        Calendar cal1 = (Calendar) calendar.clone();
        cal1.add(Calendar.DATE, 7 - dayWeek);
        Date date2 = cal1.getTime();
        strMonday = f.format(date1);
        strSunday = f.format(date2);
    }


    /**
     * Same week arithmetic as getWeekStartAndEnd, but it builds full-day bounds, Monday 00:00:00
     * to Sunday 23:59:59, in the form passed to getHistoryWeekData.
     */
    private void getWeekStartAndEndData(Calendar calendar) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        int dayWeek = calendar.get(Calendar.DAY_OF_WEEK);
        if (dayWeek == 1) {
            dayWeek = 7;
        } else {
            dayWeek = dayWeek - 1;
        }
        Calendar cal = (Calendar) calendar.clone();
        cal.add(Calendar.DATE, 1 - dayWeek);
        Date date1 = cal.getTime();
        Calendar cal1 = (Calendar) calendar.clone();
        cal1.add(Calendar.DATE, 7 - dayWeek);
        Date date2 = cal1.getTime();
        strMondayDate = f.format(date1) + " 00:00:00";
        strSundayDate = f.format(date2) + " 23:59:59";
    }


    //根据当前日期获得所在周的日期
    private String[] convertWeekByDate(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        int dayWeek = cal.get(Calendar.DAY_OF_WEEK);//1-7
        // A Sunday is stepped back to Saturday, so it falls in the week that began on the previous
        // Monday rather than the next one.
        if (1 == dayWeek) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
        }
        cal.setFirstDayOfWeek(Calendar.MONDAY);//设置每周第一天
        int day = cal.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK is now 2 (Monday) through 7 (Saturday), so adding MONDAY minus it moves back
        // to Monday. A Thursday gives 2 - 5 = -3 days.
        cal.add(Calendar.DATE, cal.getFirstDayOfWeek() - day);
        String monday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);

        String tuesday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String wednesday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String thursday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String friday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String saturday = sdf.format(cal.getTime());
        cal.add(Calendar.DATE, 1);
        String sunday = sdf.format(cal.getTime());
        String[] dayOfWeek = {monday, tuesday, wednesday, thursday, friday, saturday, sunday};
        return dayOfWeek;
    }


    /**
     * Places one record's score in the 14-slot array: index 2*i holds the morning and 2*i+1 the
     * afternoon of day i, counted from Monday. A Tuesday record at 15:30 matches i = 1 and fills
     * data[3]. A second record for the same slot replaces the earlier score.
     */
    private void getFinalDate(HistoryDataBean toothData) {
        Date current = getDate(toothData.getDate());
        String[] weekByDate = convertWeekByDate(current);
        for (int i = 0; i < weekByDate.length; i++) {
            String morStart = weekByDate[i] + " 00:00:00";
            String middle = weekByDate[i] + " 14:00:00";
            String nigEnd = weekByDate[i] + " 23:59:59";
            Date morDate = getDate(morStart);
            Date middleDate = getDate(middle);
            Date nigDate = getDate(nigEnd);

            // The morning slot runs from 00:00:00 up to before 14:00:00, the afternoon slot from
            // 14:00:00 through 23:59:59.
            if (!current.before(morDate) && current.before(middleDate)) {
                data[i * 2] = toothData.getScore();
            } else if (!current.before(middleDate) && !current.after(nigDate)) {
                data[i * 2 + 1] = toothData.getScore();
            }
        }
    }

    /**
     * Parsing with a ParsePosition returns null instead of throwing when the text does not match
     * yyyy-MM-dd HH:mm:ss.
     */
    private Date getDate(String date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date parseDate = formatter.parse(date, pos);
        return parseDate;
    }

    /**
     * Both bounds are exclusive: a time equal to beginTime or endTime gives false.
     */
    private boolean belongCalendar(Date nowTime, Date beginTime, Date endTime) {
        Calendar date = Calendar.getInstance();
        date.setTime(nowTime);
        //设置开始时间
        Calendar begin = Calendar.getInstance();
        begin.setTime(beginTime);
        //设置结束时间
        Calendar end = Calendar.getInstance();
        end.setTime(endTime);
        //处于开始时间之后，和结束时间之前的判断
        boolean isInner = date.after(begin) && date.before(end);
        return isInner;
    }
}
