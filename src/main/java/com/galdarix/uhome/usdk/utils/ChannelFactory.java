/*
 * Maps a FOTA channel to the operation object for one device: BLE gives FOTAHandlerBLE, WIFI gives
 * FotaRequester, and any other value, null included, gives null, so callers must check the result.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.uhome.usdk.api.FOTAHandlerBLE;
import com.galdarix.uhome.usdk.api.FOTAChannel;
import com.galdarix.uhome.usdk.api.FotaRequester;
import com.galdarix.uhome.usdk.api.interfaces.FotaOperation;

/**
 * 工厂类
 */
public class ChannelFactory {

    public static FotaOperation create(FOTAChannel channel, String deviceId){
        if(channel == FOTAChannel.BLE){
            return new FOTAHandlerBLE(deviceId);
        } else if(channel == FOTAChannel.WIFI){
            return new FotaRequester(deviceId);
        }
        return null;
    }
}
