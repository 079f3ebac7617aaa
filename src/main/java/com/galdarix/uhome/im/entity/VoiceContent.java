/*
 * A file message body that also records a duration.
 */
package com.galdarix.uhome.im.entity;

public class VoiceContent extends FileContent {
	private int mDuration;

	public int getDuration() {
		return mDuration;
	}

	public void setDuration(int duration) {
		this.mDuration = duration;
	}

}
