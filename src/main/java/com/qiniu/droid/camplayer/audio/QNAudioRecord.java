/*
 * Captures 16-bit PCM audio on a dedicated max-priority thread and passes each chunk to a
 * listener. startRecording sets a volatile flag and starts the thread. run builds the AudioRecord
 * from a MicrophoneSetting, attaches an echo canceler when one is requested, then reads fixed-size
 * chunks until stopRecording clears the flag. A final chunk is then sent marked as end of stream,
 * and the recorder is released on the same thread.
 */
package com.qiniu.droid.camplayer.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;

import com.qiniu.droid.camplayer.QNLogger;

import java.nio.ByteBuffer;

public class QNAudioRecord implements Runnable {
    /** 16-bit PCM, 2 bytes per sample. */
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    // Number of bytes requested per AudioRecord.read call.
    private static final int SAMPLES_PER_FRAME = 320;
    public static final int ERROR_UNINITIALIZED_AUDIORECORD = -100;

    private static final String TAG = "AudioRecord";

    private ByteBuffer mSrcAudioBuffer;
    private long mAudioAbsolutePtsUs = 0;

    private AudioRecord mAudioRecord;
    private AcousticEchoCanceler mEchoCanceler;

    private int mMinBufferSize = 0;
    private MicrophoneSetting mMicrophoneSetting;

    // 是否开始录音
    private volatile boolean mIsRecording = false;
    /**
     * While this is null, readAudioData returns before reading, so nothing is pulled from the
     * recorder.
     */
    private AudioRecordListener mListener;

    public QNAudioRecord(Context context) {
        mMicrophoneSetting = new MicrophoneSetting();
    }

    public QNAudioRecord(MicrophoneSetting microphoneSetting) {
        mMicrophoneSetting = microphoneSetting;
    }

    private boolean isAECEnabled() {
        return mMicrophoneSetting != null && mMicrophoneSetting.isAecEnabled();
    }

    public void setOnAudioManagerListener(AudioRecordListener listener) {
        mListener = listener;
    }

    public synchronized void startRecording() {
        QNLogger.i(TAG, "startRecording");
        mAudioAbsolutePtsUs = 0;

        Thread audioThread = new Thread(this, "AudioRecord");
        // 音频线程优先级高
        audioThread.setPriority(Thread.MAX_PRIORITY);
        // The flag is set before the thread starts so its loop sees true. stopRecording only
        // clears it; the thread then finishes its current read, sends the end-of-stream chunk and
        // releases the recorder itself.
        mIsRecording = true;
        audioThread.start();
    }

    public synchronized void stopRecording() {
        QNLogger.i(TAG, "stopRecording");
        mIsRecording = false;
    }

    @Override
    public void run() {
        try {
            setupAudioRecord();
            mAudioRecord.startRecording();
            // Capacity is four times the minimum buffer size, well above the 320 bytes each read
            // asks for.
            mSrcAudioBuffer = ByteBuffer.allocateDirect(mMinBufferSize * 4);
        } catch (Exception e) {
            QNLogger.e(TAG, "startRecording error. e.msg:" + e.getMessage(), e);
            if (mListener != null) {
                mListener.readAudioDataFailed(ERROR_UNINITIALIZED_AUDIORECORD);
            }
            // Clearing the flag skips the capture loop, so the thread goes straight to the final
            // read and the release.
            mIsRecording = false;
        }

        // 一直录音，一直往外发
        while (mIsRecording) {
            readAudioData(false);
        }
        // Once the loop ends, one more chunk is read and delivered with endOfStream true, so the
        // listener sees the last chunk marked as the end.
        readAudioData(true);

        try {
            releaseAudioRecord();
        } catch (Exception e) {
            QNLogger.e(TAG, "releaseAudioRecord Failed" + e.getMessage(), e);
        }
    }

    private void readAudioData(boolean endOfStream) {
        if(mSrcAudioBuffer == null) {
            QNLogger.i(TAG, "AudioRecord read buffer is null !!!");
            return;
        }

        if (mListener == null) {
            QNLogger.i(TAG, "callback listener is null !!!");
            return;
        }

        mSrcAudioBuffer.clear();
        // Returns the number of bytes read. Negative values are AudioRecord error codes and are
        // passed to the listener unchanged; zero is only logged.
        int audioDataLength = mAudioRecord.read(mSrcAudioBuffer, SAMPLES_PER_FRAME);
        if(audioDataLength < 0) {
            mListener.readAudioDataFailed(audioDataLength);
        } else if (audioDataLength > 0) {
            // This is System.nanoTime at the moment the read returns, divided by 1,000,000. It
            // follows the monotonic clock rather than sample counts.
            mAudioAbsolutePtsUs = System.nanoTime() / 1000000L;
            mListener.audioDataAvailable(mSrcAudioBuffer, audioDataLength, mAudioAbsolutePtsUs, endOfStream);
        } else {
            QNLogger.i(TAG, "AudioRecord read audioDataLength: 0");
        }
    }

    private synchronized void releaseAudioRecord() {
        QNLogger.i(TAG, "releaseAudioRecord");
        if (mAudioRecord != null) {
            // AudioRecord.stop throws on an instance that never initialized, so in that case only
            // release is called.
            if (mAudioRecord.getState() == AudioRecord.STATE_INITIALIZED) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
        }
        if (mEchoCanceler != null) {
            mEchoCanceler.setEnabled(false);
            mEchoCanceler.release();
        }
    }

    private void setupAudioRecord() {
        QNLogger.i(TAG, "setupAudioRecord");
        /*buffer size*/
        mMinBufferSize = AudioRecord.getMinBufferSize(mMicrophoneSetting.getSampleRate(), mMicrophoneSetting.getChannelConfig(), AUDIO_FORMAT);
        /*create AudioRecord*/
        mAudioRecord = new AudioRecord(mMicrophoneSetting.getAudioSource(), mMicrophoneSetting.getSampleRate(),
                mMicrophoneSetting.getChannelConfig(), AUDIO_FORMAT, mMinBufferSize);

        if (isAECEnabled()) {
            // create returns null when the device offers no echo canceler, and recording then goes
            // on without one.
            mEchoCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
            if (mEchoCanceler != null)
                mEchoCanceler.setEnabled(true);
        }
    }

    public interface AudioRecordListener {
        void audioDataAvailable(ByteBuffer buffer, int audioDataLength, long pts, boolean endOfStream);
        void readAudioDataFailed(int error);
        void notifyFirstAudioFrame(boolean isSendFirstAudioData);
    }
}
