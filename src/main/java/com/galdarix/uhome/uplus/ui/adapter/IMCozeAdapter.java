/*
 * Binds a conversation's messages to chat rows, choosing an outgoing or incoming row layout by
 * message direction and filling it with text, voice or image content, sender avatar and name, send
 * status, and a time or mute notice. getView resets a row's optional views, then hands the row to
 * the text, voice or image handler for the message's content type. The message list belongs to the
 * adapter and is replaced as a whole by refresMessages. Voice playback goes through
 * VoicePlayClickListener, whose static fields let only one clip play at a time across all rows.
 * The hosting context must be an IMCozeActivity, because several paths cast it to Activity or
 * IMCozeActivity.
 */
package com.galdarix.uhome.uplus.ui.adapter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.utils.Util;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.User;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.ui.ImageUtils;
import com.galdarix.uhome.uplus.ui.activity.im.IMCozeActivity;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.PicDialog;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ChatSavePicPopupWindow;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IMCozeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter; refresMessages refills this same instance, so the reference returned
	 * by getMessages stays current after each refresh.
	 */
	private List<Message> messages = null;
	private Conversation mConversation;

	/**
	 * Starts with an empty list, so getCount is 0 until refresMessages is called; the conversation
	 * supplies the contact id for sender lookups and the refresh hook used after resends and
	 * downloads.
	 */
	public IMCozeAdapter(Context context, Conversation conversation) {
		this.mContext = context;
		messages = new ArrayList<Message>();
		mConversation = conversation;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return messages.size();
	}

	public Object getItem(int position) {
		return messages.get(position);
	}

	/**
	 * The row index doubles as the id, so ids are not stable across refreshes that insert or
	 * remove messages.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled only between messages of the same direction. Every call then re-applies
	 * visibility, listeners and layout parameters, because a recycled row still carries whatever
	 * the previous message set on it.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final Message message = (Message) getItem(position);
		final ViewHolder holder;

		// 如果convertView为空，或者是tag不一致，则填充data
		if (convertView == null
				|| (MessageDirection) convertView
						.getTag(R.id.tag_adapter_im_state) != message
						.getDirection()) {
			// A null convertView, or one whose stored direction differs from this message's, gets
			// a fresh holder and inflation, since outgoing and incoming rows use different layouts
			// with different optional views.
			holder = new ViewHolder();
			if (message.getDirection() == MessageDirection.SEND) {
				convertView = mInflater.inflate(
						R.layout.adapter_chat_item_out, null);
				holder.imgIllegalPrompt = (ImageView) convertView
						.findViewById(R.id.img_illegal_prompt);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_chat_item_in,
						null);
				// ivListened exists only in the incoming layout, so it stays null in holders built
				// for sent messages.
				holder.ivListened = (ImageView) convertView
						.findViewById(R.id.iv_listened);
			}
			holder.viewMessageLayout = convertView.findViewById(R.id.chat_msg);
			holder.tvUserName = (TextView) convertView
					.findViewById(R.id.user_name);
			holder.tvContent = (EmojiconTextView) convertView
					.findViewById(R.id.chat_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_chat_time);

			holder.viewImgContent = convertView
					.findViewById(R.id.rel_img_content);
			holder.imgTranslucent = (ImageView) convertView
					.findViewById(R.id.img_translucent);
			holder.imgContent = (ImageView) convertView
					.findViewById(R.id.img_content);
			holder.pbImg = (ProgressBar) convertView.findViewById(R.id.pb_img);
			holder.txtImgProgress = (TextView) convertView
					.findViewById(R.id.txt_progress);

			// The direction tag is what the reuse test above compares against; the holder tag lets
			// a reused row skip the findViewById calls made above.
			convertView
					.setTag(R.id.tag_adapter_im_state, message.getDirection());
			convertView.setTag(R.id.tag_adapter_im_view, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_adapter_im_view);
		}

		// These views are looked up again on every call, including for reused rows, rather than
		// being kept from inflation.
		holder.ivUserPhoto = (ImageView) (convertView
				.findViewById(R.id.user_photo));
		holder.ivChatPhoto = (ImageView) (convertView
				.findViewById(R.id.chat_photo));
		holder.ivFailImage = (ImageView) (convertView
				.findViewById(R.id.chat_failture));
		holder.pbSending = (ProgressBar) (convertView
				.findViewById(R.id.chat_progress));
		holder.mBubbleBg = convertView.findViewById(R.id.lin_content);
		holder.tvVoiceLength = (TextView) convertView
				.findViewById(R.id.tv_voice_length);

		// 设置默认都不显示
		holder.ivChatPhoto.setVisibility(View.GONE);
		// Hiding every optional view first matters because a recycled row keeps the visibility
		// left by its previous message; the checks below turn on only what the current message
		// needs.
		holder.ivFailImage.setVisibility(View.GONE);
		holder.tvContent.setVisibility(View.GONE);
		holder.pbSending.setVisibility(View.GONE);
		holder.tvVoiceLength.setVisibility(View.GONE);
		if (holder.ivListened != null) {
			holder.ivListened.setVisibility(View.GONE);
		}
		// imgIllegalPrompt is null in the incoming layout.
		if (holder.imgIllegalPrompt != null) {
			holder.imgIllegalPrompt.setVisibility(View.GONE);
		}

		// Sent rows show the current user's avatar. Received rows ask IMGroupManager for the
		// sender by conversation contact id and sender id, and the callback writes into this
		// holder.
		if (message.getDirection() == MessageDirection.SEND) {
			// 设置头像
			User user = UserManager.getInstance(mContext).getCurrentUser();
			ImageLoader.getInstance().displayImage(user.getAvatar(), holder.ivUserPhoto, ImageUtils.getHeadImageOptions());
		} else {
			holder.ivUserPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				}
			});
			
			IMGroupManager.getInstance(mContext).getGroupUser(
					mConversation.getContactId(), message.getSenderId(),
					new IMGroupManager.GroupUserCallback() {

						@Override
						public void result(GroupUsers user) {
							// The nickname is preferred and the user id is the fallback. A null
							// result clears the name, so a recycled row does not keep another
							// sender's name.
							if (user != null) {
								if(!TextUtils.isEmpty(user.getNickname())){
									holder.tvUserName.setText(user.getNickname());
								}else{
									holder.tvUserName.setText(user.getUserId());
								}
								ImageLoader.getInstance().displayImage(
										user.getAvatar(),
										holder.ivUserPhoto,
										ImageUtils.getHeadImageOptions());
							} else {
								holder.tvUserName.setText("");
								ImageLoader.getInstance().displayImage("",
										holder.ivUserPhoto,
										ImageUtils.getHeadImageOptions());
							     Log.d("IMCozeAdapter", "getGroupUser = null");
							}
						}
					});
		}

		// Only sent messages show status. FAILURE shows the retry icon, and PROCESSING shows the
		// spinner except for images, which use their own overlay in handleImageMessage.
		if (message.getDirection() == MessageDirection.SEND) {
			if (message.getStatus() == MessageStatus.FAILURE) {
				holder.ivFailImage.setVisibility(View.VISIBLE);
			} else if (message.getStatus() == MessageStatus.PROCESSING
					&& message.getContentType() != MessageContentType.IMAGE) {
				holder.pbSending.setVisibility(View.VISIBLE);
			}
		}

		// Content types other than these three get no content-specific binding beyond the resets
		// above.
		if (message.getContentType() == MessageContentType.TEXT) {
			handleTextMessage(message, holder);
		} else if (message.getContentType() == MessageContentType.VOICE) {
			handleVoiceMessage(message, holder);
		} else if (message.getContentType() == MessageContentType.IMAGE) {
			handleImageMessage(message, holder);
		}

		// Tapping the failure icon swaps it for the spinner and resends. Whatever the result, the
		// message list is refreshed on the UI thread, because the send callback may arrive on
		// another thread.
		holder.ivFailImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				holder.pbSending.setVisibility(View.VISIBLE);
				holder.ivFailImage.setVisibility(View.GONE);
				message.send(new OperationCallback<OperationResult>() {

					@Override
					public void onResult(OperationResult result) {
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

		// A GROUP_USER_GAG command with a non-empty end time is shown as a notice instead of a
		// bubble: the message body is hidden, and the time view carries the formatted text with
		// the current user's name and the end time.
		if (message.getCmdType() != null
				&& message.getCmdType().equals("GROUP_USER_GAG")
				&& !TextUtils.isEmpty(message.getGagEndTime())) {
			holder.viewMessageLayout.setVisibility(View.GONE);
			final User user = UserManager.getInstance(mContext).getCurrentUser();
			final String userName = user.getName();
			
			String gagInfo = String.format(mContext.getString(R.string.gan_message_info), userName, message.getGagEndTime());
			holder.tvTime.setText(gagInfo);
			holder.tvTime.setVisibility(View.VISIBLE);
			LinearLayout.LayoutParams temparams = (LinearLayout.LayoutParams) holder.tvTime.getLayoutParams();
			// The 20 px bottom margin spaces the notice; the other branch resets it to 0 so a
			// recycled row does not keep it.
			temparams.bottomMargin = 20;
			holder.tvTime.setLayoutParams(temparams);
		} else {
			holder.tvTime.setText(Util.getShowTime(new Date(message.getTime())));
			LinearLayout.LayoutParams tempTimeParams = (LinearLayout.LayoutParams) holder.tvTime.getLayoutParams();
			tempTimeParams.bottomMargin = 0;
			holder.tvTime.setLayoutParams(tempTimeParams);
			// The first row always shows its time.
			if (position == 0) {
				holder.tvTime.setVisibility(View.VISIBLE);
			} else {
				Message topMessage = messages.get(position - 1);
				long topTime = topMessage.getTime();
				// Later rows show a time only when more than 300000 ms (five minutes) passed since
				// the previous message. For example, if the previous message is at 1,000,000 and
				// this one at 1,300,001, the gap is 300,001 and the time is shown; a gap of
				// exactly 300,000 hides it.
				if (message.getTime() - topTime > 5 * 60 * 1000) {
					holder.tvTime.setVisibility(View.VISIBLE);
				} else {
					holder.tvTime.setVisibility(View.GONE);
				}
			}
		}

		return convertView;
	}

	public Conversation getConversation() {
		return mConversation;
	}

	public void setConversation(Conversation mConversation) {
		this.mConversation = mConversation;
	}

	/**
	 * 处理文本消息
	 * 
	 * @param message
	 * @param holder
	 */
	private void handleTextMessage(Message message, final ViewHolder holder) {
		// Hides the image block and clears the bubble click listener, which a recycled voice row
		// would otherwise still have.
		holder.viewImgContent.setVisibility(View.GONE);
		holder.mBubbleBg.setVisibility(View.VISIBLE);
		holder.mBubbleBg.setOnClickListener(null);
		TextContent textContent = (TextContent) message.getContent();
		if (textContent != null) {
			// 处理表情
			holder.tvContent.setText(textContent.getText());
			// The illegal-URL prompt is only set for sent messages, since only the outgoing layout
			// has that view.
			if (message.getDirection() == MessageDirection.SEND) {
				if (ImServiceManager.getInstance(mContext).hasIllegalUrl(
						textContent.getText())) {
					holder.imgIllegalPrompt.setVisibility(View.VISIBLE);
				} else {
					holder.imgIllegalPrompt.setVisibility(View.GONE);
				}
			}
			holder.tvContent.setVisibility(View.VISIBLE);
			// Long-pressing the text opens a one-item popup labelled with the copy string;
			// choosing it puts the displayed text on the clipboard as plain text and shows a
			// confirmation toast.
			holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					String strKey = mContext.getString(R.string.copy);
					ChatSavePicPopupWindow popMenu = new ChatSavePicPopupWindow(
							(Activity) mContext, strKey);
					popMenu.setOnClickListener(new ChatSavePicPopupWindow.ClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick() {
							ClipData myClip = ClipData.newPlainText("text",
									holder.tvContent.getText());
							ClipboardManager myClipboard = (ClipboardManager) mContext
									.getSystemService(Context.CLIPBOARD_SERVICE);
							myClipboard.setPrimaryClip(myClip);
							new MToast(mContext, R.string.has_copied);
						}
					});
					popMenu.show(holder.tvContent);
					// Returning false leaves the long-click unconsumed, so other long-press
					// handling still runs.
					return false;
				}
			});
		}
	}

	/**
	 * The content is cast straight to VoiceContent without a null check, unlike the text path. A
	 * new VoicePlayClickListener is bound to the bubble on each bind.
	 */
	private void handleVoiceMessage(Message message, ViewHolder holder) {
		holder.viewImgContent.setVisibility(View.GONE);
		holder.mBubbleBg.setVisibility(View.VISIBLE);
		holder.ivChatPhoto.setVisibility(View.VISIBLE);
		holder.mBubbleBg
				.setOnClickListener(new VoicePlayClickListener(message,
						holder.ivChatPhoto, holder.ivListened, this,
						(Activity) mContext));

		VoiceContent voiceContent = (VoiceContent) message.getContent();
		int length = voiceContent.getDuration();
		// The duration is only shown when positive; for example, 7 is rendered as 7".
		if (length > 0) {
			holder.tvVoiceLength.setVisibility(View.VISIBLE);
			holder.tvVoiceLength.setText(length + "\"");
		}

		// 显示是否已读
		if (!message.isListened()
				&& message.getDirection() == MessageDirection.RECEIVE) {
			// The unread dot is shown only for received, unheard voices; the direction check also
			// keeps this away from the null ivListened of outgoing holders.
			holder.ivListened.setVisibility(View.VISIBLE);
		}

		if (message.getDirection() == MessageDirection.SEND) {
			holder.ivChatPhoto.setImageResource(R.drawable.icon_voice_right_03);
		} else {
			holder.ivChatPhoto.setImageResource(R.drawable.icon_voice_left_03);
			// While a received clip is still PROCESSING (downloading), the message gets a callback
			// that refreshes the conversation's list on SUCCESS, so the row is rebound with
			// playable content.
			if (message.getStatus() == MessageStatus.PROCESSING) {
				// 音频文件下载中的回调
				message.setDownloadCallback(new OperationCallback<OperationResult>() {

					@Override
					public void onResult(OperationResult result) {
						if (result.getError() == OperationError.SUCCESS) {
							// 刷新列表
							mConversation.refreshMessageList();
						}
					}
				});
			}
		}
	}

	/**
	 * Images replace the bubble with the image block; the sizing and overlay below are recomputed
	 * on each bind because rows are recycled.
	 */
	private void handleImageMessage(Message message, final ViewHolder holder) {
		holder.mBubbleBg.setVisibility(View.GONE);
		holder.viewImgContent.setVisibility(View.VISIBLE);
		ImageContent imgContent = (ImageContent) message.getContent();
		String imgUri = "";
		if (!TextUtils.isEmpty(imgContent.getLocalUri())
				&& message.getDirection() == MessageDirection.SEND) {
			Log.i("ImLib", imgContent.getLocalUri());
			imgUri = "file://" + imgContent.getLocalUri();
		} else if (!TextUtils.isEmpty(imgContent.getThumbnailUrl())) {
			Log.d("ImLib", imgContent.getThumbnailUrl());
			imgUri = imgContent.getThumbnailUrl();
		}

		ImageLoader.getInstance().displayImage(imgUri, holder.imgContent,
				ImageUtils.getImageOptions(true, true, R.drawable.chat_photo_loading));
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.imgContent.getLayoutParams();

		// 为了图片显示效果规整加此处理
		int maxPicWidth = (int) holder.imgContent.getMaxWidth(); // 图片区域最大宽度
		// Received images with a known width are scaled to at most the view's max width, keeping
		// their aspect ratio. For example, an 800x600 image with max width 400 gives width 400 and
		// height 400*600/800 = 300; integer division truncates.
		if (message.getDirection() == MessageDirection.RECEIVE && imgContent.getWidth() > 0) {
			// 根据原始图片宽高比例，计算出最后显示的图片高度
			int picWidth = imgContent.getWidth() <= maxPicWidth ? imgContent
					.getWidth() : maxPicWidth;
			int picHeight = picWidth * imgContent.getHeight()
					/ imgContent.getWidth();
			lp.width = picWidth;
			lp.height = picHeight;
		} else {
			// Sent images, and received ones without a width, fall back to wrap_content, which
			// also undoes sizes left by a recycled row.
			lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
			lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}
		holder.imgContent.setLayoutParams(lp);

		// 图片正在上传时的蒙版处理
		if (message.getStatus() == MessageStatus.PROCESSING
				&& message.getDirection() == MessageDirection.SEND) {
			// A sent image still uploading gets a translucent overlay, a spinner and the upload
			// percentage, for example 42%.
			holder.imgTranslucent.setVisibility(View.VISIBLE);
			holder.pbImg.setVisibility(View.VISIBLE);
			holder.txtImgProgress.setVisibility(View.VISIBLE);
			holder.txtImgProgress.setText(message.getProgress() + "%");
		} else {
			holder.imgTranslucent.setVisibility(View.GONE);
			holder.pbImg.setVisibility(View.GONE);
			holder.txtImgProgress.setVisibility(View.GONE);
		}

		// Saving is offered only once a BitmapDrawable is shown, and only with external storage
		// permission; otherwise a permission toast appears.
		holder.imgContent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (holder.imgContent.getDrawable() != null
						&& (holder.imgContent.getDrawable() instanceof BitmapDrawable)) {
					if (!StorageUtil.hasExternalStoragePermission(mContext)) {
						new MToast(mContext, R.string.permission_sdcard);
					} else {
						final BitmapDrawable bd = (BitmapDrawable) holder.imgContent
								.getDrawable();
						String strKey = mContext.getString(R.string.save);
						ChatSavePicPopupWindow popMenu = new ChatSavePicPopupWindow(
								(Activity) mContext, strKey);
						popMenu.setOnClickListener(new ChatSavePicPopupWindow.ClickListener() {

							@Override
							public void onClick() {
								Bitmap bitmap = bd.getBitmap();
								// The bitmap is inserted into the media store, then a scan of the
								// external storage root is requested, and its completion shows the
								// success toast.
								MediaStore.Images.Media.insertImage(
										mContext.getContentResolver(), bitmap,
										"title", "description");
								String imgPath = Environment
										.getExternalStorageDirectory()
										.toString();
								// 扫描保存的图片
								MediaScannerConnection.scanFile(mContext,
										new String[] { imgPath }, null,
										new MediaScannerConnection.OnScanCompletedListener() {
											public void onScanCompleted(
													String path, Uri uri) {
												new MToast(mContext,
														R.string.save_pic_success);
											}
										});
							}
						});
						popMenu.show(holder.imgContent);
					}
				}
				// Returning true consumes the long-press, so the click listener below does not
				// fire for it.
				return true;
			}
		});

		// Copied into a final local so the click listener can open the preview dialog with the
		// same URI used for loading.
		final String finalImgUri = imgUri;
		holder.imgContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PicDialog dialog = new PicDialog(mContext, finalImgUri,
						holder.imgContent.getDrawable());
				dialog.show();
			}
		});
	}

	public List<Message> getMessages() {
		return this.messages;
	}

	/**
	 * 刷新最近消息列表的数据
	 */
	public void refresMessages(List<Message> messages) {
		// Copies the given messages into the adapter's own list before notifying, so later changes
		// to the caller's list do not affect the adapter until the next refresh.
		this.messages.clear();
		this.messages.addAll(messages);
		notifyDataSetChanged();
	}

	/**
	 * 声音播放监听器
	 * 
	 */
	public static class VoicePlayClickListener implements View.OnClickListener {

		private Message mMessage;
		private VoiceContent mVoiceContent;
		private ImageView mVoiceIconView;
		private ImageView mListenedImage;

		private MediaPlayer mMediaPlayer;
		/**
		 * Shared by every listener instance, so starting one clip can find and stop whichever
		 * listener is playing, keeping playback to one clip at a time.
		 */
		public static boolean isPlaying = false;
		public static VoicePlayClickListener currentPlayListener = null;
		private AnimationDrawable mVoiceAnimation;
		private BaseAdapter mAdapter;
		private Activity mActivity;

		public VoicePlayClickListener(Message message,
				ImageView voiceIconView, ImageView listenedImage,
				BaseAdapter adapter, Activity activity) {
			mMessage = message;
			mVoiceContent = (VoiceContent) message.getContent();
			mVoiceIconView = voiceIconView;
			mListenedImage = listenedImage;

			mAdapter = adapter;
			mActivity = activity;
		}

		/**
		 * Expects showAnimation to have run on this instance, since mVoiceAnimation is only
		 * assigned there. It resets the static flag and clears the playing message id on the
		 * activity.
		 */
		public void stopPlayVoice() {
			mVoiceAnimation.stop();
			// 显示没有播放时的语音图标
			if (mMessage.getDirection() == MessageDirection.RECEIVE) {
				mVoiceIconView.setImageResource(R.drawable.icon_voice_left_03);
			} else {
				mVoiceIconView.setImageResource(R.drawable.icon_voice_right_03);
			}
			// 停止播放
			if (mMediaPlayer != null) {
				mMediaPlayer.stop();
				mMediaPlayer.release();
			}

			isPlaying = false;
			((IMCozeActivity) mActivity).setPlayingMsgId(null);
		}

		// 播放音频
		public void playVoice(String filePath) {
			// Does nothing when the file is absent. Otherwise it records this message as playing
			// on the activity before preparing, which the catch block undoes if anything fails.
			File file = new File(filePath);
			if (file.exists()) {
				((IMCozeActivity) mActivity).setPlayingMsgId(mMessage.getId());
				AudioManager audioManager = (AudioManager) mActivity
						.getSystemService(Context.AUDIO_SERVICE);
				mMediaPlayer = new MediaPlayer();

				// Playback is forced to the speakerphone on the media stream.
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(true);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

				try {
					mMediaPlayer.setDataSource(filePath);
					mMediaPlayer.prepare();

					// 添加播放完成的监听
					mMediaPlayer
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// The player is released and nulled before stopPlayVoice, so
									// that method skips stopping a player that is already released
									// and only resets the icon and shared state.
									mMediaPlayer.release();
									mMediaPlayer = null;
									stopPlayVoice(); // stop animation
								}

							});

					// isPlaying and currentPlayListener are set only after setDataSource and
					// prepare succeed. Any exception releases the player and is otherwise
					// dropped.
					isPlaying = true;
					currentPlayListener = this;
					// 播放音频
					mMediaPlayer.start();

					// 显示动画效果，播放语音图标效果
					showAnimation();

					// 消息的状态改成已读
					if (mMessage.getDirection() == MessageDirection.RECEIVE
							&& !mMessage.isListened()) {
						// 改成已读状态
						mMessage.markAsListened();
						// Marking as listened happens once, on first play of a received clip, and
						// hides the unread dot immediately without a list refresh.
						mListenedImage.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					// On failure the player is released and the shared flag and activity id are
					// cleared, leaving currentPlayListener as it was.
					mMediaPlayer.release();
					mMediaPlayer = null;
					isPlaying = false;
					((IMCozeActivity) mActivity).setPlayingMsgId(null);
				}

			}
		}

		/**
		 * Swaps the static icon for the direction's animation-list resource and starts it; the
		 * cast assumes those resources inflate to an AnimationDrawable.
		 */
		private void showAnimation() {
			// 播放动画
			if (mMessage.getDirection() == MessageDirection.RECEIVE) {
				mVoiceIconView.setImageResource(R.anim.voice_receive_icon);
			} else {
				mVoiceIconView.setImageResource(R.anim.voice_send_icon);
			}
			mVoiceAnimation = (AnimationDrawable) mVoiceIconView.getDrawable();
			mVoiceAnimation.start();
		}

		/**
		 * Acts as a toggle. Tapping the clip that is playing stops it and returns; tapping another
		 * clip stops the current one and then starts this one.
		 */
		@Override
		public void onClick(View v) {
			// 如果正在播放
			if (isPlaying) {
				// 如果正在播放的跟当前语音相同，则停止播放
				if (((IMCozeActivity) mActivity).getPlayingMsgId() != null
						&& ((IMCozeActivity) mActivity).getPlayingMsgId()
								.equals(mMessage.getId())) {
					currentPlayListener.stopPlayVoice();
					return;
				}
				// 先停正在播放的语音
				currentPlayListener.stopPlayVoice();
			}
			// 需要开始新的语音播放
			if (mMessage.getDirection() == MessageDirection.SEND) {// 如果是发送的，方向是已知存在
				// 获取将要播放的语音途径
				playVoice(mVoiceContent.getLocalUri());

			} else {
				// Received clips play only after a SUCCESS status and only when the local path is
				// an existing regular file; otherwise the tap only logs or does nothing.
				if (mMessage.getStatus() == MessageStatus.SUCCESS) {
					File file = new File(mVoiceContent.getLocalUri());
					if (file.exists() && file.isFile()) {
						playVoice(mVoiceContent.getLocalUri());
					} else {
						Log.d("IMCozeAdapter", "voice file not exist.");
					}
				}
			}
		}
	}

	/**
	 * Caches row views per inflated row; imgIllegalPrompt is set only for outgoing rows and
	 * ivListened only for incoming ones.
	 */
	private static class ViewHolder {
		View viewMessageLayout;
		ImageView ivListened;
		ImageView ivUserPhoto;
		TextView tvTime;
		TextView tvUserName;
		ImageView ivChatPhoto;
		TextView tvVoiceLength;
		EmojiconTextView tvContent;
		ProgressBar pbSending;
		ImageView ivFailImage;
		View mBubbleBg;
		ImageView imgIllegalPrompt;

		View viewImgContent; // 图片消息内容部分
		ImageView imgTranslucent;
		ImageView imgContent;
		ProgressBar pbImg;
		TextView txtImgProgress;
	}

}
