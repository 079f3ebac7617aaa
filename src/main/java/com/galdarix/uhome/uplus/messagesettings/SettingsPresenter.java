/*
 * Presents the settings screen. Each editX call opens the view's picker with fixed initial values,
 * 12:30 to 20:44. Each saveX call formats the chosen range through updateTime into the shared time
 * field, then pushes it to the matching view setter with notice on. Nothing is stored beyond that
 * field.
 */
package com.galdarix.uhome.uplus.messagesettings;

import android.content.Context;

public class SettingsPresenter implements SettingsContract.Presenter {
    private Context context;
    private SettingsContract.View view;
    /**
     * Written by updateTime and read right after by the calling save method.
     */
    private String time;

    public SettingsPresenter(Context context, SettingsContract.View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void saveCommunityMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        updateTime(startTimeH, startTimeM, endTimeH, endTimeM);
       // Passing true also checks the category's box, so saving a range turns its notice on.
       view.setCommunityMessage(true , time);
    }

    @Override
    public void saveActivityMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        updateTime(startTimeH, startTimeM, endTimeH, endTimeM);
        view.setActivityMessageTime(true , time);
    }

    @Override
    public void saveFamilyMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        updateTime(startTimeH, startTimeM, endTimeH, endTimeM);
        view.setFamilyMessage(true , time);
    }

    @Override
    public void saveDeviceMessageTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM) {
        updateTime(startTimeH, startTimeM, endTimeH, endTimeM);
        view.setDeviceMessage(true , time);
    }

    @Override
    public void editActivityMessageTime() {
        // Opens with the same preset 12:30–20:44 range every time, not the range saved last.
        view.showEditNoDisturbTimeRange(12, 30, 20, 44);
    }

    @Override
    public void editFamilyMessageTime() {
        view.showEditNoDisturbTimeRange(12, 30, 20, 44);
    }

    @Override
    public void editCommunityMessageTime() {
        view.showEditNoDisturbTimeRange(12, 30, 20, 44);
    }

    @Override
    public void editDeviceMessageTime() {
        view.showEditNoDisturbTimeRange(12, 30, 20, 44);
    }

    @Override
    public void goBack() {
        view.exit();
    }
    private void updateTime(int startTimeH, int startTimeM, int endTimeH, int endTimeM){
        // Prefixing "0" then dropping the first character when the string is longer than 2 pads
        // each value to two digits. For example, 5 gives "05", while 14 gives "014" and then "14".
        String startH = "0"+startTimeH ;
        String startM = "0"+startTimeM;
        String endH = "0"+endTimeH;
        String endM = "0"+endTimeM;
        String startTime="";
        startTime=startTime+(startH.length()>2?startH.substring(1):startH);
        startTime=startTime+":"+(startM.length()>2?startM.substring(1):startM);
        startTime=startTime+":00";
        String endTime="";
        endTime=endTime+(endH.length()>2?endH.substring(1):endH);
        endTime=endTime+":"+(endM.length()>2?endM.substring(1):endM);
        endTime=endTime+":00";
        // Cutting each "HH:MM:00" string to five characters drops the seconds. For example,
        // 8,5,22,30 gives "08:05 — 22:30".
        time=startTime.substring(0,5) + " — " + endTime.substring(0,5);
    }
}
