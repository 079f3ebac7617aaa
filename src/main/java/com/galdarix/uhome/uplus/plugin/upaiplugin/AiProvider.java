package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.app.Activity;
import android.content.Context;

import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.IMessageCallback;
import com.calvidex.ai.IMsgManager;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;

import io.reactivex.Observable;

/**
 * Contract behind AiManager, which forwards each call one-to-one; a method added or changed here
 * needs its forwarding method there too. Most int results are error codes, as noted on each
 * method.
 */
public interface AiProvider {
    Observable<Boolean> requestRecordAudioPermission(Activity activity);

    /*
 * 功能：创建语音识别引擎
 *	参数：
 *		param: 配置的字符串
 *	返回值： 语音识别对象
 * */
    IAsrRecorder createAsrRecorder(String param);

    IAsrRecorder getAsrRecorder();

    int setInputFilter();

    /*
 * 功能：开始语音识别
 *	参数：
 *		param: 配置的字符串
 *	返回值： 错误码
 * */
    int startAsrRecorder(String param);

    /*
* 功能：停止语音识别
*	参数：无
*	返回值： 错误码
*/
    int stopAsrRecorder();

    /*
* 功能：取消语音识别
*	参数：无
*	返回值： 错误码
*/
    int cancelAsrRecorder();

    /*
 * 功能：销毁语音识别引擎
 *	参数：无
 * */
    void deleteAsrRecorder();
    ///////////////////////////// 语义相关 ///////////////////////////

    /*
* 功能：创建语义识别引擎
*	参数：
*		param: 配置的字符串
*	返回值： 语义识别对象
*/
    INlu createNlu(String param);

    INlu getNlu();

    /*
 * 功能：识别一段文本
 *	参数：
 *		text: 要识别的文本
 *	返回值： 错误码
 * */
    int recogNlu(String text);

    /*
   * 功能：开始语义识别
   *	参数：
   *		param: 配置的字符串
   *	返回值： 错误码
   * */
    int startNlu(String param);


    /*
 * 功能：停止语义识别
 *	参数：无
 *	返回值： 错误码
 */
    int stopNlu();

    /*
* 功能：销毁语义识别引擎
*	参数：无
* */
    void deleteNlu();

    //////////////////////////////// tts相关 ///////////////////////////////

    /*
* 功能：创建语音合成引擎
*	参数：
*		param: 配置的字符串
*	返回值： 语音合成对象
* */
    ITtsPlayer createTtsPlayer(String param);

    ITtsPlayer getTtsPlayer();

    /**
     * Takes the text to speak, whereas startAsrRecorder and startNlu take configuration strings.
     */
    int startTtsPlayer(String text);

    /*
* 功能：停止语音合成的播放
*	参数：无
*	返回值： 错误码
* */
    int stopTtsPlayer();

    /* 功能：销毁语音合成引擎
* 参数：无
* */
    void deleteTtsPlayer();

    /*
* 功能：播放语音合成
*	参数：
*		data: 要播放的数据
*		length: 数据长度
*	返回值： 错误码
* */
    int playTtsPlayer(String data, int length);

    /*
* 功能：暂停语音合成
*	参数：无
*	返回值： 错误码
* */
    int pauseTtsPlayer();

    int setOutputFilter();

    String getAbsolutePath(Context context);

    /**
     * 查询 SDK 的初始化状态。
     *
     * @return 初始化状态
     */
    int initOk();

    /*
* 功能：初始化语音识别引擎
*	参数：
*		param: 配置的字符串
*		listener: 监听对象
*	返回值： 错误码
* */
    int initSdk(String param, Object listener);

    /* 功能：释放语音识别引擎
* 参数：无
* 返回值： 错误码
* */
    int releaseSdk();


    /*
 * 功能：设置TTS播放的回调接口
 *	参数：
 *		ttsPlayerCallback: TTS播放的回调接口
 *	返回值： 错误码
 */
    int attachTtsPlayer(ITtsPlayerCallback ttsPlayerCallback);

    /*
* 功能：设置语音识别的回调接口
*	参数：
*		listener: 语音识别的回调接口
*	返回值： 错误码
*/
    int attachAsrRecorder(IAsrRecorderCallback listener);

    /*
* 功能：设置语义识别的回调接口
*	参数：
*		listener: 语义识别的回调接口
*	返回值： 错误码
*/
    int attachNlu(INluCallback listener);

    /**
     * There are no setters for these callbacks: AiManager stores them through UpAiSdk, so these
     * getters are the only callback access an implementation provides.
     */
    INluCallback getNluCallback();

    IAsrRecorderCallback getRecorderCallback();

    ITtsPlayerCallback getPlayerCallback();



    //////////////////////////////// msgManger 相关 ///////////////////////////////

    /* 功能：创建
* 参数：param 配置初始化的字符串
* 返回值： 消息管理对象
* */
    IMsgManager createMsgManager(String param);

    /* 功能：获取已创建的消息管理对象
* 返回值： 消息管理对象
* */
    IMsgManager getMsgManager();

    /**
     * 设置消息回调
     *
     * @param iMessageCallback 消息回调
     * @return 错误码
     */
    int attachMsgManager(IMessageCallback iMessageCallback);

    /*
* 功能：获取数据回调
* 返回值： 数据回调
*/
    IMessageCallback getMsgManagerCallback();

    /*
* 功能：开始
* 参数：msgParam 配置初始化的字符串
* 返回值： 错误码
* */
    int startMsgManager(String msgParam);

    /*
* 功能：发送事件消息
* 参数：eventInfo 事件信息字符串
* 返回值： 错误码
* */
    int sendEventInfoMsgManager(String eventInfo);

    int stopMsgManager();

    /**
     * Like the other delete methods this returns no error code, so callers cannot tell whether the
     * release worked.
     */
    void deleteMsgManager();
}
