package com.galdarix.uhome.uplus.debug.perform

/**
 * 用来存储性能数据
 * 总FD数
 * Java堆
 * 等
 */
class PerformInfo {
    @JvmField
    var fdTotal = 0 //应用打开的fd总数目
    @JvmField
    var fdSync = 0  //sync_file类型的fd数目
    @JvmField
    var fdDmaBuf = 0 //dmabuf类型的fd的数目
    var fdError = 0 //读取/proc/$pid/fd目录时的异常FD数目
    @JvmField
    var memoryJavaAlloc = 0 //Java堆信息

}
