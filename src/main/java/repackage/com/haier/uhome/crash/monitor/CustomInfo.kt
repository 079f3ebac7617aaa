package repackage.com.haier.uhome.crash.monitor

import com.galdarix.uhome.crash.monitor.config.SerializeBean

/**
 * 公共自定义信息。
 */
data class CustomInfo (
    var versionName: String = "",
    var versionCode: String = "",
    var mainProcess: Boolean = true,
    var grayMode: Boolean = false,
    val emulator: Boolean = AppInfo2.isEmulator()
) : SerializeBean
