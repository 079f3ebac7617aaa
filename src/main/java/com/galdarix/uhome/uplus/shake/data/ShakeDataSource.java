/*
 * Contract for reading and writing the two shake settings, an on/off flag and a voice wait time
 * text, each returned as an Observable.
 */
package com.galdarix.uhome.uplus.shake.data;

import com.galdarix.uhome.uplus.base.Void;

import io.reactivex.Observable;

public interface ShakeDataSource {
    /**
     * 切换摇一摇功能状态
     */
    Observable<Void> toggleShakeStatus(boolean isOpen);

    /**
     * 获取摇一摇功能状态
     */
    Observable<Boolean> getShakeStatus();

    /**
     * 设置等待时间
     */
    Observable<Void> setVoiceWaitTime(String waitTime);

    /**
     * 获取等待时间
     */
    Observable<String> getVoiceWaitTime();

}
