/*
 * A serializable record of one push delivery outcome, holding a send id, a status code, an info
 * text and a channel source, along with code constants for success and each failure kind. The
 * source enum is stored as its name string, and toString prints every field except the message
 * type.
 */
package com.galdarix.uhome.uplus.message.domain;

import java.io.Serializable;

/**
 * 消息推送状态
 * 
 * <p>
 * 发送成功，则填写code为00000
 * </p>
 *
 */
public class DeliveryResult implements Serializable {

    private static final long serialVersionUID = 3537198765419077410L;

    /** 成功 */
    public static final String SUCCESS = "00000";

    public static final String FAILURE_SERVER = "10000";  // 服务器通道
    public static final String FAILURE_LOCAL = "10001";  // 本地
    public static final String FAILURE_NETERROR = "20000"; // 网络不正常
    public static final String FAILURE_UNSUPPORT = "90000"; // 连接对方失败,人相应,各种手机等

    /**
     * Starts as this fixed string whichever constructor is used, until setMsgType replaces it.
     */
    private String msgType = "DeliveryResult"; 

    private String sendId;

    /** 反馈状态code */
    private String code;

    /** 反馈状态信息 */
    private String info;
    
    /**
     * Holds the ChannelSource constant's name, not the enum itself; with no setter, only the
     * four-argument constructor fills it.
     */
    private String source;
    
    public DeliveryResult() {
        super();
    }

    /**
     * Calls source.name(), so passing a null source throws a NullPointerException here.
     */
    public DeliveryResult(String sendid, String code, String info, ChannelSource source) {
        super();
        this.sendId = sendid;
        this.code = code;
        this.info = info;
        this.source = source.name();
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }
    
    public String getSource() {
		return source;
	}

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	
    	builder.append("[ sendId = ").append(sendId);
    	builder.append(",code = ").append(code);
    	builder.append(",info = ").append(info);
    	builder.append(",source = ").append(source).append("]");
    	
        return builder.toString();
    }

}
