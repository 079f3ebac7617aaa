/*
 * Checks that ReleasePresenter.getTime gives the current time as a 26-character text holding
 * seconds and microseconds. It parses the text back and compares it with clock readings taken just
 * before and after the call.
 */
package com.galdarix.uhome.uplus.business.community.presenter;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

/** The time limit "my posts" asks its first page with. */
@RunWith(RobolectricTestRunner.class)
public class ReleasePresenterTest {

    @Test
    public void theFirstPageLimitIsTheCurrentTime() throws Exception {
        long before = System.currentTimeMillis();
        String limit = new ReleasePresenter().getTime(); // e.g. 2017-05-10 10:22:33.045000
        long after = System.currentTimeMillis();

        // Characters 0 to 18 hold the date and time to the second; from index 20 on comes the
        // fraction, read as microseconds, so 045000 adds 45 ms.
        long seconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(limit.substring(0, 19)).getTime();
        long micros = Long.parseLong(limit.substring(20));
        long at = seconds + micros / 1000;
        assertTrue(limit, limit.length() == 26 && at >= before && at <= after);
    }
}
