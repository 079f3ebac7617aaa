/*
 * Every call here, callbacks included, finishes on the caller's thread before it returns. One
 * shared instance keeps conversations and joined rooms in memory by id. Signing in sets the user
 * that sending and joining need, and signing out drops the user, conversations and rooms and tells
 * the event listeners.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.EMValueCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for the Easemob IM 2.x SDK's chat manager, which no registry serves. There is no IM
 * server here: signing in records the user in this process, sent messages go into the local
 * conversation and succeed, and no message ever arrives from outside. A download only copies a
 * file that is already on this machine.
 */
public class EMChatManager {

    private static final EMChatManager INSTANCE = new EMChatManager();

    private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();
    private final List<EMEventListener> eventListeners = new ArrayList<EMEventListener>();
    private final Map<String, EMChatRoom> chatRooms = new LinkedHashMap<String, EMChatRoom>();
    private final List<EMChatRoomChangeListener> chatRoomListeners = new ArrayList<EMChatRoomChangeListener>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return INSTANCE;
    }

    /** Signs the user in locally: any non-empty id and password is taken. */
    public void login(String userName, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            callback.onError(-1, "user name or password is empty");
            return;
        }
        synchronized (this) {
            currentUser = userName;
        }
        for (EMConnectionListener listener : new ArrayList<EMConnectionListener>(connectionListeners)) {
            listener.onConnected();
        }
        callback.onSuccess();
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
            conversations.clear();
            chatRooms.clear();
        }
        notifyEvent(EMNotifierEvent.Event.EventLogout, null);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public void registerEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            if (!eventListeners.contains(listener)) {
                eventListeners.add(listener);
            }
        }
    }

    public void unregisterEventListener(EMEventListener listener) {
        synchronized (eventListeners) {
            eventListeners.remove(listener);
        }
    }

    private void notifyEvent(EMNotifierEvent.Event event, Object data) {
        List<EMEventListener> listeners;
        synchronized (eventListeners) {
            listeners = new ArrayList<EMEventListener>(eventListeners);
        }
        for (EMEventListener listener : listeners) {
            listener.onEvent(new EMNotifierEvent(event, data));
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** The conversation with the user, group or room; created (one-to-one) when there is none. */
    public synchronized EMConversation getConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            conversation = new EMConversation(userName, EMConversation.EMConversationType.Chat);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized EMConversation getConversationByType(String userName, EMConversation.EMConversationType type) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null || conversation.getType() != type) {
            conversation = new EMConversation(userName, type);
            conversations.put(userName, conversation);
        }
        return conversation;
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(conversations);
    }

    /** The ids of the conversations that hold unread messages. */
    public synchronized List<String> getConversationsUnread() {
        List<String> list = new ArrayList<String>();
        for (Map.Entry<String, EMConversation> entry : conversations.entrySet()) {
            if (entry.getValue().getUnreadMsgCount() > 0) {
                list.add(entry.getKey());
            }
        }
        return list;
    }

    /** Conversations live in memory only, so there is nothing to load. */
    public void loadAllConversations() {
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation conversation : conversations.values()) {
            EMMessage message = conversation.getMessage(msgId);
            if (message != null) {
                return message;
            }
        }
        return null;
    }

    /** Stores the message in the conversation of its receiver. */
    public void saveMessage(EMMessage message) {
        getConversation(message.getTo()).addMessage(message);
    }

    /** "Sends" the message: it is stored in its conversation and marked sent. */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        if (getCurrentUser() == null) {
            message.status = EMMessage.Status.FAIL;
            callback.onError(-1, "not logged in");
            return;
        }
        // The status moves from INPROGRESS to SUCCESS and the callback runs before this method
        // returns; the SDK sends in the background and calls back later from another thread.
        message.status = EMMessage.Status.INPROGRESS;
        saveMessage(message);
        message.progress = 100;
        message.status = EMMessage.Status.SUCCESS;
        callback.onSuccess();
    }

    /** Nothing is held on a server to fetch. */
    public void asyncFetchMessage(EMMessage message) {
    }

    public void setMessageListened(EMMessage message) {
        if (message != null) {
            message.setListened(true);
        }
    }

    public synchronized boolean clearConversation(String userName) {
        EMConversation conversation = conversations.get(userName);
        if (conversation == null) {
            return false;
        }
        conversation.clear();
        return true;
    }

    public synchronized boolean deleteConversation(String userName, boolean isGroup) {
        // isGroup takes no part here: only the id picks the conversation to drop.
        return conversations.remove(userName) != null;
    }

    /** Copies a file that is on this machine; any other path fails. */
    public void downloadFile(String remoteFilePath, String localFilePath, Map<String, String> headers, EMCallBack callback) {
        // The headers are ignored in this stub; the SDK sends them with its download request.
        File source = remoteFilePath == null ? null : new File(remoteFilePath);
        if (source == null || !source.isFile()) {
            callback.onError(-1, "file not found: " + remoteFilePath);
            return;
        }
        try {
            InputStream in = new FileInputStream(source);
            try {
                OutputStream out = new FileOutputStream(localFilePath);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            callback.onProgress(100, null);
            callback.onSuccess();
        } catch (IOException e) {
            callback.onError(-1, e.getMessage());
        }
    }

    /** Joins the room locally when signed in: the room is known from then on, under its id. */
    public void joinChatRoom(String roomId, EMValueCallBack<EMChatRoom> callback) {
        EMChatRoom room;
        synchronized (this) {
            if (currentUser == null || TextUtils.isEmpty(roomId)) {
                room = null;
            } else {
                room = chatRooms.get(roomId);
                if (room == null) {
                    room = new EMChatRoom(roomId);
                    chatRooms.put(roomId, room);
                }
                getConversationByType(roomId, EMConversation.EMConversationType.ChatRoom);
            }
        }
        if (room == null) {
            callback.onError(-1, currentUser == null ? "not logged in" : "room id is empty");
        } else {
            callback.onSuccess(room);
        }
    }

    /** Leaves the room: it and its conversation are forgotten. */
    public synchronized void leaveChatRoom(String roomId) {
        chatRooms.remove(roomId);
        conversations.remove(roomId);
    }

    /** A room the user has joined, or null. */
    public synchronized EMChatRoom getChatRoom(String roomId) {
        return chatRooms.get(roomId);
    }

    public void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        synchronized (chatRoomListeners) {
            if (!chatRoomListeners.contains(listener)) {
                chatRoomListeners.add(listener);
            }
        }
    }

    public void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        synchronized (chatRoomListeners) {
            chatRoomListeners.remove(listener);
        }
    }

    public void activityResumed() {
    }
}
