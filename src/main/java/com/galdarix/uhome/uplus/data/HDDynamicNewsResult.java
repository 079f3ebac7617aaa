/*
 * Carries the dynamic-news settings: three on/off switches for notepad, device and activity news,
 * a version number for the system messages and the list of activity items. It has no parsing of
 * its own; all values are set through the setters, and the int switches and the long version read
 * as 0 until set.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息响应
 */
public class HDDynamicNewsResult extends HDBaseResult {

    /**
     * 日记本动态开关
     */
    private int notepadSwitch;
    /**
     * 设备动态开关
     */
    private int devinfoSwitch;
    /**
     * 活动动态开关
     */
    private int operNewsSwitch;
    /**
     * 系统消息版本号
     */
    private long version;
    /**
     * 系统消息活动列表
     */
    private List<HDOperationNewsResult> operNews = new ArrayList<HDOperationNewsResult>();

    public int getNotepadSwitch() {
        return notepadSwitch;
    }

    public void setNotepadSwitch(int notepadSwitch) {
        this.notepadSwitch = notepadSwitch;
    }

    public int getDevinfoSwitch() {
        return devinfoSwitch;
    }

    public void setDevinfoSwitch(int devinfoSwitch) {
        this.devinfoSwitch = devinfoSwitch;
    }

    public int getOperNewsSwitch() {
        return operNewsSwitch;
    }

    public void setOperNewsSwitch(int operNewsSwitch) {
        this.operNewsSwitch = operNewsSwitch;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Returns the live list, so callers that add to it change this object; it starts as an empty
     * ArrayList rather than null.
     */
    public List<HDOperationNewsResult> getOperNews() {
        return operNews;
    }

    /**
     * Replaces the list reference outright, so passing null makes getOperNews return null
     * afterwards.
     */
    public void setOperNews(List<HDOperationNewsResult> operNews) {
        this.operNews = operNews;
    }
}
