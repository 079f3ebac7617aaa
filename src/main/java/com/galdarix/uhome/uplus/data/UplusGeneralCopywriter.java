/*
 * Wraps one HDGeneralCopywriter payload in an UplusResult. The payload is supplied through the
 * constructor or the setter. The no-arg constructor leaves it null, so readers must check first.
 */
package com.galdarix.uhome.uplus.data;

public class UplusGeneralCopywriter extends UplusResult {
	 private HDGeneralCopywriter hdGeneralCopywriter;
	 
	 public UplusGeneralCopywriter(){};

	 public UplusGeneralCopywriter(HDGeneralCopywriter hdGeneralCopywriter) {
		  this.hdGeneralCopywriter = hdGeneralCopywriter;
	 }

	public HDGeneralCopywriter getHdGeneralCopywriter() {
		return hdGeneralCopywriter;
	}

	public void setHdGeneralCopywriter(HDGeneralCopywriter hdGeneralCopywriter) {
		this.hdGeneralCopywriter = hdGeneralCopywriter;
	}
}
