/*
 * Drives the assistant chat screen for one family. It loads paged history from the local database
 * into messageList, sorts it and pushes it to the view. It sends typed text through the IM manager
 * while saving a local copy, and reacts to incoming messages, send replies and family events
 * delivered through MessageListenerCenter. start registers the listeners and the network
 * subscription and loads the first page, and stop releases them. A switch read in initCortana
 * decides whether messages with msgId "0" are listed.
 */
package com.galdarix.uhome.uplus.familychat.presentation.cortana;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.yunzhisheng.nlu.basic.USCSpeechUnderstander;

import com.getui.sdk.im.haier.IMManager;
import com.getui.sdk.im.haier.bean.TextMessage;
import com.galdarix.uhome.uplus.base.Node;
import com.galdarix.uhome.uplus.base.RedPointManager;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.base.net.IsNetConnected;
import com.galdarix.uhome.uplus.base.net.NetState;
import com.galdarix.uhome.uplus.base.net.SubscribeNetState;
import com.galdarix.uhome.uplus.family.domain.model.Family;
import com.galdarix.uhome.uplus.family.domain.usecase.GetFamily;
import com.galdarix.uhome.uplus.familychat.data.ConversationReceiver;
import com.galdarix.uhome.uplus.familychat.data.MessageDataHelper;
import com.galdarix.uhome.uplus.familychat.data.chatentity.ChatMessage;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageListenerCenter;
import com.galdarix.uhome.uplus.familychat.data.listener.MessageNotification;
import com.galdarix.uhome.uplus.familychat.data.listener.OnEventListener;
import com.galdarix.uhome.uplus.familychat.data.listener.OnMessageListener;
import com.galdarix.uhome.uplus.familychat.data.listener.OnMessageReplyListener;
import com.galdarix.uhome.uplus.familychat.domain.usecase.SwitchUseCase;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.domain.GetCurrentUser;
import com.galdarix.uhome.uplus.user.domain.model.User;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 小娜对话控制器
 *
 */

public class CortanaPresenter implements CortanaContract.Presenter, OnMessageListener, OnMessageReplyListener, OnEventListener, TextErrEditText.OnTextErrlistener {
	//小娜开关
	private boolean switchOn;
	//聊天消息列表，通过familyId查询数据库得到
	private List<ChatMessage> messageList=new ArrayList<ChatMessage>();
	//上下文
	private Context ctx;
	private CortanaContract.View view;
	/**
	 * Created only by initSpeechUnderstander when the phone-state permission is granted; the
	 * start, stop and cancel methods dereference it directly.
	 */
	private USCSpeechUnderstander uSCSpeechUnderstander;
	//所查找家庭的ID
	private String familyId;
	//当前的family，通过familyId查询得出
	private Family family;
	//查询List<ChatMessage>最多的个数为20条
	private static final int LIST_ITEM_SIZE_MAX = 20;
	//查询小娜开关，返回为boolearn类型
	private SwitchUseCase switchUseCase;

	private SubscribeNetState subscribeNetState;
	/**
	 * Kept so that stop can dispose the subscription made in start; it stays null until start
	 * runs.
	 */
	private Disposable netStateDisposable;

	private IsNetConnected isNetConnected;

	//通过familyId查询到对应的family
	private GetFamily familyUseCase;
	//获取当前用户数据
	private GetCurrentUser userUseCase;

	public CortanaPresenter(Context context, CortanaContract.View view, String familyId, GetFamily familyUseCase, GetCurrentUser userUseCase, SubscribeNetState subscribeNetState,
							IsNetConnected isNetConnected, SwitchUseCase switchUseCase) {
		this.ctx = context;
		this.view = view;
		this.familyId = familyId;
		this.familyUseCase = familyUseCase;
		this.userUseCase = userUseCase;
		this.isNetConnected = isNetConnected;
		this.subscribeNetState = subscribeNetState;
		this.switchUseCase = switchUseCase;
		// The presenter registers with the view during construction, so the view holds it before
		// start is called.
		view.setPresenter(this);
	}


