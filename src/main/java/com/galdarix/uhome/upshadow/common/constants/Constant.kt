/*
 * String constants shared by the code that stores values and the code that reads them back. Both
 * sides must use the same constant, because a mismatched key finds nothing. The two SP_KEY entries
 * and SP_NAME_LOADER_RUNTIME go together as keys inside one preference file.
 */
package com.galdarix.uhome.upshadow.common.constants

object Constant {

    const val KEY_ACTIVITY_CLASSNAME = "key_activity_classname"

    const val KEY_SERVICE_CLASSNAME = "key_service_classname"

    const val KEY_BIND_SERVICE_FLAG = "key_bind_service_flag"

    const val KEY_PLUGIN_UUID = "key_plugin_uuid"

    const val KEY_PLUGIN_HASH = "key_plugin_hash"

    const val KEY_PLUGIN_VERSION = "key_plugin_version"

    const val KEY_PLUGIN_ZIP_PATH = "key_plugin_zip_path"

    const val KEY_PLUGIN_PART_KEY = "key_plugin_part_key"

    /**
     * The value keeps its mixed case ("List"), and key lookups match this exact string.
     */
    const val KEY_USEFUL_LIST = "key_useful_List"

    const val KEY_EXTRAS = "key_extras"

    const val DEFAULT_LOADER_RUNTIME_NAME = "default_load_runtime_name"

    // SharedPreference存储Loader--Runtime的hash
    const val SP_KEY_LOADER_RUNTIME_HASH = "LoaderRuntimeZipHash"

    // SharedPreference存储Loader--Runtime的存储路径
    const val SP_KEY_LOADER_RUNTIME_PATH = "LoaderRuntimeZipPath"

    /**
     * Preference file name under which the two SP_KEY entries above are kept.
     */
    const val SP_NAME_LOADER_RUNTIME = "LoaderRuntime"

    const val UUID = "BB00C115-8195-416A-97B7-D8F95129C4C6"
}
