/*
 * Runs the chat screen for one family's assistant conversation. It lists stored messages, sends
 * typed text or speech recognized by the USC speech understander, and refreshes the family's
 * unread count while the screen is open. onCreate saves a default message on the user's first
 * visit and builds the views. onResume loads messages and registers the broadcast, IM and network
 * listeners, and onPause removes them again. listSize is the count handed to the adapter: it grows
 * by one for each sent or flagged received message, and by a page when the list header is scrolled
 * into view and scrolling stops. Voice input is driven by touch events on the voice button, and
 * SpeechUnderListener.onEnd passes the collected text to the same sendMsg path used for typed
 * text.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.yunzhisheng.common.USCError;
import cn.yunzhisheng.nlu.basic.USCSpeechUnderstander;
import cn.yunzhisheng.understander.USCSpeechUnderstanderListener;
import cn.yunzhisheng.understander.USCUnderstanderResult;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.analytics.Analytics;
import com.galdarix.uhome.uplus.business.cloud.HttpRequestManager;
import com.galdarix.uhome.uplus.business.database.MessageXnDao;
import com.galdarix.uhome.uplus.business.im.CortanaUtil;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.business.userinfo.HomeManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.ui.adapter.ChatXnAdapter;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;
import com.galdarix.uhome.uplus.ui.widget.MToast;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SystemPermissionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 小娜
 */
