// Stand-in for the IM SDK's voice recorder (com.easemob.util, not served by any registry). It
// records for real with the platform's MediaRecorder (AMR, 8 kHz mono) into the app's files,
// reports the volume (0..13) to the handler as msg.what while recording, and answers the length in
// seconds when stopped (FILE_INVALID when nothing could be recorded, e.g. without the permission).
package com.easemob.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VoiceRecorder {
    public static final int FILE_INVALID = -1011;

    private final Handler handler;
    private MediaRecorder recorder;
    private volatile boolean recording;
    private long startTime;
    private File file;
    private String fileName;

    public VoiceRecorder(Handler handler) {
        this.handler = handler;
    }

    /** Starts recording a message to the user (into dir, or the app's "voice" folder); its path, null when it could not start. */
    public String startRecording(String dir, String toChatUsername, Context context) {
        discardRecording();
        fileName = null;
        fileName = getVoiceFileName(toChatUsername);
        File folder = dir != null ? new File(dir) : new File(context.getFilesDir(), "voice");
        folder.mkdirs();
        file = new File(folder, fileName);
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setAudioChannels(1);
            recorder.setAudioSamplingRate(8000);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception | Error e) {
            release();
            file = null;
            return null;
        }
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        new Thread(() -> {
            while (recording) {
                MediaRecorder current = recorder;
                if (current != null && handler != null) {
                    try {
                        handler.sendEmptyMessage(current.getMaxAmplitude() * 13 / 0x7FFF);
                    } catch (RuntimeException ignored) {
                        // the recorder was stopped meanwhile
                    }
                }
                SystemClock.sleep(100);
            }
        }).start();
        return file.getAbsolutePath();
    }

    public boolean isRecording() {
        return recording;
    }

    /** Stops and deletes the recording. */
    public void discardRecording() {
        stop();
        if (file != null && file.exists()) {
            file.delete();
        }
        file = null;
    }

    /** Stops; the recording's length in seconds, or FILE_INVALID when there is none. */
    public int stopRecoding() {
        if (recorder == null) {
            return FILE_INVALID;
        }
        stop();
        if (file == null || !file.exists() || file.length() == 0) {
            return FILE_INVALID;
        }
        return (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
    }

    public String getVoiceFilePath() {
        return file == null ? null : file.getAbsolutePath();
    }

    /** The file name of a recording to this user: the current one's, else user + time + ".amr". */
    public String getVoiceFileName(String uid) {
        if (fileName != null) {
            return fileName;
        }
        return uid + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + ".amr";
    }

    private void stop() {
        recording = false;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException ignored) {
                // stopped before any data was recorded
            }
            release();
        }
    }

    private void release() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
