/*
 * Holds one notepad entry in a shape shared by the server's JSON and the local database. The JSON
 * constructor reads the server's fields and maps reminder_time, deviceType and istop onto
 * differently named fields. The local-only fields id, delayTime, watched and state are not in the
 * JSON and keep 0, null or false until setters fill them. toString gives a short summary of
 * identity, reminder and sync fields for logs.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 记事本中的一条记事: 云端(json)与本地数据库(按列)共用.
 */
public class NoteInfo implements java.io.Serializable {
    private String noteId;
    private String title;
    private String content;
    private String reminderTime;
    private String delayTime;
    private String deviceTypeCode;
    private String userId;
    private long homeId;
    /**
     * Not read from JSON, so a note built from the server has id 0 until setId is called; noteId
     * is the identifier the JSON supplies.
     */
    private int id;
    private boolean top;
    private boolean watched;
    /**
     * state is never read from JSON, while status is; the two are separate fields, and neither is
     * derived from the other here.
     */
    private int state;
    private int status;
    private String version;
    private String createTime;
    private String updateTime;

    public NoteInfo() {
    }

    /**
     * 从云端记事 json 解析; 键名与上传记事(saveNoteInfo)时相同, 置顶标记为字符串"1".
     */
    public NoteInfo(JSONObject json) {
        // A null json leaves every field null, 0 or false, the same as the empty constructor.
        if (json == null) {
            return;
        }
        noteId = json.optString("noteId");
        homeId = json.optLong("homeId");
        userId = json.optString("userId");
        title = json.optString("title");
        content = json.optString("content");
        // The reminder time comes from the snake_case key reminder_time and is stored as text
        // without any format check.
        reminderTime = json.optString("reminder_time");
        // The JSON key is deviceType, but the field is deviceTypeCode.
        deviceTypeCode = json.optString("deviceType");
        // Only the exact text "1" sets top; "0", "true", an empty string or a missing key all give
        // false.
        top = "1".equals(json.optString("istop"));
        status = json.optInt("status");
        version = json.optString("version");
        createTime = json.optString("createTime");
        updateTime = json.optString("updateTime");
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public String getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(String delayTime) {
        this.delayTime = delayTime;
    }

    public String getDeviceTypeCode() {
        return deviceTypeCode;
    }

    public void setDeviceTypeCode(String deviceTypeCode) {
        this.deviceTypeCode = deviceTypeCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isTop() {
        return top;
    }

    /**
     * Sets top; the setter is named setIsTop while the getter is isTop.
     */
    public void setIsTop(boolean top) {
        this.top = top;
    }

    public boolean isWatched() {
        return watched;
    }

    public void setWatched(boolean watched) {
        this.watched = watched;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Leaves out content, the user and home ids, the local id and the time fields, among
        // others, showing only noteId, title, reminder and sync fields.
        return "NoteInfo{noteId=" + noteId + ", title=" + title + ", reminderTime=" + reminderTime
                + ", status=" + status + ", state=" + state + ", version=" + version + "}";
    }
}
