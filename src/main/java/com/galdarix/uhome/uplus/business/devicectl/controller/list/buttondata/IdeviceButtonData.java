/*
 * Contract for button data that restyles its popup panel.
 */
package com.galdarix.uhome.uplus.business.devicectl.controller.list.buttondata;

public interface IdeviceButtonData {

	public void setPopupStyle();

}
