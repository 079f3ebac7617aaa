/*
 * Lets subclasses publish property changes: listeners added here go to one PropertyChangeSupport
 * whose event source is the subclass instance itself.
 */
package com.galdarix.uhome.uplus.binding.domain.property

import java.beans.PropertyChangeListener
import java.beans.PropertyChangeSupport

open class PropertyChangeAware {

    val changeSupport = PropertyChangeSupport(this)

    fun addProperty(listener: PropertyChangeListener) {
        changeSupport.addPropertyChangeListener(listener)
    }

    fun removeProperty(listener: PropertyChangeListener) {
        changeSupport.removePropertyChangeListener(listener)
    }
}
