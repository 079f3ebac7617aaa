/*
 * Sends an int channel code to every observer registered through the list inherited from
 * android.database.Observable.
 */
package com.galdarix.uhome.usdk.base.api.observer;

import android.database.Observable;

/**
 * 被观察者
 */
public class DeviceInfoObservable extends Observable<DeviceInfoObserver> {

    /**
     * 通知所有观察者
     *
     * @param infoType 数据通道
     *                 比如d控制状态，设备信息
     */
    public void notifyChanged(int infoType){
        // Locks the same list that registerObserver and unregisterObserver lock, then walks it
        // from the last observer to the first.
        synchronized(mObservers) {
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                mObservers.get(i).onChanged(infoType);
            }
        }
    }

}
