/*
 * QNPlayer subclass for on-demand playback that only forwards its constructors and adds no
 * behavior.
 */
package com.qiniu.droid.camplayer;

import android.content.Context;

/**
 * 点播播放器
 */
public class QNVodPlayer extends QNPlayer {

    /**
     * 构造器
     */
    public QNVodPlayer() {
        super();
    }
    
    /** 
     * 构造器
     * @param context android的上下文对象
     */
    public QNVodPlayer(Context context) {
        super(context);
    }

}
