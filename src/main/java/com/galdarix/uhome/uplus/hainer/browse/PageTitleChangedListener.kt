/*
 * Listener that receives the new title whenever a page title changes.
 */
package com.galdarix.uhome.uplus.hainer.browse

interface PageTitleChangedListener {
    fun onPageTitleChanged(title: String)
}
