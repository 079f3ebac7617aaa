/*
 * Carries the data object for a user leaving a group, alongside the status fields inherited from
 * UplusResult.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

public class UserOutGroupResult extends UplusResult {
	UserOutGroupData userOutGroupData;

	public UserOutGroupData getUserOutGroupData() {
		return userOutGroupData;
	}

	public void setUserOutGroupData(UserOutGroupData userOutGroupData) {
		this.userOutGroupData = userOutGroupData;
	}
}
