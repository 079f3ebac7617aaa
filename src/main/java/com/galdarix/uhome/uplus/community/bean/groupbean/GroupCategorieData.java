/*
 * Holds the group categories that Gson reads from the JSON key "groupCategories"; the getter
 * returns the stored list itself, not a copy.
 */
package com.galdarix.uhome.uplus.community.bean.groupbean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GroupCategorieData {
	@SerializedName("groupCategories")
	private List<GroupCategorie> groupCategorieList;

	public List<GroupCategorie> getGroupCategorieList() {
		return groupCategorieList;
	}

	public void setGroupCategorieList(List<GroupCategorie> groupCategorieList) {
		this.groupCategorieList = groupCategorieList;
	}
}
