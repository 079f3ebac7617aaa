/*
 * Wraps a single NoteInfo in a base result; the note is null until setNoteInfo is called.
 */
package com.galdarix.uhome.uplus.data;

// model 短笺
public class HDNoteInfoResult extends HDBaseResult {
	private static final String TAG = "HDNoteInfo";

	private NoteInfo noteInfo;

	public NoteInfo getNoteInfo() {
		return noteInfo;
	}

	public void setNoteInfo(NoteInfo noteInfo) {
		this.noteInfo = noteInfo;
	}

}
