/*
 * Resolves a host name to IP addresses through HttpDns off the calling thread and reports the
 * outcome to an IuSDKResultCallback. One shared instance, created lazily by a holder class, owns
 * the HttpDns object that every lookup reuses. An empty host fails early through UIPoster.
 * Otherwise a background task resolves the host, and deliverResult chooses between success and
 * failure.
 */
package com.galdarix.uhome.usdk.api;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.thread.UIPoster;
import com.galdarix.library.common.thread.uSDKAsyncTask;
import com.galdarix.library.common.util.ListUtil;
import com.galdarix.library.okhttp.httpdns.HttpDns;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKResultCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class uSDKHTTPDNSManager {
    HttpDns httpDns;

    /**
     * The JVM initializes this holder once, on the first getSingleInstance() call, so only one
     * manager and one HttpDns are built.
     */
    private static class SingleInstanceHolder {
        private static uSDKHTTPDNSManager INSTANCE = new uSDKHTTPDNSManager();
    }

    private uSDKHTTPDNSManager() {
        httpDns = new HttpDns();
    }

    public static uSDKHTTPDNSManager getSingleInstance() {
        return SingleInstanceHolder.INSTANCE;
    }

    private boolean isNotEmpty(String str){
        return !TextUtils.isEmpty(str);
    }

    public void lookup(final String host, final IuSDKResultCallback<List<InetAddress>> callback) {
        // TextUtils treats both null and "" as empty. The ERR_USDK_INVALID_PARAM failure is posted
        // through UIPoster rather than invoked inline.
        if(!isNotEmpty(host)){
            UIPoster.getInstance().post(()->{
                if(callback != null){
                    callback.onFail(uSDKErrorConst.ERR_USDK_INVALID_PARAM);
                }
            });

            return;
        }

        new uSDKAsyncTask<Void, Void, List<InetAddress>>(-2) {

            @Override
            public List<InetAddress> doInBackground(Void... params) {
                List<InetAddress> inetAddressList = null;
                try {
                    inetAddressList = httpDns.lookup(host);
                } catch (UnknownHostException e) {
                    uSDKLogger.w("lookup excp -> %s", e);
                }

                return inetAddressList;
            }

            @Override
            public void onPostExecute(List<InetAddress> result) {
                deliverResult(result);
            }

            public void deliverResult(List<InetAddress> result) {
                // A null callback is accepted: the result is dropped with a log line instead of
                // throwing.
                if (null == callback) {
                    uSDKLogger.i("lookupIp callback is null,so give up this callback.");
                    return;
                }

                // A null result, or one ListUtil reports as blank, becomes a failure; only a
                // non-empty list reaches onSuccess.
                if (ListUtil.isNullOrBlank(result)) {
                    callback.onFail(uSDKErrorConst.ERR_USDK_HTTP_DNS_ERROR);
                    return;
                }

                callback.onSuccess(result);
            }
        }.execute();
    }
}
