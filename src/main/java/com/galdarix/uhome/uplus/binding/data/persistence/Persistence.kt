/*
 * Top-level helpers that keep binding state in the BindPreference singleton. Discovery-ignore
 * flags are stored under keys chosen by the caller, so setDiscoverIgnore and isDiscoverIgnore must
 * be given the same key for a device. The hotspot name and password each live under their own
 * fixed key with set, get and clear functions. Each call fetches BindPreference.getInstance()
 * again, so these functions hold no state of their own.
 */
package com.galdarix.uhome.uplus.binding.data.persistence

/**
 * 忽略设备发现时，设置忽略的可配网的设备信息
 */
fun setDiscoverIgnore(key: String, isIgnore: Boolean) {
    BindPreference.getInstance().putBoolean(key, isIgnore)
}
fun isDiscoverIgnore(key: String): Boolean {
    return BindPreference.getInstance().getBoolean(key)
}

/**
 * 热点名称
 */
fun setHotPointName(hotPointName: String) {
    BindPreference.getInstance().putString("key_hot_point_name", hotPointName)
}
fun getHotPointName() = BindPreference.getInstance()
        .getString("key_hot_point_name")
/**
 * Removes the stored key so later getHotPointName calls find no saved name.
 */
fun clearHotPointName() {
    BindPreference.getInstance().delete("key_hot_point_name")
}

/**
 * 热点密码
 */
fun setHotPointPassword(hotPointPassword: String) {
    BindPreference.getInstance().putString("key_hot_point_password", hotPointPassword)
}
fun getHotPointPassword()= BindPreference.getInstance()
        .getString("key_hot_point_password")
fun clearHotPointPassword()  {
    BindPreference.getInstance().delete("key_hot_point_password")
}
