/*
 * A one-column MatrixCursor whose extras Bundle carries a binder under "serverBinder", letting a
 * provider query hand a binder to another process; generateCursor keeps one cursor per interface
 * descriptor.
 */
package com.galdarix.uhome.uplus.ipc.pluginserver;

import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带Extends的cursor，用于存储binder
 */
public class ServerCursor extends MatrixCursor {

    private Bundle binderExtras;
    private static final String[] DEFAULT_COLUMNS = {"main-column"};
    /**
     * Shared by all callers; the first cursor made for a descriptor is returned for every later
     * binder with that descriptor, so later binders are not stored.
     */
    private static Map<String, ServerCursor> cursorCache = new ConcurrentHashMap<>();

    public ServerCursor(String[] columnNames, IBinder binder) {
        super(columnNames);
        binderExtras = new Bundle();
        binderExtras.putBinder("serverBinder", binder);
    }

    @Override
    public Bundle getExtras() {
        return binderExtras;
    }

    /**
     * 生成ServerCursor
     *
     * @param binder 要存储的binder
     * @return ServerCursor
     */
    public static ServerCursor generateCursor(IBinder binder) {
        try {
            String descriptor = binder.getInterfaceDescriptor();
            ServerCursor serverCursor = cursorCache.get(descriptor);
            if (serverCursor == null) {
                // Rows are never added, so the cursor is empty and only its extras matter.
                serverCursor = new ServerCursor(DEFAULT_COLUMNS, binder);
                cursorCache.put(descriptor, serverCursor);
            }
            return serverCursor;
        } catch (RemoteException e) {
        }
        // Reached only when reading the descriptor throws RemoteException.
        return null;
    }
}
