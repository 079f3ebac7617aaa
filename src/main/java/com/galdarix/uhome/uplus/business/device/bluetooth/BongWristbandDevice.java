/*
 * Wristband device that turns five SDK attribute names into gestures: setAttributeValues maps each
 * name to an int code, and setActionType maps that code to a BongWristbandActionType kept for
 * getBongActionType. BDeviceManager.onAttrChanged hands a bound wristband's attributes to
 * BongWristbandManager instead of calling this method.
 */
package com.galdarix.uhome.uplus.business.device.bluetooth;

import com.galdarix.uhome.updevice.device.model.UpCloudDevice;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.fensatra.bluetooth.thirdapi.Attribute;

public class BongWristbandDevice extends BDevice {

	private static final long serialVersionUID = 3399280787557740891L;
	
	private static final String TAG = BongWristbandDevice.class.getSimpleName();
	
	/**
	 * 手环操作类型
	 */
	private BongWristbandActionType mActionType;

	public BongWristbandDevice(UpCloudDevice cloudDevice) {
		super(cloudDevice);
		setThirdId("BONG_THIRD_ID_PLACEHOLDER");
	}

	@Override
	public void setAttributeValues(Attribute attr) {
		Log.i(TAG, "setAttributeValues attr=" + attr.getName() + "," + attr.getValue());
		// Names are compared ignoring case; for example "3150A4" gives code 6, which setActionType
		// turns into SLIDE_UP.
		if (attr.getName().equalsIgnoreCase("3150a4")) {
			setActionType(6);
		} else if (attr.getName().equalsIgnoreCase("3150a5")) {
			setActionType(7);
		} else if (attr.getName().equalsIgnoreCase("3150a2")) {
			setActionType(8);
		} else if (attr.getName().equalsIgnoreCase("3150a3")) {
			setActionType(9);
		}else if(attr.getName().equalsIgnoreCase("3150ae")){
			setActionType(25);
		} else {
			// Unknown names leave the previous action in place.
			Log.e(TAG, "unknown attribute can not handle");
		}
	}
	
	/**
	 * 获取手环的操作类型
	 * @return 手环的操作类型，未收到操作时为null.
	 */
	public BongWristbandActionType getBongActionType() {
		return mActionType;
	}

	/**
	 * Only codes 6, 7, 8, 9 and 25 change mActionType; any other code does nothing.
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
