/*
 * Walks a signed-in user through device pages and services under StartRunner with the manifest's
 * application. Each test first scripts the cloud answers it needs on NewUser.cloud() by path
 * fragment, then agrees to privacy and signs in. It opens a page through the entry the app uses: a
 * VirtualDomain address, an intent action, or a touched label. NewUser.idle then lets the main
 * looper run before the test checks views, started intents or the requests the cloud recorded. The
 * JSON constants are the bodies for category, model, gateway and family-device answers, and
 * product builds the product answer whose bindType decides which bind page follows. Helpers hold
 * the shared steps: sign-in, the bind home, search, the last matching request and finding a shown
 * text.
 */
package com.galdarix.uhome.uplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.binding.data.persistence.DeviceBindPersistence;
import com.galdarix.uhome.uplus.binding.presentation.choosenetwork.ChooseNetworkActivity;
import com.galdarix.uhome.uplus.binding.presentation.gateway.GatewayListActivity;
import com.galdarix.uhome.uplus.binding.presentation.home.scan.MpaasScanActivity;
import com.galdarix.uhome.uplus.binding.presentation.hiwifi.HiwifiListActivity;
import com.galdarix.uhome.uplus.binding.presentation.model.ModelActivity;
import com.galdarix.uhome.uplus.binding.presentation.nbiot.ScanImeiActivity;
import com.galdarix.uhome.uplus.binding.presentation.search.SearchActivity;
import com.galdarix.uhome.uplus.binding.presentation.wifi.WifiConnectActivity;
import com.galdarix.uhome.uplus.business.device.bluetooth.BDeviceConstants;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceControlDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.DeviceDetailActivity;
import com.galdarix.uhome.uplus.device.presentation.devicedetail.WashMachineShareActivity;
import com.galdarix.uhome.uplus.flutter.plugin.multi_engines_vdn.MultiEnginesContainer;
import com.galdarix.uhome.uplus.main.HiwifiDialogActivity;
import com.galdarix.uhome.uplus.ui.activity.TabDeviceListActivity;
import com.galdarix.uhome.uplus.ui.activity.TasteAirConditionerActivity;
import com.galdarix.uhome.uplus.ui.activity.bluetooth.BtGlucometerHistoryActivity;
import com.galdarix.uhome.uplus.upnfc.presentation.UpNfcReadActivity;
import com.galdarix.uhome.uplus.upnfc.presentation.UpNfcWriteActivity;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.util.VdnHelper;

