/*
 * Wraps a native-engine MediaPlayer. init creates and configures it, then one of setVideoPath,
 * setVideoAV or setVideoIO opens a source, and start, pause, stop and seekTo drive playback while
 * mCurPlayerStatus tracks the last command. The engine calls back through onEvent and OnRevData,
 * which turn engine codes into numbered onInfo and onError callbacks, forward captured images and
 * report video timestamps once per second. Each open records its source in an OpenContext, so that
 * after a hardware decode failure the engine can be reinitialized and the same source reopened.
 * Subclasses supply getTag for error text and handleBuffering for buffering events.
 */
package com.qiniu.droid.camplayer.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.Surface;

import com.qiniu.droid.camplayer.QNAVType;
import com.qiniu.droid.camplayer.QNAudioFormat;
import com.qiniu.droid.camplayer.QNCodecID;
import com.qiniu.droid.camplayer.QNMediaPlayerInfoListener;
import com.qiniu.droid.camplayer.QNOnErrorListener;
import com.qiniu.droid.camplayer.QNOnImageCapturedListener;
import com.qiniu.droid.camplayer.PlayerOptionReader;
import com.qiniu.qplayer.mediaEngine.BasePlayer;
import com.qiniu.qplayer.mediaEngine.MediaPlayer;

public abstract class BaseMediaPlayer implements BasePlayer.onEventListener {
    private static final String TAG = "BaseMediaPlayer";

    private Context mContext;
    private MediaPlayer mMediaPlayer;

    private QNMediaPlayerInfoListener mMediaPlayerInfoListener;
    private QNOnErrorListener mOnErrorListener;
    private QNOnImageCapturedListener mOnImageCapturedListener;
    /**
     * Set only by init, pause, start, stop and release, so it reflects the last command issued
     * rather than a state reported by the engine.
     */
    private PlayerState mCurPlayerStatus = PlayerState.IDLE;
    /**
     * utc of the last timestamp reported through onInfo(16); OnRevData compares whole seconds
     * against it.
     */
    private long mLastVideoUTC = 0L;
    /**
     * Created in init; the open methods and the decode-failure handler dereference it, so init
     * must run before any of them.
     */
    private OpenContext mOpenContext;

    public BaseMediaPlayer() {
    }

    public BaseMediaPlayer(Context context) {
        this.mContext=context;
    }

    /**
     * Called from onEvent for engine event 402653206 with that event's arguments passed through
     * unchanged.
     */
    protected abstract void handleBuffering(int data0, int data1, Object data2);

    protected void onInfo(int what, int extra, Object obj) {
        if (mMediaPlayerInfoListener != null) {
            mMediaPlayerInfoListener.onInfo(what, extra, obj);
        }
    }

