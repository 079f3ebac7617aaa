/*
 * Gives the whole process one IM client object. Most of its methods pass their arguments to a
 * single backing ImLib and hand back that library's results unchanged. The backing library is a
 * HuanXinLib, created once together with the client the first time getInstance runs. Because of
 * this, callbacks, threading and null handling behave however the backing library makes them
 * behave.
 */
package com.galdarix.uhome.im.lib;

import android.content.Context;

import com.galdarix.uhome.im.callback.DownloadCallback;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.lib.easemob.HuanXinLib;
import com.galdarix.uhome.im.listener.IMConnectionListener;

import java.util.List;
import java.util.Map;

public class ImClient implements ImLib {

    /**
     * Volatile is needed for double-checked locking, so another thread never sees a reference to a
     * client whose constructor has not finished.
     */
    private static volatile ImClient mInstance;

    /**
     * The outer null check avoids taking the lock on every call once the client exists. The inner
     * check, done under the lock, stops two threads that both saw null from each building a
     * client.
     */
    public static ImClient getInstance() {
        if (mInstance == null) {
            synchronized (ImClient.class) {
                if (mInstance == null) {
                    mInstance = new ImClient();
                }
            }
        }
        return mInstance;
    }

    /**
     * Assigned only in the constructor, so every caller of the singleton shares this one backend
     * for the life of the process.
     */
    private ImLib mImLib;

    private ImClient() {
        mImLib = new HuanXinLib();
    }

    @Override
    public void initialize(Context context, OperationCallback<OperationResult> callback) {
        // Forwarded unchanged, so the outcome arrives through the callback rather than as a return
        // value.
        mImLib.initialize(context, callback);
    }

    @Override
    public void onResume() {
        mImLib.onResume();
    }

    @Override
    public void onPause() {

    }

    @Override
    public void shutDown() {
        mImLib.shutDown();
    }

    @Override
    public void login(String contactId, String password, OperationCallback<OperationResult> callback) {
        // Forwarded unchanged; success or failure is reported to the callback by the backing
        // library.
        mImLib.login(contactId, password, callback);
    }

    @Override
    public void logout(OperationCallback<OperationResult> callback) {
        mImLib.logout(callback);
    }

    @Override
    public List<Message> getAllMessage(Contact contact) {
        return mImLib.getAllMessage(contact);
    }

    @Override
    public List<Message> loadAllImgMessage(String contactId) {
        return mImLib.loadAllImgMessage(contactId);
    }

    @Override
    public Message getMessageById(String msgId) {
        return mImLib.getMessageById(msgId);
    }

    @Override
    public List<Message> loadMessageList(String contactId, String startMessageId, int count) {
        // The arguments reach the backing library untouched, and how it reads startMessageId and
        // count is decided there.
        return mImLib.loadMessageList(contactId, startMessageId, count);
    }

    @Override
    public void sendMessage(Message msg, OperationCallback<OperationResult> callback) {
        // Sending is asynchronous from the caller's view, and its result comes only through the
        // callback.
        mImLib.sendMessage(msg, callback);
    }

    @Override
    public void saveMessage(Message msg, OperationCallback<OperationResult> callback) {
        mImLib.saveMessage(msg, callback);
    }

    @Override
    public void asyncFetchMessage(String msgId) {
        mImLib.asyncFetchMessage(msgId);
    }

    @Override
    public boolean clearConversation(String contactId) {
        return mImLib.clearConversation(contactId);
    }

    @Override
    public boolean deleteConversation(String contactId) {
        return mImLib.deleteConversation(contactId);
    }

    @Override
    public void downloadFile(String msgId, String url, String localPath, DownloadCallback callback) {
        // The message id travels with the url and local path, so the backing library can tie the
        // download to a message.
        mImLib.downloadFile(msgId, url, localPath, callback);
    }

    @Override
    public Map<String, Conversation> getAllConversations() {
        return mImLib.getAllConversations();
    }

    @Override
    public Conversation getConversation(String contactId) {
        return mImLib.getConversation(contactId);
    }

    @Override
    public Conversation getConversationByType(String contactId, ContactType contactType) {
        return mImLib.getConversationByType(contactId, contactType);
    }

    @Override
    public int getMessageCount(String contactId) {
        return mImLib.getMessageCount(contactId);
    }

    @Override
    public int getUnreadMessageCount(String contactId) {
        return mImLib.getUnreadMessageCount(contactId);
    }

    @Override
    public Message getLastMessage(String contactId) {
        return mImLib.getLastMessage(contactId);
    }

    @Override
    public List<Message> getUnreadMessage(String contactId) {
        return mImLib.getUnreadMessage(contactId);
    }

    @Override
    public boolean deleteMessage(String contactId, String msgId) {
        return mImLib.deleteMessage(contactId, msgId);
    }

    @Override
    public void markMessageAsRead(String contactId, String msgId) {
        // HuanXinEventCenter calls this through the singleton when a new message arrives for a
        // conversation that has a registered listener.
        mImLib.markMessageAsRead(contactId, msgId);
    }

    @Override
    public void markAllMessagesAsRead(String contactId) {
        mImLib.markAllMessagesAsRead(contactId);
    }

    @Override
    public void markMessagesAsListened(String msgId) {
        mImLib.markMessagesAsListened(msgId);
    }

    @Override
    public Map<String, Integer> getAllUnreadMessageCount() {
        return mImLib.getAllUnreadMessageCount();
    }

    @Override
    public boolean updateConversation(Conversation conversation) {
        return mImLib.updateConversation(conversation);
    }

    @Override
    public void preloadData() {
        mImLib.preloadData();
    }

    @Override
    public void setDownloadCallback(String msgId, OperationCallback<OperationResult> callback) {
        // Registers a callback against a message id, separate from the DownloadCallback that
        // downloadFile takes.
        mImLib.setDownloadCallback(msgId, callback);
    }

    @Override
    public EventCenter getEventCenter() {
        // Listeners for messages, the conversation list and single conversations are registered on
        // the event center returned here, which belongs to the backing library.
        return mImLib.getEventCenter();
    }

    @Override
    public boolean isLogin() {
        return mImLib.isLogin();
    }

    @Override
    public String getCurrentContactId() {
        return mImLib.getCurrentContactId();
    }

    @Override
    public void addContact(Contact contact, OperationCallback<OperationResult> callback) {

    }

    @Override
    public void deleteContact(Contact contact, OperationCallback<OperationResult> callback) {

    }

    @Override
    public void addConnectionListener(IMConnectionListener listener) {
        // Connection listeners go straight to the backing library and are kept apart from the
        // event center's listener lists.
        mImLib.addConnectionListener(listener);
    }

    @Override
    public void removeConnectionListener(IMConnectionListener listener) {
        mImLib.removeConnectionListener(listener);
    }

    @Override
    public Group createGroup(String familyName, String[] familyMembers) {
        return null;
    }

    @Override
    public boolean deleteGroup(String groupId) {
        return false;
    }

    @Override
    public Group getGroupById(String id) {
        return null;
    }

    @Override
    public void replyToInvitation(Contact contact, boolean isConfirmed, OperationCallback<OperationResult> callback) {

    }

    @Override
    public void appendGroupMembers(String[] members) {

    }

    @Override
    public void removeGroupMembers(String[] members) {

    }


}
