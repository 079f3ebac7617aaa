/*
 * Converts response objects, return codes and HTTP error strings into uSDKError values, mapping
 * known codes to ErrorConst entries and otherwise building errors from the raw code and text.
 */
package com.galdarix.uhome.usdk.base.utils;

import android.text.TextUtils;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.library.common.util.StringUtil;
import com.galdarix.uhome.usdk.base.api.ErrorConst;
import com.galdarix.uhome.usdk.base.api.uSDKError;
import com.galdarix.uhome.usdk.base.json.BasicResp;

public class ErrorUtil {
	
	
	public static uSDKError resp2Error(BasicResp resp) {
		if (resp == null) {
			uSDKLogger.w("resp2Error param resp is null");
			return ErrorConst.ERR_INTERNAL.toError();
		}
		ErrorConst errorConst = ErrorConst.getErrorConstById(resp.getErrNo());
		uSDKError err;
		
		// When the code resolves to ERR_INTERNAL, the raw errNo is kept and the description comes
		// from the cloud proxy fields: RetInfo if present, else RetCode, else the generic internal
		// text.
		if (errorConst == ErrorConst.ERR_INTERNAL) {
			err = new uSDKError(resp.getErrNo());
			
			if (TextUtils.isEmpty(resp.getCloProxyRetCode())) {
				err.setDescription(ErrorConst.ERR_INTERNAL.getErrorInfo());
			} else {
				err.setDescription(TextUtils.isEmpty(resp.getCloProxyRetInfo()) ? resp.getCloProxyRetCode() : resp.getCloProxyRetInfo());
			}
		} else {
			err = errorConst.toError();
		}
		
		// A reason of 0 means none; reason 12 becomes the string 12.
		err.setFailureReason(resp.getReason() == 0 ? null : "" + resp.getReason());
		return err;
	}
	
	/**
	 * Unlike resp2Error, there is no ErrorConst lookup and no null check, and the OK code returns
	 * the shared RET_USDK_OK instance.
	 */
	public static uSDKError resp2ErrorNew(BasicResp resp) {
		int code = resp.getErrNo();
		
		
		if (code == uSDKError.RET_USDK_OK.getCode()) {
			return uSDKError.RET_USDK_OK;
		}
		
		uSDKError err = new uSDKError(code);

		if (TextUtils.isEmpty(resp.getCloProxyRetCode())) {
			err.setDescription(ErrorConst.ERR_INTERNAL.getErrorInfo());
		} else {
			err.setDescription(TextUtils.isEmpty(resp.getCloProxyRetInfo()) ? resp.getCloProxyRetCode() : resp.getCloProxyRetInfo());
		}
		
		return err;
		
	}
	
	public static uSDKError ret2Error(int ret) {
		if (ret == uSDKError.RET_USDK_OK.getCode()) {
			return uSDKError.RET_USDK_OK;
		}
		
		return new uSDKError(ret);
	}
	
	/**
	 * Mutates and returns the passed err; a non-numeric code leaves its code untouched, and
	 * errorMesg always becomes the failure reason.
	 */
	public static uSDKError http2Error(uSDKError err, String errorCode, String errorMesg) {
		
		if (StringUtil.isNumeric(errorCode)) {
			try {
				err.setCode(Integer.parseInt(errorCode));
				err.setDescription(errorMesg);
			} catch (NumberFormatException e) {
				err.setDescription(errorCode);
				uSDKLogger.w("Error code not parse code = %s", errorCode);
			}
		} 

		err.setFailureReason(errorMesg);
		return err;
	}
	
	public static uSDKError http2Error(String errorCode, String errorMesg) {
		
		uSDKError err = null;
		
		if (StringUtil.isNumeric(errorCode)) {
			try {
				err = new uSDKError(Integer.parseInt(errorCode));
				err.setDescription(errorMesg);
			} catch (Exception e) {
			}
		} 
		// Non-numeric or unparsable codes fall back to ERR_USDK_CLOUD_COMMON_ERROR, keeping the
		// raw code text as the failure reason.
		if (err == null) {
			err = ErrorConst.ERR_USDK_CLOUD_COMMON_ERROR.toError(); 
			err.setFailureReason(errorCode);
			err.setDescription(errorMesg);
		}
		
		return err;
	}

}
