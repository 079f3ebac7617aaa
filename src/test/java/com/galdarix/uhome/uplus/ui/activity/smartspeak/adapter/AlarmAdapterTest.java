/*
 * Checks that two AlarmAdapter classes, in different packages, format a four-digit HHmm start time
 * as a 上午/下午 label on a 12-hour clock, with 12:30 falling under 下午. The alarms helper builds lists
 * of enabled AlarmItems, and desc reads the text_desc label of a row inflated by getView with no
 * convertView and no parent.
 */
package com.galdarix.uhome.uplus.ui.activity.smartspeak.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker.bean.AlarmItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Smart speaker alarm list: an alarm in the noon hour shows as an afternoon one, in both copies of the list. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAdapterTest {

    /**
     * Numbers the alarms from 0 in the order given and marks each status "True". Arrays.asList
     * returns a fixed-size list backed by the array.
     */
    private static List<AlarmItem> alarms(String... startTimes) {
        AlarmItem[] items = new AlarmItem[startTimes.length];
        for (int i = 0; i < startTimes.length; i++) {
            items[i] = new AlarmItem();
            items[i].setAlarmNum(i);
            items[i].setStartTime(startTimes[i]);
            items[i].setStatus("True");
        }
        return Arrays.asList(items);
    }

    private static String desc(View row) {
        return ((TextView) row.findViewById(R.id.text_desc)).getText().toString();
    }

    @Test
    public void noonAlarmShowsAsAfternoon() {
        Context context = RuntimeEnvironment.getApplication();
        // Worked cases: 1230 gives 下午 12:30, 0905 gives 上午 9:05 with the leading zero dropped, and
        // 1430 gives 下午 2:30 after 12 is taken off. The click listener does nothing because only
        // the text is checked.
        AlarmAdapter adapter = new AlarmAdapter(context, alarms("1230", "0905", "1430"),
                new AlarmAdapter.MyClickListener() {
                    @Override
                    public void myOnClick(int position, View v) {
                    }
                });
        assertEquals("下午 12:30", desc(adapter.getView(0, null, null)));
        assertEquals("上午 9:05", desc(adapter.getView(1, null, null)));
        assertEquals("下午 2:30", desc(adapter.getView(2, null, null)));

        // The device-presentation copy of the adapter gets the same noon case, so both classes
        // must agree on it.
        com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.AlarmAdapter other =
                new com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.AlarmAdapter(
                        context, alarms("1230"),
                        new com.galdarix.uhome.uplus.device.presentation.devices.smartspeaker.adapter.AlarmAdapter.MyClickListener() {
                            @Override
                            public void myOnClick(int position, View v) {
                            }
                        });
        assertEquals("下午 12:30", desc(other.getView(0, null, null)));
    }
}
