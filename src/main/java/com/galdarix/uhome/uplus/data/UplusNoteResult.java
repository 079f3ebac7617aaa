/*
 * Holds one NoteInfo together with a note version string as an operation result.
 */
package com.galdarix.uhome.uplus.data;

/**
 * 便签信息结果.
 *
 */
public class UplusNoteResult extends UplusResult {

    /** 便签版本号. */
    private String noteVersion;
    /** 便签信息. */
    private NoteInfo mNoteInfo;

    public UplusNoteResult() {
    }

    /**
     * Keeps both values as passed; the no-argument constructor leaves both null until the setters
     * run.
     */
    public UplusNoteResult(String noteVersion, NoteInfo noteInfo) {
        this.noteVersion = noteVersion;
        this.mNoteInfo = noteInfo;
    }

    public NoteInfo getNoteInfo() {
        return mNoteInfo;
    }

    public void setNoteInfo(NoteInfo noteInfo) {
        this.mNoteInfo = noteInfo;
    }

    public String getNoteVersion() {
        return noteVersion;
    }

    public void setNoteVersion(String noteVersion) {
        this.noteVersion = noteVersion;
    }

}
