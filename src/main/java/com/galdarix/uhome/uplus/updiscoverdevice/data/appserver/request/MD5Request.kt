package com.galdarix.uhome.uplus.updiscoverdevice.data.appserver.request

/**
 * Body of the middle-type and hot-name requests: the md5 of the list the app already holds, so the
 * server can tell whether it changed.
 */
data class MD5Request(
    val md5: String
)
