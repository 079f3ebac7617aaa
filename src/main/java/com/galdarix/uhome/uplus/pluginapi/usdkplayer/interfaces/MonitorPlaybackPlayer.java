/*
 * Controls playback of recorded monitor video: the caller sets a source with setDataResource, then
 * plays, pauses, seeks, records, takes screenshots or switches definition. Results come back
 * through IMonitorPlayerListener, the recording and screenshot callbacks, and ICallback.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.interfaces;

import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.MessagePlaybackNode;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.MonitorPlaybackMessage;
import com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity.VideoDefinition;

/**
 * Monitor Recording player
 */
public interface MonitorPlaybackPlayer {

    void setDataResource(long time, MessagePlaybackNode node);

    void videoPlay();

    void videoStop();

    void addPlayerListener(IMonitorPlayerListener playerListener);

    void pause();

    void resume();

    boolean isPlaying();

    void destroyPlayer();

    void mute(boolean action);

    boolean startRecording(String targetFolder, IRecordingCallback recordingCallback);

    void stopRecording();

    void takeScreenshot(String saveDir, IScreenshotCallback screenshotCallback);

    boolean isRecording();

    void seekToTime(long time, MessagePlaybackNode playbackNode);

    VideoDefinition getDefinition();

    void changeDefinition(VideoDefinition definition, ICallback<Void> callback);

    /**
     * Queries the recordings between startTime and endTime, paged by offsetIndex and limit, and
     * hands the resulting MonitorPlaybackMessage to the listener.
     */
    void getPlaybackList(long startTime, long endTime, int offsetIndex, int limit, String order, MonitorPlaybackListener<MonitorPlaybackMessage> listener);
}
