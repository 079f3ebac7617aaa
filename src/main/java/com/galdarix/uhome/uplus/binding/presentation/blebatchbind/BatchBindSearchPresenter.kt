/*
 * Picks the search presenter once, at construction, from DeviceBindDataCache's isBleBatchBind
 * flag: BleBatchBindSearchPresenter when set, otherwise BleMeshSearchPresenter. It hands the
 * result to the view through setPresenter.
 */
package com.galdarix.uhome.uplus.binding.presentation.blebatchbind

import android.content.Context

import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache

class BatchBindSearchPresenter(
        val context: Context,
        view: BatchBindSearchContract.View
) {

    init {
        if (isBleBatchBind()) {
            view.setPresenter(BleBatchBindSearchPresenter(view, context))
        }else {
            view.setPresenter(BleMeshSearchPresenter(view, context))
        }
    }
    private fun isBleBatchBind(): Boolean {
        val deviceBindDataCache = DeviceBindDataCache.getInstance()
        return deviceBindDataCache.isBleBatchBind
    }
}
