package com.galdarix.uhome.uplus.binding.domain.property

import android.content.Context

/**
 * A state the bind module listens to: [addProperty] registers the subclass's listener on it.
 */
abstract class Property(val context: Context) {

    abstract fun addProperty()
}
