/*
 * Carries the reply to a tt generation request: a trace id, integer version, config and business
 * type, two data strings, and an error code, message and module. JSONField binds each field to a
 * key; the underscored keys match the Java names exactly. buildJson serializes the object under
 * one wrapping key, and toString prints every field of this class for logging.
 */
package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.library.json.JSON;
import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicResp;

import java.util.HashMap;
import java.util.Map;

public class UcomGenTTResp extends BasicResp {

	@JSONField(name = "traceId")
	private String traceId;

	@JSONField(name = "tt_version")
	private int tt_version;

	@JSONField(name = "tt_config")
	private int tt_config;

	@JSONField(name = "tt_bizType")
	private int tt_bizType;

	@JSONField(name = "tt_data")
	private String tt_data;

	@JSONField(name = "tt_data_v2")
	private String tt_data_v2;

	@JSONField(name = "tt_errCode")
	private int tt_errCode;

	@JSONField(name = "tt_errMsg")
	private String tt_errMsg;

	@JSONField(name = "tt_errModule")
	private String tt_errModule;

	public String getTraceId() {
		return traceId;
	}

	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	public int getTt_version() {
		return tt_version;
	}

	public void setTt_version(int tt_version) {
		this.tt_version = tt_version;
	}

	public int getTt_config() {
		return tt_config;
	}

	public void setTt_config(int tt_config) {
		this.tt_config = tt_config;
	}

	public int getTt_bizType() {
		return tt_bizType;
	}

	public void setTt_bizType(int tt_bizType) {
		this.tt_bizType = tt_bizType;
	}

	public String getTt_data() {
		return tt_data;
	}

	public void setTt_data(String tt_data) {
		this.tt_data = tt_data;
	}

	public String getTt_data_v2() {
		return tt_data_v2;
	}

	public void setTt_data_v2(String tt_data_v2) {
		this.tt_data_v2 = tt_data_v2;
	}

	public int getTt_errCode() {
		return tt_errCode;
	}

	public void setTt_errCode(int tt_errCode) {
		this.tt_errCode = tt_errCode;
	}

	public String getTt_errMsg() {
		return tt_errMsg;
	}

	public void setTt_errMsg(String tt_errMsg) {
		this.tt_errMsg = tt_errMsg;
	}

	public String getTt_errModule() {
		return tt_errModule;
	}

	public void setTt_errModule(String tt_errModule) {
		this.tt_errModule = tt_errModule;
	}

	/**
	 * Puts this object into a one-entry map under "ucom_gen_tt_resp", so the output has the shape
	 * {"ucom_gen_tt_resp":{...fields...}} rather than the bare object. The method is final, so
	 * subclasses cannot change this wrapping.
	 */
	public final String buildJson() {
		Map<String, UcomGenTTResp> map = new HashMap<String, UcomGenTTResp>(1);
		map.put("ucom_gen_tt_resp", this);
		return JSON.toJSONString(map);
	}

	@Override
	public String toString() {
		// Lists all nine fields of this class but none inherited from BasicResp. String fields are
		// quoted, so a null value shows as 'null'.
		return "UcomGenTTResp{" +
				"traceId='" + traceId + '\'' +
				", tt_version=" + tt_version +
				", tt_config=" + tt_config +
				", tt_bizType=" + tt_bizType +
				", tt_data='" + tt_data + '\'' +
				", tt_data_v2='" + tt_data_v2 + '\'' +
				", tt_errCode=" + tt_errCode +
				", tt_errMsg='" + tt_errMsg + '\'' +
				", tt_errModule='" + tt_errModule + '\'' +
				'}';
	}
}
