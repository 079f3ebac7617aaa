package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * player status
 *
 */
public enum MonitorPlayerStatus {

    /**
     * Same order as PlayState, but there is no ERROR constant here.
     */
    STATE_IDLE,         //IDLE
    STATE_INITIALIZED,  //initialized
    STATE_PREPARING,    //Preparing
    STATE_READY,        //Ready
    STATE_LOADING,      //loading
    STATE_PLAY,         //playing
    STATE_PAUSE,        //pause
    STATE_STOP,         //stop
    STATE_SEEKING,      //seeking

}
