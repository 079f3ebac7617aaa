/*
 * Keeps three groups of app-side listeners for IM events: global event listeners,
 * conversation-list listeners, and per-contact conversation listeners keyed by contact id. Each
 * notify method walks its list in registration order. A listener that returns true consumes the
 * notification, so later listeners are skipped. The per-contact side also reports whether anyone
 * was listening at all, and subclasses use that to decide if a wider event is needed.
 */
package com.galdarix.uhome.im.lib;

import android.text.TextUtils;

import com.galdarix.uhome.im.listener.ImEvent;
import com.galdarix.uhome.im.listener.ImEventListener;
import com.galdarix.uhome.im.listener.OnChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventCenter {
    /**
     * Global IM event listeners, each held once, in the order they were registered.
     */
    protected final List<ImEventListener> mEventListeners;
    protected final List<OnChangeListener> mConvListListeners;
    /**
     * Lists are created the first time a contact id is registered and stay in the map even after
     * unregistering empties them, until clearConversationListeners drops them all.
     */
    protected final Map<String, List<OnChangeListener>> mConversationListeners;

    public EventCenter() {
        mEventListeners = new ArrayList<ImEventListener>();
        mConvListListeners = new ArrayList<OnChangeListener>();
        mConversationListeners = new HashMap<String, List<OnChangeListener>>();
    }

    public void registerEventListener(ImEventListener listener) {
        // Null and duplicate listeners are ignored, so a listener registered twice is still called
        // only once.
        if (listener != null && !mEventListeners.contains(listener)) {
            mEventListeners.add(listener);
        }
    }

    public void unregisterEventListener(ImEventListener listener) {
        mEventListeners.remove(listener);
    }

    public void clearEventListeners() {
        mEventListeners.clear();
    }

    /**
     * The first listener whose onEvent returns true stops delivery, and later listeners never see
     * the event. With no listeners registered, nothing happens.
     */
    public void notifyEventListeners(ImEvent event) {
        for (ImEventListener listener : mEventListeners) {
            if (listener.onEvent(event)) {
                break;
            }
        }
    }

    public void registerConversationListListener(OnChangeListener listener) {
        if (listener != null && !mConvListListeners.contains(listener)) {
            mConvListListeners.add(listener);
        }
    }

    public void unregisterConversationListListener(OnChangeListener listener) {
        mConvListListeners.remove(listener);
    }

    public void clearConversationListListeners() {
        mConvListListeners.clear();
    }

    public void notifyConversationListChanged() {
        for (OnChangeListener listener : mConvListListeners) {
            if (listener.onChange()) {
                break;
            }
        }
    }

    public void registerConversationListener(String contactId, OnChangeListener listener) {
        // An empty contact id or a null listener is ignored without error.
        if (!TextUtils.isEmpty(contactId) && listener != null) {
            List<OnChangeListener> listenerList = mConversationListeners.get(contactId);
            if (listenerList == null) {
                listenerList = new ArrayList<OnChangeListener>();
                mConversationListeners.put(contactId, listenerList);
            }

            if (!listenerList.contains(listener)) {
                listenerList.add(listener);
            }
        }
    }

    public void unregisterConversationListener(String contactId, OnChangeListener listener) {
        // Only the listener is removed, so an emptied list stays mapped and hasListener then
        // returns false for that contact.
        if (!TextUtils.isEmpty(contactId)) {
            List<OnChangeListener> listenerList = mConversationListeners.get(contactId);
            if (listenerList != null) {
                listenerList.remove(listener);
            }
        }
    }

    public void clearConversationListeners() {
        mConversationListeners.clear();
    }

    /**
     * Returns true whenever at least one listener is registered for the contact, even if none of
     * them consumed the change. For example, a single listener whose onChange returns false still
     * yields true. Returns false for an empty id, an unknown id or an emptied list, and callers
     * read false as "nobody is watching this conversation".
     */
    public boolean notifyConversationChanged(String contactId) {
        if (!TextUtils.isEmpty(contactId)) {
            List<OnChangeListener> listenerList = mConversationListeners.get(contactId);
            if (listenerList != null && listenerList.size() > 0) {
                for (OnChangeListener listener : listenerList) {
                    if (listener.onChange()) {
                        return true;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same test as notifyConversationChanged but calls no listener, so callers can check
     * for a watcher before notifying.
     */
    protected boolean hasListener(String contactId) {
        if (!TextUtils.isEmpty(contactId)) {
            List<OnChangeListener> listenerList = mConversationListeners.get(contactId);
            if (listenerList != null && listenerList.size() > 0) {
                return true;
            }
        }
        return false;
    }
}
