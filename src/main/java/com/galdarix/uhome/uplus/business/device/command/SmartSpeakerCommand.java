/*
 * Lists the attribute and command names that a smart speaker exchanges, grouped as playback info,
 * LED lamp, clock, five alarm slots, advanced settings, control instructions and queries. All are
 * plain string keys with no values or logic attached, so each one works only if it matches the
 * device's spelling exactly.
 */
package com.galdarix.uhome.uplus.business.device.command;

public interface SmartSpeakerCommand {
    //base info
    String ATTR_POWER = "onOffStatus";
    /**
     * ATTR_POWER above uses the same "onOffStatus" key as other device interfaces, but each
     * interface keeps its own constant.
     */
    String ATTR_BATTERY = "battery";
    String ATTR_VOLUME = "volume";
    String ATTR_REMAINNINGTIME = "remainingTime";
    String ATTR_LOOPSTATUS = "loopStatus";
    String ATTR_AUTOPLAYSTATUS = "autoPlayStatus";
    String ATTR_PLAYMODE = "playMode";
    String ATTR_SPEAKERCHANNEL = "speakerChannel";

    String ATTR_CURRENTTYPE = "currentType";
    String ATTR_CURRENTCHANNEL = "currentChannel";
    String ATTR_CURRENTLIST = "currentList";

    String ATTR_PLAYTIME = "playTime";
    String ATTR_CURRENTTITLE = "currentTitle";

    String ATTR_PLAYPROGRESS = "playProgress";


    //lamp light

    String ATTR_LEDBRIGHTNESS = "ledBrightness";
    String ATTR_LEDSTATUS = "ledStatus";
    String ATTR_LEDMODE = "ledMode";
    String ATTR_LEDSCENELIST = "ledSceneList";
    /**
     * Colour is set through three separate channel attributes rather than one combined value.
     */
    String ATTR_LEDCOLORRED = "ledColorRed";
    String ATTR_LEDCOLORGREEN = "ledColorGreen";
    String ATTR_LEDCOLORBLUE = "ledColorBlue";
    /**
     *  功能
     */
    String ATTR_TIME = "time";
    String ATTR_DATE = "date";
    String ATTR_WEEK = "week";
    String ATTR_DISPLAYBRIGHTNESS = "displayBrightness";

    /**闹钟 **/
    String ATTR_ALARMTOKENKEY = "tokenKey";
    String ATTR_ALARMRINGLIST = "alarmRingList";

    /**
     * Alarm slots run from 1 to 5; the ring, start time, status and cycle attributes carry the
     * slot number inside the name, as in "alarm3Ring", so adding a sixth slot needs four new
     * constants.
     */
    String ATTR_ALARMXRING1 = "alarm1Ring";
    String ATTR_ALARMXRING2 = "alarm2Ring";
    String ATTR_ALARMXRING3 = "alarm3Ring";
    String ATTR_ALARMXRING4 = "alarm4Ring";
    String ATTR_ALARMXRING5 = "alarm5Ring";

    String ATTR_ALARMXSTARTTIME1 = "alarm1StartTime";
    String ATTR_ALARMXSTARTTIME2 = "alarm2StartTime";
    String ATTR_ALARMXSTARTTIME3 = "alarm3StartTime";
    String ATTR_ALARMXSTARTTIME4 = "alarm4StartTime";
    String ATTR_ALARMXSTARTTIME5 = "alarm5StartTime";

    String ATTR_ALARMXSTATUS1 = "alarm1Status";
    String ATTR_ALARMXSTATUS2 = "alarm2Status";
    String ATTR_ALARMXSTATUS3 = "alarm3Status";
    String ATTR_ALARMXSTATUS4 = "alarm4Status";
    String ATTR_ALARMXSTATUS5 = "alarm5Status";

    String ATTR_ALARMXCYCLE1 ="alarm1Cycle";
    String ATTR_ALARMXCYCLE2 ="alarm2Cycle";
    String ATTR_ALARMXCYCLE3 ="alarm3Cycle";
    String ATTR_ALARMXCYCLE4 ="alarm4Cycle";
    String ATTR_ALARMXCYCLE5 ="alarm5Cycle";


    /**
     *  高级
     */
    String ATTR_PROTOCOL = "protocol";
    String ATTR_RUNNINGMODE = "runningMode";
    String ATTR_BITMAPINFO = "bitmapInfo";
    String ATTR_CURRENTALNUM = "currentAlbum";
    String ATTR_CURRENTARTIST = "currentArtist";
    String ATTR_MUTESTATUS = "muteStatus";
    String ATTR_AUDIOOUTPUT = "audioOutput";
    String ATTR_FMSTATUS = "fmStatus";
    String ATTR_SPEAKEREQ = "speakerEQ";

    /**
     *  指令
     */
    String ATTR_PLAYCONTROL = "playControl";
    String ATTR_ADJUSTVOLUME = "adjustVolume";
    String ATTR_INSETRING = "insertRing";
    /**
     * This key has no slot number, unlike the per-slot alarm attributes above.
     */
    String ATTR_DELETEALARMX = "deleteAlarmX";
    String ATTR_STOPCURRENTALARM = "stopCurrentAlarm";
    String ATTR_PLAYMUSIC = "playMusic";
    String ATTR_ADDFAVORITES = "addFavorites";


    /**
     * 查询
     */
    String ATTR_GETALLPROPERTY ="getAllProperty";
    String ATTR_GETALLALARM ="getAllAlarm";

    String ATTR_RADIOLIST = "radioList";
    String ATTR_FAVORITES = "favorites";
}
