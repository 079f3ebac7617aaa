/*
 * Holds the current family id, which may be null, for BindFamilyInfoCallback.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

class BindFamilyInfo(
    val familyId: String?
)
