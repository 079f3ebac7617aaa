package cn.xiaoneng.avr.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import cn.xiaoneng.avr.core.AVRManager;
import cn.xiaoneng.avr.signal.ISignal;
import cn.xiaoneng.utils.XNLOG;

/**
 * The audio side of a call: its status (OUT, CALL, TERMINATE), the channel keys the signaling hands over, mute,
 * speaker route and the call's running time, reported to the listener given at init (AVRManager).
 * No voice engine is linked into this build: joining the channel starts the call's status and clock but carries
 * no sound.
 */
public class AudioHelper implements ISignal {

    private static final String START_TIME = "00:00:00";

    private static AudioHelper mInstance;

    public AudioListener.CallStatus mStatus = AudioListener.CallStatus.TERMINATE;
    public String mTimeString = START_TIME;
    public AudioListener mCallListener;
    public String mChannelKey;
    public String mRecordingKey;
    public int mUserIdInt;
    public boolean mMute;

    private boolean mSpeaker;
    private boolean mHasJoin;
    private int mAudioModel = 1;
    private long mChannelStartTime;
    private AudioManager mAudioManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /** Counts the seconds since the channel was joined, once a second while in CALL. */
    private final Runnable mTicker = new Runnable() {
        @Override
        public void run() {
            long seconds = (System.currentTimeMillis() - mChannelStartTime) / 1000;
            mTimeString = formatTime(seconds);
            if (mCallListener != null) {
                mCallListener.onSecondChanged(seconds, mTimeString);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public static synchronized AudioHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AudioHelper();
        }
        return mInstance;
    }

    /** A new call: no channel joined, not muted, the route as given. */
    public void init(Context context, boolean defaultSpeaker, AudioListener listener) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mCallListener = listener;
        mSpeaker = defaultSpeaker;
        mMute = false;
        mHasJoin = false;
        mChannelStartTime = 0;
        mTimeString = START_TIME;
        mStatus = AudioListener.CallStatus.TERMINATE;
    }

    public void release() {
        mHandler.removeCallbacks(mTicker);
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setMicrophoneMute(false);
        }
        mAudioManager = null;
        mCallListener = null;
        mHasJoin = false;
        mStatus = AudioListener.CallStatus.TERMINATE;
    }

    /** Whether the channel was joined during this call; stays true after leaving until the next init. */
    public boolean hasJoin() {
        return mHasJoin;
    }

    /** The audio model (1-based) the channel is joined with. */
    public void selectAudioModel(int model) {
        mAudioModel = model;
    }

    @Override
    public void joinChannel() {
        if (AudioListener.CallStatus.CALL.equals(mStatus)) {
            return;
        }
        XNLOG.d("AVRInfo", "Audio join channel, model : " + mAudioModel);
        mHasJoin = true;
        mChannelStartTime = System.currentTimeMillis();
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setSpeakerphoneOn(mSpeaker);
            mAudioManager.setMicrophoneMute(mMute);
        }
        setStatus(AudioListener.CallStatus.CALL);
        mHandler.removeCallbacks(mTicker);
        mHandler.post(mTicker);
    }

    @Override
    public void waitJoin() {
        if (!AudioListener.CallStatus.OUT.equals(mStatus)) {
            setStatus(AudioListener.CallStatus.OUT);
        }
    }

    @Override
    public void leaveChannel() {
        if (AudioListener.CallStatus.TERMINATE.equals(mStatus)) {
            return;
        }
        mHandler.removeCallbacks(mTicker);
        if (mAudioManager != null) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        setStatus(AudioListener.CallStatus.TERMINATE);
    }

    /** The agent asks for the visitor, who opened the call: the visitor's side answers that it takes part. */
    @Override
    public void tip() {
        updateStatus(1);
    }

    /** The visitor's audio status (1 takes part, 0 undecided, -1 refuses or hangs up). */
    public void updateStatus(int status) {
        updateStatus(status, mChannelStartTime, -10000);
    }

    /** status -10000 leaves the audio status as it is and only reports sub (the phone's ring, pick-up and hang-up). */
    public void updateStatus(int status, int sub) {
        updateStatus(status, mChannelStartTime, sub);
    }

    @Override
    public void updateStatus(int status, long timestamp, int sub) {
        AVRManager.getInstance().updateAStatus(status, timestamp, sub);
    }

    /** Tells the listener the current status, mute, route and time again (a page that comes back shows them). */
    public void syncStatus() {
        if (mCallListener == null) {
            return;
        }
        mCallListener.onCallStatusChanged(mStatus);
        mCallListener.onMuteChanged(mMute);
        mCallListener.onRouteChanged(mSpeaker);
        if (AudioListener.CallStatus.CALL.equals(mStatus)) {
            mCallListener.onSecondChanged((System.currentTimeMillis() - mChannelStartTime) / 1000, mTimeString);
        }
    }

    public void toggleMute() {
        mMute = !mMute;
        if (mAudioManager != null) {
            mAudioManager.setMicrophoneMute(mMute);
        }
        if (mCallListener != null) {
            mCallListener.onMuteChanged(mMute);
        }
    }

    public void toggleSpeaker() {
        toggleSpeaker(!mSpeaker);
    }

    public void toggleSpeaker(boolean speaker) {
        mSpeaker = speaker;
        if (mAudioManager != null) {
            mAudioManager.setSpeakerphoneOn(speaker);
        }
        if (mCallListener != null) {
            mCallListener.onRouteChanged(speaker);
        }
    }

    private void setStatus(AudioListener.CallStatus status) {
        mStatus = status;
        if (mCallListener != null) {
            mCallListener.onCallStatusChanged(status);
        }
    }

    private static String formatTime(long seconds) {
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
