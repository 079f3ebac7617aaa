/*
 * Runs a group chat screen. It reads a group id from the launching intent and finishes at once
 * when no group record exists; otherwise it opens a conversation whose message list feeds an
 * IMCozeAdapter on a ListView. Text, voice, emoji and image input become message entities that are
 * sent through that conversation. Conversation changes come back through onChange and a
 * main-thread Handler that re-reads the list. A gag state, from the group record or from a
 * notification, disables the input controls until a Timer fires at the gag end time. Listeners are
 * registered in onCreate and onResume and removed in onPause and onDestroy, and initView must run
 * before parseIntent because parsing writes to the views and the adapter created there.
 */
package com.galdarix.uhome.uplus.ui.activity.im;

import android.Manifest;
import android.animation.LayoutTransition;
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

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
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
import com.galdarix.uhome.im.entity.MessageContent;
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
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.im.NotifyBuilder;
import com.galdarix.uhome.uplus.business.im.imservice.ImServiceManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.im.GroupGag;
import com.galdarix.uhome.uplus.data.im.GroupInfo;
import com.galdarix.uhome.uplus.ui.activity.GroupDataActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupUsersActivity;
import com.galdarix.uhome.uplus.ui.activity.GroupsGuideActivity;
import com.galdarix.uhome.uplus.ui.adapter.IMCozeAdapter;
import com.galdarix.uhome.uplus.ui.widget.MProgressDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.circle.presentation.widget.imageselector.utils.FileUtils;
import com.galdarix.uhome.uplus.ui.widget.imageselector.view.ImageSelectorActivity;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;
import com.galdarix.uhome.uplus.util.SystemUtils;
import com.easemob.util.VoiceRecorder;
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
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for its own views, list scrolling, network changes, conversation changes,
 * the emoji panel and notifications, so most callbacks below share the fields declared in this
 * class.
 */
