/*
 * Receives notifier events from the chat SDK and turns them into calls on the app listeners
 * inherited from EventCenter. Each incoming message is tied to a Conversation from
 * ConversationManager, which creates the conversation if it does not exist yet. Listeners on that
 * conversation are notified first. A global ImEvent goes out only when no such listener exists,
 * and do-not-disturb can still hold it back. New messages and acks then notify conversation-list
 * listeners, while list-change events ask ConversationManager to refresh its list.
 */
package com.galdarix.uhome.im.lib.easemob;

import android.util.Log;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.lib.EventCenter;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.im.listener.ImEvent;

import java.util.ArrayList;
import java.util.List;

public class HuanXinEventCenter extends EventCenter implements EMEventListener {
    private static final String TAG = HuanXinEventCenter.class.getSimpleName();

    /**
     * Package-private, so only code in this package creates the instance.
     */
    HuanXinEventCenter() {

    }

    /**
     * The event's data is one EMMessage for new, command, read-ack and delivery-ack events, and a
     * list of messages for offline events. Message-changed and logout events are only logged.
     */
    @Override
    public void onEvent(EMNotifierEvent emNotifierEvent) {
        EMNotifierEvent.Event event = emNotifierEvent.getEvent();
        switch (event) {
            case EventNewMessage:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventNewMessage");
                processNewMessage(emNotifierEvent);
                break;
            case EventNewCMDMessage:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventNewCMDMessage");
                processCommandMessage(emNotifierEvent);
                break;
            case EventReadAck:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventReadAck");
                processReadAck(emNotifierEvent);
                break;
            case EventDeliveryAck:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventDeliveryAck");
                processDeliveryAck(emNotifierEvent);
                break;
            case EventOfflineMessage:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventOfflineMessage");
                processOfflineMessage(emNotifierEvent);
                break;
            case EventConversationListChanged:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventConversationListChanged");
                processConversationListChanged();
                break;
            case EventMessageChanged:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventMessageChanged");
                break;
            case EventLogout:
                Log.i(TAG, "HuanXinEventCenter.onEvent EventLogout");
                break;
            default:
                break;
        }
    }

