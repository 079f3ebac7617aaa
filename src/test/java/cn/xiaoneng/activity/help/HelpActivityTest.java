package cn.xiaoneng.activity.help;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void helpPageShowsItsFirstTab() {
        HaierDeviceUtil.init(RuntimeEnvironment.getApplication());
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment));
    }
}
