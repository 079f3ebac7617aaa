/*
 * Wraps one HDGetGroupAnnouncement payload in an UplusResult. The payload is given to the
 * constructor or the setter. The no-arg constructor leaves the field null, so readers must check
 * it before use.
 */
package com.galdarix.uhome.uplus.data;

public class UplusGroupAnnouncement extends UplusResult {

	
	 private HDGetGroupAnnouncement hdGetGroupAnnouncement;
	 
	 public UplusGroupAnnouncement(){};
	 
	 public UplusGroupAnnouncement(HDGetGroupAnnouncement hdGetGroupAnnouncement) {
		 this.hdGetGroupAnnouncement = hdGetGroupAnnouncement;
	 }

	public HDGetGroupAnnouncement getHdGetGroupAnnouncement() {
		return hdGetGroupAnnouncement;
	}

	public void setHdGetGroupAnnouncement(
			HDGetGroupAnnouncement hdGetGroupAnnouncement) {
		this.hdGetGroupAnnouncement = hdGetGroupAnnouncement;
	}
	 
	 
}
