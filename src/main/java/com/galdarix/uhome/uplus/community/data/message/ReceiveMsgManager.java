/*
 * Keeps a single set of listeners and hands each push Message passed to onReceiveMsg to every one
 * of them.
 */
package com.galdarix.uhome.uplus.community.data.message;

import com.galdarix.uhome.uplus.message.jpush.entity.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * 描述：关于极光推送消息回调的进一步分类点的处理
 */
public class ReceiveMsgManager {

	private static ReceiveMsgManager instance = null;

	public static interface ReceiveMsgListener{
		void onReceiveMsg(Message msg);
	}

	/**
	 * A HashSet, so a listener added twice is called only once and the call order is unspecified.
	 */
	private Set<ReceiveMsgListener> receiveMsgListeners;

	public static ReceiveMsgManager getInstance() {
		if (instance == null) instance = new ReceiveMsgManager();
		return instance;
	}

	private ReceiveMsgManager(){
		receiveMsgListeners = new HashSet<>();
	}

	public void addReceiveMsgListener(ReceiveMsgListener l){
		receiveMsgListeners.add(l);
	}

	public void removeReceiveMsgListener(ReceiveMsgListener l){
		if(receiveMsgListeners.contains(l)){
			receiveMsgListeners.remove(l);
		}
	}

	public void onReceiveMsg(Message msg){
		// With no listeners, the message is simply dropped.
		if(receiveMsgListeners.size() > 0){
			for (ReceiveMsgListener l : receiveMsgListeners){
				l.onReceiveMsg(msg);
			}
		}
	}

}
