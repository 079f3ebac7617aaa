package com.galdarix.uhome.uplus.binding.presentation.nonet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import com.galdarix.uhome.uplus.NewUser;
import com.galdarix.uhome.uplus.StartRunner;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Bind by machine code (job: the user types the code of a device): a networked product is routed
 * to its page from the main thread.
 */
@RunWith(StartRunner.class)
@Config(application = com.alipay.mobile.framework.quinoxless.QuinoxlessApplication.class)
public class NonetBindPresenterTest {

    @Test
    public void aNetworkedProductIsRoutedOnTheMainThread() throws InterruptedException {
        NewUser.agree();
        NewUser.signIn(NewUser.cloud());
        Application app = RuntimeEnvironment.getApplication();
        // a networked product that does not join: the page shows the nonsupport dialog
        NewUser.cloud().answer("scan/code/v3/model/info/query", "{\"barcode\":\"ABCDEFGHIJKLMNOPQRST\","
                + "\"category\":\"intel\",\"isJoin\":0,\"officialBeans\":[],\"fastLinkConf\":[],\"prodNo\":\"P1\"}");
        // view method name -> whether it was called on the main thread
        Map<String, Boolean> calls = new ConcurrentHashMap<>();
        NonetBindContract.View view = (NonetBindContract.View) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{NonetBindContract.View.class},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? 0 : "view";
                    }
                    calls.put(method.getName(), Looper.myLooper() == Looper.getMainLooper());
                    return null;
                });

        new NonetBindPresenter(app, view).nonetDeviceBind("ABCD EFGH IJKL MNOP QRST");

        long end = System.currentTimeMillis() + 20000;
        while (!calls.containsKey("showNonsupportDialog") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(String.valueOf(calls), Boolean.TRUE, calls.get("showNonsupportDialog"));
    }
}
