package com.galdarix.uhome.uplus.hainer.utils;

import static org.junit.Assert.assertEquals;

import com.galdarix.uhome.uplus.hainer.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A blocked page's insecure notice takes the layout the page asked for. */
@RunWith(RobolectricTestRunner.class)
public class UrlUtilTest {

    @Test
    public void thePageTitleBarSetThroughTheOlderKeyGivesTheNoticeWithoutTitle() {
        assertEquals(Constant.PAGE_NO_TITLE_INSECURE,
                UrlUtil.getInsecurePageUrl("http://app.example/h5/index.html?isShowTitle=true"));
    }
}
