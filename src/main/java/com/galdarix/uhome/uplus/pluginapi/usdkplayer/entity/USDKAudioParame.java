/*
 * Holds three integer audio settings (rate, tempo change, pitch) as public mutable fields with
 * matching getters and setters, and is the value MonitorPlayer.changeAudioWithAudioParame takes.
 */
package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * audio parameters
 *
 */
public class USDKAudioParame {

    //audio rate
    public int audioRate;
    //audio tempo change
    public int audioTempoChange;
    //audio pitch
    public int audioPitch;

    /**
     * Arguments come in the order pitch, rate, tempoChange, which differs from the field order, so
     * new USDKAudioParame(1, 2, 3) sets audioPitch to 1, audioRate to 2 and audioTempoChange to 3.
     */
    public USDKAudioParame(int pitch, int rate, int tempoChange){

        this.audioRate = rate;
        this.audioTempoChange = tempoChange;
        this.audioPitch = pitch;
    }

    public int getAudioRate() {
        return audioRate;
    }

    public void setAudioRate(int audioRate) {
        this.audioRate = audioRate;
    }

    public int getAudioTempoChange() {
        return audioTempoChange;
    }

    public void setAudioTempoChange(int audioTempoChange) {
        this.audioTempoChange = audioTempoChange;
    }

    public int getAudioPitch() {
        return audioPitch;
    }

    public void setAudioPitch(int audioPitch) {
        this.audioPitch = audioPitch;
    }

    @Override
    public String toString() {
        return "USDKAudioParame{" +
                "audioRate=" + audioRate +
                ", audioTempoChange=" + audioTempoChange +
                ", audioPitch=" + audioPitch +
                '}';
    }
}
