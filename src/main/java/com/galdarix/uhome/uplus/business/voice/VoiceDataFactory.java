/*
 * Builds a fixed voice-control result that asks the user to pick a device. Four air-conditioner
 * candidates go into a CandidateDeviceResult, which is wrapped in CandidateDeviceResultFinal and
 * set as the data of an UplusVoiceControlResult with a return code and prompt.
 */
package com.galdarix.uhome.uplus.business.voice;

import com.galdarix.uhome.uplus.data.UplusVoiceControlResult;

import java.util.ArrayList;
import java.util.List;

public class VoiceDataFactory {

	/***
	 * 生成一组待选择设备的语音控制结果数据
	 * 
	 * @return
	 */
	public static UplusVoiceControlResult generateVoiceData() {

		CandidateDeviceResult result = new CandidateDeviceResult();
		CandidateDeviceResultFinal result1 = new CandidateDeviceResultFinal();
		UplusVoiceControlResult uplusVoiceControlResult = new UplusVoiceControlResult();

		List<CandidateDeviceBean> candidateDeviceBeans = new ArrayList<CandidateDeviceBean>();

		for (int i = 0; i < 4; i++) {
			CandidateDeviceBean candidateDeviceBean = new CandidateDeviceBean();
			candidateDeviceBean.setClass2("空调");
			// Even indices get the living-room alias and odd ones the bedroom alias, so i = 0..3
			// yields living, bedroom, living, bedroom.
			candidateDeviceBean.setAliasName(i % 2 == 0 ? "客厅空调" : "卧室空调");
			candidateDeviceBeans.add(candidateDeviceBean);
		}

		result.setCandidateDeviceList(candidateDeviceBeans);
		result.setReturnText("打开#DEV_NAME#");

		result1.setResult(result);

		uplusVoiceControlResult.setData(result1);
		uplusVoiceControlResult.setRetCode("62005");
		uplusVoiceControlResult.setIntentResult("请选择想要控制的设备");

		return uplusVoiceControlResult;

	}

}
