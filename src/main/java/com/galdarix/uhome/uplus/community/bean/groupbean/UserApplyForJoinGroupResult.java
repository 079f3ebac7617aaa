/*
 * Carries the data object for a join-group application plus a free-form tag string, both set and
 * read through plain accessors.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

public class UserApplyForJoinGroupResult extends UplusResult {
	UserApplyForJoinGroupData userApplyForJoinGroupData;
	/**
	 * Empty by default, so getTag returns non-null unless setTag is given null.
	 */
	private String tag = "";

	public UserApplyForJoinGroupData getUserApplyForJoinGroupData() {
		return userApplyForJoinGroupData;
	}

	public void setUserApplyForJoinGroupData(
			UserApplyForJoinGroupData userApplyForJoinGroupData) {
		this.userApplyForJoinGroupData = userApplyForJoinGroupData;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
