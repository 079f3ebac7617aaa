/*
 * Carries the server's retCode and retInfo from a failed device rename.
 */
package com.galdarix.uhome.uplus.binding.domain.usecase

class ModifyNameException(val retCode: String?=null,val retInfo:String?=null) :java.lang.Exception(){
}
