/*
 * Records the last gesture reported by a bong wristband as a BongWristbandActionType.
 * setAttributeValues matches the attribute name against five fixed codes and turns each into a
 * numeric action value. setActionType then maps that value to the enum, so a new gesture needs a
 * case in both places.
 */
package com.galdarix.uhome.uplus.device.devices.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.base.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

/**
 * bong手表设备
 */

public class BongWristbandDevice extends BDevice {

    private static final long serialVersionUID = 3399280787557740891L;

    private static final String TAG = BongWristbandDevice.class.getSimpleName();
    /**
     * Null until the first recognised gesture attribute arrives; later unknown attributes leave it
     * unchanged.
     */
    private BongWristbandActionType mActionType; // 手表动作类型

    public BongWristbandDevice(UpCloudDevice device) {
        super(device);
        setThirdId("0011-TDHSL6X3HS");
    }

    @Override
    public void setAttributeValues(Attribute attr) {
        Log.logger().info(TAG,"setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
        if(attr.getName().equalsIgnoreCase("3150a4")){
            setActionType(6);
        }else if(attr.getName().equalsIgnoreCase("3150a5")){
            setActionType(7);
        }else if(attr.getName().equalsIgnoreCase("3150a2")){
            setActionType(8);
        }else if(attr.getName().equalsIgnoreCase("3150a3")){
            setActionType(9);
        }else if(attr.getName().equalsIgnoreCase("3150ae")){
            setActionType(25);
        }else{
            // Unknown names only log an error; the stored action type keeps its previous value.
            Log.logger().error(TAG,"unknown attribute can not handle");
        }
    }

    public BongWristbandActionType getBongActionType() {
        return mActionType;
    }

    /**
     * Maps 6, 7, 8, 9 and 25 to slide up, down, left, right and long press; any other value falls
     * to default and changes nothing.
     */
    private void setActionType(int actionValue) {
        switch (actionValue) {
            case 6:
                mActionType = BongWristbandActionType.SLIDE_UP;
                break;
            case 7:
                mActionType = BongWristbandActionType.SLIDE_DOWN;
                break;
            case 8:
                mActionType = BongWristbandActionType.SLIDE_LEFT;
                break;
            case 9:
                mActionType = BongWristbandActionType.SLIDE_RIGHT;
                break;
            case 25:
                mActionType = BongWristbandActionType.PRESS_LONG;
                break;
            default:
                break;
        }
    }
}
