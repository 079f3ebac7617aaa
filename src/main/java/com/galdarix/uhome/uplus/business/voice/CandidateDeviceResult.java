/*
 * Holds a prompt text and the candidate devices a user must choose between; both fields start null
 * until their setters run, so getters may return null.
 */
package com.galdarix.uhome.uplus.business.voice;

import java.util.List;

public class CandidateDeviceResult {

	private String returnText = null;

	private List<CandidateDeviceBean> candidateDeviceList = null;

	public String getReturnText() {
		return returnText;
	}

	public void setReturnText(String returnText) {
		this.returnText = returnText;
	}

	public List<CandidateDeviceBean> getCandidateDeviceList() {
		return candidateDeviceList;
	}

	public void setCandidateDeviceList(
			List<CandidateDeviceBean> candidateDeviceList) {
		this.candidateDeviceList = candidateDeviceList;
	}

}
