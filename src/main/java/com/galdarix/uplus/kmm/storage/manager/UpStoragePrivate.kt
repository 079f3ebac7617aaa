/*
 * Reads, writes, lists and deletes typed nodes in a path-named tree, where a name like "a/b/c"
 * implies parent nodes "a" and "a/b" of the same type. The checkAnd* entry points reject a null or
 * empty name, then call private workers that run inside pathTableDelight.transactionWithResult and
 * turn failures into UpStorageException. The entry points fold that exception into an
 * UpStorageResult carrying a fallback value and the exception's code. Writes go through putValue,
 * which either updates an existing node or appends a new one after creating any missing parents.
 * For arithmetic types, values are read through repository.calculateArithmeticNodeValue, and
 * appends, updates and deletes notify arithmetic listeners through UpDataChangeManager.
 */
package com.galdarix.uplus.kmm.storage.manager

import com.galdarix.uplus.kmm.storage.Simple_path_tree
import com.galdarix.uplus.kmm.storage.extension.toDoubleOrDefault
import com.galdarix.uplus.kmm.storage.extension.toFloatOrDefault
import com.galdarix.uplus.kmm.storage.extension.toIntOrDefault
import com.galdarix.uplus.kmm.storage.extension.toLongOrDefault
import com.galdarix.uplus.kmm.storage.extension.toBooleanOrDefault
import com.galdarix.uplus.kmm.storage.model.UpStorageException
import com.galdarix.uplus.kmm.storage.model.UpStorageResult
import com.galdarix.uplus.kmm.storage.model.UpStorageResultCode
import com.galdarix.uplus.kmm.storage.node.UpNodeType
import com.galdarix.uplus.kmm.storage.node.UpOrderedType
import com.galdarix.uplus.kmm.storage.node.UpTypedNode
import com.galdarix.uplus.kmm.storage.node.defaultValue
import com.galdarix.uplus.kmm.storage.node.isArithmeticType
import com.galdarix.uplus.kmm.storage.node.toUpNodeType

/**
 * The casts below assume defaultValue has the Kotlin type that matches type, such as an Int for
 * IntegerType; a mismatch surfaces as a cast failure that the outer handler catches.
 */
private fun <T> UpStorage.getValue(name: String, type: UpNodeType, defaultValue: T): T {
    return try {
        UpStorageManager.pathTableDelight.transactionWithResult {
            val node = repository.getNode(name)
            if (node != null) {
                // A node stored as LongType and read as IntegerType is refused with TypeError
                // rather than converted.
                if (node.spt_type.toUpNodeType() != type) {
                    throw UpStorageException(
                        UpStorageResultCode.TypeError,
                        "节点`$name`获取失败,节点已存在,但类型不同,已存在的节点类型为${node.spt_type},欲获取类型为${type.ordinal}"
                    )
                }
                // For arithmetic types the stored value is not used; the repository computes a
                // node, and that node's spt_value is read instead.
                val result = if (type.isArithmeticType()) {
                    repository.calculateArithmeticNodeValue(node)!!
                } else {
                    node
                }
                // Each numeric or boolean branch falls back to defaultValue when spt_value does
                // not convert, so "abc" read as IntegerType with default 7 gives 7. StringType
                // instead gives "" for a null value and ignores defaultValue.
                when (type) {
                    is UpNodeType.IntegerType -> {
                        (result.spt_value.toIntOrDefault(defaultValue as Int)) as T
                    }

                    is UpNodeType.LongType -> {
                        (result.spt_value.toLongOrDefault(defaultValue as Long)) as T
                    }

                    is UpNodeType.FloatType -> {
                        (result.spt_value.toFloatOrDefault(defaultValue as Float)) as T
                    }

                    is UpNodeType.DoubleType -> {
                        (result.spt_value.toDoubleOrDefault(defaultValue as Double)) as T
                    }

                    is UpNodeType.BooleanType -> {
                        (result.spt_value.toBooleanOrDefault(defaultValue as Boolean)) as T
                    }

                    is UpNodeType.StringType -> {
                        (result.spt_value ?: "") as T
                    }

                    is UpNodeType.Unknown -> {
                        (result.spt_value ?: defaultValue) as T
                    }
                }
            } else {
                // A missing node is not an error; the caller's default comes back unchanged.
                defaultValue
            }
        }
    } catch (e: UpStorageException) {
        // Rethrown as is, so the TypeError code reaches checkAndGet intact.
        throw e
    } catch (e: Throwable) {
        // Any other failure, including a cast failure from the branches above, is reported as
        // DatabaseBeginTransError, with the full stack trace as detail.
        throw UpStorageException(
            UpStorageResultCode.DatabaseBeginTransError,
            message = e.message ?: "获取`$name`节点的值失败",
            detail = e.stackTraceToString()
        )
    }
}

