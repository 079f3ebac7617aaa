/*
 * Adapts the Easemob (HuanXin) chat SDK to the app's ImLib interface. Each method forwards to the
 * EMChat or EMChatManager singletons and converts SDK messages and conversations into app entities
 * through HuanXinMessageAdapter and HuanXinConversationAdapter. Asynchronous SDK callbacks are
 * turned into OperationResult objects and delivered through OperationCallback or DownloadCallback.
 * initialize comes first: it starts the SDK with the application context and registers the shared
 * event center, which shutDown later unregisters. A successful login loads all conversations
 * before it reports success, and connection listeners are wrapped and tracked in a map so the same
 * wrapper can be removed later.
 */
package com.galdarix.uhome.im.lib.easemob;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.MessageBody;
import com.galdarix.uhome.im.callback.DownloadCallback;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.lib.EventCenter;
import com.galdarix.uhome.im.lib.ImLib;
import com.galdarix.uhome.im.listener.IMConnectionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HuanXinLib implements ImLib {

	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG = "ImLib";

	/**
	 * Maps each app-level listener to the SDK listener that wraps it, so removeConnectionListener
	 * can find the exact wrapper instance that was handed to the SDK; it is a plain HashMap with
	 * no locking.
	 */
	private HashMap<IMConnectionListener, EMConnectionListener> mConnectionMap = new HashMap<IMConnectionListener, EMConnectionListener>();
	
	private EMConnectionListener mEMConnectionListener;

	/**
	 * The single event center for this instance: initialize registers it with the SDK, shutDown
	 * unregisters it, and getEventCenter returns this same object so callers subscribe to the
	 * events it receives.
	 */
	private final HuanXinEventCenter mEventCenter = new HuanXinEventCenter();
	
	@Override
	public void initialize(Context context, OperationCallback<OperationResult> callback) {
		
		Log.d(TAG, "initialize");
		
		// The application context is passed instead of the caller's context, so the SDK singleton
		// keeps no reference to a short-lived Activity.
		EMChat.getInstance().init(context.getApplicationContext());
		// From here on, incoming SDK events reach mEventCenter until shutDown unregisters it.
		EMChatManager.getInstance().registerEventListener(mEventCenter);
		
		// 初始化回调.
		if (callback != null) {
			// Success is reported synchronously, right after init returns, and only when a
			// callback was given; this method reports no failure case.
			OperationResult result = new OperationResult();
			result.setError(OperationError.SUCCESS);
			callback.onResult(result);
		}

	}

	@Override
	public void login(String contactId, String password, final OperationCallback<OperationResult> callback) {
		// One result object is shared by the validation path and whichever SDK callback fires, and
		// each path sets its error and description on it before passing it on.
		final OperationResult result = new OperationResult();

		// Null or empty credentials fail at once without contacting the server; unlike initialize,
		// the callback is used here without a null check, so it must be non-null.
		if (TextUtils.isEmpty(contactId)|| TextUtils.isEmpty(password)) {
			result.setError(OperationError.FAILURE);
			result.setDesc("The contactId or password can not be null..");
			callback.onResult(result);
			return;
		}

		EMChatManager.getInstance().login(contactId, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.e(TAG, "Login HuanXin success");

				// Conversations are loaded before success is reported, so a caller reacting to
				// success can query conversations straight away.
				preloadData();

				result.setError(OperationError.SUCCESS);
				callback.onResult(result);

				// Runs only after the caller's callback has returned.
				EMChat.getInstance().setAppInited();
			}

			@Override
			public void onError(int errorCode, String message) {
				result.setError(OperationError.FAILURE);
				// The description combines the SDK text and numeric code, e.g. "Login HuanXin
				// failed: <message>, code: <code>".
				result.setDesc("Login HuanXin failed: " + message + ", code: " + errorCode);
				Log.e(TAG, "Login HuanXin failed: " + message + ", code: " + errorCode);
				callback.onResult(result);
			}

			// Login progress updates are ignored.
			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	@Override
	public void logout(final OperationCallback<OperationResult> callback) {
		// Maps the SDK outcome exactly as login does, with no input checks; the callback must be
		// non-null.
		final OperationResult result = new OperationResult();
		EMChatManager.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				result.setError(OperationError.SUCCESS);
				callback.onResult(result);
			}

			@Override
			public void onError(int errorCode, String message) {
				result.setError(OperationError.FAILURE);
				result.setDesc("Logout HuanXin failed: " + message + ", code: " + errorCode);
				callback.onResult(result);
			}

			@Override
			public void onProgress(int progress, String status) {

			}
		});
	}

	// 加载本地所有消息
	@Override
	public List<Message> getAllMessage(Contact contact) {
		// Returns null for a null contact or when the SDK has no conversation, but an empty list
		// when the conversation exists with no messages, so callers must tell null apart from
		// empty.
		List<Message> retList = null;
		if (contact == null) {
			return retList;
		}
		EMConversation emConversation = EMChatManager.getInstance().getConversation(contact.getContactId());
		if (emConversation != null) {
			List<EMMessage> list = emConversation.getAllMessages();
			retList = new ArrayList<Message>();
			if (list != null && list.size() > 0) {
				for (EMMessage emMessage : list) {
					retList.add(HuanXinMessageAdapter.convert(emMessage));
				}
			}
		}
		return retList;
	}

	@Override
	public Message getMessageById(String msgId) {
		// An empty id yields null without any SDK lookup; otherwise the lookup result is passed
		// straight to the adapter.
		if (TextUtils.isEmpty(msgId)) {
			return null;
		}
		return HuanXinMessageAdapter.convert(EMChatManager.getInstance().getMessage(msgId));
	}

	@Override
	public List<Message> loadMessageList(String contactId, String startMessageId, int count) {
		// Pages messages from the local database starting at startMessageId; for example, a count
		// of 0 or an empty start id returns null rather than an empty list.
		if (TextUtils.isEmpty(startMessageId) || TextUtils.isEmpty(contactId) || count <= 0) {
			return null;
		}
		List<Message> retList = null;
		EMConversation emConversation = EMChatManager.getInstance().getConversation(contactId);
		if (emConversation != null) {
			List<EMMessage> list = getEMMessageList(emConversation, startMessageId, count);
			retList = new ArrayList<Message>();
			if (list != null && list.size() > 0) {
				for (EMMessage emMessage : list) {
					retList.add(HuanXinMessageAdapter.convert(emMessage));
				}
			}
			loadAllImgMessage(contactId);
		}
		return retList;
	}
	
	/**
	 * Picks the SDK loader by conversation type: single chats use loadMoreMsgFromDB, while group
	 * chats and chat rooms both use loadMoreGroupMsgFromDB. Any other type leaves the list null,
	 * which loadMessageList turns into an empty result.
	 */
	private List<EMMessage> getEMMessageList(EMConversation emConversation, String startMessageId, int count) {
		List<EMMessage> list = null;
		if(emConversation.getType() == EMConversation.EMConversationType.Chat) {
			list = emConversation.loadMoreMsgFromDB(startMessageId, count);			
		} else if(emConversation.getType() == EMConversation.EMConversationType.GroupChat) {
			list = emConversation.loadMoreGroupMsgFromDB(startMessageId, count);
		} else if(emConversation.getType() == EMConversation.EMConversationType.ChatRoom) {
			list = emConversation.loadMoreGroupMsgFromDB(startMessageId, count);
		}
		return list;
	}
	
	@Override
	public List<Message> loadAllImgMessage(String contactId) {
		// Filters the conversation's messages down to image messages, keeping their order; returns
		// null when no conversation exists for the id.
		EMConversation emConversation = EMChatManager.getInstance().getConversation(contactId);
		List<Message> msgList = null;
		if (emConversation == null) {
			return msgList;
		}
		msgList = new ArrayList<Message>(); 
		List<EMMessage> emMsgList =  emConversation.getAllMessages(); 
		for(EMMessage msg : emMsgList) {
			if (msg.getType() == EMMessage.Type.IMAGE) {
				msgList.add(HuanXinMessageAdapter.convert(msg));
			}
		}
		return msgList;
	}

	@Override
	public void sendMessage(Message msg, final OperationCallback<OperationResult> callback) {
		// Every failure exit below fills this result and calls the callback, so the callback must
		// be non-null.
		final OperationResult result = new OperationResult();
		if (msg == null) {
			result.setError(OperationError.FAILURE);
			result.setDesc("msg is null");
			callback.onResult(result);
			return;
		}

		// The conversation is looked up by receiver id, and a message with no matching
		// conversation fails before anything is built.
		EMConversation conversation = EMChatManager.getInstance().getConversation(msg.getReceiverId());

		if (conversation == null) {
			result.setError(OperationError.FAILURE);
			result.setDesc("can not found a conversation which contain this msg");
			callback.onResult(result);
			return;
		}

		EMMessage emMsg = null;

		// 通过message的状态来判断该message是新建的还是失败的.
		if (msg.getStatus() == MessageStatus.CREATE) {
			// A new message is built from scratch: type and body come from the adapter, chat type
			// comes from the contact type, and the sender name, optional avatar and optional
			// mention id are stored as attributes.
			EMMessage.Type type = HuanXinMessageAdapter.getType(msg.getContentType());
			MessageBody body = HuanXinMessageAdapter.getMessageBody(msg.getContent());
			
			EMMessage.ChatType chatType = getChatType(msg);

			emMsg = com.easemob.chat.EMMessage.createSendMessage(type);
			emMsg.setReceipt(msg.getReceiverId());
			emMsg.setChatType(chatType);
			emMsg.addBody(body);
			// The local user's own outgoing message is flagged read when it is created.
			emMsg.setUnread(false);
			// user_name is always set, but user_avatar and remindEId are added only when they are
			// non-empty, so receivers must handle those two keys being absent.
			emMsg.setAttribute("user_name", msg.getSenderUserName());
			if(!TextUtils.isEmpty(msg.getSenderUserAvatar())) {
				emMsg.setAttribute("user_avatar", msg.getSenderUserAvatar());
			}
			if(!TextUtils.isEmpty(msg.getRemindEId())) {
				emMsg.setAttribute("remindEId", msg.getRemindEId());
			}
			try {
				// The em_apns_ext attribute carries a fixed em_push_title for push notifications;
				// if the JSON call throws, the exception is only logged and the message is sent
				// without this attribute.
				emMsg.setAttribute("em_apns_ext", new JSONObject().put("em_push_title", "你有一条新消息"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The message is added to the conversation before it is sent, so it shows up locally
			// while the send is in progress and also if the send fails.
			conversation.addMessage(emMsg);
		} else if (msg.getStatus() == MessageStatus.FAILURE) {
			// A previously failed message is not rebuilt: the stored SDK message is fetched by id
			// and its status reset to CREATE so it can be sent again.
			emMsg = EMChatManager.getInstance().getMessage(msg.getId());
			if (emMsg == null) {
				result.setError(OperationError.FAILURE);
				result.setDesc("can not found a conversation which contain this msg");
				callback.onResult(result);
				return;
			}
			emMsg.status = EMMessage.Status.CREATE;
		}

		// New and retried messages both go through the same SDK send path.
		sendEmChatMessage(emMsg, result, callback);
	}
	
	/**
	 * Maps contact type to SDK chat type: CHATROOM becomes ChatRoom, GROUP becomes GroupChat, and
	 * everything else, including null, becomes Chat.
	 */
	private EMMessage.ChatType getChatType(Message msg) {
		EMMessage.ChatType chatType;
		if (msg.getContactType() == ContactType.CHATROOM) {
			chatType = EMMessage.ChatType.ChatRoom;
		} else if (msg.getContactType() == ContactType.GROUP) {
			chatType = EMMessage.ChatType.GroupChat;
		} else {
			chatType = EMMessage.ChatType.Chat;
		}
		return chatType;
	}

	/**
	 * Whichever SDK callback fires fills in the caller's result object; progress is only logged.
	 */
	private void sendEmChatMessage(EMMessage emMsg, final OperationResult result,
			final OperationCallback<OperationResult> callback) {
		
		EMChatManager.getInstance().sendMessage(emMsg, new EMCallBack() {
			@Override
			public void onSuccess() {
				result.setError(OperationError.SUCCESS);
				callback.onResult(result);
			}

			@Override
			public void onError(int code, String error) {
				result.setError(OperationError.FAILURE);
				result.setDesc("sendMessage failed: " + error + ", code = " + code);
				callback.onResult(result);
			}

			@Override
			public void onProgress(int progress, String desc) {
				Log.d(TAG, "progress = " + progress + "; desc = " + desc);
			}
		});
	}

	@Override
	public void saveMessage(Message msg, OperationCallback<OperationResult> callback) {
		// Stores a locally built message without sending it, for example a command notice carrying
		// cmdType and endTime attributes. Unlike sendMessage, the chat type is taken from the
		// conversation and can only be Chat or GroupChat.
		EMConversation conversation = EMChatManager.getInstance().getConversation(msg.getReceiverId());
		EMMessage.Type type = HuanXinMessageAdapter.getType(msg.getContentType());
		MessageBody body = HuanXinMessageAdapter.getMessageBody(msg.getContent());
		EMMessage.ChatType chatType = EMMessage.ChatType.Chat;
		if (conversation.isGroup()) {
			chatType = EMMessage.ChatType.GroupChat;
		}
		EMMessage emMessage = com.easemob.chat.EMMessage.createSendMessage(type);
		emMessage.setReceipt(msg.getReceiverId());
		emMessage.setChatType(chatType);
		emMessage.addBody(body);
		
		if(msg.getCmdType() != null) {
			emMessage.setAttribute("cmdType", msg.getCmdType());
		}
		if(msg.getGagEndTime() != null) {
			emMessage.setAttribute("endTime", msg.getGagEndTime());
		}
		
		emMessage.status = EMMessage.Status.CREATE;
		// The message is saved to the SDK store first and only then added to the in-conversation
		// list.
		EMChatManager.getInstance().saveMessage(emMessage);
		conversation.addMessage(emMessage);
		// Success is reported synchronously, and the callback is optional here.
		if (callback != null) {
			OperationResult result = new OperationResult();
			result.setError(OperationError.SUCCESS);
			callback.onResult(result);
		}
	}

	@Override
	public void addConnectionListener(final IMConnectionListener listener) {
		// A null listener, or one that is already registered, is ignored, so registering the same
		// listener twice still produces only one wrapper. The wrapper forwards connect events and
		// disconnect events together with the SDK error code.
		if (listener != null && (!mConnectionMap.containsKey(listener))) {
			EMConnectionListener eMConnectionListener = new EMConnectionListener () {

				@Override
				public void onConnected() {
					listener.onConnected();
				}

				@Override
				public void onDisconnected(int errorCode) {
					listener.onDisconnected(errorCode);
				}

			};
			mConnectionMap.put(listener, eMConnectionListener);
			EMChatManager.getInstance().addConnectionListener(eMConnectionListener);
		}

	}

	@Override
	public void removeConnectionListener(IMConnectionListener listener) {
		// The SDK is given back the same wrapper instance that was registered; unknown or null
		// listeners are ignored.
		if (listener != null && mConnectionMap.containsKey(listener)) {
			EMConnectionListener emConnectionListener = mConnectionMap.get(listener);
			mConnectionMap.remove(listener);
			EMChatManager.getInstance().removeConnectionListener(emConnectionListener);
		}
	}

	@Override
	public void asyncFetchMessage(String msgId) {
		// Only an existing message is handed to the SDK fetch; an empty or unknown id does
		// nothing.
		if(!TextUtils.isEmpty(msgId)) {
			EMMessage msg = EMChatManager.getInstance().getMessage(msgId);
			if(msg != null) {
				EMChatManager.getInstance().asyncFetchMessage(msg);
			}
		}
	}

	@Override
	public boolean clearConversation(String username) {
		// An empty username returns false without calling the SDK.
		return TextUtils.isEmpty(username) ? false : EMChatManager.getInstance().clearConversation(username);
	}

	@Override
	public boolean deleteConversation(String username) {
		boolean conversationDeleted = false;
		if(!TextUtils.isEmpty(username)) {
			// The conversation is looked up first because the SDK delete needs to know whether it
			// is a group; a missing conversation returns false.
			EMConversation conversation = EMChatManager.getInstance().getConversation(username);
			if(conversation != null) {
				conversationDeleted = EMChatManager.getInstance().deleteConversation(username, conversation.isGroup());
			}
		}
		return conversationDeleted;
	}

	@Override
	public void downloadFile(String msgId, String remoteFilePath, String localFilePath,
			final DownloadCallback callback) {
		// The callback must be non-null, because every exit reports through it.
		if(TextUtils.isEmpty(msgId)) {
			callback.onError("msgId is empty");
			return;
		}
		EMMessage emMsg = EMChatManager.getInstance().getMessage(msgId);
		if(emMsg == null) {
			callback.onError("not found msgId: " + msgId);
			return;
		}
		MessageBody body = emMsg.getBody();
		// Only messages with a FileMessageBody can be downloaded; the body's secret, when it has
		// one, is sent in a share-secret entry of the header map.
		if(body instanceof FileMessageBody){
			String secret = ((FileMessageBody) body).getSecret();
			Map<String, String> maps = new HashMap<String, String>();
			if(!TextUtils.isEmpty(secret)) {
				maps.put("share-secret", secret);
			}
			EMChatManager.getInstance().downloadFile(remoteFilePath, localFilePath, maps, new EMCallBack() {
				@Override
				public void onSuccess() {
					callback.onSuccess();
				}
				@Override
				public void onError(int code, String errorDesc) {
					// Only the SDK's error text is forwarded; the numeric code is dropped.
					callback.onError(errorDesc);
				}
				@Override
				public void onProgress(int progress, String status) {
					callback.onProgress(progress);
				}
			});
		} else {
			callback.onError("The message is not a file/image/video message, can not be download");
		}
	}
	
	@Override
	public Map<String, Conversation> getAllConversations() {
		// Copies the SDK map into a LinkedHashMap with the same keys, converting each value and
		// keeping the SDK map's iteration order; returns an empty map, never null, when the SDK
		// returns null.
		Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
		Map<String, EMConversation> map = EMChatManager.getInstance().getAllConversations();
		if(map != null) {
			for(Map.Entry<String, EMConversation> entry : map.entrySet()) {
				conversations.put(entry.getKey(),  HuanXinConversationAdapter.convert(entry.getValue()));
			}
		}
		return conversations;
	}

	@Override
	public Conversation getConversation(String username) {
		// The SDK result is passed to the adapter even when it is null.
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		return HuanXinConversationAdapter.convert(conversation);
	}

	@Override
	public Conversation getConversationByType(String username, ContactType type) {
		EMConversation conversation = null;
		// PERSON, GROUP and CHATROOM map to the SDK's Chat, GroupChat and ChatRoom types; an empty
		// username, a null type or any other type leaves the conversation null before conversion.
		if(!TextUtils.isEmpty(username)) {
			if(conversation == null && type != null) {
				if(type == ContactType.PERSON) {
					conversation = EMChatManager.getInstance().getConversationByType(username, EMConversation.EMConversationType.Chat);
				} else if(type == ContactType.GROUP) {
					conversation = EMChatManager.getInstance().getConversationByType(username, EMConversation.EMConversationType.GroupChat);
				} else if(type == ContactType.CHATROOM) {
					conversation = EMChatManager.getInstance().getConversationByType(username, EMConversation.EMConversationType.ChatRoom);
				}
			}
		}
		return HuanXinConversationAdapter.convert(conversation);
	}

	@Override
	public int getMessageCount(String contactId) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		// A contact with no conversation counts as 0 messages.
		return conversation != null ? conversation.getAllMsgCount() : 0;
	}
	
	@Override
	public int getUnreadMessageCount(String contactId) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		// A contact with no conversation counts as 0 unread messages.
		return conversation != null ? conversation.getUnreadMsgCount() : 0;
	}

	@Override
	public Message getLastMessage(String contactId) {
		// Returns null when no conversation exists; otherwise the SDK's last message is converted.
		Message message = null;
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		if (conversation != null) {
			EMMessage msg = conversation.getLastMessage();
			message = HuanXinMessageAdapter.convert(msg);
		}
		return message;
	}
	
	@Override
	public List<Message> getUnreadMessage(String contactId) {
		// Selects messages whose isListened flag is false and always returns a list, which is
		// empty when no conversation exists.
		List<Message> messages = new ArrayList<Message>();
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		if (conversation != null) {
			List<EMMessage> emMessages = conversation.getAllMessages();
			for (int i = 0; i < emMessages.size(); i++) {
				try {
					EMMessage emMessage = emMessages.get(i);
					
					if(!emMessage.isListened()) {
						Message message = HuanXinMessageAdapter.convert(emMessage);
						messages.add(message);
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
		return messages;
	}

	@Override
	public boolean deleteMessage(String contactId, String msgId) {
		return false;
	}

	@Override
	public void markMessageAsRead(String contactId, String msgId) {
		// An empty contact or message id, or a missing conversation, does nothing.
		if (TextUtils.isEmpty(contactId) || TextUtils.isEmpty(msgId)) {
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		if (conversation != null) {
			conversation.markMessageAsRead(msgId);
		}
	}

	@Override
	public void markAllMessagesAsRead(String contactId) {
		if (TextUtils.isEmpty(contactId)) {
			return;
		}
		EMConversation conversation = EMChatManager.getInstance().getConversation(contactId);
		if (conversation != null) {
			// Besides marking every message read, each message is also passed to
			// setMessageListened.
			conversation.markAllMessagesAsRead();
			try {
				List<EMMessage> messageList = conversation.getAllMessages();
				for(int i = 0; i < messageList.size(); i++) {
					EMChatManager.getInstance().setMessageListened(messageList.get(i));
				}
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void markMessagesAsListened(String msgId) {
		// An empty id does nothing; otherwise the looked-up message goes to setMessageListened.
		if(!TextUtils.isEmpty(msgId)) {
			EMMessage emMessage = EMChatManager.getInstance().getMessage(msgId);
			EMChatManager.getInstance().setMessageListened(emMessage);
		}
	}
	
	@Override
	public Map<String, Integer> getAllUnreadMessageCount() {
		EMChatManager chatManager = EMChatManager.getInstance();
		// Builds a map from contact id to unread count for each conversation the SDK lists as
		// unread, in that list's order; returns null, not an empty map, when the SDK returns no
		// list.
		List<String> list = chatManager.getConversationsUnread();
		Map<String, Integer> map = null;
		if(list != null) {
			map = new LinkedHashMap<String, Integer>();
			for(String contactId : list) {
				map.put(contactId, chatManager.getConversation(contactId).getUnreadMsgCount());
			}
		}
		return map;
	}
	
	@Override
	public boolean updateConversation(Conversation conversation) {
		// Only the conversation's ext field is written, encoded by the adapter from the app-level
		// conversation; returns false for null input or an unknown contact id.
		if(conversation != null) {
			EMConversation conv = EMChatManager.getInstance().getConversation(conversation.getContactId());
			if(conv != null) {
				String ext = HuanXinConversationAdapter.encodeExtField(conversation);
				conv.setExtField(ext);
				return true;
			}
		} 
		return false;
	}

	@Override
	public void preloadData() {
		// Also called from a successful login, before success is reported.
		EMChatManager.getInstance().loadAllConversations();
	}

	@Override
	public String getCurrentContactId() {
		// Reports the current user only while connected, so it returns null when disconnected,
		// whereas isLogin relies on EMChat's login state instead.
		return EMChatManager.getInstance().isConnected() ? EMChatManager.getInstance().getCurrentUser() : null;
	}

	@Override
	public void setDownloadCallback(String msgId, final OperationCallback<OperationResult> callback) {
		if (TextUtils.isEmpty(msgId)) {
			return;
		}
		EMMessage msg = EMChatManager.getInstance().getMessage(msgId);
		if (msg != null) {
			MessageBody body = msg.getBody();
			// Unknown ids, non-file messages and a null callback leave the message unchanged.
			if(body instanceof FileMessageBody && callback != null) {
				// One result object is reused for every outcome; errors set FAILURE with no
				// description, and progress is ignored.
				final OperationResult result = new OperationResult();
				((FileMessageBody)body).setDownloadCallback(new EMCallBack() {
					
					@Override
					public void onSuccess() {
						result.setError(OperationError.SUCCESS);
						callback.onResult(result);
					}
					@Override
					public void onProgress(int progress, String status) {
					}
					@Override
					public void onError(int errorCode, String message) {
						result.setError(OperationError.FAILURE);
						callback.onResult(result);
					}
				});
			}
		}
	}

	@Override
	public boolean isLogin() {
		return EMChat.getInstance().isLoggedIn();
	}

	@Override
	public void onResume() {
		// Forwards the resume event to the SDK; onPause forwards nothing.
		EMChatManager.getInstance().activityResumed();
	}

	@Override
	public void onPause() {
	}

	@Override
	public void shutDown() {
		// Only the event center is unregistered; connection listeners added through
		// addConnectionListener remain with the SDK.
		EMChatManager.getInstance().unregisterEventListener(mEventCenter);
	}

	@Override
	public EventCenter getEventCenter() {
		return mEventCenter;
	}

	@Override
	public void appendGroupMembers(String[] members) {

	}

	@Override
	public void removeGroupMembers(String[] members) {

	}

	@Override
	public boolean deleteGroup(String groupId) {
		return false;
	}

	@Override
	public Group createGroup(String groupName, String[] members) {
		return null;
	}

	@Override
	public Group getGroupById(String groupId) {
		return null;
	}

	@Override
	public void addContact(Contact contact, OperationCallback<OperationResult> callback) {

	}

	@Override
	public void replyToInvitation(Contact contact, boolean acceptable,
			OperationCallback<OperationResult> callback) {
	}

	@Override
	public void deleteContact(Contact contact, final OperationCallback<OperationResult> callback) {

	}
}
