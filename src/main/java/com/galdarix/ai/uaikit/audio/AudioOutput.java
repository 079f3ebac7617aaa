/*
 * Plays 16-bit mono PCM through one AudioTrack held by a lazily created singleton. start reads the
 * sample rate from a config string, replaces any existing track and begins playback. process
 * writes filter-chain data and onAudioData writes raw arrays, both in chunks no larger than
 * minBufferSize. stopPlay halts playback but keeps the track, which ends a running onAudioData
 * loop. stop releases the track, so later writes return 304 until start runs again.
 */
package com.galdarix.ai.uaikit.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galdarix.ai.uaikit.utils.UaiLog;
import com.calvidex.ai.FilterData;
import com.calvidex.ai.IFilter;

import java.text.SimpleDateFormat;

public class AudioOutput extends IFilter {
    private final UaiLog log = UaiLog.getLogger("AudioOutput");
    private final SimpleDateFormat _dt = new SimpleDateFormat("MMdd_HHmmss");

    private AudioTrack mAudioTrack;
    private volatile boolean SAVE_FLAG = false;
    /**
     * Size of every write chunk; it is set in start and capped at 1600 bytes.
     */
    private int minBufferSize;

    private static volatile AudioOutput instance;

    private AudioOutput() {
    }

    public static AudioOutput getInstance() {
        if (instance == null) {
            synchronized (AudioOutput.class) {
                if (instance == null) {
                    instance = new AudioOutput();
                }
            }
        }
        return instance;
    }


    @Override
    public int process(FilterData filterData) {
        if (mAudioTrack == null) {
            return 304;
        }

        int len = filterData.getDataLength();
        byte[] audio = new byte[len];
        filterData.getData(audio);
        int result;

        int offset = 0;
        int left = len;
        // Example: 3000 bytes with minBufferSize 1600 are written as 1600 bytes, then 1400 bytes;
        // the next write asks for 0 bytes, returns 0 and ends the loop.
        int writeLen = Math.min(minBufferSize, left);
        // a write that returns nothing drops the rest of the audio
        while (true) {
            result = mAudioTrack.write(audio, offset, writeLen);
            if (result > 0) {
                offset += result;
                left = len - offset;
                writeLen = Math.min(minBufferSize, left);
            } else {
                break;
            }
        }

        return 0;
    }

    @Override
    public int output(FilterData filterData) {
        return 0;
    }

    @Override
    public int start(String cfg) {
        log.d("start enter" + cfg);
        int rate = -1;
        // The rate is found by plain substring search, so the config must contain exactly
        // "sampleRate":8000 or "sampleRate":16000 with no space after the colon; any other value
        // returns 100.
        if (cfg.indexOf("\"sampleRate\":" + 8000) != -1) {
            log.d("8000");
            rate = 8000;
        } else if (cfg.indexOf("\"sampleRate\":" + 16000) != -1) {
            log.d("16000");
            rate = 16000;
        } else {
            log.d("unsupport sample rate");
            return 100;
        }

        try {
            if (mAudioTrack != null) {
                // An existing track is released first, so the block below always builds a fresh
                // track at the new rate.
                stop();
            }
            if (mAudioTrack == null) {
                minBufferSize = AudioTrack.getMinBufferSize(rate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                // 1600 bytes holds 50 ms of 16 kHz 16-bit mono audio, or 100 ms at 8 kHz.
                int maxBufferSize = 16 * 100;
                if (minBufferSize > maxBufferSize) {
                    minBufferSize = maxBufferSize;
                }

                int streamType = AudioManager.STREAM_MUSIC;

                log.d("audio output set streamType to: " + streamType + ", minBufferSize: " + minBufferSize);
                mAudioTrack = new AudioTrack(streamType, rate, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
            }

            if (mAudioTrack != null && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                mAudioTrack.play();
                return 0;
            } else {
                return 304;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
    }

    @Override
    public int stop() {
        log.d("stop enter");
        try {
            if (mAudioTrack != null) {
                mAudioTrack.release();
                mAudioTrack = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Stops playback without releasing the track; stop is still needed to free it.
     */
    public void stopPlay() {
        if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            mAudioTrack.stop();
        }
    }

    public int onAudioData(byte[] audio) {
        int result = -1;
        int len = audio.length;
        int offset = 0;
        int left = len;
        final int buffLen = minBufferSize;
        int writeLen = Math.min(buffLen, left);

        if (mAudioTrack == null) {
            return 304;
        }

        try {
            // The play state is checked before each chunk, so a stopPlay from another thread cuts
            // the remaining audio short; a write error also ends the loop because its result is
            // not positive.
            while (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                result = mAudioTrack.write(audio, offset, writeLen);
                if (result > 0) {
                    offset += result;
                    left = len - offset;
                    writeLen = Math.min(buffLen, left);
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            log.w(e.toString());
        }
        return 0;
    }

}
