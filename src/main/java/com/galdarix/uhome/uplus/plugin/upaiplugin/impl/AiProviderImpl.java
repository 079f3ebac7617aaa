/*
 * Implements AiProvider by forwarding each speech-recognition, language-understanding,
 * speech-synthesis and message-manager call either to the static UbicAI factory and lifecycle
 * methods or to the component instances held by the UpAiSdk singleton. The create methods only
 * build an instance through UbicAI and hand it back. The get, start, stop, attach and delete
 * methods act on whatever instance is stored in UpAiSdk, so that instance must be registered there
 * between creation and use. The recorder, NLU and TTS calls use the stored object with no null
 * check. The message-manager calls return 900000 when no manager is stored.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin.impl;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.galdarix.ai.uaikit.audio.AudioInput;
import com.galdarix.uhome.uplus.plugin.upaiplugin.AiProvider;
import com.galdarix.uhome.uplus.plugin.upaiplugin.StreamTtsPlayer;
import com.galdarix.uhome.uppermission.PermissionManager;
import com.galdarix.uhome.uppermission.util.NativeConvertUtil;
import com.calvidex.ai.IAsrRecorder;
import com.calvidex.ai.IAsrRecorderCallback;
import com.calvidex.ai.IMessageCallback;
import com.calvidex.ai.IMsgManager;
import com.calvidex.ai.INlu;
import com.calvidex.ai.INluCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;
import com.calvidex.ai.UbicAI;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class AiProviderImpl implements AiProvider {
    /**
     * Cached pool: each playTtsPlayer call submits one task, and the pool starts a thread when
     * none is idle and reuses finished ones.
     */
    Executor executor= Executors.newCachedThreadPool();
    @Override
    public Observable<Boolean> requestRecordAudioPermission(Activity activity) {
        String[] permissions = new String[]{
                Manifest.permission.RECORD_AUDIO,
        };
        // Requests only RECORD_AUDIO, and the permission Observable is subscribed on the Android
        // main thread whichever thread subscribes to the result.
        return PermissionManager.getInstance().requestObserverPermission(activity, NativeConvertUtil.getPermissionSet(permissions)).subscribeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public IAsrRecorder createAsrRecorder(String dir) {
        // Returns a fresh recorder for the directory without storing it; getAsrRecorder and the
        // recorder calls below see a recorder only once it has been passed to
        // UpAiSdk.setIAsrRecorder.
        return UbicAI.createAsrRecorder(dir);
    }

    @Override
    public IAsrRecorder getAsrRecorder() {
        return UpAiSdk.getInstance().getIAsrRecorder();
    }

    @Override
    public int startAsrRecorder(String filePath) {
      // Precondition: a recorder must be stored in UpAiSdk, because getIAsrRecorder returns null
      // otherwise and this dereference throws NullPointerException; the NLU and TTS calls below
      // depend on their stored objects in the same way.
      return   UpAiSdk.getInstance().getIAsrRecorder().start(filePath);
    }

    @Override
    public int stopAsrRecorder() {
        return UpAiSdk.getInstance().getIAsrRecorder().stop();
    }

    @Override
    public int setInputFilter() {
        AudioInput inputFilter=new AudioInput();
        // Each call builds a new AudioInput, installs it as the stored recorder's input filter and
        // returns the recorder's status code.
        return UpAiSdk.getInstance().getIAsrRecorder().setInputFilter(inputFilter);
    }

    @Override
    public int cancelAsrRecorder() {
        return UpAiSdk.getInstance().getIAsrRecorder().cancel();
    }


    @Override
    public void deleteAsrRecorder() {
         UpAiSdk.getInstance().getIAsrRecorder().delete();
    }



    @Override
    public INlu createNlu(String dir) {
        // As with the recorder, the new NLU is returned but not stored; the NLU calls below use
        // the instance registered through UpAiSdk.setNlu.
        return UbicAI.createNlu(dir);
    }

    @Override
    public INlu getNlu() {
        return UpAiSdk.getInstance().getNlu();
    }

    @Override
    public int startNlu(String param) {
        return UpAiSdk.getInstance().getNlu().start(param);
    }

    @Override
    public int stopNlu() {
        return UpAiSdk.getInstance().getNlu().stop();
    }

    @Override
    public void deleteNlu() {
        UpAiSdk.getInstance().getNlu().delete();
    }

    @Override
    public int recogNlu(String query) {
        return UpAiSdk.getInstance().getNlu().recog(query);
    }

    @Override
    public ITtsPlayer createTtsPlayer(String dir) {
        return UbicAI.createTtsPlayer(dir);
    }

    @Override
    public ITtsPlayer getTtsPlayer() {
        return UpAiSdk.getInstance().getITtsPlayer();
    }

    @Override
    public int startTtsPlayer(String config) {
        return UpAiSdk.getInstance().getITtsPlayer().start(config);
    }

    @Override
    public int stopTtsPlayer() {
        return UpAiSdk.getInstance().getITtsPlayer().stop();
    }

    @Override
    public void deleteTtsPlayer() {
       // The stream player is released first, then removeStreamTtsPlayer unhooks it from the
       // ITtsPlayer and clears its slot, and only after that is the ITtsPlayer itself deleted.
       StreamTtsPlayer playerImpl= UpAiSdk.getInstance().getStreamTtsImplPlayer();
       if(playerImpl!=null){
           playerImpl.release();
       }
        UpAiSdk.getInstance().removeStreamTtsPlayer();
        UpAiSdk.getInstance().getITtsPlayer().delete();
    }

    @Override
    public int playTtsPlayer(String text, int position) {
        // code starts at 0 and receives play's return value when the task sets it, and the latch
        // of count 1 blocks this thread until the task ends.
        AtomicInteger code=new AtomicInteger();
        CountDownLatch done=new CountDownLatch(1);
        // play runs on a pooled thread, and this call waits for its result.
        executor.execute(()->{
            try {
                code.set(UpAiSdk.getInstance().getITtsPlayer().play(text, position));
            } finally {
                // Counting down in finally releases the waiting caller even when play throws, and
                // code then stays 0, which is the value returned.
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            // On interrupt the flag is restored and the method returns without further waiting, so
            // the result is still 0 if play has not finished.
            Thread.currentThread().interrupt();
        }
        return code.get();
    }

    @Override
    public int pauseTtsPlayer() {
        return UpAiSdk.getInstance().getITtsPlayer().pause();
    }

    @Override
    public int setOutputFilter() {
        // setTtsImplPlayer drops the new StreamTtsPlayer when no player model exists, so this
        // needs a stored TTS player. When one exists, the new stream player replaces and releases
        // any earlier one and is set as the ITtsPlayer's audio output, and that call's code is
        // returned.
        StreamTtsPlayer tts=new StreamTtsPlayer();
        UpAiSdk.getInstance().setTtsImplPlayer(tts);
        return UpAiSdk.getInstance().getITtsPlayer().setAudioPlayer(tts);
    }





    @Override
    public String getAbsolutePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    @Override
    public int initOk() {
        return UbicAI.initOk();
    }

    @Override
    public int initSdk(String dir, Object options) {
        // initSdk, initOk and releaseSdk go straight to UbicAI and neither read nor change
        // anything stored in UpAiSdk.
        return UbicAI.init(dir, options);
    }



    @Override
    public int releaseSdk() {
        return UbicAI.release();
    }


    @Override
    public int attachTtsPlayer(ITtsPlayerCallback callback) {
        // The callback is attached on the SDK object only and is not written to UpAiSdk, so
        // getPlayerCallback returns only what was stored through UpAiSdk.setTtsPlayerCallback;
        // attachNlu and attachAsrRecorder behave the same way.
        return UpAiSdk.getInstance().getITtsPlayer().attach(callback);
    }

    @Override
    public int attachNlu(INluCallback callback) {
        return UpAiSdk.getInstance().getNlu().attach(callback);
    }


    @Override
    public int attachAsrRecorder(IAsrRecorderCallback callback) {
        return UpAiSdk.getInstance().getIAsrRecorder().attach(callback);
    }

    @Override
    public IAsrRecorderCallback getRecorderCallback() {
        return UpAiSdk.getInstance().getAsrRecorderCallback();
    }

    @Override
    public INluCallback getNluCallback() {
        return UpAiSdk.getInstance().getNluCallback();
    }

    @Override
    public ITtsPlayerCallback getPlayerCallback() {
        return UpAiSdk.getInstance().getTtsPlayerCallback();
    }

    @Override
    public IMsgManager createMsgManager(String dir) {
        return UbicAI.createMsgManager(dir);
    }

    @Override
    public IMsgManager getMsgManager() {
        return  UpAiSdk.getInstance().getMsgManager();
    }

    @Override
    public int attachMsgManager(IMessageCallback iMessageCallback) {
        if ( UpAiSdk.getInstance().getMsgManager() == null) {
            // With no message manager stored, this returns 900000 without calling anything.
            // startMsgManager, sendEventInfoMsgManager and stopMsgManager return the same value in
            // that case.
            return 900000;
        } else {
            return  UpAiSdk.getInstance().getMsgManager().setCallback(iMessageCallback);
        }
    }

    @Override
    public IMessageCallback getMsgManagerCallback() {
        return UpAiSdk.getInstance().getMsgManagerCallback();
    }

    @Override
    public int startMsgManager(String param) {
        if ( UpAiSdk.getInstance().getMsgManager() == null) {
            return 900000;
        } else {
            return  UpAiSdk.getInstance().getMsgManager().start(param);
        }
    }

    @Override
    public int sendEventInfoMsgManager(String param) {
        if ( UpAiSdk.getInstance().getMsgManager() == null) {
            return 900000;
        } else {
            return  UpAiSdk.getInstance().getMsgManager().sendEventInfo(param);
        }
    }

    @Override
    public int stopMsgManager() {
        if ( UpAiSdk.getInstance().getMsgManager() == null) {
            return 900000;
        } else {
            return  UpAiSdk.getInstance().getMsgManager().stop();
        }
    }

    @Override
    public void deleteMsgManager() {
        // With nothing stored this does nothing, and after delete the instance stays stored in
        // UpAiSdk, so getMsgManager still returns it.
        if ( UpAiSdk.getInstance().getMsgManager() != null) {
             UpAiSdk.getInstance().getMsgManager().delete();
        }
    }



}
