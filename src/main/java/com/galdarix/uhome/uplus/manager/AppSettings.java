/*
 * Wraps app-server and open-API calls for the reminder time, update checks, feedback and the
 * address list behind ResultHandler callbacks. Each method builds an HCCallback that copies the
 * protocol-level HD* result into the matching Uplus* result. It sends that result to onSuccess
 * when the error type is OK and to onFailure otherwise. The reminder, feedback-reply and address
 * calls first read the current user's id from UserManager. The update and feedback calls instead
 * read an "appId" string from the application's manifest meta-data. The class keeps no state apart
 * from its lazily created instance.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDVersionResult;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.data.UplusFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.UIUtil;

/**
 * 应用设置
 * 
 *
 */
public class AppSettings {
    private static final String TAG = "AppSettings";
    private static AppSettings appSettings;
    
    private AppSettings() {
    }
    
    public static AppSettings getInstance() {
        // Lazy creation with no locking; the instance holds no fields, so it carries nothing
        // between calls.
        if(appSettings == null) {
            appSettings = new AppSettings();
        }
        return appSettings;
    }

    /**
     * 设置app 唤醒时间
     * @param context
     * @param time
     * @param handler
     */
    public void setWakeUpTime(Context context, final String time, final ResultHandler<UplusResult> handler) {
    	// Nothing is copied from t, so both outcomes hand the handler an empty UplusResult.
    	HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
                UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // The reminder time is set for the current user's id from UserManager, read before the
        // request is sent.
        String userId = UserManager.getInstance(context).getCurrentUser()
                .getId();
        asProtocol.setRemindInHome(context, userId, time, callback);
    }

    /**
     * 获取app 唤醒时间
     * @param context
     * @param handler
     */
    public void getWakeUpTime(Context context, final ResultHandler<UplusStringResult> handler) {
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        asProtocol.getRemindInHome(context, userId, new HCCallback<HDStringResult>() {

            @Override
            public void onResult(HDStringResult t, HDError error) {
            	UplusStringResult result = new UplusStringResult();
                switch (error.getErrorType()) {
                case OK:
                	// t is read only in the OK case; on failure the handler gets a result whose
                	// value was never set.
                	result.setValue(t.getValue());
                	handler.onSuccess(result);
                	break;
                default:
                	handler.onFailure(error, result);
                	break;
                }
            }
        });
    }

