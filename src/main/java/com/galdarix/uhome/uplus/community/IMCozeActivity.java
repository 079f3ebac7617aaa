/*
 * Runs the chat screen for a group or a chat room. It reads a contact id and type from the
 * launching intent. For a group it looks up the group, creates the conversation, binds it to the
 * list adapter and loads members, announcements and mute state; a chat room is joined through the
 * chat SDK first and left again in finish. The user can send text, held-down voice, album or
 * camera images, and emoji. A single main-thread handler receives message codes to refresh or
 * scroll the list, load members, tick the voice countdown, fetch the group icon and turn input on
 * or off while the user is muted. Network and conversation listeners are added in onResume and
 * removed in onPause, and the mute timer and pending handler messages are cleared in onDestroy.
 */
package com.galdarix.uhome.uplus.community;

import android.Manifest;
import android.animation.LayoutTransition;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMChatRoomChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.galdarix.uhome.im.AccountManager;
import com.galdarix.uhome.im.ContactManager;
import com.galdarix.uhome.im.ConversationManager;
import com.galdarix.uhome.im.NotificationManager;
import com.galdarix.uhome.im.callback.DataResult;
import com.galdarix.uhome.im.callback.OperationCallback;
import com.galdarix.uhome.im.callback.OperationError;
import com.galdarix.uhome.im.callback.OperationResult;
import com.galdarix.uhome.im.entity.Contact;
import com.galdarix.uhome.im.entity.ContactType;
import com.galdarix.uhome.im.entity.Conversation;
import com.galdarix.uhome.im.entity.Group;
import com.galdarix.uhome.im.entity.ImageContent;
import com.galdarix.uhome.im.entity.MessageContentType;
import com.galdarix.uhome.im.entity.MessageDirection;
import com.galdarix.uhome.im.entity.Notification;
import com.galdarix.uhome.im.entity.NotificationMessageConstant;
import com.galdarix.uhome.im.entity.Person;
import com.galdarix.uhome.im.entity.TextContent;
import com.galdarix.uhome.im.entity.VoiceContent;
import com.galdarix.uhome.im.lib.ImClient;
import com.galdarix.uhome.im.lib.easemob.HuanXinMessageAdapter;
import com.galdarix.uhome.im.listener.OnChangeListener;
import com.galdarix.uhome.im.listener.OnNotificationListener;
import com.galdarix.uhome.im.utils.Util;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.community.adapter.AnnouncementAndEssenceHolder;
import com.galdarix.uhome.uplus.community.adapter.IMCozeAdapter;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.community.bean.groupbean.GroupInfoBean;
import com.galdarix.uhome.uplus.community.http.IMGroupManager;
import com.galdarix.uhome.uplus.community.http.ImServiceManager;
import com.galdarix.uhome.uplus.community.old.analytics.Analytics;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.ui.activity.GroupUsersActivity;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.FileUtils;
import com.galdarix.uhome.uplus.community.receiver.NotifyBuilder;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.easemob.util.VoiceRecorder;
import com.galdarix.uhome.uplus.phone.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.phone.ui.widget.MToast;
import com.galdarix.uhome.uplus.phone.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.user.UserInjection;
import com.galdarix.uhome.uplus.user.domain.model.User;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the listener for clicks, voice-button touches, network changes, list
 * scrolling, conversation changes, keyboard send actions, emoji picks and push notifications, so
 * each callback below is reached through one of these interfaces.
 */