	@Override
	public void initCortana(String msg)
	{
		// The key is per user, so each user gets the greeting saved once; for example, user 42
		// uses is_first_entry_xn42.
		final String is_first_entry =  "is_first_entry_xn"+getCurrentUser().getId();
		UpPreference.Editor preference = UpPreference.getInstance("MAIN");
		if (preference.getBoolean(is_first_entry,true))
		{
			MessageDataHelper helper = new MessageDataHelper(ctx);
			//首次进入时保存小娜的话
			helper.saveCortanaWords(familyId,msg);
			preference.putBoolean(is_first_entry,false);
		}

		// The switch is read asynchronously, so switchOn stays false until the result arrives, and
		// any history loaded before then hides messages with msgId "0".
		switchUseCase.executeUseCase(SwitchUseCase.SwitchType.XIAONA)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(switchOn -> {
					this.switchOn = switchOn;
				}, throwable -> {
					// A failed lookup is treated as the switch being off.
					this.switchOn = false;
				});
	}

	@Override
	public void initSpeechUnderstander() {
		if (isReadPhonePermission()) {
			uSCSpeechUnderstander = new USCSpeechUnderstander(ctx,"YOUR_USC_APP_KEY","YOUR_USC_SECRET");
			uSCSpeechUnderstander.setVADTimeout(1000000, 300);
			uSCSpeechUnderstander.setListener(new SpeechUnderListener(view,this));
			uSCSpeechUnderstander.start();
		}
	}

	@Override
	public void startSpeechUnderstander() {
		uSCSpeechUnderstander.start();
	}

	@Override
	public void stopSpeechUnderstander() {
		uSCSpeechUnderstander.stop();
	}

	@Override
	public void cancelSpeechUnderstander() {
		uSCSpeechUnderstander.cancel();
	}


