/*
 * Holds one serializable operation-news entry. The tag code, login flag and publish status are
 * stored exactly as set. The getters turn them into a display label or booleans only when they are
 * read, so the raw values stay available to toString.
 */
package com.galdarix.uhome.uplus.data;

import java.io.Serializable;

public class ServiceOperationNews implements Serializable {

	private static final long serialVersionUID = 5355695375095140221L;
	private static final int IS_PUBLISHED =1;//已发布
	private static final int NEED_LOGIN_FLAG=1;//需要登录
	private String tagName;
	private String title;
	private String linkAddr;
	private int orderCode;
	private int isLogin;
	private int publishStatus;

	/**
	 * Maps tag code "1" to "资讯" and "2" to "活动". Any other value, including null, is returned
	 * unchanged, so callers may still see a raw code.
	 */
	public String getTagName() {
		if("1".equals(tagName)){
			return "资讯";
		}
		if("2".equals(tagName)){
			return "活动";
		}
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLinkAddr() {
		return linkAddr;
	}

	public void setLinkAddr(String linkAddr) {
		this.linkAddr = linkAddr;
	}

	public int getOrderCode() {
		return orderCode;
	}

	public void setOrderCode(int orderCode) {
		this.orderCode = orderCode;
	}

	public boolean isNeedLogin() {
		// True only when the stored value is exactly 1. The default 0 and any other number mean no
		// login is needed.
		return isLogin == NEED_LOGIN_FLAG;
	}

	public void setNeedLogin(int isLogin) {
		this.isLogin = isLogin;
	}


    public boolean isPublished() {
        // True only for status 1. An unset status stays 0 and reads as unpublished.
        return publishStatus == IS_PUBLISHED;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

	@Override
	public String toString() {
		// Prints the raw tag code rather than the mapped label, and the raw integer flags rather
		// than their boolean readings.
		return "ServiceOperationNews [tagName=" + tagName + ", title=" + title
				+ ", linkAddr=" + linkAddr + ", orderCode=" + orderCode
				+ ", isLogin=" + isLogin +", publishStatus="+publishStatus+ "]";
	}



}
