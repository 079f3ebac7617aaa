/*
 * A process-wide facade for speech recognition (ASR), semantic understanding (NLU), speech
 * synthesis (TTS) and message management. Most operations are passed straight to the AiProvider
 * installed with setAiProvider, and the provider's return value, usually an error code, comes back
 * unchanged. The attached flags are read and written on the UpAiSdk singleton, and the callback,
 * engine and message-manager setters also write there, while the matching getters read through the
 * provider. Four optional data listeners, one per channel, receive the maps pushed in through the
 * on...DataChanged methods.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.app.Activity;
import android.content.Context;

import com.galdarix.uhome.uplus.plugin.upaiplugin.impl.UpAiSdk;
import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.IMessageCallback;
import com.calvidex.ai.IMsgManager;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;

import io.reactivex.Observable;

import java.util.Map;

public class AiManager {


    /**
     * Holder class: the instance is built when getInstance first touches SingleHolder, and JVM
     * class initialisation makes that creation happen once even across threads.
     */
    private static final class SingleHolder {
        private static final AiManager instance = new AiManager();
    }

    public static AiManager getInstance() {
        return AiManager.SingleHolder.instance;
    }

    /**
     * Null until setAiProvider is called, and every delegating method below dereferences it, so
     * any such call made earlier throws NullPointerException.
     */
    private AiProvider aiProvider;

    private AiManager() {
    }

    /**
     * Replaces any earlier provider outright, with no null check; calls made afterwards go to the
     * new one.
     */
    public void setAiProvider(AiProvider aiProvider) {
        this.aiProvider = aiProvider;
    }

    public Observable<Boolean> requestRecordAudioPermission(Activity activity) {
        return aiProvider.requestRecordAudioPermission(activity);
    }

    /**
     * The engine methods come in create, get, operate and delete groups for ASR, NLU, TTS and the
     * message manager; the int results are the provider's error codes, passed back here without
     * being checked.
     */
    public IAsrRecorder createAsrRecorder(String params) {
        return aiProvider.createAsrRecorder(params);
    }

    public IAsrRecorder getAsrRecorder() {
        return aiProvider.getAsrRecorder();
    }

    public int setInputFilter() {
        return aiProvider.setInputFilter();
    }

    public int startAsrRecorder(String params) {
        return aiProvider.startAsrRecorder(params);
    }

    public int stopAsrRecorder() {
        return aiProvider.stopAsrRecorder();
    }

    public int cancelAsrRecorder() {
        return aiProvider.cancelAsrRecorder();
    }

    public void deleteAsrRecorder() {
        aiProvider.deleteAsrRecorder();
    }

    public INlu createNlu(String params) {
        return aiProvider.createNlu(params);
    }

    public INlu getNlu() {
        return aiProvider.getNlu();
    }

    public int recogNlu(String text) {
        return aiProvider.recogNlu(text);
    }

    public int startNlu(String params) {
        return aiProvider.startNlu(params);
    }

    public int stopNlu() {
        return aiProvider.stopNlu();
    }

    public void deleteNlu() {
        aiProvider.deleteNlu();
    }

    public ITtsPlayer createTtsPlayer(String params) {
        return aiProvider.createTtsPlayer(params);
    }

    public ITtsPlayer getTtsPlayer() {
        return aiProvider.getTtsPlayer();
    }

    public int startTtsPlayer(String text) {
        return aiProvider.startTtsPlayer(text);
    }

    public int stopTtsPlayer() {
        return aiProvider.stopTtsPlayer();
    }

    public void deleteTtsPlayer() {
        aiProvider.deleteTtsPlayer();
    }

    public int playTtsPlayer(String data, int length) {
        return aiProvider.playTtsPlayer(data, length);
    }

    public int pauseTtsPlayer() {
        return aiProvider.pauseTtsPlayer();
    }

    public int setOutputFilter() {
        return aiProvider.setOutputFilter();
    }


    public String getAbsolutePath(Context context) {
        return aiProvider.getAbsolutePath(context);
    }


    /**
     * Passes the provider's initialisation status through; the meaning of its values is set by the
     * provider.
     */
    public int initOk() {
        return aiProvider.initOk();
    }

    /*
* 功能：初始化语音识别引擎
*	参数：
*		param: 配置的字符串
*		listener: 监听对象
*	返回值： 错误码
* */
    public int initSdk(String param, Object listener) {
        return aiProvider.initSdk(param, listener);
    }

    /* 功能：释放语音识别引擎
* 参数：无
* 返回值： 错误码
* */
    public int releaseSdk() {
        return aiProvider.releaseSdk();
    }

    /*
* 功能：设置TTS播放的回调接口
*	参数：
*		listener: TTS播放的回调接口
*	返回值： 错误码
*/
    public int attachTtsPlayer(ITtsPlayerCallback listener) {
        return aiProvider.attachTtsPlayer(listener);
    }

    /*
* 功能：设置语音识别的回调接口
*	参数：
*		listener: 语音识别的回调接口
*	返回值： 错误码
*/
    public int attachAsrRecorder(IAsrRecorderCallback listener) {
        return aiProvider.attachAsrRecorder(listener);
    }

    /*
* 功能：设置语义识别的回调接口
*	参数：
*		listener: 语义识别的回调接口
*	返回值： 错误码
*/
    public int attachNlu(INluCallback listener) {
        return aiProvider.attachNlu(listener);
    }


    /**
     * The three callback getters ask the provider, whereas the matching setters further down write
     * to UpAiSdk without going through the provider.
     */
    public INluCallback getNluCallback() {
        return aiProvider.getNluCallback();
    }


    public IAsrRecorderCallback getRecorderCallback() {
        return aiProvider.getRecorderCallback();
    }


    public ITtsPlayerCallback getPlayerCallback() {
        return aiProvider.getPlayerCallback();
    }

    /**
     * The manager keeps no copy of the attached flags, so each read returns whatever was last
     * written to UpAiSdk by any path.
     */
    public boolean isAsrAttached() {
        return UpAiSdk.getInstance().isAsrAttached();
    }


    public boolean isNluAttached() {
        return UpAiSdk.getInstance().isNluAttached();
    }


    public boolean isPlayerAttached() {
        return UpAiSdk.getInstance().isPlayerAttached();
    }

    public void setAsrAttached(boolean isAsrAttached) {
        UpAiSdk.getInstance().setAsrAttached(isAsrAttached);
    }


    public void setNluAttached(boolean isNluAttached) {
        UpAiSdk.getInstance().setNluAttached(isNluAttached);
    }

    public void setPlayerAttached(boolean isPlayerAttached) {
        UpAiSdk.getInstance().setPlayerAttached(isPlayerAttached);
    }


    /**
     * The names here differ from the UpAiSdk methods they call: setRecorderCallback calls
     * setAsrRecorderCallback, setPlayerCallback calls setTtsPlayerCallback, and setRecorder calls
     * setIAsrRecorder.
     */
    public void setNluCallback(INluCallback nluCallback) {
        UpAiSdk.getInstance().setNluCallback(nluCallback);
    }


    public void setRecorderCallback(IAsrRecorderCallback recorderCallback) {
        UpAiSdk.getInstance().setAsrRecorderCallback(recorderCallback);
    }


    public void setPlayerCallback(ITtsPlayerCallback playerCallback) {
        UpAiSdk.getInstance().setTtsPlayerCallback(playerCallback);
    }


    public void setNlu(INlu nlu) {
        UpAiSdk.getInstance().setNlu(nlu);
    }


    public void setRecorder(IAsrRecorder recorder) {
        UpAiSdk.getInstance().setIAsrRecorder(recorder);
    }


    public void setPlayer(ITtsPlayer player) {
        UpAiSdk.getInstance().setTtsPlayer(player);
    }

    /**
     * Only one ASR listener is held at a time, and setting a new one drops the old; it may be
     * null, in which case onAsrDataChanged discards the data.
     */
    private AttachAsrDataCallBack attachAsrDataCallBack;

    public void setAttachAsrDataCallBack(AttachAsrDataCallBack attachAsrDataCallBack) {
        this.attachAsrDataCallBack = attachAsrDataCallBack;
    }

    /**
     * Forwards the map to the current listener on the caller's thread, and with no listener the
     * data is dropped without any signal; the NLU, TTS and message-manager channels below repeat
     * this pattern.
     */
    public void onAsrDataChanged(Map data) {
        if (attachAsrDataCallBack != null) {
            attachAsrDataCallBack.onAttachAsrDataChanged(data);
        }
    }

    private AttachNluDataCallBack attachNluDataCallBack;

    public void setAttachNluDataCallBack(AttachNluDataCallBack attachNluDataCallBack) {
        this.attachNluDataCallBack = attachNluDataCallBack;
    }

    public void onNluDataChanged(Map data) {
        if (attachNluDataCallBack != null) {
            attachNluDataCallBack.onAttachNluDataChanged(data);
        }
    }


    private AttachTtsDataCallBack attachTtsDataCallBack;

    public void setAttachTtsDataCallBack(AttachTtsDataCallBack attachTtsDataCallBack) {
        this.attachTtsDataCallBack = attachTtsDataCallBack;
    }

    public void onTtsDataChanged(Map data) {
        if (attachTtsDataCallBack != null) {
            attachTtsDataCallBack.onAttachTtsDataChanged(data);
        }
    }


    /**
     * The message-manager methods follow the engine pattern: create with a config string, attach a
     * callback, start, send events, stop, then delete. Nothing here enforces an order between
     * these calls.
     */
    public IMsgManager createMsgManager(String param) {
        return aiProvider.createMsgManager(param);
    }

    public IMsgManager getMsgManager() {
        return aiProvider.getMsgManager();
    }

    public void setIMsgManager(IMsgManager msgManager) {
        UpAiSdk.getInstance().setIMsgManager(msgManager);
    }


    public int attachMsgManager(IMessageCallback msgCallback) {
        return aiProvider.attachMsgManager(msgCallback);
    }

    /**
     * This calls the provider's getMsgManagerCallback, while this manager's own getter and setter
     * are spelled with CallBack.
     */
    public IMessageCallback getMsgManagerCallBack() {
        return aiProvider.getMsgManagerCallback();
    }

    public void setMsgManagerCallBack(IMessageCallback msgCallback) {
        UpAiSdk.getInstance().setMsgManagerCallback(msgCallback);
    }

    private AttachMsgManagerDataCallBack attachMsgManagerDataCallBack;

    public void setAttachMsgManagerDataCallBack(AttachMsgManagerDataCallBack attachMsgManagerDataCallBack) {
        this.attachMsgManagerDataCallBack = attachMsgManagerDataCallBack;
    }

    /**
     * Unlike the other three data channels, this one takes a typed Map<Object, Object>; the other
     * listeners receive a raw Map.
     */
    public void onMsgManagerDataChanged(Map<Object, Object> data) {
        if (attachMsgManagerDataCallBack != null) {
            attachMsgManagerDataCallBack.onAttachMsgManagerDataChanged(data);
        }
    }


    public boolean isMsgManagerAttached() {
        return UpAiSdk.getInstance().isMsgManagerAttached();
    }


    public void setMsgManagerAttached(boolean isMsgManagerAttached) {
        UpAiSdk.getInstance().setMsgManagerAttached(isMsgManagerAttached);
    }

    public int startMsgManager(String msgParam) {
        return aiProvider.startMsgManager(msgParam);
    }

    public int sendEventInfoMsgManager(String eventInfo) {
        return aiProvider.sendEventInfoMsgManager(eventInfo);
    }

    public int stopMsgManager() {
        return aiProvider.stopMsgManager();
    }

    public void deleteMsgManager() {
        aiProvider.deleteMsgManager();
    }



    //region 数据回调接口定义
    public interface AttachAsrDataCallBack {
        /**
         * Each listener interface has a single method, which receives the same map reference that
         * was passed to the matching on...DataChanged call.
         */
        void onAttachAsrDataChanged(Map data);
    }

    public interface AttachNluDataCallBack {
        void onAttachNluDataChanged(Map data);
    }

    public interface AttachTtsDataCallBack {
        void onAttachTtsDataChanged(Map data);
    }

    public interface AttachMsgManagerDataCallBack {
        void onAttachMsgManagerDataChanged(Map<Object, Object> data);
    }
    //endregion
}
