package com.galdarix.uhome.uplus.user.presentation.useraddresslist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.user.domain.model.AddressInfo;
import com.galdarix.uhome.uplus.user.presentation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Addresses as a new user adds them on a fresh install: Add, name, phone and street, the district popup lists the
 * provinces of the city list the app downloads first, save; the user centre gets each address and the list shows both.
 */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class UserAddressAddTest {

    /** A row of the city list file: one district of a city of a province. */
    private static String area(int id, String province, String city, String district) {
        return "{\"areaId\":" + id + ",\"provinceCn\":\"" + province + "\",\"provinceEn\":\"" + province + "\",\"districtCn\":\""
                + city + "\",\"districtEn\":\"" + city + "\",\"nameCn\":\"" + district + "\",\"nameEn\":\"" + district
                + "\",\"countryCn\":\"" + district + "\",\"countryEn\":\"" + district + "\",\"latitude\":\"36.1\",\"longitude\":\"120.4\"}";
    }

    @Test
    public void twoAddressesAreAddedThroughTheDistrictPopup() {
        StandInCloudServer cloud = NewUser.cloud();
        cloud.answer("/serviceAgent/rest/resources/staticResource",
                "[{\"version\":\"1.0\",\"url\":\"" + cloud.getBaseUrl() + "/some/file\"}]");
        cloud.answerRaw("/some/file", "{\"data\":[" + area(1, "Shandong", "Qingdao", "Laoshan") + ","
                + area(2, "Zhejiang", "Hangzhou", "Xihu") + "]}");
        cloud.answer("/v1/userAddress", "[]");
        NewUser.agree();
        NewUser.signIn(cloud);
        Activity list = NewUser.open(new Intent("com.galdarix.uhome.uplus.user.presentation.useraddresslist.UserAddressListActivity")
                .setPackage("com.galdarix.uhome.uplus"));
        NewUser.idle(500);

        List<String> created = new ArrayList<>();
        for (String name : new String[] {"Li Lei", "Han Mei"}) {
            NewUser.tap(list.findViewById(R.id.btn_add_addr));
            Activity add = NewUser.next();
            ((EditText) add.findViewById(R.id.et_name_content)).setText(name);
            ((EditText) add.findViewById(R.id.et_phone_content)).setText("13800001111");
            ((EditText) add.findViewById(R.id.et_address_content)).setText("Road 1");
            // Robolectric's activity answers getCurrentFocus from a field of its own, not from the window as a device does
            shadowOf(add).setCurrentFocus(add.getWindow().getDecorView().findFocus());
            NewUser.tap(add.findViewById(R.id.et_district_content));
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            NumberPicker provinces = popup.findViewById(R.id.addr_prv_picker);
            assertArrayEquals(new String[] {"Shandong", "Zhejiang"}, provinces.getDisplayedValues());
            if (!created.isEmpty()) { // the second address: a finger turns the province wheel on to Zhejiang
                int[] at = new int[2];
                provinces.getLocationInWindow(at);
                int x = at[0] + provinces.getWidth() / 2;
                NewUser.drag(popup.getRootView(), x, at[1] + provinces.getHeight() * 5 / 6, at[1] + provinces.getHeight() / 6);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the wheel's fling runs on the clock
            }
            NewUser.tap(popup.findViewById(R.id.addr_picker_save));
            NewUser.tap(add.findViewById(R.id.btn_operate_sav));
            NewUser.idle(500);

            created.add(cloud.getRequestBodies().get(cloud.getRequests().lastIndexOf("POST /v1/createUserAddress")));
            cloud.answer("/v1/userAddress", created.toString()); // the user centre keeps what it was given
            NewUser.tap(list.findViewById(R.id.iv_title_refresh));
            NewUser.idle(500);
        }

        assertEquals("{\"id\":0,\"address\":{\"province\":\"Shandong\",\"province_id\":\"1\",\"city\":\"Qingdao\","
                + "\"city_id\":\"1\",\"district\":\"Laoshan\",\"district_id\":\"1\",\"line1\":\"Road 1\"},\"receiver_name\":"
                + "\"Li Lei\",\"receiver_mobile\":\"13800001111\",\"is_default\":1,\"is_service\":0}", created.get(0));
        assertTrue(created.get(1), created.get(1).contains("\"province\":\"Zhejiang\",\"province_id\":\"2\",\"city\":\"Hangzhou\","
                + "\"city_id\":\"2\",\"district\":\"Xihu\",\"district_id\":\"2\",\"line1\":\"Road 1\"},\"receiver_name\":\"Han Mei\""));
        ListView rows = list.findViewById(R.id.lv_addr);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals("Han Mei", ((AddressInfo) rows.getAdapter().getItem(1)).getName());
    }
}
