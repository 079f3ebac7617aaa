/*
 * Callback that receives the BindFamilyInfo from IBindCurrentFamily.getCurrentFamily.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

interface BindFamilyInfoCallback {
    fun callback(familyInfo: BindFamilyInfo)
}
