/*
 * An empty model with only what BaseModel provides.
 */
package com.galdarix.uhome.uplus.upsecurity.model;

import com.galdarix.uhome.uplus.common.base.BaseModel;

public class DeviceWizardModel extends BaseModel {

}