/**
 * 保存节点值的核心实现
 * ```
 * 1. 查询节点是否已存在
 * 2. 若已存在
 *    2.1 若节点类型已存在且与要保存的类型一致
 *       2.1.1 若节点的旧值与要保存的值一致,直接返回成功,不进行保存操作
 *       2.1.2 若节点的旧值与要保存的值不一致,则进行更新操作
 *    2.2 若节点类型已存在且与要保存的类型不一致,则返回失败
 * 3. 若不存在,计算出该节点的所有父节点名称
 *    3.1 若有父节点
 *       3.1.1 批量查询所有父节点是否存在,如果父节点存在,但是类型与当前要保存的节点类型不同,返回失败
 *       3.1.2 已存在的父节点排除在外,批量创建不存在的父节点
 *       3.1.3 创建当前要保存的节点
 *    3.2 若没有父节点,直接创建当前要保存的节点
 * ```
 */
private fun UpStorage.putValue(name: String, type: UpNodeType, value: String): Boolean {
    return try {
        // The lookup, the type check and the update or append that follows all run in one
        // transactionWithResult block.
        UpStorageManager.pathTableDelight.transactionWithResult {
            val existingNode = repository.getNode(name)
            // The stored value is compared as a raw string, so saving "1.0" over a stored "1"
            // counts as a change and goes on to update.
            if (existingNode != null) {
                //已存在当前要保存的节点
                if (existingNode.spt_type.toUpNodeType() != type) {
                    //节点类型与指定类型不一致
                    throw UpStorageException(
                        UpStorageResultCode.TypeError,
                        "节点`$name`保存失败,节点已存在,但类型不同,已存在的节点类型为${existingNode.spt_type},欲获取类型为${type.ordinal}"
                    )
                } else if (existingNode.spt_value == value) {
                    //节点值与指定值一致,返回成功即可,不用重复保存
                    true
                } else {
                    //节点已存在,且值不一致,更新即可
                    if (!shouldUpdate(existingNode)) {
                        false
                    } else {
                        // An UpStorageException raised by update passes through the catch below
                        // with its own code.
                        update(existingNode, value)
                    }
                }
            } else {
                //没有创建当前要保存的节点
                //先获取当前节点的父节点,保证该节点可以成功创建
                append(name, type, value)
            }
        }
    } catch (e: UpStorageException) {
        throw e
    } catch (e: Throwable) {
        throw UpStorageException(
            UpStorageResultCode.DatabaseBeginTransError,
            message = e.message ?: "保存`$name`节点的值失败",
            detail = e.stackTraceToString()
        )
    }
}

/**
 * 获取指定名称的节点的所有子节点（不包括孙子节点等）
 * @param name 节点名称
 * @param orderedType 排序方式
 * @return 排序后的子节点列表，节点不存在或没有子节点时返回null，节点类型不同时抛出异常
 */
