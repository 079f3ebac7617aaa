/*
 * Single-method contract that takes a query and a resource list with a preset flag and returns a
 * resource list.
 */
package com.galdarix.uhome.uplus.resource.delegate.relation;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceQuery;

import java.util.List;

/**
 * 保存一次查询及其结果, 并建立查询与资源的对应关系。
 */
public interface UpRelationDelegate {
    List<UpResourceInfo> relationResList(UpResourceQuery query, List<UpResourceInfo> resList, boolean preset);
}