public class IMCozeActivity extends IMBaseActivity implements View.OnClickListener, View.OnTouchListener,
        NetManager.OnNetChangedReceiver, AbsListView.OnScrollListener, DialogInterface.OnCancelListener,
        OnChangeListener, TextView.OnEditorActionListener, EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener, OnNotificationListener {

    /**
     * Created in initView; its cancel callback goes to onCancel, which does nothing.
     */
    private MProgressDialog mProgressDialog;
    /**
     * Passed to the image selector as MaxSelectNum, so one album pick can yield at most five
     * paths, each sent as its own image message.
     */
    private static final int MAX_SELECT_PIC_COUNT = 5;
    /**
     * Value for the selector's SelectMode extra; the selector reads it to allow picking several
     * images.
     */
    private static final int SELECT_PIC_MODE_MULTIPLE = 1;

    /**
     * startActivityForResult请求码
     */
    private static final int REQUEST_IMAGE = 66;
    /**
     * Camera capture result code; the member picker uses the literal 68, and onActivityResult
     * tells the three results apart by these numbers.
     */
    private static final int REQUEST_CAMERA = 67;

    /**
     * 消息类型
     */
    public static final int CHATTYPE_SINGLE = 1;
    /**
     * The default when the intent carries no contactType extra, so a launch without one is treated
     * as a group chat.
     */
    public static final int CHATTYPE_GROUP = 2;
    /**
     * Chat-room mode skips the group lookup and conversation setup in onResume and parseIntent,
     * and makes finish leave the room.
     */
    public static final int CHATTYPE_CHATROOM = 3;
    /**
     * 标识正在播放的语音消息id，在适配器中使用，用来判断两条语音消息是否是同一条语音消息，
     * 同一条消息，再点击播放就是停止播放
     */

    private String playingMsgId;

    /**
     * Prefixed to the picked member name to form the mention text that contactsState looks for in
     * the input.
     */
    private static final String CONTACTS_USER = "@";


    // 主体内容传递的联系人id、消息类型、及消息
    private String contactId;
    /**
     * Read from the intent in initValue; it picks which branch parseIntent, onResume, finish and
     * initActionBar take.
     */
    private int contactType;
    /**
     * For non-chat-room chats this is looked up again on every onResume, so it reflects the latest
     * cached contact.
     */
    private Contact contact;
    /**
     * Stays null until onConversationInit succeeds, and for chat rooms until the join callback
     * runs, which is why many paths check it before use.
     */
    private Conversation conversation;
    /**
     * Animation frames for the recording overlay, indexed by msg.what from the recorder's handler;
     * only values 1 to 13 are shown, so index 0 is never used, and the last four entries repeat
     * one frame.
     */
    private int[] voiceImageId = {R.drawable.community_ic_voice_show01, R.drawable.community_ic_voice_show02,
            R.drawable.community_ic_voice_show03, R.drawable.community_ic_voice_show04,
            R.drawable.community_ic_voice_show05, R.drawable.community_ic_voice_show06,
            R.drawable.community_ic_voice_show07, R.drawable.community_ic_voice_show08,
            R.drawable.community_ic_voice_show09, R.drawable.community_ic_voice_show10,
            R.drawable.community_ic_voice_show11, R.drawable.community_ic_voice_show11,
            R.drawable.community_ic_voice_show11, R.drawable.community_ic_voice_show11};

    /**
     * Network singleton; this activity registers with it only between onResume and onPause.
     */
    private NetManager nm;

    /**
     * Created in initView while conversation is still null; onConversationInit attaches the
     * conversation later through setConversation.
     */
    private IMCozeAdapter imCozeAdapter;

    private Context mContext;
    /**
     * Shown whenever getNetworkState reports 0, in both onResume and onNetChange.
     */
    private View netWarning;

    private ListView lvMessage;

    private View headerView;
    private View vNotice;
    private TextView tvNotice;
    private ImageButton ibtnNoticeClose;
    private ImageView ivInputType;
    private View vMsgInput;
    private View vVoiceInput;
    private View imgAddPic;
    private View viewExpression;
    /**
     * Overlay shown while the voice button is held; it is hidden on release, on countdown end and
     * in onPause.
     */
    private View vVoiceShow;
    private ImageView ivVoiceShow;
    private TextView tvVoiceShow;
    private Button btnVoiceSend;

    /**
     * Album/camera chooser panel; it is hidden whenever the emoji panel opens, the input is
     * touched or chat is disabled.
     */
    private View viewSelectPicSource;
    private Button btnMsgSend;

    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page size for message loading and the divisor used by the scroll-to-top check.
     */
    private static final int MESSAGE_ONEPAGE_COUNT = 20;
    private EmojiconEditText etContent;
    private EmojiconsFragment emojiconsFragment;

    /**
     * Built in initView with a handler that animates the recording overlay.
     */
    private VoiceRecorder voiceRecorder;

    // 表情
    private int emotionHeight;
    /**
     * Its height is set to the measured keyboard height when the emoji panel opens over a visible
     * keyboard, so the swap keeps the layout in place.
     */
    private RelativeLayout emojiconsLayout;

    private View viewAERoot;

    /**
     * Created only for groups in parseIntent; a group-notice notification asks it to reload the
     * announcement.
     */
    private AnnouncementAndEssenceHolder aeHolder;

    /* 定位图片拍照路径 */
    private String cameraPath;

    //定时
    private boolean isCountDown = false;

    // 底部包含输入框的布局调整动画效果
    private final LayoutTransition transitioner = new LayoutTransition();

    /**
     * Message codes handled by the handler field at the end of the class; each code maps to one
     * branch there.
     */
    private static final int MSG_REFRESH_MESSAGE = 0x0001;
    private static final int MSG_SCROLL_TO_END = 0x0002;
    private static final int MSG_GET_GROUP_MEMBERS = 0x0003;
    private static final int MSG_COUNT_DOWN = 0x0004;
    private static final int MSG_GET_GROUP_ICON = 0x0005;
    private static final int MSG_REFRESH_GAN_UI = 0x0006;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout is inflated into the base activity's content container; initView must run
        // before parseIntent because parseIntent uses the adapter, handler and views.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.activity_coze, topContentView));
        nm = NetManager.getInstance(mContext);
        initView();
        initListener();
        parseIntent(getIntent());
        // Paired with unregisterEventListeners in onDestroy, so notifications arrive for the whole
        // life of the activity, including while paused.
        NotificationManager.getInstance().registerEventListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with removal in onPause, so network changes only update the banner while the
        // screen is in front.
        nm.addOnNetChangedReceiver(this);
        // 检查当前网络，设常无网络警告
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }

        // Chat rooms skip this block because their conversation and listener are set up in the
        // join callback instead.
        if (contactType != CHATTYPE_CHATROOM) {
            // Re-reads the contact on each resume so later avatar and member loads use fresh data.
            contact = com.galdarix.uhome.im.ContactManager.getInstance().getContactById(contactId);

            // 延迟获取头像
            if (null != contact) {
                // The icon check runs two seconds later through the handler; getGroupHeadIcon only
                // asks the server when the group has no avatar URL.
                handler.sendEmptyMessageDelayed(MSG_GET_GROUP_ICON, 2000);
            }
            // The listener registered here is removed in onPause, so onChange only fires while the
            // screen is visible.
            if (null != this.conversation) {
                // 注册监听
                ImClient.getInstance().getEventCenter()
                        .registerConversationListener(this.conversation.getContactId(), this);

                // 更新会话的已读状态，以及会话消息
                this.conversation.refreshMessageList();
            }
            // Redraws with the data refreshed just above; initMessage then notifies the adapter
            // once more.
            imCozeAdapter.notifyDataSetChanged();
            initMessage();
        }
        // 绘制页面栏
        initActionBar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The notice banner is dismissed whenever the screen leaves the foreground.
        vNotice.setVisibility(View.GONE);
        nm.removeOnNetChangedReceiver(this);
        if (conversation != null) {
            ImClient.getInstance().getEventCenter().unregisterConversationListener(conversation.getContactId(), this);
        }

        // The playing state lives in static fields of the adapter's listener, so playback started
        // from any row is stopped here.
        if (IMCozeAdapter.VoicePlayClickListener.isPlaying
                && IMCozeAdapter.VoicePlayClickListener.currentPlayListener != null) {
            // 停止语音播放
            IMCozeAdapter.VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }

        // A recording still running at pause is thrown away, not sent; any recorder failure is
        // only printed.
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                vVoiceShow.setVisibility(View.GONE);
                btnVoiceSend.setBackgroundResource(R.drawable.community_bg_voice_input_default);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Hides the keyboard so it is not left open over the paused window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        // For chat rooms the room is left after the activity finishes.
        super.finish();

        // The conversation is deleted only when a change listener exists, which is set only after
        // a successful join.
        if (contactType == CHATTYPE_CHATROOM) {
            EMChatManager.getInstance().leaveChatRoom(contactId);

            if (chatRoomChangeListener != null) {
                EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
                // 及时删除与聊天室的会话，防止通知栏回复时聊天室已不在群组中，回复失败
                ImClient.getInstance().deleteConversation(contactId);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // When focus is lost, such as a dialog or another app coming up, a synthetic ACTION_UP
        // with y = -1 is sent to the voice button. Because y is below 0, stopReceiveVoice treats
        // it as a cancel and discards any recording instead of sending it.
        if (!hasFocus) {
            final long downTime = SystemClock.uptimeMillis();
            final MotionEvent upEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_UP, this.btnVoiceSend.getX(), -1, 0);
            // onTouchEvent resets the button's own pressed state; dispatchTouchEvent delivers the
            // event to this activity's onTouch listener.
            this.btnVoiceSend.onTouchEvent(upEvent);
            this.btnVoiceSend.dispatchTouchEvent(upEvent);
            upEvent.recycle();
        }

    }

    /**
     * 顶部点击响应
     */
    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed here fall through with no action.
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.iv_action_input_type) {
            setActionInputStatus();
        } else if (id == R.id.img_add_pic) {
            addPic();
        } else if (id == R.id.teet_msg_input) {
            setClickActionStatus();
        } else if (id == R.id.ibtn_notice_close) {
            vNotice.setVisibility(View.GONE);
        } else if (id == R.id.txt_album) {
            selectPicFromAlbum();
        } else if (id == R.id.txt_camera) {
            selectPicFromCarema();
        } else if (id == R.id.text_send) {
            sendTextMessage();
        }
    }

    /**
     * 从服务器获取群头像
     */
    private void getGroupHeadIcon() {
        // Only groups have an avatar to fetch, and the cast is safe only because contactType was
        // checked first.
        if (contactType == CHATTYPE_GROUP && null != contact) {
            Group group = (Group) contact;
            // 头像为空时更新群信息
            if (TextUtils.isEmpty(group.getAvatarUrl())) {
                // Passes a null callback, so the refreshed avatar is not pushed into this screen
                // here.
                ContactManager.getInstance().updateGroupInfo(IMCozeActivity.this, group, null);
            }
        }
    }

    /**
     * 选择消息输入
     */
    private void setClickActionStatus() {
        // Focuses the input and closes the emoji panel with the keyboard shown.
        showSoftInput();
        hideEmotionView(true);
    }

    /**
     * 底部输入内容按键点击
     */
    private void setActionInputStatus() {
        // Toggles between the text row and the hold-to-talk row, swapping the icon; switching back
        // to text also focuses the input and closes the emoji panel.
        if (vVoiceInput.getVisibility() == View.VISIBLE) {
            ivInputType.setImageResource(R.drawable.icon_chat_voice);
            vMsgInput.setVisibility(View.VISIBLE);
            vVoiceInput.setVisibility(View.GONE);

            showSoftInput();
            hideEmotionView(true);
        } else {
            ivInputType.setImageResource(R.drawable.community_ic_action_msg);
            vMsgInput.setVisibility(View.GONE);
            vVoiceInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 从相册中选择图片
     */
    private void selectPicFromAlbum() {
        // Request code 1 matches the branch in onRequestPermissionsResult that calls this method
        // again once storage permission is granted.
        boolean permission = SystemPermissionUtil.permission(IMCozeActivity.this,
                Manifest.permission.READ_EXTERNAL_STORAGE, 1);
        if (permission) {
            Intent picIntent = new Intent();
            // The selector is started by an action string; the extras must use the names it reads,
            // and its result comes back under "outputList".
            picIntent.setAction("com.galdarix.uhome.uplus.intent.action.ImageSelectorActivity");
            picIntent.putExtra("MaxSelectNum", MAX_SELECT_PIC_COUNT);
            picIntent.putExtra("SelectMode", SELECT_PIC_MODE_MULTIPLE);
            picIntent.putExtra("ShowCamera", false);
            picIntent.putExtra("EnablePreview", true);
            picIntent.putExtra("EnableCrop", true);
            startActivityForResult(picIntent, REQUEST_IMAGE);
        }
    }

    /**
     * 拍照获取图片
     */
    private void selectPicFromCarema() {
        // Request code 2 needs both camera and storage granted before onRequestPermissionsResult
        // retries.
        boolean permission = SystemPermissionUtil.permission(IMCozeActivity.this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);

        if (permission) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no camera app can handle the intent, nothing happens and no message is shown.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File cameraFile = FileUtils.createCameraFile(IMCozeActivity.this);
                // The path is kept in a field because onActivityResult does not read the camera's
                // result intent; it sends the image from this path.
                cameraPath = cameraFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(cameraIntent, REQUEST_CAMERA);
            }
        }
    }

    /**
     * 显示表情选择按钮
     */
    private void showEmotionView(boolean showAnimation) {
        // Hides the picture chooser first so only one bottom panel is open at a time.
        viewSelectPicSource.setVisibility(View.GONE);
        // The shared transition runs for 200 ms when animation is asked for and 0 ms otherwise.
        if (showAnimation) {
            transitioner.setDuration(200);
        } else {
            transitioner.setDuration(0);
        }

        // 获取键盘高度; 键盘未弹出时面板保留布局中的高度
        if (SystemUtils.isKeyBoardShow(IMCozeActivity.this)) {
            emotionHeight = SystemUtils.getKeyboardHeight(IMCozeActivity.this);
            emojiconsLayout.getLayoutParams().height = emotionHeight;
        }
        SystemUtils.hideSoftInput(IMCozeActivity.this, etContent);
        emojiconsLayout.setVisibility(View.VISIBLE);
        // Keeps the window from reopening the keyboard while the panel is up; hideEmotionView
        // restores ADJUST_RESIZE.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SystemUtils.getAppContentHeight(IMCozeActivity.this);
    }

    /**
     * 隐藏表情选择按钮
     *
     * @param showKeyBoard 显示键盘
     */
    private void hideEmotionView(boolean showKeyBoard) {
        // When the panel is not on screen nothing changes, not even the soft-input mode.
        if (emojiconsLayout.isShown()) {
            // Both branches hide the panel and restore resizing; only the first also brings the
            // keyboard back.
            if (showKeyBoard) {
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                SystemUtils.showKeyBoard(IMCozeActivity.this, etContent);
            } else {
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }


    /**
     * 语音发送按键监听
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the voice button has this listener, so other ids fall to default.
        switch (v.getId()) {
            case R.id.btn_voice_send:
                // 按键按下
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 判断sd卡是否存在
                    if (!SystemUtils.isExitsSdcard()) {
                        // Without external storage no recording starts; returning false leaves the
                        // rest of the gesture unconsumed.
                        new MToast(IMCozeActivity.this, R.string.voice_toast_no_sdcard);
                        return false;
                    }
                    // 按下录音键
                    startReceiveVoice();
                    // 移动时
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // While the last-ten-seconds countdown is showing, move events leave the hint
                    // alone so the countdown text is not overwritten.
                    if (!isCountDown) {
                        // y is relative to the button, so a negative value means the finger has
                        // slid above its top edge; releasing there cancels the recording.
                        if (event.getY() < 0) {
                            tvVoiceShow.setText(getString(R.string.voice_hint2));
                            btnVoiceSend.setText(R.string.voice_hint2);
                            tvVoiceShow.setBackgroundResource(android.R.color.holo_red_dark);
                        } else {
                            tvVoiceShow.setText(getString(R.string.voice_hint1));
                            btnVoiceSend.setText(R.string.voice_send_cancel);
                            tvVoiceShow.setBackgroundResource(android.R.color.transparent);
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // 松开事件
                    stopReceiveVoice(event);
                }
                break;
            default:
                break;
        }
        // Consumes the gesture so MOVE and UP keep arriving at this listener.
        return true;
    }

    /**
     * 按下录制语音按钮
     */
    private void startReceiveVoice() {
        vVoiceShow.setVisibility(View.VISIBLE);
        btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_selected);
        btnVoiceSend.setText(R.string.voice_send_cancel);
        try {

            // A failed start, including one with no conversation yet, only shows a toast; the
            // countdown below is still scheduled.
            voiceRecorder.startRecording(null, conversation.getContactId(), IMCozeActivity.this);
        } catch (Exception e) {
            new MToast(IMCozeActivity.this, R.string.community_recorder_fail);
        }
        // Jumps the list to its last item so new messages stay visible while recording.
        lvMessage.setSelection(imCozeAdapter.getCount() - 1);

        // 170秒后开始10秒倒计时
        if (handler.hasMessages(MSG_COUNT_DOWN)) {
            // Any pending countdown from an earlier press is removed so only one countdown chain
            // runs.
            handler.removeMessages(MSG_COUNT_DOWN);
        }
        // Example: pressing at 0 s posts arg1 = 10 for 170 s; calculationVoiceTime then counts 10
        // down to 1 once a second, and at 180 s, with arg1 = 0, it stops and sends.
        Message countDown = handler.obtainMessage(MSG_COUNT_DOWN);
        countDown.arg1 = 10;
        handler.sendMessageDelayed(countDown, 1000 * 170);
    }

    /**
     * 松开停止录制语音
     */
    private void stopReceiveVoice(MotionEvent event) {
        // Clears the countdown flag so hints on the next press react to finger movement again.
        isCountDown = false;
        vVoiceShow.setVisibility(View.GONE);
        btnVoiceSend.setBackgroundResource(R.drawable.community_bg_voice_input_default);
        btnVoiceSend.setText(R.string.voice_send);

        // Releasing before the countdown ends drops the pending tick so it cannot stop a later
        // recording.
        if (handler.hasMessages(MSG_COUNT_DOWN)) {
            handler.removeMessages(MSG_COUNT_DOWN);
        }

        try {
            // 检测是否已取消发送
            if (event.getY() < 0) {
                // Released above the button: the recording is dropped and nothing is sent.
                voiceRecorder.discardRecording();
            } else {
                // A positive length is sent as a voice message; -1011 shows the no-permission
                // toast; 0 or any other value shows the too-short toast.
                int length = voiceRecorder.stopRecoding();
                if (length > 0) {

                    // The file name is derived from the contact id through the recorder.
                    sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
                            voiceRecorder.getVoiceFileName(conversation.getContactId()), length);
                } else if (length == -1011) {

                    new MToast(IMCozeActivity.this, R.string.voice_toast_without_permission);
                } else {

                    new MToast(IMCozeActivity.this, R.string.voice_toast_time_is_too_short);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 网络变化回调处理
     */
    @Override
    public void onNetChange() {
        // Same check as in onResume: state 0 shows the offline banner, any other value hides it.
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }
    }


    /**
     * 列表滚动监听，在滚动到最上方的时候，加载更多信息
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Reads the flag that onScroll stores as the list's tag, so onScroll must have run first.
        boolean isScrollTop = (Boolean) view.getTag();
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isScrollTop) {
            // When the list settles at the top, a fresh handler waits one second, then reloads and
            // relaxes transcript mode so the view does not jump to the bottom.
            Handler handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    pullMessage();
                    lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

                    // Example: with 45 messages, 45 % 20 = 5, so the adapter is notified again;
                    // with 40 it is not.
                    if (imCozeAdapter.getMessages().size() % MESSAGE_ONEPAGE_COUNT != 0) {
                        imCozeAdapter.notifyDataSetChanged();
                    }
                }
            };
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The list counts as at the top only when item 0 is first visible and the list has rows.
        if (firstVisibleItem == 0 && visibleItemCount != 0 && totalItemCount != 0) {
            view.setTag(true);
        } else {
            view.setTag(false);
        }
    }

    /**
     * Cancelling the progress dialog needs no clean-up.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean onChange() {
        // Change callbacks can come from a non-UI thread, so all view work is posted to the main
        // thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Queues a full adapter refresh; it runs after this runnable returns.
                if (null != conversation) {
                    handler.sendEmptyMessage(MSG_REFRESH_MESSAGE);
                }
                // 获取listview可见区最后一个view的位置
                if (lvMessage.getLastVisiblePosition() >= imCozeAdapter.getCount() - 1) {
                    handler.sendEmptyMessage(MSG_SCROLL_TO_END);
                }
                if (null != conversation) {
                    // Loads the current message list into the adapter right away, then sets
                    // transcript mode so later additions scroll into view.
                    imCozeAdapter.refresMessages(conversation.getMessageList());
                    lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                }
            }
        });
        return true;
    }

    /**
     * Stamps the message with the current user's name and avatar, logs a mention event when one is
     * pending, clears the mention ids, sends, and refreshes the list when the send callback
     * returns.
     */
    private void sendMessage(com.galdarix.uhome.im.entity.Message message) {
        // blockingSingle waits on the calling thread, the UI thread here, until the current user
        // is available.
        User user = UserInjection.provideGetCurrentUser().executeUseCase().blockingSingle();
        //检测@埋点
        if (!TextUtils.isEmpty(remindEId)) {
            Map<String, String> tscAttrs = new HashMap<>();
            tscAttrs.put("actioncode", "1002100016");// 点击@某人
            tscAttrs.put("groupId", groupId);// 群组id
            Analytics.onEvent(IMCozeActivity.this, "e_im", tscAttrs);
        }
        // Cleared after every send so a mention never carries over to the next message.
        remindEId = null;
        String senderUserName = user.getNickName();
        // Falls back to the phone number when the user has no nickname.
        if (TextUtils.isEmpty(senderUserName)) {
            senderUserName = user.getPhone();
        }
        message.setSenderUserName(senderUserName);
        message.setSenderUserAvatar(user.getAvatarUrl());
        // The result is not inspected; the list is refreshed on success or failure alike.
        message.send(new OperationCallback<OperationResult>() {
            @Override
            public void onResult(OperationResult operationResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        conversation.refreshMessageList();
                    }
                });
            }
        });
    }

    /**
     * 添加图片（相册、拍照）选择
     */
    private void addPic() {
        // Toggles the album/camera panel and hides the keyboard when opening it.
        if (viewSelectPicSource.getVisibility() == View.VISIBLE) {
            Log.logger().debug("hide pic layout");
            viewSelectPicSource.setVisibility(View.GONE);
        } else {
            Log.logger().debug("show pic layout");
            viewSelectPicSource.setVisibility(View.VISIBLE);
            InputMethodManager inputMethodManager =//得到InputMethodManager的实例
                    (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS skips hiding a keyboard the user opened explicitly.
            inputMethodManager.hideSoftInputFromWindow(etContent.
                    getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 发送文本消息
     */
    private void sendTextMessage() {
        String content = etContent.getText().toString();
        // Empty text or no conversation yet sends nothing and keeps the input as it is.
        if (!(TextUtils.isEmpty(content)) && null != conversation) {//加一个非空判断，避免空内容发送
            // Drops the pending mention ids if the user has deleted the mention text.
            contactsState();
            com.galdarix.uhome.im.entity.Message message = conversation.createMessage();
            TextContent tc = new TextContent(content);
            message.setContentType(MessageContentType.TEXT);
            message.setContent(tc);
            // Chat rooms and groups tag the message; single chats keep whatever contact type the
            // conversation gave it.
            if (contactType == CHATTYPE_CHATROOM) {
                message.setContactType(ContactType.CHATROOM);
            } else if (contactType == CHATTYPE_GROUP) {
                message.setContactType(ContactType.GROUP);
            }
            if (!"".equals(remindEId) && null != remindEId) {
                message.setRemindEId(remindEId);
            }
            // The input is cleared before the content check, so blocked text also disappears from
            // the field.
            etContent.setText("");
            // Text with a blocked URL is saved through the second ImServiceManager, then added to
            // the local conversation as a sent message but not sent, so only the sender sees it.
            if (ImServiceManager.getInstance(this).hasIllegalUrl(content)) {//含屏蔽词
                com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager.getInstance(this).saveInterceptCotnent(this, content);
                message.setDirection(MessageDirection.SEND);
                conversation.addLocalMessage(message);
                remindEId = null;
            } else {
                sendMessage(message);
            }
            // Refreshes so the new message, sent or local, shows at once.
            conversation.refreshMessageList();
        }
    }

    /**
     * 发送语音消息
     */
    private void sendVoiceMessage(String filePath, String fileName, int length) {
        // If the recorded file is missing, nothing is sent and no message is shown.
        File file = new File(filePath);
        if (file.exists()) {
            VoiceContent voiceContent = new VoiceContent();
            voiceContent.setDuration(length);
            voiceContent.setFileName(fileName);
            voiceContent.setLocalUri(filePath);
            // Size is the file length in bytes, cast to int.
            voiceContent.setSize((int) new File(filePath).length());
            com.galdarix.uhome.im.entity.Message message = conversation.createMessage();
            message.setContentType(MessageContentType.VOICE);
            message.setContent(voiceContent);
            sendMessage(message);
            conversation.refreshMessageList();
        }
    }

    /**
     * 发送图片消息
     */
    private void sendImgMessage(ArrayList<String> imgPaths) {
        // Each path becomes its own image message, sent in list order with a refresh after each.
        for (String imgPath : imgPaths) {
            ImageContent imgContent = new ImageContent();
            imgContent.setLocalUri(imgPath);
            com.galdarix.uhome.im.entity.Message message = conversation.createMessage();
            message.setContentType(MessageContentType.IMAGE);
            message.setContent(imgContent);
            sendMessage(message);
            conversation.refreshMessageList();
        }
    }

    /**
     * 页面栏绘制
     */
    private void initActionBar() {
        // A non-chat-room chat whose group cannot be found closes the screen.
        if (contactType != CHATTYPE_CHATROOM) {
            GroupInfoBean groupInfo = IMGroupManager.getInstance(IMCozeActivity.this).getGroup(contactId);
            if (null == groupInfo) {
                finish();
                return;
            }
            setTopTitle(groupInfo.getGroupName());
            setTopRightButton(R.drawable.chat_family_icon);
        } else {
            // Chat rooms have no family/member button.
            topRightBtn.setVisibility(View.GONE);
        }
        setTopLeftButton(R.drawable.nav_icon_back);
        // Both top buttons route to onClick; only left_btn has a branch there.
        topLeftBtn.setOnClickListener(this);
        topRightBtn.setOnClickListener(this);
    }

    /**
     * 绘制界面内容
     */
    public void initView() {
        // Runs before parseIntent, so the adapter is built with a null conversation.
        topRightBtn.setVisibility(View.INVISIBLE);
        netWarning = findViewById(R.id.rel_coze_warning);
        lvMessage = (ListView) findViewById(R.id.lv_content_list);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.community_view_im_list_header, null);
        vNotice = findViewById(R.id.rel_notice);
        tvNotice = (TextView) findViewById(R.id.tv_notice_content);
        ibtnNoticeClose = (ImageButton) findViewById(R.id.ibtn_notice_close);
        ivInputType = (ImageView) findViewById(R.id.iv_action_input_type);
        // The text/voice toggle starts hidden.
        ivInputType.setVisibility(View.GONE);
        vMsgInput = findViewById(R.id.rel_action_msg);
        vVoiceInput = findViewById(R.id.rel_action_voice);
        vVoiceShow = findViewById(R.id.lin_content_voice);
        ivVoiceShow = (ImageView) findViewById(R.id.iv_voice_flag);
        tvVoiceShow = (TextView) findViewById(R.id.tv_voice_hint);
        imgAddPic = findViewById(R.id.img_add_pic);
        viewExpression = findViewById(R.id.img_expression);
        btnVoiceSend = (Button) findViewById(R.id.btn_voice_send);
        btnMsgSend = (Button) findViewById(R.id.text_send);

        etContent = (EmojiconEditText) findViewById(R.id.teet_msg_input);
        viewSelectPicSource = findViewById(R.id.lin_picture_type);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);

        etContent.setOnClickListener(this);
        mProgressDialog = new MProgressDialog(mContext);
        lvMessage.setOnScrollListener(this);
        ibtnNoticeClose.setOnClickListener(this);
        ivInputType.setOnClickListener(this);
        imgAddPic.setOnClickListener(this);
        btnMsgSend.setOnClickListener(this);
        // The voice button uses a touch listener, not a click, so press, slide and release can be
        // told apart.
        btnVoiceSend.setOnTouchListener(this);
        etContent.setOnEditorActionListener(this);
        mProgressDialog.setOnCancelListener(this);
        findViewById(R.id.txt_album).setOnClickListener(this);
        findViewById(R.id.txt_camera).setOnClickListener(this);

        // The recorder posts msg.what values to this handler; values 1 to 13 pick a frame from
        // voiceImageId and any other value is ignored.
        voiceRecorder = new VoiceRecorder(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what > 0 && msg.what < voiceImageId.length) {
                    ivVoiceShow.setImageResource(voiceImageId[msg.what]);
                }
            }
        });

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Clears status-bar chat notifications when the screen opens.
        NotifyBuilder.removeNotifaction();

        // conversation is null here; onConversationInit attaches it later.
        imCozeAdapter = new IMCozeAdapter(this, conversation);
        lvMessage.setAdapter(imCozeAdapter);

        viewAERoot = findViewById(R.id.layout_ae);
        emojiconsLayout = (RelativeLayout) findViewById(R.id.emojicons_layout);
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        // The emoji grid's picks and backspace presses come back through this activity's emoji
        // interfaces, handled near the end of the class.
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons_layout, emojiconsFragment, "EmotionFragemnt").commit();
    }

    /**
     * 绘制监听
     */
    private void initListener() {
        // Touching the input closes the picture chooser; returning false lets normal focus and
        // cursor handling go on.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewSelectPicSource.setVisibility(View.GONE);
                return false;
            }
        });
        viewExpression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel animates only when it replaces a visible keyboard.
                showEmotionView(SystemUtils.isKeyBoardShow(IMCozeActivity.this));
            }
        });

        // Pull-to-refresh waits one second, asks the conversation for older messages if it exists,
        // and stops the spinner either way.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (conversation != null) {
                            conversation.loadMoreMessages();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        // The text watcher has empty callbacks.
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 第一次进入页面时加载消息
     */
    private void initMessage() {
        // 加载最近消息列表，。第一次默认读取20条
        loadMessage(0, MESSAGE_ONEPAGE_COUNT);
    }

    /**
     * 滑到页面顶部时，加载下一页20条消息
     */
    private void pullMessage() {
        // 首次加载技术
        int count = imCozeAdapter.getMessages().size();
        // The current count is passed as the start index of the next page, though loadMessage only
        // notifies the adapter.
        loadMessage(count, MESSAGE_ONEPAGE_COUNT);
    }

    /**
     * 有数据被修改时，刷新数据
     *
     * @param listCount 刷新的消息条数
     */
    private void refreshMessage(int listCount) {
        // Reloads from index 0 for the given number of messages.
        loadMessage(0, listCount);
    }

    /**
     * 加载消息
     *
     * @param startIndex 从第几条开始加载
     * @param count      加载几条消息
     */
    private void loadMessage(int startIndex, int count) {
        // Only redraws; the rows come from the conversation bound to the adapter, not from the
        // arguments.
        imCozeAdapter.notifyDataSetChanged();
    }

    public String getPlayingMsgId() {
        return playingMsgId;
    }

    public void setPlayingMsgId(String playingMsgId) {
        this.playingMsgId = playingMsgId;
    }

    /**
     * 释放编辑、键盘
     */
    private void showSoftInput() {
        // Focuses the input but does not open the keyboard itself; then scrolls to the last
        // message.
        etContent.requestFocus();
        etContent.setFocusable(true);
        lvMessage.setSelection(imCozeAdapter.getCount() - 1);
    }

    /**
     * 选择 、拍摄图片回调 此处需要注意拍摄回来的图片，需要刷新系统的媒体库，否则在其他地方获取不到此图片
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_IMAGE) {
                // The image selector returns its chosen paths as a serializable list under
                // "outputList".
                ArrayList<String> imgPathList = (ArrayList<String>) data
                        .getSerializableExtra("outputList");
                sendImgMessage(imgPathList);
            } else if (requestCode == REQUEST_CAMERA) { // 来自拍照
                // 发送系统广播，刷新包含图片的内容库
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(new File(cameraPath))));
                // The camera result gives no path, so the one saved in selectPicFromCarema is sent
                // as a one-item list.
                ArrayList<String> imgPathList = new ArrayList<>();
                imgPathList.add(cameraPath);
                sendImgMessage(imgPathList);
            } else if (requestCode == 68) {
                // Member picker result: the chosen name is appended to the text captured in
                // initContact before the picker opened.
                Bundle bundle = data.getExtras();
                String contactName = bundle.getString("user_name");
                etContent.setText(edtContact + contactName);

                // Only the latest mention text is kept, so contactsState checks just the most
                // recent name.
                contacts = CONTACTS_USER + contactName;
                // Ids build up comma-separated: picking user A gives "A", then picking B gives
                // "A,B".
                if (remindEId == null) {
                    remindEId = bundle.getString("UserId");
                } else {
                    remindEId = remindEId + "," + bundle.getString("UserId");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent is parsed in place; getIntent still returns the first intent since
        // setIntent is not called.
        parseIntent(intent);
    }

    private void parseIntent(Intent intent) {
        initValue(intent);
        // Chat rooms are joined asynchronously; the conversation list listener is added right
        // away.
        if (contactType == CHATTYPE_CHATROOM) {
            onChatRoomViewCreation(contactId);
            ImClient.getInstance().getEventCenter().registerConversationListListener(this);
        } else {
            GroupInfoBean groupInfo = IMGroupManager.getInstance(IMCozeActivity.this).getGroup(contactId);
            if (null != groupInfo && null != groupInfo) {
                topTitleTxt.setText(groupInfo.getGroupName());
                // groupId is later used for mention analytics and the announcement holder.
                groupId = groupInfo.getGroupId();
                // A non-null mute record means the user is muted now: input is disabled through
                // the handler and re-enabled by a timer at the mute's end time.
                GroupGag groupGag = groupInfo.getGroupGag();
                if (null != groupGag) {
                    Message ganMessage = handler.obtainMessage();
                    ganMessage.obj = true;
                    ganMessage.what = MSG_REFRESH_GAN_UI;
                    handler.sendMessage(ganMessage);
                    ganCountdown(groupGag.getEndTime());
                }
                // Also applied directly so input is off before the handler message runs.
                setChatEnable(null == groupGag);
                com.galdarix.uhome.im.ContactManager cm = ContactManager.getInstance();
                // The contact manager is given the current user id before each lookup in this
                // class.
                cm.setParameter(this, AccountManager.getInstance().getUserId(this));
                contact = cm.getContactById(contactId);
                // Chat rooms never reach this branch, so the type is PERSON only for single chats
                // and GROUP otherwise.
                onConversationInit(CHATTYPE_SINGLE == contactType ? ContactType.PERSON : ContactType.GROUP);
                // The group notice view is set up only when both the conversation and a Group
                // contact exist.
                if (conversation != null && contact != null && contact instanceof Group) {
                    Group group = (Group) contact;
                    onGroupViewCreation(group);
                }
                // Members are loaded through the handler, after the current message has finished.
                handler.sendEmptyMessage(MSG_GET_GROUP_MEMBERS);
                // The holder also gets the base activity's announcement switch and title bar, and
                // loads its content right away.
                aeHolder = new AnnouncementAndEssenceHolder(this, groupId, contactId,
                        imgAnnoSwitch, viewAERoot, rlTitle);// 添加群id
                aeHolder.refresh();
            } else {
                finish();
            }
        }
    }

    /**
     * Missing extras give a null contactId and the group type.
     */
    private void initValue(Intent intent) {
        contactId = intent.getStringExtra("contactId");
        contactType = intent.getIntExtra("contactType", CHATTYPE_GROUP);
    }

    private void onConversationInit(ContactType contactType) {
        // The manager may return null, in which case the adapter keeps no conversation and read
        // state is not updated.
        conversation = ConversationManager.getInstance().createConversation(contactId, contactType);
        if (conversation != null) {
            imCozeAdapter.setConversation(conversation);
            conversation.markAllMessagesAsRead();
        }
    }

    /**
     * Cleared and refilled on each load, so it holds only the latest member set.
     */
    private List<Person> personList = new ArrayList<Person>();

    /**
     * 更加对话类型绘制界面
     */
    protected void onGroupViewCreation(Group groupInfo) {
        // A notice is shown only if its text and creation time are both present and it was created
        // within 24 hours.
        tvNotice.setText(groupInfo.getNoticeContent() != null ? groupInfo.getNoticeContent() : "");
        if (TextUtils.isEmpty(groupInfo.getNoticeContent()) || TextUtils.isEmpty(groupInfo.getNoticeCreateTime())
                || !Util.isIn24Hours(groupInfo.getNoticeCreateTime())) {// 判断公告是否在24小时之内
            vNotice.setVisibility(View.GONE);
        } else {
            vNotice.setVisibility(View.VISIBLE);
            // A one-off handler hides the banner after 10 seconds; onPause or the close button may
            // hide it sooner.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    vNotice.setVisibility(View.GONE);
                }
            }.sendEmptyMessageDelayed(0, 10000);

        }

    }

    protected void onChatRoomViewCreation(final String roomId) {
        // The dialog is dismissed in the success or error callback.
        final ProgressDialog pd = ProgressDialog.show(this, "", "正在加入聊天室");

        // SDK callbacks may run off the UI thread, so both branches post their work with
        // runOnUiThread.
        EMChatManager.getInstance().joinChatRoom(roomId, new EMValueCallBack<EMChatRoom>() {
            @Override
            public void onSuccess(final EMChatRoom value) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A success reply is ignored if the activity is finishing or the room id
                        // does not match the one asked for.
                        if (!IMCozeActivity.this.isFinishing() && roomId.equals(value.getUsername())) {
                            pd.dismiss();
                            EMChatRoom room = EMChatManager.getInstance().getChatRoom(roomId);
                            if (room != null) {
                                setTopTitle(room.getNick());
                                tvNotice.setText(room.getDescription());
                            } else {
                                tvNotice.setText(roomId);
                            }
                            EMLog.d("TAG", "join room success : " + (room != null ? room.getName() : roomId));
                            // Order matters: the room listener goes first, then the conversation
                            // is created, and only then can the message listener be registered on
                            // it.
                            addChatRoomChangeListenr();

                            onConversationInit(ContactType.CHATROOM);
                            // 添加聊天室监听
                            addChatRoomMessageChangeListener();
                        }
                    }
                });
            }

            @Override
            public void onError(final int error, String errorMsg) {
                EMLog.d("TAG", "join room failure : " + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pd.dismiss();
                        // Join failure only shows a toast; the screen stays open.
                        new MToast(IMCozeActivity.this, "加入聊天室失败，请稍后再试");
                    }
                });
            }
        });
    }

    /**
     * Does for chat rooms what onResume does for groups, since onResume skips this for chat rooms.
     */
    private void addChatRoomMessageChangeListener() {

        if (null != conversation) {
            // 注册监听
            ImClient.getInstance().getEventCenter()
                    .registerConversationListener(this.conversation.getContactId(), this);

            // 更新会话的已读状态，以及会话消息
            this.conversation.refreshMessageList();
        }
        imCozeAdapter.notifyDataSetChanged();
    }

    /**
     * Non-null only after a successful join; finish uses that to decide whether to delete the room
     * conversation.
     */
    private EMChatRoomChangeListener chatRoomChangeListener;

    protected void addChatRoomChangeListenr() {
        // Removes any earlier listener so a second join does not leave two listeners registered.
        if (chatRoomChangeListener != null) {
            EMChatManager.getInstance().removeChatRoomChangeListener(chatRoomChangeListener);
        }
        chatRoomChangeListener = new EMChatRoomChangeListener() {

            @Override
            public void onChatRoomDestroyed(String roomId, String roomName) {
                // Closes the screen when the room being shown is destroyed.
                if (roomId.equals(contactId)) {
                    finish();
                }
            }

            @Override
            public void onMemberJoined(String roomId, String participant) {
                // Shows a toast for every member joining.
                new MToast(IMCozeActivity.this, "member : " + participant + " join the room : " + roomId);
            }

            @Override
            public void onMemberExited(String roomId, String roomName, String participant) {

            }

            @Override
            public void onMemberKicked(String roomId, String roomName, String participant) {
                // Only a kick of the current user from this room closes the screen; kicks of
                // others are ignored.
                if (roomId.equals(contactId)) {
                    String curUser = EMChatManager.getInstance().getCurrentUser();
                    if (curUser.equals(participant)) {
                        EMChatManager.getInstance().leaveChatRoom(contactId);
                        finish();
                    }
                }
            }

        };

        EMChatManager.getInstance().addChatRoomChangeListener(chatRoomChangeListener);
    }

    /**
     * 有群成员
     */
    private void maybeLoadMemberList() {
        // A group with a member string already stored loads members locally; otherwise they are
        // fetched from the server.
        if (contact != null && contact.getContactType() == ContactType.GROUP) {
            Group group = (Group) contact;
            if (!TextUtils.isEmpty(group.getMembers())) {
                personList.clear();
                com.galdarix.uhome.im.ContactManager cm = ContactManager.getInstance();
                cm.setParameter(mContext, com.galdarix.uhome.im.AccountManager.getInstance().getUserId(mContext));
                personList.addAll(cm.getMembersList(mContext, group.getContactId()));
            } else {
                fetchMemberList();
            }
        }
    }

    /**
     * 获取群成员信息
     */
    private void fetchMemberList() {
        // Reached only from maybeLoadMemberList after the GROUP check, so the cast holds.
        final Group group = (Group) contact;
        if (group != null) {
            com.galdarix.uhome.im.ContactManager cm = ContactManager.getInstance();
            cm.setParameter(mContext, com.galdarix.uhome.im.AccountManager.getInstance().getUserId(mContext));
            cm.getGroupMemberList(mContext, group, new OperationCallback<DataResult<List<Person>>>() {

                @Override
                public void onResult(DataResult<List<Person>> dataResult) {
                    // On any failure the old list is kept as it is.
                    if (dataResult != null && dataResult.getError() == OperationError.SUCCESS) {

                        com.galdarix.uhome.im.ContactManager cm = ContactManager.getInstance();
                        cm.setParameter(mContext, com.galdarix.uhome.im.AccountManager.getInstance().getUserId(mContext));
                        personList.clear();
                        personList.addAll(cm.getMembersList(mContext, group.getContactId()));
                        imCozeAdapter.notifyDataSetChanged();
                    }
                }

            });
        }
    }

    /**
     * 键盘输入完成，发送消息
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send key sends the text like the send button.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendTextMessage();
        }
        // Returns false so the keyboard's default handling still runs.
        return false;
    }

    /**
     * Holds the input text as it was when the member picker opened; the picked name is appended to
     * it.
     */
    String edtContact;

    /**
     * intent联系人
     */
    private void initContact() {
        // Snapshots the current text, then opens the member picker with request code 68 for the
        // group id.
        edtContact = etContent.getText().toString();

        Intent intent = new Intent(this, GroupUsersActivity.class);
        intent.putExtra("group_no_key", contactId);
        startActivityForResult(intent, 68);
    }

    private String groupId;

    private void contactsState() {
        String contact = etContent.getText().toString();
        if (contacts != null) {
            if (contact.indexOf(contacts) == -1) {
                remindEId = null;
            }
        }
    }

    private String contacts;
    /**
     * Comma-separated ids of mentioned members, attached to the next text message and cleared
     * after sending.
     */
    private String remindEId;

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        EmojiconsFragment.backspace(etContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(etContent, emojicon);
    }

    @Override
    public void onNotify(final Notification notification) {
        // Notifications may arrive on a background thread, so handling is posted to the UI thread.
        Log.logger().info("on notify type = " + notification.getType());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = AccountManager.getInstance().getUserId(IMCozeActivity.this);
                    EMMessage emMessage = notification.getAttrs();
                    // Only notifications addressed to this chat's contact id are acted on.
                    if (contactId.equals(emMessage.getTo())) {
                        // For a mute of the current user, input is disabled, unmuting is scheduled
                        // at endTime, and the notice is shown in the list as a local sent message.
                        if (notification.getType().equals("GROUP_USER_GAG")) {// 禁言
                            if (userId.equals(emMessage.getStringAttribute("userId"))) {
                                handlerGan(true);
                                ganCountdown(emMessage.getStringAttribute("endTime"));
                                com.galdarix.uhome.im.entity.Message message = HuanXinMessageAdapter.convert(emMessage);
                                message.setDirection(MessageDirection.SEND);
                                conversation.addLocalMessage(message);
                                conversation.refreshMessageList();
                            }
                        } else if (notification.getType().equals(NotificationMessageConstant.Type.GROUP_NOTICE.toString())) {// 群公告
                            // A group-notice notification makes the announcement holder reload.
                            aeHolder.loadAnno();
                        }
                    }
                } catch (EaseMobException e) {
                    // If an attribute cannot be read, input is re-enabled rather than left
                    // disabled.
                    e.printStackTrace();
                    handlerGan(false);
                }
            }
        });
    }

    /**
     * At most one pending unmute timer is kept; it is replaced on each new mute and cancelled in
     * onDestroy.
     */
    private Timer ganTimer;

    /**
     * An empty end time re-enables input at once; otherwise the time is parsed with pattern
     * yyyy-MM-dd HH:mm:ss in the device's default time zone.
     */
    private void ganCountdown(String strDate) {
        if (TextUtils.isEmpty(strDate)) {
            handlerGan(false);
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date date = format.parse(strDate);
                // Cancels an earlier timer so only the latest end time counts.
                if (ganTimer != null) {
                    ganTimer.cancel();
                }
                // Kept final so the task can cancel its own timer after it runs.
                final Timer timer = new Timer();
                ganTimer = timer;
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the timer thread; handlerGan posts to the UI handler so views
                        // are changed on the main thread.
                        handlerGan(false);
                        timer.cancel();
                    }
                };
                // A time already past makes java.util.Timer run the task right away, so an expired
                // mute is lifted at once.
                timer.schedule(task, date);
            } catch (ParseException e) {
                // An unparseable end time re-enables input.
                handlerGan(false);
                e.printStackTrace();
            }
        }
    }

    /**
     * true means muted; the handler turns it into setChatEnable(false).
     */
    private void handlerGan(boolean is) {
        Message ganMessage = handler.obtainMessage();
        ganMessage.obj = is;
        ganMessage.what = MSG_REFRESH_GAN_UI;
        handler.sendMessage(ganMessage);
    }

    private void setChatEnable(boolean enable) {
        // Turns every input control on or off together.
        etContent.setEnabled(enable);
        etContent.setClickable(enable);
        ivInputType.setEnabled(enable);
        btnVoiceSend.setEnabled(enable);
        imgAddPic.setEnabled(enable);
        viewExpression.setEnabled(enable);
        // Disabling also closes the picture chooser, the keyboard and the emoji panel, so no input
        // surface is left open.
        if (!enable) {
            viewSelectPicSource.setVisibility(View.GONE);
            SystemUtils.hideSoftInput(IMCozeActivity.this, etContent);
            hideEmotionView(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request codes 1 and 2 come from the album and camera pickers; on a grant the same picker
        // is retried.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromAlbum();
            } else {
                new MToast(IMCozeActivity.this, R.string.community_permission_sdcard);
            }
        } else if (requestCode == 2) {
            // Both permissions must be granted, so both array slots are checked.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                selectPicFromCarema();
            } else {
                new MToast(IMCozeActivity.this, R.string.community_permission_carema);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so no countdown tick, refresh or icon fetch runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        if (ganTimer != null) {
            ganTimer.cancel();
        }
        // Pairs with the registration in onCreate.
        NotificationManager.getInstance().unregisterEventListeners(this);
    }

    /**
     * 遍历会话中的文本消息
     */
    private void showUnReadMsg(Conversation conversation) {
        List<com.galdarix.uhome.im.entity.Message> messageList = conversation.getMessageList();
        for (com.galdarix.uhome.im.entity.Message emMessage : messageList) {
            if (emMessage.getContent() instanceof TextContent) {
                TextContent tc = (TextContent) emMessage.getContent();
                tc.getText();
            }
        }

    }

    /**
     * 调用录音倒计时
     *
     * @params leftTime 剩余时间
     */
    private void calculationVoiceTime(int leftTime) {
        // Example: arg1 = 3 shows 3 and posts 2 a second later, then 1, then 0, which stops and
        // sends the recording.
        if (leftTime > 0) {
            isCountDown = true;
            String sMsg = getResources().getString(R.string.voice_count_down);
            String sLeftTime = String.format(sMsg, String.valueOf(leftTime));
            tvVoiceShow.setText(sLeftTime);
            // 1秒后继续倒计时
            Message msg = handler.obtainMessage(MSG_COUNT_DOWN);
            // Each tick posts the next one with one second less.
            msg.arg1 = leftTime - 1;
            handler.sendMessageDelayed(msg, 1000);
        } else if (leftTime <= 0) {
            // At zero the recording is stopped and handled as if the finger had been released on
            // the button.
            isCountDown = false;
            // 停止录音
            String sMsg = getResources().getString(R.string.voice_count_down);
            String sLeftTime = String.format(sMsg, "0");
            tvVoiceShow.setText(sLeftTime);
            //停止录音，销毁定时器
            vVoiceShow.setVisibility(View.GONE);
            btnVoiceSend.setBackgroundResource(R.drawable.community_bg_voice_input_default);
            btnVoiceSend.setText(R.string.voice_send);

            // Any extra pending tick is dropped so the countdown does not run again.
            if (handler.hasMessages(MSG_COUNT_DOWN)) {
                handler.removeMessages(MSG_COUNT_DOWN);
            }

            try {
                // The same length rules as on release: positive is sent, -1011 means no
                // permission, anything else is too short.
                int length = voiceRecorder.stopRecoding();
                if (length > 0) {
                    sendVoiceMessage(voiceRecorder.getVoiceFilePath(),
                            voiceRecorder.getVoiceFileName(conversation.getContactId()), length);
                } else if (length == -1011) {
                    new MToast(IMCozeActivity.this, R.string.voice_toast_without_permission);
                } else {
                    new MToast(IMCozeActivity.this, R.string.voice_toast_time_is_too_short);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * UI回调handler
     */
    private Handler handler = new Handler() {
        // Created at field initialisation on the main thread, so each branch runs on the UI
        // thread.
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_REFRESH_MESSAGE) {
                // Only posted from onChange when conversation is non-null.
                imCozeAdapter.refresMessages(conversation.getMessageList());

                if (conversation != null) {
                    showUnReadMsg(conversation);
                }

            } else if (msg.what == MSG_SCROLL_TO_END) {
                lvMessage.setSelection(imCozeAdapter.getCount() - 1);
            } else if (msg.what == MSG_GET_GROUP_MEMBERS) {
                maybeLoadMemberList();
            } else if (msg.what == MSG_COUNT_DOWN) {
                // 开始倒数秒
                calculationVoiceTime(msg.arg1);
            } else if (msg.what == MSG_GET_GROUP_ICON) {
                /*
                 * 从服务器获取群组图标
                 */
                getGroupHeadIcon();
            } else if (msg.what == MSG_REFRESH_GAN_UI) {
                // obj is the Boolean set by handlerGan or parseIntent; true disables input.
                boolean gan = (boolean) msg.obj;
                setChatEnable(!gan);
            }
        }
    };
}
