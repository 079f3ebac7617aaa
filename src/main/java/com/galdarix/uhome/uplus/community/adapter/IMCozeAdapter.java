/*
 * Binds a conversation's messages to chat rows, with separate layouts for sent and received
 * messages and content handling for text, voice and image. refresMessages copies in a new list and
 * redraws; getView then recycles or inflates a row for the message's direction and resets its
 * indicators. It then fills the sender's name and avatar, the send-status marks and the
 * type-specific content, and finally the time header or gag notice. Voice playback runs through
 * the nested click listener. That listener shares static state and the host activity's playing
 * message id, so only one clip plays across all rows. The context must be an IMCozeActivity,
 * because it is cast to Activity for popups and UI-thread work and to IMCozeActivity for voice.
 */
package com.galdarix.uhome.uplus.community.adapter;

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
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.Message;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.MessageStatus;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.utils.Util;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.community.IMCozeActivity;
import com.galdarix.uhome.uplus.community.R;
import com.galdarix.uhome.uplus.data.im.GroupUsers;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.http.ImServiceManager;
import com.galdarix.uhome.uplus.community.old.util.FamilyImageUtils;
import com.galdarix.uhome.uplus.ui.widget.popupwindow.ChatSavePicPopupWindow;
import com.galdarix.uhome.uplus.community.view.PicDialog;
import com.galdarix.uhome.uplus.phone.ui.ImageUtils;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.StorageUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps one list instance for its whole life. refresMessages replaces its contents instead of
 * swapping the list, so getMessages always returns the same list that is rendered.
 */
public class IMCozeAdapter extends BaseAdapter {
    private List<Message> messages = null;
    private LayoutInflater inflater;
    /**
     * Cast to Activity for popups, runOnUiThread and the voice listener, which in turn casts it to
     * IMCozeActivity.
     */
    Context context;
    /**
     * Supplies the contact id for group-member lookups. It is also what gets refreshed after a
     * resend or a finished voice download. setConversation can replace it.
     */
    Conversation conversation;

    public IMCozeAdapter(Context ctx, Conversation conversation) {

        this.context = ctx;
        messages = new ArrayList<Message>();
        this.conversation = conversation;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they identify a slot rather than a message across refreshes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Message message = (Message) getItem(position);
        ViewHolder holder;

        // A recycled row is reused only if it was inflated for the same direction, because sent
        // and received layouts have different optional children. The direction is stored under one
        // tag and the holder under another.
        if (convertView != null
                && (convertView.getTag(R.id.community_tag_adapter_im_state)
                == message.getDirection())) {
            holder = (ViewHolder) convertView.getTag(R.id.community_tag_adapter_im_view);
        } else {
            holder = new ViewHolder();

            // Sent rows hold the illegal-URL prompt and received rows hold the unheard-voice dot.
            // The other of these fields stays null in each holder.
            if (message.getDirection() == MessageDirection.SEND) {
                convertView = this.inflater.inflate(R.layout.chat_item_out, null);
                holder.imgIllegalPrompt = (ImageView) convertView
                        .findViewById(R.id.img_illegal_prompt);
            } else {
                convertView = this.inflater.inflate(R.layout.chat_item_in, null);
                holder.ivListened = (ImageView) convertView.findViewById(R.id.iv_listened);
            }

            holder.viewMessageLayout = convertView.findViewById(R.id.chat_msg);

            holder.tvUserName = (TextView) convertView.findViewById(R.id.user_name);
            holder.tvContent = (EmojiconTextView) convertView.findViewById(R.id.chat_content);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_time);
            holder.viewImgContent = convertView.findViewById(R.id.rel_img_content);
            holder.imgTranslucent = (ImageView) convertView.findViewById(R.id.img_translucent);
            holder.imgContent = (ImageView) convertView.findViewById(R.id.img_content);
            holder.pbImg = (ProgressBar) convertView.findViewById(R.id.pb_img);
            holder.txtImgProgress = (TextView) convertView.findViewById(R.id.txt_progress);

            convertView.setTag(R.id.community_tag_adapter_im_state, message.getDirection());
            convertView.setTag(R.id.community_tag_adapter_im_view, holder);
        }

