/*
 * App-level settings: reminder time, feedback, delivery addresses, switch states and the update
 * check. Each request method reads the current user's id from UserManager and builds an
 * HCCallback. It then starts the request through ASProtocol, or HCOpenApiProtocol for feedback.
 * Each callback wraps the protocol result in the matching Uplus result. An error type of OK goes
 * to handler.onSuccess; any other error type goes to handler.onFailure with the same wrapper.
 * checkForUpdate is the only method that writes the cached version fields. getVersionUpdate,
 * hasCheckedVersion() and hasNewVersion() read those fields back.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.cloud.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.data.AddrInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAddrInfoResult;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HDSwitchStatusInfoResult;
import com.galdarix.uhome.uplus.data.HDVersionUpdate;
import com.galdarix.uhome.uplus.data.SwitchStatusInfo;
import com.galdarix.uhome.uplus.data.UplusAddrInfoResult;
import com.galdarix.uhome.uplus.data.UplusFeedbackInfoResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.UplusSwitchStatusInfoResult;
import com.galdarix.uhome.uplus.data.UplusVersionResult;
import com.galdarix.uhome.uplus.data.VersionUpdate;
import com.galdarix.uhome.uplus.util.ConfigurationUtils;
import com.galdarix.uhome.uplus.util.PreferencesUtils;

import java.util.regex.Pattern;

public class AppSettings {
	private static final String TAG = "AppSettings";

	/**
	 * Lazily created in getInstance and kept for the rest of the process.
	 */
	private static AppSettings appSettings;

	/**
	 * Set to true only after the server answers OK or with code 60002. Any other outcome resets it
	 * to false.
	 */
	private boolean hasCheckedVersion;

	/**
	 * The result of the last comparison made by checkForUpdate. It is false until a check
	 * succeeds.
	 */
	private boolean hasNewVersion;
	/**
	 * Starts as an empty VersionUpdate, so getVersionUpdate returns that object before any check.
	 * An OK check then replaces it with the server's object.
	 */
	private VersionUpdate versionUpdate = new VersionUpdate();

	private AppSettings() {
	}

	/**
	 * The null check and the assignment are not synchronized.
	 */
	public static AppSettings getInstance() {
		if (appSettings == null) {
			appSettings = new AppSettings();
		}
		return appSettings;
	}

	/**
	 * 设置提醒时间
	 * 
	 * @param context
	 * @param time
	 * @param handler
	 */
	public void setWakeUpTime(Context context, String time,
			final ResultHandler<UplusResult> handler) {
		// The wrapper passed to the handler carries no data; success and failure differ only by
		// which handler method is called.
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

			@Override
			public void onResult(HDBaseResult result, HDError error) {
				UplusResult uplusResult = new UplusResult();
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(uplusResult);
					break;
				default:
					handler.onFailure(error, uplusResult);
					break;
				}
			}

		};
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		asProtocol.setRemindInHome(context, userId, time, callback);
	}

	/**
	 * 获取已置的提醒时间
	 * 
	 * @param context
	 * @param handler
	 */
	public void getWakeUpTime(Context context,
			final ResultHandler<UplusStringResult> handler) {
		HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult result, HDError error) {
				UplusStringResult uplusResult = new UplusStringResult();
				switch (error.getErrorType()) {
				case OK:
					uplusResult.setValue(result.getValue());
					handler.onSuccess(uplusResult);
					break;
				default:
					handler.onFailure(error, uplusResult);
					break;
				}
			}

		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		asProtocol.getRemindInHome(context, userId, callback);

	}

	/**
	 * 提交反馈信息
	 * 
	 * @param context
	 * @param question
	 * @param handler
	 */
	public void feedback(Context context, String question,
			final ResultHandler<UplusResult> handler) {
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

			@Override
			public void onResult(HDBaseResult result, HDError error) {
				UplusResult uplusResult = new UplusResult();
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(uplusResult);
					break;
				default:
					handler.onFailure(error, uplusResult);
					break;
				}
			}

		};

		// Both the meta-data lookup and starting the request sit in this try block.
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// If the manifest declares no meta-data, ApplicationInfo.metaData is null, and the
			// resulting exception is caught below.
			String appId = appInfo.metaData.getString("appId");

			HCOpenApiProtocol.feedBack(context, appId, question, callback);

		} catch (Exception e) {
			// The exception text becomes a request-parameter error, and the handler gets a fresh,
			// empty UplusResult.
			handler.onFailure(HDError.requestParamError(e.toString()),
					new UplusResult());
		}
	}

	/**
	 * 获取反馈内容
	 * 
	 * @param context
	 * @param pageNum
	 * @param handler
	 */
	public void getFeedback(Context context, int pageNum,
			final ResultHandler<UplusFeedbackInfoResult> handler) {
		// A pageNum of 0 starts no request, and the handler is never called.
		if (pageNum != 0) {
			HCCallback<HDFeedbackInfoResult> callback = new HCCallback<HDFeedbackInfoResult>() {

				@Override
				public void onResult(HDFeedbackInfoResult result, HDError error) {
					UplusFeedbackInfoResult feedbackInfoResult = new UplusFeedbackInfoResult();
					// Entries are copied before the switch, so onFailure also receives whatever
					// list the result carried.
					feedbackInfoResult.setmFeedBackInfos(result
							.getmFeedBackInfos());
					switch (error.getErrorType()) {
					case OK:
						handler.onSuccess(feedbackInfoResult);
						break;
					default:
						handler.onFailure(error, feedbackInfoResult);
						break;
					}
				}

			};
			String userId = UserManager.getInstance(context).getCurrentUser()
					.getId();
			ASProtocol asProtocol = ASProtocol.getInstance(context);
			// The page size is fixed at 20 entries per page.
			asProtocol.getFeedback(context, userId, pageNum, 20, callback);
		}
	}

	/**
	 * 新增地址
	 * 
	 * @param context
	 * @param info
	 * @param handler
	 */
	public void addAddress(final Context context, AddrInfo info,
			final ResultHandler<UplusAddrInfoResult> handler) {
		HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {

			@Override
			public void onResult(HDAddrInfoResult result, HDError error) {
				UplusAddrInfoResult addrInfoResult = new UplusAddrInfoResult();
				// Addresses are copied before the switch, so the failure path also receives the
				// returned list.
				addrInfoResult.setmAddrInfos(result.getmAddrInfos());
				switch (error.getErrorType()) {
				case OK:
					// Only on success with an integral block does this copy its switch, message,
					// required and other values onto the current User. The copy happens before
					// onSuccess runs.
					if (result.getIntegral() != null) {
						User user = UserManager.getInstance(context).getCurrentUser();
						user.setIntegralSwitch(result.getIntegral().getIntegralSwitch());
						user.setIntegralMessage(result.getIntegral().getIntegralMessage());
						user.setIntegralRequired(result.getIntegral().getIntegralRequired());
						user.setIntegralOther(result.getIntegral().getIntegralOther());
					}
					handler.onSuccess(addrInfoResult);
					break;
				default:
					handler.onFailure(error, addrInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		// The stored sdToken goes with this request, as it does for updAddress and delAddress.
		// getAddress does not send it.
		String sdToken = PreferencesUtils.getString(context, "sdToken");
		asProtocol.addAddress(context, userId, sdToken, true, info, callback);
	}

	/**
	 * 修改地址
	 * 
	 * @param context
	 * @param info
	 * @param handler
	 */
	public void updAddress(Context context, AddrInfo info,
			final ResultHandler<UplusAddrInfoResult> handler) {
		HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {

			@Override
			public void onResult(HDAddrInfoResult result, HDError error) {
				UplusAddrInfoResult addrInfoResult = new UplusAddrInfoResult();
				addrInfoResult.setmAddrInfos(result.getmAddrInfos());
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(addrInfoResult);
					break;
				default:
					addrInfoResult.setmAddrInfos(result.getmAddrInfos());
					handler.onFailure(error, addrInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		String sdToken = PreferencesUtils.getString(context, "sdToken");
		asProtocol.updAddress(context, userId, sdToken, info, callback);
	}

	/**
	 * 删除地址
	 * 
	 * @param context
	 * @param id
	 * @param handler
	 */
	public void delAddress(Context context, String id,
			final ResultHandler<UplusAddrInfoResult> handler) {
		HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {

			@Override
			public void onResult(HDAddrInfoResult result, HDError error) {
				UplusAddrInfoResult addrInfoResult = new UplusAddrInfoResult();
				addrInfoResult.setmAddrInfos(result.getmAddrInfos());
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(addrInfoResult);
					break;
				default:
					addrInfoResult.setmAddrInfos(result.getmAddrInfos());
					handler.onFailure(error, addrInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		String sdToken = PreferencesUtils.getString(context, "sdToken");
		asProtocol.delAddress(context, userId, id, sdToken, callback);
	}

	/**
	 * 获取地址
	 * 
	 * @param context
	 * @param handler
	 */
	public void getAddress(Context context,
			final ResultHandler<UplusAddrInfoResult> handler) {

		HCCallback<HDAddrInfoResult> callback = new HCCallback<HDAddrInfoResult>() {

			@Override
			public void onResult(HDAddrInfoResult result, HDError error) {
				UplusAddrInfoResult addrInfoResult = new UplusAddrInfoResult();
				addrInfoResult.setmAddrInfos(result.getmAddrInfos());
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(addrInfoResult);
					break;
				default:
					addrInfoResult.setmAddrInfos(result.getmAddrInfos());
					handler.onFailure(error, addrInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		// Unlike the add, update and delete calls, this one takes only the user id, with no
		// sdToken.
		asProtocol.getAddress(context, userId, callback);

	}

	/**
	 * 获取开关状态
	 * 
	 * @param context
	 * @param handler
	 */
	public void getSwitchStatus(Context context,
			final ResultHandler<UplusSwitchStatusInfoResult> handler) {
		HCCallback<HDSwitchStatusInfoResult> callback = new HCCallback<HDSwitchStatusInfoResult>() {

			@Override
			public void onResult(HDSwitchStatusInfoResult result, HDError error) {
				// The wrapper is built from the raw protocol result, so success and failure both
				// receive it.
				UplusSwitchStatusInfoResult switchStatusInfoResult = new UplusSwitchStatusInfoResult(
						result);
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(switchStatusInfoResult);
					break;
				default:
					handler.onFailure(error, switchStatusInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		asProtocol.getSwitchStatus(context, userId, callback);

	}

	/**
	 * 设置开关状态
	 * 
	 * @param context
	 * @param switchType
	 * @param swithTrue
	 * @param handler
	 */
	public void setSwitchStatus(Context context, String switchType,
			boolean swithTrue, final ResultHandler<UplusStringResult> handler) {
		HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult result, HDError error) {
				// The string value comes from error.toString(), not from the HDStringResult. The
				// result's own value is not used.
				UplusStringResult switchStatusInfoResult = new UplusStringResult(
						error.toString());
				switch (error.getErrorType()) {
				case OK:
					handler.onSuccess(switchStatusInfoResult);
					break;
				default:
					handler.onFailure(error, switchStatusInfoResult);
					break;
				}
			}
		};
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		// The boolean is sent as an int: true becomes 1, false becomes 0.
		SwitchStatusInfo switchStatusInfo = new SwitchStatusInfo(switchType,
				swithTrue ? 1 : 0);
		ASProtocol asProtocol = ASProtocol.getInstance(context);
		asProtocol.setSwitchStatus(context, userId, switchStatusInfo, callback);

	}

	/**
	 * Returns the object cached by the last OK update check, or the initial empty one.
	 */
	public VersionUpdate getVersionUpdate() {
		return versionUpdate;
	}

	/**
	 * Reports whether the last checkForUpdate reached a usable answer (OK or code 60002).
	 */
	public boolean hasCheckedVersion() {
		return hasCheckedVersion;
	}

	/**
	 * The instance getter returns the cached flag; the static hasNewVersion(String, String) does
	 * the comparison.
	 */
	public boolean hasNewVersion() {
		return hasNewVersion;
	}

	/**
	 * 检查应用版本更新
	 * 
	 * @param context
	 * @param resultHandler
	 */
	public void checkForUpdate(final Context context,
			final ResultHandler<UplusVersionResult> resultHandler) {
		ASProtocol.getInstance(context).checkForUpdate(context,
				new HCCallback<HDVersionUpdate>() {

					@Override
					public void onResult(final HDVersionUpdate hdVersionUpdate,
							HDError error) {
						final UplusVersionResult versionResult = new UplusVersionResult();
						// A null error counts as a failure: both flags are cleared, and onFailure
						// receives the null error.
						if (error != null) {
							if (error.getErrorType() == ErrorType.OK) {
								// The cached versionUpdate is replaced only on this OK branch; the
								// 60002 and failure branches keep the previous one.
								versionUpdate = hdVersionUpdate
										.getVersionUpdate();
								versionResult.setVersionUpdate(hdVersionUpdate
										.getVersionUpdate());
								hasCheckedVersion = true;
								// Compares the installed version name with the version read from
								// versionResult, which was filled just above. The answer is cached
								// before onSuccess is called.
								hasNewVersion = hasNewVersion(
										ConfigurationUtils
												.getVersionName(context),
										versionResult.getVersion());
								resultHandler.onSuccess(versionResult);
							} else if ("60002".equals(error.getCode())) {
								// 无可升级的新版本
								hasCheckedVersion = true;
								// onSuccess receives a versionResult with no version update set.
								hasNewVersion = false;
								resultHandler.onSuccess(versionResult);
							} else {
								// Other error codes clear both flags, so hasCheckedVersion() reads
								// false until a later check succeeds.
								hasCheckedVersion = false;
								hasNewVersion = false;
								resultHandler.onFailure(error, versionResult);
							}
						} else {
							hasCheckedVersion = false;
							hasNewVersion = false;
							resultHandler.onFailure(error, versionResult);
						}
					}
				});
	}

	/**
	 * 判断是否有新版本的可用，若locVersion小于serVersion，则返回为true
	 * 
	 * @param locVersion
	 * @param serVersion
	 * @return
	 */
	public static boolean hasNewVersion(String locVersion, String serVersion) {
		// Only the first three numeric components of each version are compared, one by one. For
		// example, "5.2.1" gives 5, 2, 1 and "V3.1" gives 3, 1, 0, so 3.1 installed against 5.2.1
		// on the server returns true.
		boolean isNew = false;
		// An empty or null version on either side skips the comparison and returns false.
		if (!TextUtils.isEmpty(locVersion) && !TextUtils.isEmpty(serVersion)) {
			int intLocVer = 0;
			int intSerVer = 0;
			// The digits-only strings built with this pattern are only written to the log. The
			// comparison uses the split parts below.
			Pattern p = Pattern.compile("[^\\d]");
			String outLocVer = p.matcher(locVersion).replaceAll("").trim(); // 从本地版本号中获取数字
			String outSerVer = p.matcher(serVersion).replaceAll("").trim(); // 从服务器版号中获取数字
			// Each run of digits is one component; a missing component reads as 0. Components past
			// the third are ignored.
			String[] locParts = locVersion.replaceFirst("^\\D+", "").split("\\D+");
			// Leading non-digits are stripped first so split does not produce an empty first
			// element. "V3.1" becomes "3.1", which splits into ["3", "1"].
			String[] serParts = serVersion.replaceFirst("^\\D+", "").split("\\D+");
			// The loop stops at the first index where the components differ, leaving that pair in
			// intLocVer and intSerVer. If all three match, the pair stays equal and the result is
			// false.
			for (int i = 0; i < 3; i++) {
				intLocVer = versionPart(locParts, i);
				intSerVer = versionPart(serParts, i);
				if (intSerVer != intLocVer) {
					break;
				}
			}
			Log.i(TAG, "locVersion=" + locVersion + ", " + "outLocVer="
					+ outLocVer + ", " + "intLocVer=" + intLocVer + "; "
					+ "serVersion=" + serVersion + ", " + "outSerVer="
					+ outSerVer + ", intSerVer=" + intSerVer);
			// Components compare as numbers, not text. Local "5.10" against server "5.9.3" differs
			// at index 1 with 9 < 10, so the result is false.
			if (intSerVer > intLocVer) {
				isNew = true;
			}
		}
		return isNew;
	}

	/**
	 * An index past the end, or an empty part, counts as 0. A digit run too long for an int makes
	 * Integer.parseInt throw NumberFormatException, which is not caught here.
	 */
	private static int versionPart(String[] parts, int i) {
		return i < parts.length && parts[i].length() > 0 ? Integer.parseInt(parts[i]) : 0;
	}
}
