/*
 * A process-wide singleton front end to the messaging layer. It forwards requests to the shared
 * MessageCommunication instance and keeps a registry of native senders by name. It also sends
 * objects to every registered UcomGenTT listener. These three jobs keep separate state and do not
 * depend on each other.
 */
package com.galdarix.uhome.usdk.base.thread;

import com.galdarix.uhome.usdk.base.api.ICallback;
import com.galdarix.uhome.usdk.base.api.IRequestResp;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.utils.CallbackCaller;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class BusinessCenter {


    private Map<String, INativeSender> mNativeSenderMap = null;
    private MessageCommunication mMessageCommunication = MessageCommunication.newInstance();

    /**
     * A copy-on-write set, so adding the same callback twice keeps only one entry. notifyUcomGenTT
     * iterates over a snapshot, so a listener may add or remove itself while a notification is
     * running.
     */
    private CopyOnWriteArraySet<ICallback> mListeners = new CopyOnWriteArraySet<>();


    private BusinessCenter(){
        super();
        mNativeSenderMap = new ConcurrentHashMap<>();
    }

    public static BusinessCenter newInstance(){
        return BusinessCenterHolder.instance;
    }


    /**
     * Holder idiom: the JVM creates the instance once, the first time newInstance touches this
     * class, with no explicit locking.
     */
    static final class BusinessCenterHolder{
        private static BusinessCenter instance = new BusinessCenter();
    }

    public void sendRequest(BasicReq request, int timeoutSecond, IRequestResp callback) {
        this.mMessageCommunication.sendRequest(request, timeoutSecond, callback);
    }

    /**
     * Uses a default timeout of 5 seconds, which MessageCommunication turns into a budget of 5000
     * ms.
     */
    public void sendRequest(BasicReq request, IRequestResp callback) {
        this.sendRequest(request, 5, callback);
    }


    public void addUcomGenTTListener(ICallback<Object> callback){
        if (callback == null){
            return;
        }
        this.mListeners.add(callback);
    }

    public  void removeUcomGenTTListener(ICallback<Object> callback){
        if (callback == null){
            return;
        }
        this.mListeners.remove(callback);
    }


    public void notifyUcomGenTT(Object object){
        for (ICallback callback : this.mListeners){
            CallbackCaller.onSuccess(callback, object);
        }
    }

    /**
     * A null or empty name, or a null sender, is silently ignored. Registering a name that already
     * exists replaces its sender.
     */
    public void registerNativeSender(String name, INativeSender nativeSender) {
        if (name == null || name.isEmpty()) {
            return;
        }
        if (nativeSender == null) {
            return;
        }
        this.mNativeSenderMap.put(name, nativeSender);
    }

    public INativeSender getNativeSender(String name) {
        return this.mNativeSenderMap.get(name);
    }

}