	@Override
	public void loadMessageRecordDelay() {
		// The Handler posts to the calling thread's looper. After 1000 ms it appends the next
		// page, starting at the current list size.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				int count = loadMessageRecord();
				// Zero new rows means the history is exhausted.
				if (count == 0) {
					view.showMessageLoadOverView();
				} else {
					view.showMessageList(messageList);
					view.setListSelection(count);
				}
			}
		}.sendEmptyMessageDelayed(0, 1000);
	}

	@Override
	public void send(String sendMsg) {
		// Null or empty input does nothing.
		if(!TextUtils.isEmpty(sendMsg)) {
			//创建一条ChatMessage对象,textMessage对象
			ChatMessage chatMessage = createMessage(sendMsg);
			TextMessage textMessage = createTextMessage(sendMsg);
			//发送数据
			sendMessage(chatMessage.getTaskId(), textMessage);
			//插入数据库
			MessageDataHelper helper = new MessageDataHelper(ctx);
			helper.saveMessage(chatMessage);
			//清空输入框的内容
			view.clearInput();
			//重新加载消息记录
			loadMessageRecord(0, messageList.size() + 1);
			//将新增的messageList 数据插入聊天框
			view.showMessageList(messageList);
			view.setListSelection(messageList.size());
		}
	}

	@Override
	public void sendRepeat(ChatMessage chatMessage) {
		//重复发送消息数据
		sendMessage(chatMessage.getMsgId(), createTextMessage(chatMessage.getTextContent()));
		ContentValues values=new ContentValues();
		values.put("state", chatMessage.getState());
		values.put("timestamp", System.currentTimeMillis());
		MessageDataHelper helper = new MessageDataHelper(ctx);
		//通过msgId来更新数据库对应的数据项
		helper.updateMessageById(chatMessage.getMsgId(), values);
		// Reloads the same number of rows so the updated state and timestamp show.
		loadMessageRecord(0, messageList.size());
		view.showMessageList(messageList);
	}

	private  ChatMessage createMessage(String sendMsg) {

		ChatMessage chatMessage=new ChatMessage(sendMsg);
		chatMessage.setFamilyId(familyId);
		chatMessage.setUserId(getCurrentUser().getId());
		chatMessage.setType("TextMessage");
		chatMessage.setTimestamp(System.currentTimeMillis());
		MessageDataHelper helper = new MessageDataHelper(ctx);
		//任务ID取当前消息总数加一
		int counts=helper.getMessageCount();
		counts=counts+1;
		chatMessage.setTaskId(""+counts);
		chatMessage.setUnread(1);
		chatMessage.setState(2);

		return chatMessage;
	}

	private TextMessage createTextMessage(String sendMsg) {
		TextMessage textMessage = new TextMessage();
		textMessage.setTimestamp(System.currentTimeMillis());
		textMessage.setFromUserId(getCurrentUser().getId());
		textMessage.setGroupId(familyId);
		textMessage.setText(sendMsg);
		// taskFrameId is a static value shared with ConversationReceiver. When it is set, it is
		// appended to the action.
		if (!TextUtils.isEmpty(ConversationReceiver.taskFrameId)) {
			textMessage.setAction("ACTION_CORTANA_" + ConversationReceiver.taskFrameId);
		} else {
			textMessage.setAction("ACTION_CORTANA");
		}

		return textMessage;
	}

	private void sendMessage(String taskid, TextMessage text) {
		//使用GETUI进行消息数据的发送
		IMManager.getInstance().sendMessage(text, taskid);
		// Clearing it after each send means a frame id tags only the next outgoing message.
		ConversationReceiver.taskFrameId = null;
	}

	@Override
	public void checkInformation() {
		// family stays null until refreshFamily succeeds, and until then the call does nothing.
		if (family != null) {
			//跳转到家庭信息页面
			view.jumpInformationPage(family);

		}
	}

	@Override
	public void onReceiver(ChatMessage chatMessage) {
		// Event type 3 closes the screen. Any other event reloads with room for one new row and
		// marks the messages as read.
		if (chatMessage.getEventType() == 3) {
			view.exit();
		} else {
			loadMessageRecord(0, messageList.size() + 1);
			//更新未读条目数
			readMessage();
			//更新界面上的数据
			view.showMessageList(messageList);
			view.setListSelection(messageList.size());
		}
	}

	@Override
	public void onReplyReceiver(boolean success) {
		loadMessageRecord(0, messageList.size());
		view.showMessageList(messageList);
	}

	@Override
	public void onTextErr(int err) {
		// Only error code 2 shows a tip; all other codes are ignored.
		switch (err) {
			case 2:
				view.showInputVerificationErrorTip();
				break;
		}
	}

	@Override
	public void start() {
		//获取当前familyId对应的家庭信息
		refreshFamily();
		subscribeNetworkChanged();
		subscribeMessageChanged();
		// Offset 0 replaces the list. Fewer than 20 rows back means there is no older page, so the
		// load-over view shows at once.
		if (loadMessageRecord(0,messageList.size()) < LIST_ITEM_SIZE_MAX) {
			view.showMessageLoadOverView();
		}
		//标记消息为已读
		readMessage();
		//显示数据
		view.showMessageList(messageList);
		view.setListSelection(messageList.size());
		// Blocks the calling thread until the connectivity check emits its first value.
		view.showNetWorkWarningView(!isNetConnected.executeUseCase().blockingFirst());
	}

	@Override
	public void stop() {
		unSubscribeNetworkChanged();
		unSubscribeMessageChanged();
	}

	@Override
	public User getCurrentUser() {
		// blockingSingle waits for the use case and throws unless it emits exactly one user.
		return userUseCase.executeUseCase().blockingSingle();
	}

	private boolean isReadPhonePermission()
	{
		//检查读取电话的权限
		return SystemPermissionUtil.permission(ctx, "android.permission.READ_PHONE_STATE", 3);
	}

	private List<ChatMessage> getChatMessageList(int curSize, int maxSize){
		//查询和familyID对应的聊天记录
		MessageDataHelper helper = new MessageDataHelper(ctx);
		// Pages are queried starting at curSize with maxSize rows, but never fewer than LIST_ITEM_SIZE_MAX.
		List<ChatMessage> chatMessageList = helper.queryMessage(familyId, curSize, Math.max(maxSize, LIST_ITEM_SIZE_MAX));
		//开关关闭时去掉msgId为"0"的消息
		if(!switchOn)
		{
			List<Integer> dataRemove = new ArrayList<>();
			// Walking backwards stores the indices in descending order, so each removal leaves the
			// remaining indices unshifted.
			for (int i=chatMessageList.size()-1;i>=0;i--){
				String data = chatMessageList.get(i).getMsgId();
				if ("0".equals(data)){
					dataRemove.add(i);
				}
			}
			for (Integer position : dataRemove){
				// The int cast selects remove(int index) rather than remove(Object).
				chatMessageList.remove((int)position);
			}
		}
		return chatMessageList;
	}

	private void sortData(List<ChatMessage> chatMessageList) {
		// A bare ChatMessage serves as the comparator, so the display order is whatever
		// ChatMessage defines.
		Collections.sort(chatMessageList,new ChatMessage());
	}

	private void refreshFamily() {
		//异步通过familyId获取Family
		familyUseCase.executeUseCase(familyId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<Family>() {
					@Override
					public void accept(Family response) {
						// Stored for checkInformation.
						family = response;
						view.showMemberName(family);
						view.showTitleContent(family.getFamilyName());
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) {
						// Any failure to load the family closes the screen.
						view.exit();
					}
				});
	}

	private void subscribeNetworkChanged() {
		netStateDisposable = subscribeNetState.executeUseCase()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<NetState>() {
					@Override
					public void accept(NetState netState) {
						view.showNetWorkWarningView(!netState.isConnected());
					}
				});
	}

	private void unSubscribeNetworkChanged() {
		if (netStateDisposable != null) {
			netStateDisposable.dispose();
		}
	}


	private void subscribeMessageChanged() {
		// Registers this presenter for messages, replies and events; unSubscribeMessageChanged
		// later clears these with null.
		MessageListenerCenter.getInstance().setOnMessageListener(this);
		MessageListenerCenter.getInstance().setOnMessageReplyListener(this);
		MessageListenerCenter.getInstance().setOnEventListener(this);
		// Removes the current chat notification and turns notifications off while the screen
		// listens; unSubscribeMessageChanged turns them back on.
		MessageNotification.getInstance(ctx).removeChatNotification();
		MessageNotification.getInstance(ctx).setNotify(false);
	}

	private void unSubscribeMessageChanged() {
		MessageListenerCenter.getInstance().setOnMessageListener(null);
		MessageListenerCenter.getInstance().setOnMessageReplyListener(null);
		MessageListenerCenter.getInstance().setOnEventListener(null);
		MessageNotification.getInstance(ctx).setNotify(true);
	}

	private void readMessage() {
		ContentValues values = new ContentValues();
		values.put("unread", "1");
		//更新数据库中该家庭消息的已读状态
		MessageDataHelper helper = new MessageDataHelper(ctx);
		helper.updateMessageByFamilyId(familyId, values);
		// The red-point count is reset only when the tree has a node for this family.
		Node node = RedPointManager.getInstance().getRedPointTree().search(familyId);
		if (node != null) {
			//重置未读条目的个数
			RedPointManager.getInstance().resetRedPointCount(familyId);
		}
	}

	/**
	 * 加载聊天
	 */
	private int loadMessageRecord() {
		// Fetches the next page, using the current list size as the offset.
		return loadMessageRecord(messageList.size(), LIST_ITEM_SIZE_MAX);
	}

	/**
	 * 加载聊天列表，返回本次加载的条数
	 */
	private int loadMessageRecord(int curSize, int maxSize) {
		List<ChatMessage> tempList = getChatMessageList(curSize, maxSize);
		// Offset 0 means a full reload, so the old list is cleared; any other offset appends.
		if(curSize == 0)
			messageList.clear();
		messageList.addAll(tempList);
		sortData(messageList);
		// Returns the number of rows fetched after the msgId "0" filter, not the list size.
		return tempList.size();
	}

	@Override
	public void onEvent(Intent intent) {
		final String familyId = intent.getStringExtra("familyId");
		final String familyName = intent.getStringExtra("familyName");
		final String memberId = intent.getStringExtra("memberId");

		// The local familyId from the intent shadows the field, so events for other families are
		// ignored.
		if (this.familyId.equals(familyId))
		{
			switch (intent.getAction())
			{
				case "com.galdarix.uhome.uplus.familyNameChanged":
					//家庭姓名修改
					view.showTitleContent(familyName);
					break;
				case "com.galdarix.uhome.uplus.familyMemberDelete":
					// Blocks until the current user is available, then compares its id with the
					// removed member.
					final User user = userUseCase.executeUseCase().blockingFirst();
					//家庭成员被删除
					if (user.getId().equals(memberId))
					{
						MessageDataHelper helper = new MessageDataHelper(ctx);
						// Local history for the family is deleted only when the removed member is
						// the current user.
						helper.deleteMessageByFamilyId(familyId, true);
						view.showDeleteCurrentUserTip(familyId,familyName);
					}
					break;
			}
		}
	}
}
