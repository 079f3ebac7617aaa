/*
 * Lists code-content types as two-digit string values; the numbers skip some values, so they do
 * not match ordinals.
 */
package com.galdarix.uhome.uplus.binding.domain.model

enum class ContentTypeForGio(val value: String) {
    ENERGY_CODE("01"),//扫码配网
    OID_CODE("02"),//扫码配网
    BAR_CODE("03"),//扫码配网
    APP_DOWNLOAD_CODE("04"),//扫码配网
    WIFI_CODE("06"),//扫码配网
    SCAN_CODE("11"),//扫码配网
    QR_OAUTH_OLD_CODE("12"),
    QR_OAUTH_LOGIN_CODE("13"),
    QR_OAUTH_BIND_CODE("14"),
    SCAN_CODE_NH("15")//能效扫码直连
}
