/*
 * Runs 1500 ms after step 3 starts. It replaces the wifi view's background with
 * binding_wifi_1_frame, starts that animation and stores it in wifiStep3AnimationDrawable.
 */
package com.galdarix.uhome.uplus.binding.presentation.bind

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.galdarix.uhome.uplus.binding.R

class StarStep3WifiRunnable(private val owner: StarStep3AnimationRunnable) : Runnable {
    override fun run() {
        // If the fragment's view is gone by the time the delay ends, nothing happens.
        val view = owner.fragment.view ?: return
        view.findViewById<ImageView>(R.id.wifi)
            ?.setBackgroundResource(R.drawable.binding_wifi_1_frame)
        owner.fragment.wifiStep3AnimationDrawable =
            view.findViewById<ImageView>(R.id.wifi)?.background as? AnimationDrawable
        owner.fragment.wifiStep3AnimationDrawable?.start()
    }
}
