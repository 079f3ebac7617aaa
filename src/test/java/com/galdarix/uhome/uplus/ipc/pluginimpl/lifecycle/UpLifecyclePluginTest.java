/*
 * Checks the lifecycle plugin that the plugin server looks up by action name. Each test registers
 * the plugin into the PluginManager singleton and adds a listener under the register action. It
 * then runs the receiver action and sends an AppResume message through the local broadcast
 * manager, idling the main looper so the message is delivered. The tests cover delivery,
 * unregistering a listener, a listener whose process has died, and an action with no plugin.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.DeadObjectException;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.BasePlugin;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin server's registry hands a plugin-process listener to the lifecycle plugin, which calls it
 * back when the app comes to the foreground.
 */
@RunWith(RobolectricTestRunner.class)
public class UpLifecyclePluginTest {

    @Before
    public void setUp() {
        // AppContext is initialized before the plugin registers, which keeps the application
        // context at hand for it.
        AppContext.initContext(RuntimeEnvironment.getApplication());
        // Registering puts the plugin's actions into the shared PluginManager, where the tests
        // look them up by action string.
        new UpLifecyclePlugin().registerPlugin();
    }

    @Test
    public void listenerHearsTheAppComingToTheForeground() throws Exception {
        final List<String> events = new ArrayList<>();
        String action = "UpLifecyclePlugin.registerLifecycleListener";
        BasePlugin plugin = PluginManager.getInstance().getPlugin(action);
        // A local ICallback stub stands in for a listener living in a plugin process; it records
        // each event name it is called back with.
        plugin.registerListener(action, new ICallback.Stub() {
            @Override
            public void callback(String event, String data) {
                events.add(event);
            }

            @Override
            public long getId() {
                return 1;
            }
        });
        String receiver = "UpLifecyclePlugin.registerReceiver";
        // In every test, the receiver action is run with a null callback after the listener is
        // added and before any broadcast.
        PluginManager.getInstance().getPlugin(receiver).registerListener(receiver, null);

        Intent intent = new Intent("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        intent.putExtra("messageName", "AppResume");
        // AppResume sent as a common event message is what the plugin treats as the app coming to
        // the foreground; idling the looper delivers the broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, events.size());
        // The event name is the register action with ".notifyForeground" appended.
        assertEquals("UpLifecyclePlugin.registerLifecycleListener.notifyForeground", events.get(0));
    }

    @Test
    public void listenerUnregisteredByItsActionHearsNoMore() throws Exception {
        final List<String> events = new ArrayList<>();
        // The listener is kept in a variable so that the same object can be handed to the
        // unregister action.
        ICallback listener = new ICallback.Stub() {
            @Override
            public void callback(String event, String data) {
                events.add(event);
            }

            @Override
            public long getId() {
                return 2;
            }
        };
        String action = "UpLifecyclePlugin.registerLifecycleListener";
        PluginManager.getInstance().getPlugin(action).registerListener(action, listener);
        String receiver = "UpLifecyclePlugin.registerReceiver";
        PluginManager.getInstance().getPlugin(receiver).registerListener(receiver, null);
        String unregister = "UpLifecyclePlugin.unregisterLifecycleListener";
        // Unregistering goes through its own action name, not through the register action.
        PluginManager.getInstance().getPlugin(unregister).unregisterListener(unregister, listener);

        resume();

        assertTrue(events.isEmpty());
    }

    @Test
    public void aListenerWhoseProcessDiedDoesNotSilenceTheOthers() throws Exception {
        final List<String> events = new ArrayList<>();
        String action = "UpLifecyclePlugin.registerLifecycleListener";
        BasePlugin plugin = PluginManager.getInstance().getPlugin(action);
        plugin.registerListener(action, new ICallback.Stub() {
            @Override
            public void callback(String event, String data) throws DeadObjectException {
                // DeadObjectException is what a binder call throws when the process behind it has
                // died.
                throw new DeadObjectException();
            }

            @Override
            public long getId() {
                return 3;
            }
        });
        plugin.registerListener(action, new ICallback.Stub() {
            @Override
            public void callback(String event, String data) {
                events.add(event);
            }

            @Override
            public long getId() {
                return 4;
            }
        });
        String receiver = "UpLifecyclePlugin.registerReceiver";
        PluginManager.getInstance().getPlugin(receiver).registerListener(receiver, null);

        // Two resumes give two events to the live listener, so the dead listener blocks neither
        // the first delivery nor the later one.
        resume();
        resume();

        assertEquals(2, events.size());
    }

    /**
     * Sends one AppResume message and idles the main looper so that it is delivered before
     * returning.
     */
    private static void resume() {
        Intent intent = new Intent("com.galdarix.uhome.uplus.message.COMMON_EVENT_MESSAGE");
        intent.putExtra("messageName", "AppResume");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void actionNoPluginRegisteredFindsNone() {
        // An action that no plugin registered gives null rather than throwing.
        assertNull(PluginManager.getInstance().getPlugin("NoSuchPlugin.call"));
    }
}
