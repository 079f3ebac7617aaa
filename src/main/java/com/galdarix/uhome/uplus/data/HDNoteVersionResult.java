package com.galdarix.uhome.uplus.data;

/**
 * Reply to an edited note: the note's new version and the new version of the user's note set.
 */
public class HDNoteVersionResult extends HDBaseResult {

    private String version;
    private String noteVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getNoteVersion() {
        return noteVersion;
    }

    public void setNoteVersion(String noteVersion) {
        this.noteVersion = noteVersion;
    }
}
