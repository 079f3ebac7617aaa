/*
 * Attribute and command names used by VoiceBoxDot: alarm names compared in analysisAlarmData,
 * attribute names matched when parsing reports, and the keys put into command maps. VoiceBoxDot
 * compares all of them ignoring case except ATTR_GETALLALARM.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker;

/**
 * The interface declares no methods, so implementing it only brings the constants into scope
 * unqualified; interface fields are implicitly public static final, so the explicit modifiers
 * below change nothing.
 */
public interface VoiceBoxDotCommand {

    /** 报警类无需查询，上报即可 */
    String ATTR_GETALLALARM = "getAllAlarm";
    /** 报警取消 */
    String KEY_ALARM_NONE ="alarmCancel";
    String ATTR_GETALLPROPERTY = "getAllProperty";

    /** 电源开关 */
    String ATTR_POWER = "onOffStatus";
    /** 麦克风开关 */
    String ATTR_MIC = "dormant";
    /** 更新 */
    String ATTR_UPDATING = "updating";
    /** 音量 */
    String ATTR_VOLUME = "volume";
    /** 音乐播放状态 */
    String ATTR_PLAY = "play";
    /** 停止当前闹钟 */
    String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";

    /** 用户token */
    public static final String ATTR_TOKEN = "token";

    /** 加星 */
    public static final String ATTR_ADDFAVORITES = "addFavorites";
    /** 下一首 */
    public static final String ATTR_NEXTSONG = "nextSong";
    /** ClientID */
    public static final String ATTR_CLIENTID = "ClientID";
    /** 位置 */
    public static final String ATTR_LOCATION = "Location";
    /** 日期 */
    public static final String ATTR_DATE = "date";
    /** 时间 */
    public static final String ATTR_TIME = "time";
    /** 播放模式 */
    public static final String ATTR_PLAYMODE = "playMode";
    /** 当前播放的内容 */
    public static final String ATTR_MUSICNAME = "MusicName";
    /** 播放时间 */
    public static final String ATTR_PLAYTIME = "playTime";
    /** 播放进度 */
    public static final String ATTR_PLAYPROGRESS = "playProgress";
    /** 日程版本 */
    public static final String ATTR_SCHEDULEVER = "ScheduleVer";
}
