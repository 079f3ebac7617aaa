/*
 * Represents a chat with one contact and keeps an in-memory page of its messages, ordered so that
 * the last message sits at the end. Every count, load, save, delete and read mark goes through the
 * ImClient singleton keyed by the contact id, so setContactId must be called before any of them.
 * refreshMessageList rebuilds the page ending with the last message, and loadMoreMessages prepends
 * another page before the first held message. Refresh, load-more and successful deletes end in
 * notifyListChanged, which tells the EventCenter that this contact's conversation changed.
 */
package com.galdarix.uhome.im.entity;

import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.lib.EventCenter;
import com.galdarix.uhome.im.lib.ImClient;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    public static final String EXT_IS_TOP_ENABLED = "is_top_enabled";
    public static final String EXT_IS_NOT_DISTURB = "is_not_disturb";
    /**
     * Upper bound on how many messages one refresh or load-more call adds.
     */
    public static final int DEFAULT_PAGE_SIZE = 20;

    private String mContactId;
    private ContactType mContactType;
    private boolean mTopEnabled;
    private boolean mNotDisturb;

    /**
     * This field is final and getMessageList hands out the list itself, so callers see and can
     * change the same list.
     */
    private final List<Message> mMessageList = new ArrayList<>();

    public int getUnreadMessageCount() {
        ImClient client = ImClient.getInstance();
        return client.getUnreadMessageCount(mContactId);
    }

    public int getTotalMessageCount() {
        ImClient client = ImClient.getInstance();
        return client.getMessageCount(mContactId);
    }

    public Message getLastMessage() {
        ImClient client = ImClient.getInstance();
        return client.getLastMessage(mContactId);
    }

    /**
     * Rebuilds the list from scratch. With 50 stored messages it takes pageSize 20, loads 19
     * messages by the last message's id and appends the last message, giving 20. With 5 stored it
     * loads 4 and gives 5. With no messages, or no last message, the list stays empty. Listeners
     * are notified in every case.
     */
    public void refreshMessageList() {
        mMessageList.clear();
        int count = ImClient.getInstance().getMessageCount(mContactId);
        if (count > 0) {
            Message lastMsg = getLastMessage();
            if (lastMsg != null) {
                int pageSize = DEFAULT_PAGE_SIZE;
                if (count <= pageSize) {
                    pageSize = count;
                }
                // pageSize - 1 leaves room for lastMsg, which is added after the loaded page.
                List<Message> msgList = ImClient.getInstance().loadMessageList(mContactId, lastMsg.getId(), pageSize - 1);
                if (msgList != null) {
                    mMessageList.addAll(msgList);
                }
                mMessageList.add(lastMsg);
            }
        }
        notifyListChanged();
    }

    /**
     * Loads the next page using the first held message as the reference, or the last message when
     * the list is empty. With 45 stored and 20 held, 25 remain, so 20 are loaded. A second call
     * then has 5 remaining and loads 5. Listeners are notified even when nothing was loaded.
     */
    public void loadMoreMessages() {
        int pageSize = DEFAULT_PAGE_SIZE;
        int loadedCount = mMessageList.size();
        int totalCount = ImClient.getInstance().getMessageCount(mContactId);
        if (totalCount > loadedCount) {
            if (totalCount - loadedCount <= pageSize) {
                pageSize = totalCount - loadedCount;
            }
            Message refMessage = null;
            if (mMessageList.size() > 0) {
                refMessage = mMessageList.get(0);
            } else {
                refMessage = getLastMessage();
            }
            if (refMessage != null) {
                List<Message> msgList = ImClient.getInstance().loadMessageList(mContactId, refMessage.getId(), pageSize);
                if (msgList != null) {
                    // Inserting at index 0 keeps the loaded page ahead of the messages already
                    // held.
                    mMessageList.addAll(0, msgList);
                }
            }
        }
        notifyListChanged();
    }

    /**
     * Adds to the end of the list only. Nothing is saved and no listener is notified.
     */
    public void appendLastMessage(Message msg) {
        if (msg != null) {
            mMessageList.add(msg);
        }
    }

    /**
     * Add/Insert the message to local database. This method will not send it.
     * @param msg The message to add
     */
    public void addLocalMessage(Message msg) {
        // Saving is handed to ImClient with a callback that ignores the result, and the message is
        // not added to mMessageList.
        ImClient.getInstance().saveMessage(msg, new OperationCallback<OperationResult>() {
            @Override
            public void onResult(OperationResult result) {
            }
        });
    }

    /**
     * Listeners are notified only when ImClient reports that the delete succeeded, and
     * mMessageList is left as it is.
     */
    public void deleteMessage(String msgId) {
        if (ImClient.getInstance().deleteMessage(mContactId, msgId)) {
            notifyListChanged();
        }
    }

    public void deleteAllMessages() {
        if (ImClient.getInstance().clearConversation(mContactId)) {
            notifyListChanged();
        }
    }

    public void markAllMessagesAsRead() {
        ImClient.getInstance().markAllMessagesAsRead(mContactId);
    }

    public void markMessageAsRead(String msgId) {
        ImClient.getInstance().markMessageAsRead(mContactId, msgId);
    }

    /**
     * Builds an outgoing message addressed to this contact with CREATE status. It is neither saved
     * nor sent here.
     */
    public Message createMessage() {
        Message message = new Message();
        message.setDirection(MessageDirection.SEND);
        message.setStatus(MessageStatus.CREATE);
        message.setSystemMessage(false);
        message.setSenderId(ImClient.getInstance().getCurrentContactId());
        message.setReceiverId(mContactId);
        return message;
    }

    public String getContactId() {
        return mContactId;
    }

    public void setContactId(String contactId) {
        this.mContactId = contactId;
    }

    public ContactType getContactType() {
        return mContactType;
    }

    public void setContactType(ContactType contaceType) {
        this.mContactType = contaceType;
    }

    public List<Message> getMessageList() {
        return mMessageList;
    }

    public boolean isTopEnabled() {
        return mTopEnabled;
    }

    public void setTopEnabled(boolean topEnabled) {
        mTopEnabled = topEnabled;
    }

    public boolean isNotDisturb() {
        return mNotDisturb;
    }

    public void setNotDisturb(boolean notDisturb) {
        mNotDisturb = notDisturb;
    }

    /**
     * Skips the notification when ImClient has no event center.
     */
    private void notifyListChanged() {
        EventCenter eventCenter = ImClient.getInstance().getEventCenter();
        if (eventCenter != null) {
            eventCenter.notifyConversationChanged(mContactId);
        }
    }

    @Override
    public String toString() {
        return "Conversation{" +
                "mContactId='" + mContactId + '\'' +
                ", mContactType=" + mContactType +
                ", mTopEnabled=" + mTopEnabled +
                ", mNotDisturb=" + mNotDisturb +
                '}';
    }
}
