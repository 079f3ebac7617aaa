package com.galdarix.uhome.uplus.ipc.pluginserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginaidl.IChannelInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin process reaches the app's plugins through the provider's channel binder: calls go to the
 * plugin registered for the action, listeners get the plugin's events.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProviderTest {

    private IChannelInterface openChannel() {
        AppContext.initContext(RuntimeEnvironment.getApplication());
        ServerProvider provider = Robolectric.setupContentProvider(ServerProvider.class);
        Cursor cursor = provider.query(Uri.parse("content://com.galdarix.uhome.uplus.ipc.pluginserver.provider"),
                null, null, null, null);
        IBinder binder = cursor.getExtras().getBinder("serverBinder");
        assertNotNull(binder);
        return IChannelInterface.Stub.asInterface(binder);
    }

    @Test
    public void lifecycleListenerHearsTheAppComingToTheForeground() throws Exception {
        IChannelInterface channel = openChannel();
        final List<String> events = new ArrayList<>();
        channel.registerListener("UpLifecyclePlugin.registerLifecycleListener", new ICallback.Stub() {
            @Override
            public void callback(String action, String data) {
                events.add(action);
            }

            @Override
            public long getId() {
                return 1;
            }
        });

        Intent intent = new Intent("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        intent.putExtra("messageName", "AppResume");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        assertEquals("UpLifecyclePlugin.registerLifecycleListener.notifyForeground", events.get(0));
    }

    @Test
    public void actionNoPluginServesAnswersEmpty() throws Exception {
        assertEquals("", openChannel().execute("NoSuchPlugin.call", "{}", null));
    }
}
