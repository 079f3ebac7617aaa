/*
 * Wraps one HDGetEssenceDetails payload in an UplusResult. The payload is passed to the
 * constructor or the setter. With the no-arg constructor the field stays null until set.
 */
package com.galdarix.uhome.uplus.data;

public class UplusGetEssenceDetails extends UplusResult {
 private HDGetEssenceDetails hdGetEssenceDetails;
 
 public UplusGetEssenceDetails(){};
 
 public UplusGetEssenceDetails(HDGetEssenceDetails hdGetEssenceDetails) {
	  this.hdGetEssenceDetails = hdGetEssenceDetails;
 }

public HDGetEssenceDetails getHdGetEssenceDetails() {
	return hdGetEssenceDetails;
}

public void setHdGetEssenceDetails(HDGetEssenceDetails hdGetEssenceDetails) {
	this.hdGetEssenceDetails = hdGetEssenceDetails;
}
}
