/*
 * Single shared entry point that hands a MeshNetInfo callback to the MeshSelfNodeInfoFetcher owned
 * by the one manager instance.
 */
package com.galdarix.uhome.control.cloud.api;

import com.galdarix.uhome.control.base.mesh.MeshNetInfo;
import com.galdarix.uhome.usdk.base.api.ICallback;

public class CloudApiManager {

    private com.galdarix.uhome.control.cloud.service.MeshSelfNodeInfoFetcher cloudService = new com.galdarix.uhome.control.cloud.service.MeshSelfNodeInfoFetcher();

    /**
     * 保证不被外部初始化
     */
    private CloudApiManager() {
    }

    /**
     * The JVM initializes this holder only on the first getInstance call, so the manager is
     * created lazily and exactly once, even when callers arrive concurrently.
     */
    private static class SingletonHolder {
        private static final CloudApiManager instance = new CloudApiManager();
    }

    public static CloudApiManager getInstance() {
        return CloudApiManager.SingletonHolder.instance;
    }

    public void loadCloudInfo(ICallback<MeshNetInfo> callback) {
        cloudService.fetchSelfNodeInfo(callback);
    }

}