public class ChatXnActivity extends ChatActivity implements View.OnClickListener,
        View.OnTouchListener, NetManager.OnNetChangedReceiver, IMManager.OnMsgReceiver, AbsListView.OnScrollListener,
        IMManager.OnUserChangedReceiver, IMManager.OnMsgReplyReceiver, DialogInterface.OnCancelListener{

    /**
     * Log tag used by this screen and by its inner receiver and speech listener.
     */
    private static final String TAG = "ChatXnActivity";

    /**
     * Adapter over msginfos. It is created in initView, so every callback that touches it depends
     * on onCreate having run first.
     */
    private ChatXnAdapter mAdapter;
    private Context mContext;
    /**
     * IM client for the GETUI protocol. onResume attaches this screen's receivers to it and
     * onPause detaches them.
     */
    private IMManager im;
    /**
     * Shared with the adapter; the paging code compares its size with listSize to tell how many
     * rows a load added.
     */
    private List<MsgInfo> msginfos = new ArrayList<>(); //聊天消息列表
    private String familyId, familyName;    //家庭id， 家庭名称
    /**
     * One receiver instance that onResume registers and onPause unregisters, so each resume and
     * pause pair stays balanced.
     */
    private ChangedListener mChangedListener = new ChangedListener();

    /**
     * Created only once READ_PHONE_STATE is granted, either in onCreate or in
     * onRequestPermissionsResult, and cancelled in onDestroy.
     */
    private USCSpeechUnderstander mUnderstander;
    /**
     * Eleven volume frames indexed by onUpdateVolume; frame 0 is shown at the start of each press.
     */
    int[] voiceImageId = new int[]{R.drawable.ic_voice_show01, R.drawable.ic_voice_show02,
            R.drawable.ic_voice_show03, R.drawable.ic_voice_show04,
            R.drawable.ic_voice_show05, R.drawable.ic_voice_show06,
            R.drawable.ic_voice_show07, R.drawable.ic_voice_show08,
            R.drawable.ic_voice_show09, R.drawable.ic_voice_show10,
            R.drawable.ic_voice_show11};

    private HomeManager mHM;
    private UserManager um;

    private View headerView;
    /**
     * Number of messages requested from the adapter; onResume raises it to at least 20 before
     * loading.
     */
    private int listSize;
    /**
     * First visible list position recorded by onScroll; -1 means nothing recorded or a load just
     * finished, and 0 means the header is at the top.
     */
    private int mFirstVisibleItem = -1;
    /**
     * True from the moment the voice button is pressed until release or the 60-second cap; on
     * release it decides between cancel and stop.
     */
    private boolean isHasSendFiles;
    /**
     * Press counter that lets a delayed cap message recognise whether it still belongs to the
     * current press.
     */
    private int mVoicePressCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        im = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
        um = UserManager.getInstance(mContext);
        String userId = um.getCurrentUser().getId();
        familyId = getIntent().getStringExtra("familyId");
        mHM = HomeManager.getInstance(mContext);

        // The key includes the user id, so the default message is saved once for each account and
        // the flag is then set to false.
        String firstEntryKey = "is_first_entry_xn" + userId;
        //第一次进入小娜 添加小娜默认消息
        if (PreferencesUtils.getBoolean(this, firstEntryKey, true)) {
            im.savXnMessage(getString(R.string.xiao_na_message_default), familyId);
            PreferencesUtils.putBoolean(this, firstEntryKey, false);
        }

        // Request code 3 must match the check in onRequestPermissionsResult; if permission is not
        // yet granted, speech setup waits for that callback.
        if (SystemPermissionUtil.permission(this, "android.permission.READ_PHONE_STATE", 3)) {
            initUSCSpeedUnder();
        }
        // Runs after familyId is read because initView builds the adapter with it.
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array or a denial shows the permission toast and closes the screen,
        // because voice input cannot be set up without the grant.
        if (requestCode==3){
            if (grantResults.length > 0 && grantResults[0]== PackageManager.PERMISSION_GRANTED) {
                initUSCSpeedUnder();
            } else {
                new MToast(this, R.string.permission_call);
                finish();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the screen is brought back with a new intent, the list jumps to its last row.
        lvChatContent.setSelection(mAdapter.getCount());
    }

    @Override
    protected void onResume() {
        // If the home manager no longer knows this family id, the screen finishes.
        if (mHM.getFamilyById(familyId) != null) {
            familyName = mHM.getFamilyById(familyId).getName();
        } else {
            finish();
        }
        tvTitle.setText(familyName);

        //广播接收者注册
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galdarix.uhome.uplus.familyNameChanged");
        filter.addAction("com.galdarix.uhome.uplus.familyMemberDelete");
        registerReceiver(mChangedListener, filter);

        im.setOnUserChangedReceiver(this);
        im.setOnMsgReceiver(this);
        im.setOnMsgReplyReceiver(this);
        // Notifications stay off while the chat is visible; onPause turns them back on.
        im.setNotify(false); //关闭推送
        im.removeNotifaction(0);
        nm.addOnNetChangedReceiver(this); //监听网络改变
        showNetWorkWarning(!hasNetWork()); //断网服务器连接不上提示

        //加载数据
        listSize = listSize<20?20:listSize;
        // The adapter is asked for at least 20 messages: a listSize of 5 becomes 20, and 35 stays
        // 35.
        mAdapter.setUser(UserManager.getInstance(this).getCurrentUser());
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
        lvChatContent.setSelection(mAdapter.getCount()); //始终将指定位置显示在界面顶端

        // After loading, listSize becomes the real list size. Fewer than 20 means the whole
        // history is already shown, so the header shows the all-records text with the current time
        // and hides its spinner.
        listSize = msginfos.size();
        if (listSize < 20) {
            TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
            TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
            View tvProgressBar = headerView.findViewById(R.id.pb_header);
            tvText.setText(R.string.show_chat_record_all);
            SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
            tvTime.setText(df.format(new Date()));
            tvProgressBar.setVisibility(View.GONE);
        }
        // Called after the list is shown, so messages now on screen are counted in the unread
        // update.
        readMsg();
        Analytics.onEvent(this, "1002000001");
        super.onResume();
    }

    @Override
    protected void onPause() {
        //移除广播接收器
        if(mChangedListener != null)
            unregisterReceiver(mChangedListener);

        // Reverses the listener setup done in onResume.
        im.removeOnUserChangedReceiver();
        im.removeMessageReceiver();
        im.setNotify(true); //打开推送
        nm.removeOnNetChangedReceiver(this);
        Analytics.onEvent(this, "1002999999");

        //隐藏输入法
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard tied to the input field before the screen goes to the background.
        imm.hideSoftInputFromWindow(msgInput.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running recognition session; the call is skipped when the understander was
        // never created.
        cancleUSCSpeedUder();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_back:
                finish();
                break;
            case R.id.iv_title_action:
                //判断无网络的情况
                if (nm.getNetworkState() == 0) {
                    new MToast(this, R.string.network_none);
                    return;
                }
                // Reached only when a network is present; opens the family info screen for the
                // same family id.
                Analytics.onEvent(this, "1002003000");
                Intent intent = new Intent(this, FamilyInfoActivity.class);
                intent.putExtra("familyId", familyId);
                startActivity(intent);
                break;
            case R.id.iv_function_type: //切换语音、文本模式
                switchVoidAndText(v);
                break;
            case R.id.btn_msg_send: //发送消息
                // Raw input text; sendMsg rejects it when it is blank after trimming.
                String msg = msgInput.getText().toString();
                Analytics.onEvent(this, "1002001000");
                sendMsg(msg);
                break;
            default:
                break;
        }
    }

    /**
     * 切换语音、输入
     * @param v
     */
    private void switchVoidAndText(View v){
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        // The mode is decided by whether the voice panel is visible, and the icon is set to show
        // the mode the user would switch to next.
        if(layoutFunctionVoice.getVisibility()== View.VISIBLE) { //显示键盘输入
            ivFunction.setImageResource(R.drawable.ic_action_voice);
            layoutFunctionMsg.setVisibility(View.VISIBLE);
            layoutFunctionVoice.setVisibility(View.GONE);
            showSoftInput();
        } else { //语音输入
            ivFunction.setImageResource(R.drawable.ic_action_msg);
            layoutFunctionMsg.setVisibility(View.GONE);
            layoutFunctionVoice.setVisibility(View.VISIBLE);
        }
    }

    @Override //语音输入：按住开始说话，滑动出“松开手指 取消发送”提示
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.btn_voice_send:
                Analytics.onEvent(this, "1002003004");
                // On press, the recording overlay is shown, recognition starts, the flag is set
                // and the press counter goes up.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    layoutVoice.setVisibility(View.VISIBLE);
                    btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_selected);
                    btnVoiceSend.setText(R.string.voice_send_cancel);
                    resetVoidImage();
                    mUnderstander.start();
                    lvChatContent.setSelection(mAdapter.getCount());
                    isHasSendFiles = true;
                    // Captured so that the delayed handler below compares against the press that
                    // created it.
                    final int pressCount = ++mVoicePressCount;

                    // This is a 60-second cap on one press. It only acts while isHasSendFiles is
                    // still true and no newer press has started, which means this press's finger
                    // has not been lifted yet.
                    new Handler(){
                        @Override
                        public void handleMessage(Message msg) {
                            if(isHasSendFiles && pressCount == mVoicePressCount){
                                layoutVoice.setVisibility(View.GONE);
                                btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
                                btnVoiceSend.setText(R.string.voice_send);
                                mUnderstander.stop();
                                isHasSendFiles = false;
                            }
                        }
                    }.sendEmptyMessageDelayed(0, 60 * 1000);
                } else if(motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // Dragging above the button's top edge, where y is below 0, turns the hint red
                    // and shows the cancel prompt; dragging back restores the normal hint.
                    if (motionEvent.getY() < 0) {
                        tvVoiveHint.setText(getString(R.string.voice_hint2));
                        btnVoiceSend.setText(R.string.voice_hint2);
                        tvVoiveHint.setBackgroundResource(android.R.color.holo_red_dark);
                    }  else {
                        tvVoiveHint.setText(getString(R.string.voice_hint1));
                        btnVoiceSend.setText(R.string.voice_send_cancel);
                        tvVoiveHint.setBackgroundResource(android.R.color.transparent);
                    }
                } else if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    layoutVoice.setVisibility(View.GONE);
                    btnVoiceSend.setBackgroundResource(R.drawable.bg_voice_input_default);
                    btnVoiceSend.setText(R.string.voice_send);
                    // Release cancels the session when the 60-second cap already ended it (flag
                    // false) or when the finger is at or above the top edge; otherwise it calls
                    // stop. For example, y = -12 cancels, while y = 40 with the flag still set
                    // stops.
                    if (!isHasSendFiles || motionEvent.getY() <= 0) {
                        mUnderstander.cancel();
                    } else {
                        mUnderstander.stop();
                    }
                    isHasSendFiles = false;
                }
                break;
            default:
                break;
        }
        // Returning true consumes the event, so the later move and up events keep reaching this
        // listener.
        return true;
    }

    @Override
    public void onNetChange() {
        // Shows or hides the offline warning each time the network state changes.
        showNetWorkWarning(!hasNetWork());
    }

    // listview 滑动、滚动状态监听,显示加载条
    @Override
    public void onScrollStateChanged(final AbsListView absListView, int scrollState) {
        // Older messages load only when scrolling stops with position 0, the header, at the top.
        if (scrollState == SCROLL_STATE_IDLE) {
            if(mFirstVisibleItem == 0) {
                final TextView tvText = (TextView) headerView.findViewById(R.id.tv_header);
                final TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
                final View tvProgressBar = headerView.findViewById(R.id.pb_header);
                final SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                tvTime.setText(df.format(new Date()));

                // The no-argument Handler is bound to the UI thread that creates it. ChatThread
                // waits 1 s off that thread, then this handler appends the next page and updates
                // the views.
                ChatThread thread = new ChatThread(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        mAdapter.appendData(listSize);
                        mFirstVisibleItem = -1;
                        // The difference is the number of rows the append added. For example,
                        // listSize 20 with the list growing to 32 gives 12, which is under 20, so
                        // the header switches to all-records and the selection moves to 12 to stay
                        // near the rows that were at the top before.
                        if(msginfos.size() - listSize < 20) {
                            tvText.setText(R.string.show_chat_record_all);
                            tvTime.setText(df.format(new Date()));
                            tvProgressBar.setVisibility(View.GONE);
                        }
                        if (msginfos.size() - listSize != 0) {
                            mAdapter.notifyDataSetChanged();
                            lvChatContent.setSelection(msginfos.size() - listSize);
                        }
                        // Catches listSize up with the list so the next load measures only its own
                        // new rows.
                        listSize = msginfos.size();
                    }
                });
                thread.start();
            }
        }
    }

    // 滚动时一直调用
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Calls for an empty list are ignored so they don't record a false 0 and trigger a load.
        if(visibleItemCount != 0 && totalItemCount != 0)
            this.mFirstVisibleItem = firstVisibleItem;
    }


    //消息接收回调
    @Override
    public boolean onMsgReceiver(MsgInfo msg, boolean flag) {
        // A true flag counts the message as one more to show; a false flag only refreshes with the
        // same count.
        if(flag)
            listSize++;
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
        lvChatContent.setSelection(mAdapter.getCount()); //始终将指定位置显示在界面顶端
        // Messages that arrive while the chat is open are included in the unread update right
        // away.
        readMsg();
        return true;
    }

    //消息反馈接收回调
    @Override
    public void onMsgReplyReceiver(boolean flag) {
        // Replies only change existing rows, so the count stays the same.
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserChanged() {
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
    }

    //消息取消
    @Override
    public void onCancel(DialogInterface dialog) {
        // When a dialog is cancelled, any pending HTTP requests tagged with this activity are
        // cancelled too.
        HttpRequestManager.cancelRequest(this);
    }

    /**
     * Waits 1 s off the UI thread and then posts an empty message to its handler; if the thread is
     * interrupted, the post is skipped.
     */
    private class ChatThread extends Thread {
        private Handler handler;

        public ChatThread(Handler handler) {
            this.handler=handler;
        }

        public void run() {
            try {
                sleep(1000);
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class ChangedListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            com.galdarix.uhome.uplus.basic.log.Log.d(TAG, "onReceive action=" + action);
            if("com.galdarix.uhome.uplus.familyNameChanged".equals(action)) {
                String recFamilyId = intent.getStringExtra("familyId");
                String recFamilyName = intent.getStringExtra("familyName");
                // The title changes only when the broadcast is for the family this screen shows.
                if (familyId.equals(recFamilyId)) {
                    tvTitle.setText(recFamilyName);
                }
            } else if("com.galdarix.uhome.uplus.familyMemberDelete".equals(action)) {
                String recFamilyId = intent.getStringExtra("familyId");
                String recMemberId = intent.getStringExtra("memberId");
                String recFamilyName = intent.getStringExtra("familyName");
                // The alert appears whenever the removed member is the current user, for any
                // family; showAlert then checks whether it is the open one.
                if (um.getCurrentUser().getId().equals(recMemberId)) {
                    showAlert(recFamilyId, recFamilyName);
                }
            }
        }
    }

    public void initView(){
        ivAction.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        ivFunction.setOnClickListener(this);
        btnMsgSend.setOnClickListener(this);
        // Input is limited to 1024 bytes counted as UTF-8, and the listener below maps error code
        // 2 and code 1 to their toasts.
        msgInput.setMaxByteLength(1024);
        msgInput.setEncoding("utf-8");
        msgInput.setOnTextErrlistener(new TextErrEditText.OnTextErrlistener() {
            @Override
            public void onTextErr(int errorCode) {
                switch(errorCode) {
                    case 2:
                        new MToast(mContext, R.string.input_undue);
                        break;
                    case 1:
                        new MToast(mContext, R.string.input_too_long);
                        break;
                }
            }
        });
        btnVoiceSend.setOnTouchListener(this); //语音发送
        // The inflated header becomes list position 0, which is the value onScrollStateChanged
        // checks for to start a load.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_im_list_header, null);
        lvChatContent.setOnScrollListener(this);
        // The header is added before setAdapter, which ListView required on platform versions
        // before API 19.
        lvChatContent.addHeaderView(headerView);

        mAdapter = new ChatXnAdapter(mContext, msginfos, familyId);
        // Starts at the current list size; onResume raises it to at least 20 before the first
        // load.
        listSize = msginfos.size();
        lvChatContent.setAdapter(mAdapter);
    }

    //更新未读消息
    private void readMsg() {
        // Writes unread = "1" for every message of this family, then reads the family's unread
        // count back and passes it to the DAO's listener if one is set.
        MessageXnDao dao = MessageXnDao.getInstance(mContext);
        ContentValues values = new ContentValues();
        values.put("unread", "1");
        dao.updateMessageByHomeId(familyId, values);
        int unreadCount = dao.queryUnreadMessageCounts(familyId);
        MessageXnDao.OnUnreadMessageListener onUnreadMessageListener = dao.getOnUnreadMessageListener();
        if (onUnreadMessageListener != null) {
            onUnreadMessageListener.onUnread(unreadCount);
        }
    }

    //弹出输入法
    private void showSoftInput(){
        msgInput.requestFocus();
        lvChatContent.setSelection(mAdapter.getCount());
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the system to show the keyboard for the input field that was just
        // focused.
        inputManager.showSoftInput(msgInput, InputMethodManager.SHOW_FORCED);
    }

    //发送消息
    private void sendMsg(String content){
        // Whitespace-only text shows a toast. When CortanaUtil has a task frame id, the text goes
        // to the app server instead, and the local list and input field are left unchanged.
        if(TextUtils.isEmpty(content.trim())) {
            new MToast(mContext, R.string.say_something);
        } else if(!TextUtils.isEmpty(CortanaUtil.getTaskFrameId())) {
            CortanaUtil.sendMessageToAppserver(mContext, content);
        } else {
            String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
            MsgInfo info = new MsgInfo(mContext, content);
            info.setHomeId(familyId);
            info.setUserId(userId);
            info.setMsgType(1);
            info.setTimestamp(System.currentTimeMillis());
            // The task id is the stored message count plus one, so 41 stored messages give "42";
            // the same string is the key passed to send.
            int counts = im.getMessageCounts();
            ++counts;
            info.setTaskId("" + counts);
            info.setUnread(1);
            im.send(counts+"", info, 0);

            // Clears the input and shows one more message so the new outgoing one appears at the
            // bottom.
            msgInput.setText("");
            listSize++;
            mAdapter.changData(listSize);
            mAdapter.notifyDataSetChanged();
            lvChatContent.setSelection(mAdapter.getCount()); //始终将指定位置显示在界面顶端
        }
    }

    /**
     * 重置语音输入图片
     */
    private void resetVoidImage(){
        // Every press starts from the first volume frame.
        ivVoiveVolume.setImageResource(voiceImageId[0]);
    }

    private void initUSCSpeedUnder(){
        mUnderstander = new USCSpeechUnderstander(this, "YOUR_USC_APP_KEY", "YOUR_USC_SECRET");
        // The listener is attached here, once per understander instance.
        mUnderstander.setVADTimeout(1000000, 300);
        mUnderstander.setListener(new SpeechUnderListener());
        // A recognition session starts only when the voice button is pressed.
    }

    private void cancleUSCSpeedUder(){
        // Null when READ_PHONE_STATE was never granted.
        if(mUnderstander!=null){
            mUnderstander.cancel();
        }
    }

    /**
     * 云知声语音理解接口器
     */
    class SpeechUnderListener implements USCSpeechUnderstanderListener {
        private String recognizerString = "";

        private void resetRecognizerString() {
            this.recognizerString = "";
        }

        @Override
        public void onSpeechStart() {
            resetRecognizerString();
        }

        @Override
        public void onRecordingStart() {
            Log.d(TAG, "onRecordingStart");
            resetRecognizerString();
        }

        @Override
        public void onRecordingStop() {
        }

        @Override
        public void onVADTimeout() {
            Log.d(TAG, "onVADTimeout");
            resetRecognizerString();
        }

        @Override
        public void onRecognizerResult(String s, boolean b) {
            Log.d(TAG, "onRecognizerResult s = " + s +", b="+b);
            if(!TextUtils.isEmpty(s)){
                // Each non-empty partial result is appended to the text gathered so far.
                recognizerString +=s;
            }
        }

        @Override
        public void onUpdateVolume(int i) {
            // Volume is shifted by 3 and divided by the frame count, then capped at the last
            // frame. For example, 30 gives 33 / 11 = 3, and 120 gives 123 / 11 = 11, which is
            // capped to 10.
            int volumeIndex = (i + 3) / voiceImageId.length;
            volumeIndex = Math.min(volumeIndex, voiceImageId.length - 1);
            ivVoiveVolume.setImageResource(voiceImageId[volumeIndex]);
        }

        @Override
        public void onUnderstanderResult(USCUnderstanderResult uscUnderstanderResult) {
            Log.d(TAG, "onUnderstanderResult uscUnderstanderResult = " + uscUnderstanderResult);
        }

        @Override
        public void onEnd(USCError uscError) {
            Log.d(TAG, "onEnd uscError = " + uscError+", recognizerString="+recognizerString);
            // With no error, blank text shows a toast and anything else goes through sendMsg. With
            // an error, code -61002 shows the recording-permission toast and any other code is
            // only logged.
            if (uscError == null) {
                if(TextUtils.isEmpty(recognizerString.trim())) {
                    new MToast(mContext, R.string.say_something);
                } else {
                    sendMsg(recognizerString);
                }
            } else {
                if(uscError.code==-61002){
                    new MToast(ChatXnActivity.this, R.string.permission_record);
                }
            }
            // Cleared after every session, whatever the outcome, so the next session starts empty.
            recognizerString="";
        }
    }

    //显示账号删除警告对话框
    private void showAlert(String recFamilyId, String recFamilyName) {
        // The right button opens the main screen with tab index 2 only when the removal concerns
        // the family shown here.
        MAlertDialog dialog = new MAlertDialog(this, 1, new MAlertDialog.DialogClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.right_btn:
                        if(familyId.equals(recFamilyId)) {
                            Intent intent = new Intent(mContext, UPlusMainActivity.class);
                            intent.putExtra("intent_tab_index", 2);
                            startActivity(intent);
                        }
                        break;
                }
            }
        });
        dialog.show();
        // The dialog text names the family twice: once for the removal and once for the loss of
        // control over other members' devices.
        dialog.getMsg().setText("您已经被移出" + recFamilyName + "家庭，"
                + "您失去了" + recFamilyName + "家庭中其他成员设备的控制权");
        dialog.getRightButton().setText(R.string.haveknow);
    }
}
