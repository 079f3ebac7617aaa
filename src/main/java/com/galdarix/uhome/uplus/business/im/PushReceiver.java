/*
 * Receives raw push broadcasts, parses the payload as JSON and builds a Message from its data
 * object. Payloads that yield no message, or a message without an id, go to the GETUI IMManager
 * instead. Parsed messages are screened and shown through PushHandler, then passed to listeners
 * held in a static map keyed by message name and shared by all instances.
 */
package com.galdarix.uhome.uplus.business.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.message.entity.Message;
import com.galdarix.uhome.uplus.message.push.OnReceiveInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver implements OnReceiveInterface {

    /**
     * Private and static, so registrations outlive any receiver instance. This class only ever
     * adds entries.
     */
    private static Map<String, List<OnReceiveInterface>> receiveList = new HashMap<String, List<OnReceiveInterface>>();

    @Override
    public boolean receive(Context ctx, Message message) {
    	// Returns true when the message was not handled, and false once it has been shown and
    	// dispatched.
    	boolean intercept = true;
		PushHandler pushHandler = new PushHandler(ctx);
    	if(pushHandler.hasHanlde(message)){
			pushHandler.showView(message);
			//调用业务接口，继续分发消息（业务模块处理）
			callback(ctx,message);
			intercept = false;
		}
    	return intercept;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		byte[] payload = bundle.getByteArray("payload");
		// Decoded with the platform default charset. A missing payload gives null content.
		String content = payload == null ? null : new String(payload);
		Message message = null;
		try {
			// 暂定内容都是jsonobject，所以使用JSONObject接收
			JSONObject root =
					HttpUtils.getInstance(context).parseToJson(content);
			JSONObject data = root.optJSONObject("data");
			message = Message.build(data);
		} catch (Exception e) {
			e.printStackTrace();
			message = null;
		}
		// Any exception during parsing also ends here, because the catch sets message to null.
		if (message == null || TextUtils.isEmpty(message.getMsgId())) {
			IMManager imManager = IMFactory.produce(context, IMFactory.IMProtocol.GETUI);
			imManager.receive(intent);
		} else {
			receive(context,message);
		}
	}

    private void callback(Context ctx,Message message){
    	// 根据msgname接收广播,msgname尽量写成常量
    	List<OnReceiveInterface> receives = PushReceiver.getReceivesByMsgName(message.getMsgName());
    	if (receives != null && !receives.isEmpty()) {
        	for (OnReceiveInterface receive : receives) {
        		boolean intercept = receive.receive(ctx, message);
        		if (intercept) {
        			return;
            	}
        	}
    	}
    }

    /**
     * 根据msgName获取onMessageReceive
     * @param msgName 
     */
    public static List<OnReceiveInterface> getReceivesByMsgName(String msgName) {
        // Returns the stored list itself, or null when the name was never registered.
        return receiveList.get(msgName);
    }

    public static void setReceives(String msgName, OnReceiveInterface onReceiveInterface) {
    	List<OnReceiveInterface> receives = receiveList.get(msgName);
    	if (receives == null) {
    		receives = new ArrayList<OnReceiveInterface>();
    		receiveList.put(msgName, receives);
    	}
    	// Duplicates by equals are skipped, so registering the same listener twice under one name
    	// has no effect.
    	if (!receives.contains(onReceiveInterface)) {
    		receives.add(onReceiveInterface);
    	}
    }
}
