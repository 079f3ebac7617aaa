/*
 * Wraps one HDDeleteGroupMember payload in an UplusResult. The payload comes from the constructor
 * or the setter. When built with the no-arg constructor it stays null until set.
 */
package com.galdarix.uhome.uplus.data;

public class UplusDeleteGroupMember extends UplusResult {

	private HDDeleteGroupMember hdDeleteGroupMember;
	
	 public UplusDeleteGroupMember(){};
	
	 public UplusDeleteGroupMember(HDDeleteGroupMember hdDeleteGroupMember) {
		  this.hdDeleteGroupMember = hdDeleteGroupMember;
	 }

	public HDDeleteGroupMember getHdDeleteGroupMember() {
		return hdDeleteGroupMember;
	}

	public void setHdDeleteGroupMember(HDDeleteGroupMember hdDeleteGroupMember) {
		this.hdDeleteGroupMember = hdDeleteGroupMember;
	}
}
