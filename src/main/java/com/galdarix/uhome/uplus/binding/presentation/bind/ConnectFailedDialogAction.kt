/*
 * A no-op callback: invoking it does nothing, so it can go wherever a () -> Unit action is
 * required.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

object ConnectFailedDialogAction : () -> Unit {
    override fun invoke() {
    }
}
