/*
 * Wraps the native search object: each call logs, forwards to SearchNative and returns its integer
 * code, and the start and stop calls for search types 1 and 2 keep a flag saying whether that
 * search is running. A single instance is built on first use and hands the native side a
 * MessageCommunication receiver for incoming packets.
 */
package com.galdarix.uhome.search.service;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.json.BasicReq;
import com.galdarix.uhome.usdk.base.thread.INativeSender;
import com.galdarix.uhome.usdk.base.thread.MessageCommunication;

import java.util.concurrent.atomic.AtomicBoolean;

public class SearchManager2 implements INativeSender {

    /**
     * Running flags for search types 2 and 1; only startSearch2 and stopSearch2 change them.
     */
    private final AtomicBoolean type2Searching = new AtomicBoolean(false);
    private final AtomicBoolean type1Searching = new AtomicBoolean(false);
    private final SearchNative nativeSearch = new SearchNative();

    private SearchManager2() {
        // Runs before getInstance returns, so the receiver is set before any native call made
        // through this instance.
        nativeSearch.setUserPackageReceive(MessageCommunication.newInstance());
    }

    private static class InstanceHolder {
        private static SearchManager2 INSTANCE = new SearchManager2();
    }

    public static SearchManager2 getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isType2Searching() {
        return type2Searching.get();
    }

    public boolean isType1Searching() {
        return type1Searching.get();
    }

    /**
     * A return of 0 counts as started: startSearch2(2) returning 0 sets type2Searching true, and
     * any other code sets it false. Types other than 1 and 2 leave both flags alone.
     */
    public int startSearch2(int search_type) {
        uSDKLogger.d("SEARCH", "LO", "startSearch(%d).", search_type);
        int ret = nativeSearch.startSearch(search_type);
        if (2 == search_type) {
            this.type2Searching.set(ret==0);
        } else if (1 == search_type) {
            this.type1Searching.set(ret==0);
        }
        uSDKLogger.d("SEARCH", "LO", "startSearch(%d) ret %d.", search_type, ret);
        return ret;
    }

    /**
     * The flag stays true when the stop fails: stopSearch2(1) returning 0 clears type1Searching,
     * while returning 5 keeps it set.
     */
    public int stopSearch2(int search_type) {
        uSDKLogger.d("SEARCH", "LO", "stopSearch(%d).", search_type);
        int ret = nativeSearch.stopSearch(search_type);
        if (2 == search_type) {
            this.type2Searching.set(ret != 0);
        } else if (1 == search_type) {
            this.type1Searching.set(ret != 0);
        }
        uSDKLogger.d("SEARCH", "LO", "stopSearch(%d) ret %d.", search_type, ret);
        return ret;
    }

    //注册ACK接收
    public int registerAckReceiver() {
        uSDKLogger.d("SEARCH", "SCK", "registerACKReceiver().");
        int ret = nativeSearch.smlkOpenAck();
        uSDKLogger.d("SEARCH", "SCK", "registerACKReceiver() ret %d.", ret);
        return ret;
    }

    public int unregisterAckReceiver() {
        uSDKLogger.d("SEARCH", "SCK", "unregisterACKReceiver().");
        int ret = nativeSearch.smlkCloseAck();
        uSDKLogger.d("SEARCH", "SCK", "unregisterACKReceiver() ret %d.", ret);
        return ret;
    }

    /**
     * Returns the native parser's JSON text for the raw UUID bytes; MeshSearchService treats an
     * empty result as a parse failure.
     */
    public String parseDeviceUuid(byte[] content) {
        uSDKLogger.d("SEARCH", "SCK", "parserDeviceUUID( %s ).", StringUtil.printHex(content));
        String ret = nativeSearch.parserDeviceUUID(content);
        uSDKLogger.d("SEARCH", "SCK", "parserDeviceUUID() ret %s.", ret);
        return ret;
    }

    //开启wifi状态通知
    public int openWifiStateNotify2(String bssid) {
        uSDKLogger.d("SEARCH", "SCK", "openWifiStateNotify().");
        int ret = nativeSearch.openWifiStateNotify(bssid);
        uSDKLogger.d("SEARCH", "SCK", "openWifiStateNotify() ret %d.", ret);
        return ret;
    }

    public int startUnconnectedDevSearch(final String localAddr) {
        uSDKLogger.d("SEARCH", "LAN", "startUnconnectedDevSearch ip = %s", localAddr);
        int ret = nativeSearch.startUnconnectedDevSearch(localAddr);
        uSDKLogger.d("SEARCH", "LAN", "startUnconnectedDevSearch ret %d.", ret);
        return ret;
    }

    @Override
    public int sendReq(BasicReq reqMsg) {
        return 0;
    }

}
