/*
 * Handles one incoming family chat or membership message per start. onStartCommand reads the
 * serialized ChatMessage and an int flag from the intent. It then looks up the family by the
 * message's family id on an io thread and continues on the main thread. handleMessage passes the
 * message to any registered listener and shows a notification chosen by the flag. For exit and
 * delete flags it also replaces "&f" with the family name, stores the message, raises the family's
 * red point and sends a local broadcast. The message, flag and family name are fields that each
 * start overwrites and that the later callbacks read.
 */
package com.galdarix.uhome.uplus.familychat.data;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.family.FamilyInjection;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamily;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageListenerCenter;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageNotification;
import com.galdarix.uhome.uplus.familychat.data.listener.OnMessageListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FamilyService extends IntentService {

	/**
	 * These are the values of the intent's "flag" extra. They pick the notification, whether the
	 * message is stored, and which broadcast is sent.
	 */
	public static final int FLAG_CONVERSATION = 0x00;
	public static final int FLAG_MEMBER_EXIT = 0x01;
	public static final int FLAG_MEMBER_DELETE = 0x02;
	public static final int FLAG_ONESELF_DELETE = 0x03;

	private ChatMessage message;
	private String familyName;
	private int flag = FLAG_CONVERSATION;

	private GetFamily familyUseCase;

	public FamilyService() {
		this("");
	}

	public FamilyService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(@Nullable Intent intent) {
	}

	@Override
	public void onCreate() {
		familyUseCase = FamilyInjection.provideGetFamily();
	}

	@Override
	public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
		// The intent is read here on the main thread rather than in onHandleIntent. A missing
		// "flag" extra falls back to a plain conversation.
		message = (ChatMessage) intent.getSerializableExtra("message");
		flag = intent.getIntExtra("flag", FLAG_CONVERSATION);
		getFamilyInformation();
		// START_NOT_STICKY means that if the process is killed, the service is not restarted with
		// a null intent.
		return START_NOT_STICKY;
	}

	private void getFamilyInformation() {
		// handleMessage is called from the completion callback, after the success callback has
		// stored the name. It is also called from the error callback, with an empty name.
		familyUseCase.executeUseCase(message.getFamilyId())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(family -> {
					// A family without a name yields an empty string, so the later "&f"
					// replacement does not insert null.
					familyName = family.getFamilyName() != null ? family.getFamilyName() : "";
				} , e -> {
					familyName = "";
					handleMessage();
				} , () -> {
					handleMessage();
				});
	}

	private void handleMessage() {
		OnMessageListener listener = MessageListenerCenter.getInstance().getOnMessageListener();
		if (listener != null) {
			listener.onReceiver(message);
		}
		// The listener and the notification receive the message before its "&f" placeholder is
		// replaced below.
		showNotification(MessageNotification.getInstance(this));
		// Only exit and member-delete messages are stored and counted. Conversation and
		// self-delete messages are not saved here.
		if (flag == FLAG_MEMBER_EXIT || flag == FLAG_MEMBER_DELETE) {
			String textContent = message.getTextContent();
			textContent = textContent.replace("&f", familyName);
			message.setTextContent(textContent);
			saveMessage(message);
			showRedPoint(message);
		}
		if (flag == FLAG_MEMBER_DELETE) {
			Intent intent = new Intent("com.galdarix.uhome.uplus.familyMemberDelete");
			intent.putExtra("familyName", familyName);
			intent.putExtra("isOneself", false);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		// This broadcast has the same action as the member-delete one and is told apart by
		// isOneself being true.
		if (flag == FLAG_ONESELF_DELETE) {
			Intent intent = new Intent("com.galdarix.uhome.uplus.familyMemberDelete");
			intent.putExtra("familyName", familyName);
			intent.putExtra("isOneself", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
		if (flag == FLAG_MEMBER_EXIT) {
			Intent intent = new Intent("com.galdarix.uhome.uplus.familyMemberExit");
			intent.putExtra("familyName", familyName);
			LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		}
	}

	private void showNotification(MessageNotification messageNotification) {
		// Conversation notifications use the family name as title. The exit and member-delete
		// cases share the exit notification, and self-delete shows a kicked notification with no
		// family id.
		if (flag == FLAG_CONVERSATION) {
			messageNotification.showChatNotification(familyName, getContent(), message.getFamilyId());
		} else if (flag == FLAG_MEMBER_EXIT) {
			messageNotification.showExitNotification("家庭助手", getContent(), message.getFamilyId());
		} else if (flag == FLAG_MEMBER_DELETE) {
			messageNotification.showExitNotification("家庭助手", getContent(), message.getFamilyId());
		} else if (flag == FLAG_ONESELF_DELETE) {
			messageNotification.showKickedNotification("家庭助手", getContent());
		}
	}

	private String getContent() {
		String content = null;
		switch (message.getType()) {
			// A 40-character text keeps its first 32 characters, while a 10-character text is kept
			// whole.
			case "TextMessage":
				String text = message.getTextContent();
				// Notification text is cut to at most 32 characters
				content = text.substring(0,
						text.length() <= 32 ? text.length() :
						32);
				break;
			case "MediaMessage":
				content = getString(R.string.cortana_zngj) + getString(R.string.cortana_send_pic);
				break;
			case "URLMessage":
				content = message.getUrlContent();
				break;
			case "PushMessage":
				// familyName + "" guarantees a non-null replacement, which String.replace
				// requires.
				content = message.getTextContent().replace("&f",  familyName + "");
				break;
		}
		// Unknown types leave content null, and null or empty content falls back to the generic
		// new-message string.
		return TextUtils.isEmpty(content) ? getString(R.string.cortana_new_msg) : content;
	}

	private void saveMessage(ChatMessage message) {
		// A new helper is created per save, and its onCreate builds the table on first use of the
		// database.
		MessageDataHelper helper = new MessageDataHelper(this);
		helper.saveMessage(message);
	}

	private void showRedPoint(ChatMessage message) {
		RedPointManager manager = RedPointManager.getInstance();
		// Only families already present in the red point tree get their count raised; unknown ids
		// are ignored.
		if (manager.getRedPointTree().search(message.getFamilyId()) != null) {
			manager.increaseRedPointCount(message.getFamilyId());
		}
	}
}
