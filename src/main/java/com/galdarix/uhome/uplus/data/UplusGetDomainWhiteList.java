/*
 * Wraps one HDGetDomainWhiteList payload in an UplusResult. The payload is given through the
 * constructor or the setter. The no-arg constructor leaves it null until set.
 */
package com.galdarix.uhome.uplus.data;

public class UplusGetDomainWhiteList extends UplusResult {

	private HDGetDomainWhiteList hdGetDomainWhiteList;
	
	 public UplusGetDomainWhiteList(){};

	 public UplusGetDomainWhiteList(HDGetDomainWhiteList hdGetDomainWhiteList) {
		  this.hdGetDomainWhiteList = hdGetDomainWhiteList;
	 }

	public HDGetDomainWhiteList getHdGetDomainWhiteList() {
		return hdGetDomainWhiteList;
	}

	public void setHdGetDomainWhiteList(HDGetDomainWhiteList hdGetDomainWhiteList) {
		this.hdGetDomainWhiteList = hdGetDomainWhiteList;
	}
}
