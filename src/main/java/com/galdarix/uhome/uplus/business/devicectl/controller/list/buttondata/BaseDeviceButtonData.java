/*
 * Base for panel button data that restyles its popups from device state.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

public abstract class BaseDeviceButtonData implements IdeviceButtonData {

	public abstract void setPopupStyle();

}
