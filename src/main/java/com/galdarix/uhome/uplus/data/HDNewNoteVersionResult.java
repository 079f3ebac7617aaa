package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;

/**
 * Reply to saved notes: the new version of the user's note set and, per note saved, its id and
 * new version.
 */
public class HDNewNoteVersionResult extends HDBaseResult {

    private String noteVersion;
    private ArrayList<NoteVersion> list;

    public String getNoteVersion() {
        return noteVersion;
    }

    public void setNoteVersion(String noteVersion) {
        this.noteVersion = noteVersion;
    }

    public ArrayList<NoteVersion> getList() {
        return list;
    }

    public void setList(ArrayList<NoteVersion> list) {
        this.list = list;
    }

    public static class NoteVersion {
        private final String noteId;
        private final String noteVersion;

        public NoteVersion(String noteId, String noteVersion) {
            this.noteId = noteId;
            this.noteVersion = noteVersion;
        }

        public String getNoteId() {
            return noteId;
        }

        public String getNoteVersion() {
            return noteVersion;
        }
    }
}