public class IMCozeActivity extends IMBaseActivity implements View.OnClickListener, View.OnTouchListener,
        NetManager.OnNetChangedReceiver, AbsListView.OnScrollListener, IMManager.OnUserChangedReceiver,
        DialogInterface.OnCancelListener, OnChangeListener, TextView.OnEditorActionListener,
        EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
        OnNotificationListener {
    private static final String TAG = "IMCozeActivity";
    /**
     * Prefix put before a picked member name to form the mention text that is stored in contacts.
     */
    private static final String CONTACTS_USER = "@";

    /**
     * Values of the contactType intent extra. Only CHATTYPE_SINGLE opens a person conversation;
     * any other value opens a group conversation, and a missing extra defaults to CHATTYPE_GROUP.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    /**
     * Page size used when paging older messages; onScrollStateChanged compares the adapter's
     * message count against it.
     */
    private static final int MESSAGE_ONEPAGE_COUNT = 20;
    /**
     * Upper limit on the number of images passed to the image selector in one pick.
     */
    private static final int MAX_SELECT_PIC_COUNT = 5;

    /**
     * What codes handled by mHandler. MSG_COUNT_DOWN carries the seconds left in arg1, and
     * MSG_REFRESH_GAN_UI carries a Boolean in obj that is true while chat is gagged.
     */
    private static final int MSG_REFRESH_MESSAGE = 1;
    private static final int MSG_SCROLL_TO_END = 2;
    private static final int MSG_GET_GROUP_MEMBERS = 3;
    private static final int MSG_COUNT_DOWN = 4;
    private static final int MSG_GET_GROUP_ICON = 5;
    private static final int MSG_REFRESH_GAN_UI = 6;


    private static final int SELECT_PIC_MODE_MULTIPLE = 1;

    /**
     * Id of the message whose voice clip is playing. It is stored and returned only through the
     * getter and setter below.
     */
    private String mPlayingMsgId;

    private int contactType;
    private Contact contact;
    private String groupId;

    private Context mContext;
    private IMCozeAdapter mAdapter;
    private Conversation mConversation;
    /**
     * Comma-separated ids of members mentioned with @, for example "u1,u2" after two picks. It is
     * attached to the next text message and reset to null by sendMessage and by the intercept
     * branch of sendTextMessage.
     */
    private String remindEId;

    /**
     * True only while the final ten-second countdown of a recording runs; while it is set, finger
     * moves leave the hint text unchanged.
     */
    private boolean mIsCountDown = false;
    private MProgressDialog mProgressDialog;

    private ListView lvMessage;
    private View headerView;
    private Button btnVoiceSend;
    private ImageView ivVoiceShow;
    private TextView tvVoiceShow;

    //语音录制
    private VoiceRecorder mRecorder;
    /**
     * Animation frames for the recording level. The recorder's handler uses msg.what as the index
     * into this array.
     */
    private int[] voiceImageId;

    //公告和精华
    private TextView tvNotice;
    private ImageButton ibtnNoticeClose;

    private ImageView ivInputType;
    private View vMsgInput;
    private View vVoiceInput;
    private View vVoiceShow;
    private View imgAddPic;
    private View viewExpression;
    private EmojiconEditText etContent;

    /**
     * Absolute path of the file handed to the camera app, read back when request 67 returns.
     */
    private String cameraPath;

    /**
     * Last keyboard height measured by showEmotionView, which then applies it to the emoji panel.
     */
    private int emotionHeight;
    private View viewSelectPicSource;

//--------------------------------refresh-------------------------------------------
    private SwipeRefreshLayout mRefreshLayout;

    /**
     * Group id taken from the intent. It keys the conversation and the group lookup, and it is
     * matched against notification targets.
     */
    private String contactId;
    private String contacts;
    /**
     * Input text captured when @ was typed, so the picked name can be appended after it when the
     * picker returns.
     */
    String edtContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Inflates the chat layout into the base activity's content container.
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.activity_coze, topContentView));
        nm = NetManager.getInstance(mContext);
        // initView must come before parseIntent, which writes to tvNotice, the adapter and the
        // input controls that initView creates.
        initView();
        parseIntent(getIntent());
        // Opens the group chat guide the first time the screen is shown.
        showTipsView();
        // Registers as the single notification listener; onDestroy clears it only if it still
        // points here.
        NotificationManager.getInstance().setOnNotificationListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the contact on every resume so that later handler steps read current group data.
        contact = ContactManager.getInstance().getContactById(contactId);
        // Checks the group avatar two seconds after resuming; onDestroy removes this message if it
        // is still pending.
        mHandler.sendEmptyMessageDelayed(MSG_GET_GROUP_ICON, 2000);
        nm.addOnNetChangedReceiver(this);
        // A network state of 0 is treated as offline and shows the warning bar; onNetChange
        // repeats the same check.
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }
        // The conversation listener is added on each resume and removed in onPause, so onChange
        // events arrive only while the screen is in front.
        if (null != mConversation) {
            ImClient.getInstance().getEventCenter()
                    .registerConversationListener(mConversation.getContactId(), this);
            mConversation.refreshMessageList();
        }

        mAdapter.notifyDataSetChanged();
        // initActionBar finishes the activity if the group record has disappeared in the meantime.
        initActionBar();
        initMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vNotice.setVisibility(View.GONE);
        nm.removeOnNetChangedReceiver(this);
        if (null != mConversation)
            ImClient.getInstance().getEventCenter().unregisterConversationListener(mConversation.getContactId(), this);
        // Stops any voice clip that is still playing, using the adapter's static current player.
        if (IMCozeAdapter.VoicePlayClickListener.isPlaying
                && null != IMCozeAdapter.VoicePlayClickListener.currentPlayListener) {
            IMCozeAdapter.VoicePlayClickListener.currentPlayListener.stopPlayVoice();
        }
        // An active recording is discarded, not sent, when the screen leaves the foreground, and
        // the recording UI is reset.
        try {
            if (mRecorder.isRecording()) {
                mRecorder.discardRecording();
                vVoiceShow.setVisibility(View.GONE);
                btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hides the keyboard of the message input as the screen pauses.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etContent.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On losing window focus, a synthetic release is fed to the voice button.
        // dispatchTouchEvent routes it to onTouch, and because its y of -1 is above the button,
        // onTouch takes the cancel path and discards any recording instead of sending it.
        if (!hasFocus) {
            long downTime = SystemClock.uptimeMillis();
            final MotionEvent upEvent = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, btnVoiceSend.getX(), -1, 0);
            btnVoiceSend.onTouchEvent(upEvent);
            btnVoiceSend.dispatchTouchEvent(upEvent);
            upEvent.recycle();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the input focuses it, closes the emoji panel and brings the keyboard back
            // through hideEmotionView.
            case R.id.teet_msg_input:
                showSoftInput();
                hideEmotionView(true);
                break;
            // Toggles between text and voice input. The icon always shows the mode that the next
            // tap switches to.
            case R.id.iv_action_input_type://切换输入方式
                if (vVoiceInput.getVisibility() == View.VISIBLE) {
                    ivInputType.setImageResource(R.drawable.icon_chat_voice);
                    vMsgInput.setVisibility(View.VISIBLE);
                    vVoiceInput.setVisibility(View.GONE);
                    showSoftInput();
                    hideEmotionView(true);
                } else {
                    ivInputType.setImageResource(R.drawable.ic_action_msg);
                    vMsgInput.setVisibility(View.GONE);
                    vVoiceInput.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ibtn_notice_close:
                vNotice.setVisibility(View.GONE);
                break;
            case R.id.img_expression:
                // Passes whether the keyboard is up, so the panel animates in only when it
                // replaces the keyboard.
                showEmotionView(SystemUtils.isKeyBoardShow(this));
                break;
            case R.id.img_add_pic:
                addPic();
                break;
            case R.id.txt_album:
                selectPicFromAlbum();
                break;
            case R.id.txt_camera:
                selectPicFromCarema();
                break;
            case R.id.left_btn:
                finish();
                break;
            // Logs an analytics event for this group and opens its group data screen with the
            // group id.
            case R.id.right_btn:
                Map<String, String> map = new HashMap<String, String>();
                map.put("actioncode", "1002100015");
                map.put("groupId", groupId);
                Analytics.onEvent(this, "e_im", map);
                Intent dataIntent = new Intent(mContext, GroupDataActivity.class);
                dataIntent.putExtra("GroupId", groupId);
                startActivity(dataIntent);
                break;
            default:
                break;
        }
    }

    private void selectPicFromAlbum() {
        // Request code 1 matches the branch in onRequestPermissionsResult that calls this method
        // again once access is granted.
        if (SystemPermissionUtil.permission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1)) {
            ImageSelectorActivity.start(this, MAX_SELECT_PIC_COUNT, SELECT_PIC_MODE_MULTIPLE, false, true, true);
        }
    }

    private void selectPicFromCarema() {
        // Needs both camera and storage access. Request code 2 is handled in
        // onRequestPermissionsResult, which retries only when both are granted.
        if (SystemPermissionUtil.permission(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Does nothing when no app can handle the capture intent.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                File cameraFile = FileUtils.createCameraFile(this);
                // onActivityResult reads this stored path for request 67 rather than anything in
                // the returned intent.
                cameraPath = cameraFile.getAbsolutePath();
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
                startActivityForResult(cameraIntent, 67);
            }
        }
    }


    /**
     * Layout transition whose duration showEmotionView sets to 200 or 0 milliseconds.
     */
    private final LayoutTransition transitioner = new LayoutTransition();


    private void showEmotionView(boolean isAnimation) {
        // Closes the picture source chooser before the emoji panel opens.
        viewSelectPicSource.setVisibility(View.GONE);
        if(isAnimation){
            transitioner.setDuration(200);//属性动画持续时间
        }else {
            transitioner.setDuration(0);
        }

        // The keyboard height is read while the keyboard is still up, so the emoji panel takes the
        // same height; with no keyboard up the panel keeps its layout height.
        if (SystemUtils.isKeyBoardShow(this)) {
            emotionHeight = SystemUtils.getKeyboardHeight(this);
            emojiconsLayout.getLayoutParams().height = emotionHeight;
        }
        // Hides the keyboard, shows the panel and pins the soft input mode to hidden so the
        // keyboard stays down while the panel is up; hideEmotionView restores ADJUST_RESIZE.
        SystemUtils.hideSoftInput(this, etContent);
        emojiconsLayout.setVisibility(View.VISIBLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        SystemUtils.getAppContentHeight(this);
    }

    private void hideEmotionView(boolean showKeyBoard) {
        // When the panel is not shown, nothing changes, including the soft input mode.
        if (emojiconsLayout.isShown()) {
            // Both branches hide the panel and restore ADJUST_RESIZE. Only showKeyBoard true also
            // raises the keyboard, and setChatEnable passes false to avoid that.
            if (showKeyBoard) {
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                SystemUtils.showKeyBoard(this, etContent);
            } else {
                emojiconsLayout.setVisibility(View.GONE);
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btn_voice_send:
                // A press starts recording. Without external storage it only shows a toast and
                // returns false.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!CommonUtils.isExitsSdcard()) {
                        new MToast(mContext, R.string.voice_toast_no_sdcard);
                        return false;
                    }
                    vVoiceShow.setVisibility(View.VISIBLE);
                    btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_selected);
                    btnVoiceSend.setText(R.string.voice_send_cancel);
                    try {
                        // Recording is keyed to the contact id. A start failure only shows a
                        // toast, and the recording UI stays on.
                        mRecorder.startRecording(null, mConversation.getContactId(), mContext);
                    } catch (Exception e) {
                        new MToast(mContext, R.string.recorder_fail);
                    }
                    // Schedules the final countdown. After 170 seconds the handler counts down
                    // from 10 once per second, so a held recording stops and is sent about 180
                    // seconds (170 + 10) after the press.
                    lvMessage.setSelection(mAdapter.getCount() - 1);
                    if (mHandler.hasMessages(MSG_COUNT_DOWN)) mHandler.removeMessages(MSG_COUNT_DOWN);
                    Message msg = mHandler.obtainMessage(MSG_COUNT_DOWN);
                    msg.arg1 = 10;
                    mHandler.sendMessageDelayed(msg, 170 * 1000);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // During the final countdown the countdown text stays in place of the slide
                    // hints.
                    if (mIsCountDown) return true;
                    if (motionEvent.getY() < 0) {//手指移出按钮，松开即取消语音发送
                        tvVoiceShow.setText(getString(R.string.voice_hint2));
                        btnVoiceSend.setText(R.string.voice_hint2);
                        tvVoiceShow.setBackgroundResource(android.R.color.holo_red_dark);
                    } else {
                        tvVoiceShow.setText(getString(R.string.voice_hint1));
                        btnVoiceSend.setText(R.string.voice_send_cancel);
                        tvVoiceShow.setBackgroundResource(android.R.color.transparent);
                    }
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // On release, a y below 0 means the finger ended above the button, and the
                    // recording is discarded; otherwise it is stopped and its length decides what
                    // happens next.
                    mIsCountDown = false;
                    vVoiceShow.setVisibility(View.GONE);
                    btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
                    btnVoiceSend.setText(R.string.voice_send);
                    // Cancels a pending countdown so it cannot stop a later recording.
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                    try {
                        if (motionEvent.getY() < 0) {
                            mRecorder.discardRecording();
                        } else {
                            // A positive length sends the voice message, -1011 is shown as a
                            // missing permission, and any other value is shown as too short.
                            int length = mRecorder.stopRecoding();
                            if (length > 0) {
                                sendVoiceMessage(mRecorder.getVoiceFilePath(), mRecorder.getVoiceFileName(mConversation.getContactId()), length, false);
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
        return true;
    }

    //----------------------------------------------------network-----------------------------------------------------------
    private NetManager nm;
    /**
     * Bar shown while the network state reads 0.
     */
    private View netWarning;

    @Override
    public void onNetChange() {
        // 网络状态改变监听
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // The tag is set by onScroll: true when the first visible row is row 0 of a non-empty
        // list, false otherwise.
        boolean isScrollTop = (Boolean) absListView.getTag();//是否在顶端
        // When scrolling stops at the top, paging runs after a one-second delay.
        if (i == SCROLL_STATE_IDLE && isScrollTop) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    pullMessage();
                    lvMessage.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    // Redraws only when the count is not a multiple of the page size. For example,
                    // 45 messages give 45 % 20 = 5 and redraw, while 40 give 0 and do not.
                    if (mAdapter.getMessages().size() % MESSAGE_ONEPAGE_COUNT != 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }.sendEmptyMessageDelayed(0, 1000);

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Integer space = firstVisibleItem;
        if (space == 0 && visibleItemCount != 0 && totalItemCount != 0) {
            view.setTag(true);
        } else {
            view.setTag(false);
        }
    }

    @Override
    public void onUserChanged() {
        // Rebinds the adapter to the conversation's current list whenever the user changes.
        mAdapter.refresMessages(mConversation.getMessageList());
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancelling the progress dialog also cancels this activity's pending HTTP requests.
        HttpRequestManager.cancelRequest(this);
    }

    @Override
    public boolean onChange() {
        // Conversation events are moved onto the UI thread before the list is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(MSG_REFRESH_MESSAGE);
                // The position check runs before the queued refresh. The list scrolls to the end
                // only if its last row was already visible, so a reader scrolled up stays in
                // place.
                if (lvMessage.getLastVisiblePosition() >= (mAdapter.getCount() - 1)) {
                    mHandler.sendEmptyMessage(MSG_SCROLL_TO_END);
                }
            }
        });
        return true;
    }

    //发送消息的具体实现过程
    private void sendMessage(com.galdarix.uhome.im.entity.Message message) {
        // A pending mention list logs an analytics event for this group before sending.
        if (!TextUtils.isEmpty(remindEId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("actioncode", "1002100016");
            map.put("groupId", groupId);
            Analytics.onEvent(this, "e_im", map);
        }
        // Cleared before the asynchronous send, so the mention applies only to this message; the
        // id string was already set on the message.
        remindEId = null;
        // Refreshes the list on the UI thread once the send reports a result; the result itself is
        // not inspected.
        message.send(new OperationCallback<OperationResult>() {
            @Override
            public void onResult(OperationResult operationResult) {
                IMCozeActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mConversation.refreshMessageList();
                    }
                });
            }
        });
    }

    //切换选择图片来源视图的显示
    private void addPic (){
        // Toggles the album and camera chooser. Showing it also hides the keyboard, using the
        // focused view's window token.
        if (viewSelectPicSource.getVisibility() == View.VISIBLE){
            Log.d(TAG,"hide pic layout");
            viewSelectPicSource.setVisibility(View.GONE);
        }else{
            Log.d(TAG,"show pic layout");
            viewSelectPicSource.setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager)getSystemService(this.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    //text:发送文本信息
    private void sendTextMessage() {

        // Empty text or a missing conversation sends nothing and leaves the input unchanged.
        String text = etContent.getText().toString();
        if (!TextUtils.isEmpty(text) && null != mConversation) {
            // Drops the mention ids first if the @name text was deleted.
            contactsState();
            com.galdarix.uhome.im.entity.Message message = mConversation.createMessage();
            MessageContent content = new TextContent(text);
            message.setContentType(MessageContentType.TEXT);
            message.setContent(content);
            // Acts as a non-empty check; the mention ids are put on the message before the input
            // is cleared.
            if (!"".equals(remindEId) && remindEId != null) {
                message.setRemindEId(remindEId);
            }

            //发送消息
            etContent.setText("");
            // Text with a URL that ImServiceManager flags is not sent. It is saved as intercepted
            // content, added only locally as an outgoing message, and the mention ids are dropped.
            if(ImServiceManager.getInstance(mContext).hasIllegalUrl(text)){
                ImServiceManager.getInstance(this).saveInterceptCotnent(this, text);
                message.setDirection(MessageDirection.SEND);
                mConversation.addLocalMessage(message);
                remindEId = null;
            }else {
                sendMessage(message);
            }
            // Refreshes at once so the new message shows before the send callback refreshes again.
            mConversation.refreshMessageList();
        }
    }

    /**
     * The first argument is the file's full path and the second its name. A missing file sends
     * nothing, and the size is the file length cast to int.
     */
    private void sendVoiceMessage(String filename, String fileName, int length, boolean isResend) {
        if (new File(filename).exists()) {
            VoiceContent content = new VoiceContent();
            content.setDuration(length);
            content.setFileName(fileName);
            content.setLocalUri(filename);
            content.setSize((int) new File(filename).length());

            com.galdarix.uhome.im.entity.Message message = mConversation.createMessage();
            message.setContentType(MessageContentType.VOICE);
            message.setContent(content);

            sendMessage(message);
            mConversation.refreshMessageList();
        }
    }

    //发送图片信息，可以一次发送多张图片
    private void sendImgMessage(ArrayList<String> imList) {

        // Each path becomes its own image message, sent in list order; an empty list sends
        // nothing.
        for (String impath:imList){
            ImageContent content = new ImageContent();
            content.setLocalUri(impath);

            com.galdarix.uhome.im.entity.Message message = mConversation.createMessage();
            message.setContentType(MessageContentType.IMAGE);
            message.setContent(content);

            sendMessage(message);
            mConversation.refreshMessageList();
        }
    }

    //对界面标题栏的一些跳转的初始化绑定
    private void initActionBar() {
        // Runs on each resume. A missing group record closes the screen; otherwise the title and
        // buttons are set, and both buttons route to onClick.
        GroupInfo groupInfo = IMGroupManager.getInstance(this).getGroup(contactId);
        if (groupInfo == null) {
            finish();
            return;
        }
        setTopLeftButton(R.drawable.nav_icon_back);
        setTopTitle(groupInfo.getGroup().getName());
        setTopRightButton(R.drawable.chat_family_icon);
        topLeftBtn.setOnClickListener(this);
        topRightBtn.setOnClickListener(this);
    }

    //界面布局初始化，针对不同控件绑定监听器，链接视图对象
    public void initView() {
        netWarning = findViewById(R.id.rel_coze_warning);
        lvMessage = (ListView)findViewById(R.id.lv_content_list);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_im_list_header, null);
        vNotice = findViewById(R.id.rel_notice);
        tvNotice = (TextView)findViewById(R.id.tv_notice_content);
        ibtnNoticeClose = (ImageButton)findViewById(R.id.ibtn_notice_close);
        ivInputType = (ImageView)findViewById(R.id.iv_action_input_type);
        // The input type toggle starts hidden, so the screen opens in text mode.
        ivInputType.setVisibility(View.GONE);
        vMsgInput = findViewById(R.id.rel_action_msg);
        vVoiceInput = findViewById(R.id.rel_action_voice);
        vVoiceShow = findViewById(R.id.lin_content_voice);
        ivVoiceShow = (ImageView)findViewById(R.id.iv_voice_flag);
        tvVoiceShow = (TextView)findViewById(R.id.tv_voice_hint);
        imgAddPic = findViewById(R.id.img_add_pic);
        viewExpression = findViewById(R.id.img_expression);
        btnVoiceSend = (Button)findViewById(R.id.btn_voice_send);
        etContent = (EmojiconEditText)findViewById(R.id.teet_msg_input);
        viewSelectPicSource = findViewById(R.id.lin_picture_type);

        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.chat_swipe_layout);
        //-----------------------------------------------
        etContent.setOnClickListener(this);
        //---------------------------------------------------
        mProgressDialog = new MProgressDialog(mContext);

        lvMessage.setOnScrollListener(this);
        ibtnNoticeClose.setOnClickListener(this);
        ivInputType.setOnClickListener(this);
        imgAddPic.setOnClickListener(this);
        btnVoiceSend.setOnTouchListener(this);
        etContent.setOnEditorActionListener(this);
        // Touching the input closes the picture chooser; returning false lets the edit text handle
        // the touch as usual.
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                viewSelectPicSource.setVisibility(View.GONE);
                return false;
            }
        });

        mProgressDialog.setOnCancelListener(this);
        findViewById(R.id.txt_album).setOnClickListener(this);
        findViewById(R.id.txt_camera).setOnClickListener(this);
        viewExpression.setOnClickListener(this);

        // Fourteen frames, and the last four are the same. The recorder handler below shows index
        // msg.what only for values 1 to 13 and otherwise leaves the image unchanged.
        voiceImageId = new int[]{R.drawable.ic_voice_show01, R.drawable.ic_voice_show02,
                R.drawable.ic_voice_show03, R.drawable.ic_voice_show04,
                R.drawable.ic_voice_show05, R.drawable.ic_voice_show06,
                R.drawable.ic_voice_show07, R.drawable.ic_voice_show08,
                R.drawable.ic_voice_show09, R.drawable.ic_voice_show10,
                R.drawable.ic_voice_show11, R.drawable.ic_voice_show11,
                R.drawable.ic_voice_show11, R.drawable.ic_voice_show11};
        mRecorder = new VoiceRecorder(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what > 0 && msg.what < voiceImageId.length) {
                    ivVoiceShow.setImageResource(voiceImageId[msg.what]);
                }
            }
        });

        mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        //下拉加载更多消息
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After one second, loads older messages into the conversation if there is one,
                // then stops the spinner either way.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(null != mConversation){
                            mConversation.loadMoreMessages();
                        }
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 1000); // 1秒后加载并结束刷新
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // 输入@时跳转选择群成员
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single typed @ opens the member picker. A paste of several characters
                // (count > 1) or a deletion (count 0) does not.
                if (count == 1 && s.charAt(start) == '@') {
                    initContact();
                }
            }
        });

        //清除通知
        NotifyBuilder.removeNotifaction();

        // mConversation is still null here; parseIntent later hands the real conversation to the
        // adapter with setConversation.
        mAdapter = new IMCozeAdapter(mContext, mConversation);
        lvMessage.setAdapter(mAdapter);
        viewAERoot = findViewById(R.id.layout_ae);
        emojiconsLayout = (RelativeLayout)findViewById(R.id.emojicons_layout);
        // Adds the emoji grid fragment to the panel layout. This activity implements the click and
        // backspace listeners that edit etContent.
        emojiconsFragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().add(R.id.emojicons_layout, emojiconsFragment, "EmotionFragemnt").commit();
    }

    private void initMessage() {
        // Loads the first page of 20 messages.
        loadMessage(0, MESSAGE_ONEPAGE_COUNT);
    }

    private void pullMessage() {
        // Asks for the next page, starting after the messages already in the adapter.
        loadMessage(mAdapter.getMessages().size(), MESSAGE_ONEPAGE_COUNT);
    }

    private void refreshMessage(int listSize) {
        loadMessage(0, listSize);
    }

    private void loadMessage(int startIndex, int requestCount) {

        // Redraws the list from the messages the adapter holds.
        mAdapter.notifyDataSetChanged();//刷新
    }

    public String getPlayingMsgId() {
        return mPlayingMsgId;
    }

    public void setPlayingMsgId(String msgId) {
        mPlayingMsgId = msgId;
    }

    /**
     * Focuses the input and jumps the list to its last row.
     */
    private void showSoftInput () {
        etContent.requestFocus();
        etContent.setFocusable(true);
        lvMessage.setSelection(mAdapter.getCount() - 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);//图片回调
        // Only successful results are handled, and the request code picks the source.
        if (resultCode == RESULT_OK) {
            if (requestCode == 66) {
                // Request 66 returns the chosen image paths as a serializable list under
                // outputList.
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");//获取调用图片库（处理）之后的数据
                sendImgMessage(images);

            } else if (requestCode == 67) {
                // Asks the media scanner to index the new photo, then sends it from cameraPath.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(cameraPath))));

                ArrayList<String> images = new ArrayList<String>();
                images.add(cameraPath);

                sendImgMessage(images);
            } else if (requestCode == 68) {

                // Request 68 is the member picker. For example, text "hi @" and name "Tom" give
                // "hi @Tom", contacts becomes "@Tom", and the picked UserId is added to remindEId.
                Bundle bd = data.getExtras();
                String user_name = bd.getString("user_name");
                etContent.setText(edtContact + user_name);
                contacts = CONTACTS_USER + user_name;    // contacts 是以CONTACTS_USER@开头

                // Ids accumulate: null, then "u1", then "u1,u2" after a second pick. contactsState
                // checks only the latest @name.
                if (remindEId == null){
                    remindEId = bd.getString("UserId");
                } else{
                    remindEId = remindEId + "," + bd.getString("UserId");
                }

            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A reused instance parses the new intent, switching group and conversation in place.
        parseIntent(intent);
    }

    //进入聊天之前进行联系人限制的判断。1表示单人，2表示群。没有群信息的一律finish()
    private void parseIntent(Intent intent) {
        contactId = intent.getStringExtra("contactId");
        // contactType defaults to CHATTYPE_GROUP when the extra is absent.
        contactType = intent.getIntExtra("contactType",CHATTYPE_GROUP);
        GroupInfo groupInfo = IMGroupManager.getInstance(this).getGroup(contactId);

        // A missing group record or group object finishes the activity and leaves the conversation
        // and adapter untouched.
        if (groupInfo == null || (groupInfo.getGroup()==null)) {
            finish();
        } else {
            topTitleTxt.setText(groupInfo.getGroup().getName());
            groupId = groupInfo.getGroup().getGroupId();

            GroupGag groupGag = groupInfo.getGroupGag();

            // A gag record posts the disabled state and schedules re-enabling at the record's end
            // time.
            if (groupGag != null) {
                Message message = mHandler.obtainMessage();
                message.obj = true;
                message.what = MSG_REFRESH_GAN_UI;
                mHandler.sendMessage(message);
                ganCountdown(groupGag.getEndTime());
            }

            // Input is enabled only when there is no gag record. The gag messages posted above are
            // handled later on mHandler, so only a later MSG_REFRESH_GAN_UI with false turns input
            // back on.
            setChatEnable(groupGag == null);//这里要注意调用

            // The contact manager is set up for the logged-in user before each lookup, here and in
            // the member list methods.
            ContactManager manager = ContactManager.getInstance();
            manager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
            contact = manager.getContactById(contactId);
            // CHATTYPE_SINGLE maps to a PERSON conversation, and any other type maps to GROUP.
            mConversation = ConversationManager.getInstance()
                    .createConversation(contactId, contactType == CHATTYPE_SINGLE ? ContactType.PERSON : ContactType.GROUP);
            if (null != mConversation) {
                Log.d(TAG, "聊天类型=" + contactType + ", 会话类型=" + mConversation.getContactType());
                mAdapter.setConversation(mConversation);
                // Opening the chat marks all its messages as read.
                mConversation.markAllMessagesAsRead();
            }

            if (null != mConversation && null != contact && contact instanceof Group) {
                Group group = (Group) contact;

                // The notice banner appears only when there is notice text and Util.isIn24Hours
                // accepts its creation time, and it hides itself after ten seconds.
                tvNotice.setText(group.getNoticeContent() != null ? group.getNoticeContent() : "");
                if (!TextUtils.isEmpty(group.getNoticeContent()) && !TextUtils.isEmpty(group.getNoticeCreateTime()) &&
                        Util.isIn24Hours(group.getNoticeCreateTime())) {
                    vNotice.setVisibility(View.VISIBLE);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            vNotice.setVisibility(View.GONE);
                        }
                    }.sendEmptyMessageDelayed(0, 10 * 1000);
                } else {
                    vNotice.setVisibility(View.GONE);
                }
            }
            // Member loading is queued on the handler and runs after this method returns.
            mHandler.sendEmptyMessage(MSG_GET_GROUP_MEMBERS);
            // Builds the announcement and essence holder for this group and loads it; onNotify
            // later reloads single parts of it.
            aeHolder = new AnnouncementAndEssenceHolder(this, groupId, contactId, imgAnnoSwitch, viewAERoot, rlTitle);
            aeHolder.refresh();
        }
    }

    private void maybeLoadMemberList() {
        // Applies only to group contacts. A non-empty member string means members are read from
        // the local contact manager; otherwise they are fetched.
        if (null != contact && contact.getContactType() == ContactType.GROUP) {
            Group group = (Group)contact;
            if (!TextUtils.isEmpty(group.getMembers())) {
                personList.clear();
                ContactManager manager = ContactManager.getInstance();
                manager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
                personList.addAll(manager.getMembersList(mContext, group.getContactId()));
            } else {
                fetchMemberList();
            }
        }
    }

    private void fetchMemberList() {
        // Reached only after the group check in maybeLoadMemberList. On success it replaces
        // personList from the manager and redraws; a null or failed result leaves the list as it
        // was.
        final Group group = (Group)contact;
        if (null != group) {
            ContactManager manager = ContactManager.getInstance();
            manager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
            manager.getGroupMemberList(mContext, group, new OperationCallback<DataResult<List<Person>>>() {
                @Override
                public void onResult(DataResult<List<Person>> dataResult) {
                    if (null != dataResult && dataResult.getError() == OperationError.SUCCESS) {
                        ContactManager manager = ContactManager.getInstance();
                        manager.setParameter(mContext, AccountManager.getInstance().getUserId(mContext));
                        personList.clear();
                        personList.addAll(manager.getMembersList(mContext, group.getContactId()));
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionid, KeyEvent keyEvent) {
        // Only the send key sends a message; returning false keeps the editor's default handling.
        if (actionid == EditorInfo.IME_ACTION_SEND){//软键盘的发送键
            sendTextMessage();
        }
        return false;
    }

     //首次进入群聊时显示引导页
    private void showTipsView() {
        boolean hasShowTips = PreferencesUtils.getBoolean(mContext, "key_group_chat", false);
        if (!hasShowTips) {
            // The flag is stored before the guide starts, so the guide opens only once while the
            // preference is kept.
            PreferencesUtils.putBoolean(mContext, "key_group_chat", true);
            Intent intent = new Intent(this, GroupsGuideActivity.class);
            intent.putExtra("tips_type", 1);
            startActivity(intent);
        }
    }

    //绑定群成员操作
    private void initContact() {
        // Saves the current text, which includes the typed @, so the picker result on request 68
        // can append the chosen name.
        edtContact = etContent.getText().toString();
        Intent intent = new Intent(this, GroupUsersActivity.class);
        intent.putExtra("group_no_key", contactId);
        startActivityForResult(intent, 68);
    }

    //根据聊天里是否包含联系人，是否需要改变remindEid的值
    private void contactsState() {
        String contact = etContent.getText().toString();
        // If the last @name is gone from the text, for example contacts "@Tom" and text "hi", the
        // mention ids are dropped. Before any pick, nothing changes.
        if (contacts != null && contact.indexOf(contacts) == -1) {
            remindEId = null;
        }
    }

    private RelativeLayout emojiconsLayout;
    private EmojiconsFragment emojiconsFragment;
    /**
     * Timer for the current gag end. ganCountdown replaces and cancels it, and onDestroy cancels
     * it.
     */
    private Timer mGanTimer;

    @Override
    public void onEmojiconBackspaceClicked(View view) {
        // Deletes the character before the cursor in the message input.
        EmojiconsFragment.backspace(etContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        // Inserts the clicked emoji into the message input.
        EmojiconsFragment.input(etContent, emojicon);
    }

    /**
     * Turns a gag end time in the yyyy-MM-dd HH:mm:ss format into a one-shot task that re-enables
     * chat. An empty or unparsable string re-enables at once, and a time already past runs the
     * task right away, as Timer.schedule does for past dates.
     */
    private void ganCountdown(String strDate){

        if (TextUtils.isEmpty(strDate)){
            handlerGan(false);
        }else {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date = formatter.parse(strDate);

                // Only one gag timer is kept; the previous one is cancelled before the new end
                // time is set.
                if (mGanTimer != null) {
                    mGanTimer.cancel();
                }
                final Timer timer = new Timer();
                mGanTimer = timer;
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handlerGan(false);
                        // Cancels its own timer after the single run so the timer thread ends.
                        timer.cancel();
                    }
                };

                timer.schedule(timerTask,date);

            } catch (ParseException e) {
                handlerGan(false);
                e.printStackTrace();
            }
        }

    }

    private void handlerGan(boolean isGan){
        // Posts the gag state to mHandler, so timer and notification threads change views only on
        // the main thread.
        Message message = mHandler.obtainMessage();
        message.obj = isGan;
        message.what = MSG_REFRESH_GAN_UI;
        mHandler.sendMessage(message);
    }

    private void setChatEnable(boolean isEnable){
        // Disabling also closes the picture chooser, the keyboard and the emoji panel, passing
        // false so the keyboard is not reopened.
        etContent.setEnabled(isEnable);
        etContent.setClickable(isEnable);

        ivInputType.setEnabled(isEnable);

        btnVoiceSend.setEnabled(isEnable);
        imgAddPic.setEnabled(isEnable);
        viewExpression.setEnabled(isEnable);

        if (!isEnable){
            viewSelectPicSource.setVisibility(View.GONE);
            SystemUtils.hideSoftInput(this, etContent);
            hideEmotionView(false);
        }
    }

    /**
     * Main-thread handler created with the activity. It runs the list refresh, scrolling, member
     * loading, the recording countdown, the avatar check and the gag UI updates.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == MSG_REFRESH_MESSAGE) {
                // Rebinds the adapter. When the contact is known, it also logs each message's
                // sender with its text, or a fixed label for non-text content.
                mAdapter.refresMessages(mConversation.getMessageList());

                if (null != contact) {
                    Log.d(TAG, "contactId=" + contactId + ", contactName=" + contact.getName() + ", 当前消息数:" + mConversation.getMessageList().size());
                    for (com.galdarix.uhome.im.entity.Message message : mConversation.getMessageList()) {
                        String txt = "图片";
                        if (message.getContent() instanceof TextContent) txt = ((TextContent)message.getContent()).getText();
                        Log.d(TAG, message.getSenderId() + "：" + txt);
                    }
                }
            } else if (msg.what == MSG_SCROLL_TO_END) {
                lvMessage.setSelection(mAdapter.getCount() - 1);
            } else if (msg.what == MSG_GET_GROUP_MEMBERS) {
                maybeLoadMemberList();
            } else if (msg.what == MSG_COUNT_DOWN) {
                // arg1 is the seconds left: 10 at 170 seconds into a recording, then one less each
                // second.
                int time = msg.arg1;
                if (time > 0) {
                    mIsCountDown = true;
                    String vst = getResources().getString(R.string.voice_count_down);
                    String txt = String.format(vst, String.valueOf(time));
                    tvVoiceShow.setText(txt);
                    Message m = mHandler.obtainMessage(MSG_COUNT_DOWN);
                    m.arg1 = time - 1;
                    mHandler.sendMessageDelayed(m, 1000);
                } else if (time <= 0) {
                    mIsCountDown = false;
                    String vst = getResources().getString(R.string.voice_count_down);
                    String txt = String.format(vst, "0");
                    tvVoiceShow.setText(txt);
                    vVoiceShow.setVisibility(View.GONE);
                    btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
                    btnVoiceSend.setText(R.string.voice_send);
                    mHandler.removeMessages(MSG_COUNT_DOWN);
                    try {
                        int length = mRecorder.stopRecoding();
                        if (length > 0) {
                            sendVoiceMessage(mRecorder.getVoiceFilePath(), mRecorder.getVoiceFileName(mConversation.getContactId()), length, false);
                        } else if (length == -1011) {
                            new MToast(mContext, R.string.voice_toast_without_permission);
                        } else {
                            new MToast(mContext, R.string.voice_toast_time_is_too_short);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (msg.what == MSG_GET_GROUP_ICON) {

                // Group chats whose avatar URL is empty ask the contact manager to update the
                // group info.
                if (contactType == CHATTYPE_GROUP && null != contact) {
                    Group group = (Group)contact;
                    if (TextUtils.isEmpty(group.getAvatarUrl())) {
                        ContactManager.getInstance().updateGroupInfo(IMCozeActivity.this, group, null);
                    }
                }
            }else if (msg.what == MSG_REFRESH_GAN_UI){
                // obj is true while gagged, so input is enabled with its negation.
                boolean isGan = (boolean)msg.obj;
                setChatEnable(!isGan);
            }
        }
    };

    // ----------------------annoAndessence------------------------
    private AnnouncementAndEssenceHolder aeHolder;
    private View vNotice;
    private View viewAERoot;

    /**
     * Group members filled by maybeLoadMemberList and fetchMemberList; each load clears the list
     * first.
     */
    private List<Person> personList = new ArrayList<Person>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries the album pick once read access is granted; otherwise a toast reports the
        // refusal.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                selectPicFromAlbum();
            else
                new MToast(this, R.string.permission_sdcard);
        } else if (requestCode == 2) {
            // The camera path needs both requested grants, in the order CAMERA then
            // WRITE_EXTERNAL_STORAGE.
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
                selectPicFromCarema();
            else
                new MToast(this, R.string.permission_carema);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending handler work, including the avatar check and the countdown, so none of
        // it runs after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mGanTimer != null) {
            mGanTimer.cancel();
        }
        // Clears the global listener only when it is still this instance, leaving a listener set
        // by another instance in place.
        if (NotificationManager.getInstance().getOnNotificationListener() == this) {
            NotificationManager.getInstance().setOnNotificationListener(null);
        }
    }

    @Override
    public void onNotify(final Notification notification) {
        Log.i(TAG, "on notify type = " + notification.getType());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String userId = UserManager.getInstance(IMCozeActivity.this).getCurrentUser().getId();
                    EMMessage emMessage = notification.getAttrs();
                    // Only notifications addressed to this group are handled, and they are handled
                    // on the UI thread.
                    if(contactId.equals(emMessage.getTo())) {
                        if (notification.getType().equals("GROUP_USER_GAG")){

                            // A gag for the current user disables input, schedules re-enabling at
                            // endTime, and adds the gag message to the conversation as a local
                            // outgoing message.
                            if (userId.equals(emMessage.getStringAttribute("userId"))){
                                handlerGan(true);
                                ganCountdown(emMessage.getStringAttribute("endTime"));
                                com.galdarix.uhome.im.entity.Message message = HuanXinMessageAdapter.convert(emMessage);
                                message.setDirection(MessageDirection.SEND);
                                mConversation.addLocalMessage(message);
                                mConversation.refreshMessageList();
                            }

                        }else if (notification.getType().equals(NotificationMessageConstant.Type.GROUP_ELITE.toString())) {
                            // Essence and notice notifications each reload only their own part of
                            // the holder.
                            aeHolder.loadEssence();
                        } else if (notification.getType().equals(NotificationMessageConstant.Type.GROUP_NOTICE.toString())) {
                            aeHolder.loadAnno();
                        }
                    }

                } catch (EaseMobException e) {
                    e.printStackTrace();
                    // A failed attribute read re-enables chat.
                    handlerGan(false);
                }

            }
        });

    }
}
