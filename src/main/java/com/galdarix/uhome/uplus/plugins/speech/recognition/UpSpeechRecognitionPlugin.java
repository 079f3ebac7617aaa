/*
 * Bridges plugin calls to a speech SDK reached through UbicAI: it initialises the SDK, then
 * creates and drives one ASR recorder, one NLU engine and one TTS player, each held in a field
 * until released. Each start, stop, cancel, recog, play, pause and attach call first checks that
 * its handle exists, then calls the SDK, treats a non-zero return as failure and reports through
 * the caller's UpBaseCallback, with null data on success. The attach methods store the listener
 * they register so the matching release helper can detach it before deleting the handle. Init,
 * each create method and release all tear down existing handles before making new ones.
 */
package com.galdarix.uhome.uplus.plugins.speech.recognition;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.galdarix.ai.uaikit.audio.AudioInput;
import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.upbase.exception.UpException;
import com.galdarix.uhome.uplus.plugins.core.UpPluginBase;
import com.galdarix.uhome.uplus.plugins.core.UpPluginErrors;
import com.galdarix.uhome.uplus.plugins.core.UpPluginLog;
import com.galdarix.uhome.uplus.plugins.core.UpPluginPermission;
import com.galdarix.uhome.uplus.plugins.core.UpPluginTrace;
import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;
import com.calvidex.ai.UbicAI;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 语音输入插件
 */
public class UpSpeechRecognitionPlugin extends UpPluginBase implements UpSpeechRecognitionDelegate {

    /**
     * SDK handles made by the create methods. They are null until created and are reset to null by
     * the release helpers, and that null state is what each operation's guard tests.
     */
    private IAsrRecorder iAsrRecorder;
    private INlu nlu;
    private ITtsPlayer player;
    /**
     * Listeners last passed to the attach methods, kept so that releasePlayer, releaseNlu and
     * releaseAsrRecorder can detach them before deleting the handle.
     */
    private IAsrRecorderCallback iAsrRecorderCallback;
    private INluCallback iNluCallback;
    private ITtsPlayerCallback iTtsPlayerCallback;

    /**
     * Folds a code and a message into one text. For example, code 220001 with its message becomes
     * "errorCode:220001,errorInfo:" followed by the message, so the specific code reaches the
     * caller only inside this text.
     */
    private void invokeErrorCallback(String errorCode, String errorInfo, UpBaseCallback<String> callback) {
        invokeErrorCallback("errorCode:" + errorCode + ",errorInfo:" + errorInfo, callback);
    }

    /**
     * Every failure result uses FAILURE with result code 900000 and that code's standard message
     * from UpPluginErrors. The specific reason for the failure travels only in errorInfo.
     */
    private void invokeErrorCallback(String errorInfo, UpBaseCallback<String> callback) {
        invokeCallback(createResult(UpBaseCode.FAILURE, errorInfo, "900000", UpPluginErrors.getInfoByCode("900000")), callback);
    }

    /**
     * Wraps data as a success result. Every caller in this class passes null.
     */
    private void invokeSuccessCallback(String data, UpBaseCallback<String> callback) {
        invokeCallback(createSuccessResult(data), callback);
    }

