/*
 * Carries one group's details data next to the status fields inherited from UplusResult; the
 * setter stores the object as given.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

public class GroupDetailsResult extends UplusResult {
	private GroupDetailsData groupDetailsData;

	public GroupDetailsData getGroupDetailsData() {
		return groupDetailsData;
	}

	public void setGroupDetailsData(GroupDetailsData groupDetailsData) {
		this.groupDetailsData = groupDetailsData;
	}

}
