/*
 * Plays 16-bit mono PCM through a streaming AudioTrack, working as a filter in a processing chain.
 * start reads the sample rate from the setting text, creates the track if needed and starts
 * playback; process and onAudioData then write the bytes in chunks no larger than minBufferSize.
 * stop halts playback but keeps the track, and release frees it. Return codes are 0 for success,
 * 304 when there is no track or it is already playing, and 100 for an unsupported rate or a
 * failure in start.
 */
package com.galdarix.uhome.uplus.binding.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galdarix.ai.uaikit.utils.UaiLog;
import com.calvidex.ai.FilterData;
import com.calvidex.ai.IFilter;

public class AudioOutput extends IFilter {
    private final UaiLog log =UaiLog.getLogger("AudioOutput");


    private AudioTrack mAudioTrack;
    /**
     * Set in start, capped at 1600 bytes, and used both as the track buffer size and as the write
     * chunk size.
     */
    private int minBufferSize;

    @Override
    public int output(FilterData data) {
        return 0;
    }

    @Override
    public int process(FilterData data) {
        if (mAudioTrack == null) {
            // Called before start or after release, so there is nothing to write to.
            return 304;
        }
        try {
            int count = data.getDataLength();
            byte[] bytes = new byte[count];
            data.getData(bytes);
            int offsetInBytes = 0; //偏移量
            // E.g. 4000 bytes with a 1600-byte chunk writes 1600, 1600, 800, then a zero-length
            // write returns 0 and ends the loop.
            int lenth = minBufferSize > count ? count : minBufferSize;
            while (mAudioTrack != null) {
                int ret = mAudioTrack.write(bytes, offsetInBytes, lenth);
                // A negative error code also ends the loop; bytes not yet written are dropped.
                if (ret <= 0) {
                    break;
                } else {
                    offsetInBytes += ret;
                    int left = count - offsetInBytes;
                    lenth = minBufferSize > left ? left : minBufferSize;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public int start(String setting) {
        log.d("start enter"+setting);
        try {
            int sampleRate = 8000;
            // Plain substring search, so the setting must hold "sampleRate":8000 or
            // "sampleRate":16000 with no spaces; a null setting throws, which the catch turns into
            // 100.
            if(setting.indexOf("\"sampleRate\":8000")!=-1)
            {
                sampleRate = 8000;
                log.d("8000");
            }else if(setting.indexOf("\"sampleRate\":16000")!=-1)
            {
                sampleRate = 16000;
                log.d("16000");
            }
            else {
                log.d("unsupport sample rate");
                return 100;
            }
            // A track that failed to initialize is thrown away so a fresh one is built below.
            if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
                log.w("stop last play because current stata: " + mAudioTrack.getState());
                mAudioTrack.release();
                mAudioTrack = null;
            }
            // An existing initialized track is reused as is, keeping the sample rate it was built
            // with.
            if (mAudioTrack == null) {
                minBufferSize = AudioTrack.getMinBufferSize(sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                if (minBufferSize > 1600) {
                    minBufferSize = 1600;
                }
                int streamType = AudioManager.STREAM_MUSIC;
                log.d("audio output set streamType to: " + streamType + ", minBufferSize: " + minBufferSize);
                mAudioTrack = new AudioTrack(streamType, sampleRate,
                        AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT,
                        minBufferSize, AudioTrack.MODE_STREAM);
            }
            if (mAudioTrack != null && mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
                log.d("call AudioTrack.play");
                mAudioTrack.play();
            } else {
                // Reached when the track is already playing; no new play is started.
                return 304;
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
            // Stops only an initialized track and keeps it so a later start can play it again.
            if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
                log.d("mAudioTrack stop()");
                mAudioTrack.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    public void release() {
        if (mAudioTrack != null) {
            log.d("release AudioTrack!!!");
            mAudioTrack.release();
            mAudioTrack = null;
        }
    }


    /**
     * Unlike process, the loop also ends once the track's play state becomes STOPPED, and
     * exceptions are logged rather than printed.
     */
    public int onAudioData(byte[] buf) {
        int count = buf.length;
        if (mAudioTrack == null) {
            return 304;
        }
        int offsetInBytes = 0; //偏移量
        int lenth = minBufferSize > count ? count : minBufferSize;
        try {
            while (mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
                int ret = mAudioTrack.write(buf, offsetInBytes, lenth);
                if (ret <= 0) {
                    break;
                } else {
                    offsetInBytes += ret;
                    int left = count - offsetInBytes;
                    lenth = minBufferSize > left ? left : minBufferSize;
                }
            }
        } catch (Exception e) {
            log.w(e.toString());
        }
        return 0;
    }

}
