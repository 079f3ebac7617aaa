/*
 * Callback contract for consuming device updates, with one method per kind of update, from device
 * info and connection through attributes, cautions, topic-keyed messages and a range of state
 * changes. UpCompositeProcessor implements it by passing each call unchanged to every processor it
 * holds, in order, so an implementation added there sees each update the composite receives.
 */
package com.galdarix.uhome.updevice.device.process;

import com.galdarix.uhome.updevice.device.UpDevice;
import com.galdarix.uhome.updevice.entity.UpDeviceAttribute;
import com.galdarix.uhome.updevice.entity.UpDeviceCaution;
import com.galdarix.uhome.updevice.entity.UpDeviceConnection;
import com.galdarix.uhome.updevice.entity.UpDeviceControlState;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;
import com.galdarix.uhome.updevice.entity.UpDeviceOfflineCause;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnline;
import com.galdarix.uhome.updevice.entity.UpDeviceRealOnlineV2;
import com.galdarix.uhome.updevice.entity.UpDeviceSleepState;

import java.util.List;

public interface UpDeviceProcessor {

    void processDeviceInfo(UpDeviceInfo deviceInfo);

    void processConnection(UpDeviceConnection deviceConnection);

    void processSubDevList(List<UpDevice> subDevList);

    void processAttributes(List<UpDeviceAttribute> attributeList);

    void processCautions(List<UpDeviceCaution> cautionList);

    /**
     * Raw payload as bytes; processDecodeResourceReceived carries a topic with string data
     * instead.
     */
    void processReceived(String topic, byte[] data);

    void processDecodeResourceReceived(String topic, String data);

    void processRealOnline(UpDeviceRealOnline upDeviceRealOnline);

    void processRealOnlineV2(UpDeviceRealOnlineV2 deviceRealOnline);

    void processDeviceControlState(UpDeviceControlState deviceControlState);

    /**
     * Takes a boxed Integer, so a null code can arrive and is forwarded as is by the composite.
     */
    void processFaultInformationStateCode(Integer stateCode);

    void processDeviceSleepState(UpDeviceSleepState upDeviceSleepState);

    /**
     * Shares its parameter type with processConnection; only the method called tells the two kinds
     * of update apart.
     */
    void processBleState(UpDeviceConnection deviceConnection);

    void processDeviceOfflineCause(UpDeviceOfflineCause offlineCause);

}
