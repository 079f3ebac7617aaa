/*
 * Feeds a chat ListView with the messages of one conversation. refresMessages replaces the list
 * and notifies the view. getView picks an outgoing or incoming row layout by message direction and
 * reuses a row only when its stored direction tag matches. It then fills in the name, avatar, time
 * divider, send status, and either text or voice content. Voice bubbles get a
 * VoicePlayClickListener, which plays the local audio file through MediaPlayer and animates the
 * icon. Its static fields, together with the activity's playing message id, keep one clip playing
 * at a time. Resends and finished downloads call back into the conversation to refresh the list.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.utils.Util;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.activity.ChatKfActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatKfAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and read strings. It is also cast to Activity for runOnUiThread and to
	 * ChatKfActivity by the voice listener, so it must be that activity.
	 */
	private Context mContext = null;

	/* 当前的数据源 */
	private List<Message> messages = null;

	/**
	 * When this is null, incoming rows skip the contact lookup and keep the default name.
	 */
	private Conversation mConversation = null;

	/* 界面展示的ViewHolder类 */
	private static class ViewHolder {
		// 头像
		public ImageView ivUserPhoto = null;
		// 用户名
		public TextView tvUserName = null;
		// 用户文本
		public TextView tvContent = null;
		// 显示时间
		public TextView tvTime = null;
		// 语音图标
		public ImageView ivChatPhoto = null;
		// 发送状态标志
		public ImageView ivFailImage;
		// 发送状态进度
		ProgressBar pbSending;
		// 聊天气泡背景
		public View mBubbleBg;
		// 语音时长
		public TextView tvVoiceLength;
		// 语音未读标志
		public ImageView ivListened;
	}

	private LayoutInflater mInflater;

	/**
	 * implements 继承BaseAdapter
	 * 
	 * @param context
	 *            当前的会话详情界面
	 * @param conversation
	 *            会话类
	 */
	public ChatKfAdapter(Context context, Conversation conversation) {
		mContext = context;
		// The adapter owns this list. refresMessages copies entries into it rather than keeping
		// the caller's list.
		messages = new ArrayList<Message>();
		mConversation = conversation;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * 获取listView的item的个数
	 * 
	 * @return 返回下拉列表item个数
	 */
	@Override
	public int getCount() {
		return messages.size();
	}

	/**
	 * 获取指定下标的对象信息
	 * 
	 * @return 返回Message对象
	 */
	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * 获取指定下标的对象数值
	 * 
	 * @return 返回当前位置的参数
	 */
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not stay attached to a message across refreshes.
		return position;
	}

	/**
	 * 设置界面信息，比如设置对应的头像文件 更新当前单个的item界面信息
	 * 
	 * @param position
	 *            当前所在的listview的下标位置
	 * 
	 * @param convertView
	 *            listview的子单元对象
	 * @param parent
	 *            父对象信息
	 * 
	 * @return 返回单出view
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 获取当前消息对象
		System.out.println("zm position=" + position);
		final Message message = (Message) getItem(position);
		final ViewHolder holder;
		// Rows are tagged with the direction they were inflated for. The outgoing and incoming
		// layouts differ, and only the incoming holder has ivListened. A recycled row is therefore
		// reused only when its tag equals this message's direction; otherwise a fresh row and
		// holder are built.
		if (convertView != null
				&& ((MessageDirection) convertView
						.getTag(R.id.tag_adapter_im_state)) == message
						.getDirection()) {
			holder = (ViewHolder) convertView.getTag(R.id.tag_adapter_im_view);
		} else {
			holder = new ViewHolder();
			if (message.getDirection() == MessageDirection.SEND) {
				convertView = mInflater.inflate(
						R.layout.adapter_chat_item_out, null);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.chat_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_chat_time);
				convertView.setTag(R.id.tag_adapter_im_state,
						message.getDirection());
				convertView.setTag(R.id.tag_adapter_im_view, holder);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_chat_item_in,
						null);
				holder.tvUserName = (TextView) convertView
						.findViewById(R.id.user_name);
				holder.tvContent = (TextView) convertView
						.findViewById(R.id.chat_content);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_chat_time);
				// Only incoming holders get the unread badge. Outgoing holders leave it null,
				// which is why the reset below checks for null.
				holder.ivListened = (ImageView) convertView
						.findViewById(R.id.iv_listened);
				convertView.setTag(R.id.tag_adapter_im_state,
						message.getDirection());
				convertView.setTag(R.id.tag_adapter_im_view, holder);
			}
		}
		// These views are looked up again on every bind, including recycled rows, and overwrite
		// the holder's fields.
		holder.ivUserPhoto = (ImageView) convertView
				.findViewById(R.id.user_photo);
		holder.ivChatPhoto = (ImageView) convertView
				.findViewById(R.id.chat_photo);
		holder.ivFailImage = (ImageView) convertView
				.findViewById(R.id.chat_failture);
		holder.pbSending = (ProgressBar) convertView
				.findViewById(R.id.chat_progress);
		holder.mBubbleBg = convertView.findViewById(R.id.lin_content);
		holder.tvVoiceLength = (TextView) convertView
				.findViewById(R.id.tv_voice_length);
		// 设置属性值
		holder.ivChatPhoto.setVisibility(View.GONE);
		// Every optional view is hidden first, so a recycled row does not keep the visibility it
		// had for its previous message. The branches below then show only what this message needs.
		holder.ivFailImage.setVisibility(View.GONE);
		holder.tvContent.setVisibility(View.GONE);
		holder.pbSending.setVisibility(View.GONE);
		holder.tvVoiceLength.setVisibility(View.GONE);
		if (holder.ivListened != null) {
			holder.ivListened.setVisibility(View.GONE);
		}

		// 设置文本对应的UI属性
		if (message.getDirection() == MessageDirection.SEND) {
			// 设置自己的名字
			holder.tvUserName.setText(mContext.getString(R.string.mine));
			// 获取当前用户头像
			User user = UserManager.getInstance(mContext).getCurrentUser();

			// Outgoing rows always show the current user's avatar, loaded asynchronously with the
			// head-image display options.
			ImageLoader.getInstance().displayImage(user.getAvatar(),
					holder.ivUserPhoto, ImageUtils.getHeadImageOptions());

		} else {
			// 设置别人的名字
			String name = mContext.getString(R.string.nothing_name);
			if (mConversation != null) {
				mConversation.getContactType();
				ContactManager cm = ContactManager.getInstance();
				// The contact manager is pointed at the logged-in account before the sender id is
				// resolved. A found contact supplies its name, or its id when the name is empty.
				// The fixed service icon is set as the avatar only in that case.
				cm.setParameter(mContext, AccountManager.getInstance()
						.getUserId(mContext));
				Contact contact = cm.getContactById(message.getSenderId());
				if (contact != null) {
					if (TextUtils.isEmpty(contact.getName())) {
						name = contact.getContactId();
					} else {
						name = contact.getName();
					}
					holder.ivUserPhoto
							.setImageResource(R.drawable.ic_action_kf);
				}
			}
			holder.tvUserName.setText(name);
		}

		// 设置时间线问题
		holder.tvTime.setText(Util.getShowTime(new Date(message.getTime())));
		// 设置显示时间为不同的显示
		if (position == 0) {
			// 处理第一条信息的显示
			holder.tvTime.setVisibility(View.VISIBLE);
		} else {
			// 获取上一条消息的时间
			long topTime = messages.get(position - 1).getTime();
			// 当前条的信息时间间隔
			long time = message.getTime();
			// 超过5分钟
			if (time - topTime > 300000) {
				// The time label appears on the first row, or when more than 300000 ms (five
				// minutes) have passed since the previous message. For example, messages at
				// 10:00:00 and 10:05:01 differ by 301000 ms, so the label shows. At exactly five
				// minutes apart it stays hidden.
				holder.tvTime.setVisibility(View.VISIBLE);
			} else {
				holder.tvTime.setVisibility(View.GONE);
			}
		}
		// 通过信息的类型来判定显示信息的状态
		if (message.getDirection() == MessageDirection.SEND) {
			// Status marks apply only to outgoing messages. FAILURE shows the retry icon and
			// PROCESSING shows the spinner; any other status leaves both hidden.
			if (message.getStatus() == MessageStatus.FAILURE) {
				holder.ivFailImage.setVisibility(View.VISIBLE);
			} else if (message.getStatus() == MessageStatus.PROCESSING) {
				holder.pbSending.setVisibility(View.VISIBLE);
			}
		}
		// 处理消息内容
		if (message.getContentType() == MessageContentType.TEXT) {
			// Content types other than TEXT and VOICE leave the content views hidden.
			handleTextMessage(message, holder);
		} else if (message.getContentType() == MessageContentType.VOICE) {
			handleVoiceMessage(message, holder);
		}
		// 设置发送失败再发送
		holder.ivFailImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the failure icon switches straight to the spinner and resends. The
				// callback may arrive off the main thread, so the list refresh is posted with
				// runOnUiThread. The refresh happens whatever the result, and the message's new
				// status then decides which icon shows.
				holder.pbSending.setVisibility(View.VISIBLE);
				holder.ivFailImage.setVisibility(View.GONE);
				message.send(new OperationCallback<OperationResult>() {
					@Override
					public void onResult(final OperationResult result) {
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mConversation.refreshMessageList();
							}
						});

					}
				});
			}
		});
		return convertView;
	}

	/**
	 * 获取会话详情
	 */
	public Conversation getConversation() {
		return mConversation;
	}

	/**
	 * 设置会话详情
	 */
	public void setConversation(Conversation mConversation) {
		this.mConversation = mConversation;
	}

	/**
	 * 处理文本类型的消息
	 * 
	 * @param message
	 *            消息对象
	 * @param holder
	 *            TO 更新的界面属性对象
	 */
	private void handleTextMessage(Message message, ViewHolder holder) {
		// A recycled row may still carry a voice listener from a previous message, so the bubble's
		// click handler is cleared for text.
		holder.mBubbleBg.setOnClickListener(null);
		TextContent textContent = (TextContent) message.getContent();
		holder.tvContent.setText(textContent.getText());
		holder.tvContent.setVisibility(View.VISIBLE);
	}

	/** 处理语音消息 */
	private void handleVoiceMessage(final Message message, ViewHolder holder) {
		// 显示语音图标
		holder.ivChatPhoto.setVisibility(View.VISIBLE);
		// 语音播放事件
		holder.mBubbleBg
				.setOnClickListener(new VoicePlayClickListener(message,
						holder.ivChatPhoto, holder.ivListened, this,
						(Activity) mContext));
		// 设置文本信息
		int length = ((VoiceContent) message.getContent()).getDuration();
		// A duration of 7 is shown as 7 followed by a double-quote mark. Zero or a negative value
		// leaves the length label hidden.
		if (length > 0) {
			holder.tvVoiceLength.setVisibility(View.VISIBLE);
			holder.tvVoiceLength.setText(length + "\"");
		}

		if (!message.isListened()
				&& message.getDirection() == MessageDirection.RECEIVE) { // 如果没有播放该条消息且是该消息是收到的消息，则显示
			// This line is reached only for received messages, whose layout includes the badge, so
			// ivListened is non-null here.
			holder.ivListened.setVisibility(View.VISIBLE);
		}

		if (message.getDirection() == MessageDirection.SEND) {// 如果是自己发送的
			holder.ivChatPhoto
					.setImageResource(R.drawable.icon_voice_right_03);
		} else { // 如果是对方发送的
			holder.ivChatPhoto.setImageResource(R.drawable.icon_voice_left_03);
			// For a received voice message that is still downloading, a callback is attached. It
			// refreshes the list only when the download reports SUCCESS, which redraws the row as
			// playable.
			if (message.getStatus() == MessageStatus.PROCESSING) {

				message.setDownloadCallback(new OperationCallback<OperationResult>() {

					@Override
					public void onResult(OperationResult result) {
						if (result.getError() == OperationError.SUCCESS)
							mConversation.refreshMessageList();
					}
				});
			}
		}
	}

	/**
	 * 获取消息列表
	 */
	public List<Message> getMessages() {
		return messages;
	}

	/**
	 * 更新数据
	 * 
	 * @param messageList
	 *            消息列表
	 */
	public void refresMessages(List<Message> messageList) {
		// The list is cleared before copying. Passing back the list returned by getMessages would
		// therefore leave the adapter empty.
		messages.clear();
		messages.addAll(messageList);
		notifyDataSetChanged();
	}

	/**
	 * Handles taps on a voice bubble. A tap toggles playback of that message, and starting one
	 * clip stops whichever clip the shared static listener is playing.
	 */
	public static class VoicePlayClickListener implements View.OnClickListener {

		private Message message;
		private VoiceContent voiceContent;
		private ImageView mVoiceIconView;
		private ImageView mListenedImage; // 语音未读标志
		private BaseAdapter mAdapter;

		private AnimationDrawable mVoiceAnimation = null; // 播放动画
		private MediaPlayer mMediaPlayer = null;
		/**
		 * These static fields are shared by every listener instance and describe the single clip
		 * in progress, if any.
		 */
		public static boolean isPlaying = false;
		public static VoicePlayClickListener currentPlayListener = null;
		private Activity mActivity;

		public VoicePlayClickListener(Message message, ImageView v,
				ImageView viewToDisappear, BaseAdapter adapter, Activity activity) {
			this.message = message;
			voiceContent = (VoiceContent) message.getContent();
			mVoiceIconView = v;
			mListenedImage = viewToDisappear;
			mAdapter = adapter;
			mActivity = activity;
		}

		/**
		 * Undoes everything playVoice set up: stops the animation, restores the still icon, stops
		 * and releases the player, clears both playing flags, and notifies the adapter so rows
		 * redraw. It expects showAnimation to have already run on this instance.
		 */
		public void stopPlayVoice() {

			mVoiceAnimation.stop();
			// 把语音切换回默认图片
			if (message.getDirection() == MessageDirection.RECEIVE) {
				mVoiceIconView.setImageResource(R.drawable.icon_voice_left_03);
			} else {
				mVoiceIconView.setImageResource(R.drawable.icon_voice_right_03);
			}

			// After natural completion the player has already been released and nulled, so this
			// branch is skipped.
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}
			// 修改标记
			isPlaying = false;
			((ChatKfActivity) mActivity).setPlayingMsgId(null);
			mAdapter.notifyDataSetChanged();
		}

		// 播放声音
		public void playVoice(String filePath) {
			// A missing file returns without touching any playing state or the unread flag.
			if (!(new File(filePath).exists())) {
				return;
			}
			((ChatKfActivity) mActivity).setPlayingMsgId(message.getId());
			// Audio is routed to the loudspeaker in normal mode on the music stream.
			AudioManager audioManager = (AudioManager) mActivity
					.getSystemService(Context.AUDIO_SERVICE);
			mMediaPlayer = new MediaPlayer();
			audioManager.setMode(AudioManager.MODE_NORMAL);
			audioManager.setSpeakerphoneOn(true);
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mMediaPlayer.setDataSource(filePath);
				mMediaPlayer.prepare();
				mMediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								// The player is released and nulled before stopPlayVoice runs, so
								// that method does not stop or release it a second time.
								mMediaPlayer.release();
								mMediaPlayer = null;
								stopPlayVoice(); // stop animation
							}
						});
				// These flags are set only after setDataSource and prepare succeed. If they throw,
				// the player is released, nothing plays, and the message stays unlistened.
				isPlaying = true;
				currentPlayListener = this;
				mMediaPlayer.start();
				showAnimation();
				// 如果是接收的消息
				if (message.getDirection() == MessageDirection.RECEIVE
						&& !message.isListened()) {
					// Only the first play of a received message marks it listened and hides its
					// badge.
					message.markAsListened(); // 设置已听
					mListenedImage.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				// On any setup or start failure, the player is released and the playing state is
				// cleared, so the next tap starts fresh.
				Log.d("ChatKfAdapter", "play voice failed: " + e);
				if (mMediaPlayer != null) {
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				isPlaying = false;
				((ChatKfActivity) mActivity).setPlayingMsgId(null);
			}
		}

		// show the voice playing animation
		private void showAnimation() {
			// play voice, and start animation
			if (message.getDirection() == MessageDirection.RECEIVE) {
				// These resources must be animation lists, because the drawable is cast to
				// AnimationDrawable and started.
				mVoiceIconView.setImageResource(R.anim.voice_receive_icon);
			} else {
				mVoiceIconView.setImageResource(R.anim.voice_send_icon);
			}
			mVoiceAnimation = (AnimationDrawable) mVoiceIconView.getDrawable();
			mVoiceAnimation.start();
		}

		@Override
		public void onClick(View v) {
			if (isPlaying) {
				// The tapped message is compared with the activity's playing id. A match means a
				// second tap on the playing bubble, which stops it and returns. Otherwise the
				// other clip is stopped through the static listener, and this one starts.
				if (((ChatKfActivity) mActivity).getPlayingMsgId() != null
						&& ((ChatKfActivity) mActivity).getPlayingMsgId()
								.equals(message.getId())) {
					currentPlayListener.stopPlayVoice(); // 停止语音播放
					return;
				}
				// 停止语音播放
				currentPlayListener.stopPlayVoice();
			}
			if (message.getDirection() == MessageDirection.SEND) {
				// 播放本地语音文件
				playVoice(voiceContent.getLocalUri());
			} else {
				// Received voice plays only after a successful download with an existing regular
				// file. A message still downloading or failed does nothing on tap.
				if (message.getStatus() == MessageStatus.SUCCESS) {
					File file = new File(voiceContent.getLocalUri());
					if (file.exists() && file.isFile()) {
						playVoice(voiceContent.getLocalUri());
					} else {
						Log.d("ChatKfAdapter", "voice file not exist.");
					}
				}
			}
		}

	}
}