internal fun UpStorage.getTypedSortedSubNodes(
    name: String,
    type: UpNodeType,
    orderedType: UpOrderedType = UpOrderedType.ASC
): List<Simple_path_tree>? {
    return try {
        UpStorageManager.pathTableDelight.transactionWithResult {
            //先检查当前节点是否存在
            val node = repository.getNode(name)
            // For a missing node the lambda returns null early, so checkAndGetSubNodes reports a
            // null list rather than an error.
            if (node == null) {
                //当前节点不存在，返回null
                UpLog.d("UpStorage", "getSubNodes: 名称为`${name}`的节点不存在")
                return@transactionWithResult null
            }
            //当前节点存在，检查其类型是否一致
            if (node.spt_type.toUpNodeType() != type) {
                //节点类型不一致，抛出异常
                throw UpStorageException(
                    UpStorageResultCode.TypeError,
                    "节点`$name`的子节点获取失败,节点已存在,但类型不同,已存在的节点类型为${node.spt_type},欲获取类型为${type.ordinal}"
                )
            } else {
                //以当前节点的名称去数据库中查子节点
                val nodes = repository.getSubNodes(name)
                if (nodes.isNullOrEmpty()) {
                    //当前节点下没有子节点，返回null
                    UpLog.d("UpStorage", "getSubNodes: 名称为`${name}`的节点下没有子节点")
                    null
                } else {
                    //当前节点下有子节点，根据数据类型进行排序再返回
                    if (type.isArithmeticType()) {
                        //算数类型的子节点需要进行值计算
                        val calculatedSubNodes = nodes.map {
                            // Each child is replaced by its computed node, so the ordering and the
                            // returned spt_value reflect calculated values rather than stored
                            // ones.
                            repository.calculateArithmeticNodeValue(it)!!
                        }
                        //根据子节点的值计算结果按字符串进行排序
                        calculatedSubNodes.sortedWith { first, second ->
                            if (orderedType == UpOrderedType.ASC) {
                                // Values are compared as strings, so ascending order puts "10"
                                // before "9". A null first value counts as equal to anything, and
                                // a null second value compares as "".
                                first.spt_value?.compareTo(second.spt_value ?: "") ?: 0
                            } else {
                                second.spt_value?.compareTo(first.spt_value ?: "") ?: 0
                            }
                        }
                    } else {
                        //节点为其它类型，直接根据名称进行排序,不存在升序降序
                        nodes.sortedBy {
                            // Non-arithmetic children are ordered by name, ascending, and
                            // orderedType is ignored.
                            it.spt_name
                        }
                    }
                }
            }
        }
    } catch (e: UpStorageException) {
        throw e
    } catch (e: Throwable) {
        throw UpStorageException(
            UpStorageResultCode.DatabaseBeginTransError,
            message = e.message ?: "保存`$name`节点的值失败",
            detail = e.stackTraceToString()
        )
    }
}

/**
 * 更新指定节点的值
 * ```
 * @param node 要更新的节点
 * @param newValue 新的值
 * ```
 */
private fun UpStorage.update(node: Simple_path_tree, newValue: String): Boolean {
    UpLog.d("UpStorage", "update `${node.spt_name}`, newValue: $newValue")
    return try {
        // updateNode returns the updated row or null; a null result is reported as false and
        // nobody is notified.
        val updatedNode = repository.updateNode(node, newValue)
        if (updatedNode != null) {
            // Arithmetic updates call onArithmeticNodeUpdate with containsSelf left at its default
            // of true, so the node's own subscribers are included. Other types get a plain
            // "update" notification.
            if (updatedNode.spt_type.toUpNodeType().isArithmeticType()) {
                onArithmeticNodeUpdate(updatedNode.spt_name)
            } else {
                onNodeUpdate(updatedNode.spt_name)
            }
            UpLog.d("UpStorage", "update `${node.spt_name}` success")
            true
        } else {
            UpLog.d("UpStorage", "update `${node.spt_name}` failed")
            false
        }
    } catch (e: Throwable) {
        // Any failure, whether from updateNode or from a notification, becomes
        // DatabaseUpdateError.
        UpLog.e("UpStorage", "update `${node.spt_name}` error: ${e.message}")
        throw UpStorageException(
            UpStorageResultCode.DatabaseUpdateError,
            message = "节点`${node.spt_name}`更新失败, error: ${e.message ?: ""}",
            detail = e.stackTraceToString()
        )
    }
}

/**
 * 将节点追加到数据库
 * ```
 * 1. 计算父节点
 * 2. 若有父节点
 *    2.1 批量查询所有父节点是否存在
 *    2.2 检查父节点的类型是否已存在且与当前设置的节点类型相同
 *       2.2.1 类型不同,报错
 *       2.2.2 类型相同,将父节点排除，并批量创建其余不存在的父节点
 *    2.3 追加当前节点
 * 3. 若无父节点,则直接追加当前节点
 * ```
 * @param name 要追加的节点名称，
 * @param type 要追加的节点类型
 * @param value 要追加的节点值
 * @return 返回处理结果，成功为true，失败false
 */
