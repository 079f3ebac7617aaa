/*
 * Chat screen hosted inside a parent activity's TabHost. It shows messages from the list given to
 * ChatAdapter, sends text messages through the IM protocol object, and asks the adapter for more
 * rows when the user scrolls to the top. onCreate sets up the IM, network and user managers and
 * the adapter. onResume registers this activity for user, message, reply and network callbacks and
 * turns IM notifications off. onPause removes the user, message and network receivers and turns
 * notifications back on. listSize is the number of rows the adapter is asked to load: it grows
 * with each sent or received message and each page, and is read back from the list size after a
 * load. Depending on the current user's xbType, onResume shows either an opt-in panel, whose
 * button calls registerXb, or the family info icon.
 */
package com.galdarix.uhome.uplus.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.adapter.ChatAdapter;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.manager.HttpRequestManager;
import com.galdarix.uhome.uplus.manager.IMFactory;
import com.galdarix.uhome.uplus.manager.IMGetuiManager;
import com.galdarix.uhome.uplus.manager.IMManager;
import com.galdarix.uhome.uplus.manager.NetManager;
import com.galdarix.uhome.uplus.manager.ResultHandler;
import com.galdarix.uhome.uplus.manager.User;
import com.galdarix.uhome.uplus.manager.UserManager;
import com.galdarix.uhome.uplus.umeng.UMEvent;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.uplus.widget.MProgressDialog;
import com.galdarix.uhome.uplus.widget.MToast;
import com.galdarix.uhome.uplus.phone.ui.widget.TextErrEditText;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends Activity implements View.OnClickListener, NetManager.OnNetChangedReceiver,
                IMManager.OnMsgReceiver, AbsListView.OnScrollListener, IMManager.OnUserChangedReceiver,
                IMManager.OnMsgReplyReceiver, DialogInterface.OnCancelListener {
    private final String TAG = "ChatActivity";
    private NetManager nm;
    private IMManager im;
    private UserManager um;
    private Context mContext;

    private View headerView;
    private ListView mChatView;
    private View netWarning;
    private TabHost tabHost;

    private ImageView chatIcon;
    private TextView mSend;
    private ImageView imageFamilyInfo;
    private ChatAdapter mAdapter;
    /**
     * Shared with ChatAdapter from onCreate on; its size is read back after adapter loads to
     * update listSize and decide whether the header row stays visible.
     */
    private List<MsgInfo> mMsginfos = new ArrayList<MsgInfo>();
    /**
     * The row count passed to changData and appendData; after a load it is reset to the real list
     * size.
     */
    private int listSize; // 拉取到数据后list的最新大小
    private TextErrEditText mEditTextContent;
    /**
     * -1 means no position has been recorded yet. onScroll sets it, and it is reset to -1 after
     * each page load so an old value of 0 cannot start another load at once.
     */
    private int mFirstVisibleItem = -1;
    /**
     * Set before a ChatThread starts and cleared in its handler, so only one page load is pending
     * at a time.
     */
    private boolean mLoading;

    private View vTk;
    private CheckBox cbTk;
    private Button btnTk;
    private MProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.chat_activity);
        // 初始化协议对象
        im = IMFactory.produce(mContext, IMFactory.getProtocol());
        nm = NetManager.getInstance(mContext);
        um = UserManager.getInstance(mContext);
        initView();

        // 把头部view添加到listview最顶部
        mChatView.addHeaderView(headerView);

        // 绑定数据
        mAdapter = new ChatAdapter(this, mMsginfos);
        listSize = mMsginfos.size();
        mChatView.setAdapter(mAdapter);
    }

    /*
     * 进入页面后执行加载Db数据，并进入直接跳到对话最下方
     */
    @Override
    protected void onResume() {
        // 注册事件监听
        im.setOnUserChangedReceiver(this);
        im.setOnMsgReceiver(this);
        im.setOnMsgReplyReceiver(this);
        // 清除通知栏和计数
        im.setNotify(false);
        im.removeNotifaction(0);
        nm.setOnNetChangedReceiver(this);

        // A network state of 0 is treated as offline here and in onNetChange, the family info
        // click and sendMsg.
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }

        // Asks for at least 20 rows. Example: listSize 0 becomes 20 and 35 stays 35. If only 12
        // messages exist, the next lines reset listSize to 12 and hide the header, because fewer
        // than 20 rows were returned.
        listSize = listSize < 20 ? 20 : listSize;
        mAdapter.setUser(UserManager.getInstance(this).getCurrentUser());
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();

        // 切换采取ListView dirllMode自动滚动
        listSize = mMsginfos.size();
        if (listSize < 20) {
            headerView.setVisibility(View.GONE);
        }
        // IMGetuiManager.isDirect is a static flag that makes the list scroll to the newest
        // message on entry; onPause clears it.
        if (IMGetuiManager.isDirect) {
            mChatView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        }

        // Assumes a current user is present; the same getCurrentUser() call is also made in
        // sendMsg and in the registration success handler.
        int xbType = UserManager.getInstance(mContext).getCurrentUser().getXbType();
        if (xbType == 0) {
            vTk.setVisibility(View.VISIBLE);
            imageFamilyInfo.setVisibility(View.GONE);
            tabHost.getTabWidget().setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the soft keyboard while the opt-in panel and the tab widget are shown.
            imm.hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0); // 隐藏软键盘
        } else {
            vTk.setVisibility(View.GONE);
            imageFamilyInfo.setVisibility(View.VISIBLE);
            tabHost.getTabWidget().setVisibility(View.GONE);
        }

        UMEvent.onEvent(this, "1002000001");
        super.onResume();

    }

    /*
     * 每个页面都要执行的事情
     */
    @Override
    protected void onPause() {
        im.removeOnUserChangedReceiver();
        im.removeMessageReceiver();
        im.setNotify(true);
        nm.removeOnNetChangedReceiver();
        // Cleared so a later resume forces scrolling to the bottom only if the flag is set again.
        IMGetuiManager.isDirect = false;
        UMEvent.onEvent(this, "1002999999");
        super.onPause();
    }

    /**
     * 初始化UI
     */
    public void initView() {
        // 我的家信息图标按钮
        imageFamilyInfo = (ImageView) findViewById(R.id.family_info_iocn);
        imageFamilyInfo.setOnClickListener(this);

        chatIcon = (ImageView) findViewById(R.id.chat_nor);
        chatIcon.setOnClickListener(this);
        // getParent() must return the hosting activity, and its layout must contain
        // android.R.id.tabhost, or the tab widget calls below fail.
        tabHost = (TabHost) getParent().findViewById(android.R.id.tabhost);

        netWarning = findViewById(R.id.net_warning);

        // 聊天区内容
        mChatView = (ListView) findViewById(R.id.chat_view);

        // Inflated without a parent; it becomes the list's first row once addHeaderView runs in
        // onCreate.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_im_list_header, null);
        mChatView.setOnScrollListener(this);

        // 发送按钮
        mSend = (TextView) findViewById(R.id.deliver_msg);
        mSend.setOnClickListener(this);

        // 文本输入框
        mEditTextContent = (TextErrEditText) findViewById(R.id.edit_msg);
        // Input is limited to 1024 bytes measured in UTF-8. Error type 1 shows the too-long toast,
        // type 2 shows the invalid-input toast, and other types are ignored.
        mEditTextContent.setMaxByteLength(1024);
        mEditTextContent.setEncoding("utf-8");
        mEditTextContent.setOnTextErrlistener(new TextErrEditText.OnTextErrlistener() {

            @Override
            public void onTextErr(int errorType) {
                switch (errorType) {
                case 1:
                    new MToast(mContext, R.string.input_too_long);
                    break;
                case 2:
                    new MToast(mContext, R.string.input_undue);
                    break;
                default:
                    break;
                }

            }
        });
        // 底部按钮跳转
        findViewById(R.id.chat_my_info).setOnClickListener(this);

        // 同意特克
        vTk = findViewById(R.id.lin_xiaob);
        cbTk = (CheckBox) findViewById(R.id.cb_tk);
        btnTk = (Button) findViewById(R.id.btn_tk);
        btnTk.setOnClickListener(this);
        mProgressDialog = new MProgressDialog(mContext);
        // Cancelling the progress dialog calls onCancel, which cancels HTTP requests made for this
        // activity.
        mProgressDialog.setOnCancelListener(ChatActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.chat_my_info:
            UMEvent.onEvent(this, "1000900000");
            Intent intentMyInfo = new Intent(this, MyInfoActivity.class);
            // The profile screen opens only if UserUtil.checkLogin allows it for this intent.
            if (UserUtil.checkLogin(this, intentMyInfo)) {
                startActivity(intentMyInfo);
            }
            break;

        case R.id.family_info_iocn:
            if (nm.getNetworkState() == 0) {
                new MToast(this, R.string.network_none);
                // Returns without the event or navigation, so the family screen cannot be opened
                // while offline.
                return;
            }
            UMEvent.onEvent(this, "1002003000");
            Intent intent = new Intent(this, FamilyInfoActivity.class);
            startActivity(intent);
            break;
        case R.id.chat_nor: {
            // Shows the tab bar again and hides the soft keyboard.
            tabHost.getTabWidget().setVisibility(View.VISIBLE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏软键盘
            break;
        }
        case R.id.deliver_msg: {
            // 发送消息，消息混排
            String msg = mEditTextContent.getText().toString();
            UMEvent.onEvent(this, "1002001000");
            sendMsg(msg);
            break;
        }

        case R.id.btn_tk:
            // Registration runs only when the checkbox is ticked; otherwise tapping the button
            // does nothing.
            if (cbTk.isChecked()) {
                User user = um.getCurrentUser();
                String userId = user.getId();
                String mobile = user.getMobile();
                registerXb(userId, mobile);
            }

            break;

        default:
            break;
        }
    }

    /**
     * 释义:注册小冰
     * 
     * @param userId
     * @param mobile
     */
    private void registerXb(String userId, String mobile) {
        // 加载效果
        mProgressDialog.show(R.string.please_wait);
        // On success the local user's xbType is set to 1, so the next onResume shows the family
        // icon instead of the opt-in panel, and the "load_success" preference is set to false. On
        // failure only the dialog is dismissed, so the panel stays for another try.
        um.registerXiaoB(mContext, userId, mobile, new ResultHandler<UplusResult>() {

            @Override
            public void onSuccess(UplusResult t) {
                mProgressDialog.dismiss();
                UserManager.getInstance(mContext).getCurrentUser().setXbType(1);
                PreferencesUtils.putBoolean(mContext, "load_success", false);
                vTk.setVisibility(View.GONE);
                imageFamilyInfo.setVisibility(View.VISIBLE);
                new MToast(mContext, R.string.xiao_bing_s);
            }

            @Override
            public void onFailure(HDError error, UplusResult t) {
                mProgressDialog.dismiss();
                new MToast(mContext, R.string.xiao_bing_f);
            }
        });
    }

    /**
     * 网络状态通知
     */
    @Override
    public void onNetChange() {
        if (nm.getNetworkState() == 0) {
            netWarning.setVisibility(View.VISIBLE);
        } else {
            netWarning.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A page loads only when scrolling has stopped with row 0 (the header) first on screen and
        // no load is already pending.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (mFirstVisibleItem == 0 && !mLoading) {
                mLoading = true;
                // The Handler is created here on the UI thread, so handleMessage runs there after
                // ChatThread's one-second wait.
                new ChatThread(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // listSize still holds the count from before this append, so the list size
                        // minus listSize is the number of rows just added.
                        mAdapter.appendData(listSize);
                        mLoading = false;
                        // 将滚动模式改为normal模式
                        mChatView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                        // list组件有数据滚动到第一个item
                        mFirstVisibleItem = -1;
                        // Example: listSize 20 and 40 rows after the append gives 20, so the
                        // header stays and setSelection(20) runs. A result of 7 hides the header
                        // and still moves the position. A result of 0 skips both the refresh and
                        // the position change.
                        if ((mMsginfos.size() - listSize) < 20) {
                            headerView.setVisibility(View.GONE);
                        }

                        if ((mMsginfos.size() - listSize) != 0) {
                            mAdapter.notifyDataSetChanged();
                            mChatView.setSelection(mMsginfos.size() - listSize);
                        }

                        // Updated last because the checks above need the old value.
                        listSize = mMsginfos.size();

                    }
                }).start();
            }
        }
    }

    @Override
    // firstVisibleItem：表示在当前屏幕显示的第一个listItem的setselectionindex
    // setselectionindex + visibleItemCount
    // =totalItemCount的时候，表示滚动条到底部
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Callbacks with an empty list or no visible rows are ignored, so they cannot record
        // position 0 and start a page load by mistake.
        if (totalItemCount != 0 && visibleItemCount != 0) {
            mFirstVisibleItem = firstVisibleItem;
        }
    }

    private void sendMsg(String msg) {

        if (!TextUtils.isEmpty(msg)) {

            String userId = UserManager.getInstance(this.mContext).getCurrentUser().getId();
            long homeId = UserManager.getInstance(this.mContext).getCurrentUser().getHomeId();

            MsgInfo info = new MsgInfo(mContext, msg);
            info.setHomeId(String.valueOf(homeId));
            info.setUserId(userId);
            info.setMsgType(1);
            info.setTimestamp(System.currentTimeMillis());
            // The stored message count plus one is used both as the message's task id and as the
            // tag passed to sendMessage.
            int counts = im.getMessageCounts() + 1;
            info.setTaskId("" + counts);
            boolean flag = im.sendMessage(info, "" + counts);
            // Status 2 is set only when sendMessage returned true and the network state is not 0;
            // any other case sets 1. The message is saved either way, so a failed send still
            // appears in the list.
            if (flag && nm.getNetworkState() != 0) {
                info.setSendStatus(2);
                Log.e("IM", "本地IM发送消息成功");

            } else {
                info.setSendStatus(1);
                Log.e("IM", "本地IM发送消息失败");
            }
            im.saveMessage(info);

            mEditTextContent.setText("");
            // Asking for one more row brings the saved message into the list, and always-scroll
            // mode moves the view down to it.
            listSize++;
            mAdapter.changData(listSize);
            mAdapter.notifyDataSetChanged();
            mChatView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        }
    }

    @Override
    public void onMsgReceiver(MsgInfo info, boolean flag) {
        // Only a flagged message increases the row count; otherwise the adapter reloads the same
        // number of rows.
        if (flag) {
            listSize++;
        }
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
        mChatView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

    }

    @Override
    public void onMsgReplyReceiver(boolean flag) {
        // Reloads the current number of rows so the adapter redraws the list with its latest data.
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUserChanged() {
        mAdapter.changData(listSize);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Waits one second, then signals the handler, which appends older data on the UI thread. An
     * interrupt skips the signal.
     */
    private class ChatThread extends Thread {

        private Handler handler;

        public ChatThread(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            try {
                sleep(1000);

                // The message's what value is 0; the handler in onScrollStateChanged does not
                // check it.
                handler.sendEmptyMessage(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Called when mProgressDialog is cancelled during registration; it cancels pending
        // requests for this activity.
        HttpRequestManager.cancelRequest(this);

    }
}
