/*
 * Owns the single microphone capture thread and fans its audio out to the registered consumers.
 * startRecord spawns a RecordingThread unless one is still alive. The thread opens a 16 kHz 16-bit
 * mono AudioRecord, reads fixed-size chunks, copies each chunk into a new array and passes it to
 * every consumer whose recording() is true, until stopRecord interrupts it. The _lancet helper
 * reroutes android.util.Log.d calls, such as the one in stopRecord, to a LogSysTool logger unless
 * LogSysTool asks for the original print.
 */
package com.galdarix.ai.uaikit.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;
import android.util.Log;

import com.galdarix.ai.uaikit.utils.UaiLog;
import com.galdarix.uhome.uplog.hook.LogSysTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.ele.lancet.base.annotations.Proxy;
import me.ele.lancet.base.annotations.TargetClass;

public final class AudioRecordHolder {

    private static final UaiLog log = UaiLog.getLogger("AudioRecordHolder");


    private static AudioRecordHolder instance;
    /**
     * This is a copy-on-write list, so register and unRegisyter may run while the recording thread
     * iterates; each loop sees the snapshot taken when its iteration began.
     */
    private List<IUaiAudioDataConsumer> dataConsumers;

    private RecordingThread recordingThread = null;

    private AudioRecordHolder() {
        dataConsumers = new CopyOnWriteArrayList<>();
    }

    public static AudioRecordHolder getInstance() {
        if (instance == null) {
            synchronized (AudioRecordHolder.class) {
                if (instance == null) {
                    instance = new AudioRecordHolder();
                }
            }
        }
        return instance;
    }

    public void register(IUaiAudioDataConsumer listener) {
        dataConsumers.add(listener);
    }


    public boolean unRegisyter(IUaiAudioDataConsumer listener){
        return dataConsumers.remove(listener);
    }


    public void startRecord(){
        log.d("===startRecord===");
        synchronized (this) {
            // A thread that ended on its own, for example after a read error, is replaced rather
            // than reused.
            if (null == recordingThread || !recordingThread.isAlive()) {
                recordingThread = new RecordingThread("AI-Uaikitapp-RecordingThread");
                recordingThread.start();
            }
        }
    }

    public void stopRecord(){
        Log.d("AudioRecorder", "===stopRecord===");
        synchronized (this) {
            if (null != recordingThread) {
                // This only sets the interrupt flag; the thread checks it between reads, then
                // stops and releases the AudioRecord itself.
                recordingThread.interrupt();
                recordingThread = null;
            }
        }
    }

    class RecordingThread extends Thread {

        private int AUDIO_SAMPLE_RATE = 16000;

        private int bufferSizeInBytes = 0;
        private AudioRecord audioRecord = null;

        public RecordingThread(String name) {
            bufferSizeInBytes = AudioRecord.getMinBufferSize(AUDIO_SAMPLE_RATE,AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            setName(name);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
            // The read size is at least 1280 bytes, which is 40 ms of 16 kHz 16-bit mono audio.
            bufferSizeInBytes = bufferSizeInBytes < 1280 ? 1280 : bufferSizeInBytes;
            log.w("bufferSizeInBytes = " + bufferSizeInBytes);
            try {
                log.w("startDefaultRecord() enter");
                startDefaultRecord();
                log.w("startDefaultRecord() leave");
            } catch (Exception e) {
                log.e("Audio recorder error :" + e);
                e.printStackTrace();
            }
        }

        private void startDefaultRecord() throws Exception {
            // The recorder's internal buffer holds two read chunks.
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AUDIO_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes * 2);
            // State 0 is STATE_UNINITIALIZED; it is only logged, and startRecording is still
            // called.
            if( audioRecord.getState() == 0 ){
                log.e("Permission denied");
            }
            audioRecord.startRecording();

            byte[] buffer = new byte[bufferSizeInBytes];
            log.d("Audio recorder loop enter " + audioRecord.getRecordingState() );
            while (!isInterrupted()) {

                try {
                    int len = audioRecord.read(buffer,0, buffer.length);
                    // Zero and these two error codes are logged and the read is retried; any other
                    // negative result reaches the check below and ends the loop.
                    switch(len){
                        case 0:
                        case AudioRecord.ERROR_INVALID_OPERATION:
                        case AudioRecord.ERROR_BAD_VALUE:
                            log.e("Illegal data " + len );
                            continue;
                    }
                    if (len < 0) {
                        log.e("Audio recorder read error " + len);
                        break;
                    }

                    // Each read produces one fresh copy that all consumers share, so later reads
                    // into buffer cannot change data already handed out.
                    byte[]  output = new byte[len];
                    System.arraycopy(buffer,0,output,0,output.length);
                    for (IUaiAudioDataConsumer consumer : dataConsumers) {
                        if(consumer.recording()){
                            consumer.OnAudioDataArrived(output);
                        }
                    }
                } catch(InterruptedException e) {
                    // A consumer interrupted while queuing ends capture; other exceptions are
                    // printed and the loop continues.
                    e.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            log.d("Audio recorder loop exit");
            // Stop and release run only after the loop exits; an exception thrown by the
            // constructor or startRecording skips them and is caught in run.
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    private static final class _lancet {
        private _lancet() {
        }

        @Proxy("d")
        @TargetClass("android.util.Log")
        static int com_galdarix_uhome_uplog_hook_LogSysTool_debug(String tag, String msg) {
            // Prints through the platform Log.d when LogSysTool wants the original output;
            // otherwise it sends "[tag]msg" to the UpHookLogger debug logger and returns 0.
            if (LogSysTool.isNeedOriginPrint(tag, msg)) {
                return Log.d(tag, msg);
            }
            LogSysTool.UpHookLogger.logger().debug("[" + tag + "]" + msg);
            return 0;
        }
    }
}
