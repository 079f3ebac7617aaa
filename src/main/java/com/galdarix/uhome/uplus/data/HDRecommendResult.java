/*
 * Groups a version string, a list of recommended news entries and a more-link, all set by callers.
 */
package com.galdarix.uhome.uplus.data;

import java.util.ArrayList;
import java.util.List;

public class HDRecommendResult extends HDBaseResult {

	private String version;
	/**
	 * Starts as an empty list, so getRecNews returns a list even before any setter runs.
	 */
	private List<HDRecommendNewsResult> recNews = new ArrayList<HDRecommendNewsResult>();
	private String moreLink;

	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public List<HDRecommendNewsResult> getRecNews() {
		return recNews;
	}
	public void setRecNews(List<HDRecommendNewsResult> recNews) {
		this.recNews = recNews;
	}
	public String getMoreLink() {
		return moreLink;
	}
	public void setMoreLink(String moreLink) {
		this.moreLink = moreLink;
	}


}
