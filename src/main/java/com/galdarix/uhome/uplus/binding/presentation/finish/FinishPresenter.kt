/*
 * Chooses the finish-page presenter for the product cached for the current bind and hands it to
 * the view. The `when` checks run in a fixed order: simple Bluetooth type id, then infrared bind
 * type, then the music gateway case, then the non-net category. Anything else gets the base
 * presenter. A product that matches several checks gets the earliest one.
 */
package com.galdarix.uhome.uplus.binding.presentation.finish

import android.content.Context
import com.galdarix.uhome.uplus.base.BasePresenter
import com.galdarix.uhome.uplus.binding.data.cache.DeviceBindDataCache
import com.galdarix.uhome.uplus.binding.domain.model.Category
import com.galdarix.uhome.uplus.binding.domain.model.ProductInfo
import com.galdarix.uhome.uplus.binding.util.TypeIdUtil

internal class FinishPresenter(val context: Context,view:FinishContact.View) {

    /**
     * Read once, when the object is built, so every check in `init` sees the same snapshot.
     */
    val productInfo: ProductInfo = DeviceBindDataCache.getInstance().productInfo

    init {
        val presenter:FinishBasePresenter =when{
            isSimpleBluetoothDevice()-> BluetoothSimplePresenter(view,context)
            isIRDevice()->IRPresenter(view,context)
            isBoShengMusicDevice() -> BoShengMusicPresenter(view,context)
            isNonNetDevice()->NonNetDevicePresenter(view,context)
            else->FinishBasePresenter(view,context)
        }
        // The presenter is handed to the view here.
        view.setPresenter(presenter)
    }

    private fun isIRDevice(): Boolean {
        return "InfraredLink".equals(productInfo.bindType, true)
    }


    private fun isSimpleBluetoothDevice(): Boolean {
        return TypeIdUtil.isSimpleBLE(productInfo.typeId)
    }

    private fun isNonNetDevice(): Boolean {
        return Category.getCategoryByValue(productInfo.category) == Category.NON_NET
    }

    private fun isBoShengMusicDevice(): Boolean {
        // Both parts must hold: the bind type matches ignoring case and the device role is exactly
        // the string "4".
        return "gatewayLink@safety_bosheng_music".equals(productInfo.bindType, true) && "4" == productInfo.deviceRole
    }
}
