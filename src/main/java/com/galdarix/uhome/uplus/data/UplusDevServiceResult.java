/*
 * Groups three parts of a device service response: one RecommendResult and two DevServiceData
 * lists named service and knowledge. The two lists share an element type. All three fields start
 * null until their setters run.
 */
package com.galdarix.uhome.uplus.data;

import java.util.List;

public class UplusDevServiceResult extends UplusResult {
	private RecommendResult recommend;
	private List<DevServiceData> service;
	private List<DevServiceData> knowledge;

	public RecommendResult getRecommend() {
		return recommend;
	}

	public void setRecommend(RecommendResult recommend) {
		this.recommend = recommend;
	}

	public List<DevServiceData> getService() {
		return service;
	}

	public void setService(List<DevServiceData> service) {
		this.service = service;
	}

	public List<DevServiceData> getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(List<DevServiceData> knowledge) {
		this.knowledge = knowledge;
	}

}
