/*
 * Holds one process-wide provider each for the current user, the current family and the device
 * list. The binding code reads these providers through the getters and properties below. A setter
 * must run before the matching getter or property is read, or the read throws
 * NullPointerException. Calling a setter again replaces the earlier provider.
 */
package com.galdarix.uhome.uplus.binding.bindprotocol

fun getBindUserProtocol(): IBindCurrentUser {
    return iBindCurrentUser ?: throw NullPointerException("IBindCurrentUser protocol is null!!")
}

fun setBindUserProtocol(protocol: IBindCurrentUser) {
    iBindCurrentUser = protocol
}

fun getBindFamilyProtocol(): IBindCurrentFamily {
    return iBindCurrentFamily ?: throw NullPointerException("IBindCurrentFamily protocol is null!!")
}

val bindFamilyProtocol: IBindCurrentFamily @JvmName("bindFamilyProtocol") get() = getBindFamilyProtocol()

fun setBindFamilyProtocol(protocol: IBindCurrentFamily) {
    iBindCurrentFamily = protocol
}

fun getBindDeviceProtocol(): IBindDeviceList {
    return iBindDeviceList ?: throw NullPointerException("IBindDeviceList protocol is null!!")
}

val bindDeviceProtocol: IBindDeviceList @JvmName("bindDeviceProtocol") get() = getBindDeviceProtocol()

fun setBindDeviceProtocol(protocol: IBindDeviceList) {
    iBindDeviceList = protocol
}

private var iBindCurrentUser: IBindCurrentUser? = null
private var iBindCurrentFamily: IBindCurrentFamily? = null
private var iBindDeviceList: IBindDeviceList? = null
