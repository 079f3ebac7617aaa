/*
 * Joins stack entries into lines, each ending in a newline, with a dashed rule between entries,
 * and keeps at most 500 entries. For example, ["a","b"] gives "a\n-------------------\nb\n", and
 * an empty array gives null.
 */
@file:JvmName("WriteExceptionActionKt")

package com.galdarix.uhome.uplus.plugin.upcrashlogplugin.actions

import org.json.JSONArray

/**
 * jsonArray转String类型
 *
 */
internal fun transformToString(stacks: JSONArray): String? {
    if (stacks.length() == 0) {
        return null
    }

    val builder = StringBuilder()
    for (i in 0 until stacks.length()) {

        // 限制content过大问题
        if (i == WriteExceptionAction.MAX_STACK_SIZE) break

        val stack = stacks.getString(i)
        builder.append("${stack}\n")
        if (i != stacks.length() - 1) builder.append("-------------------\n")
    }

    return builder.toString()
}
