/*
 * Predicates over resource records, applied by UpResourceHelper.filterInfoList; the two built-in
 * ones test type and installed state.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.domain.UpResourceType;

/**
 * 资源信息过滤器。
 */
public interface UpResourceFilter {
    boolean accept(UpResourceInfo info);

    /**
     * 按类型过滤; ALL_RES 接受所有类型。
     */
    class TypeFilter implements UpResourceFilter {
        private final UpResourceType type;

        public TypeFilter(UpResourceType type) {
            this.type = type;
        }

        @Override
        public boolean accept(UpResourceInfo info) {
            // A null record, or a filter built with a null type, rejects everything.
            if (info == null || type == null) {
                return false;
            }
            // The record's type text is parsed to the enum before comparing, and ALL_RES lets any
            // record through.
            return type == UpResourceType.ALL_RES || type == UpResourceType.fromText(info.getType());
        }
    }

    /**
     * 只接受已安装的资源。
     */
    class ActiveFilter implements UpResourceFilter {
        @Override
        public boolean accept(UpResourceInfo info) {
            return info != null && info.isActive();
        }
    }
}
