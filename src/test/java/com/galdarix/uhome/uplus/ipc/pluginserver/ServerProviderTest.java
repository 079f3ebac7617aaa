/*
 * Checks the content provider that gives plugin processes a binder into the app's plugins. Storage
 * is initialized, and the provider is created through Robolectric. The cursor from its query
 * carries the binder in its extras. That binder then runs storage put and get calls and one call
 * to an unknown plugin.
 */
package com.galdarix.uhome.uplus.ipc.pluginserver;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.galdarix.uhome.uplus.ipc.pluginaidl.IChannelInterface;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A plugin process asks the app's provider for its binder and runs the app's plugins through it.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerProviderTest {

    @Test
    public void pluginProcessRunsThePluginsThroughTheProvidersBinder() throws Exception {
        // Storage is initialized before the provider, so the storage plugin has a store to write
        // to.
        UpStorageInjection.INSTANCE.initialize(RuntimeEnvironment.getApplication(), "pw");
        // The manifest declares the provider; creating it registers the app's plugins.
        ServerProvider provider = Robolectric.setupContentProvider(ServerProvider.class);
        // The query's cursor carries the server binder in its extras under "serverBinder"; the
        // projection, selection and sort arguments are unused.
        Cursor cursor = provider.query(Uri.parse("content://com.galdarix.uhome.uplus.ipc.pluginserver.provider"),
                null, null, null, null);
        // asInterface wraps the raw binder in the channel interface, the same way a separate
        // plugin process would.
        IChannelInterface channel = IChannelInterface.Stub.asInterface(cursor.getExtras().getBinder("serverBinder"));

        // Results come back as JSON text: the put gives "true", and the stored string comes back
        // quoted.
        assertEquals("true", channel.execute("UpStoragePlugin.putStringValue",
                "{\"name\":\"ipc/city\",\"value\":\"Qingdao\"}", null));
        assertEquals("\"Qingdao\"", channel.execute("UpStoragePlugin.getStringValue",
                "{\"name\":\"ipc/city\",\"defaultValue\":\"-\"}", null));
        // An action with no plugin gives an empty string, not null and not an exception.
        assertEquals("", channel.execute("NoSuchPlugin.call", "{}", null));
    }
}
