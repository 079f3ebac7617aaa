/*
 * Blood pressure device whose setAttributeValues maps five SDK attribute names, compared ignoring
 * case, onto the reading fields of BloodPressureDevice; other names are ignored. A fixed
 * third-party id is set at construction.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

public class BelterDevice extends BloodPressureDevice{

    private static final long serialVersionUID = 6196522339281159626L;
    private static final String TAG = "BelterDevice";

    public BelterDevice(UpCloudDevice cloudDevice) {
        super(cloudDevice);
        setThirdId("BELTER_THIRD_ID_PLACEHOLDER");
    }
    
    @Override
    public void setAttributeValues(Attribute attr) {
        BelterDevice curBtDevice = this;
        Log.i(TAG, "setAttributeValues attr="+attr.getName()+","+attr.getValue());
        String strAttrType = attr.getName();
        if (strAttrType.equalsIgnoreCase("615002")) {
            curBtDevice.setTime(attr.getValue());
        } else if (strAttrType.equalsIgnoreCase("615006")) {
            // Float.valueOf and Integer.parseInt throw NumberFormatException for non-numeric
            // values, and the exception propagates to BDeviceManager.onAttrChanged.
            curBtDevice.setLowBP(Float.valueOf(attr.getValue()));
        } else if (strAttrType.equalsIgnoreCase("615005")) {
            curBtDevice.setHightBP(Float.valueOf(attr.getValue()));
        } else if (strAttrType.equalsIgnoreCase("615007")) {
            curBtDevice.setHeartRate(Integer.parseInt(attr.getValue()));
        } else if (strAttrType.equalsIgnoreCase("615008")) {
            // 血压单位由属性值区分
            if("315001".equalsIgnoreCase(attr.getValue())){
                curBtDevice.setBpUnit(BpUnit.UNIT_MMHG);
            }else if("315002".equalsIgnoreCase(attr.getValue())){
                curBtDevice.setBpUnit(BpUnit.UNIT_KPA);
            }
        }
    }
}
