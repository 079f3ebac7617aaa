/*
 * Holds string keys for a smart speaker's attributes and operations as implicitly public static
 * final constants, so callers share one spelling of each key. The string value, not the constant
 * name, is the key text, as with ATTR_POWER holding onOffStatus.
 */
package com.galdarix.uhome.uplus.device.devices.wifi.smartspeaker;

public interface SmartSpeakerCommand {
    String ATTR_AUDIOOUTPUT = "audioOutput";
    //闹钟列表
    String ATTR_ALARMRINGLIST = "alarmRingList";
    /**
     * Alarm slots 1 to 5 each get four keys, status, start time, cycle and ring, named alarmN plus
     * the field. Slot 1's keys are scattered here, so adding a slot means adding all four.
     */
    String ATTR_ALARMXSTARTTIME1 = "alarm1StartTime";
    String ATTR_SPEAKEREQ = "speakerEQ";
    String ATTR_ALARMXRING1 = "alarm1Ring";
    String ATTR_CURRENTCHANNEL = "currentChannel";
    String ATTR_ALARMXSTATUS1 = "alarm1Status";
    //闹钟停止
    String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";
    //删除闹钟1~5
    String ATTR_DELETEALARMX = "deleteAlarmX";
    String ATTR_INSETRING = "insertRing";
    String ATTR_ALARMXCYCLE1 = "alarm1Cycle";
    //喇叭通道
    String ATTR_SPEAKERCHANNEL = "speakerChannel";
    //获取属性
    String ATTR_GETALLPROPERTY = "getAllProperty";
    /**
     * Slots 2 to 5 are grouped by field, status first, then start time, cycle and ring; within
     * each group only the digit changes.
     */
    String ATTR_ALARMXSTATUS2 = "alarm2Status";
    String ATTR_ALARMXSTATUS3 = "alarm3Status";
    String ATTR_ALARMXSTATUS4 = "alarm4Status";
    String ATTR_ALARMXSTATUS5 = "alarm5Status";
    String ATTR_ALARMXSTARTTIME2 = "alarm2StartTime";
    String ATTR_ALARMXSTARTTIME3 = "alarm3StartTime";
    String ATTR_ALARMXSTARTTIME4 = "alarm4StartTime";
    String ATTR_ALARMXSTARTTIME5 = "alarm5StartTime";
    String ATTR_ALARMXCYCLE2 = "alarm2Cycle";
    String ATTR_ALARMXCYCLE3 = "alarm3Cycle";
    String ATTR_ALARMXCYCLE4 = "alarm4Cycle";
    String ATTR_ALARMXCYCLE5 = "alarm5Cycle";
    String ATTR_ALARMXRING2 = "alarm2Ring";
    String ATTR_ALARMXRING3 = "alarm3Ring";
    String ATTR_ALARMXRING4 = "alarm4Ring";
    String ATTR_ALARMXRING5 = "alarm5Ring";
    //显示屏亮度
    String ATTR_DISPLAYBRIGHTNESS = "displayBrightness";
    //定时关机
    String ATTR_REMAINNINGTIME = "remainingTime";
    String ATTR_DATE = "date";
    String ATTR_ALARMTOKENKEY = "tokenKey";
    String ATTR_TIME = "time";
    String ATTR_WEEK = "week";
    String ATTR_PROTOCOL = "protocol";
    String ATTR_BATTERY = "battery";
    String ATTR_PLAYTIME = "playTime";
    //获取定时闹钟所有
    String ATTR_GETALLALARM = "getAllAlarm";
    String ATTR_MUTESTATUS = "muteStatus";
    //选择收藏列表
    String ATTR_FAVORITES = "favorites";
    //播放列表类型
    String ATTR_CURRENTTYPE = "currentType";
    //加入收藏列表
    String ATTR_ADDFAVORITES = "addFavorites";
    //LED开关状态
    String ATTR_LEDSTATUS = "ledStatus";
    //FM模式
    String ATTR_FMSTATUS = "fmStatus";
    String ATTR_CURRENTLIST = "currentList";
    //播放模式
    String ATTR_PLAYMODE = "playMode";
    //LED颜色模式
    String ATTR_LEDMODE = "ledMode";
    //LED自定义模式 red通道
    String ATTR_LEDCOLORRED = "ledColorRed";
    //LED自定义模式蓝色通道
    String ATTR_LEDCOLORBLUE = "ledColorBlue";
    //当前播放歌手
    String ATTR_CURRENTARTIST = "currentArtist";
    //当前播放歌曲名称
    String ATTR_CURRENTTITLE = "currentTitle";
    //单曲循环
    String ATTR_LOOPSTATUS = "loopStatus";
    //广播列表
    String ATTR_RADIOLIST = "radioList";
    //LED亮度
    String ATTR_LEDBRIGHTNESS = "ledBrightness";
    //运行模式
    String ATTR_RUNNINGMODE = "runningMode";
    String ATTR_BITMAPINFO = "bitmapInfo";
    String ATTR_CURRENTALNUM = "currentAlbum";
    //LED自定义模式绿色通道
    String ATTR_LEDCOLORGREEN = "ledColorGreen";
    String ATTR_ADJUSTVOLUME = "adjustVolume";
    String ATTR_AUTOPLAYSTATUS = "autoPlayStatus";
    //播放进度
    String ATTR_PLAYPROGRESS = "playProgress";
    String ATTR_VOLUME = "volume";
    //播放控制
    String ATTR_PLAYCONTROL = "playControl";
    //LED场景列表
    String ATTR_LEDSCENELIST = "ledSceneList";
    /**
     * The constant name and value differ here; any comparison against raw key text must use
     * onOffStatus.
     */
    String ATTR_POWER = "onOffStatus";
    //选择歌单播放
    String ATTR_PLAYMUSIC = "playMusic";
}
