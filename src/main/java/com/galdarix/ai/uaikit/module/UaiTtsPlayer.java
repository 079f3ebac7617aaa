/*
 * Plays text-to-speech by taking audio chunks from a speech-synthesis engine into a queue that one
 * background worker drains into AudioOutput. startTtsPlayer stops any run in progress, has the
 * worker clear the queue, configures and starts synthesis, then queues playJob on the same worker.
 * The engine callback cb puts cloned chunks on the queue, plus a one-byte end marker when
 * synthesis completes. The volatile playing flag is shared by cb, playJob and stopTtsPlayer:
 * clearing it makes cb drop events and playJob leave its loop. Client callbacks are posted to the
 * main thread through a weak reference.
 */
package com.galdarix.ai.uaikit.module;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.galdarix.ai.uaikit.audio.AudioOutput;
import com.galdarix.ai.uaikit.utils.UaiLog;
import com.calvidex.ai.ISpeechSynthesis;
import com.calvidex.ai.ISpeechSynthesisCallback;
import com.calvidex.ai.ITtsPlayer;
import com.calvidex.ai.ITtsPlayerCallback;
import com.calvidex.ai.UbicAI;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public final class UaiTtsPlayer {
    private static final UaiLog log = UaiLog.getLogger("tts-player");
    private final String PROTOCAL_CONFIG = "{\"protocol\":\"wss\"}";

    /**
     * Every ITtsPlayerCallback call is posted through this main-looper handler, so clients always
     * receive them on the main thread.
     */
    private Handler MainHandler = new Handler(Looper.getMainLooper());
    /**
     * Emptied on stop and at the start of each run; posted callbacks re-read it and skip when it
     * yields null.
     */
    private WeakReference<ITtsPlayerCallback> ttsCallback;
    private ITtsPlayer ttsPlayer;
    /**
     * True from just before synthesis until the first non-null chunk arrives; it drives the
     * latency log, the one-time event 3, and the 100 ms delay before cancelling in startTtsPlayer.
     */
    private boolean firstOutputData = false;
    private final AudioOutput audioOutput = AudioOutput.getInstance();

    /**
     * Holds audio chunks, the one-byte fin marker, or the stopMarker array, in arrival order.
     */
    protected LinkedBlockingQueue<byte[]> mAudioDataQueue = new LinkedBlockingQueue<>();
    /**
     * A single thread runs prepareJob and playJob in submission order, so a run's queue clear
     * happens before its playJob, and a new playJob starts only after the previous one returns.
     */
    private final ExecutorService backWorker = Executors.newSingleThreadExecutor();
    private long timestamp = -1;

    /**
     * Reused across runs and cleared at the end of startTtsPlayer, so extraInfo keys from one run
     * do not carry into the next.
     */
    JSONObject config = new JSONObject();

    ISpeechSynthesis mSpeechSynthesis = null;
    /**
     * Handles event 0 as an audio chunk, 1 as synthesis complete and 2 as an error; any event
     * arriving while playing is false is dropped, so late chunks after a stop are never queued.
     */
    ISpeechSynthesisCallback cb = new ISpeechSynthesisCallback() {
        @Override
        public void onCallback(int event, int ret, byte[] data) {
            if (!playing) {
                log.w("onCallback: playing is false!");
                return;
            }
            switch (event) {
                case 0:
                    if (data == null) {
                        log.d("speech synthesis event audio, playing:" + playing +
                                "data: is " + (data == null ? " null" : " not null"));
                        break;
                    }
                    if (firstOutputData) {
                        long cost = SystemClock.elapsedRealtime() - timestamp;
                        log.w("First output data, time cost: %d, data size: %d!", cost, data.length);
                    }
                    try {
                        // The chunk is cloned so the queued audio cannot change if the engine
                        // reuses its buffer.
                        mAudioDataQueue.put(data.clone());
                    } catch (Exception e) {
                        log.e(e.toString());
                    }
                    if (firstOutputData) {
                        firstOutputData = false;
                        MainHandler.post(() -> {
                            ITtsPlayerCallback callback = ttsCallback.get();
                            if (callback != null) {
                                callback.onEvent(3, 0);
                            }
                        });
                    }
                    break;
                case 1:
                    log.w("SPEECH_SYNTHESIS_EVENT_COMPLETE");
                    firstOutputData = false;
                    try {
                        // Completion travels in-band behind all earlier chunks, so playJob sees it
                        // only after everything before it has been played.
                        byte[] fin = {UaiTtsPlayer.this.fin};
                        mAudioDataQueue.put(fin);
                    } catch (Exception e) {
                        log.e(e.toString());
                    }
                    break;
                case 2:
                    log.w("SPEECH_SYNTHESIS_EVENT_ERROR error" + ret);
                    log.w(" set playing to false");
                    // Clearing playing makes playJob leave its loop the next time it checks the
                    // flag; the client receives onError with the engine's code.
                    playing = false;
                    firstOutputData = false;
                    //callback err message
                    MainHandler.post(() -> {
                        ITtsPlayerCallback callback = ttsCallback.get();
                        if (callback != null) {
                            callback.onError(ret, "error");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Synchronized with releaseTtsPlayer so creating and releasing the engine reference cannot
     * interleave.
     */
    private synchronized void initSdkTtsPlayer() {
        mSpeechSynthesis = UbicAI.createSpeechSynthesis(PROTOCAL_CONFIG);
        mSpeechSynthesis.attach(cb);
    }

    private byte fin = 0x7b;

    /**
     * Queued by stopTtsPlayer; playJob matches it by identity and exits without reporting completion.
     */
    private final byte[] stopMarker = new byte[1];

    volatile boolean playing = false;

    /**
     * Clears leftovers from a previous run, including stale markers, before the new playJob drains
     * the queue.
     */
    Runnable prepareJob = () -> mAudioDataQueue.clear();
    /**
     * Polled by startTtsPlayer to wait for the previous playJob to return.
     */
    private volatile boolean playJobRunning = false;
    private Runnable playJob = () -> {
        playJobRunning = true;
        try {
            audioOutput.start("\"sampleRate\":16000");
            log.w("enter playJob loop code");
            // Counts bytes sent to audio output for the completion log; for example, chunks of
            // 3200 and 1600 bytes give 4800.
            long offset = 0L;
            while (playing) {
                byte[] data = mAudioDataQueue.take();
                // stopMarker is matched by identity, so it wakes a blocked take and ends the loop,
                // after which audio output is stopped.
                if (!playing || data == stopMarker) {
                    break;
                } else if (data.length == 1 && data[0] == fin) {
                    log.w("all data(size:%d) has been played! playing set false!", offset);
                    if (playing) {
                        playing = false;
                        MainHandler.post(() -> {
                            ITtsPlayerCallback callback = ttsCallback.get();
                            if (callback != null) {
                                callback.onEvent(6, 0);
                                callback.onResult(0, "complete");
                            }
                        });
                        Thread.sleep(20);
                    }
                    mAudioDataQueue.clear();
                    return;
                }
                offset += data.length;
                audioOutput.onAudioData(data);
            }
            // Reached when playing was cleared or stopMarker arrived; stop failures are only
            // logged.
            log.w("exit playJob loop code");
            mAudioDataQueue.clear();
            try {
                audioOutput.stopPlay();
            } catch (Exception e) {
                log.w(e.toString());
            }
        } catch (InterruptedException e) {
            log.w(e.toString());
        } finally {
            playJobRunning = false;
        }
        log.w("tts playJob exit！playing(%b)", playing);
    };

    @Deprecated
    public void startTtsPlayer(String content, ITtsPlayerCallback callback) {
        startTtsPlayer(content, null, callback);
    }

    public void startTtsPlayer(String content, JSONObject extraInfo, ITtsPlayerCallback callback) {

        // stop last playing action.
        if (playing || playJobRunning) {
            if (mSpeechSynthesis != null) {
                log.w("cancel previous tts play action!");
                if (firstOutputData) {
                    try {
                        log.w("to avoid native code is starting, sleep(100)");
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                stopTtsPlayer();

                int retryCount = 5;
                while (playJobRunning && retryCount-- > 0) {
                    try {
                        log.w("wait last tts exit, retryCount: " + retryCount);
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                log.w("stop last tts play result: playing: " + playing
                        + ", playJobRunning: " + playJobRunning);
            }
        }

        log.w("startTtsPlayer set playing to true, clean buffer data!");
        // playing is set before prepareJob is queued so cb accepts this run's events; until the
        // real callback is stored below, posted events find no client.
        playing = true;
        timestamp = SystemClock.elapsedRealtime();
        backWorker.execute(prepareJob);
        ttsCallback = new WeakReference<>(null);

        // The engine is created lazily on the first start and again after releaseTtsPlayer.
        if (mSpeechSynthesis == null) {
            initSdkTtsPlayer();
        }
        // 初始化配置
        config.put("enableTraceId", "no");
        if (extraInfo != null && !extraInfo.isEmpty()) {
            config.putAll(extraInfo);
        }
        firstOutputData = true;
        String configStr = config.toJSONString();
        log.w(" mSpeechSynthesis.init: " + configStr);
        // The init result is only logged, and synthesis is attempted regardless.
        int init = mSpeechSynthesis.init(configStr);
        log.w("init ret: " + init);
        ttsCallback = new WeakReference<>(callback);
        if (extraInfo != null) {
            log.d("tts start with: %s，param: %s", content, extraInfo.toString());
        } else {
            log.d("tts start with: %s", content);
        }
        // A non-zero result is only logged, and playJob is still queued below.
        int ret = mSpeechSynthesis.synthesis(content, content.length());
        if (ret != 0) {
            log.e("speech synthesis failed = %d", ret);
        }
        log.w("synthesis return %d, playJobRunning(%b)", ret, playJobRunning);
        try {
            int wait = 0;
            // Waits up to 10 × 50 ms = 500 ms more for the previous playJob; the executor would
            // run the new job only after it anyway.
            while (playJobRunning && wait++ < 10) {
                Thread.sleep(50);
                log.w("wait last tts play job fully exited, checkCount:%d ", wait);
            }
        } catch (Exception e) {
            // ignore
        }

        backWorker.execute(playJob);
        config.clear();
    }

    /**
     * Does nothing unless playing. The flag is cleared first so cb drops further events, then
     * stopMarker wakes playJob, the client reference is emptied, audio output is stopped and the
     * engine is cancelled.
     */
    public void stopTtsPlayer() {
        if (playing) {
            playing = false;
            log.w("stopTtsPlayer set playing to false");
            try {
                byte[] fin = stopMarker;
                mAudioDataQueue.put(fin);
            } catch (Exception e) {
                log.e(e.toString());
            }
            ttsCallback = new WeakReference<>(null);
            firstOutputData = false;
            try {
                audioOutput.stopPlay();
            } catch (Exception e) {
                log.w(e.toString());
            }
            log.d("call cancel tts, mSpeechSynthesis.cancel()");
            ISpeechSynthesis engine = mSpeechSynthesis;
            int ret = engine != null ? engine.cancel() : 0;
            if (ret != 0) {
                log.w("speech synthesis cancel failed = %d", ret);
            }
            log.d("call cancel tts done!");
        } else {
            log.d("tts not playing, needn't stop");
        }
    }

    /**
     * Detaches cb and releases the engine under the same lock as creation; the next startTtsPlayer
     * builds a new engine.
     */
    public void releaseTtsPlayer() {
        synchronized (this) {
            if (mSpeechSynthesis != null) {
                mSpeechSynthesis.detach(cb);
                int ret = mSpeechSynthesis.release();
                if (ret != 0) {
                    log.e("speech synthesis release failed = %d", ret);
                }
                mSpeechSynthesis = null;
            }
        }
    }

}