private fun UpStorage.append(name: String, type: UpNodeType, value: String): Boolean {
    UpLog.d("UpStorage", "append `$name`, type: $type, value: $value")
    //获取所有父节点名称
    val allParentNames = name.getParentNodeNames()
    // For "a/b/c", allParentNames holds ["a", "a/b"]. A name with no slash gives an empty list and
    // goes straight to appendNode.
    UpLog.d("UpStorage", "allParentNames: $allParentNames")
    // parentNodes ends up holding both the parents that were found and those newly created, and
    // the immediate parent is later looked up in it.
    val parentNodes = mutableListOf<Simple_path_tree>()
    val defaultCreatedParentNodes = mutableListOf<Simple_path_tree>()
    if (allParentNames.isNotEmpty()) {
        UpLog.d("UpStorage", "check parent nodes")
        //存在父节点
        //查询所有父节点是否存在
        parentNodes += repository.getNodes(allParentNames).let { queryResultNodes ->
            //检查已存在的父节点类型是否均与要追加节点的类型相同
            checkParentNodesType(queryResultNodes, type, name)
            //重置已存在的父节点的值
            if (type.isArithmeticType()) {
                // Existing parents of an arithmetic type are reset through the repository before
                // the child is added, and any failure stops the append.
                resetParentNodesToDefault(queryResultNodes, type, name)
            }
            queryResultNodes
        }

        // The missing parents are the names in allParentNames that the query did not return. For
        // example, if only "a" exists when appending "a/b/c", then "a/b" is created below with the
        // child's type.
        val parentNodeNames = parentNodes.map { it.spt_name }

        //最终取出不存在的父节点
        val missingParentNames = allParentNames.filter { parentName ->
            !parentNodeNames.contains(parentName)
        }
        UpLog.d("UpStorage", "existParentNames: $parentNodeNames")
        UpLog.d("UpStorage", "missingParentNames: $missingParentNames")

        //将不存在的父节点使用指定类型创建出来
        defaultCreatedParentNodes += createParentNodes(missingParentNames, type, name)
        UpLog.d("UpStorage", "createdParentNodes: ${defaultCreatedParentNodes.map { it.spt_name }}")

        //合并所有父节点
        parentNodes += defaultCreatedParentNodes
        // Only newly created parents get an "append" notification; existing parents were only
        // checked, or reset.
        defaultCreatedParentNodes.forEach {
            //通知新创建的父节点已追加
            onNodeAppend(it.spt_name)
        }
    }
    // The child itself is inserted last, after every parent exists.
    val result = appendNode(name, type, value)
    return if (result != null) {
        onNodeAppend(result.spt_name)
        //若当前要追加的节点是算数类型并且父节点非空，则需要通知所有父节点
        if (type.isArithmeticType()) {
            if (parentNodes.isNotEmpty()) {
                // The immediate parent is the entry named allParentNames.last(), such as "a/b" for
                // "a/b/c". Its value is taken from the list as held here, not read again.
                val lastParentNode = parentNodes.last {
                    it.spt_name == allParentNames.last()
                }
                //只有当最后一个父节点的值与当前节点的值不同时,才进行父节点变化的事件的通知
                if (!isValueEqual(lastParentNode.spt_value, value, type)) {
                    // Parents are notified with containsSelf false, and only when the immediate
                    // parent's held value differs from the new value under isValueEqual. For
                    // IntegerType, a parent holding "5" and a new value of "5" send nothing.
                    onArithmeticNodeUpdate(name, false)
                }
            }
        }
        UpLog.d("UpStorage", "append `$name`, type: $type, value: $value success")
        true
    } else {
        UpLog.d("UpStorage", "append `$name`, type: $type, value: $value failed")
        false
    }
}

/**
 * 检查父节点的类型是否正确
 *
 * @param type 期望的节点类型
 * @param childName 子节点的名称
 * @throws UpStorageException 如果任何父节点没有预期的类型时抛出异常
 */
private fun UpStorage.checkParentNodesType(
    nodes: List<Simple_path_tree>,
    type: UpNodeType,
    childName: String
) {
    if (nodes.isEmpty()) {
        return
    }

    // Every existing parent must have exactly the child's type. The first mismatch throws
    // TypeError before anything is reset or created.
    nodes.forEach { node ->
        // 检查节点的类型是否与预期类型相匹配
        if (node.spt_type.toUpNodeType() != type) {
            UpLog.e("UpStorage", "节点`${childName}`创建失败,父节点已经存在但节点类型不同")
            throw UpStorageException(
                UpStorageResultCode.TypeError,
                "节点`${childName}`创建失败,父节点已经存在但节点类型不同"
            )
        }
    }
}

