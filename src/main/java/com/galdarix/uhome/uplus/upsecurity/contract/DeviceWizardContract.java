/*
 * An empty contract class that declares no view or presenter interfaces.
 */
package com.galdarix.uhome.uplus.upsecurity.contract;

public class DeviceWizardContract {

}
