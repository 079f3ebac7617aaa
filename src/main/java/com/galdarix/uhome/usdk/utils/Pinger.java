/*
 * Wraps PingClient for ping runs. PingBuilder forwards each setting to a PingClient.Builder, and
 * build() turns them into a client. ping() adapts the client's callbacks to PingCallback,
 * converting every PingResult into a uSDKPingResult before handing the list on.
 */
package com.galdarix.uhome.usdk.utils;

import com.galdarix.library.common.net.PingClient;
import com.galdarix.library.common.net.PingResult;
import com.galdarix.uhome.usdk.api.uSDKPingResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @hide
 * ping 工具
 */
public class Pinger {

	/**
	 * ping的回调
	 */
	public interface PingCallback {

		/**
		 * ping的处理结果 回调
		 * @param pingMessages ping结果
		 */
		void onSuccess3(List<uSDKPingResult> pingMessages);

		/**
		 * ping过程中的错误消息 回调
		 * @param error 错误信息
		 */
		void onFailure(String error);

		void onProgress2(double progress);
	}

	/**
	 *ping 构造器
	 */
	public static class PingBuilder {
	    /**
	     * Receives every with* setting directly; each with* returns this so calls can be chained
	     * before build().
	     */
	    PingClient.Builder builder;

	    public PingBuilder(){
	        builder = new PingClient.Builder();
        }

		public PingBuilder withUrls(List<String> urls){
	        builder.urls(urls);
	        return this;
        }

		public PingBuilder withPingPackets(int pkgCount, int pkgSize){
	        builder.pingPkg(pkgCount, pkgSize);
	        return this;
        }

		public PingBuilder withProgress(boolean enable){
	        builder.enableProgress(enable);
	        return this;
        }

		public PingBuilder withInterval(long interval){
	        builder.interval(interval);
	        return this;
        }

		public PingBuilder withTimeout(long out){
	        builder.outTime(out);
	        return this;
        }

		public Pinger build(){
		    PingClient client = builder.build();
		    return new Pinger(client);
        }
    }

    PingClient client;

    private Pinger(PingClient client){
	    this.client = client;
    }

    /**
     * 开始ping
     * @param callback ping 回调
     */
    public void ping(PingCallback callback){
	    // The callback must be non-null: every progress, success and failure event is forwarded to
	    // it without a check.
	    client.pingWithURLs(new PingClient.IPingCallback() {
            @Override
            public void onProgress(double progress) {
                callback.onProgress2(progress);
            }

            @Override
            public void onSuccess(List<PingResult> res) {
                // A null list is reported through onFailure as "no result". An empty list still
                // reaches onSuccess3 as an empty list.
                if(res == null){
                    callback.onFailure("no result");
                    return;
                }

                List<uSDKPingResult> list = new ArrayList<>();
                for(PingResult pingResult : res){
                    list.add(new uSDKPingResult(pingResult));
                }
                callback.onSuccess3(list);
            }

            @Override
            public void onFail(String s) {
                // Failure text from the client is passed through unchanged.
                callback.onFailure(s);
            }
        });
    }
}
