/*
 * Plays 16-bit mono PCM through an Android AudioTrack in streaming mode, either as a filter whose
 * process step receives FilterData or through onAudioData with a raw byte array. start must come
 * first: it picks the sample rate from the param string, builds the track if needed and starts
 * playback. Until then, and after release, both write paths return 304. stop halts playback but
 * keeps the track, while release frees it and clears the field, so the next start builds a new
 * one.
 */
package com.galdarix.uhome.uplus.plugin.upaiplugin;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galdarix.ai.uaikit.utils.UaiLog;
import com.calvidex.ai.FilterData;
import com.calvidex.ai.IFilter;

public class AudioOutput extends IFilter {


    private final UaiLog log = UaiLog.getLogger(AudioOutput.class.getSimpleName());

    /**
     * Capped at 1600 bytes in start, which at 16-bit mono is 800 samples: 50 ms at 16000 Hz or 100
     * ms at 8000 Hz. It is also the largest chunk handed to each write.
     */
    private int minBufferSize;
    private AudioTrack mAudioTrack;

    public AudioOutput() {

    }

    @Override
    public int output(FilterData filterData) {
        // Does nothing and reports success; audio goes out through process instead.
        return 0;
    }

    @Override
    public int process(FilterData filterData) {
        if (mAudioTrack == null) {
            return 304;
        }
        try {
            int sizeInBytes = filterData.getDataLength();
            byte[] buffer = new byte[sizeInBytes];
            filterData.getData(buffer);
            // With 4000 bytes and minBufferSize 1600, the writes are 1600, 1600 and 800 bytes; the
            // next write asks for 0 bytes, gets 0 back, and the res <= 0 check ends the loop. An
            // empty buffer ends the loop on the first write.
            int bufferRemaining = minBufferSize <= sizeInBytes ? minBufferSize : sizeInBytes;
            int offset = 0;
            while (mAudioTrack != null) {
                int res = mAudioTrack.write(buffer, offset, bufferRemaining);
                if (res <= 0) {
                    break;
                }
                offset += res;
                // The chunk is the smaller of the bytes left and the previous chunk, so after a
                // short write it never grows back.
                bufferRemaining = sizeInBytes - offset < bufferRemaining ? sizeInBytes - offset : bufferRemaining;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int start(String param) {
        log.d("start enter" + param);
        try {
            int samplerate = 16000;
            // The rate is found by plain substring search, so the key and value must appear with
            // no spaces, as in {"sampleRate":16000}; any other rate returns 100. A null param
            // throws inside the try and also yields 100.
            if (param.indexOf("\"sampleRate\":8000") != -1) {
                samplerate = 8000;
                log.d("8000");
            } else if (param.indexOf("\"sampleRate\":16000") != -1) {
                samplerate = 16000;
                log.d("16000");
            } else {
                log.d("unsupport sample rate");
                return 100;
            }
            // A track in any state other than STATE_INITIALIZED is torn down and rebuilt. An
            // initialised track is reused as it is and keeps the sample rate it was built with.
            if (mAudioTrack != null) {
                if (mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                    log.w("stop last play because current stata: " + mAudioTrack.getState());
                    stop();
                    release();
                }
            }
            if (mAudioTrack == null) {
                minBufferSize = AudioTrack.getMinBufferSize(samplerate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (minBufferSize > 1600) {
                    minBufferSize = 1600;
                }
                int streamType = AudioManager.STREAM_MUSIC;
                log.d("audio output set streamType to: " + streamType + ", minBufferSize: " + minBufferSize);
                mAudioTrack = new AudioTrack(streamType, samplerate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize,
                        AudioTrack.MODE_STREAM);
            }
            // Calling start again while the track is already playing returns 304 and leaves the
            // track alone.
            if (mAudioTrack == null || mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                return 304;
            } else {
                log.d("call AudioTrack.play");
                mAudioTrack.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 100;
        }
        return 0;
    }

    @Override
    public int stop() {
        log.d("stop enter");
        try {
            if (mAudioTrack != null) {
                if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                    log.d("mAudioTrack stop()");
                    mAudioTrack.stop();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }

    public void release() {
        if (mAudioTrack != null) {
            if (mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                log.d("release AudioTrack!!!");
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }

    public int onAudioData(byte[] buffer) {
        // The buffer must not be null: its length is read outside the try, so a null throws to the
        // caller.
        int sizeInBytes = buffer.length;
        int bufferRemaining = minBufferSize <= sizeInBytes ? minBufferSize : sizeInBytes;
        if (mAudioTrack == null) {
            return 304;
        }
        int offset = 0;
        try {
            // Unlike process, this loop also ends once the play state is STOPPED, so a stop() from
            // another thread cuts the remaining writes short.
            while (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                int res = mAudioTrack.write(buffer, offset, bufferRemaining);
                if (res <= 0) {
                    break;
                }
                offset += res;
                bufferRemaining = sizeInBytes - offset < bufferRemaining ? sizeInBytes - offset : bufferRemaining;
            }
        } catch (Exception e) {
            log.w(e.toString());
        }
        return 0;
    }
}
