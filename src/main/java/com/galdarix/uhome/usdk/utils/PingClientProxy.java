/*
 * Adapts PingClient to this SDK's types. The Builder forwards each setting to a
 * PingClient.Builder, and build wraps the resulting client. pingWithURLs relays the client's
 * progress, success and failure callbacks to the caller's IPingCallback, converting each
 * PingResult into a uSDKPingResult along the way.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.net.PingClient;
import com.galdarix.library.common.net.PingResult;
import com.galdarix.uhome.usdk.api.uSDKPingResult;

import java.util.ArrayList;
import java.util.List;

public class PingClientProxy {

    PingClient mPingClient;

    /**
     * Private, so instances come only from Builder.build.
     */
    private PingClientProxy(PingClient mPingClient) {
        this.mPingClient = mPingClient;
    }

    public void pingWithURLs(final IPingCallback callback) {
        mPingClient.pingWithURLs(new PingClient.IPingCallback() {
            @Override
            public final void onProgress(double progress) {
                callback.onProgress(progress);
            }

            @Override
            public final void onSuccess(List<PingResult> results) {
                // A null result list becomes a failure with the message "no result"; an empty list
                // still counts as success and yields an empty list.
                if (results == null) {
                    callback.onFail("no result");
                    return;
                }

                // Results are converted one at a time in order, so the caller's list matches the
                // client's list index for index.
                List<uSDKPingResult> uSDKPingResults = new ArrayList<>();
                for (PingResult result : results) {
                    uSDKPingResults.add(new uSDKPingResult(result));
                }
                callback.onSuccess(uSDKPingResults);
            }

            @Override
            public final void onFail(String errMsg) {
                callback.onFail(errMsg);
            }
        });

    }

    public interface IPingCallback {

        void onProgress(double progress);

        void onSuccess(List<uSDKPingResult> results);

        void onFail(String errMsg);

    }


    public static class Builder {

        PingClient.Builder mBuilder;

        /**
         * Each Builder starts with its own PingClient.Builder; any setting that is never called
         * keeps whatever that builder uses when unset.
         */
        public Builder() {
            mBuilder = new PingClient.Builder();
        }

        /**
         * 测试的远端地址列表。
         */
        public Builder urls(List<String> urls) {
            mBuilder.urls(urls);
            return this;
        }

        /**
         * PING 数据包数量及大小。
         */
        public Builder pingPkg(int count, int size) {
            mBuilder.pingPkg(count, size);
            return this;
        }

        /**
         * 是否传递进度信息回调。
         */
        public Builder enableProgress(boolean enable) {
            mBuilder.enableProgress(enable);
            return this;
        }

        /**
         * 定义 PING 的间隔时长。
         */
        public Builder interval(long milliseconds) {
            mBuilder.interval(milliseconds);
            return this;
        }

        /**
         * 定义 PING 最长执行时间。
         */
        public Builder outTime(long milliseconds) {
            mBuilder.outTime(milliseconds);
            return this;
        }

        /**
         * 创建 PingClientProxy 实例。
         */
        public PingClientProxy build() {
            return new PingClientProxy(mBuilder.build());
        }

    }
}