    private void processNewMessage(EMNotifierEvent emNotifierEvent) {
        EMMessage emMsg = (EMMessage) emNotifierEvent.getData();
        Log.i(TAG, "receive message = " + emMsg.toString());
        // The conversation is resolved first. For an existing conversation this also appends the
        // new message as its last message, so the listeners notified below already see it.
        Conversation conversation = getConversationByMessage(emMsg);
        if (conversation != null) {
            // A registered per-conversation listener is taken to mean the conversation is on
            // screen, so the message is marked read right away through the client singleton.
            if (hasListener(conversation.getContactId())) {
                ImClient.getInstance().markMessageAsRead(conversation.getContactId(), emMsg.getMsgId());
            }

            // notifyConversationChanged returns false only when no listener is registered for this
            // contact, so NEW_MESSAGE can reach the global listeners only in that case.
            if (!notifyConversationChanged(conversation.getContactId())) {
                //如果没有打开界面，并且不是免打扰的对话，需要回调。
                if (!conversation.isNotDisturb()) {
                    Message message = HuanXinMessageAdapter.convert(emMsg);
                    ImEvent event = new ImEvent();
                    event.setType(ImEvent.EventType.NEW_MESSAGE);
                    event.setData(message);
                    notifyEventListeners(event);
                } else {
                    //如果是免打扰的对话，也要判断，发送过来的消息当前用户是否在@列表中，是的话，也需要回调
                    try {
                        String remindEid = emMsg.getStringAttribute("remindEId");
                        // Any non-null value for this attribute is enough to send the event. If
                        // reading it throws, the exception is printed and no event is sent.
                        if (remindEid != null) {
                            Message message = HuanXinMessageAdapter.convert(emMsg);
                            ImEvent event = new ImEvent();
                            event.setType(ImEvent.EventType.NEW_MESSAGE);
                            event.setData(message);
                            notifyEventListeners(event);
                        }
                    } catch (EaseMobException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Runs for every resolved conversation, whether or not a conversation listener took
            // the change.
            notifyConversationListChanged();
        }
    }

    private void processCommandMessage(EMNotifierEvent emNotifierEvent) {
        EMMessage emMsg = (EMMessage) emNotifierEvent.getData();
        // Every command message shares one conversation with a fixed id, created as an external
        // PERSON conversation if it is missing. Unlike normal messages, nothing is appended to it
        // and conversation-list listeners are not told.
        Conversation conversation = getConversationByCommand(emMsg);
        if (conversation != null) {
            if (hasListener(conversation.getContactId())) {
                ImClient.getInstance().markMessageAsRead(conversation.getContactId(), emMsg.getMsgId());
            }

            if (!notifyConversationChanged(conversation.getContactId())) {
                if (!conversation.isNotDisturb()) {
                    // The event carries a Notification rather than a Message, typed
                    // NEW_SYSTEM_MESSAGE.
                    Notification notification = HuanXinCmdAdapter.convert(emMsg);
                    ImEvent event = new ImEvent();
                    event.setType(ImEvent.EventType.NEW_SYSTEM_MESSAGE);
                    event.setData(notification);
                    notifyEventListeners(event);
                }
            }
        }
    }

    private void processReadAck(EMNotifierEvent emNotifierEvent) {
        EMMessage emMsg = (EMMessage) emNotifierEvent.getData();
        // The flag is set on the SDK message carried by the event before views are refreshed.
        // Resolving the conversation below also appends this message to an existing conversation
        // as its last message.
        emMsg.setAcked(true);

        Conversation conversation = getConversationByMessage(emMsg);
        if (conversation != null) {
            // The return value is ignored, because an ack only refreshes views and never sends a
            // global ImEvent.
            notifyConversationChanged(conversation.getContactId());
            notifyConversationListChanged();
        }
    }

    private void processDeliveryAck(EMNotifierEvent emNotifierEvent) {
        EMMessage emMsg = (EMMessage) emNotifierEvent.getData();
        emMsg.setDelivered(true);

        Conversation conversation = getConversationByMessage(emMsg);
        if (conversation != null) {
            notifyConversationChanged(conversation.getContactId());
            notifyConversationListChanged();
        }
    }


    private void processOfflineMessage(EMNotifierEvent emNotifierEvent) {
        // A null list sends nothing. Offline messages skip conversation lookup, read marking and
        // do-not-disturb, and all of them go out converted in one OFFLINE_MESSAGE event. An empty
        // list still sends an event, with an empty list as its data.
        List<EMMessage> emMsglist =  (List<EMMessage>) emNotifierEvent.getData();
        if (emMsglist != null) {
        	List<Message> list = new ArrayList<Message>();
        	for (EMMessage emMsg : emMsglist) {
        		list.add(HuanXinMessageAdapter.convert(emMsg));
        	}
            ImEvent event = new ImEvent();
            event.setType(ImEvent.EventType.OFFLINE_MESSAGE);
            event.setData(list);
            notifyEventListeners(event);
        }
    }

    private void processConversationListChanged() {
        // The callback only logs the error from the result, and no listener lists are notified
        // directly from here.
        ConversationManager.getInstance().refreshConversationList(new OperationCallback<OperationResult>() {

            @Override
            public void onResult(OperationResult result) {
                Log.i(TAG, "processConversationListChanged result=" + result.getError());
            }
        });
    }

    /**
     * For one-to-one chat the conversation is keyed by the peer, otherwise by the recipient.
     * Only GroupChat becomes GROUP, so a new chat-room conversation is created as PERSON. A newly
     * created conversation does not get this message appended.
     */
    private Conversation getConversationByMessage(EMMessage emMsg) {
        Conversation conversation = null;
        if (emMsg != null) {
            String contactId = null;
            EMMessage.ChatType chatType = emMsg.getChatType();
            if (chatType == EMMessage.ChatType.Chat) {
                // For example, when u1 sends to u2, u1's device sees SEND and uses u2, while u2's
                // device sees a received message and uses u1, so both sides key the chat by the
                // other party.
                contactId = emMsg.direct == EMMessage.Direct.SEND ? emMsg.getTo() : emMsg.getFrom();
            } else {
                contactId = emMsg.getTo();
            }
            conversation = ConversationManager.getInstance().getConversationByContactId(contactId);
            if (conversation == null) {
                ContactType contactType = ContactType.PERSON;
                if (chatType == EMMessage.ChatType.GroupChat) {
                    contactType = ContactType.GROUP;
                }
                conversation = ConversationManager.getInstance().createConversation(contactId, contactType);
            } else {
                Message message = HuanXinMessageAdapter.convert(emMsg);
                conversation.appendLastMessage(message);
            }
        }
        return conversation;
    }

    private Conversation getConversationByCommand(EMMessage emMsg) {
        Conversation conversation = null;
        if (emMsg != null) {
            // A fixed id, so all command messages land in the same conversation no matter who sent
            // them.
            String contactId = "group_command";
            conversation = ConversationManager.getInstance().getConversationByContactId(contactId);
            if (conversation == null) {
                ContactType contactType = ContactType.PERSON;
                conversation = ConversationManager.getInstance().createExternalConversation(contactId, contactType);
            }
        }
        return conversation;
    }

}
