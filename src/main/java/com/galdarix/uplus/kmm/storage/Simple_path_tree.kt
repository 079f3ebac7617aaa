/*
 * Holds one stored path node: id, name, creation and update times, type code, and optional value
 * text.
 */
package com.galdarix.uplus.kmm.storage

data class Simple_path_tree(
    val spt_uuid: String,
    val spt_name: String,
    val spt_create_time: Long,
    val spt_update_time: Long,
    val spt_type: Long,
    val spt_value: String?
)