import io.flutter.plugin.common.MethodChannel;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The device pages and services a signed-in new user reaches, each through the entry the app
 * uses, with the stand-in cloud answering.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class DeviceMiscJobsTest {

    /**
     * Two category groups, each with one second-level group holding one appliance type; the test
     * taps the second group's name and then its type name, so both labels must be in this answer.
     */
    private static final String CATEGORIES = "{\"md5\":\"m1\",\"categoryGroupings\":[{\"categoryGroupingName\":\"厨房电器\","
            + "\"twoGroupings\":[{\"twoGroupingName\":\"默认二级分类\",\"apptypeNames\":[{\"apptypeIcon\":\"\","
            + "\"apptypeName\":\"冰箱\",\"apptypeCode\":\"AC\"}]}]},{\"categoryGroupingName\":\"生活电器\",\"twoGroupings\":"
            + "[{\"twoGroupingName\":\"默认二级分类\",\"apptypeNames\":[{\"apptypeIcon\":\"\",\"apptypeName\":\"洗衣机\",\"apptypeCode\":\"AD\"}]}]}]}";
    /**
     * One model, XQG-1 with product number P2; the search and model tests find and tap it by this
     * model name, and product answers for the same P2.
     */
    private static final String MODELS = "{\"brands\":[],\"prodInfos\":[{\"model\":\"XQG-1\",\"prodNo\":\"P2\",\"isTrend\":\"1\"}]}";
    /**
     * One gateway model with two devices in family F1; the gateway page labels rows with room and
     * device name joined by " | ", which is how a test finds the first row.
     */
    private static final String GATEWAYS = "{\"deviceinfos\":[{\"model\":\"GW-1\",\"prodNo\":\"G1\",\"batchBind\":false,\"devices\":["
            + "{\"deviceId\":\"GW1\",\"deviceName\":\"网关A\",\"room\":\"客厅\",\"familyId\":\"F1\"},"
            + "{\"deviceId\":\"GW2\",\"deviceName\":\"网关B\",\"room\":\"卧室\",\"familyId\":\"F1\"}]}]}";
    /**
     * The one type id shared by the family device list, the detail answer and the product answer,
     * so a later request can be checked for it.
     */
    private static final String FRIDGE_TYPE = "111c120024000810010100618001184200000000000000000000000000000000";
    /**
     * One offline device D1 in family F1 whose wifiType is FRIDGE_TYPE; tests look for D1 or this
     * type id in the requests that follow.
     */
    private static final String DEVICES = "{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"D1\",\"deviceName\":\"冰箱\","
            + "\"familyId\":\"F1\",\"ownerId\":\"10001\",\"wifiType\":\"" + FRIDGE_TYPE + "\",\"isOnline\":false},"
            + "\"extendedInfo\":{\"apptypeName\":\"冰箱\",\"apptypeCode\":\"AC\",\"model\":\"BCD-1\",\"prodNo\":\"P1\"}}]}";

    /**
     * Consent comes before sign-in, and sign-in uses the same cloud object the test has already
     * scripted.
     */
    private static void signedIn() {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
    }

    /**
     * Opens the bind home by its virtual-domain address and gives its loading 1.5 s of looper time
     * before it is used.
     */
    private static Activity bindHome() {
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindhome.html");
        Activity home = NewUser.next();
        NewUser.idle(1500);
        return home;
    }

    /** The bind home's search, opened by a touch on its icon, with text typed and its search answered. */
    private static Activity search(String text) {
        // Each call opens a fresh bind home and its search page. After the text is typed, one
        // second of main-looper time passes so work the typing schedules for later can run, then a
        // further idle lets the answer fill the list.
        NewUser.tap(bindHome().findViewById(R.id.search_icon));
        Activity search = NewUser.next();
        ((TextView) search.findViewById(R.id.manual_edit_search)).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NewUser.idle(1500);
        return search;
    }

    /** The cloud's product answer for the model XQG-1 (P2) with this bind type and more fields. */
    private static String product(String bindType, String more) {
        // The caller's extra fields come first inside the braces, so they must end with a comma,
        // as "deviceRole":"4", does; with an empty more the object starts at officialBeans.
        return "{" + more + "\"officialBeans\":[{\"step\":\"Switch the appliance on\",\"stepImg\":\"\"}],\"brand\":\"品牌\","
                + "\"model\":\"XQG-1\",\"typeIds\":[\"" + FRIDGE_TYPE + "\"],\"bindType\":\"" + bindType + "\",\"wifiName\":\"U-XQG\","
                + "\"apptypeName\":\"洗衣机\",\"category\":\"1\",\"isJoin\":1,\"apptypeCode\":\"AD\",\"prodNo\":\"P2\"}";
    }

    /** The last request the stand-in cloud got on a path ending with suffix, with its body; fails if none came. */
    private static String lastRequest(String suffix) {
        // Requests and bodies are two lists matched by index; scanning from the end gives the
        // newest match, so with two detail requests the second one is returned with its body.
        List<String> requests = NewUser.cloud().getRequests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).endsWith(suffix)) {
                return requests.get(i) + " " + NewUser.cloud().getRequestBodies().get(i);
            }
        }
        throw new AssertionError("no request ends with " + suffix + ": " + requests);
    }

    @Test
    public void bindHomeCategoryTypeAndModelTapsReachTheWifiPage() {
        // Answers chain by path fragment: categories, the type's models, and a SmartLink product,
        // after which the guide's next button leads to the wifi page.
        NewUser.cloud().answer("wisdomdevice/device/v3/getapptypenames", CATEGORIES).answer("/v2/getmodel", MODELS)
                .answer("/v2/getproinfo", product("SmartLink", ""));
        signedIn();
        bindHome();
        NewUser.tap("生活电器");
        NewUser.tap("洗衣机");
        Activity model = NewUser.next();
        assertEquals(ModelActivity.class, model.getClass());
        // The model page gets the tapped type's name as its devTypeName extra.
        assertEquals("洗衣机", model.getIntent().getStringExtra("devTypeName"));
        NewUser.idle(1500);
        NewUser.tap("XQG-1");
        Activity guide = NewUser.next();
        NewUser.idle(500);
        // Six more seconds of looper time pass before the next button is clicked, so whatever the
        // guide page scheduled has run by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        guide.findViewById(R.id.btn_next).performClick();

        assertEquals(WifiConnectActivity.class, NewUser.next().getClass());
    }

    @Test
    public void aTappedSearchResultOfAGatewayDeviceListsTheGatewaysAndAnOfflineGatewayCantBeChosen() {
        // A product with bindType gatewayLink and deviceRole 4 sends the tapped search result to
        // the gateway list, which the gateway/list answer fills.
        NewUser.cloud().answer("/getallmodel", MODELS).answer("/v2/getproinfo", product("gatewayLink", "\"deviceRole\":\"4\","))
                .answer("gateway/list", GATEWAYS);
        signedIn();
        search("XQG");
        NewUser.tap("XQG-1");
        NewUser.idle(1500);
        Activity gateways = NewUser.next();
        assertEquals(GatewayListActivity.class, gateways.getClass());
        NewUser.idle(500);
        String number = ((TextView) gateways.findViewById(R.id.tv_device_number)).getText().toString();
        // The number text ends with " --" because the gateway is offline and shows no device
        // count.
        assertTrue(number, number.endsWith(" --")); // an offline gateway's number of devices
        NewUser.tap("客厅 | 网关A");

        // no gateway is in the device SDK's reach here: its row is disabled, so the touch doesn't go on
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTappedSearchResultOfAModelNotJoinedNamesTheModelInItsDialog() {
        // The same model with a join flag of 0 inserted before isTrend; the tap then shows a
        // dialog instead of opening a bind page.
        NewUser.cloud().answer("/getallmodel", MODELS.replace("\"isTrend\"", "\"joinHaigeekFlag\":0,\"isTrend\""));
        signedIn();
        search("XQG");
        NewUser.tap("XQG-1");

        // The dialog's content text must name the tapped model.
        String content = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
        assertTrue(content, content.contains("XQG-1"));
    }

    @Test
    public void theVirtualHousesLivingRoomCardShowsItsTemperatureAndHumidityBeforeAnyReading() {
        NewUser.agree();
        // Opened by intent action alone, after consent but without sign-in.
        Activity house = NewUser.open(new Intent("com.galdarix.uhome.uplus.device.wholescene.virtual.VirtualActivity"));

        // The parameter layout's first two children are the temperature and humidity cards; each
        // name ends with " - -" until a reading arrives.
        ViewGroup params = house.findViewById(R.id.pl_param);
        String temperature = ((TextView) params.getChildAt(0).findViewById(R.id.tv_name)).getText().toString();
        String humidity = ((TextView) params.getChildAt(1).findViewById(R.id.tv_name)).getText().toString();
        assertTrue(temperature, temperature.endsWith(" - -")); // no reading yet
        assertTrue(humidity, humidity.endsWith(" - -"));
    }

    @Test
    public void bindHomeScanAndSearchOpenByTouch() {
        signedIn();
        Activity home = bindHome();
        // Each touch is checked through the next started intent's class, without running the
        // started page.
        NewUser.tap(home.getString(R.string.label_scan_the_code));
        assertEquals(MpaasScanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        NewUser.tap(home.findViewById(R.id.search_icon));
        assertEquals(SearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theScanPagesTorchAlbumAndManualChoiceTakeATouch() {
        // Camera and media permissions are granted up front so the scan page opens without asking
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        signedIn();
        NewUser.tap(bindHome().getString(R.string.label_scan_the_code));
        Activity scan = NewUser.next();
        NewUser.idle(500);

        // The torch touch gives the torch image a drawable, the photo touch starts a pick intent
        // for the album, and the manual choice opens search.
        NewUser.tap(scan.findViewById(R.id.torch));
        assertNotNull(((ImageView) scan.findViewById(R.id.ivTorch)).getDrawable());
        NewUser.tap(scan.findViewById(R.id.photo));
        assertEquals(Intent.ACTION_PICK, shadowOf(scan).getNextStartedActivity().getAction());
        NewUser.tap(scan.getString(R.string.label_choose_manually));
        assertEquals(SearchActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNotJoinedDialogOfATouchedSearchResultIsLeftByTouch() {
        // A model carrying only the join flag 0, so the touched result shows the not-joined
        // dialog.
        NewUser.cloud().answer("/getallmodel", "{\"brands\":[],\"prodInfos\":[{\"model\":\"XQG-1\",\"prodNo\":\"P2\","
                + "\"joinHaigeekFlag\":0}]}");
        signedIn();
        Activity search = search("XQG");
        NewUser.tap("XQG-1");
        Dialog notJoined = ShadowDialog.getLatestDialog();
        assertTrue(notJoined.isShowing());
        TextView leave = notJoined.findViewById(R.id.btn_right);
        assertEquals(search.getString(R.string.go_home_page), leave.getText().toString());
        View message = notJoined.findViewById(R.id.content);
        ViewGroup body = (ViewGroup) message.getParent();
        for (int i = 0; i < body.getChildCount(); i++) { // besides its message, each view it shows takes a touch
            View shown = body.getChildAt(i);
            // Each child must be the message, be hidden, or have a click listener; a failure
            // prints the offending view.
            assertTrue(String.valueOf(shown), shown == message || !shown.isShown() || shown.hasOnClickListeners());
        }
        NewUser.tap(leave);

        // Leaving starts NewUser.MAIN and finishes the search page behind it.
        assertEquals(NewUser.MAIN, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(search.isFinishing());
    }

    @Test
    public void aSearchThatFindsNothingHidesTheOldRowsAndSaysSo() {
        // The first query fills the brand rows from MODELS; the answer is then swapped for an
        // empty list before the second query.
        NewUser.cloud().answer("/getallmodel", MODELS);
        signedIn();
        Activity search = search("XQG");
        assertTrue(search.findViewById(R.id.manual_brand_items).isShown());
        // The later answer for the same path serves the next query.
        NewUser.cloud().answer("/getallmodel", "{\"brands\":[],\"prodInfos\":[]}");
        ((TextView) search.findViewById(R.id.manual_edit_search)).setText("ZZZ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NewUser.idle(1500);

        // The earlier rows are hidden rather than left over, and the empty view's first child
        // shows the no-model text.
        assertFalse(search.findViewById(R.id.manual_brand_items).isShown());
        TextView nothing = (TextView) ((ViewGroup) search.findViewById(R.id.view_search_nil)).getChildAt(0);
        assertTrue(nothing.isShown());
        assertEquals(search.getString(R.string.label_no_model_found), nothing.getText().toString());
    }

    @Test
    public void anNbIotModelsNetworkIsChosenByTouch() {
        // bindType NB_IOT@softAP sends the tapped result to the network choice page, where the
        // NB-IoT option leads on to the IMEI scan.
        NewUser.cloud().answer("/getallmodel", MODELS).answer("/v2/getproinfo", product("NB_IOT@softAP", ""));
        signedIn();
        search("XQG");
        NewUser.tap("XQG-1");
        NewUser.idle(1500);
        Activity network = NewUser.next();
        assertEquals(ChooseNetworkActivity.class, network.getClass());
        NewUser.tap(network.getString(R.string.network_type_nbiot));

        assertEquals(ScanImeiActivity.class.getName(), shadowOf(network).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addRoomShowsTheRecommendedRoomsAndATouchedRoomFillsTheName() {
        signedIn();
        // The bind finish page opens by its address; its add-room label opens the room page, where
        // touching a recommended room fills the name field.
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindfinish.html");
        NewUser.next();
        NewUser.idle(500);
        NewUser.tap(RuntimeEnvironment.getApplication().getString(R.string.label_add_room));
        Activity room = NewUser.next();
        NewUser.idle(500);
        NewUser.tap("Bedroom");

        assertEquals("Bedroom", ((TextView) room.findViewById(R.id.edit_room_name)).getText().toString());
    }

    /** The view showing this text, or null. */
    private static android.view.View shown(android.view.View view, String text) {
        // Depth-first over the tree: a TextView matches when its text equals the given text
        // exactly and it is shown. The first match in child order wins, so a hidden label with the
        // same text is passed over.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.view.View found = shown(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void addRoomSaveClosesThePageAndTheFinishPageListsTheNewRoom() {
        signedIn();
        VirtualDomain.getInstance().goToPage("https://app.example/app/bind/bindfinish.html");
        Activity finish = NewUser.next();
        NewUser.idle(500);
        NewUser.tap(finish.getString(R.string.label_add_room));
        Activity room = NewUser.next();
        NewUser.idle(500);
        NewUser.tap("Bedroom");
        // the family's first floor, then its room, as the cloud makes and lists them
        NewUser.cloud().answer("floor/create", "{\"floorId\":\"FL1\"}").answer("family/v4/family/list",
                "{\"familyList\":[{\"familyId\":\"F1\",\"familyName\":\"我的家\",\"ownerId\":\"10001\",\"defaultFamily\":true,"
                + "\"owner\":{\"userId\":\"10001\",\"name\":\"新用户\"},\"familyMembers\":[],\"floorInfos\":[{\"floorId\":\"FL1\","
                + "\"floorName\":\"一层\",\"floorOrderId\":\"1\",\"rooms\":[{\"roomId\":\"R1\",\"roomName\":\"Bedroom\"}]}]}]}");
        // Both answers are set before Save is tapped, so the requests the save causes find them.
        NewUser.tap(room.getString(R.string.save));
        NewUser.idle(1500);
        assertTrue(room.isFinishing());
        // the system hands the page's result back to the finish page
        shadowOf(finish).receiveResult(room.getIntent(), shadowOf(room).getResultCode(), shadowOf(room).getResultIntent());
        // Time for the finish page to handle the result and list the family again; the extra 100
        // ms runs work posted with a short delay.
        NewUser.idle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The new room's name must be shown somewhere in the finish page's window.
        assertTrue(shown(finish.getWindow().getDecorView(), "Bedroom") != null);
    }

    @Test
    public void wifiPageOpensWithoutAndWithASavedPassword() {
        Context app = RuntimeEnvironment.getApplication();
        // Location permission and a connected network named Home give the page its network name;
        // on the first opening nothing is saved, so the password field is empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setBSSID("02:00:00:00:00:01");
        shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        signedIn();

        VirtualDomain.getInstance().goToPage("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=1");
        Activity page = NewUser.next();
        assertEquals(WifiConnectActivity.class, page.getClass());
        assertEquals("Home", ((TextView) page.findViewById(R.id.tv_wifi)).getText().toString());
        assertEquals("", ((TextView) page.findViewById(R.id.et_password)).getText().toString());
        page.finish();

        // Saving a password for Home before the second opening, made the same way, fills the field
        // with it.
        DeviceBindPersistence.WifiPersistence.getInstance().setConnectWifiParameters("Home", "pw-123456");
        VirtualDomain.getInstance().goToPage("https://app.example/app/main/collectwifiinfo.html?needAuthLogin=1");
        page = NewUser.next();
        assertEquals("pw-123456", ((TextView) page.findViewById(R.id.et_password)).getText().toString());
    }

    @Test
    public void nfcReadAndWritePagesOpenReadyForATag() {
        signedIn();
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), UpNfcReadActivity.class));

        assertFalse(page.isFinishing());
        assertEquals(page.getString(R.string.nfc_read_big_title), ((TextView) page.findViewById(R.id.big_title_msg)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.txt_nfc_read_msg)).getText().length() > 0);
        VirtualDomain.getInstance().goToPage("native://" + UpNfcWriteActivity.class.getName() + "?untype=device&did=D1&model=M1&displayname=Fridge");
        page = NewUser.next();
        assertEquals(page.getString(R.string.nfc_write_big_title), ((TextView) page.findViewById(R.id.big_title_msg)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.txt_nfc_write_msg)).getText().length() > 0);
    }

    @Test
    public void olderDeviceDetailPageOpensForADeviceOfTheListFromTheAlarmNotification() {
        // The family list has D1, and the detail path is answered with the whole body written out,
        // retCode and retData included.
        NewUser.cloud().answer("device/v6/family/devices", DEVICES)
                .answerRaw("device/v3.0/detail", "{\"retCode\":\"00000\",\"retInfo\":\"success\",\"retData\":{\"baseInfo\":"
                        + "{\"deviceId\":\"D1\",\"deviceName\":\"冰箱\",\"wifiType\":\"" + FRIDGE_TYPE + "\",\"familyId\":\"F1\"},"
                        + "\"extendedInfo\":{\"devAppName\":\"冰箱\"}}}");
        signedIn();

        Intent alarm = new Intent("com.galdarix.uhome.uplus.device.presention.devicedetail.DeviceControlDetailActivity")
                .putExtra("mac", "D1");
        // The page is reached by the action string alone, with the device id in the mac extra.
        Activity page = NewUser.open(alarm);
        NewUser.idle(1500);

        assertEquals(DeviceControlDetailActivity.class, page.getClass());
        // A finishing page means no device D1 was found; the detail request must also carry D1.
        assertFalse("the page found no device", page.isFinishing());
        assertTrue(lastRequest("device/v3.0/detail").contains("D1"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void fabricEngineCreatesAFabricThroughTheFlutterChannel() {
        signedIn();
        VirtualDomain.getInstance().goToPage("flutter://device/detail");
        MultiEnginesContainer page = (MultiEnginesContainer) NewUser.next();
        List<Object> answers = new ArrayList<>();

        // Each Result branch adds one entry, so one entry after the idle means exactly one answer;
        // an error or notImplemented entry puts its text into the failure message.
        new MethodChannel(page.getFlutterEngine().getDartExecutor(), "fabricengine").invokeMethod("createFabric",
                Collections.singletonMap("fabricName", "kitchen"), new MethodChannel.Result() {
                    @Override
                    public void success(Object result) {
                        answers.add(result);
                    }

                    @Override
                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answers.add(errorCode + " " + errorMessage);
                    }

                    @Override
                    public void notImplemented() {
                        answers.add("notImplemented");
                    }
                });
        NewUser.idle(500);

        assertEquals(1, answers.size());
        // The success map's retCode must be six zeros.
        assertEquals(answers.toString(), "000000", ((Map<String, Object>) answers.get(0)).get("retCode"));
    }

    @Test
    public void theTasteAirConditionerPagesOpenFromTheirCardsWithoutTheTimers() {
        NewUser.agree();
        // The device list opens by action and its temperature card opens a taste page; the tab
        // list's humidity card opens TasteAirConditionerActivity.
        Activity list = NewUser.open(new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity"));
        NewUser.tap(list.getString(R.string.temperature));
        Activity taste = NewUser.next();
        assertFalse(taste.isFinishing());
        assertTrue(taste.findViewById(R.id.grid_devie_detail).isShown());
        assertFalse(taste.findViewById(R.id.layout_time_on_off).isShown()); // a trial sets no times

        Activity tab = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), TabDeviceListActivity.class));
        NewUser.idle(1000);
        NewUser.tap(tab.getString(R.string.humidity));
        Activity older = NewUser.next();
        assertEquals(TasteAirConditionerActivity.class, older.getClass());
        assertFalse(older.isFinishing());
        assertFalse(older.findViewById(R.id.layout_time_on_off).isShown());
    }

    /** Touches the word a button shows, then the choice's cell on the popup it opens; whether the page then shows the choice. */
    private static boolean choose(Activity page, int shown, int choice) {
        // Taps the button by its text, then the choice inside the latest popup's content; true
        // when the choice's text is then found on the page.
        NewUser.tap(page.getString(shown));
        NewUser.tap(NewUser.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                page.getString(choice)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the grid takes the touch ~130 ms after the lift
        return NewUser.find(page.getWindow().getDecorView(), page.getString(choice)) != null;
    }

    /** A mode cell and the health cell of a taste air conditioner page each act. */
    private static void modeAndHealthCellsAct(Activity page) {
        assertTrue(choose(page, R.string.device_mode_hot, R.string.device_mode_cool));
        String health = page.getString(R.string.air_condition_extend_health);
        NewUser.drag(page, 600, 150); // the extra functions stand below the window: a finger drags the page up
        NewUser.tap(NewUser.find(page.getWindow().getDecorView(), health));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The health cell counts as switched on when its text turns device_font_blue.
        assertEquals(page.getColor(R.color.device_font_blue),
                ((TextView) NewUser.find(page.getWindow().getDecorView(), health)).getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theTastePagesCellsEachSetTheirChoice() {
        NewUser.agree();
        Activity list = NewUser.open(new Intent("com.galdarix.uhome.uplus.device.presentation.devicelist.DeviceListActivity"));
        NewUser.tap(list.getString(R.string.temperature));
        modeAndHealthCellsAct(NewUser.next());

        Activity tab = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), TabDeviceListActivity.class));
        NewUser.idle(1000);
        NewUser.tap(tab.getString(R.string.humidity));
        modeAndHealthCellsAct(NewUser.next());

        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), TabDeviceListActivity.class));
        NewUser.idle(1000);
        // The tab list is opened once more, and its AQI card opens the purifier page, whose mode
        // and speed popups are each chosen.
        NewUser.tap(tab.getString(R.string.label_aqi));
        Activity purifier = NewUser.next();
        assertTrue(choose(purifier, R.string.intelligent, R.string.sleep));
        assertTrue(choose(purifier, R.string.air_purifier_speed1, R.string.air_purifier_speed2));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aSignedInUsersDeviceReachesTheDeviceSdkWithNoThrowOnAnyThread() {
        // The default handler collects throws from any thread, so a failure off the main thread is
        // reported by the last assertion.
        List<Throwable> thrown = Collections.synchronizedList(new ArrayList<>());
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        // The family list and the device SDK's user device list both name D1 with FRIDGE_TYPE, the
        // second marking it online.
        NewUser.cloud().answer("device/v6/family/devices", DEVICES).answerRaw("get/user/device-list", "{\"retCode\":\"00000\","
                + "\"retInfo\":\"success\",\"payload\":[{\"devId\":\"D1\",\"typeId\":\"" + FRIDGE_TYPE + "\",\"isOnline\":true}]}");
        signedIn();
        // Polls in 100 ms steps at most 100 times, about 10 s, stopping early on a throw or once
        // the device SDK has D1; the 3 s after that let late work throw.
        for (int i = 0; i < 100 && thrown.isEmpty() && uSDKDeviceManager.getSingleInstance().getDevice("D1") == null; i++) {
            NewUser.idle(100);
        }
        NewUser.idle(3000);

        assertNotNull(uSDKDeviceManager.getSingleInstance().getDevice("D1"));
        assertEquals(Collections.emptyList(), thrown);
    }

    @Test
    public void resourceSearchAsksWithTheDevicesTypeId() {
        NewUser.cloud().answer("device/v6/family/devices", DEVICES);
        signedIn();
        // Twelve seconds of idling after sign-in let the resource search run; its body must carry
        // the device's type id.
        NewUser.idle(12000);

        assertTrue(lastRequest("resource/v1/deviceResList").contains("\"typeId\":\"" + FRIDGE_TYPE + "\""));
    }

    @Test
    public void hiwifiDialogsSetNowOpensTheRouterList() {
        signedIn();
        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), HiwifiDialogActivity.class));
        NewUser.tap("立即设置");

        assertEquals(HiwifiListActivity.class, NewUser.next().getClass());
    }

    @Test
    public void glucometerHistoryOfADeviceOfTheListAsksThisMachine() {
        // The device list has G1 typed as a glucometer; its history page, opened for mac G1, must
        // ask the history path with G1.
        NewUser.cloud().answer("device/v3.0/devices", "{\"deviceinfos\":[{\"baseInfo\":{\"deviceId\":\"G1\",\"wifiType\":\""
                + BDeviceConstants.TYPEID_YC_GLUCOMETER + "\"},\"extendedInfo\":{}}]}");
        signedIn();
        NewUser.idle(1000);
        NewUser.open(new Intent(RuntimeEnvironment.getApplication(), BtGlucometerHistoryActivity.class).putExtra("deviceMac", "G1"));
        NewUser.idle(1000);

        assertTrue(lastRequest("/serviceAgent/rest/data/findHistoryProperties").contains("G1"));
    }

    @Test
    public void washScanPageOpensForABarcodeThatIsPlainText() {
        signedIn();
        // The barcode is plain text, not a URL, and the page must stay open with it.
        Activity page = NewUser.open(new Intent(RuntimeEnvironment.getApplication(), WashMachineShareActivity.class)
                .putExtra("scanUrl", "https://app.example/washMachineScan.html?appId=A1&appVersion=1")
                .putExtra("barCode", "XQG1234567"));

        assertEquals(WashMachineShareActivity.class, page.getClass());
        assertFalse(page.isFinishing());
    }

    @Test
    public void multiSplitDetailLinkOpensTheDeviceTabOnce() {
        signedIn();
        Bundle vdn = new Bundle();
        // A detail link for D1 with displayMode native, passed through the VDN bundle of an intent
        // for DeviceDetailActivity.
        vdn.putString(VdnHelper.KEY_PAGE_URL, "http://device-detail.example:7900/uplus/device/deviceDetail.html"
                + "?deviceId=D1&typeId=01c12002400081034080000000100000&displayMode=native");
        Intent link = new Intent(RuntimeEnvironment.getApplication(), DeviceDetailActivity.class);
        VdnHelper.setVdnBundle(link, vdn);
        NewUser.open(link);

        Intent tab = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Opening the link starts the main activity by action exactly once; a second started
        // intent means the tab was started twice.
        assertEquals("com.galdarix.uhome.uplus.main.MainActivity", tab == null ? null : tab.getAction());
        assertNull("the device tab was started twice", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
