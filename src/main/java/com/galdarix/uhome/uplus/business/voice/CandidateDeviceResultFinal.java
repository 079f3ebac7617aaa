/*
 * Wraps a CandidateDeviceResult under a single result field, which VoiceDataFactory stores as
 * control-result data.
 */
package com.galdarix.uhome.uplus.business.voice;

public class CandidateDeviceResultFinal {

	private CandidateDeviceResult result = null;

	public CandidateDeviceResult getResult() {
		return result;
	}

	public void setResult(CandidateDeviceResult result) {
		this.result = result;
	}
}
