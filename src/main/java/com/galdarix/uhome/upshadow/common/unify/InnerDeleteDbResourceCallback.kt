/*
 * Callback reporting the outcome of a delete as one Boolean.
 */
package com.galdarix.uhome.upshadow.common.unify

interface InnerDeleteDbResourceCallback : InnerBaseCallback {

    fun onDeleteSuccess(success: Boolean)
}
