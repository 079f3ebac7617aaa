// Stand-in for the Lebo (Hpplay) casting SDK, a vendor jar no registry serves: only the members the app calls.
// No casting receiver is reachable here: discovery finds none, connecting and mirroring fail, play commands answer false.
package com.hpplay.bean;

/** The play state a receiver reports: state ("loading", "playing", "paused", "stoped", "error"), position and duration in seconds, volume. */
public class MediaStateInfo {

    private String state;
    private int position;
    private int duration;
    private int currentvolume;
    private int volumemax;

    public MediaStateInfo(String state, int position, int duration, int currentvolume, int volumemax) {
        this.state = state;
        this.position = position;
        this.duration = duration;
        this.currentvolume = currentvolume;
        this.volumemax = volumemax;
    }

    public String getState() {
        return state;
    }

    public int getPosition() {
        return position;
    }

    public int getDuration() {
        return duration;
    }

    public int getCurrentvolume() {
        return currentvolume;
    }

    public int getVolumemax() {
        return volumemax;
    }
}