/**
 * Called only for arithmetic appends. A false result or any exception from resetArithmeticNodes
 * produces the same DatabaseUpdateError, naming the child.
 */
private fun UpStorage.resetParentNodesToDefault(
    nodes: List<Simple_path_tree>,
    type: UpNodeType,
    childName: String
) {
    // 如果父节点列表为空，则直接返回
    if (nodes.isEmpty()) {
        return
    }
    // 定义一个函数来处理可能的更新错误
    val handleResetError = {
        // 记录错误日志
        UpLog.e("UpStorage", "节点`${childName}`创建失败,因为父节点清零失败")
        // 抛出自定义的存储异常
        throw UpStorageException(
            UpStorageResultCode.DatabaseUpdateError,
            "节点`$childName`创建失败,因为父节点清零失败"
        )
    }

    try {
        val result = repository.resetArithmeticNodes(nodes, type)
        if (!result) {
            // handleResetError always throws, so execution never continues past either call to it.
            handleResetError()
        }
    } catch (e: Throwable) {
        handleResetError()
    }
}

/**
 * 创建指定名称的父节点
 * @param childName 子节点名称，因为此处无法准确得到真实的正在创建的节点名称，当出现异常情况时，报错信息中的子节点名称就是当前传递过来的子节点名称
 * @return 所有创建成功的父节点列表，
 * @throws UpStorageException 如果父节点创建失败则抛出异常
 */
private fun UpStorage.createParentNodes(
    parentNames: List<String>,
    type: UpNodeType,
    childName: String
): List<Simple_path_tree> {
    return try {
        // All missing parent names are created in one call. childName appears only in the error
        // message, since the failing parent cannot be told apart here.
        repository.createDefaultNodes(parentNames, type)
    } catch (e: Throwable) {
        UpLog.e("UpStorage", "节点`$childName`创建失败,因为其父节点创建失败")
        throw UpStorageException(
            UpStorageResultCode.DatabaseInsertError,
            "节点`$childName`创建失败,因为其父节点创建失败",
            e.stackTraceToString()
        )
    }
}

/**
 * 创建节点
 * @param name 节点名称
 * @param value 节点值
 * @return 返回处理结果，成功则返回节点对象，失败则返回null
 */
private fun UpStorage.appendNode(
    name: String,
    type: UpNodeType,
    value: String
): Simple_path_tree? {
    return try {
        // A null result from createNode is passed through, and append reports it as false.
        repository.createNode(name, type, value)
    } catch (e: Throwable) {
        throw UpStorageException(
            UpStorageResultCode.DatabaseInsertError,
            "数据库追加节点`$name`失败, error: ${e.message ?: ""}",
            e.stackTraceToString()
        )
    }
}

/**
 * Returns true for any non-arithmetic node and for any arithmetic leaf. An arithmetic node that is
 * not a leaf throws UpdateNonLeafError instead of returning false.
 */
private fun UpStorage.shouldUpdate(node: Simple_path_tree): Boolean {
    //若节点不是算数节点则可以直接更新
    if (!node.spt_type.toUpNodeType().isArithmeticType()) {
        return true
    }
    //已存在的节点为非叶子节点则不能进行更新操作
    if (!repository.isLeafNode(node.spt_name)) {
        UpLog.e("UpStorage", "非叶子节点不可以更新")
        throw UpStorageException(
            UpStorageResultCode.UpdateNonLeafError,
            "节点`${node.spt_name}`不是叶子节点,不允许更新"
        )
    } else {
        return true
    }
}

