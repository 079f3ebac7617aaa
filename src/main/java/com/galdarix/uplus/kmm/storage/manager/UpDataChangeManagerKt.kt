/*
 * Turns a changed path into node notifications by converting it to a LinkedNode and visiting the
 * nodes that postorder returns, notifying listeners registered at each visited path.
 * notifyNodeListener sends every listener the same name and action. The arithmetic variant first
 * gathers NotifyData entries in each node's actions, so a listener can receive several names.
 */
@file:JvmName("UpDataChangeManagerKt")

package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.storage.interfaces.NotifyData
import com.galdarix.uplus.kmm.storage.node.LinkedNode
import com.galdarix.uplus.kmm.storage.node.postorder
import com.galdarix.uplus.kmm.storage.node.toLinkedNode

/**
 * 节点通知
 */
fun UpDataChangeManager.notifyNodeListener(name: String, action: String) {
    // Returns silently when the name cannot be converted to a node.
    val node = name.toLinkedNode() ?: return
    node.postorder()?.forEach {
        if (hasNodeListener(it.path)) {
            notifyNodeChangedByAction(it.path, name, action)
        }
    }
}

/**
 * 四则计算通知
 * [containsSelf] 遍历时是否包含自身节点
 */
fun UpDataChangeManager.notifyArithmeticNodeListener(
    name: String,
    action: String,
    containsSelf: Boolean = true
) {
    val node = name.toLinkedNode() ?: return
    // containsSelf is forwarded to postorder to include or skip the starting node.
    node.postorder(containsSelf)?.forEach {
        //上传自己
        it.actions.add(NotifyData(it.path, action))
        // Copies the next node's collected entries, so this node's listeners also hear about them.
        it.next?.actions?.let { nextActions ->
            //收集整理下级的路径和操作
            it.actions.addAll(nextActions)
        }
        it.actions.forEach { action ->
            //判断自己是否需要通知
            if (hasNodeListener(it.path)) {
                // Each entry supplies its own name and action, not the call's.
                notifyNodeChangedByAction(it.path, action.name, action.action)
            }
        }
    }
}
