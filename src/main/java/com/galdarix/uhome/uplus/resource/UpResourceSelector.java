/*
 * A single-method hook that lets callers plug in their own rule for choosing one resource from
 * several candidates.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

import java.util.List;

/**
 * 从候选资源列表中选出要使用的资源, 没有合适的返回 null。
 */
public interface UpResourceSelector {
    UpResourceInfo selectFrom(List<UpResourceInfo> infoList);
}
