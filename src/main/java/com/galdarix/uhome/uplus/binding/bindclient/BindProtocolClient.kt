/*
 * Installs this module's user, family and device-list implementations into the binding protocol.
 */
package com.galdarix.uhome.uplus.binding.bindclient

import com.galdarix.uhome.uplus.binding.bindprotocol.setBindDeviceProtocol
import com.galdarix.uhome.uplus.binding.bindprotocol.setBindFamilyProtocol
import com.galdarix.uhome.uplus.binding.bindprotocol.setBindUserProtocol

/**
 * Public entry point; the implementation classes themselves are internal.
 */
fun initializeProtocol() {
    setBindUserProtocol(BindCurrentUserImpl())
    setBindFamilyProtocol(BindCurrentFamilyImpl())
    setBindDeviceProtocol(BindDeviceListImpl())
}
