/*
 * Holds one user's entry from an AV status notification. It carries the user id, the audio status
 * with channel key, recording key and numeric id, the remote status with its code, and the video
 * status with its code.
 */
package cn.xiaoneng.avr.signal;

public class AVRInfo {


    public String userid;

    //---------A---------
    public int AVR_A;
    public String channelKey;
    public String recordingKey;
    public int useridInt;
    //---------A---------

    //---------R---------
    public int AVR_R;
    public String remoteCode;
    //---------R---------
    //---------V---------
    public int AVR_V;
    public String videoCode;
    //---------V---------

    public AVRInfo(){

    }

    public AVRInfo(String userid,int aavr,String channelkey,String recordingkey,int useridint,
                   int ravr,String remotecode,
                   int vavr){
        this.userid=userid;this.AVR_A=aavr;this.channelKey=channelkey;
        this.recordingKey=recordingkey;this.useridInt=useridint;this.AVR_R=ravr;this.remoteCode=remotecode;

        this.AVR_V=vavr;
    }



}
