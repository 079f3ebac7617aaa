/*
 * Declares what an IM backend must offer to ImClient: session lifecycle, sending and storing
 * messages, conversation and unread bookkeeping, file download, groups and contacts. Operations
 * that reach the service (initialize, login, logout, send, save, contact changes) report through
 * an OperationCallback of OperationResult, while lookups hand back their result directly as lists,
 * maps, counts or booleans. Connection state reaches callers through IMConnectionListeners added
 * and removed here, and events through the EventCenter the backend exposes.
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
import com.galdarix.uhome.im.listener.IMConnectionListener;

import java.util.List;
import java.util.Map;

/**
 * The IM backend behind {@link ImClient}: sign-in, messages, conversations, groups and contacts
 * of one IM service.
 */
public interface ImLib {
    /**
     * Takes an Android Context, and completion comes through the callback rather than a return
     * value.
     */
    void initialize(Context context, OperationCallback<OperationResult> callback);
    void login(String contactId, String password, OperationCallback<OperationResult> callback);
    void logout(OperationCallback<OperationResult> callback);
    List<Message> getAllMessage(Contact contact);
    Message getMessageById(String msgId);
    /**
     * Takes a start message id and a count besides the contact id, so a caller can read one
     * contact's history in slices.
     */
    List<Message> loadMessageList(String contactId, String startMessageId, int count);
    List<Message> loadAllImgMessage(String contactId);
    void sendMessage(Message msg, OperationCallback<OperationResult> callback);
    void saveMessage(Message msg, OperationCallback<OperationResult> callback);
    void addConnectionListener(IMConnectionListener listener);
    void removeConnectionListener(IMConnectionListener listener);
    void asyncFetchMessage(String msgId);
    boolean clearConversation(String username);
    boolean deleteConversation(String username);
    /**
     * Needs both the remote and the local path, and the outcome goes to the DownloadCallback.
     */
    void downloadFile(String msgId, String remoteFilePath, String localFilePath, DownloadCallback callback);
    Map<String, Conversation> getAllConversations();
    Conversation getConversation(String username);
    Conversation getConversationByType(String username, ContactType type);
    int getMessageCount(String contactId);
    int getUnreadMessageCount(String contactId);
    Message getLastMessage(String contactId);
    List<Message> getUnreadMessage(String contactId);
    boolean deleteMessage(String contactId, String msgId);
    void markMessageAsRead(String contactId, String msgId);
    void markAllMessagesAsRead(String contactId);
    void markMessagesAsListened(String msgId);
    /**
     * Gives unread counts as a map of String keys to Integer counts, where getUnreadMessageCount
     * takes a single contact id.
     */
    Map<String, Integer> getAllUnreadMessageCount();
    boolean updateConversation(Conversation conversation);
    void preloadData();
    String getCurrentContactId();
    void setDownloadCallback(String msgId, OperationCallback<OperationResult> callback);
    boolean isLogin();
    void onResume();
    void onPause();
    void shutDown();
    EventCenter getEventCenter();
    /**
     * Members pass as a String array and no group id is given, unlike deleteGroup and
     * getGroupById.
     */
    void appendGroupMembers(String[] members);
    void removeGroupMembers(String[] members);
    boolean deleteGroup(String groupId);
    Group createGroup(String groupName, String[] members);
    Group getGroupById(String groupId);
    void addContact(Contact contact, OperationCallback<OperationResult> callback);
    void replyToInvitation(Contact contact, boolean acceptable, OperationCallback<OperationResult> callback);
    void deleteContact(Contact contact, OperationCallback<OperationResult> callback);
}
