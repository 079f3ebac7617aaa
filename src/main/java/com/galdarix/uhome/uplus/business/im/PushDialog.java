/*
 * Alert dialog for a push message. Its title, text and up to three buttons come from the message
 * view, and each button is tagged with its callId. A click compares the button's tag with the
 * callIds of the message's page, device-control and API extras. Each match hands off to
 * PushHandler to open a page, control a device or make an API call. Every click then finishes the
 * host activity and reports the message status. The context must be an Activity.
 */
package com.galdarix.uhome.uplus.business.im;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.message.entity.ExtData;
import com.galdarix.uhome.uplus.message.entity.ExtDataApi;
import com.galdarix.uhome.uplus.message.entity.ExtDataDevControl;
import com.galdarix.uhome.uplus.message.entity.ExtDataPage;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.entity.ViewButton;
import com.galdarix.uhome.uplus.ui.widget.MAlertDialog;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * 推送消息对话框
 */
public class PushDialog extends MAlertDialog {


    private Context ctx;
    private Message msg;

    /**
     * Convenience constructor for a dialog with no custom content view.
     */
    public PushDialog(Context context, int type, Message message) {
        this(context, type, null, message);
    }

    public PushDialog(Context context, int type, View dialogContent, Message message) {

        super(context, type, dialogContent, null);
        this.ctx = context;
        this.msg = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //注意顺序
        super.onCreate(savedInstanceState);
        com.galdarix.uhome.uplus.message.entity.View view = msg.getBody().getView();
        tvTitle.setText(view.getTitle());
        tvContent.setText(view.getContent());
        // Default right-button label, kept when the message has no buttons.
        btnRight.setText(R.string.haveknow);
        //配置按钮
        List<ViewButton> btns = view.getBtns();
        // A null or empty button list leaves the default label and no tags, so any click skips
        // every action.
        if (view.getBtns() == null || view.getBtns().size() == 0) {
            return;
        }
        // One button fills the right slot; two fill left and right; three fill left, middle and
        // right. Four or more leave the default label and set no tags.
        if (btns.size() == 1) {
            btnRight.setText(btns.get(0).getText());
            btnRight.setTag(btns.get(0).getCallId());
        } else if (btns.size() == 2) {
            btnLeft.setText(btns.get(0).getText());
            btnLeft.setTag(btns.get(0).getCallId());
            btnRight.setText(btns.get(1).getText());
            btnRight.setTag(btns.get(1).getCallId());
        } else if (btns.size() == 3) {
            btnLeft.setText(btns.get(0).getText());
            btnLeft.setTag(btns.get(0).getCallId());
            btnMiddle.setText(btns.get(1).getText());
            btnMiddle.setTag(btns.get(1).getCallId());
            btnRight.setText(btns.get(2).getText());
            btnRight.setTag(btns.get(2).getCallId());
        }
    }

    @Override
    public void onClick(View v) {
        ExtData extData = msg.getBody().getExtData();
        if (extData != null) {
            if (extData.getPage() != null) {//跳转
                ExtDataPage page = extData.getPage();
                // The tag holds the callId set in onCreate; the cast assumes it was stored as an
                // Integer.
                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    if (tag == page.getCallId()) {
                        try {
                            new PushHandler(ctx).doJumpUrl(page);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (extData.getDevControl() != null) {//控制设备
                ExtDataDevControl devControl = extData.getDevControl();
                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    if (tag == devControl.getCallId()) {
                        new PushHandler(ctx).doDevControl(devControl);
                    }
                }
            }
            if (extData.getApi() != null) {//发起调用
                ExtDataApi api = extData.getApi();

                Integer tag = (Integer) v.getTag();
                if (tag != null) {
                    // For these two message names, doApi runs for any tagged button. It gets true
                    // only when the tag matches the API callId, so any other tagged button passes
                    // false.
                    if ("REQUEST_BIND".equals(msg.getMsgName())
                            || "REQUEST_DEVICE_CONTROL".equals(msg.getMsgName())) {
                        new PushHandler(ctx).doApi(msg, tag == api.getCallId() ? true : false);
                    } else {
                        if (tag == api.getCallId()) {
                            Log.d("PushMessage","暂未有通用的api类型的的消息需要处理");
                        }
                    }
                }

            }
        }
        // Runs for every click, even one that triggered nothing, and is followed by the status
        // report for this message id.
        doFinish();
        new PushHandler(ctx).reportMessageStatus(msg.getMsgId());
    }

    private void doFinish() {
        // The context passed to the constructor must be an Activity; any other context throws a
        // ClassCastException here.
        Activity activity = (Activity) ctx;
        activity.finish();
    }

}
