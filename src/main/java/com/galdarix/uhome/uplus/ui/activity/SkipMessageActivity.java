/*
 * Shows a pushed Message in a PushDialog and closes itself when that dialog is cancelled or a
 * matching cancel push arrives. onCreate reads the "Message" extra and shows the dialog. If the
 * extension data names a page, it reports the notification as opened to JPush. It then registers a
 * "UPN_CANCEL" receiver, which compares each incoming message's op-msgId parameter with this
 * message's id.
 */
package com.galdarix.uhome.uplus.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.galdarix.uhome.uplus.business.analytics.AnalyticsV200;
import com.galdarix.uhome.uplus.business.im.PushDialog;
import com.galdarix.uhome.uplus.business.im.PushReceiver;
import com.galdarix.uhome.uplus.message.entity.ExtData;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.entity.View;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;

public class SkipMessageActivity extends Activity {
    
    private Message msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsV200.onClick(this, SkipMessageActivity.class, 0);
        // The "Message" extra must be present, because its body is read at once by showMyDialog
        // and the extension-data check.
        msg = (Message) getIntent().getSerializableExtra("Message");
        showMyDialog(msg);
        
        ExtData ext = msg.getBody().getExtData();
        if (ext != null && ext.getPage() != null) {
            JPushInterface.reportNotificationOpened(this, msg.getMsgId());
        }
        
        // The listener is handed to a static setter on PushReceiver, and as an anonymous class it
        // holds a reference to this activity.
        PushReceiver.setReceives("UPN_CANCEL",new OnReceiveInterface() {
            
            @Override
            public boolean receive(Context context, Message message) {
                String msgId = (String) message.getBody().getExtData().getApi().getParams().get("op-msgId");
                if (msgId != null && msgId.equals(msg.getMsgId())) {
                    finish();
                }
                // Returns false for every message, whether or not the id matched.
                return false;
            }
        });
    }

    private void showMyDialog(Message msgs) {
        // Example: three custom buttons give showType 3; no buttons with view showType 22 give 2;
        // no buttons with any other type give 1.
        int showType = 1;
        View iview = msgs.getBody().getView();
        if (iview.getBtns() != null && iview.getBtns().size() != 0) { // 按钮数量优先取自定义按钮数
            showType = iview.getBtns().size();
        } else if (iview.getShowType() == 22){
            showType = 2;
        }
        final PushDialog dialog = new PushDialog(this,showType, msgs);
        dialog.show();
        // On cancel the dialog is dismissed and the activity finishes with it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog2) {
                if (dialog2 != null) {
                    dialog2.dismiss();
                }
                finish();
            }
        });
    }
}
