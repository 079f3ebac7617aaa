package cn.xiaoneng.activity.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.xiaoneng.uiutils.HaierDeviceUtil;

import com.xiaoneng.xnchatui.R;

/** The customer-service help page: it opens on its first tab, and the FAQ tab lists the questions fetched with the FAQ token. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("xiaoneng.urls");
        if (server != null) {
            server.stop(0);
        }
    }

    private HelpActivity open(Intent intent) {
        HaierDeviceUtil.init(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
    }

    @Test
    public void helpPageShowsItsFirstTab() {
        HelpActivity page = open(new Intent());
        assertNotNull(page.getSupportFragmentManager().findFragmentById(R.id.fl_fragment));
    }

    @Test
    public void faqTabListsQuestionsFetchedWithTheToken() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String body = query.contains("action=productfaq") ? "{\"access_token\":\"t1\"}"
                    : query.contains("access_token=t1") && query.contains("groupId=g1")
                    ? "{\"questionList\":[{\"Question\":\"Q\",\"ListAnswer\":[{\"Answer\":\"A\"}]}]}" : "";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty("xiaoneng.urls", "haier_url_extra=" + base + "extra,haier_faq_url_list=" + base + "faq");
        Bundle faq = new Bundle();
        faq.putString("FaqId", "g1");
        HelpActivity page = open(new Intent().putExtra("FaqBundle", faq));

        page.<RadioGroup>findViewById(R.id.rg_tab).check(R.id.rb_faq);
        GridView grid = null;
        for (int i = 0; i < 100 && (grid == null || grid.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            grid = page.findViewById(R.id.gv_faq);
            Thread.sleep(20);
        }
        assertEquals(1, grid.getAdapter().getCount());
    }
}
