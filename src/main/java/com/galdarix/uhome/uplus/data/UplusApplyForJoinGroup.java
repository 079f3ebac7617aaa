/*
 * Wraps one HDApplyForJoinGroup payload in an UplusResult. The payload is supplied through the
 * constructor or the setter. The no-arg constructor leaves it null, so readers must check before
 * use.
 */
package com.galdarix.uhome.uplus.data;

public class UplusApplyForJoinGroup extends UplusResult {

	private HDApplyForJoinGroup hdApplyForJoinGroup;
	
   public UplusApplyForJoinGroup(){};
   
   public UplusApplyForJoinGroup(HDApplyForJoinGroup hdApplyForJoinGroup) {
   	   this.hdApplyForJoinGroup = hdApplyForJoinGroup;
  }

	public HDApplyForJoinGroup getHdApplyForJoinGroup() {
		return hdApplyForJoinGroup;
	}

	public void setHdApplyForJoinGroup(HDApplyForJoinGroup hdApplyForJoinGroup) {
		this.hdApplyForJoinGroup = hdApplyForJoinGroup;
	}
}
