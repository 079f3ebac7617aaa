/*
 * ContentProvider used as an IPC entry point rather than for data. onCreate registers every plugin
 * with PluginManager; query returns a ServerCursor carrying a ChannelBinder, and the client calls
 * execute or the listener methods on that binder. Each binder call looks up the plugin by action
 * name and delegates to it, while delete, insert, update and getType do nothing.
 */
package com.galdarix.uhome.uplus.ipc.pluginserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginaidl.IChannelInterface;
import com.galdarix.uhome.uplus.ipc.pluginapi.BasePlugin;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginimpl.init.InitManager;

public class ServerProvider extends ContentProvider {

    private static final String TAG = ServerProvider.class.getSimpleName();
    /**
     * Holds callbacks registered by remote clients, mirroring the listener calls passed on to
     * plugins.
     */
    private final RemoteCallbackList<ICallback> iCallbacks = new RemoteCallbackList<>();

    @Override
    public boolean onCreate() {
        ServerProviderLogProxy.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "onCreate");
        // Plugins must be registered here, before any query, so ChannelBinder lookups can find
        // them.
        InitManager.registerAllPlugin();
        return true;
    }

    @Override
    public int delete(Uri arg0, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        ServerProviderLogProxy.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "query uri=" + uri.getAuthority());
        // A new ChannelBinder is built on each query, but after the first query the cached cursor
        // still carries the first binder.
        return ServerCursor.generateCursor(new ChannelBinder());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Inner class, so each binder reaches the provider's iCallbacks list.
     */
    class ChannelBinder extends IChannelInterface.Stub {

        @Override
        public String execute(String plugin, String parameter, ICallback callback) throws RemoteException {
            String result = "";
            BasePlugin basePlugin = PluginManager.getInstance().getPlugin(plugin);
            if (basePlugin == null) {
                // An unknown action name yields an empty string; a known plugin's result, null
                // included, is returned as is.
                return result;
            }
            result = basePlugin.execute(plugin, parameter, callback);
            ChannelBinderLogProxy.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "execute result=" + result);
            return result;
        }

        @Override
        public void registerListener(String plugin, ICallback callback) throws RemoteException {
            if (TextUtils.isEmpty(plugin) || callback == null) {
                // An empty action name or a null callback is ignored without error.
                return;
            }
            BasePlugin basePlugin = PluginManager.getInstance().getPlugin(plugin);
            if (basePlugin == null) {
                return;
            }
            ChannelBinderLogProxy.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "registerListener pluginAction=" + plugin + ",callback=" + callback);
            // The callback is recorded locally before the plugin is asked to add it.
            iCallbacks.register(callback);
            basePlugin.registerListener(plugin, callback);

        }

        @Override
        public void unregisterListener(String plugin, ICallback callback) throws RemoteException {
            if (TextUtils.isEmpty(plugin) || callback == null) {
                return;
            }
            BasePlugin basePlugin = PluginManager.getInstance().getPlugin(plugin);
            if (basePlugin == null) {
                return;
            }
            ChannelBinderLogProxy.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "unregisterListener pluginAction=" + plugin + ",callback=" + callback);
            // Removal follows the same order as registration: local list first, then the plugin.
            iCallbacks.unregister(callback);
            basePlugin.unregisterListener(plugin, callback);
        }

    }

}
