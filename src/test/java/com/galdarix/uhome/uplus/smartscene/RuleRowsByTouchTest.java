package com.galdarix.uhome.uplus.smartscene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.mobile.framework.quinoxless.QuinoxlessApplication;
import com.galdarix.standin.cloud.StandInCloudServer;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import com.galdarix.uhome.uplus.smartscene.presentation.rule.RuleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A scene rule's rows take a finger: a condition or action row opens the picker, whose choice goes to the cloud. */
@RunWith(StartRunner.class)
@Config(application = QuinoxlessApplication.class)
public class RuleRowsByTouchTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the words as a device does: the wheels take their rows' height
    public void aConditionRowOpensThePickerAndTheChoiceUpdatesTheRule() {
        StandInCloudServer cloud = NewUser.cloud();
        // Rule r1 has one condition, c1, on component k1. Its enum scope lists the values 1 and 0,
        // and its current value is 1.
        cloud.answer("scene/rule/getById", "{\"id\":\"r1\",\"rule\":\"回家开灯\",\"when\":{\"conditions\":[{\"id\":\"c1\","
                + "\"desc\":\"门锁打开\",\"componentId\":\"k1\",\"key\":{\"desc\":\"门锁\",\"scope\":{\"type\":\"enum\",\"value\":"
                + "\"[{\\\"stdValue\\\":\\\"1\\\",\\\"description\\\":\\\"开\\\"},{\\\"stdValue\\\":\\\"0\\\",\\\"description\\\":\\\"关\\\"}]\"}},"
                + "\"value\":{\"value\":\"1\",\"desc\":\"开\",\"required\":true}}]}}");
        cloud.answer("component/getById", "{\"id\":\"k1\",\"deviceDesc\":{\"bigClass\":{\"value\":\"1\"},\"middleClass\":{\"value\":\"2\"}}}");
        // One device, L1, in family F1 with type T1, which the next answer lists as effective.
        cloud.answerRaw("device/v3.0/devices", "{\"retCode\":\"00000\",\"retData\":{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"L1\","
                + "\"deviceName\":\"门锁\",\"familyId\":\"F1\",\"wifiType\":\"T1\"}}]}}");
        cloud.answer("device/effective/users/query", "{\"effectiveTypeIds\":[\"T1\"]}");
        NewUser.agree();
        NewUser.signIn(cloud);

        // the intent a scene list's rule row builds (RuleListAdapter); no page of the app opens those lists here
        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class).putExtra("scene_id", "s1")
                .putExtra("rule_id", "r1").putExtra("family_id", "F1").putExtra("is_edit", true)
                .putExtra("is_can_app_trigger", true));
        // Gives the page time to load the rule and device answers before its rows are tapped.
        NewUser.idle(1000);
        NewUser.tap("门锁打开");
        NewUser.idle(1000);
        // The picker is a PopupWindow, so it is read from the application shadow rather than from
        // the activity's views.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing() && picker.getContentView().findViewById(R.id.wheel_view_air) != null);
        // The picker opens on the device tab, and the device wheel must then be the readable one.
        assertTrue(((CompoundButton) picker.getContentView().findViewById(R.id.rb_two_device)).isChecked());
        assertEquals(picker.getContentView().findViewById(R.id.wheel_view_device), readableWheel(picker)); // as the checked tab names
        // The third radio button is hidden, not left as an empty button.
        assertTrue(((TextView) picker.getContentView().findViewById(R.id.rb_two_device)).getText().length() > 0 // a labelled device tab
                && !picker.getContentView().findViewById(R.id.rb_three_device).isShown()); // no empty radio button

        View values = picker.getContentView().findViewById(R.id.wheel_view_air);
        // Each tab change must swap which wheel is readable: the values wheel, then the devices
        // wheel, and then the values wheel again before the drag.
        NewUser.tap(picker.getContentView().findViewById(R.id.rb_two_air)); // the condition's value tab (门锁)
        assertEquals(values, readableWheel(picker));
        NewUser.tap(picker.getContentView().findViewById(R.id.rb_two_device)); // the device tab
        assertEquals(picker.getContentView().findViewById(R.id.wheel_view_device), readableWheel(picker));
        NewUser.tap(picker.getContentView().findViewById(R.id.rb_two_air));
        int[] at = new int[2];
        values.getLocationInWindow(at);
        // Drags from the wheel's centre up to its top edge, half the wheel's height. This moves
        // the values wheel off 1, to 0.
        NewUser.drag(values.getRootView(), at[0] + values.getWidth() / 2, at[1] + values.getHeight() / 2, at[1]); // to 关
        NewUser.tap(picker.getContentView().findViewById(R.id.tv_complete));
        NewUser.idle(1500);
        // Requests are recorded as method and path, and the same index finds the body in
        // getRequestBodies.
        int update = cloud.getRequests().indexOf("POST /iftttscene/scene/rule/updateSettings");
        // On failure, the message lists every recorded request.
        assertTrue(cloud.getRequests().toString(), update >= 0);
        String sent = cloud.getRequestBodies().get(update);
        // The body must carry condition c1, device L1 as mac, and the new value 0.
        assertTrue(sent, sent.contains("\"id\":\"c1\"") && sent.contains("\"mac\":\"L1\"") && sent.contains("\"value\":\"0\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anActionRowWithAFixedValueSendsTheChosenDeviceAndTheRowsValue() {
        StandInCloudServer cloud = NewUser.cloud();
        // Action a1 has a fixed value of 1 and no required value. The two devices in F1 share type
        // T2.
        cloud.answer("scene/rule/getById", "{\"id\":\"r2\",\"rule\":\"夜间开灯\",\"then\":{\"actions\":[{\"id\":\"a1\","
                + "\"type\":\"DeviceControl\",\"control\":{\"componentId\":\"k2\",\"args\":[{\"name\":{\"desc\":\"灯光\"},"
                + "\"value\":{\"value\":\"1\",\"desc\":\"开\",\"required\":false}}]}}]}}");
        cloud.answer("component/getById", "{\"id\":\"k2\",\"deviceDesc\":{\"bigClass\":{\"value\":\"3\"},\"middleClass\":{\"value\":\"4\"}}}");
        cloud.answerRaw("device/v3.0/devices", "{\"retCode\":\"00000\",\"retData\":{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"D1\","
                + "\"deviceName\":\"客厅灯\",\"familyId\":\"F1\",\"wifiType\":\"T2\"}},{\"baseInfo\":{\"deviceId\":\"D2\","
                + "\"deviceName\":\"卧室灯\",\"familyId\":\"F1\",\"wifiType\":\"T2\"}}]}}");
        cloud.answer("device/effective/users/query", "{\"effectiveTypeIds\":[\"T2\"]}");
        NewUser.agree();
        NewUser.signIn(cloud);

        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), RuleActivity.class).putExtra("scene_id", "s1")
                .putExtra("rule_id", "r2").putExtra("family_id", "F1").putExtra("is_edit", true)
                .putExtra("is_can_app_trigger", true));
        NewUser.idle(1000);
        NewUser.tap("灯光: 开");
        NewUser.idle(1000);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing());
        View devices = picker.getContentView().findViewById(R.id.wheel_view_device);
        // With a fixed value there is nothing to pick on the value wheel, so the device wheel must
        // be the one in front.
        assertEquals(devices, readableWheel(picker)); // not the empty value wheel
        int[] at = new int[2];
        devices.getLocationInWindow(at);
        // The same half-height drag moves the device wheel from D1 to D2.
        NewUser.drag(devices.getRootView(), at[0] + devices.getWidth() / 2, at[1] + devices.getHeight() / 2, at[1]); // to 卧室灯
        NewUser.tap(picker.getContentView().findViewById(R.id.tv_complete)); // the value is fixed: only the device is chosen
        NewUser.idle(1500);
        int update = cloud.getRequests().indexOf("POST /iftttscene/scene/rule/updateSettings");
        assertTrue(cloud.getRequests().toString(), update >= 0);
        String sent = cloud.getRequestBodies().get(update);
        // The body must carry action a1, device D2 as mac, and the unchanged value 1.
        assertTrue(sent, sent.contains("\"id\":\"a1\"") && sent.contains("\"mac\":\"D2\"") && sent.contains("\"value\":\"1\""));
    }

    /** The one wheel whose words show at the picker's wheel place: the topmost shown wheel, opaque over every other shown one. */
    private static View readableWheel(PopupWindow picker) {
        // The container is the device wheel's parent, which holds every wheel of the picker.
        ViewGroup place = (ViewGroup) picker.getContentView().findViewById(R.id.wheel_view_device).getParent();
        View top = null;
        // Later children draw over earlier ones, so the last shown child is the one on top.
        for (int i = 0; i < place.getChildCount(); i++) {
            top = place.getChildAt(i).isShown() ? place.getChildAt(i) : top;
        }
        for (int i = 0; i < place.getChildCount(); i++) {
            View under = place.getChildAt(i);
            // && binds tighter than ||. Each other shown child must lie inside the top child's
            // bounds, and the top child must have an opaque background. If no child is shown, top
            // stays null and every check passes on !under.isShown().
            assertTrue("words show through " + top, under == top || !under.isShown() || top.getBackground() != null
                    && top.getBackground().getOpacity() == PixelFormat.OPAQUE && top.getLeft() <= under.getLeft()
                    && top.getTop() <= under.getTop() && top.getRight() >= under.getRight() && top.getBottom() >= under.getBottom());
        }
        return top;
    }
}
