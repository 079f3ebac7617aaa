package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.cloud.service.CloudControlManager;
import com.galdarix.uhome.control.cloud.service.CloudControlNative;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.base.service.BaseNative;
import com.galdarix.uhome.updevice.device.api.UpDeviceConnectionStatus;
import com.galdarix.uhome.uplus.business.device.DeviceManager;
import com.galdarix.uhome.uplus.data.DevDetailData;
import com.galdarix.uhome.uplus.ui.activity.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceEditInfoActivity;
import com.galdarix.uhome.uplus.ui.activity.DeviceUnBindActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.CustomDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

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
    /** Type 1: an air conditioner's card and detail page. */
    private static final String AIR_CONDITIONER = "0000000000000000808000000004141000000000000000000000000000000000";
    /** Type 22: the electric water heater's card and detail page. */
    private static final String ELECTRIC_HEATER = "111c120024000810060500418001840000000000000000000000000000000000";
    /** Type 39: the XQG80 washer's card, whose programs popup holds a grid. */
    private static final String WASHER_XQG80 = "111c12002400081005010021800111000000a400000000000000000000000000";
    /** Type 8: the gas water heater ZQD100FD66TG1. */
    private static final String GAS_HEATER = "111c120024000810180400418002480000000000000000000000000000000000";
    /** Type 20: the solar water heater PJF2H3. */
    private static final String SOLAR_HEATER = "101c1200240008101f0100418002570000000000000000000000000000000000";
    /** Type 19: the heat pump water heater. */
    private static final String HEAT_PUMP = "101c120024000810200100418002490000000000000000000000000000000000";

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
    public void fridgeCardOpensItsDetailPageWithItsPanelOnTheWindow() {
        deviceTab("冰箱", FRIDGE);
        NewUser.tap("Details");
        Activity detail = NewUser.next();
        // the page's column in its scroll: the top (layout_top), then the panel (layout_main), then the extras
        View panel = ((ViewGroup) ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.layout_scroll)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        int[] at = new int[2];
        panel.getLocationInWindow(at);

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertTrue(detail.findViewById(R.id.attr_area).isShown());
        assertTrue(panel.isShown());
        assertTrue("the panel starts at y " + at[1], panel.getHeight() > 0 && at[1] < 640);
    }

    @Test
    public void airConditionerCardOpensItsDetailPageWithItsTimes() {
        NewUser.cloud().answer("get/" + AIR_CONDITIONER + "/D1", "[{\"recipe\":["
                + "{\"time\":\"07:30\",\"values\":{\"202002\":\"202002\"},\"switchStatus\":1,\"switchType\":2},"
                + "{\"time\":\"22:15\",\"values\":{\"202001\":\"202001\"},\"switchStatus\":0,\"switchType\":1}]}]");
        deviceTab("空调", AIR_CONDITIONER);
        NewUser.tap("Details");
        Activity detail = NewUser.next();

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertFalse(detail.isFinishing());
        assertTrue(detail.findViewById(R.id.cb_start).isShown());
        assertTrue(detail.findViewById(R.id.btn_end_time).isShown());
        assertEquals("上午 07:30", ((TextView) detail.findViewById(R.id.btn_start_time)).getText().toString());
        assertEquals("下午 10:15", ((TextView) detail.findViewById(R.id.btn_end_time)).getText().toString());
    }

    /** The device's core reports {@code json} as it does, through the cloud control's native callback, from a thread of its own. */
    private static void report(String json) throws Exception {
        java.lang.reflect.Field control = CloudControlManager.class.getDeclaredField("nativeControl");
        control.setAccessible(true);
        BaseNative core = (BaseNative) control.get(CloudControlManager.getInstance());
        Thread thread = new Thread(() -> core.callbackString(json));
        thread.start();
        thread.join();
        NewUser.idle(1000);
    }

    private static void attrs(String devId, String attrs) throws Exception {
        report("{\"device_attr_notify\":{\"module\":\"cloud\",\"devId\":\"" + devId + "\",\"attrs\":[" + attrs + "]}}");
    }

    /** The device D1 of this type in the family's and the device cloud's lists too, its Details page opened from the older tab, and its cloud session connected as the core reports it. */
    private static Activity readyDetailPage(String name, String typeId, List<Throwable> thrown) throws Exception {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        NewUser.cloud().answer("family/devices", "{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"D1\",\"deviceName\":\""
                + name + "\",\"familyId\":\"F1\",\"ownerId\":\"10001\",\"wifiType\":\"" + typeId + "\",\"isOnline\":true}}]}");
        NewUser.cloud().answerRaw("get/user/device-list", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"payload\":"
                + "[{\"devId\":\"D1\",\"typeId\":\"" + typeId + "\",\"isOnline\":true}]}");
        deviceTab(name, typeId);
        for (int i = 0; i < 100 && uSDKDeviceManager.getSingleInstance().getDevice("D1") == null; i++) {
            NewUser.idle(100);
        }
        NewUser.tap("Details");
        Activity detail = NewUser.next();
        report("{\"device_state_notify\":{\"module\":\"cloud\",\"devId\":\"D1\",\"state\":\"CONNECTED\",\"errNo\":0}}");
        return detail;
    }

    /** From now on, the requests that reach the device's core. */
    private static List<String> coreRequests() throws Exception {
        java.lang.reflect.Field control = CloudControlManager.class.getDeclaredField("nativeControl");
        control.setAccessible(true);
        CloudControlNative core = (CloudControlNative) control.get(CloudControlManager.getInstance());
        List<String> requests = Collections.synchronizedList(new ArrayList<>());
        control.set(CloudControlManager.getInstance(), new CloudControlNative() { // records each request and hands it on
            @Override
            public int devControl(String body) {
                requests.add(body);
                return core.devControl(body);
            }
        });
        return requests;
    }

    /** A touch on the page's +, sent once the touches stop for a second: the requests that reached the device's core (none refused in the SDK). */
    private static String plusReachesTheCore(Activity page) throws Exception {
        List<String> requests = coreRequests();
        List<String> sdkLog = Collections.synchronizedList(new ArrayList<>());
        uSDKLogger.setLogLevel(uSDKLogger.DEBUG);
        uSDKLogger.setLogWorker((level, flag, log, arg) -> sdkLog.add(log + java.util.Arrays.toString(arg)));
        NewUser.drag(page, 260, 620); // the page opens scrolled below its +: a finger drags it down
        NewUser.tap(page.findViewById(R.id.btn_add));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        NewUser.idle(1000);
        assertFalse(sdkLog.toString().contains("op should not be null"));
        return requests.toString();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** What the AC's core reports shows on its page, and a touch on + reaches the core. */
    @Test
    public void airConditionerPageShowsItsReportsAndSendsItsCommands() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("空调", "00000000000000008080000000041410", thrown); // the id the device cloud lists
        attrs("D1", "{\"name\":\"202002\",\"value\":\"202002\"},{\"name\":\"20200D\",\"value\":\"302001\"},"
                + "{\"name\":\"602001\",\"value\":\"26\"},{\"name\":\"20200E\",\"value\":\"24\"}");
        assertTrue(detail.findViewById(R.id.btn_start_time).isEnabled()); // online, its session ready
        assertEquals("26℃ 24", text(detail, R.id.device_right_value) + " " + text(detail, R.id.tv_temperature));
        assertNotNull(NewUser.find(detail.findViewById(R.id.btn_mode), detail.getString(R.string.device_mode_cool)));
        attrs("D1", "{\"name\":\"20200D\",\"value\":\"302004\"},{\"name\":\"602001\",\"value\":\"29\"},"
                + "{\"name\":\"20200E\",\"value\":\"18\"},{\"name\":\"\",\"value\":\"31\"}");
        attrs("D9", "{\"name\":\"602001\",\"value\":\"40\"}"); // a device nobody holds
        assertEquals("29℃ 18", text(detail, R.id.device_right_value) + " " + text(detail, R.id.tv_temperature));
        assertNotNull(NewUser.find(detail.findViewById(R.id.btn_mode), detail.getString(R.string.device_mode_hot)));
        assertFalse(uSDKDeviceManager.getSingleInstance().getDevice("D1").getAttributeMap().containsKey(""));

        String sent = plusReachesTheCore(detail); // the set point 18 + 1
        assertTrue(sent, sent.contains("\"name\":\"20200E\"") && sent.contains("\"value\":\"19\""));
        assertEquals(Collections.emptyList(), thrown);
    }

    /** A finger on the AC's mode shows its popup with its arrow (market_arrow) over the touched button's column; the popup stands on its own opaque panel (its content root's background), as its window's own background is empty. */
    @Test
    public void airConditionerModePopupPointsItsArrowAtTheMode() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("空调", "00000000000000008080000000041410", thrown);
        attrs("D1", "{\"name\":\"202002\",\"value\":\"202002\"},{\"name\":\"20200D\",\"value\":\"302001\"}"); // on, cool
        NewUser.drag(detail, 260, 620); // the page opens scrolled below its mode: a finger drags it down
        View mode = detail.findViewById(R.id.btn_mode);
        NewUser.tap(mode);
        android.widget.PopupWindow modes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View up = modes.getContentView().findViewById(R.id.arrow);
        ImageView arrow = modes.getContentView().findViewById(up.isShown() ? R.id.arrow : R.id.arrow_down);
        Transformation moved = new Transformation(); // the arrow is drawn moved by its animation
        arrow.getAnimation().initialize(arrow.getWidth(), arrow.getHeight(), 360, 640);
        arrow.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), moved);
        float[] matrix = new float[9];
        moved.getMatrix().getValues(matrix);
        int[] at = new int[2];
        arrow.getLocationOnScreen(at);
        float x = at[0] + matrix[Matrix.MTRANS_X] + arrow.getWidth() / 2f;
        mode.getLocationOnScreen(at);
        int column = modes.getContentView().getWidth() / 2; // the popup's two columns: the mode's, the speed's

        assertTrue(modes.isShowing() && arrow.isShown());
        assertTrue(arrow.getDrawable() + " " + arrow.getWidth() + "x" + arrow.getHeight(),
                arrow.getDrawable() != null && arrow.getWidth() > 0 && arrow.getHeight() > 0);
        assertEquals("the arrow at x " + x, (at[0] + mode.getWidth() / 2) / column, (int) x / column);
        Drawable panel = modes.getContentView().getBackground();
        assertTrue("the popup's panel " + panel, panel != null && panel.getOpacity() == PixelFormat.OPAQUE);
        assertEquals(Collections.emptyList(), thrown);
    }

    /** The XQG120 washer's wash time popup: a finger on + and − steps its number by the controller's 5, Start sends it to the core, and − stops at the program's least. */
    @Test
    public void washerWashTimePopupStepsByItsPlusAndMinus() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("洗衣机", WASHER, thrown);
        attrs("D1", "{\"name\":\"205001\",\"value\":\"205001\"},{\"name\":\"60500e\",\"value\":\"305000\"},"
                + "{\"name\":\"20500t\",\"value\":\"305001\"}"); // on, standby, cotton: main wash 15 of 0 to 60 minutes
        List<String> sent = coreRequests();
        NewUser.drag(detail, 260, 620); // the page opens scrolled below its buttons: a finger drags it down
        NewUser.tap(detail.findViewById(R.id.btn_main_wash_time));
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View popup = window.getContentView();
        TextView number = popup.findViewById(R.id.tv_number);
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.img_add, R.id.img_add, R.id.img_reduce}) {
            NewUser.tap(popup.findViewById(id));
            shown.add(number.getText().toString());
        }
        assertEquals(java.util.Arrays.asList("20", "25", "20"), shown);
        popup.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, -1, 0)); // a finger beside the popup closes it
        NewUser.drag(detail, 600, 300); // Start stands below the window: a finger scrolls up to it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the page settles
        NewUser.tap(detail.findViewById(R.id.btn_start)); // Start sends the program with its main wash time
        assertTrue(sent.toString(), sent.toString().contains("{\"name\":\"20500x\",\"value\":\"20\"}"));

        NewUser.tap(detail.findViewById(R.id.btn_main_wash_time)); // the popup opens again at 20
        for (int i = 0; i < 5; i++) { // 20 down to 0, and once more
            NewUser.tap(popup.findViewById(R.id.img_reduce));
        }
        assertTrue(window.isShowing());
        assertEquals("0", number.getText().toString());
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void electricHeaterPageShowsItsReportAndSendsItsCommand() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("热水器", ELECTRIC_HEATER, thrown);
        attrs("D1", "{\"name\":\"206001\",\"value\":\"306001\"},{\"name\":\"206002\",\"value\":\"50\"},"
                + "{\"name\":\"606001\",\"value\":\"45\"},{\"name\":\"20600i\",\"value\":\"306001\"}");

        assertEquals("45℃ 50", text(detail, R.id.device_right_value) + " " + text(detail, R.id.tv_temperature));
        String sent = plusReachesTheCore(detail); // the temperature 50 + 1
        assertTrue(sent, sent.contains("\"name\":\"206002\"") && sent.contains("\"value\":\"51\""));
        assertEquals(Collections.emptyList(), thrown);
    }

    /** The older heat pump's reservation and dynamic-heat time pickers open with Cancel and Save; Save sends the time, Cancel nothing; the dynamic-heat picker's six wheels stand inside the window and turn by finger. */
    @Test
    public void heatPumpTimePickersSaveAndCancel() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("热泵", HEAT_PUMP, thrown);
        attrs("D1", "{\"name\":\"220001\",\"value\":\"220001\"},{\"name\":\"22000b\",\"value\":\"50\"}"); // on, booked at 50℃
        List<String> sent = coreRequests();
        NewUser.drag(detail, 600, 300); // the times stand below the window: a finger scrolls up to them
        NewUser.tap(detail.findViewById(R.id.btn_time_reservation_1));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertNotNull(NewUser.find(picker, "Cancel"));
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(1); // afternoon
        ((NumberPicker) picker.findViewById(R.id.hour_picker)).setValue(7);
        ((NumberPicker) picker.findViewById(R.id.minute_picker)).setValue(30);
        NewUser.tap(NewUser.find(picker, "Save"));
        NewUser.idle(1000);
        assertTrue(sent.toString(), sent.toString().contains("\"22000a\"") && sent.toString().contains("\"19:30\""));

        NewUser.tap(detail.findViewById(R.id.btn_time_dynamic_heat));
        android.widget.PopupWindow span = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(span.isShowing() && NewUser.find(span.getContentView(), "Save") != null);
        int before = sent.size();
        NewUser.tap(NewUser.find(span.getContentView(), "Cancel"));
        NewUser.idle(1000);
        assertFalse(span.isShowing());
        assertEquals(before, sent.size());

        NewUser.tap(detail.findViewById(R.id.btn_time_dynamic_heat));
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] at = new int[2];
        for (int id : new int[] {R.id.day_picker_from, R.id.hour_picker_from, R.id.minute_picker_from, R.id.day_picker_to,
                R.id.hour_picker_to, R.id.minute_picker_to}) { // each wheel stands its full height inside the window
            View wheel = wheels.findViewById(id);
            wheel.getLocationOnScreen(at);
            assertTrue(detail.getResources().getResourceEntryName(id) + " at y " + at[1] + ", " + wheel.getHeight() + " px high",
                    wheel.getHeight() == wheels.findViewById(R.id.day_picker_from).getHeight()
                            && at[1] + wheel.getHeight() <= detail.getWindow().getDecorView().getHeight());
        }
        for (int id : new int[] {R.id.minute_picker_to, R.id.hour_picker_from}) { // a finger turns the end minute, then the start hour
            View wheel = wheels.findViewById(id);
            wheel.getLocationInWindow(at);
            NewUser.drag(wheel.getRootView(), at[0] + wheel.getWidth() / 2, at[1] + 170, at[1] + 20);
        }
        NewUser.tap(NewUser.find(wheels, "Save"));
        NewUser.idle(1000);
        assertEquals("上午01:00 — 上午00:01", text(detail, R.id.btn_time_dynamic_heat));
        assertTrue(sent.toString(), sent.toString().contains("\"22000i\"") && sent.toString().contains("\"01:00\"")
                && sent.toString().contains("\"22000j\"") && sent.toString().contains("\"00:01\""));
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void electricHeaterCardOpensItsDetailPage() {
        deviceTab("热水器", ELECTRIC_HEATER);
        NewUser.tap("Details");
        Activity detail = NewUser.next();

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertFalse(detail.isFinishing());
        assertTrue(detail.findViewById(R.id.btn_temp_1).isShown());
        for (int id : new int[] {R.id.cb_order_1, R.id.btn_time_1, R.id.btn_temp_1, R.id.cb_order_2, R.id.btn_time_2,
                R.id.btn_temp_2, R.id.cb_dtyd, R.id.btn_time_dtyd}) { // each in a row led by the word of what it books
            View word = ((ViewGroup) detail.findViewById(id).getParent()).getChildAt(0);
            assertTrue(detail.getResources().getResourceEntryName(id),
                    word instanceof CheckBox && word.isShown() && ((CheckBox) word).getText().length() > 0);
        }
    }

    /** The gas water heater's page opens with its security control, which shows the device's security (it takes no touch). */
    @Test
    public void gasWaterHeaterPageShowsItsSecurity() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("燃气热水器", GAS_HEATER, thrown);
        attrs("D1", "{\"name\":\"218001\",\"value\":\"318001\"},{\"name\":\"61800f\",\"value\":\"318001\"}"); // on, security on
        View security = detail.findViewById(R.id.btn_security);
        NewUser.tap(security); // it has no touch action: nothing changes, nothing throws

        assertTrue(security.isShown() && security.isSelected());
        assertNotNull(NewUser.find(security, detail.getString(R.string.gas_water_heater_security)));
        assertEquals(Collections.emptyList(), thrown);
    }

    /** The PJF2H3 solar heater's page opens with its three reserve boxes, and a touch books the morning. */
    @Test
    public void solarHeaterPageBooksByItsReserveBoxes() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("太阳能", SOLAR_HEATER, thrown);
        attrs("D1", "{\"name\":\"21f001\",\"value\":\"21f001\"}"); // on
        assertTrue(detail.findViewById(R.id.btn_evening_reserve).isShown() && detail.findViewById(R.id.btn_all_day_reserve).isShown());
        CheckBox morning = detail.findViewById(R.id.btn_morning_reserve);
        NewUser.drag(detail, 600, 300); // the boxes stand below the window: a finger scrolls up to them
        NewUser.tap(morning);

        assertTrue(morning.isShown() && morning.isChecked() && morning.getText().length() > 0);
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void xqg80WasherCardShowsWithItsProgramsButtonAndOpensItsDetailPage() {
        Activity tab = deviceTab("洗衣机", WASHER_XQG80);
        View programs = tab.findViewById(R.id.btn_proc); // the programs' button, whose popup holds the grid

        assertTrue(programs != null && programs.isShown());
        NewUser.tap("Details");
        Activity detail = NewUser.next();
        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertFalse(detail.isFinishing());
    }

    /** The wine cabinet's page (type 18) opens with its controls, and a row of its wines' popup, a list, takes a touch. */
    @Test
    public void wineCabinetPageOpensAndARowOfItsWinesPopupTakesATouch() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("酒柜", "111c120024000810080300718000674200000000000000000000000000000000", thrown);
        attrs("D1", "{\"name\":\"608101\",\"value\":\"20\"},{\"name\":\"208106\",\"value\":\"7\"}");
        assertTrue(detail.findViewById(R.id.btn_add).isShown() && detail.findViewById(R.id.btn_mode).isShown());
        NewUser.drag(detail, 260, 620); // the page opens scrolled below its buttons: a finger drags it down
        NewUser.tap(detail.findViewById(R.id.btn_speed)); // the wines' button
        android.widget.PopupWindow wines = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(wines.isShowing());
        NewUser.tap(NewUser.find(wines.getContentView(), "Device wine name 2")); // its wine's temperature goes to the cabinet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the list takes the touch after the lift

        assertFalse(wines.isShowing()); // the choice closes the popup and is saved
        assertTrue(NewUser.cloud().getRequests().contains("POST /appserver/wine/save"));
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void cardShareOpensTheFamilyChooserWithTheUsersFamily() {
        // the device is shared to no family yet
        NewUser.cloud().answerRaw("family/shareDevices", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"shareDevs\":[]}");
        deviceTab("洗衣机", WASHER);
        NewUser.tap("Share");

        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof CustomDialog && chooser.isShowing());
        assertTrue(NewUser.find(chooser.getWindow().getDecorView(), "我的家") != null);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the words as a device does
    public void cardUnbindOpensTheUnbindPage() {
        Activity tab = deviceTab("洗衣机", WASHER);
        for (int id : new int[] {R.id.dev_detail, R.id.dev_share, R.id.dev_unbind}) { // each action holds its word
            TextView action = tab.findViewById(id);
            assertTrue(action.getText() + " on " + action.getWidth() + " px",
                    action.getWidth() >= action.getPaint().measureText(action.getText().toString()));
        }
        NewUser.tap("Unbind");

        assertEquals(DeviceUnBindActivity.class, NewUser.next().getClass());
    }

    /** The washer's tab, then its edit page as the hybrid detail page's edit link (DeviceDetailUphybridActivity.gotoEditActivity) starts it. */
    private static Activity editPage() {
        deviceTab("洗衣机", WASHER);
        return NewUser.open(new Intent(RuntimeEnvironment.getApplication(), DeviceEditInfoActivity.class)
                .putExtra("mac", "D1").putExtra("data", new DevDetailData("{\"devAppName\":\"洗衣机\",\"typeId\":\"" + WASHER + "\"}"))
                .putExtra("isEditable", true));
    }

    @Test
    public void olderDeviceEditPageOpens() {
        Activity edit = editPage();
        assertEquals("洗衣机", ((android.widget.TextView) edit.findViewById(R.id.manual_name_value)).getText().toString());
        NewUser.tap(edit.findViewById(R.id.dev_editback_icon));

        assertTrue(edit.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // measures the words as a device does
    public void editPageAddsATypedPlaceAndNoEmptyOne() {
        Activity edit = editPage();
        NewUser.tap(edit.findViewById(R.id.manual_loc_view));
        NewUser.tap(edit.getString(R.string.label_add_location));
        Dialog add = ShadowDialog.getLatestDialog();
        NewUser.tap(edit.getString(R.string.add)); // with the field empty
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.dialog_add_location)).setText("阳台");
        NewUser.tap(edit.getString(R.string.add));

        assertEquals("阳台", ((TextView) edit.findViewById(R.id.manual_loc_value)).getText().toString());
    }

    /** A washer built through UpLogicDevice (C1DU, type 67) is attached: it hears its core's session, and its page opens. */
    @Test
    public void c1duWasherIsAttachedAndItsPageOpens() throws Exception {
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Activity detail = readyDetailPage("洗衣机", "111c12002400081005010021800088420000a400000000000000000000000000", thrown);
        // the host has no J2V8 library (the AAR's are Android's), so the device's logic engine can't start here
        thrown.removeIf(e -> String.valueOf(e.getMessage()).startsWith("J2V8 native library not loaded"));

        assertEquals(DeviceControlDetailActivity.class, detail.getClass());
        assertFalse(detail.isFinishing());
        assertEquals(UpDeviceConnectionStatus.CONNECTED, DeviceManager.getInstance().getDeviceByMac("D1").getConnectionStatus());
        assertEquals(Collections.emptyList(), thrown);
    }
}
