/*
 * Abstract base for family device operators whose result data is a DeviceList. It only passes the
 * operator key and provider up to Operator and adds no behaviour of its own.
 */
package com.galdarix.uhome.uplus.foundation.operator.family;

import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.device.DeviceList;
import com.galdarix.uhome.uplus.foundation.operator.Operator;

/**
 * 家庭设备操作(解绑, 移动)的共同父类: 云端按设备 id 回复的成败, 由子类换成请求里的设备对象(DeviceList).
 */
public abstract class DeviceDataToDeviceListOp extends Operator<DeviceList> {

    protected DeviceDataToDeviceListOp(String operatorKey, UpUserDomainProvider userDomainProvider) {
        super(operatorKey, userDomainProvider);
    }
}
