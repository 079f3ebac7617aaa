package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceEditInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The older device tab's cards (TabDeviceListActivity, the older shell's device tab, as UPlusMainActivity hosts it)
 * of a signed-in new user whose device list (device/v3.0/devices) holds one older appliance, and the pages they open.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class, qualifiers = "w360dp-h640dp")
public class OlderDeviceCardsTest {
    /** Type 7 (DeviceUtil): the XQG120 washer's card and detail page. */
    private static final String WASHER = "111c12002400081005010021800083410000fc00000000000000000000000000";
    /** Type 23: the 251 fridge's card and detail page. */
    private static final String FRIDGE = "111c120024000810010200618001184200000000000000000000000000000000";

    /** 同意, signed in with the user's one appliance D1 of this type, and the older device tab opened. */
    private static Activity deviceTab(String name, String typeId) {
        NewUser.cloud().answer("device/v3.0/devices", "{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"D1\",\"deviceName\":\""
                + name + "\",\"familyId\":\"F1\",\"ownerId\":\"10001\",\"wifiType\":\"" + typeId + "\",\"isOnline\":true},"
                + "\"extendedInfo\":{\"model\":\"M1\",\"prodNo\":\"P1\"}}]}");
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        NewUser.idle(1500);
        Activity tab = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), TabDeviceListActivity.class));
        NewUser.idle(2000);
        return tab;
    }

    @Test
    public void washerCardOpensItsDetailPageWithItsPrograms() {
        NewUser.tap(deviceTab("洗衣机", WASHER).findViewById(R.id.ll_top)); // the card's top bar
        Activity detail = NewUser.next();

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertTrue(detail.findViewById(R.id.attr_area).isShown());
        assertTrue(detail.findViewById(R.id.btn_proc).isShown()); // the programs' button
    }

    @Test
    public void fridgeCardOpensItsDetailPage() {
        deviceTab("冰箱", FRIDGE);
        NewUser.tap("Details");
        Activity detail = NewUser.next();

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertTrue(detail.findViewById(R.id.attr_area).isShown());
    }

    @Test
    public void cardUnbindOpensTheUnbindPage() {
        deviceTab("洗衣机", WASHER);
        NewUser.tap("Unbind");

        assertEquals(DeviceUnBindActivity.class, NewUser.next().getClass());
    }

    @Test
    public void olderDeviceEditPageOpens() {
        deviceTab("洗衣机", WASHER);
        // as the hybrid detail page's edit link (DeviceDetailUphybridActivity.gotoEditActivity) starts it
        Activity edit = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceEditInfoActivity.class)
                .putExtra("mac", "D1").putExtra("data", new DevDetailData("{\"devAppName\":\"洗衣机\",\"typeId\":\"" + WASHER + "\"}"))
                .putExtra("isEditable", true));
        assertEquals("洗衣机", ((android.widget.TextView) edit.findViewById(R.id.manual_name_value)).getText().toString());
        NewUser.tap(edit.findViewById(R.id.dev_editback_icon));

        assertTrue(edit.isFinishing());
    }
}
