package repackage.com.haier.uhome.crash.monitor

import android.os.Build

/**
 * The phone fields sent with an uploaded crash file.
 */
class DeviceInfo2 {
    fun getOsType(): String = "Android"

    fun getOsVersion(): String = Build.VERSION.RELEASE ?: ""

    fun getPhoneBrand(): String = Build.BRAND ?: ""

    fun getPhoneModel(): String = Build.MODEL ?: ""

    fun getRomInfo(): String = Build.DISPLAY ?: ""

    fun getCpuArch(): String = Build.SUPPORTED_ABIS.firstOrNull() ?: ""
}
