/*
 * Bridges serialized requests to the noumenon native layer. sendReq turns a request into JSON,
 * wraps it in an EventMessage tagged WHAT_OPER_REQ and calls onReceiveEventMessage directly on the
 * calling thread, which hands the JSON to NoumenonControlNative. The same handler is subscribed to
 * the EventBus, so messages posted there with that code also reach native code.
 */
package com.galdarix.uhome.control.noumenon.service;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.noumenon.protocol.NoumenonConstants;
import com.galdarix.uhome.usdk.base.annotation.Subscribe;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.EventBus;
import com.galdarix.uhome.usdk.base.thread.EventMessage;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.util.HashMap;

public class NativeService implements INativeSender {
    /**
     * The constructor gives it a MessageCommunication receiver before the bus registration.
     */
    private NoumenonControlNative noumenonControlNative = new NoumenonControlNative();
    public static NativeService getInstance() {
        return NativeServiceHolder.instance;
    }
    private NativeService() {
        noumenonControlNative.setUserPackageReceive(MessageCommunication.newInstance());
        registerEventBus();
    }

    @Override
    public int sendReq(BasicReq basicReq) {
        String json = basicReq.buildJson();
        // An empty JSON string returns -1 and nothing is sent; otherwise the method returns 0
        // after the handoff.
        if(TextUtils.isEmpty(json)){    // 生成的json为空
            return -1;
        }
        HashMap<String , Object> extendMap = new HashMap<>(1);
        extendMap.put("json", json);    // jsonString
        // Whatever the request's class, the message is tagged WHAT_OPER_REQ, so the filter in
        // onReceiveEventMessage always lets it through.
        onReceiveEventMessage(new EventMessage(extendMap, NoumenonConstants.WHAT_OPER_REQ));//包装成EventMessage
            return 0;
    }

    public void registerEventBus(){
        EventBus.getInstance().register(this);
    }

    public void unRegisterEventBus(){
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onReceiveEventMessage(EventMessage eventMessage){//在当前线程直接交给native处理
        uSDKLogger.d("onReceiveEventMessage message<%s>",eventMessage.toString());
        // Messages with any other what code are dropped; the JSON is read from the "json" entry
        // that sendReq puts into extendInfo.
        if(eventMessage == null || eventMessage.what != NoumenonConstants.WHAT_OPER_REQ) return;
        noumenonControlNative.callbackString((String) eventMessage.extendInfo.get("json"));
    }
    /**
     * The instance, and with it the bus registration, is created on the first getInstance call,
     * and JVM class initialization runs that creation only once.
     */
    private static class NativeServiceHolder{
        private static NativeService instance = new NativeService();
    }
}