    protected MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    protected void onErrorHappened(int what, String message) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(what, message);
        }
    }

    protected void onInfo(int what, int extra) {
        if (mMediaPlayerInfoListener != null) {
            mMediaPlayerInfoListener.onInfo(what, extra);
        }
    }

    protected abstract String getTag();

    /**
     * Returns false after calling release if the engine's Init returns nonzero, which also clears
     * any listeners already set. On success it registers this object for engine events, marks the
     * state INITIALIZED and pushes the reader's optional settings.
     */
    protected boolean init(Context context, PlayerOptionReader reader) {
        mContext = context;
        mMediaPlayer = new MediaPlayer();
        mOpenContext = new OpenContext();

        // Init mode is 16777216 when the reader enables MediaCodec and 0 otherwise; the
        // decode-failure handler in onEvent always reinitializes with 0.
        int initMode = reader.isMediaCodecEnabled() ? 16777216 : 0;
        int ret = mMediaPlayer.Init(mContext, initMode);

        if (0 != ret) {
            release();
            return false;
        }

        mMediaPlayer.setEventListener(this);
        mCurPlayerStatus = PlayerState.INITIALIZED;
        // cache buffer durations, -1 means unset
        int[] bufferDurations = reader.getCacheBufferDurations();
        // The reader must return at least two entries. Each one goes to the engine under its own
        // parameter id, and -1 leaves the engine's value untouched. The same block is repeated
        // before every open.
        if (bufferDurations[0] != -1) {
            mMediaPlayer.SetParam(285213202, bufferDurations[0], null);
        }
        if (bufferDurations[1] != -1) {
            mMediaPlayer.SetParam(285213201, bufferDurations[1], null);
        }

        // A non-null DNS server string is passed as the parameter's object argument, with 0 as the
        // int argument.
        if (reader.getDnsServer() != null) {
            mMediaPlayer.SetParam(285213192, 0, reader.getDnsServer());
        }
        return true;
    }

    protected void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.Pause();
            mCurPlayerStatus = PlayerState.PAUSED;
        }
    }

    /**
     * Detaches the surface before uninitializing the engine. Once mMediaPlayer is null, the
     * methods that check it do nothing and the getters return -1 or null. Listeners are cleared
     * even if the player was already released.
     */
    protected void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.SetView(null);
            mMediaPlayer.Uninit();
            mMediaPlayer = null;
            mContext = null;
            mCurPlayerStatus = PlayerState.DESTROYED;
        }

        mOnErrorListener = null;
        mMediaPlayerInfoListener = null;
        mOnImageCapturedListener = null;
    }

    protected void seekTo(long time) {
        if (mMediaPlayer != null) {
            mMediaPlayer.SetPos(time);
        }
    }

    /**
     * Sends 0 for both codec parameters and 4 under 285212752, applies the buffer durations, then
     * opens "EXT_AV" with flag 1610612736. The reopen in OpenContext repeats only the 4 and the
     * Open call.
     */
    protected void setVideoIO(QNAVType avType, PlayerOptionReader reader) {
        getMediaPlayer().SetParam(285213969, 0, null);
        getMediaPlayer().SetParam(285213970, 0, null);
        getMediaPlayer().SetParam(285212752, 4, null);
        int[] bufferDurations = reader.getCacheBufferDurations();
        if (bufferDurations[0] != -1) {
            mMediaPlayer.SetParam(285213202, bufferDurations[0], null);
        }
        if (bufferDurations[1] != -1) {
            mMediaPlayer.SetParam(285213201, bufferDurations[1], null);
        }
        getMediaPlayer().Open("EXT_AV", 1610612736);
        getMediaPlayer().SetParam(285213490, 0, null);
        mOpenContext.setAvType(avType);
    }

    /**
     * Both codec enums go through mapQNCodec before "EXT_AV" is opened with flag 268435456. For
     * example, QN_CODEC_ID_H264 with QN_CODEC_ID_AAC sends 1 and 65536.
     */
    protected void setVideoAV(QNCodecID codecId, QNCodecID audioCodecId, QNAudioFormat audioFormat, PlayerOptionReader reader) {
        getMediaPlayer().SetParam(285213969, mapQNCodec(codecId), null);
        getMediaPlayer().SetParam(285213970, mapQNCodec(audioCodecId), null);
        int[] bufferDurations = reader.getCacheBufferDurations();
        if (bufferDurations[0] != -1) {
            mMediaPlayer.SetParam(285213202, bufferDurations[0], null);
        }
        if (bufferDurations[1] != -1) {
            mMediaPlayer.SetParam(285213201, bufferDurations[1], null);
        }
        getMediaPlayer().Open("EXT_AV", 268435456);
        mOpenContext.setCodecIds(codecId, audioCodecId);
    }

    /**
     * On a released player this opens nothing and records nothing for a later reopen.
     */
    protected void setVideoPath(String path, PlayerOptionReader reader) {
        if (mMediaPlayer != null) {
            int[] bufferDurations = reader.getCacheBufferDurations();
            if (bufferDurations[0] != -1) {
                mMediaPlayer.SetParam(285213202, bufferDurations[0], null);
            }
            if (bufferDurations[1] != -1) {
                mMediaPlayer.SetParam(285213201, bufferDurations[1], null);
            }
            mMediaPlayer.Open(path, 0);
            getMediaPlayer().SetParam(285213490, 0, null);
            // Recording a path replaces any recorded codec or avType, so a reopen uses the
            // most recently opened source.
            mOpenContext.setPath(path);
        }
    }

    protected void setVolume(int volume) {
        if (mMediaPlayer != null) {
            mMediaPlayer.SetVolume(volume);
        }
    }

    /**
     * Here and in pause and stop, the status changes right after the engine call, whatever that
     * call did.
     */
    protected void start() {
        if (mMediaPlayer != null) {
            mMediaPlayer.Play();
            mCurPlayerStatus = PlayerState.PLAYING;
        }
    }

    protected void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.Stop();
            mCurPlayerStatus = PlayerState.STOPPED;
        }
    }

    public void setMediaPlayerInfoListener(QNMediaPlayerInfoListener listener) {
        mMediaPlayerInfoListener = listener;
    }


    public void setOnErrorListener(QNOnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    protected void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.SetView(surface);
        }
    }

    protected String getVersion() {
        if (mMediaPlayer != null) {
            // The engine's parameter 272 is returned as a hexadecimal string, so a value of 255
            // becomes "ff".
            return Integer.toHexString(mMediaPlayer.GetParam(272, 0, null));
        }
        return null;
    }

    protected Context getContext() {
        return mContext;
    }

    protected int getVolume() {
        // -1 marks a released player rather than a volume level.
        if (mMediaPlayer == null) {
            return -1;
        }
        return mMediaPlayer.GetParam(257, 0, null);
    }

    protected long getCurrentPosition() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.GetPos();
        }
        return -1L;
    }

    protected long getDuration() {
        if (mMediaPlayer != null) {
            return mMediaPlayer.GetDuration();
        }
        return -1L;
    }

    protected PlayerState getCurPlayerStatus() {
        return mCurPlayerStatus;
    }

    protected void setPlaySpeed(int speed) {
        if (mMediaPlayer != null) {
            mMediaPlayer.SetParam(285212674, speed, null);
        }
    }

    // retries each call until the player accepts the data or is released
    protected void sendExtData(QNAVType avType, byte[] avIframeBuffer, byte[] avPframeBuffer) {
        boolean iframeSetResult = false;
        boolean pframeSetResult = false;
        // The I-frame buffer must be accepted, meaning SetParam returns 0, before the P-frame
        // buffer is tried. A released player ends either loop, so the method can return without
        // sending the rest.
        while (!iframeSetResult && getMediaPlayer() != null) {
            iframeSetResult = getMediaPlayer().SetParam(285213953, avType.value(), avIframeBuffer) == 0;
        }
        while (!pframeSetResult && getMediaPlayer() != null) {
            pframeSetResult = getMediaPlayer().SetParam(285213952, avType.value(), avPframeBuffer) == 0;
        }
    }

    public void setOnImageCapturedListener(QNOnImageCapturedListener listener) {
        this.mOnImageCapturedListener = listener;
    }

    /**
     * Events that arrive after release are ignored, and every path returns 0. The two connection
     * events pass their engine code as the error code, while a failed open passes -3; each message
     * is prefixed with the subclass tag, as in "Tag : file open failed". Most other events become
     * onInfo calls with a local info code and data0.
     */
    @Override
    public int onEvent(int event, int data0, int data1, Object data2) {
        if (mMediaPlayer == null) return 0;
        StringBuilder errorBuilder = new StringBuilder(getTag() + " : ");
        switch (event) {
            case 285212752:
                onErrorHappened(event, errorBuilder.append("http disconnect!!!").toString());
                break;
            case 285212753:
                onErrorHappened(event, errorBuilder.append("reconnect failed!!!").toString());
                break;
            case 301989905:
                onInfo(13, 0, data2);
                break;
            case 335544321:
                // hardware decoding failed: reinit the player and reopen the last source
                LogHook.logError(TAG, "QC_MSG_VIDEO_HWDEC_FAILED status "+mCurPlayerStatus);
                if(mMediaPlayer!=null) {
                    // Reinit is skipped once the status is DESTROYED. It reuses the same
                    // MediaPlayer object with mode 0, logs the Init result without checking it,
                    // and then reopens whichever source OpenContext last recorded.
                    if(mCurPlayerStatus!=PlayerState.DESTROYED) {
                        mMediaPlayer.Uninit();
                        int ret = mMediaPlayer.Init(mContext, 0);
                        LogHook.logInfo(TAG, "reinit result " + ret);
                        mOpenContext.open();
                    }
                }

                break;
            case 353370113:
                onInfo(7, data0);
                break;
            case 354418689:
                onInfo(6, data0);
                break;
            case 369098753:
                onInfo(2, data0);
                break;
            case 369098754:
                onErrorHappened(-3, errorBuilder.append("file open failed").toString());
                break;
            case 369098759:
                onInfo(11, data0);
                break;
            case 369098761:
                // Reports the engine's current duration instead of data0.
                onInfo(3, mMediaPlayer.GetDuration());
                break;
            case 369098764:
                onInfo(8, data0);
                break;
            case 402653185:
                // Both values are forwarded, with data1 boxed as the object argument.
                onInfo(14, data0, Integer.valueOf(data1));
                break;
            case 402653186:
                onInfo(15, data0, Integer.valueOf(data1));
                break;
            case 402653190:
                onInfo(9, data0);
                break;
            case 402653191:
                onInfo(10, data0);
                break;
            case 402653206:
                handleBuffering(data0, data1, data2);
                break;
            case 402653207:
                onInfo(5, data0);
                break;
            default:
                break;
        }
        return 0;
    }

    @Override
    public int OnRevData(byte[] indata, int len, long utc, int type) {
        // Type 16 bytes are decoded into a Bitmap for the capture listener. Type 48 reports utc
        // through onInfo(16) only when its whole second differs from the last reported one: after
        // 5000, a utc of 5999 is skipped and 6000 is reported.
        if(type==16){
            Bitmap bitmap = bytes2Bitmap(indata, len);
            if(bitmap!=null&&mOnImageCapturedListener!=null){
                mOnImageCapturedListener.onImageCaptured(bitmap);
            }
        }else if(type==48){
            if(utc/1000!=mLastVideoUTC/1000){//秒级
                onInfo(16, 0, utc);
                mLastVideoUTC=utc;
            }
        }
        return 0;
    }

    /**
     * Nothing is returned here; the capture listener receives images only from OnRevData.
     */
    protected void captureImage() {
        if(mMediaPlayer!=null){
            mMediaPlayer.SetParam(285213456,0,0);
        }
    }

    private Bitmap bytes2Bitmap(byte[] b, int len) {
        // A zero length yields null without decoding, and decodeByteArray also returns null for
        // bytes it cannot decode; OnRevData drops either null.
        return (len != 0) ? BitmapFactory.decodeByteArray(b, 0, len) : null;
    }

    /**
     * Codecs not listed map to -1, which callers pass to the engine unchanged.
     */
    private int mapQNCodec(QNCodecID _ID) {
        switch (_ID) {
            case QN_CODEC_ID_AAC:
                return 65536;
            case QN_CODEC_ID_G711A:
                return 65542;
            case QN_CODEC_ID_G711U:
                return 65543;
            case QN_CODEC_ID_H264:
                return 1;
            case QN_CODEC_ID_H265:
                return 2;
            default:
                return -1;
        }
    }

    protected void startSaveFile(String path) {
        if(mMediaPlayer!=null) {
            // The target path goes in the object argument; stopSaveFile sends the paired parameter
            // id with no path.
            mMediaPlayer.SetParam(285213984, 0, path);
        }
    }

    protected void stopSaveFile() {
        if(mMediaPlayer!=null) {
            mMediaPlayer.SetParam(285213985, 0, null);
        }
    }

    // remembers the last opened source so it can be reopened after a reinit
    private class OpenContext {
        QNCodecID codecId;
        QNCodecID audioCodecId;
        String path;
        QNAVType avType;

        /**
         * Each setter clears the other fields, so only one kind of source is recorded at a time,
         * and open picks its branch from that.
         */
        void setCodecIds(QNCodecID codecId, QNCodecID audioCodecId) {
            this.codecId = codecId;
            this.audioCodecId = audioCodecId;
            this.path = null;
            this.avType = null;
        }

        void setPath(String path) {
            this.path = path;
            this.codecId = null;
            this.audioCodecId = null;
            this.avType = null;
        }

        void setAvType(QNAVType avType) {
            this.avType = avType;
            this.path = null;
            this.codecId = null;
            this.audioCodecId = null;
        }

        /**
         * Checks path first, then codec ids, then avType; if nothing is recorded, it opens
         * nothing. The codec branch re-sends both codec parameters before Open, as setVideoAV
         * does.
         */
        void open(){
            if (path != null) {
                getMediaPlayer().Open(path, 0);
            } else if (codecId != null) {
                getMediaPlayer().SetParam(285213969, mapQNCodec(codecId), null);
                getMediaPlayer().SetParam(285213970, mapQNCodec(audioCodecId), null);
                getMediaPlayer().Open("EXT_AV", 268435456);
            }else if(avType!=null){
                getMediaPlayer().SetParam(285212752, 4, null);
                getMediaPlayer().Open("EXT_AV", 1610612736);
            }
        }
    }
}
