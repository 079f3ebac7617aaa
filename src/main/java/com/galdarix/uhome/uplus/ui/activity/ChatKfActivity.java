/*
 * Drives a customer-service chat screen. It resolves a conversation from the launching Intent,
 * shows that conversation's messages through ChatKfAdapter, and sends text messages and
 * hold-to-record voice messages. onCreate builds the views and adapter before parseIntent hands
 * the conversation to the adapter. onResume registers this activity as the conversation's change
 * listener and network receiver, and onPause undoes both and stops playback and recording. Every
 * list refresh, scroll, voice countdown step and group-info check runs through mHandler on the
 * main thread, and onTouch shares the recording state with that handler through mIsCountDown and
 * mVoiceAutoSent.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;

import com.easemob.util.VoiceRecorder;
import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.MessageContent;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.im.listener.OnChangeListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.im.NotifyBuilder;
import com.galdarix.uhome.uplus.ui.adapter.ChatKfAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 客服聊天页面
 */
@SuppressWarnings("deprecation")
public class ChatKfActivity extends ChatActivity implements View.OnClickListener, View.OnTouchListener,
		NetManager.OnNetChangedReceiver, AbsListView.OnScrollListener, IMManager.OnUserChangedReceiver,
		DialogInterface.OnCancelListener, TextErrEditText.OnTextErrlistener, OnChangeListener {

    /**
     * Result code checked in onActivityResult: when an activity started from here returns 111,
     * this screen finishes as well.
     */
    private int isExit = 111;
	/**
	 * Built in initView while mConversation is still null; parseIntent later supplies the
	 * conversation through setConversation.
	 */
	private ChatKfAdapter mAdapter;
	/** 进度条对话框 */
	private MProgressDialog mProgressDialog;
	/** 聊天对象的Id（用户Id或群组Id） */
	private String contactId;
	/** 聊天对象的类型（单聊用户或群组） */
	private int contactType;
	/**
	 * Values expected in the "contactType" extra. A missing extra counts as single, and only the
	 * group value maps to ContactType.GROUP and enables the group icon check.
	 */
	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;
	private Context mContext;
	
	/** 当前会话对象 */
	private Conversation mConversation;
	/** 与当前聊天对象相关的联系人（与聊天对象类型对应：用户、群组） */
	private Contact contact;

	/**
	 * Id of the voice message being played, read and written only through the public accessors
	 * below.
	 */
	private String mPlayingMsgId;
	/** 分页阀值 */
	private static final int MESSAGE_ONEPAGE_COUNT = 20;
	/**
	 * What-codes for mHandler; MSG_COUNT_DOWN carries the remaining seconds in arg1.
	 */
	private static final int MSG_REFRESH_MESSAGE = 1;
	private static final int MSG_SCROLL_TO_END = 2;
	private static final int MSG_GET_GROUP_MEMBERS = 3;
	private static final int MSG_COUNT_DOWN = 4;
	private static final int MSG_GET_GROUP_ICON = 5;
	// 语音
	private VoiceRecorder mRecorder;

	/**
	 * 语音录制显示的图片数组
	 */
	private int[] voiceImageId;

	/**
	 * initView must run before parseIntent, because parseIntent calls mAdapter.setConversation and
	 * would otherwise hit a null adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
		parseIntent(getIntent());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The contact is read again on every resume so that group data updated elsewhere, for
		// example by updateGroupInfo, is picked up.
		contact = ContactManager.getInstance().getContactById(contactId);
		// The group avatar check waits 2 seconds and only acts for group chats whose avatar URL is
		// empty.
		mHandler.sendEmptyMessageDelayed(MSG_GET_GROUP_ICON, 2000);
		nm.addOnNetChangedReceiver(this);
		showNetWorkWarning(!hasNetWork());
		if(mConversation!=null){
			// Listener is keyed by contact id and balanced by the unregister in onPause, so
			// onChange only fires while this screen is in front.
			ImClient.getInstance().getEventCenter().registerConversationListener(mConversation.getContactId(), this);
			mConversation.refreshMessageList();
		}
		mAdapter.notifyDataSetChanged();
		initMessage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		nm.removeOnNetChangedReceiver(this);
		if(mConversation!=null){
			ImClient.getInstance().getEventCenter().unregisterConversationListener(mConversation.getContactId(), this);
		}
		// Playback state is static on the adapter's listener class, so any voice message still
		// playing is stopped when the screen leaves the foreground.
		if (ChatKfAdapter.VoicePlayClickListener.isPlaying
				&& ChatKfAdapter.VoicePlayClickListener.currentPlayListener != null) {
			// 停止语音播放
			ChatKfAdapter.VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}
		// 停止录音
		try {
			// A recording in progress is thrown away rather than sent, and the countdown is
			// cancelled so that no auto-send fires while paused. Exceptions are printed and
			// swallowed so the keyboard still gets hidden.
			if (mRecorder.isRecording()) {
				mRecorder.discardRecording();
				mHandler.removeMessages(MSG_COUNT_DOWN);
				mIsCountDown = false;
				layoutVoice.setVisibility(View.GONE);
				btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
	}
	
	/**
	 * Every way of closing this screen, the back button or result code 111, then opens the main
	 * activity on tab index 2.
	 */
	@Override
	public void finish() {
		super.finish();
		Intent intent = new Intent();
		intent = new Intent(this, UPlusMainActivity.class);
		intent.putExtra("intent_tab_index", 2);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_back: {
				finish();
				break;
			}
			case R.id.iv_function_type: {
				// Toggles between the text panel and the voice panel; the icon always shows the
				// mode that is not on screen, and switching to text also opens the keyboard.
				if (layoutFunctionVoice.getVisibility() == View.VISIBLE) {
					ivFunction.setImageResource(R.drawable.ic_action_voice);
					layoutFunctionMsg.setVisibility(View.VISIBLE);
					layoutFunctionVoice.setVisibility(View.GONE);
					showSoftInput();
				} else {
					ivFunction.setImageResource(R.drawable.ic_action_msg);
					layoutFunctionMsg.setVisibility(View.GONE);
					layoutFunctionVoice.setVisibility(View.VISIBLE);
				}
				break;
			}
			case R.id.teet_msg_input: {
				showSoftInput();
				break;
			}
			case R.id.btn_msg_send: {
				sendTextMessage();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Press-and-hold recording: DOWN starts it, MOVE switches between the send hint and the cancel
	 * hint, and UP sends or discards. Returning true keeps the gesture's later events coming; the
	 * only false return is on DOWN without an SD card, which ends the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.btn_voice_send: {
				// Sits before the action check, so it fires on every DOWN, MOVE and UP event.
				Analytics.onEvent(this, "1002003004");
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!CommonUtils.isExitsSdcard()) {
						// 根据SD卡是否存在判断用户能否录音
						new MToast(mContext, R.string.voice_toast_no_sdcard);
						return false;
					}
					layoutVoice.setVisibility(View.VISIBLE);
					btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_selected);
					btnVoiceSend.setText(R.string.voice_send_cancel);
					// 设置文件名
					mVoiceAutoSent = false;
					// A null file name leaves naming to the recorder, which derives it from the
					// contact id, as getVoiceFileName does on send.
					mRecorder.startRecording(null, mConversation.getContactId(), mContext);
					lvChatContent.setSelection(mAdapter.getCount() - 1);
					if (mHandler.hasMessages(MSG_COUNT_DOWN)) {
						mHandler.removeMessages(MSG_COUNT_DOWN);
					}
					// The countdown starts 50 s after the press with 10 seconds left and ticks
					// once a second, so recording auto-stops and sends 50000 ms + 10 × 1000 ms =
					// 60 s after the press.
					Message msg = mHandler.obtainMessage(MSG_COUNT_DOWN);
					msg.arg1 = 10;
					mHandler.sendMessageDelayed(msg, 50000);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					// While the countdown text is showing, moves do not overwrite it with the send
					// or cancel hints.
					if (mIsCountDown) {
						// 正在倒计时，不在录音
						return true;
					}
					// A negative y means the finger is above the button's top edge; releasing
					// there discards the recording.
					if (event.getY() < 0) {
						tvVoiveHint.setText(getString(R.string.voice_hint2));
						btnVoiceSend.setText(R.string.voice_hint2);
						tvVoiveHint.setBackgroundResource(android.R.color.holo_red_dark);
					} else {
						tvVoiveHint.setText(getString(R.string.voice_hint1));
						btnVoiceSend.setText(R.string.voice_send_cancel);
						tvVoiveHint.setBackgroundResource(android.R.color.transparent);
					}
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					mIsCountDown = false;
					layoutVoice.setVisibility(View.GONE);
					btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
					btnVoiceSend.setText(R.string.voice_send);
					mHandler.removeMessages(MSG_COUNT_DOWN);
					try {
						// The countdown handler has already stopped and sent this recording, so UP
						// only clears the flag.
						if (mVoiceAutoSent) {
							// 倒计时结束时已发送
							mVoiceAutoSent = false;
						} else if (event.getY() < 0) {
							mRecorder.discardRecording();
						} else {
							// 保存语音消息
							int length = mRecorder.stopRecoding();
							if (length > 0) {
								sendVoiceMessage(mRecorder.getVoiceFilePath(),
										mRecorder.getVoiceFileName(mConversation.getContactId()), length, false);
							} else if (length == -1011) {
								new MToast(mContext, R.string.voice_toast_without_permission);
							} else {
								new MToast(mContext, R.string.voice_toast_time_is_too_short);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
			default:
				break;
		}
		return true;
	}

	@Override
	public void onTextErr(int errorType) {
		// Error codes come from TextErrEditText: 1 and 2 each map to a toast, and other codes are
		// ignored.
		switch (errorType) {
			case 1: {
				new MToast(mContext, R.string.input_too_long);
				break;
			}
			case 2: {
				new MToast(mContext, R.string.input_undue);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onNetChange() {
		showNetWorkWarning(!hasNetWork());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The tag is the Boolean stored by onScroll, true only while the first row is visible.
		boolean isScrollTop = (Boolean) view.getTag();
		// When scrolling stops at the top, an older page is requested after 1 s. Transcript mode
		// is set to normal so that the loaded data does not snap the list back to the bottom.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollTop) {
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// 下拉刷新消息
					pullMessage();
					// 修改聊天列表为常规模式
					lvChatContent.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
					// Redraws again only when the count is not a whole number of pages: 45
					// messages give 45 % 20 = 5 and redraw, while 40 messages give 0 and skip.
					if (mAdapter.getMessages().size() % MESSAGE_ONEPAGE_COUNT != 0) {
						// 重绘表格
						mAdapter.notifyDataSetChanged();
					}
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}
	}

	@Override
	public void onScroll(AbsListView view, int mFirstVisibleItem, int mVisibleItemCount, int mTotalItemCount) {
		// Requires a non-empty list, so an empty list never counts as being at the top.
		view.setTag(mFirstVisibleItem == 0 && mVisibleItemCount != 0 && mTotalItemCount != 0);
	}

	@Override
	public void onUserChanged() {
		// 重绘表格
		mAdapter.refresMessages(mConversation.getMessageList());
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels the HTTP requests tied to this activity.
		HttpRequestManager.cancelRequest(this);
	}

	/**
	 * Can be called off the UI thread, so the work is posted there. The refresh message is queued
	 * before the scroll message, and the list only jumps to the end if the last row was already
	 * visible, so a user reading older messages is not moved.
	 */
	@Override
	public boolean onChange() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MSG_REFRESH_MESSAGE);
				if (lvChatContent.getLastVisiblePosition() >= (mAdapter.getCount() - 1)) {
					mHandler.sendEmptyMessage(MSG_SCROLL_TO_END);
				}
			}
		});
		return true;
	}
	
	/**
	 * Sends asynchronously and refreshes the list on the UI thread for any result, so a message's
	 * status change is shown whether or not the send succeeded.
	 */
	private void sendMessage(com.galdarix.uhome.im.entity.Message message){
		message.send(new OperationCallback<OperationResult>(){

			@Override
			public void onResult(OperationResult result) {
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mConversation.refreshMessageList();
					}
					
				});
			}
			
		});
	}

	/**
	 * 发送文本消息
	 */
	private void sendTextMessage() {
		String toSend = msgInput.getText().toString();
		// Whitespace-only input is rejected with a toast, but accepted input is sent untrimmed.
		if (TextUtils.isEmpty(toSend.trim())) {
			// 空消息
			new MToast(mContext, R.string.say_something);
		} else {
			// Without a conversation nothing is sent and the typed text stays in the box.
			if(mConversation!=null){
				com.galdarix.uhome.im.entity.Message message = mConversation.createMessage();
				MessageContent content = new TextContent(toSend);
				message.setContentType(MessageContentType.TEXT);
				message.setContent(content);
				sendMessage(message);
				msgInput.setText("");
				// Refreshes right away so the outgoing message shows before the send callback
				// arrives.
				mConversation.refreshMessageList();
			}
		}
	}

	/**
	 * 发送语音消息
	 * 
	 * @param filePath
	 * @param fileName
	 * @param length
	 * @param resend
	 *            是否重发
	 */
	private void sendVoiceMessage(String filePath, String fileName, int length, boolean resend) {
		File file = new File(filePath);
		// Nothing is sent if the recorder produced no file at this path; the size is the file
		// length cast to int.
		if (file.exists()) {
			VoiceContent content = new VoiceContent();
			content.setDuration(length);
			content.setFileName(fileName);
			content.setLocalUri(filePath);
			content.setSize((int)new File(filePath).length());
			com.galdarix.uhome.im.entity.Message message = mConversation.createMessage();
			message.setContentType(MessageContentType.VOICE);
			message.setContent(content);
			sendMessage(message);
			mConversation.refreshMessageList();
		}
	}

	/**
	 * 初始化控件
	 */
	public void initView() {
		btnMsgSend = (Button) findViewById(R.id.btn_msg_send);
		btnVoiceSend = (Button) findViewById(R.id.btn_voice_send);
		// Input is capped at 1024 bytes of UTF-8, and going over is reported through onTextErr.
		msgInput.setMaxByteLength(1024);
		msgInput.setEncoding("utf-8");
		msgInput.setOnClickListener(this);

		mProgressDialog = new MProgressDialog(mContext);
		lvChatContent.setOnScrollListener(this);

		ivBack.setOnClickListener(this);
		ivFunction.setOnClickListener(this);
		btnMsgSend.setOnClickListener(this);
		btnVoiceSend.setOnTouchListener(this);
		msgInput.setOnTextErrlistener(this);
		mProgressDialog.setOnCancelListener(this);
		// 语音
		voiceImageId = new int[] { R.drawable.ic_voice_show01, R.drawable.ic_voice_show02, R.drawable.ic_voice_show03,
				R.drawable.ic_voice_show04, R.drawable.ic_voice_show05, R.drawable.ic_voice_show06,
				R.drawable.ic_voice_show07, R.drawable.ic_voice_show08, R.drawable.ic_voice_show09,
				R.drawable.ic_voice_show10, R.drawable.ic_voice_show11, R.drawable.ic_voice_show11,
				R.drawable.ic_voice_show11, R.drawable.ic_voice_show11 };

		// 语音录制类
		mRecorder = new VoiceRecorder(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what is treated as a volume level. Only 1 to 13 change the image, and the
				// last four entries repeat the same picture, so levels 10 to 13 all show
				// ic_voice_show11.
				if (msg.what > 0 && msg.what < voiceImageId.length) {
					ivVoiveVolume.setImageResource(voiceImageId[msg.what]);
				}
			}
			
		});

		msgInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty text, whitespace included, enables send; sendTextMessage rejects
				// whitespace-only text afterwards.
				if (s != null && !TextUtils.isEmpty(s.toString())) {
					btnMsgSend.setEnabled(true);
				} else {
					btnMsgSend.setEnabled(false);
				}
			}
		});
		// 移除通知栏消息
		NotifyBuilder.removeNotifaction();
		
		mAdapter = new ChatKfAdapter(mContext, mConversation);
		lvChatContent.setAdapter(mAdapter);
	}

	private void initMessage() {
		// 第一次加载消息
		loadMessage(0, MESSAGE_ONEPAGE_COUNT);
	}

	/**
	 * 下拉刷新消息，即查询更多的消息
	 */
	private void pullMessage() {
		// Starts where the shown list ends: with 20 messages loaded this asks for messages 20
		// onwards, 20 at a time.
		loadMessage(mAdapter.getMessages().size(), MESSAGE_ONEPAGE_COUNT);
	}

	private void refreshMessage(int listSize) {
		loadMessage(0, listSize);
	}

	/**
	 * 加载消息：目前只刷新列表显示，参数未使用。
	 * 
	 * @param startIndex
	 *            从第startIndex条记录开始加载
	 * @param counts
	 *            加载记录条数
	 */
	private void loadMessage(int startIndex, int counts) {
		mAdapter.notifyDataSetChanged();
	}

	public String getPlayingMsgId() {
		return mPlayingMsgId;
	}

	public void setPlayingMsgId(String msgId) {
		this.mPlayingMsgId = msgId;
	}

	/**
	 * Runs on the main thread and is the only place that refreshes the list, scrolls it, ticks the
	 * voice countdown or checks the group icon.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REFRESH_MESSAGE) {
				mAdapter.refresMessages(mConversation.getMessageList());
				if (contact != null) {
					Log.d("ChatKfActivity", "contactId=" + contactId + ", contactName=" + contact.getName()
							+ ", 当前消息数:" + mConversation.getMessageList().size());
					// Debug trace of the whole conversation: text messages log their text, and any
					// other content logs a fixed placeholder label.
					for (com.galdarix.uhome.im.entity.Message m : mConversation.getMessageList()) {
						String content = "图片";
						if (m.getContent() instanceof TextContent) {
							content = ((TextContent) m.getContent()).getText();
						}
						Log.d("ChatKfActivity", m.getSenderId() + "：" + content);
					}
				}
			} else if (msg.what == MSG_SCROLL_TO_END) {
				lvChatContent.setSelection(mAdapter.getCount() - 1);
			} else if (msg.what == MSG_GET_GROUP_MEMBERS) {
				maybeLoadMemberList();
			} else if (msg.what == MSG_COUNT_DOWN) {
				int leftTime = msg.arg1;
				// Each tick shows the seconds left and schedules the next one a second later with
				// one less, so 10 reaches 0 after ten ticks, about 10 s.
				if (leftTime > 0) {
					mIsCountDown = true;
					String template = ChatKfActivity.this.getResources().getString(R.string.voice_count_down);
					String str = String.format(template, String.valueOf(leftTime));
					tvVoiveHint.setText(str);
					Message nextMsg = mHandler.obtainMessage(MSG_COUNT_DOWN);
					nextMsg.arg1 = leftTime - 1;
					mHandler.sendMessageDelayed(nextMsg, 1000);
				} else if (leftTime <= 0) {
					mIsCountDown = false;
					String template = ChatKfActivity.this.getResources().getString(R.string.voice_count_down);
					String str = String.format(template, "0");
					tvVoiveHint.setText(str);
					layoutVoice.setVisibility(View.GONE);
					btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
					btnVoiceSend.setText(R.string.voice_send);
					mHandler.removeMessages(MSG_COUNT_DOWN);
					// Set before stopping so the later ACTION_UP knows the recording was already
					// handled and does not stop it again.
					mVoiceAutoSent = true;
					try {
						// 保存语音消息
						int length = mRecorder.stopRecoding();
						if (length > 0) {
							sendVoiceMessage(mRecorder.getVoiceFilePath(),
									mRecorder.getVoiceFileName(mConversation.getContactId()), length, false);
						} else if (length == -1011) {
							new MToast(mContext, R.string.voice_toast_without_permission);
						} else {
							new MToast(mContext, R.string.voice_toast_time_is_too_short);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if(msg.what==MSG_GET_GROUP_ICON){
				// The Group cast relies on contactType; the info update is only requested while
				// the avatar URL is still empty.
				if(contactType==CHATTYPE_GROUP&&contact!=null){
					Group group = (Group) contact;
					if(TextUtils.isEmpty(group.getAvatarUrl())){
						ContactManager.getInstance().updateGroupInfo(ChatKfActivity.this, group, null);
					}
				}
			}
		}
	};

	private void showSoftInput() {
		msgInput.requestFocus();
		// Scrolls to the newest message before forcing the keyboard open, so the latest message
		// stays in view above it.
		lvChatContent.setSelection(mAdapter.getCount() - 1);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(msgInput, InputMethodManager.SHOW_FORCED);
	}
	
	/**
	 * True only while the final countdown is on screen, from its first tick until UP or its last
	 * tick.
	 */
	private boolean mIsCountDown = false;

	/**
	 * Set when the countdown ends a recording itself, so the release that follows does not stop or
	 * send it again.
	 */
	private boolean mVoiceAutoSent = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isExit == resultCode) {
			finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reuses this instance for a new contact by re-running parseIntent, which replaces the
		// conversation and the adapter's data.
		parseIntent(intent);
	}

	private void parseIntent(Intent intent) {
		contactId = intent.getStringExtra("contactId");
		// Defaults to a single chat when the extra is missing. The contact manager is set to the
		// current user before the lookup, and opening the chat marks all of its messages as read.
		contactType = intent.getIntExtra("contactType", CHATTYPE_SINGLE);
		ContactManager cm = ContactManager.getInstance();
		cm.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
		contact = cm.getContactById(contactId);
		mConversation = ConversationManager.getInstance().createConversation(contactId, contactType==CHATTYPE_SINGLE?ContactType.PERSON:ContactType.GROUP);
		if(mConversation!=null){
			Log.d("ChatKfActivity", "聊天类型="+contactType+", 会话类型="+mConversation.getContactType());
			mAdapter.setConversation(mConversation);
			mConversation.markAllMessagesAsRead();
		}
	}

	/**
	 * Group member cache; it is cleared before each refill, so duplicates do not pile up across
	 * loads.
	 */
	private List<Person> personList = new ArrayList<Person>();
	
	private void maybeLoadMemberList(){
		// Returns early for single chats and when the contact is not loaded.
		if(contact==null||contact.getContactType() != ContactType.GROUP){
			return;
		}
		Group group = (Group) contact;
		// A non-empty members field means the members are already stored locally; otherwise they
		// are fetched from the server.
		if(!TextUtils.isEmpty(group.getMembers())){
			personList.clear();
			ContactManager cm = ContactManager.getInstance();
			cm.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
			personList.addAll(cm.getMembersList(mContext, group.getContactId()));
		}else{
			fetchMemberList();
		}
	}

	/**
	 * 获取群成员
	 */
	private void fetchMemberList() {
		final Group group = (Group) contact;
		if(group!=null){
			ContactManager cm = ContactManager.getInstance();
			cm.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
			cm.getGroupMemberList(mContext, group, new OperationCallback<DataResult<List<Person>>>(){
				@Override
				public void onResult(DataResult<List<com.galdarix.uhome.im.entity.Person>> result) {
					// On success the list is rebuilt from the local store rather than from the
					// result data, and then the adapter is redrawn.
					if(result!=null&&result.getError()==OperationError.SUCCESS){
						ContactManager cm = ContactManager.getInstance();
						cm.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
						personList.clear();
						personList.addAll(cm.getMembersList(mContext, group.getContactId()));
						mAdapter.notifyDataSetChanged();
					}
				}
				
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending message, including countdown ticks and the delayed group icon check,
		// so none of them touch views after destroy.
		mHandler.removeCallbacksAndMessages(null);
	}
	
}
