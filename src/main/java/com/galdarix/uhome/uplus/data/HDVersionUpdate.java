/*
 * Fills the VersionUpdate held in the field from seven top-level keys; missing string keys become
 * "" and missing numbers 0, while a null object leaves it untouched. setVersionUpdate swaps in
 * another instance, which later parserJson calls then fill.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONObject;

/**
 * 版本更新
 *
 */
public class HDVersionUpdate extends HDBaseResult {
	VersionUpdate versionUpdate = new VersionUpdate();

	public void  parserJson(JSONObject object){
		if(null != object) {
			versionUpdate.setVersion(object.optString("version"));
			versionUpdate.setVersionName(object.optString("versionName"));
			versionUpdate.setDesc(object.optString("desc"));
			versionUpdate.setResUrl(object.optString("resUrl"));
			versionUpdate.setStatus(object.optInt("status"));
			versionUpdate.setIsForce(object.optInt("isForce"));
			versionUpdate.setIsChoose(object.optInt("isChoose"));

		}
	}

	public VersionUpdate getVersionUpdate() {
		return versionUpdate;
	}

	public void setVersionUpdate(VersionUpdate versionUpdate) {
		this.versionUpdate = versionUpdate;
	}
}
