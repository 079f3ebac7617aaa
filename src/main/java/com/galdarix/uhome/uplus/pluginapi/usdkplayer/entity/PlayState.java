package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * play status
 *
 */
public enum PlayState {

    /*空闲状态*/
    IDLE,
    /*初始化*/
    INITIALIZED,
    /*准备中*/
    PREPARING,
    /*准备就绪*/
    READY,
    /*正在缓冲*/
    LOADING,
    /*播放*/
    PLAY,
    /*暂停*/
    PAUSE,
    /*结束*/
    STOP,
    /*搜索中*/
    SEEKING,
    /*播放失败*/
    ERROR

}
