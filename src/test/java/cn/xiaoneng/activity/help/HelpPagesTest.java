/*
 * Tests the help and work-order pages under Robolectric against a local HTTP server that answers
 * with canned JSON chosen from the request's query string. Before each test, setUp starts the
 * server, points the page URL keys at it through the xiaoneng.urls system property, and only then
 * calls HaierDeviceUtil.init. The requests answer on a worker thread, so the tests poll the main
 * looper until a list or a text has been filled. tearDown clears the property and stops the
 * server, so one test's URLs and server do not reach the next.
 */
package cn.xiaoneng.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galdarix.uhome.uplus.NewUser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

/**
 * The customer-service help pages: the help page opens on its first tab and its FAQ tab lists the questions fetched
 * with the FAQ token, or shows the failure when no token comes; the work-order page splits the user's orders into
 * done and in progress, and an order's page opens its evaluation.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPagesTest {
    /**
     * A new server is created for each test on a free port and stopped after the test.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, and the real port is read back when the base
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The first match wins. action=productfaq gets token t1, a request with both t1 and
            // groupId g1 gets one question, phone 13800000000 gets three orders, order_id o1 gets
            // one order, and anything else gets an empty body.
            String body = query.contains("action=productfaq") ? "{\"access_token\":\"t1\"}"
                    : query.contains("access_token=t1") && query.contains("groupId=g1")
                    ? "{\"questionList\":[{\"Question\":\"Q\",\"ListAnswer\":[{\"Answer\":\"A\"}]}]}"
                    : query.contains("phone=13800000000") ? "[{\"c_day\":\"3\"},{\"c_day\":\"0\"},{\"c_day\":\"0\"}]"
                    : query.contains("order_id=o1") ? "{\"server_info_id\":\"o1\"}" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that no body follows, which is the case for the
            // empty answer; otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Comma-separated key=value pairs map each URL key named here to a path on the local
        // server, for example haier_faq_url_list to base + "faq".
        System.setProperty("xiaoneng.urls", "haier_url_extra=" + base + "extra,haier_faq_url_list=" + base + "faq,"
                + "haier_service_url_order_list=" + base + "orders,haier_service_url_order_detail=" + base + "order");
        // Runs after the property is in place, once per test.
        HaierDeviceUtil.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Clears the property, including the one-key value the failure test sets, so it does not
        // carry over to the next test.
        System.clearProperty("xiaoneng.urls");
        server.stop(0);
    }

    /** Idles the main looper until the list has an adapter (the requests answer on a worker thread). */
    private static AbsListView awaitList(Activity page, int id) throws InterruptedException {
        AbsListView list = null;
        // Polls up to 100 times with 20 ms sleeps, about 2 s in all, and stops once the list has
        // an adapter with at least one row. After the limit it can still return null or an empty
        // list, so the caller's assertion is what fails.
        for (int i = 0; i < 100 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(20);
            // Idling runs whatever the worker thread has posted back to the main looper by now.
            shadowOf(Looper.getMainLooper()).idle();
            list = page.findViewById(id);
        }
        return list;
    }

    @Test
    public void helpPageShowsItsFirstTab() {
        // Without any extras, setup still places a fragment in fl_fragment.
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment));
    }

    @Test
    public void faqTabListsQuestionsFetchedWithTheToken() throws Exception {
        Bundle faq = new Bundle();
        faq.putString("FaqId", "g1");
        // FaqId g1 in the FaqBundle matches the groupId the server checks before it answers with
        // questions.
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("FaqBundle", faq)).setup().get();

        page.findViewById(R.id.rb_faq).performClick();
        // One row, for the single question in the server's answer.
        assertEquals(1, awaitList(page, R.id.gv_faq).getAdapter().getCount());
    }

    @Test
    public void faqTabShowsTheFailureWhenTheTokenRequestFails() {
        // Nothing is expected to listen on port 1 on localhost, so the token request fails. The
        // property is set before the activity is built and holds only the FAQ key.
        System.setProperty("xiaoneng.urls", "haier_faq_url_list=http://127.0.0.1:1/faq");
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, new Intent().putExtra("FaqBundle", new Bundle())).setup().get();

        page.findViewById(R.id.rb_faq).performClick();
        // A single idle without sleeping is all the time the test allows for the failure to reach
        // the status text.
        shadowOf(Looper.getMainLooper()).idle();
        // The status view is looked up in the fragment that sits in fl_fragment after the click.
        TextView status = page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment).getView().findViewById(R.id.tv_status);
        assertEquals(page.getString(R.string.str_fail_text), status.getText().toString());
    }

    @Test
    public void orderPageSplitsDoneAndOpenOrders() throws Exception {
        Bundle user = new Bundle();
        // PhoneNum 13800000000 matches the phone number for which the server answers with three
        // orders.
        user.putString("PhoneNum", "13800000000");
        DeviceFrameActivity page = Robolectric.buildActivity(DeviceFrameActivity.class,
                new Intent().putExtra("ContentType", "OrderList").putExtra("ServiceBundle", user)).setup().get();

        AbsListView orders = awaitList(page, R.id.lv_data);
        // All three orders are shown before either tab is chosen.
        assertEquals(3, orders.getAdapter().getCount());
        page.findViewById(R.id.rb_done).performClick();
        // The server's answer has one order with c_day 3 and two with c_day 0, which matches the
        // one done order and the two in progress.
        assertEquals(1, orders.getAdapter().getCount());
        page.findViewById(R.id.rb_doing).performClick();
        assertEquals(2, orders.getAdapter().getCount());
    }

    @Test
    public void theInProgressTabListsTheOpenOrdersAtOnce() throws Exception {
        Bundle user = new Bundle();
        user.putString("PhoneNum", "13800000000");
        DeviceFrameActivity page = Robolectric.buildActivity(DeviceFrameActivity.class,
                new Intent().putExtra("ContentType", "OrderList").putExtra("ServiceBundle", user)).setup().get();

        AbsListView orders = awaitList(page, R.id.lv_data);
        // Unlike the test above, the in-progress tab is chosen straight away without a visit to
        // the done tab, so its count must not depend on that earlier filter.
        page.findViewById(R.id.rb_doing).performClick();
        assertEquals(2, orders.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTouchOnEvaluateOpensTheOrderEvaluation() throws Exception {
        Bundle order = new Bundle();
        // order_id o1 matches the only order the server answers for.
        order.putString("order_id", "o1");
        DeviceFrameActivity page = Robolectric.buildActivity(DeviceFrameActivity.class,
                new Intent().putExtra("ContentType", "OrderDetail").putExtra("OrderDetail", order)).setup().get();
        TextView orderId = page.findViewById(R.id.tv_order_detail_order_id);
        // Waits up to about 2 s for the order id text to be filled, so the detail request has
        // answered before the tap.
        for (int i = 0; i < 100 && orderId.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A touch rather than performClick, so the view's touch handling is what gets exercised.
        NewUser.tap(page.findViewById(R.id.btn_order_detail_evaluate));
        // Under Robolectric no activity is really launched; the started intent is read back from
        // the shadow.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("OrderEvaluate", next.getStringExtra("ContentType"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aTouchOnTheSupportTileOpensTheSupportPage() {
        // This page needs neither extras nor a server answer for the tile.
        HelpNoPageActivity page = Robolectric.buildActivity(HelpNoPageActivity.class).setup().get();
        NewUser.tap(page.findViewById(R.id.ll_support));

        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        // The support page is hosted by the same DeviceFrameActivity as the order pages, chosen by
        // ContentType Support.
        assertEquals(DeviceFrameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Support", next.getStringExtra("ContentType"));
    }
}
