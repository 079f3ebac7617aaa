/*
 * Base for IBindK implementations: subclasses share UsdkPackManager, nfcInfoStr and a timeout
 * starting at 0, and must supply startBind.
 */
package com.galdarix.uhome.uplus.upbindconfigplugin.protocol

import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.IPackManager
import com.galdarix.uhome.uplus.upbindconfigplugin.delegate.UsdkPackManager

abstract class BaseBindK<Callback> :
    IBindK<Callback> {

    protected val packManager: IPackManager = UsdkPackManager

    protected var nfcInfoStr: String? = null
    protected var timeout: Int = 0

    /**
     * Stop and retry do nothing unless a subclass overrides them.
     */
    override fun stopBind() {}

    override fun retryBind() {}

}
