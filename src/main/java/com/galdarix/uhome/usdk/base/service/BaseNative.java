/*
 * Base class that receives messages from the native layer. Each callback entry point turns its
 * payload into a String. Empty results are dropped; otherwise the text is logged and passed to the
 * IPackageReceive set through setUserPackageReceive. Subclasses can override the two module
 * getters to tag the log lines.
 */
package com.galdarix.uhome.usdk.base.service;

import android.text.TextUtils;
import android.util.Base64;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.usdk.base.event.IPackageReceive;

/**
 * <pre>
 *     desc   : 接收JNI消息基类
 * </pre>
 */

public abstract class BaseNative {

	/**
	 * May be null, in which case messages are only logged.
	 */
	public IPackageReceive mPackageReceive;

	public void setUserPackageReceive(IPackageReceive mPackageReceive) {
		this.mPackageReceive = mPackageReceive;
	}

	public void callbackBytes(byte[] data, int length) {
		String content = null;
		try {
			// Clamps length to the array size; a 10-byte array with length 20 decodes 10 bytes. A
			// null array or a negative length throws, the error is logged, and content stays null,
			// so nothing is delivered.
			length = data.length < length ? data.length : length;
			content = new String(data, 0, length, "UTF-8");
		} catch (Exception e) {
			uSDKLogger.e("ignore", e);
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		uSDKLogger.d(getLogMainModule(), getLogSubModule(), "%s get msg:%s", this.getClass().getSimpleName(), content);
		if (mPackageReceive != null) {
			mPackageReceive.onReceive(content);
		}
	}

	public void callback(String base64Str) {
		String content = null;
		try {
			//解码进行uft转码封装发送
			content = new String(Base64.decode(base64Str.getBytes(), Base64.NO_WRAP));
		} catch (Exception e) {
			uSDKLogger.e("ignore", e);
		}

		if (TextUtils.isEmpty(content)) {
			return;
		}

		uSDKLogger.d(getLogMainModule(), getLogSubModule(), "%s get msg: %d %s", this.getClass().getSimpleName(), content.length(), content);
		if (mPackageReceive != null) {
			mPackageReceive.onReceive(content);
		}
	}

	/**
	 * 字符串直接发送
	 */
	public void callbackString(String content) {
		if (TextUtils.isEmpty(content)) {
			return;
		}

		uSDKLogger.d(getLogMainModule(), getLogSubModule(), "%s get msg:%s", this
				.getClass().getSimpleName(), content);
		if (mPackageReceive != null) {
			mPackageReceive.onReceive(content);
		}
	}

	/**
	 * 字符串直接发送
	 */
	public void callbackUncode(String content) {
		// Works like callbackString, except that empty input also logs a warning.
		if (TextUtils.isEmpty(content)) {
			uSDKLogger.w(getLogMainModule(), getLogSubModule(), "data is empty!");
			return;
		}

		uSDKLogger.d(getLogMainModule(), getLogSubModule(), "%s get uncode msg:%s", this.getClass().getSimpleName(), content);
		if (mPackageReceive != null) {
			mPackageReceive.onReceive(content);
		}
	}

	/**
	 * 追加输出日志到主模块中
	 */
	protected String getLogMainModule() {
		return null;
	}

	/**
	 * 追加输出日志到副模块中
	 */
	protected String getLogSubModule() {
		return null;
	}

}
