package cn.xiaoneng.avr.audio;

/**
 * What the host app is told by the audio side: it hands the recorded frames to the native layer and hears when
 * the audio channel is joined or left and when the chat ends.
 */
public interface IXNStatusListener {

    /** The next recorded frame, or null when there is none. */
    byte[] onRecordFrame();

    void onJoinAudioChannel();

    void onLeavelAudioChannel();

    void onChatDestory();
}