        // These views are looked up again on every bind, recycled rows included, rather than being
        // cached in the branch above.
        holder.ivUserPhoto = (ImageView) convertView.findViewById(R.id.user_photo);
        holder.ivChatPhoto = (ImageView) convertView.findViewById(R.id.chat_photo);
        holder.ivFailImage = (ImageView) convertView.findViewById(R.id.chat_failture);
        holder.pbSending = (ProgressBar) convertView.findViewById(R.id.chat_progress);
        holder.mBubbleBg = convertView.findViewById(R.id.lin_content);
        holder.tvVoiceLength = (TextView) convertView.findViewById(R.id.tv_voice_length);

        // Every optional indicator is reset first because a recycled row may still show state from
        // its previous message. The handlers below turn back on only what the current message
        // needs.
        holder.ivChatPhoto.setVisibility(View.GONE);
        holder.ivFailImage.setVisibility(View.GONE);
        holder.tvContent.setVisibility(View.GONE);
        holder.pbSending.setVisibility(View.GONE);
        holder.tvVoiceLength.setVisibility(View.GONE);
        if (holder.ivListened != null) {
            holder.ivListened.setVisibility(View.GONE);
        }
        // imgIllegalPrompt exists only on sent rows and is null on received rows.
        if (holder.imgIllegalPrompt != null) {
            holder.imgIllegalPrompt.setVisibility(View.GONE);
        }

        //get current user photo
        if (message.getDirection() == MessageDirection.SEND) {
            // blockingSingle waits for the current-user use case on the calling thread, which here
            // is the thread doing the binding. getGroupUserData runs for sent rows too, so the
            // avatar it loads replaces this one.
            User user = UserInjection
                    .provideGetCurrentUser().executeUseCase().blockingSingle();
            ImageLoader.getInstance()
                    .displayImage(user.getAvatarUrl(), holder.ivUserPhoto,
                            FamilyImageUtils
                                    .getHeadImageOptions(R.drawable.community_chat_default_photo));
        }

        //get the group user photo and name.
        getGroupUserData(holder, message);

        // The spinner is shown only for non-image sends still processing. Image sends show their
        // own overlay and percentage in handleImageMessage.
        if (message.getDirection() == MessageDirection.SEND) {
            if (message.getStatus() == MessageStatus.FAILURE) {
                holder.ivFailImage.setVisibility(View.VISIBLE);
            } else if (message.getStatus() == MessageStatus.PROCESSING
                    && message.getContentType() != MessageContentType.IMAGE) {
                holder.pbSending.setVisibility(View.VISIBLE);
            }
        }

        handleMessageShow(holder, message);

        /**
         * retry to send message.
         */
        holder.ivFailImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches the row to the spinner at once. When the send reports back, the
                // conversation reloads its list on the UI thread, which rebinds the row with its
                // new status.
                holder.pbSending.setVisibility(View.VISIBLE);
                holder.ivFailImage.setVisibility(View.GONE);