    /**
     * 初始化语音uaikit sdk
     *
     * @param initConfig sdk配置(JSON)
     * @param context    android的context
     * @param callback   回调
     */
    @Override
    public void init(String initConfig, Context context, UpBaseCallback<String> callback) {
        // The try covers only handing the task to the shared AsyncTask pool, so init returns at
        // once and the callback fires later from a pool thread.
        try {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    // Releasing first lets init be called again from a fresh SDK state. The
                    // recorder, nlu and player handles are released before the SDK.
                    onRelease();
                    UbicAI.release();
                    // The config first passes through getConfig, which forces isLogToFile off. A
                    // non-zero code is reported as 220001, and the SDK's own code and message are
                    // only logged.
                    int resultCode = UbicAI.init(getConfig(initConfig), context);
                    if (resultCode != 0) {
                        UpPluginLog.logger().info("fail to init sdk, sdk error, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
                        invokeErrorCallback("220001", "语音SDK初始化失败", callback);
                        return;
                    }
                    invokeSuccessCallback(null, callback);
                }
            });
        } catch (Throwable throwable) {
            // Reached only if scheduling itself throws, for example when the executor rejects the
            // task.
            UpPluginLog.logger().info("fail to init sdk ,error:{}", throwable.getMessage());
            invokeErrorCallback("220001", "语音SDK初始化失败", callback);
        }
    }

    @Override
    public void initWitchPermission(String initConfig, Activity activity, UpBaseCallback<String> callback) {
        // No subscribeOn is applied, so the release-and-init work inside initSdk runs on the
        // calling thread, and only the result is delivered on the Android main thread. The
        // activity is used only as the Context for init.
        initSdk(initConfig, activity).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer resultCode) throws Exception {
                // As in init, any non-zero code maps to 220001, while the real code and the SDK's
                // message go to the log.
                if (resultCode != 0) {
                    UpPluginLog.logger().info("fail to init sdk resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
                    invokeErrorCallback("220001", "语音SDK初始化失败", callback);
                    return;
                }
                invokeSuccessCallback(null, callback);
            }
        }, throwableConsumer(callback));
    }

    /**
     * Cold Observable that repeats the release-then-init sequence on each subscription. It emits
     * one result code and completes, or signals an UpException 220001 if release, config handling
     * or init throws.
     */
    private Observable<Integer> initSdk(final String initConfig, final Context context) {
        return Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                try {
                    onRelease();
                    UbicAI.release();
                    int resultCode = UbicAI.init(getConfig(initConfig), context);
                    UpPluginLog.logger().info("init sdk resultCode:{}, error info={}", resultCode, UbicAI.errInfo(resultCode));
                    emitter.onNext(resultCode);
                    emitter.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                    UpPluginLog.logger().info("fail to init sdk ,error:{}", e);
                    emitter.onError(new UpException("220001", "语音SDK初始化失败"));
                }
            }
        });
    }

    /**
     * Puts an isLogToFile key with the string value "false" into a JSON config and overwrites any
     * existing value. For example, {"a":1} gains isLogToFile alongside a. Null or empty input, and
     * text that fails to parse, are returned unchanged.
     */
    private String getConfig(String initConfig) {
        try {
            if (!TextUtils.isEmpty(initConfig)) {
                JSONObject object = new JSONObject(initConfig);
                object.put("isLogToFile", "false");
                return object.toString();
            }
        } catch (Exception e) {
            UpPluginLog.logger().error("getConfig fail, error:{}", e);
        }
        return initConfig;

    }

    @Override
    public void initOk(UpBaseCallback<String> callback) {
        // Unlike init, a failure here passes the SDK's own code and message into the error text.
        // No handle is touched.
        int resultCode = UbicAI.initOk();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to initOk, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 创建录音机
     *
     * @param recordConfig 录音机配置
     * @param activity     activity上下文
     */
    @Override
    public void createAsrRecorder(String recordConfig, Activity activity, UpBaseCallback<String> callback) {
        // If RECORD_AUDIO is already granted, the recorder is made synchronously. Otherwise a
        // tracking event is sent and the permission request decides, asynchronously, whether
        // creation goes ahead.
        boolean permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        UpPluginLog.logger().info("createAsrRecorder permission {}", permission);
        if (permission) {
            createAsrRecordLogic(recordConfig, callback);
        } else {
            //GIO 埋点
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content_type", "麦克风");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This tracking event fires only on the missing-permission path, before the request is
            // made.
            UpPluginTrace.getInstance().gioTraceWithType("MB17692", jsonObject);
            UpPluginPermission.requestPermissions(activity, PERMISSIONS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    // On denial the call fails with 220005. Since releaseAsrRecorder is not
                    // reached, any recorder from an earlier create stays in place.
                    if (!aBoolean) {
                        invokeErrorCallback("220005", "没有权限", callback);
                        return;
                    }
                    createAsrRecordLogic(recordConfig, callback);
                }
            }, throwableConsumer(callback));
        }
    }

    private void createAsrRecordLogic(String recordConfig, UpBaseCallback<String> callback) {
        // The previous recorder is cancelled, detached and deleted first, so if the SDK returns
        // null, iAsrRecorder ends up null rather than holding the old handle.
        releaseAsrRecorder();
        iAsrRecorder = UbicAI.createAsrRecorder(recordConfig);
        if (iAsrRecorder == null) {
            UpPluginLog.logger().info("fail to createAsrRecorder, iAsrRecorder is null");
            invokeErrorCallback("220002", "创建录音机失败", callback);
            return;
        }
        // Each new recorder gets its own AudioInput filter as its audio source. If setInputFilter
        // returns non-zero, the new recorder stays in the field even though the call reports
        // failure.
        AudioInput audioSource = new AudioInput();
        int resultCode = iAsrRecorder.setInputFilter(audioSource);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to set audio source filter, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 开启录音
     *
     * @param infoConfig 录音机设置信息
     */
    @Override
    public void startAsrRecorder(String infoConfig, UpBaseCallback<String> callback) {
        // Without a created recorder the call fails at once with a text-only reason, and no SDK
        // call is made.
        if (iAsrRecorder == null) {
            UpPluginLog.logger().info("fail to startAsrRecorder, iAsrRecorder is null");
            invokeErrorCallback("开始录音失败,因为录音器为NULL", callback);
            return;
        }
        // infoConfig goes to the SDK as given. A return of 0 means started, and any other code is
        // passed back with its SDK message.
        int resultCode = iAsrRecorder.start(infoConfig);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to startAsrRecorder, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 录音取消
     */
    @Override
    public void cancelAsrRecorder(UpBaseCallback<String> callback) {
        // Same guard as startAsrRecorder. Cancel is also the call releaseAsrRecorder makes before
        // delete.
        if (iAsrRecorder == null) {
            UpPluginLog.logger().info("fail to cancelAsrRecorder, iAsrRecorder is null");
            invokeErrorCallback("录音取消失败,因为录音器为NULL", callback);
            return;
        }
        int resultCode = iAsrRecorder.cancel();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to cancelAsrRecorder, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 停止录音
     */
    @Override
    public void stopAsrRecorder(UpBaseCallback<String> callback) {
        if (iAsrRecorder == null) {
            UpPluginLog.logger().info("fail to stopAsrRecorder, iAsrRecorder is null");
            invokeErrorCallback("录音停止失败,因为录音器为NULL", callback);
            return;
        }
        // stop is the call used here, unlike cancelAsrRecorder and releaseAsrRecorder, which both
        // use cancel.
        int resultCode = iAsrRecorder.stop();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to stopAsrRecorder, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 初始化语义理解
     *
     * @param nluConfig 语义理解配置
     */
    @Override
    public void createNlu(String nluConfig, UpBaseCallback<String> callback) {
        // The old NLU is stopped, detached and deleted first, so when the SDK returns null the nlu
        // field stays null and the call reports 220003.
        releaseNlu();
        nlu = UbicAI.createNlu(nluConfig);
        if (nlu == null) {
            UpPluginLog.logger().info("fail to createNlu, nlu is null");
            invokeErrorCallback("220003", "创建语义理解失败", callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 开始语义理解
     *
     * @param startNluConfig 开始语义理解配置
     */
    @Override
    public void startNlu(String startNluConfig, UpBaseCallback<String> callback) {
        // Every NLU operation after creation shares this null guard and the same error text.
        if (nlu == null) {
            UpPluginLog.logger().info("fail to startNlu, nlu is null");
            invokeErrorCallback("语义识别器为NULL", callback);
            return;
        }
        // startNluConfig is handed to the SDK unchanged, and a non-zero code is reported with the
        // SDK's message.
        int resultCode = nlu.start(startNluConfig);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to startNlu, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 停止语义
     */
    @Override
    public void stopNlu(UpBaseCallback<String> callback) {
        if (nlu == null) {
            UpPluginLog.logger().info("fail to stopNlu, nlu is null");
            invokeErrorCallback("语义识别器为NULL", callback);
            return;
        }
        // Same stop call that releaseNlu makes before detaching and deleting.
        int resultCode = nlu.stop();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to stopNlu, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 识别语义
     */
    @Override
    public void recogNlu(String nluText, UpBaseCallback<String> callback) {
        if (nlu == null) {
            UpPluginLog.logger().info("fail to recogNlu, nlu is null");
            invokeErrorCallback("语义识别器为NULL", callback);
            return;
        }
        // nluText goes straight to recog. Only the immediate return code is reported here, and
        // results reach whatever INluCallback was attached.
        int resultCode = nlu.recog(nluText);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to recogNlu, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 创建播放语音播放器
     *
     * @param ttsOutConfig 播放器输出源配置
     */
    @Override
    public void createTts(String ttsOutConfig, UpBaseCallback<String> callback) {
        // Follows the recorder's replace pattern: the old player is stopped, detached and deleted
        // first. A null from the SDK leaves player null and reports 220004.
        releasePlayer();
        player = UbicAI.createTtsPlayer(ttsOutConfig);
        if (player == null) {
            UpPluginLog.logger().info("fail to createTts, player is null");
            invokeErrorCallback("220004", "创建语音合成播放器失败", callback);
            return;
        }
        //语音合成播放
        UpSpeechRecognitionAudioOutput audioOutput = new UpSpeechRecognitionAudioOutput();
        // Synthesised audio is routed to a new UpSpeechRecognitionAudioOutput. If this fails, the
        // new player stays in the field while the call reports failure.
        int resultCode = player.setOutputFilter(audioOutput);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to set audio source filter, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 开始语音合成播放
     *
     * @param startConfig 开始播放配置
     */
    @Override
    public void startTts(String startConfig, UpBaseCallback<String> callback) {
        // Player operations need createTts to have succeeded and release not to have run since.
        if (player == null) {
            UpPluginLog.logger().info("fail to startTts, player is null");
            invokeErrorCallback("开始语音合成失败,因为播放器为NULL", callback);
            return;
        }
        // startConfig is passed through unchanged, and a return of 0 means playback started.
        int resultCode = player.start(startConfig);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to startTts, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 停止语音合成
     */
    @Override
    public void stopTts(UpBaseCallback<String> callback) {
        if (player == null) {
            UpPluginLog.logger().info("fail to stopTts, player is null");
            invokeErrorCallback("停止语音合成与播放失败,因为播放器为NULL", callback);
            return;
        }
        // Same stop call that releasePlayer makes before detach and delete.
        int resultCode = player.stop();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to stopTts, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 播放
     *
     * @param ttsData   播放的数据
     * @param ttsLength 播放的数据长度
     */
    @Override
    public void playTts(String ttsData, int ttsLength, UpBaseCallback<String> callback) {
        if (player == null) {
            UpPluginLog.logger().info("fail to playTts, player is null");
            invokeErrorCallback("停止语音合成与播放失败,因为播放器为NULL", callback);
            return;
        }
        // ttsData and ttsLength go to the SDK together, and the length is not checked against the
        // string here.
        int resultCode = player.play(ttsData, ttsLength);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to playTts, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    /**
     * 暂停播放
     */
    @Override
    public void pauseTts(UpBaseCallback<String> callback) {
        if (player == null) {
            UpPluginLog.logger().info("fail to pauseTts, player is null");
            invokeErrorCallback("暂停播放失败,因为播放器为NULL", callback);
            return;
        }
        // pause leaves the player in place; only releasePlayer deletes it.
        int resultCode = player.pause();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to pauseTts, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    @Override
    public void release(UpBaseCallback<String> callback) {
        // Handles are released before the SDK. Only the SDK's release code decides success,
        // because the helper releases ignore the return codes of their stop, cancel, detach and
        // delete calls.
        onRelease();
        int resultCode = UbicAI.release();
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to release, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), callback);
            return;
        }
        invokeSuccessCallback(null, callback);
    }

    @Override
    public void attach(INluCallback callback, UpBaseCallback<String> reponseCallback) {
        // Attaching requires createNlu to have succeeded first.
        if (nlu == null) {
            UpPluginLog.logger().info("fail to attach nlu, nlu is null");
            invokeErrorCallback("设置语义理解回调失败,因为语音理解器为NULL", reponseCallback);
            return;
        }
        // The listener is stored before the SDK call, so a listener whose attach failed is still
        // detached on release. A second attach replaces the stored reference, and only the latest
        // one is detached.
        iNluCallback = callback;
        int resultCode = nlu.attach(callback);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to attach nlu, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), reponseCallback);
            return;
        }
        invokeSuccessCallback(null, reponseCallback);
    }

    @Override
    public void attach(IAsrRecorderCallback callback, UpBaseCallback<String> reponseCallback) {
        // Same pattern for the recorder: attach requires a created recorder, and the listener is
        // stored before the SDK result is known.
        if (iAsrRecorder == null) {
            UpPluginLog.logger().info("fail to attach iAsrRecorder, iAsrRecorder is null");
            invokeErrorCallback("设置语音识别回调失败,因为录音器为NULL", reponseCallback);
            return;
        }
        iAsrRecorderCallback = callback;
        int resultCode = iAsrRecorder.attach(callback);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to attach asrRecorder, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), reponseCallback);
            return;
        }
        invokeSuccessCallback(null, reponseCallback);
    }

    @Override
    public void attach(ITtsPlayerCallback back, UpBaseCallback<String> reponseCallback) {
        // Same pattern for the player: attach requires createTts first, and only the most recently
        // stored listener is detached by releasePlayer.
        if (player == null) {
            UpPluginLog.logger().info("fail to attach player, player is null");
            invokeErrorCallback("设置播放器回调失败,因为播放器为NULL", reponseCallback);
            return;
        }
        iTtsPlayerCallback = back;
        int resultCode = player.attach(back);
        if (resultCode != 0) {
            UpPluginLog.logger().info("fail to attach player, resultCode={}, error info={}", resultCode, UbicAI.errInfo(resultCode));
            invokeErrorCallback(String.valueOf(resultCode), UbicAI.errInfo(resultCode), reponseCallback);
            return;
        }
        invokeSuccessCallback(null, reponseCallback);
    }

    /**
     * Releases all three handles but not the SDK itself, in the order player, NLU, recorder. Each
     * step does nothing when its handle is null, so repeated calls are harmless. init, initSdk and
     * release call it before UbicAI.release.
     */
    public void onRelease() {
        UpPluginLog.logger().info("UpSpeechRecognitionPlugin onRelease");
        releasePlayer();
        releaseNlu();
        releaseAsrRecorder();
    }

    /**
     * The order is stop, detach, delete, then null the field. Nulling makes later player
     * operations fail their guard instead of reaching a deleted handle.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            if (iTtsPlayerCallback != null) {
                player.detach(iTtsPlayerCallback);
            }
            player.delete();
            player = null;
        }
    }

    /**
     * Same teardown order as releasePlayer, using stop on the NLU.
     */
    private void releaseNlu() {
        if (nlu != null) {
            nlu.stop();
            if (iNluCallback != null) {
                nlu.detach(iNluCallback);
            }
            nlu.delete();
            nlu = null;
        }
    }

    /**
     * Uses cancel rather than stop, the same call cancelAsrRecorder makes, then detaches, deletes
     * and nulls the field.
     */
    private void releaseAsrRecorder() {
        if (iAsrRecorder != null) {
            iAsrRecorder.cancel();
            if (iAsrRecorderCallback != null) {
                iAsrRecorder.detach(iAsrRecorderCallback);
            }
            iAsrRecorder.delete();
            iAsrRecorder = null;
        }
    }
}
