package cn.xiaoneng.avr.signal;

/**
 * Channel actions that the signaling layer triggers on an audio or video channel.
 */
public interface ISignal {

    /**
     * join AV Channel
     */
    void joinChannel();

    /**
     * wait join AV Channel
     */
    void waitJoin();

    /**
     * leave AV Channel
     */
    void leaveChannel();

    /**
     * tip
     */
    void tip();

    /**
     * 更新状态
     */
    void updateStatus(int status, long timestamp, int video);
}
