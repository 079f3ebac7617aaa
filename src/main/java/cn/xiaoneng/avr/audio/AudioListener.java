package cn.xiaoneng.avr.audio;

/**
 * Events of the audio side of a call: its status, mute, speaker route, volume and running time, and the
 * agent's busy and hang-off answers.
 */
public interface AudioListener {

    /** OUT: calling and waiting for the agent; CALL: in the audio channel; TERMINATE: no call. */
    enum CallStatus {
        OUT, CALL, TERMINATE
    }

    void onBusy();

    void onHangOff();

    void onCallStatusChanged(CallStatus callStatus);

    void onMuteChanged(boolean isMute);

    void onRouteChanged(boolean isSpeaker);

    void onVolumeChanged(int streamType, int volume);

    void onSecondChanged(long seconds, String timeString);
}
