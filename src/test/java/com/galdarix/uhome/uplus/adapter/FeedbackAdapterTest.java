/*
 * Checks that the feedback adapter's sortData orders its items by createDate, oldest first, and
 * puts an entry whose date cannot be read after the dated ones. Each test builds FeedBackInfo
 * entries through the info helper, hands the list to the adapter, sorts, then reads the items back
 * by position.
 */
package com.galdarix.uhome.uplus.adapter;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.data.FeedBackInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Feedback list: the user's feedback reads oldest first, whatever order the cloud sends. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAdapterTest {

    @Test
    public void sortsOldestFirst() throws Exception {
        // The dates are given as b, c, a, so only a real sort by date yields a, b, c; a year
        // boundary is included so day-of-month alone cannot decide.
        List<FeedBackInfo> infos = new ArrayList<>(Arrays.asList(info("b", "2016-03-02 08:00:00"),
                info("c", "2016-03-10 09:30:00"), info("a", "2015-12-31 23:59:59")));
        FeedbackAdapter adapter = new FeedbackAdapter(RuntimeEnvironment.getApplication(), infos);
        adapter.sortData();

        assertEquals("a", ((FeedBackInfo) adapter.getItem(0)).getContent());
        assertEquals("b", ((FeedBackInfo) adapter.getItem(1)).getContent());
        assertEquals("c", ((FeedBackInfo) adapter.getItem(2)).getContent());
    }

    @Test
    public void sortsAnUnreadableDateLast() throws Exception {
        // The entry with an empty createDate comes first in the input, yet the test expects it
        // after the dated entry.
        List<FeedBackInfo> infos = new ArrayList<>(Arrays.asList(info("x", ""), info("a", "2016-03-02 08:00:00")));
        FeedbackAdapter adapter = new FeedbackAdapter(RuntimeEnvironment.getApplication(), infos);
        adapter.sortData();

        assertEquals("a", ((FeedBackInfo) adapter.getItem(0)).getContent());
        assertEquals("x", ((FeedBackInfo) adapter.getItem(1)).getContent());
    }

    /**
     * Builds a FeedBackInfo from a JSON object with just the two keys that the sort and the
     * assertions read.
     */
    private static FeedBackInfo info(String content, String createDate) throws Exception {
        return new FeedBackInfo(new JSONObject().put("content", content).put("createDate", createDate));
    }
}