internal fun <T> UpStorage.checkAndGet(name: String?, type: UpNodeType, defaultValue: T): UpStorageResult<T> {
    UpLog.d("UpStorage", "getValue `$name`, type: $type, defaultValue: $defaultValue")
    // A null or empty name returns an ArgumentError result holding defaultValue, without opening a
    // transaction.
    if (name.isNullOrEmpty()) {
        val message = "getvalue-$type: argument `name` is null or empty"
        UpLog.e("UpStorage", message)
        return UpStorageResult(
            defaultValue,
            UpStorageResultCode.ArgumentError,
            message
        )
    }

    return try {
        val result = getValue(name, type, defaultValue)
        UpLog.d("UpStorage", "getValue `$name`, type: $type, result: $result")
        UpStorageResult(result)
    } catch (e: UpStorageException) {
        UpLog.e("UpStorage", e.message.toString())
        // An error from getValue comes back as a result holding defaultValue, the exception's code
        // and message, and the exception itself.
        UpStorageResult(
            defaultValue,
            e.code,
            e.message,
            e
        )
    }
}

internal fun UpStorage.checkAndPut(name: String?, type: UpNodeType, value: String): UpStorageResult<Boolean> {
    UpLog.d("UpStorage", "putValue `$name`, type: $type, value: $value")
    // For an empty name the result is false with ArgumentError. For an UpStorageException it is
    // false with that exception's code, so a false value alone does not tell a refusal from a
    // failed write.
    return if (name.isNullOrEmpty()) {
        val message = "putValue-$type: argument `name` is null or empty"
        UpLog.e("UpStorage", message)
        UpStorageResult(
            false,
            UpStorageResultCode.ArgumentError,
            message
        )
    } else {
        try {
            val result = putValue(name, type, value)
            UpLog.d("UpStorage", "putValue `$name`, type: $type, value: $value, result: $result")
            UpStorageResult(result)
        } catch (e: UpStorageException) {
            UpLog.e("UpStorage", "putValue `$name`, type: $type, value: $value, error: ${e.message}")
            UpStorageResult(
                false,
                e.code,
                e.message,
                e
            )
        }
    }
}

internal fun UpStorage.checkAndGetSubNodes(name: String?, type: UpNodeType, orderedType: UpOrderedType = UpOrderedType.ASC): UpStorageResult<List<UpTypedNode>> {
    UpLog.d("UpStorage", "getSubNodes `$name`, type: $type")
    return if (name.isNullOrEmpty()) {
        val message = "getSubNodes-$type: argument `name` is null or empty"
        UpLog.e("UpStorage", message)
        UpStorageResult(
            null,
            UpStorageResultCode.ArgumentError,
            message
        )
    } else {
        try {
            // A null list from getTypedSortedSubNodes, for a missing node or one without children,
            // passes through map unchanged. It is wrapped as UpStorageResult(null), with no error
            // code set here.
            getTypedSortedSubNodes(name, type, orderedType)?.map { node ->
                UpTypedNode(node)
            }.let {
                UpLog.d("UpStorage", "getSubNodes `$name` success")
                UpStorageResult(it)
            }
        } catch (e: UpStorageException) {
            UpLog.e("UpStorage", "getSubNodes `$name` error: ${e.message}")
            UpStorageResult(
                null,
                e.code,
                e.message,
                e
            )
        }
    }
}

internal fun UpStorage.delete(name: String): Boolean {
    UpLog.d("UpStorage", "delete `$name`")
    return try {
        // Deleting a name that does not exist returns true, so repeated deletes succeed.
        UpStorageManager.pathTableDelight.transactionWithResult {
            //首先获取到要删除的节点
            val nodeToDelete = repository.getNode(name)
            if (nodeToDelete == null) {
                //没有这个节点，直接返回成功即可
                true
            } else {
                //存在此节点
                //首先判断一下当前节点的类型
                val nodeType = nodeToDelete.spt_type.toUpNodeType()
                //删除节点前，如果是算数运算类型的节点，先将其值计算出来
                val calculatedNode = if (nodeType.isArithmeticType()) {
                    // The computed value is captured before the delete, because it is needed
                    // afterwards to decide whether the parents changed.
                    repository.calculateArithmeticNodeValue(nodeToDelete)!!
                } else {
                    nodeToDelete
                }
                //调用删除接口
                if (repository.delete(name)) {
                    // After a successful delete, subscribers get a "delete" notice. For arithmetic
                    // types, parents are also notified, with containsSelf false, but only when the
                    // computed value differed as a string from nodeType.defaultValue().
                    UpLog.d("UpStorage", "delete `$name` success")
                    //删除成功，通知删除回调
                    onNodeDelete(nodeToDelete.spt_name)

                    //若删除的节点是算数类型的，需要通知父节点
                    if (nodeType.isArithmeticType()) {
                        //若删除前的节点的值就是默认值，则删除后父节点也不会发生变化，不用通知
                        if (calculatedNode.spt_value != nodeType.defaultValue()) {
                            //非默认值，只需通知父节点更新回调，不通知自身
                            onArithmeticNodeUpdate(name, false)
                        }
                    }
                    true
                } else {
                    UpLog.d("UpStorage", "delete `$name` failed")
                    false
                }
            }
        }
    } catch (e: Throwable) {
        // Every failure here, including an UpStorageException from inside the block, is re-raised
        // as DatabaseDeleteError.
        UpLog.e("UpStorage", "delete `$name` error: ${e.message}")
        throw UpStorageException(
            UpStorageResultCode.DatabaseDeleteError,
            message = (e.message ?: "数据库删除节点`$name`失败"),
            detail = e.stackTraceToString()
        )
    }
}

