/*
 * Holds a list of HDServiceContentResult entries set by callers; the list is null until
 * setContentList is called.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

//model List<HDServiceContentResult>
public class HDServiceContentListResult extends HDBaseResult {
	private List<HDServiceContentResult> contentList;
	
	
	public List<HDServiceContentResult> getContentList() {
		return contentList;
	}
	
	public void setContentList(List<HDServiceContentResult> contentList) {
		this.contentList = contentList;
	}
}
