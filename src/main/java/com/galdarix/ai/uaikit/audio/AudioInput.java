/*
 * Bridges microphone capture into a filter chain. Each instance registers itself with the shared
 * AudioRecordHolder when constructed, receives PCM chunks through OnAudioDataArrived, buffers them
 * in an unbounded queue and hands one chunk to the FilterData per output call. start clears stale
 * chunks and starts the shared recorder; stop halts it and queues an empty array so that a blocked
 * output call returns.
 */
package com.galdarix.ai.uaikit.audio;

import com.galdarix.ai.uaikit.utils.UaiLog;
import com.calvidex.ai.FilterData;
import com.calvidex.ai.IFilter;

import java.util.concurrent.LinkedBlockingQueue;

public final class AudioInput extends IFilter implements IUaiAudioDataConsumer {

    private static final UaiLog log = UaiLog.getLogger("AudioInput");
    private LinkedBlockingQueue<byte[]> mAudioDataQueue;
    private volatile boolean mStarted = false;

    public AudioInput() {
        super();
        mAudioDataQueue = new LinkedBlockingQueue<>();
        AudioRecordHolder.getInstance().register(this);
        log.w("AudioInput new");
    }

    @Override
    public int process(FilterData filterData) {
        return 0;
    }

    @Override
    public int output(FilterData filterData) {
        byte[] audio;
        try {
            // take blocks until a chunk arrives; the empty array that stop queues is what ends
            // this wait.
            audio = mAudioDataQueue.take();
            if (audio != null && audio.length >= 1) {
                filterData.setData(audio, audio.length);
            } else if (audio != null) {
                log.e("output: audio length= 0");
                return 0;
            } else {
                log.e("output: NULL");
                return 0;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return 0;
        }
        return 0;
    }

    @Override
    public int start(String s) {
        log.d("start call");
        mAudioDataQueue.clear();
        synchronized (this) {
            AudioRecordHolder.getInstance().startRecord();
            // mStarted is set under the same lock that OnAudioDataArrived checks, so chunks are
            // accepted only once the recorder has been started.
            mStarted = true;
            log.d("started set true!");
        }
        log.d("audioinput started!");
        return 0;
    }

    @Override
    public int stop() {
        log.d("stop enter");
        synchronized (this) {
            AudioRecordHolder.getInstance().stopRecord();
            mStarted = false;
            log.d("started set false!");
        }
        mAudioDataQueue.clear();
        try {
            // Queued after the clear so that the wake-up marker is not discarded.
            mAudioDataQueue.put(new byte[0]);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        log.d("stop exit");
        return 0;
    }


    @Override
    public void OnAudioDataArrived(byte[] audio) throws InterruptedException {
        synchronized (this) {
            if (!mStarted) {
                return;
            }
        }
        // Empty chunks are dropped here, so an empty array in the queue can only be the marker
        // from stop.
        if(audio.length > 0) {
            mAudioDataQueue.put(audio);
        } else {
            log.d("OnAudioDataArrived, array length == 0");
        }
    }

    @Override
    public boolean recording() {
        return mStarted;
    }
}
