/*
 * Holds one binding result record as six JSON-mapped fields, with no behaviour beyond accessors
 * and toString. Unlike the notify classes beside it, it does not extend BasicNotify, so it
 * supplies no handler and must be processed by whatever code reads it.
 */
package com.galdarix.uhome.control.cloud.json.notify;

import com.galdarix.library.json.annotation.JSONField;

public class BindingReport {

	@JSONField(name = "dev")
	private String dev;
	@JSONField(name = "bindSn")
	private String bindSn;
	@JSONField(name = "errNo")
	private int errNo;
	@JSONField(name = "upid")
	private String upid;
	@JSONField(name = "upCodeT")
	private String upCodeT;
	@JSONField(name = "status")
	private int status;


	public String getDev() {
		return dev;
	}


	public void setDev(String dev) {
		this.dev = dev;
	}


	public String getBindSn() {
		return bindSn;
	}


	public void setBindSn(String bindSn) {
		this.bindSn = bindSn;
	}


	public int getErrNo() {
		return errNo;
	}


	public void setErrNo(int errNo) {
		this.errNo = errNo;
	}


	public String getUpid() {
		return upid;
	}


	public void setUpid(String upid) {
		this.upid = upid;
	}


	public String getUpCodeT() {
		return upCodeT;
	}


	public void setUpCodeT(String upCodeT) {
		this.upCodeT = upCodeT;
	}


	public int getStatus() {
		return status;
	}


	public void setStatus(int status) {
		this.status = status;
	}


	@Override
	public String toString() {
		return "BindingReport{dev='" + dev + "', bindSn='" + bindSn
				+ "', errNo=" + errNo + ", upid='" + upid + "', upCodeT='"
				+ upCodeT + "', status=" + status + "}";
	}
}
