/*
 * Turns slash-separated node names into root-first segment lists and decides whether a name is a
 * root.
 */
package com.galdarix.uplus.kmm.storage.manager

private const val SEPARATOR = "/"

/**
 * `String`转路径
 *
 * @return 层级关系，根在前，从左到右为从根到叶子
 */
internal fun String.toPath(): List<String> = mutableListOf<String>().apply {
    addAll(getParentNodeNames())
    add(this@toPath)
}

/**
 * 是不是根节点（一级节点）
 */
internal fun String.isRoot(): Boolean =
    indexOf(SEPARATOR) < 0
