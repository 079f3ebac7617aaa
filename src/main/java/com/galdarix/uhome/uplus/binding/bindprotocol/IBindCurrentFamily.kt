/*
 * Provider set through setBindFamilyProtocol. It reports the current family through a callback,
 * not a return value.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface IBindCurrentFamily {
    fun getCurrentFamily(callback: BindFamilyInfoCallback)
}