internal fun UpStorage.clearAll(): Boolean {
    //先清理内存中的数据
    clearMemoryString()
    //再删除数据库中所有内容
    return try {
        // Memory is cleared before the database, so a failing repository.clearAll still leaves the
        // in-memory strings cleared.
        repository.clearAll()
    } catch (e: Throwable) {
        throw UpStorageException(
            UpStorageResultCode.DatabaseDeleteError,
            message = "数据库数据清理失败, error: ${e.message ?: ""}",
            detail = e.stackTraceToString()
        )
    }
}

/**
 * Values are parsed per type before comparing, so for DoubleType "1" and "1.0" are equal. For
 * BooleanType only a case-insensitive "true" reads as true, and null reads as false.
 */
private fun UpStorage.isValueEqual(value1: String?, value2: String?, type: UpNodeType): Boolean {
    return when (type) {
        UpNodeType.BooleanType -> value1.toBoolean() == value2.toBoolean()
        UpNodeType.DoubleType -> value1?.toDouble() == value2?.toDouble()
        UpNodeType.FloatType -> value1?.toFloat() == value2?.toFloat()
        UpNodeType.IntegerType -> value1?.toInt() == value2?.toInt()
        UpNodeType.LongType -> value1?.toLong() == value2?.toLong()
        else -> value1 == value2
    }
}

/**
 * 完整路径的所有父节点
 * @receiver String
 * @return List<String>
 */
internal fun String.getParentNodeNames(): List<String> {
    val result = mutableListOf<String>()
    // Empty segments from leading, trailing or doubled slashes are dropped, so "/a//b/" yields the
    // segments "a" and "b".
    val names = this.split("/").filter { it.isNotEmpty() }
    if (names.isEmpty()) {
        return result
    }
    // fold builds each prefix from the one before it, so for "a/b/c" the list grows to "a", "a/b",
    // "a/b/c".
    result.add(names.first())
    names.drop(1).fold(names.first()) { acc, next ->
        val join = "$acc/$next"
        result.add(join)
        join
    }
    // The last prefix is the full name itself, so it is removed. "a/b/c" returns ["a", "a/b"], and
    // a single segment "a" returns an empty list.
    return result.apply {
        removeAt(lastIndex)
    }
}

/**
 * 节点追加，通知节点订阅者
 * @param name 节点名称
 */
private fun UpStorage.onNodeAppend(name: String) {
    UpDataChangeManager.notifyNodeListener(name, "append")
}

/**
 * 节点删除，通知节点订阅者
 * @param name 节点名称
 */
private fun UpStorage.onNodeDelete(name: String) {
    UpDataChangeManager.notifyNodeListener(name, "delete")
}

/**
 * 节点更新，通知节点订阅者
 * @param name 节点名称
 */
private fun UpStorage.onNodeUpdate(name: String) {
    UpDataChangeManager.notifyNodeListener(name, "update")
}

/**
 * 算数类型节点更新，通知算数节点订阅者
 * @param name 节点名称
 * @param containsSelf 是否通知自己,若为true则当前节点的订阅者也会收到通知，若为false则不会收到通知
 */
private fun UpStorage.onArithmeticNodeUpdate(name: String, containsSelf: Boolean = true) {
    // append and delete pass false here, while update keeps the default of true.
    UpDataChangeManager.notifyArithmeticNodeListener(name, "update", containsSelf)
}
