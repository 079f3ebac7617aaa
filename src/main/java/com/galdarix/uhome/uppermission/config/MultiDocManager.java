/*
 * Keeps the multi-permission dialog texts from a PermissionDocConfig in a map keyed by each doc's
 * permission group name. initialize replaces the whole map; lookups first convert a Permission to
 * its group name through ContainerConvertUtil and then read the map. Both are synchronized on the
 * one shared instance. Before initialize, or for an item without a text, the getters return empty
 * strings and isPermissionConfigured returns false.
 */
package com.galdarix.uhome.uppermission.config;

import com.galdarix.uhome.uppermission.Permission;
import com.galdarix.uhome.uppermission.util.ContainerConvertUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多个权限说明弹框中每个权限的文案，按权限组名保存。
 */
public class MultiDocManager {
    private final Map<String, PermissionDocConfig.Doc> docMap = new HashMap<>();

    private static class SingletonHolder {
        private static final MultiDocManager instance = new MultiDocManager();
    }

    public static MultiDocManager getInstance() {
        return SingletonHolder.instance;
    }

    private MultiDocManager() {
    }

    public synchronized void initialize(PermissionDocConfig config) {
        docMap.clear();
        List<PermissionDocConfig.Doc> docs = config == null ? null : config.getMulti();
        if (docs == null) {
            return;
        }
        for (PermissionDocConfig.Doc doc : docs) {
            if (doc != null && doc.getPermission() != null) {
                // A later doc with the same group name replaces an earlier one, and docs without a
                // group name are skipped.
                docMap.put(doc.getPermission(), doc);
            }
        }
    }

    private synchronized PermissionDocConfig.Doc getDoc(Permission permission) {
        return permission == null ? null : docMap.get(ContainerConvertUtil.convertPluginPermissionName(permission));
    }

    public boolean isPermissionConfigured(Permission permission) {
        return getDoc(permission) != null;
    }

    public String getPermissionTitle(Permission permission) {
        PermissionDocConfig.Doc doc = getDoc(permission);
        return doc == null ? "" : doc.getTitle();
    }

    public String getPermissionContent(Permission permission) {
        PermissionDocConfig.Doc doc = getDoc(permission);
        return doc == null ? "" : doc.getContent();
    }
}
