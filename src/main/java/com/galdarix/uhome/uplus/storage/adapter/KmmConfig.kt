/*
 * Holds the backend toggle that Gson reads from the KMMStorageRunningSwitch key.
 */
package com.galdarix.uhome.uplus.storage.adapter

import com.google.gson.annotations.SerializedName

data class KmmConfig(
    @SerializedName(value = "KMMStorageRunningSwitch")
    var useKmmStorage: Boolean = false
)
