/*
 * Wraps a group-category response and keeps a second, flat list of categories that is filled from
 * the data object whenever setData runs.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.galdarix.uhome.uplus.community.bean.UplusResult;

import java.util.ArrayList;
import java.util.List;

public class GroupCategorieResult extends UplusResult {

	private GroupCategorieData data;

	private List<GroupCategorie> groupCategorieList;

	public GroupCategorieData getData() {
		return data;
	}

	public void setData(GroupCategorieData data) {
		this.data = data;
		// Each call starts a fresh list, and data and its category list must both be non-null, or
		// addAll throws.
		groupCategorieList = new ArrayList<GroupCategorie>();
		groupCategorieList.addAll(data.getGroupCategorieList());
	}

	public List<GroupCategorie> getGroupCategorieList() {
		return groupCategorieList;
	}

	public void setGroupCategorieList(List<GroupCategorie> groupCategorieList) {
		this.groupCategorieList = groupCategorieList;
	}
}
