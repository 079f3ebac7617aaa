/*
 * Base chat screen: onCreate inflates activity_chat and binds the title bar, network warning,
 * message list, voice panel and input row into protected fields, then fetches NetManager. The IM
 * receiver and change-listener callbacks are implemented as no-ops that return false, and
 * onNewIntent only calls super, so chat behaviour comes from any subclass that overrides them.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.im.listener.OnChangeListener;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.data.MsgInfo;
import com.galdarix.uhome.uplus.ui.widget.TextErrEditText;

public class ChatActivity extends Activity implements IMManager.OnMsgReceiver, IMManager.OnUserChangedReceiver,
        IMManager.OnMsgReplyReceiver, OnChangeListener {

    protected Context ctx;
    protected NetManager nm;

    protected ImageView ivBack;
    protected ImageView ivAction;
    protected TextView tvTitle;

    protected View layoutWarning;

    protected ListView lvChatContent;

    protected View layoutVoice;
    protected ImageView ivVoiveVolume;
    protected TextView tvVoiveHint;

    protected ImageView ivFunction;
    protected View layoutFunctionMsg;
    protected View layoutFunctionVoice;

    protected TextErrEditText msgInput;
    protected Button btnMsgSend;
    protected Button btnVoiceSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        initView();
        // nm is assigned after initView, so hasNetWork cannot be called from initView or at any
        // point before this line has run.
        nm = NetManager.getInstance(ctx);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public boolean onMsgReceiver(MsgInfo msg, boolean isOnServerMsg) {
        return false;
    }

    @Override
    public void onUserChanged() {

    }

    @Override
    public void onMsgReplyReceiver(boolean isOnServerMsg) {

    }

    @Override
    public boolean onChange() {
        return false;
    }

    /**
     * A network state of 0 counts as no network, the same test BundleMobileActivity makes before
     * its requests; any other value counts as connected.
     */
    protected boolean hasNetWork() {
        int net = nm.getNetworkState();
        if (net == 0) {
            return false;
        }
        return true;
    }

    protected void showNetWorkWarning(boolean hasNet) {
        if (hasNet) {
            layoutWarning.setVisibility(View.VISIBLE);
        } else {
            layoutWarning.setVisibility(View.GONE);
        }
    }

    private void initView() {
        // The content view is set before any findViewById call, because those lookups would
        // otherwise return null.
        setContentView(R.layout.activity_chat);
        ivBack = (ImageView) findViewById(R.id.iv_title_back);
        ivAction = (ImageView) findViewById(R.id.iv_title_action);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);

        layoutWarning = findViewById(R.id.rel_chat_warning);

        lvChatContent = (ListView) findViewById(R.id.lv_chat_content);

        layoutVoice = findViewById(R.id.lin_chat_voice);
        ivVoiveVolume = (ImageView) findViewById(R.id.iv_voice_volume);
        tvVoiveHint = (TextView) findViewById(R.id.tv_voice_hint);

        ivFunction = (ImageView) findViewById(R.id.iv_function_type);
        layoutFunctionMsg = findViewById(R.id.rel_function_msg);
        layoutFunctionVoice = findViewById(R.id.rel_function_voice);

        // The input is cast to TextErrEditText, so teet_msg_input in the layout must be that
        // widget type or the cast throws at startup.
        msgInput = (TextErrEditText) findViewById(R.id.teet_msg_input);
        btnMsgSend = (Button) findViewById(R.id.btn_msg_send);
        btnVoiceSend = (Button) findViewById(R.id.btn_voice_send);
    }

}