                message.send(result -> ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.refreshMessageList();
                    }
                }));
            }
        });

        // Runs with the position because the time header compares this message with the one at
        // position - 1.
        handleMessageData(holder, message, position);
        return convertView;
    }

    /**
     * Chatroom messages carry the sender's name and avatar themselves. Other contact types look up
     * the member by the conversation's contact id and the sender id. The callback then uses the
     * nickname, falling back to the user id, plus the avatar. If no member is found, it blanks the
     * name and loads an empty URI with the default-photo options.
     */
    private void getGroupUserData(ViewHolder holder, Message message) {
        if (message.getContactType() == ContactType.CHATROOM) {
            if (!TextUtils.isEmpty(message.getSenderUserName())) {
                holder.tvUserName.setText(message.getSenderUserName());
            } else {
                holder.tvUserName.setText("");
            }
            ImageLoader.getInstance()
                    .displayImage(message.getSenderUserAvatar(), holder.ivUserPhoto,
                            FamilyImageUtils
                                    .getHeadImageOptions(R.drawable.community_chat_default_photo));
        } else {
            IMGroupManager.getInstance(context)
                    .getGroupUser(conversation.getContactId(), message.getSenderId(),
                            new IMGroupManager.GroupUserCallback() {
                                @Override
                                public void result(GroupUsers user) {
                                    if (user != null) {
                                        if (!TextUtils.isEmpty(user.getNickname())) {
                                            holder.tvUserName.setText(user.getNickname());
                                        } else {
                                            holder.tvUserName.setText(user.getUserId());
                                        }
                                        ImageLoader.getInstance()
                                                .displayImage(user.getAvatar(), holder.ivUserPhoto,
                                                        FamilyImageUtils.getHeadImageOptions(
                                                                R.drawable
                                                                        .community_chat_default_photo));
                                    } else {
                                        holder.tvUserName.setText("");
                                        ImageLoader.getInstance()
                                                .displayImage("", holder.ivUserPhoto,
                                                        FamilyImageUtils.getHeadImageOptions(
                                                                R.drawable
                                                                        .community_chat_default_photo));

                                    }
                                }
                            });
        }
    }

    /**
     * show or hide gag message.
     */
    private void handleMessageData(ViewHolder holder, Message message, int position) {
        // A gag command with an end time turns the row into a notice. The message body is hidden,
        // and the time line shows text formatted from the current user's nickname and the end
        // time, with a 20-pixel bottom margin.
        if (message.getCmdType() != null
                && message.getCmdType().equals("GROUP_USER_GAG")
                && !TextUtils.isEmpty(message.getGagEndTime())) {
            holder.viewMessageLayout.setVisibility(View.GONE);
            User user = UserInjection
                    .provideGetCurrentUser().executeUseCase().blockingSingle();
            String userName = user.getNickName();
            String gagInfo = String
                    .format(context.getString(R.string.gan_message_info), userName,
                            message.getGagEndTime());
            holder.tvTime.setText(gagInfo);
            holder.tvTime.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) holder.tvTime.getLayoutParams();
            lp.bottomMargin = 20;
            holder.tvTime.setLayoutParams(lp);
        } else {
            // Normal rows restore the body and a zero margin, undoing any gag notice a recycled
            // row last showed.
            if (holder.viewMessageLayout != null) {
                holder.viewMessageLayout.setVisibility(View.VISIBLE);
            }
            holder.tvTime.setText(Util.getShowTime(new Date(message.getTime())));
            LinearLayout.LayoutParams lp =
                    (LinearLayout.LayoutParams) holder.tvTime.getLayoutParams();
            lp.bottomMargin = 0;
            holder.tvTime.setLayoutParams(lp);
            // The header shows on the first row and whenever more than 5 * 60 * 1000 = 300000 ms
            // passed since the previous row. For example, 10:00:00 then 10:04:59 hides it, while
            // 10:00:00 then 10:05:01 shows it. A zero or negative gap also hides it.
            if (position == 0) {
                holder.tvTime.setVisibility(View.VISIBLE);
            } else {
                long topTime = messages.get(position - 1).getTime();
                long time = message.getTime();
                if (time - topTime > 5 * 60 * 1000) {
                    holder.tvTime.setVisibility(View.VISIBLE);
                } else {
                    holder.tvTime.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Dispatches on content type. Any other type gets no content setup beyond the resets done in
     * getView.
     */
    private void handleMessageShow(ViewHolder holder, Message message) {
        if (message.getContentType() == MessageContentType.TEXT) {
            handleTextMessage(message, holder);
        } else if (message.getContentType() == MessageContentType.VOICE) {
            handleVoiceMessage(message, holder);
        } else if (message.getContentType() == MessageContentType.IMAGE) {
            handleImageMessage(message, holder);
        }
    }

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    private void handleTextMessage(final Message message, final ViewHolder holder) {
        // Text uses the bubble, so the image block is hidden. Any voice click listener left on a
        // recycled bubble is cleared.
        holder.viewImgContent.setVisibility(View.GONE);
        holder.mBubbleBg.setVisibility(View.VISIBLE);
        holder.mBubbleBg.setOnClickListener(null);
        TextContent textContent = (TextContent) message.getContent();
        // A null TextContent leaves the content view hidden as reset in getView.
        if (textContent != null) {
            holder.tvContent.setText(textContent.getText());

            // Only sent rows have the prompt view. It shows when ImServiceManager reports an
            // illegal URL in the text.
            if (message.getDirection() == MessageDirection.SEND) {
                if (ImServiceManager.getInstance(context)
                        .hasIllegalUrl(textContent.getText())) {
                    holder.imgIllegalPrompt.setVisibility(View.VISIBLE);
                } else {
                    holder.imgIllegalPrompt.setVisibility(View.GONE);
                }
            }

            holder.tvContent.setVisibility(View.VISIBLE);

            // A long press opens a one-action popup labeled with the copy string. Choosing it
            // places the shown text on the clipboard as plain text and confirms with a toast.
            // Returning false reports the long press as not consumed.
            holder.tvContent.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String content = context.getString(R.string.copy);
                    ChatSavePicPopupWindow popupWindow =
                            new ChatSavePicPopupWindow((Activity) context, content);
                    popupWindow.setOnClickListener(new ChatSavePicPopupWindow.ClickListener() {
                        @Override
                        public void onClick() {
                            ClipData clipData = ClipData.newPlainText("text", holder.tvContent
                                    .getText());
                            ClipboardManager clipboardManager
                                    = (ClipboardManager) context.getSystemService(context
                                    .CLIPBOARD_SERVICE);
                            clipboardManager.setPrimaryClip(clipData);
                            new MToast(context, R.string.has_copied);
                        }
                    });
                    popupWindow.show(holder.tvContent);
                    return false;
                }
            });
        }
    }

    private void handleVoiceMessage(Message message, ViewHolder holder) {
        holder.viewImgContent.setVisibility(View.GONE);
        holder.mBubbleBg.setVisibility(View.VISIBLE);
        // A new VoicePlayClickListener is attached on each bind. It is tied to this message and to
        // this row's speaker icon and unheard dot.
        holder.ivChatPhoto.setVisibility(View.VISIBLE);
        holder.mBubbleBg.setOnClickListener(new VoicePlayClickListener(message, holder
                .ivChatPhoto, holder.ivListened, this, (Activity) context));

        int length = ((VoiceContent) message.getContent()).getDuration();
        // The duration is shown with a seconds mark, so 7 shows as 7". Zero or negative durations
        // keep the label hidden.
        if (length > 0) {
            holder.tvVoiceLength.setVisibility(View.VISIBLE);
            holder.tvVoiceLength.setText(length + "\"");
        }
        // Only received rows have ivListened, so the unheard dot is only ever set visible for
        // received messages.
        if (!message.isListened() && message.getDirection() == MessageDirection.RECEIVE) {
            holder.ivListened.setVisibility(View.VISIBLE);
        }

        if (message.getDirection() == MessageDirection.SEND) {
            holder.ivChatPhoto.setImageResource(R.drawable.icon_voice_right_03);
        } else {
            holder.ivChatPhoto.setImageResource(R.drawable.icon_voice_left_03);
            // A received clip that is still downloading registers a callback. On success it
            // reloads the conversation list, so the row rebinds once the file is present.
            if (message.getStatus() == MessageStatus.PROCESSING) {
                message.setDownloadCallback(new OperationCallback<OperationResult>() {
                    @Override
                    public void onResult(OperationResult result) {
                        if (result.getError() == OperationError.SUCCESS) {
                            conversation.refreshMessageList();
                        }
                    }
                });
            }
        }
    }

    private void handleImageMessage(Message message, ViewHolder holder) {
        // Image rows hide the bubble and show the image block instead.
        holder.mBubbleBg.setVisibility(View.GONE);
        holder.viewImgContent.setVisibility(View.VISIBLE);

        ImageContent imgContent = (ImageContent) message.getContent();

        String imgUri = "";

        if (!TextUtils.isEmpty(imgContent.getLocalUri())
                && message.getDirection() == MessageDirection.SEND) {
            imgUri = "file://" + imgContent.getLocalUri();
        } else if (!TextUtils.isEmpty(imgContent.getThumbnailUrl())) {
            Log.logger().debug(imgContent.getThumbnailUrl());
            imgUri = imgContent.getThumbnailUrl();
        }

        ImageLoader.getInstance()
                .displayImage(imgUri, holder.imgContent, ImageUtils
                        .getImageOptions(true, true, R.drawable.community_chat_photo_loading));

        final RelativeLayout.LayoutParams lp =
                (RelativeLayout.LayoutParams) holder.imgContent.getLayoutParams();
        // Received images are sized from their reported dimensions, capped at the view's current
        // width while keeping the aspect ratio. With a 600 px cap, 800x400 becomes 600 by
        // 400*600/800 = 300, and 300x500 stays 300x500. getWidth is 0 before the view is laid out,
        // so a view's first bind falls back to wrap_content.
        int maxPicWidth = holder.imgContent.getWidth();
        if (message.getDirection() == MessageDirection.RECEIVE && maxPicWidth > 0
                && imgContent.getWidth() > 0) {
            int picWidth = imgContent.getWidth() <= maxPicWidth ? imgContent.getWidth() :
                    maxPicWidth;
            int picHeight = imgContent.getHeight() * picWidth / imgContent.getWidth();
            lp.width = picWidth;
            lp.height = picHeight;
        } else {
            // Sent images, and images without a usable cap or width, size to their content.
            lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        }

        holder.imgContent.setLayoutParams(lp);

        // While a sent image is still processing, a translucent overlay, a spinner and the
        // percentage cover it. For example, a progress of 42 shows 42%.
        if (message.getStatus() == MessageStatus.PROCESSING
                && message.getDirection() == MessageDirection.SEND) {
            holder.imgTranslucent.setVisibility(View.VISIBLE);
            holder.pbImg.setVisibility(View.VISIBLE);
            holder.txtImgProgress.setVisibility(View.VISIBLE);
            holder.txtImgProgress.setText(message.getProgress() + "%");
        } else {
            holder.imgTranslucent.setVisibility(View.GONE);
            holder.pbImg.setVisibility(View.GONE);
            holder.txtImgProgress.setVisibility(View.GONE);
        }

        /**
         * save images.
         */
        holder.imgContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Saving is offered only when the view currently holds a BitmapDrawable. Without
                // external storage permission, a toast appears instead of the popup.
                if (holder.imgContent.getDrawable() != null && holder.imgContent
                        .getDrawable() instanceof BitmapDrawable) {
                    if (!StorageUtil.hasExternalStoragePermission(context)) {
                        new MToast(context, R.string.community_permission_sdcard);
                    } else {
                        final BitmapDrawable bd = (BitmapDrawable) holder.imgContent.getDrawable();
                        String content = context.getString(R.string.save);
                        ChatSavePicPopupWindow popupWindow =
                                new ChatSavePicPopupWindow((Activity) context, content);
                        popupWindow.setOnClickListener(new ChatSavePicPopupWindow.ClickListener() {
                            @Override
                            public void onClick() {
                                Bitmap bitmap = bd.getBitmap();
                                // insertImage writes the bitmap to the system image store with a
                                // fixed title and description. The success toast comes from the
                                // completion callback of a scan of the external storage root.
                                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                        bitmap, "title", "description");
                                // Scan the external storage so the saved picture shows up
                                String imgPath = Environment.getExternalStorageDirectory()
                                        .toString();
                                MediaScannerConnection
                                        .scanFile(context, new String[]{imgPath}, null,
                                                new MediaScannerConnection.OnScanCompletedListener
                                                        () {
                                                    @Override
                                                    public void onScanCompleted(String path,
                                                            Uri uri) {
                                                        new MToast(context, R.string
                                                                .save_pic_success);
                                                    }
                                                });
                            }
                        });
                        popupWindow.show(holder.imgContent);
                    }
                }
                // Returning true consumes the long press, so the enlarge click below does not also
                // fire.
                return true;
            }
        });

        /**
         * show the enlarged picture.
         */
        final String finalImgUri = imgUri;
        // A tap opens PicDialog with the same URI used to load the thumbnail and the drawable
        // currently shown.
        holder.imgContent
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PicDialog dialog =
                                new PicDialog(context, finalImgUri,
                                        holder.imgContent.getDrawable());
                        dialog.show();
                    }
                });
    }

    /**
     * Returns the live backing list, not a copy. Edits made through it appear only after
     * notifyDataSetChanged.
     */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * Copies the items into the adapter's own list, then redraws. The argument must not be the
     * list from getMessages, because clear() would empty it before addAll copies from it.
     */
    public void refresMessages(List<Message> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    /**
     * Plays one voice clip per click, with at most one clip playing across all rows. The static
     * isPlaying flag and currentPlayListener mark the active player, and the activity's playing
     * message id tells which message it is.
     */
    public static class VoicePlayClickListener implements View.OnClickListener {
        public static boolean isPlaying = false; // Indicates whether the message is being played, for exclusive
        public static VoicePlayClickListener currentPlayListener = null; // Identifies the currently played message item
        /**
         * Created in playVoice and released on completion, in stopPlayVoice, or when starting
         * fails.
         */
        private MediaPlayer mMediaPlayer = null;
        /**
         * Set by showAnimation. stopPlayVoice stops it without a null check, so it is reached only
         * for a listener that has started playback.
         */
        private AnimationDrawable mVoiceAnimation = null;
        private Message mMessage;
        private VoiceContent mVoiceContent;
        private ImageView mVoiceIconView;
        private ImageView mListenedImage;
        private BaseAdapter mAdapter;
        private Activity mActivity;

        public VoicePlayClickListener(Message message, ImageView voiceIconView,
                ImageView listenedImage,
                BaseAdapter adapter, Activity activity) {
            mMessage = message;
            mVoiceContent = (VoiceContent) mMessage.getContent();
            mVoiceIconView = voiceIconView;
            mListenedImage = listenedImage;
            mAdapter = adapter;
            mActivity = activity;
        }

        /**
         * Restores the still icon for the direction, then stops and releases the player if it is
         * still held. It then clears the static flag and the activity's playing id. After natural
         * completion the player is already released and nulled, so only the icon and state are
         * reset here.
         */
        public void stopPlayVoice() {
            mVoiceAnimation.stop();

            // Displays the voice icon that was formerly played
            if (mMessage.getDirection() == MessageDirection.RECEIVE) {
                mVoiceIconView.setImageResource(R.drawable.icon_voice_left_03);
            } else {
                mVoiceIconView.setImageResource(R.drawable.icon_voice_right_03);
            }

            // Stops the last played audio message if it is playing
            if (mMediaPlayer != null) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
            }

            isPlaying = false;
            ((IMCozeActivity) mActivity).setPlayingMsgId(null);
        }

        public void playVoice(String filePath) {
            // A missing file is ignored silently. The playing id is set before setup and cleared
            // again in the catch if setup fails.
            if (!(new File(filePath).exists())) {
                return;
            } else {
                ((IMCozeActivity) mActivity).setPlayingMsgId(mMessage.getId());
                AudioManager audioManager = (AudioManager) mActivity
                        .getSystemService(mActivity.AUDIO_SERVICE);

                mMediaPlayer = new MediaPlayer();

                // Play through the speaker
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);

                // Plays on the media stream with the speakerphone turned on.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                try {
                    mMediaPlayer.setDataSource(filePath);
                    // prepare runs synchronously, so the player is ready when start is called
                    // below.
                    mMediaPlayer.prepare();
                    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            // The player is released and nulled here before stopPlayVoice runs, so
                            // stopPlayVoice skips its own stop and release.
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            stopPlayVoice();
                        }

                    });
                    // Static state is published before start, so a click on any other row can find
                    // and stop this player.
                    isPlaying = true;
                    currentPlayListener = this;
                    mMediaPlayer.start();
                    showAnimation();

                    // Mark the received audio message as listened
                    if (mMessage.getDirection() == MessageDirection.RECEIVE
                            && !mMessage.isListened()) {
                        // Marking the clip listened hides the unheard dot right away, without
                        // waiting for a list refresh.
                        mMessage.markAsListened();
                        mListenedImage.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    Log.logger().debug("play voice failed: " + e.toString());
                    // On failure the player is freed and the playing flag and id are cleared, so
                    // the next click starts from a clean state.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    isPlaying = false;
                    ((IMCozeActivity) mActivity).setPlayingMsgId(null);
                }
            }
        }

        private void showAnimation() {
            if (mMessage.getDirection() == MessageDirection.RECEIVE) {
                mVoiceIconView.setImageResource(R.drawable.voice_receive_icon);

            } else {
                mVoiceIconView.setImageResource(R.drawable.voice_send_icon);
            }
            // The cast relies on the direction's animated icon resource loading as an
            // AnimationDrawable.
            mVoiceAnimation = (AnimationDrawable) mVoiceIconView.getDrawable();
            mVoiceAnimation.start();
        }

        @Override
        public void onClick(View v) {
            // A click on the message that is already playing stops it and returns, so the bubble
            // acts as a toggle. A click on another message stops the current clip first, then
            // continues to start this one.
            if (isPlaying) {
                if (((IMCozeActivity) mActivity).getPlayingMsgId() != null
                        && ((IMCozeActivity) mActivity).getPlayingMsgId().equals(mMessage.getId())) {
                    currentPlayListener.stopPlayVoice();
                    return;
                }
                currentPlayListener.stopPlayVoice();
            }

            // Sent clips play straight from their local path. Received clips play only once their
            // status is SUCCESS and the local path is an existing file; otherwise nothing plays.
            if (mMessage.getDirection() == MessageDirection.SEND) {
                playVoice(mVoiceContent.getLocalUri());
            } else {
                if (mMessage.getStatus() == MessageStatus.SUCCESS) {
                    File file = new File(mVoiceContent.getLocalUri());
                    if (file.exists() && file.isFile()) {
                        playVoice(mVoiceContent.getLocalUri());
                    } else {
                        Log.logger().debug("voice file not exist.");
                    }
                }
            }
        }
    }

    /**
     * Holds a row's child views and is stored on the row beside the direction tag that decides
     * reuse.
     */
    static class ViewHolder {
        ImageView ivUserPhoto;
        ImageView ivChatPhoto;
        ImageView ivFailImage;
        ProgressBar pbSending;
        ImageView imgIllegalPrompt;
        View mBubbleBg;
        TextView tvUserName;
        EmojiconTextView tvContent;
        View viewMessageLayout;
        TextView tvTime;
        View viewImgContent;
        ProgressBar pbImg;
        TextView txtImgProgress;
        ImageView imgTranslucent;
        ImageView imgContent;

        ImageView ivListened;
        TextView tvVoiceLength;

        /**
         * The private constructor is still callable from the enclosing adapter, which can access
         * its nested class's private members.
         */
        private ViewHolder() {}
    }
}
