/*
 * Wraps one HDGetRecommendUserGroup payload in an UplusResult. The payload arrives through the
 * constructor or the setter. A result built with the no-arg constructor holds null here until the
 * setter is called.
 */
package com.galdarix.uhome.uplus.data;

public class UplusGetRecommendUserGroup extends UplusResult{

	private HDGetRecommendUserGroup hdGetRecommendUserGroup;
	
    public UplusGetRecommendUserGroup(){};
    
    public UplusGetRecommendUserGroup(HDGetRecommendUserGroup hdGetRecommendUserGroup) {
    	this.hdGetRecommendUserGroup=hdGetRecommendUserGroup;
   }

public HDGetRecommendUserGroup getHdGetRecommendUserGroup() {
	return hdGetRecommendUserGroup;
}

public void setHdGetRecommendUserGroup(HDGetRecommendUserGroup hdGetRecommendUserGroup) {
	this.hdGetRecommendUserGroup = hdGetRecommendUserGroup;
}
}
