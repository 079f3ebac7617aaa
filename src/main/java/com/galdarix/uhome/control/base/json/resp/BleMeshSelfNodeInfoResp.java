/*
 * Response holding the node's own mesh settings: netkey and appkey with their indexes, element
 * address, ivIndex, netID and ttl. The two keys enter as text through their setters, which pass it
 * through StringUtil.hex2Binary and store the resulting byte arrays. They leave as byte arrays
 * through their getters, and toString prints them with StringUtil.printHex.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.library.common.util.StringUtil;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class BleMeshSelfNodeInfoResp extends BasicResp {

    /**
     * The JSON name is lowercase netkey, while the field and its accessors use netKey.
     */
    @JSONField(name = "netkey")
    private byte[] netKey;

    @JSONField(name = "netkeyIndex")
    private int netKeyIndex;

    @JSONField(name = "appkey")
    private byte[] appkey;

    @JSONField(name = "appkeyIndex")
    private int appKeyIndex;

    @JSONField(name = "elementAddr")
    private int elementAddr;

    /**
     * int here, whereas UpdateIvIndexReq carries ivIndex as a long.
     */
    @JSONField(name = "ivIndex")
    private int ivIndex;

    @JSONField(name = "netID")
    private int netID;

    /**
     * A boxed Integer, unlike the other numbers, so a ttl that is never set stays null instead of
     * 0, and toString then prints TTL=null.
     */
    @JSONField(name = "ttl")
    private Integer ttl;


    public byte[] getNetKey() {
        return netKey;
    }

    /**
     * The setter takes a String but the getter returns byte[]. The stored array is whatever
     * StringUtil.hex2Binary returns for the given text.
     */
    public void setNetKey(String netKey) {
        this.netKey = StringUtil.hex2Binary(netKey);
    }

    public int getNetKeyIndex() {
        return netKeyIndex;
    }

    public void setNetKeyIndex(int netKeyIndex) {
        this.netKeyIndex = netKeyIndex;
    }

    public byte[] getAppkey() {
        return appkey;
    }

    /**
     * Same String-in, byte[]-out conversion as setNetKey, so getAppkey never returns the text that
     * was set.
     */
    public void setAppkey(String appkey) {
        this.appkey = StringUtil.hex2Binary(appkey);
    }

    public int getAppKeyIndex() {
        return appKeyIndex;
    }

    public void setAppKeyIndex(int appKeyIndex) {
        this.appKeyIndex = appKeyIndex;
    }

    public int getElementAddr() {
        return elementAddr;
    }

    public void setElementAddr(int elementAddr) {
        this.elementAddr = elementAddr;
    }

    public int getIvIndex() {
        return ivIndex;
    }

    public void setIvIndex(int ivIndex) {
        this.ivIndex = ivIndex;
    }

    public int getNetID() {
        return netID;
    }

    public void setNetID(int netID) {
        this.netID = netID;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(Integer ttl) {
        this.ttl = ttl;
    }

    @Override
    public String toString() {
        return "BleMeshSelfNodeInfoResp{" +
                "netKey=" + StringUtil.printHex(netKey) +
                ", netKeyIndex=" + netKeyIndex +
                ", appkey=" + StringUtil.printHex(appkey) +
                ", appKeyIndex=" + appKeyIndex +
                ", elementAddr=" + elementAddr +
                ", ivIndex=" + ivIndex +
                ", netID=" + netID +
                ", TTL=" + ttl +
                '}';
    }


}
