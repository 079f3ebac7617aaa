/*
 * Builds a StartPage from the "pages" array of a response: parserJson turns each array element
 * into a PageInfo and passes it to the StartPage held in the field, which is created once with the
 * object, so later calls work on that same instance.
 */
package com.galdarix.uhome.uplus.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告开机启动画面
 *
 */
public class HDStartPage extends HDBaseResult {
	StartPage startPage = new StartPage();

	public void parserJson(JSONObject object) {
		if (null != object) {
			StartPage.PageInfo pageInfo;
			try {
				// getJSONArray throws when "pages" is missing or not an array; the catch then
				// prints the trace and no page is added.
				JSONArray pages = object.getJSONArray("pages");
				if (null != pages) {
					for (int i = 0; i < pages.length(); i++) {
						JSONObject pagesJSON = pages.optJSONObject(i);
						pageInfo = new StartPage.PageInfo();
						pageInfo.setTitle(pagesJSON.optString("title"));
						pageInfo.setType(pagesJSON.optString("type"));
						pageInfo.setStartTime(pagesJSON.optString("startTime"));
						pageInfo.setEndTime(pagesJSON.optString("endTime"));
						// isNull is true for a missing key or a JSON null, and both give an empty
						// string.
						pageInfo.setImageUrl(pagesJSON.isNull("imageUrl")?"":pagesJSON.optString("imageUrl"));//图片url
						pageInfo.setJumpUrl(pagesJSON.isNull("jumpUrl")?"":pagesJSON.optString("jumpUrl"));//跳转url
						startPage.addPage(pageInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public StartPage getStartPage() {
		return startPage;
	}

	public void setStartPage(StartPage startPage) {
		this.startPage = startPage;
	}
}
