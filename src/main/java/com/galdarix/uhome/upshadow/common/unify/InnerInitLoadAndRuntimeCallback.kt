/*
 * Callback whose only added method, without arguments, signals successful initialisation.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerInitLoadAndRuntimeCallback : InnerBaseCallback {

    fun onInitSuccess()

}
