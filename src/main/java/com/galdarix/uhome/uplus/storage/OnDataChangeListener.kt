package com.galdarix.uhome.uplus.storage

/**
 * 存储数据变化监听: 节点(registerNodeChangeListener)或内存字符串(registerDataChangeListener)变化时回调.
 */
interface OnDataChangeListener {

    /**
     * @param storage 发生变化的存储
     * @param action  变化动作: append / update / delete
     * @param key     变化的节点名或内存键
     */
    fun onDataChanged(storage: UpStorage, action: String, key: String)

    companion object {
        const val APPEND = "append"
        const val UPDATE = "update"
        const val DELETE = "delete"
    }
}
