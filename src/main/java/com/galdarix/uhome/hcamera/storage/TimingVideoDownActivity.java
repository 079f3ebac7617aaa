package com.galdarix.uhome.hcamera.storage;

import android.os.Bundle;
import android.widget.TextView;

import com.galdarix.uhome.hcamera.R;
import com.galdarix.uhome.hcommon.base.TitleBarActivity;
import com.galdarix.uhome.hcommon.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SD-card timed download, opened from the playback page's title bar with the day shown there
 * ("selectDay", ms) and the playback position ("startTime", UTC seconds). The camera SDK has no
 * command that downloads a stored record, so the page shows the chosen time and that the
 * download can't be made.
 */
public class TimingVideoDownActivity extends TitleBarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timing_video_down);
        setTitleBarCenter("定时视频下载");
        long selectDay = getIntent().getLongExtra("selectDay", System.currentTimeMillis());
        int startTime = getIntent().getIntExtra("startTime", 0);
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(startTime * 1000L));
        ((TextView) findViewById(R.id.timing_down_time_tv)).setText(DateUtils.getDateByCurrentTiem(selectDay) + " " + time);
        ((TextView) findViewById(R.id.timing_down_result_tv)).setText("下载失败：设备不支持SD卡视频下载");
    }
}