    /**
     * 应用版本升级
     * @param context
     * @param handler
     */
    public void checkForUpdate(Context context, final ResultHandler<UplusVersionResult> handler) {
        HCCallback<HDVersionResult> callback = new HCCallback<HDVersionResult>() {

            @Override
            public void onResult(HDVersionResult t, HDError error) {
            	// Taken from UplusVersionResult.getInstance() rather than new; on failure it is
            	// passed on without any field set by this callback.
            	UplusVersionResult result = UplusVersionResult.getInstance();
                switch (error.getErrorType()) {
                case OK:
                	result.setVersion(t.getVersion());
                	result.setVersionName(t.getVersionName());
                	result.setDescription(t.getDescription());
                	result.setResId(t.getResId());
                	result.setStatus(t.getStatus());
                	// The server's boolean force flag is stored as an int: true becomes 1, false
                	// becomes 0.
                	result.setForce(t.isForce() ? 1 : 0);
                	handler.onSuccess(result);
                	break;
                default:
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        try {
            // GET_META_DATA is needed for metaData to be filled in. Only NameNotFoundException is
            // caught here, whereas feedback below catches every Exception.
            String appId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("appId");
            HCOpenApiProtocol.checkForUpdate(context,appId,callback);
        } catch (PackageManager.NameNotFoundException e) {
        	Log.w(TAG, "checkForUpdate");
        	// A lookup failure is reported to the handler as a request-parameter error, so the
        	// server is never called.
        	handler.onFailure(HDError.requestParamError(e.toString()), UplusVersionResult.getInstance());
        }
    }

    /**
     * The same check for the older pages that wait on a Handler (null keeps only the flags): a
     * server version unlike this build's versionCode sets UIUtil.haveNewVersion and goes to the
     * handler as msg.obj; no new version, or a failed check, sends nothing.
     */
    public void checkForUpdate(final Context context, final Handler handler) {
        checkForUpdate(context, new ResultHandler<UplusVersionResult>() {
            @Override
            public void onSuccess(UplusVersionResult result) {
                // Marked as checked on every successful reply, even when the versions match.
                UIUtil.haveChecked = true;
                try {
                    // versionCode is turned into a string so it can be compared by equals with the
                    // server's version string. For example, server "13" against installed 12
                    // differs and flags a new version, while server "12" matches and sends
                    // nothing.
                    String installed = String.valueOf(context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode);
                    if (result.getVersion() != null && !result.getVersion().equals(installed)) {
                        UIUtil.haveNewVersion = true;
                        if (handler != null) {
                            // Message what is 0 and obj is the version result; it is delivered on
                            // the handler's own thread.
                            handler.obtainMessage(0, result).sendToTarget();
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    Log.w(TAG, "checkForUpdate " + e);
                }
            }

            @Override
            public void onFailure(HDError error, UplusVersionResult result) {
                // A failed check is only logged; neither UIUtil flag is changed and the Handler
                // gets no message.
                Log.w(TAG, "checkForUpdate failed " + error);
            }
        });
    }

    /**
     * 意见反馈
     * @param context
     * @param msg
     * @param handler
     */
    public void feedback(final Context context, final String msg, final ResultHandler<UplusResult> handler) {
        HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

            @Override
            public void onResult(HDBaseResult t, HDError error) {
            	UplusResult result = new UplusResult();
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        try {
            String appId = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("appId");
            // Sends the feedback text msg together with the manifest appId.
            HCOpenApiProtocol.feedBack(context, appId, msg, callback);
        } catch (Exception e) {
        	// Any exception, including a missing meta-data bundle or appId lookup failure, becomes
        	// a request-parameter error with a fresh UplusResult.
        	handler.onFailure(HDError.requestParamError(e.toString()), new UplusResult());
        }
    }

    /**
     * 获取意见反馈的回复信息
     * @param context
     */
    public void getFeedback(final Context context, final int page_num, final ResultHandler<UplusFeedbackInfoResult> handler) {
		// When page_num is 0 no request is made and the handler is never called, so callers must
		// not wait on it.
		if (page_num != 0) {
			HCCallback<HDFeedbackInfoResult> callback = new HCCallback<HDFeedbackInfoResult>() {
				@Override
				public void onResult(HDFeedbackInfoResult t, HDError error) {
					UplusFeedbackInfoResult result = new UplusFeedbackInfoResult();
					// The reply list is copied before the error check, so onFailure also receives
					// whatever list t carries.
					result.setmFeedBackInfos(t.getmFeedBackInfos());
					switch (error.getErrorType()) {
					case OK:
						handler.onSuccess(result);
						break;
					default:
						handler.onFailure(error, result);
						break;
					}
				}
			};
			String userId = UserManager.getInstance(context).getCurrentUser()
					.getId();
			ASProtocol asProtocol = ASProtocol.getInstance(context);
			// Asks for the given page at a fixed page size of 20 entries.
			asProtocol.getFeedback(context, userId, page_num, 20,callback);
		}
    }

    /**
     * 添加地址
     * @param context
     * @param addrInfo
     * @param handler
     */
    public void addAddress(final Context context, final AddrInfo addrInfo, final ResultHandler<UplusAddrInfoResult> handler) {
        HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {
            @Override
            public void onResult(HDAddrInfoResult t, HDError error) {
                UplusAddrInfoResult result = new UplusAddrInfoResult();
                // Copied before the branch, so a failed reply still passes t's address list to
                // onFailure.
                result.setmAddrInfos(t.getmAddrInfos());
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	result.setmAddrInfos(t.getmAddrInfos());
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        String userId = UserManager.getInstance(context).getCurrentUser()
                .getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // The new address is added for the current user's id.
        asProtocol.addAddress(context, userId, addrInfo,callback);
    }

    /**
     * 修改地址
     * @param context
     * @param addrInfo
     * @param handler
     */
    public void updAddress(final Context context, final AddrInfo addrInfo, final ResultHandler<UplusAddrInfoResult> handler) {
        HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {
            @Override
            public void onResult(HDAddrInfoResult t, HDError error) {
                UplusAddrInfoResult result = new UplusAddrInfoResult();
                // Same result handling as addAddress: the list from t goes to both success and
                // failure.
                result.setmAddrInfos(t.getmAddrInfos());
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	result.setmAddrInfos(t.getmAddrInfos());
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // addrInfo carries the changed address for the current user.
        asProtocol.updAddress(context, userId, addrInfo,callback);
    }

    /**
     * 删除地址
     * @param context
     * @param address_id
     * @param handler
     */
    public void delAddress(final Context context, final String address_id, final ResultHandler<UplusAddrInfoResult> handler) {
        HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {
            @Override
            public void onResult(HDAddrInfoResult t, HDError error) {
                UplusAddrInfoResult result = new UplusAddrInfoResult();
                result.setmAddrInfos(t.getmAddrInfos());
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	result.setmAddrInfos(t.getmAddrInfos());
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // address_id picks the entry to delete; the reply's address list comes back through the
        // same handler.
        asProtocol.delAddress(context, userId, address_id,callback);
    }

    /**
     * 获取地址列表
     * @param context
     * @param handler
     */
    public void getAddress(final Context context, final ResultHandler<UplusAddrInfoResult> handler) {
        HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {
            @Override
            public void onResult(HDAddrInfoResult t, HDError error) {
                UplusAddrInfoResult result = new UplusAddrInfoResult();
                result.setmAddrInfos(t.getmAddrInfos());
                switch (error.getErrorType()) {
                case OK:
                	handler.onSuccess(result);
                	break;
                default:
                	result.setmAddrInfos(t.getmAddrInfos());
                	handler.onFailure(error, result);
                	break;
                }
            }
        };
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ASProtocol asProtocol = ASProtocol.getInstance(context);
        // Fetches the current user's whole address list; no paging parameters are passed.
        asProtocol.getAddress(context, userId,callback);
    }
}
