package com.galdarix.uhome.uplus.business.voice.ubicvoice;

/**
 * Success text may be null, or the server's retInfo instead of a reply.
 */
public interface IUbicVoiceControlCallback {

	/**
	 * 调用成功返回
	 * @param resultcode 结果码
	 * @param resultText 结果文本
	 */
	void onSuccess(int resultcode, String resultText);

	/**
	 * 调用过程中出错时返回
	 * @param errcode 异常码
	 * @param msg 异常信息
	 */
	void onError(int errcode, String msg);

}
