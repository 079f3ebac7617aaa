/*
 * Schedules, cancels and postpones note reminders through AlarmManager. Each reminder is a
 * broadcast PendingIntent whose request code is the note id and whose action is the alarm action
 * AlarmReceiver listens for, so rebuilding it for the same note targets the same alarm. The
 * trigger time comes from the note's delay time text in "yyyy-MM-dd HH:mm" form. Postponing writes
 * a new delay time back to the note through NoteManager, so a later setRemind uses the same
 * moment.
 */
package com.galdarix.uhome.uplus.business.note;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.database.NoteDao;
import com.galdarix.uhome.uplus.data.NoteInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RemindHelper {
    
    private static final String TAG = "RemindHelper";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RemindHelper helper;
    private RemindHelper() {}
    public static RemindHelper getInstance(){
        if(helper == null){
            helper = new RemindHelper();
        }
        return helper;
    }
    

/**
 * Any exception, for example from device lookup or from AlarmManager, is logged and swallowed, so
 * the caller is not told that scheduling failed.
 */
public void setRemind(Context mContext,NoteInfo note) {
    
        Log.d(TAG, "setRemind !  NoteInfo = "+note);
        try{
            
        PendingIntent pendingIntent = setPendingIntent(mContext,note);
        long triggerAtTime = getTriggerTime(note);
        
        setAlarm(mContext,triggerAtTime, pendingIntent);
        }catch(Exception e){
            Log.e(TAG, "setRemind error, e="+e);
        }
    }
    
    /**
     * RTC_WAKEUP uses wall-clock time and wakes the device. From KitKat on, plain set may be
     * delivered late, so setExact is used there.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setAlarm(Context mContext, long triggerAtTime,PendingIntent pendingIntent){
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Log.d(TAG, "alarm.set Exact!");
            alarm.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }else{
            Log.d(TAG, "alarm.set only");
            alarm.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
        }
    }
    
    /**
     * The PendingIntent built here matches the scheduled one by note id and action (extras do not
     * take part in matching), so cancel removes that note's alarm.
     */
    public void cancleRemind(Context mContext,NoteInfo note){
        Log.d(TAG, "cancleRemind ! NoteInfo = "+note);
        
        PendingIntent pendingIntent = setPendingIntent(mContext,note);
        AlarmManager alarm = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarm.cancel(pendingIntent);
    }
    
    public void updateRemind(Context mContext,NoteInfo note){
        Log.d(TAG, "updateRemind ! NoteInfo = "+note);
        
        // The old alarm is cancelled before the new time is set; if setRemind then fails, the note
        // is left with no alarm.
        cancleRemind(mContext,note);
        setRemind(mContext,note);
    }
    
    /**
     * @param mContext
     * @param intent 
     * 延迟10分钟后再次提醒
     */
    public void delayRemind(Context mContext, Intent intent){
        Log.d(TAG, "delayRemind !");
        // The id defaults to 0 when absent, and it is used both as the request code and for the
        // database lookup.
        int id = intent.getIntExtra("id", 0);
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "bundle="+bundle.toString());
        Intent bcIntent = new Intent();
        bcIntent.setAction("com.galdarix.uhome.uplus.alarm");
        // All extras of the fired alarm are copied, so the repeat carries the same content, user
        // and id.
        bcIntent.putExtras(intent);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, id, bcIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        
        // Example: a now of 1,000,000 ms gives 1,000,000 + 600,000 = 1,600,000 ms.
        long triggerAtTime = Calendar.getInstance().getTimeInMillis();
        triggerAtTime=triggerAtTime+10*60*1000;
        // The delay is stored before the alarm is set, so the note's record matches the new time
        // even if scheduling then throws.
        setDelayedNoteInfo(mContext, id, triggerAtTime);
        
        setAlarm(mContext, triggerAtTime, pendingIntent);
    }
    
    @SuppressLint("SimpleDateFormat")
    private void setDelayedNoteInfo(Context mContext, int id, long triggerAtTime){
        NoteDao noteDao = new NoteDao(mContext);
        NoteInfo noteInfo = noteDao.selectNoteById(id);
        if(noteInfo!=null){
            Date date = new Date(triggerAtTime);
            // This is the same pattern getTriggerTime parses, so seconds are dropped. For example,
            // a repeat due at 10:13:45 is stored as "10:13" and a later reschedule fires at
            // 10:13:00.
            SimpleDateFormat formater=new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String delayTime = formater.format(date);
            noteInfo.setDelayTime(delayTime);
            NoteManager noteManager = NoteManager.getInstance(mContext);
            // If no note has this id, nothing is saved, but the repeat alarm is still set by the
            // caller.
            noteManager.setNativeNote(noteInfo);
        }
    }
    

    private PendingIntent setPendingIntent(Context mContext,NoteInfo note){
        
        String content =note.getContent();
        int id = note.getId();
        String userId = note.getUserId();
        
        NoteManager noteManager = NoteManager.getInstance(mContext);
        String devName = "";
        
        // A note without a device code still gets an alarm, with an empty device name.
        if(note.getDeviceTypeCode() == null){
            Log.e(TAG, "setPendingIntent, getDeviceTypeCode is null, "+note.toString());
        }else{
            devName = noteManager.getDeviceType(note.getDeviceTypeCode()).getDevName();
        }
        
        Intent bcIntent = new Intent();
        bcIntent.setAction("com.galdarix.uhome.uplus.alarm");
        bcIntent.putExtra("content", content);
        bcIntent.putExtra("deviceType", devName);
        bcIntent.putExtra("deviceCode", note.getDeviceTypeCode());
        bcIntent.putExtra("userId", userId);
        // The note id is both an extra and the request code; FLAG_UPDATE_CURRENT replaces the
        // extras of an existing PendingIntent for the same id.
        bcIntent.putExtra("id", id);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(mContext, id, bcIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }
    
    /**
     * @return triggerAtTime;
     */
    private long getTriggerTime(NoteInfo note) {
        long triggerAtTime;
        Date date = null;
        // The trigger time is read from the delay time field, not from any other date on the note.
        String time = note.getDelayTime();            
        try{
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
        } catch (ParseException e){
            e.printStackTrace();
            Log.e(TAG, "Alarm getTriggerTime Error");
            // When the text cannot be parsed, the current time is used, and AlarmManager fires an
            // alarm set in the past at once.
            date = new Date();    
        }
        Log.d(TAG, "getTriggerTime : "+date.toString());
        triggerAtTime = date.getTime();
        return triggerAtTime;
    }
    
    /**
     * @category 获取设备类型名称
     * @param deviceType
     * @return
     */
    public String getDeviceType(int deviceType) {
        // Maps codes 1 to 14 to fixed display labels; any other code returns an empty string.
        String type="";
        switch (deviceType) {
        case 1:
            type="冰箱";
            break;
        case 2:
            type="空调 ";
            break;
        case 3:
            type="空气魔方";
            break;
        case 4:
            type="空气盒子";
            break;
        case 5:
            type="空气净化器 ";
            break;
        case 6:
            type="洗衣机";
            break;
        case 7:
            type="热水器";
            break;
        case 8:
            type="烟机";
            break;
        case 9:
            type="消毒柜";
            break;
        case 10:
            type="微酒酷";
            break;
        case 11:
            type="血压计";
            break;
        case 12:
            type="血糖仪";
            break;
        case 13:
            type="体脂仪";
            break;
        case 14:
            type="小家电";
            break;
        default:
            break;
        }
        return type;
    }
}
