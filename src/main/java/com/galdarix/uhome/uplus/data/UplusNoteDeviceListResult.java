/*
 * Pairs a note version string with a list of NoteDeviceInfo entries as one operation result.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

/**
 * 便签关联设备获取结果.
 */

public class UplusNoteDeviceListResult extends UplusResult {

    private String noteVersion;
    private List<NoteDeviceInfo> mNoteDeviceInfos;
    
    public UplusNoteDeviceListResult() {
    }

    public UplusNoteDeviceListResult(String noteVersion,List<NoteDeviceInfo> deviceInfos) {
        this.noteVersion = noteVersion;
        // Assigns the list through setmNoteDeviceInfos, the same path outside callers use; the
        // list is stored as given, not copied, and the no-argument form leaves both fields null.
        setmNoteDeviceInfos(deviceInfos);
    }

    public String getNoteVersion() {
        return noteVersion;
    }

    public void setNoteVersion(String noteVersion) {
        this.noteVersion = noteVersion;
    }

    public List<NoteDeviceInfo> getmNoteDeviceInfos() {
        return mNoteDeviceInfos;
    }

    public void setmNoteDeviceInfos(List<NoteDeviceInfo> mNoteDeviceInfos) {
        this.mNoteDeviceInfos = mNoteDeviceInfos;
    }
    
}
