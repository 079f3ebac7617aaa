/*
 * Keeps the current user's home members, home devices, default recipes, Wi-Fi name and city list,
 * mostly through asynchronous protocol requests whose outcome reaches callers through
 * ResultHandler callbacks. Member and device reads first check the "load_success" preference. When
 * it is set they answer from the provider database or the static in-memory device cache; otherwise
 * they fetch the home's users and devices, save them, rebuild the cache and set the flag again.
 * Successful member and device writes clear the flag so the next read goes back to the server.
 * Device scanning posts to a main-looper handler and races SmartLink configuration, device-list
 * change messages and a one-second timer. The nested EventReceiver reacts to pushed events by
 * refetching the lists and sending a broadcast chosen by the event type.
 */
package com.galdarix.uhome.uplus.manager;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.appserver.ASProtocol;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.EventMessage;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDFailedIdsResult;
import com.galdarix.uhome.uplus.data.HDHomComInfoResult;
import com.galdarix.uhome.uplus.data.HDHomInfoResult;
import com.galdarix.uhome.uplus.data.HDHomUserInfoResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.HDStringResult;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomUserInfo;
import com.galdarix.uhome.uplus.data.UplusCityInfoListResult;
import com.galdarix.uhome.uplus.data.UplusDeviceListResult;
import com.galdarix.uhome.uplus.data.UplusDeviceResult;
import com.galdarix.uhome.uplus.data.UplusHomeInfoResult;
import com.galdarix.uhome.uplus.data.UplusRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusStringListResult;
import com.galdarix.uhome.uplus.data.UplusUserListResult;
import com.galdarix.uhome.uplus.data.UplusUserResult;
import com.galdarix.uhome.uplus.database.UplusProvider;
import com.galdarix.uhome.uplus.device.Device;
import com.galdarix.uhome.uplus.device.DeviceChangeListener;
import com.galdarix.uhome.uplus.device.DeviceFactory;
import com.galdarix.uhome.uplus.device.DeviceType;
import com.galdarix.uhome.uplus.device.DeviceVersion;
import com.galdarix.uhome.uplus.ifttt.IftttProtocol;
import com.galdarix.uhome.uplus.log.Log;
import com.galdarix.uhome.uplus.openapi.HCOpenApiProtocol;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.util.CommonUtils;
import com.galdarix.uhome.uplus.util.HCCallback;
import com.galdarix.uhome.uplus.util.HMConstants;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.SerializeUtil;
import com.galdarix.uhome.uplus.util.UserUtil;
import com.galdarix.uhome.usdk.api.uSDKDevice;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigInfo;
import com.galdarix.uhome.usdk.api.uSDKDeviceConfigModeConst;
import com.galdarix.uhome.usdk.api.uSDKDeviceManager;
import com.galdarix.uhome.usdk.api.uSDKDeviceStatusConst;
import com.galdarix.uhome.usdk.api.uSDKErrorConst;
import com.galdarix.uhome.usdk.api.interfaces.IuSDKSmartLinkCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家管理
 */
public class HomeManager {

	private static final String TAG = "HomeManager";
	/**
	 * Code the scan timer posts once the scanning time has run out; the scan handler then makes
	 * one last search or reports failure.
	 */
	private static final int MSG_SCANNING_TIMEOUT = 1;
	/**
	 * Default context for every overload that takes no context, and the context used for
	 * preferences inside the callbacks of those overloads.
	 */
	Context mContext;
	UplusProvider mProvider;
	/**
	 * The SDK device manager singleton; its device list feeds new-device detection and the status
	 * snapshot kept in mOldSdkDevices.
	 */
	private uSDKDeviceManager mSDKDeviceManager;
	/** 添加的设备列表 */
	private static List<Device> mDevices = new ArrayList<Device>();
	/** 添加的设备MAP */
	private static HashMap<String, Device> mDeviceMaps = new HashMap<String, Device>();
	/** 设备搜索中 */
	private boolean mIsDeviceScanning = false;
	/** 设备发现配置成功 */
	private boolean mConfigureSuccess = false;
	/** 需要搜索设备的typeIdentifier */
	private String mScanTypeId;
	/** 扫描之前的设备MAP */
	private Map<String, uSDKDeviceStatusConst> mOldSdkDevices = new HashMap<String, uSDKDeviceStatusConst>();

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public HomeManager(Context context) {
		// The device list and map are static, so every instance works on the same cache, including
		// the short-lived ones EventReceiver creates for each event.
		mContext = context;
		mProvider = UplusProvider.getInstance(mContext);
		mSDKDeviceManager = uSDKDeviceManager.getSingleInstance();
		Log.i(TAG, "HomeManager mContext=" + mContext + ", mProvider="
				+ mProvider);
	}

	/**
	 * 初始化家基本信息
	 */
	public void initHomeInfo() {
		Log.i(TAG, "initHomeInfo");
		// Delegates to the context overload with the context given at construction.
		initHomeInfo(mContext);
	}

	/**
	 * 初始化家基本信息
	 * 
	 * @param context
	 *            上下文
	 */
	public void initHomeInfo(Context context) {
		Log.d(TAG, "initHomeInfo context=" + context);
		// The user ID is read through the passed context but the home ID through mContext; both
		// come from UserManager's current user, which must be non-null here or these calls throw
		// before any request is sent.
		String userId = UserManager.getInstance(context).getCurrentUser()
				.getId();
		long homeId = UserManager.getInstance(mContext).getCurrentUser()
				.getHomeId();
		HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {
			@Override
			public void onResult(HDHomComInfoResult t, HDError error) {
				Log.d(TAG, "initHomeInfo onResult t=" + t + ", error=" + error);
				// On success the users and devices are saved, the device cache is rebuilt, member
				// names and portraits go through updateMessage, and only then is load_success set.
				// A failed reply changes nothing and leaves the flag as it was, unlike the read
				// methods below, which clear it.
				if (error.getErrorType() == ErrorType.OK && t != null) {
					mProvider.saveUserAndDeviceList(t.getHomUserInfos(),
							t.getHomDevInfos());
					// 更新设备列表
					updateDeviceList(t.getHomDevInfos());
					// 更新消息
					updateMessage(t.getHomUserInfos());
					PreferencesUtils.putBoolean(mContext, "load_success",
							true);
				}
			}

		};
		// The request is asynchronous; this method returns at once and the callback runs when the
		// reply arrives.
		ASProtocol.getInstance(context).getHomComInHome(context, homeId,
				userId, "0", callback);

	}

	/**
	 * 获取成员列表
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄handler
	 */
	public void getMemberList(final Context context,
			final ResultHandler<UplusUserListResult> handler) {
		Log.d(TAG, "getMemberList context=" + context);
		Log.d(TAG, "getMemberList loadSuccess? "
				+ PreferencesUtils.getBoolean(context, "load_success", false));
		// Cache path: after a successful full load, members come straight from the provider
		// database for the current home, and the handler is called before this method returns.
		if (PreferencesUtils.getBoolean(context, "load_success", false)) {
			List<User> users = mProvider.getUserList(UserUtil
					.getCurrentHomeId(context));
			// 直接从缓存获取
			if (handler != null) {
				handler.onSuccess(new UplusUserListResult(User.toMembers(users)));
			}
		} else {
			// Created before the request so that the failure path can also hand the handler a
			// result object, which holds no members in that case.
			final UplusUserListResult finalResult = new UplusUserListResult();
			HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {
				@Override
				public void onResult(HDHomComInfoResult t, HDError error) {
					Log.d(TAG, "getMemberList onResult t=" + t + ",error="
							+ error);
					if (error.getErrorType() == ErrorType.OK && t != null) {
						// Saving users and devices together keeps the database in step with the
						// device cache rebuilt on the next line, since one reply carries both
						// lists.
						mProvider.saveUserAndDeviceList(t.getHomUserInfos(),
								t.getHomDevInfos());
						// 更新设备列表
						updateDeviceList(t.getHomDevInfos());
						// Members are built from the server reply rather than read back from the
						// database, so this answer does not depend on how the provider stored
						// them.
						finalResult.fromHomUserInfo(t.getHomUserInfos());
						if (handler != null) {
							handler.onSuccess(finalResult);
						}
						PreferencesUtils
								.putBoolean(context, "load_success", true);
					} else {
						if (handler != null) {
							handler.onFailure(error, finalResult);
						}
						// A failed fetch clears load_success, so later reads keep trying the
						// server instead of trusting the database.
						PreferencesUtils
								.putBoolean(context, "load_success", false);
					}
				}
			};
			// The same request that initHomeInfo sends, here with home and user IDs taken from
			// UserUtil.
			ASProtocol.getInstance(context).getHomComInHome(context,
					UserUtil.getCurrentHomeId(context),
					UserUtil.getCurrentUserId(context), "0", callback);

		}
	}

	/**
	 * 获取成员列表
	 * 
	 * @param handler
	 *            回调句柄handler
	 */
	public void getMemberList(final ResultHandler<UplusUserListResult> handler) {
		Log.i(TAG, "getMemberList(in)");
		// Delegates with the construction-time context.
		getMemberList(mContext, handler);
	}

	/**
	 * 获取当前家用户
	 * 
	 * @param userId
	 *            用户ID
	 */
	public User getMember(String userId) {

		// Answers only from the database and never fetches: before a successful load it returns
		// null, otherwise whatever the provider finds for the ID.
		if (PreferencesUtils.getBoolean(mContext, "load_success", false)) {
			User user = mProvider.getUserByUserId(userId);
			return user;
		} else {

			return null;
		}
	}

	/**
	 * 获取成员列表(除去当前用户)
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄handler
	 */
	public void getMemberListWithoutMe(final Context context,
			final ResultHandler<UplusUserListResult> handler) {
		Log.d(TAG, "getMemberListWithoutMe context=" + context);
		Log.d(TAG, "getMemberListWithoutMe loadSuccess? "
				+ PreferencesUtils.getBoolean(context, "load_success", false));
		// Same flow as getMemberList; the cache path asks the provider for the list without the
		// current user.
		if (PreferencesUtils.getBoolean(context, "load_success", false)) {
			List<User> users = mProvider.getUserListWithoutMe(UserUtil
					.getCurrentHomeId(context));
			// 直接从缓存获取
			if (handler != null) {
				handler.onSuccess(new UplusUserListResult(User.toMembers(users)));
			}
		} else {
			final UplusUserListResult finalResult = new UplusUserListResult();
			HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {
				@Override
				public void onResult(HDHomComInfoResult t, HDError error) {
					Log.d(TAG, "getMemberListWithoutMe onResult t=" + t
							+ ",error=" + error);
					if (error.getErrorType() == ErrorType.OK && t != null) {
						mProvider.saveUserAndDeviceList(t.getHomUserInfos(),
								t.getHomDevInfos());
						// 更新设备列表
						updateDeviceList(t.getHomDevInfos());
						// On the network path the current user is filtered out by comparing each
						// member with the stored current user ID.
						finalResult.fromHomUserInfoWithoutMe(
								t.getHomUserInfos(),
								UserUtil.getCurrentUserId(context));
						if (handler != null) {
							handler.onSuccess(finalResult);
						}
						PreferencesUtils
								.putBoolean(context, "load_success", true);
					} else {
						if (handler != null) {
							handler.onFailure(error, finalResult);
						}
						PreferencesUtils
								.putBoolean(context, "load_success", false);
					}
				}
			};
			ASProtocol.getInstance(context).getHomComInHome(
					context,
					UserUtil.getCurrentHomeId(context),
					UserUtil.getCurrentUserId(context), "0", callback);

		}
	}

	/**
	 * 获取成员列表(除去当前用户)
	 * 
	 * @param handler
	 *            回调句柄handler
	 */
	public void getMemberListWithoutMe(
			final ResultHandler<UplusUserListResult> handler) {
		Log.i(TAG, "getMemberListWithoutMe");
		// Delegates with the construction-time context.
		getMemberListWithoutMe(mContext, handler);
	}

	/**
	 * 获取设备列表
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄handler
	 */
	public void getDeviceList(final Context context,
			final ResultHandler<UplusDeviceListResult> handler) {
		Log.d(TAG, "getDeviceList context=" + context);
		Log.d(TAG, "getDeviceList loadSuccess? "
				+ PreferencesUtils.getBoolean(context, "load_success", false));
		// Unlike the member reads, the cache path also needs a non-empty in-memory list. A home
		// whose last load returned zero devices is therefore fetched again on every call, and so
		// is any home after clearDevices.
		if (PreferencesUtils.getBoolean(context, "load_success", false)
				&& !mDevices.isEmpty()) {
			// 直接从内存获取
			if (handler != null) {
				// The result is built from the static list itself, the same object later loads
				// clear and refill.
				handler.onSuccess(new UplusDeviceListResult(mDevices));
			}
		} else {
			final UplusDeviceListResult finalResult = new UplusDeviceListResult();
			HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {
				@Override
				public void onResult(HDHomComInfoResult t, HDError error) {
					Log.d(TAG, "getDeviceList onResult t=" + t + ",error="
							+ error);
					if (error.getErrorType() == ErrorType.OK && t != null) {
						mProvider.saveUserAndDeviceList(t.getHomUserInfos(),
								t.getHomDevInfos());
						// 更新设备列表
						updateDeviceList(t.getHomDevInfos());
						// Read after updateDeviceList has rebuilt the cache, so the result holds
						// the server's devices except those Device.getDevice could not build.
						finalResult.setDevices(mDevices);
						if (handler != null) {
							handler.onSuccess(finalResult);
						}
						PreferencesUtils
								.putBoolean(context, "load_success", true);
					} else {
						if (handler != null) {
							handler.onFailure(error, finalResult);
						}
						PreferencesUtils
								.putBoolean(context, "load_success", false);
					}
				}
			};
			ASProtocol.getInstance(context).getHomComInHome(context,
					UserUtil.getCurrentHomeId(context),
					UserUtil.getCurrentUserId(context), "0", callback);

		}
	}

	/**
	 * 获取设备列表
	 * 
	 * @param handler
	 *            回调句柄handler
	 */
	public void getDeviceList(final ResultHandler<UplusDeviceListResult> handler) {
		Log.i(TAG, "getDeviceList");
		// Delegates with the construction-time context.
		getDeviceList(mContext, handler);
	}

	/**
	 * 更新成员备注名称
	 * 
	 * @param context
	 *            上下文
	 * @param userId
	 *            用户ID
	 * @param note
	 *            备注名称
	 * @param handler
	 *            回调句柄
	 */
	public void updateUserNote(final Context context, final String userId,
			final String note, final ResultHandler<UplusResult> handler) {
		Log.d(TAG, "updateUserNote context=" + context + ", userId=" + userId
				+ ", note=" + note + ", handler=" + handler);
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
			@Override
			public void onResult(HDBaseResult t, HDError error) {
			    Log.d(TAG, "updateUserNote onResult t=" + t + ",error=" + error);
				UplusResult uplusResult = new UplusResult();
				// The handler hears of success before the local note is written and load_success
				// is cleared. A read started synchronously from onSuccess can therefore still be
				// answered from the cache with the old note.
				if (error.getErrorType() == ErrorType.OK) {
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
					mProvider.updateUserNote(userId, note);
					PreferencesUtils.putBoolean(context, "load_success", false);
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}
			}
		};
		// Sends the home ID, the acting current user's ID, the target user's ID and the new note.
		ASProtocol.getInstance(context).setNickNameInHome(context,
				UserUtil.getCurrentHomeId(context),
				UserUtil.getCurrentUserId(context), userId, note, callback);
	}

	/**
	 * 更新成员备注名称
	 * 
	 * @param userId
	 *            用户ID
	 * @param note
	 *            备注名称
	 * @param handler
	 *            回调句柄
	 */
	public void updateUserNote(final String userId, final String note,
			final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "updateUserNote");
		// Delegates with the construction-time context.
		updateUserNote(mContext, userId, note, handler);
	}

	/**
	 * 用户搜索
	 * 
	 * @param context
	 *            上下文
	 * @param mobile
	 *            搜索手机号
	 * @param handler
	 *            回调句柄
	 */
	public void searchUser(final Context context, String mobile,
			final ResultHandler<UplusUserResult> handler) {
		Log.d(TAG, "searchUser mobile=" + mobile + ", context=" + context);
		final UplusUserResult userResult = new UplusUserResult();
		HCCallback<HDHomUserInfoResult> callback = new HCCallback<HDHomUserInfoResult>() {
			@Override
			public void onResult(HDHomUserInfoResult t, HDError error) {
				Log.d(TAG, "searchUser onResult t=" + t + ",error=" + error);
				// Builds a User from the single returned HomUserInfo, turning the user ID into a
				// string with String.valueOf, and passes on its toMember form. The search touches
				// neither the cache nor load_success.
				if (error.getErrorType() == ErrorType.OK && t != null) {
					HomUserInfo userInfo = t.getHomUserInfo();
					userResult.setUser(new User(String.valueOf(userInfo
							.getUserId()), userInfo.getHomeId(), userInfo
							.getTelephone(), userInfo.getPortrait(), userInfo
							.getStatus(), userInfo.isChief(),
							userInfo.getUsername(), userInfo
									.getNickname()).toMember());
					Log.d(TAG, "searchUser onResult userResult.user="
							+ userResult.getUser());
					if (handler != null) {
						handler.onSuccess(userResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, userResult);
					}
				}
			}

		};
		// Only the searching user's ID and the mobile number are sent; no home ID is involved.
		ASProtocol.getInstance(context).getUserInHome(context,
				UserUtil.getCurrentUserId(context), mobile, callback);
	}

	/**
	 * 用户搜索
	 * 
	 * @param mobile
	 *            搜索手机号
	 * @param handler
	 *            回调句柄
	 */
	public void searchUser(String mobile,
			final ResultHandler<UplusUserResult> handler) {
		Log.i(TAG, "searchUser");
		// Delegates with the construction-time context.
		searchUser(mContext, mobile, handler);
	}

	/**
	 * 邀请用户加入家
	 * 
	 * @param context
	 *            上下文
	 * @param user
	 *            邀请的用户
	 * @param handler
	 *            回调句柄
	 */
	public void inviteUserToHome(final Context context, final User user,
			final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "inviteUseerToHome user=" + user + ", context=" + context);
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
			@Override
			public void onResult(HDBaseResult t, HDError error) {
				Log.d(TAG, "inviteUserToHome onResult t=" + t + ",error="
						+ error);
				UplusResult uplusResult = new UplusResult();
				if (error.getErrorType() == ErrorType.OK) {
					// load_success is cleared before the handler is told, so any member read made
					// from onSuccess goes back to the server.
					PreferencesUtils.putBoolean(context, "load_success", false);
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}
			}
		};
		// user must be non-null because its ID is read while the request is built.
		ASProtocol.getInstance(context).inviteUserInHome(context,
				UserUtil.getCurrentHomeId(context),
				UserUtil.getCurrentUserId(context), user.getId(), callback);
	}

	/**
	 * 邀请用户加入家
	 * 
	 * @param user
	 *            邀请的用户
	 * @param handler
	 *            回调句柄
	 */
	public void inviteUserToHome(final User user,
			final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "inviteUserToHome");
		// Delegates with the construction-time context.
		inviteUserToHome(mContext, user, handler);
	}

	/**
	 * 删除或退出家成员
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄
	 */
	public void deleteMemeberList(final Context context,
			final List<User> userList, final ResultHandler<UplusResult> handler) {
		Log.d(TAG, "deleteMemberList userList=" + userList + ", context="
				+ context);
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {

			@Override
			public void onResult(HDBaseResult t, HDError error) {
				Log.d(TAG, "deleteMemeberList onResult t=" + t + ",error="
						+ error);
				UplusResult uplusResult = new UplusResult();
				if (error.getErrorType() == ErrorType.OK) {
					// Same order as inviteUserToHome: the flag is cleared first so reads made from
					// onSuccess refetch the members.
					PreferencesUtils.putBoolean(context, "load_success", false);
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}
			}
		};
		// Only the IDs are sent. An empty userList still sends a request with an empty ID list,
		// and a null list throws here before any request.
		List<String> userIds = new ArrayList<String>();
		for (User user : userList) {
			userIds.add(user.getId());
		}
		ASProtocol.getInstance(context).delUserInHome(context,
				UserUtil.getCurrentHomeId(context),
				UserUtil.getCurrentUserId(context), userIds, callback);
	}

	/**
	 * 删除或退出家成员
	 * 
	 * @param handler
	 *            回调句柄
	 */
	public void deleteMemeberList(final List<User> userList,
			final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "deleteMemeberList userList=" + userList);
		// Delegates with the construction-time context.
		deleteMemeberList(mContext, userList, handler);
	}

	/**
	 * 搜索全部新设备
	 * 
	 * @param ssid
	 *            wifi名
	 * @param password
	 *            wifi密码
	 * @param typeIdentifier
	 *            设备类型识别码
	 * @param resultHandler
	 *            获取设备结果回调
	 */
	public void scanDevice(String ssid, String password, String typeIdentifier,
			final ResultHandler<UplusDeviceResult> resultHandler) {
		Log.d(TAG, "scanDevice ssid=" + ssid
				+ ", typeIdentifier=" + typeIdentifier);
		// Kept in a field that the handler reads whenever a message arrives, so it always holds
		// the type of the scan started last.
		mScanTypeId = typeIdentifier;
		// 创建超时计时器
		final Timer timer = new Timer();
		// Built on the main looper, so timeout and device-change messages are handled one at a
		// time on the UI thread and never overlap each other.
		final Handler mHandler = new Handler(mContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.d(TAG, "scanDevice handleMessage msg.what=" + msg.what);
				switch (msg.what) {
				// Timeout: the scan ends and, unless a device was already reported, getNewDevice
				// makes a last search that ignores the status snapshot and accepts any connected
				// or ready device of this type that is not yet in the home.
				case MSG_SCANNING_TIMEOUT:
					mIsDeviceScanning = false;
					if (!mConfigureSuccess) {
						Device device = getNewDevice(mScanTypeId);
						if (device != null) {
							UplusDeviceResult deviceResult = new UplusDeviceResult(
									device);
							if (resultHandler != null) {
								resultHandler.onSuccess(deviceResult);
							}
						} else {
							if (resultHandler != null) {
								// No candidate was found by the deadline, so the handler receives
								// BIND_DEVICE_ERROR and an empty device result.
								resultHandler
										.onFailure(
												new HDError(
														ErrorType.BIND_DEVICE_ERROR,
														"2001", "没有搜索到新设备"),
												new UplusDeviceResult());
							}
						}
					}
					// The handler unsubscribes on every timeout outcome, so no later device-change
					// messages reach it.
					DeviceChangeListener.getInstance(mContext)
							.unSubscribeDeviceListChanged(this);
					break;
				// While a scan is live, each 4100 message runs getFoundDevice, which also renews
				// the status snapshot. A device therefore counts as found only if it was missing,
				// offline or unconnected at the previous check.
				case 4100:
					// 仍在扫描中时检查是否发现了新设备
					if (mIsDeviceScanning) {
						Device device = getFoundDevice(mScanTypeId);
						if (device != null) {
							// 决定扫描结束
							mIsDeviceScanning = false;
							// mConfigureSuccess is set before the timer is cancelled. The timer
							// task then stops without posting, and a timeout message already
							// queued skips its report, so the handler gets only one result.
							mConfigureSuccess = true;
							UplusDeviceResult deviceResult = new UplusDeviceResult(
									device);
							if (resultHandler != null) {
								resultHandler.onSuccess(deviceResult);
							}
							if (timer != null) {
								timer.cancel();
							}
							DeviceChangeListener.getInstance(mContext)
									.unSubscribeDeviceListChanged(this);
						}
					}
					break;

				default:
					break;
				}
			}
		};

		// The statuses are captured before configuration starts, so devices that are already
		// connected are not later taken for new ones.
		saveCacheSdkDevices();
		mIsDeviceScanning = true;
		mConfigureSuccess = false;
		// The subscription comes before SmartLink starts, so change messages caused by the
		// configuration cannot arrive before the handler is listening.
		DeviceChangeListener.getInstance(mContext)
				.subscribeDeviceListChanged(mHandler);

		uSDKDeviceConfigInfo configInfo = new uSDKDeviceConfigInfo();
		configInfo.setApSid(ssid);
		configInfo.setApPassword(password);
		// The SmartLink callback only logs its result. Success is judged from device-list change
		// messages and the timer, and the same TOTAL_SCANNING_TIME is passed as the SDK's time
		// limit.
		uSDKDeviceManager
				.getSingleInstance()
				.configDeviceBySmartLink(configInfo.getApSsid(), configInfo.getApPassword(), null,
						typeIdentifier, false, HMConstants.TOTAL_SCANNING_TIME, new IuSDKSmartLinkCallback() {
							@Override
							public void onSmartLinkCallback(uSDKDevice device, uSDKErrorConst error) {
								// the new device is found through the device list changes
								Log.d(TAG, "scanDevice SmartLink result=" + error);
							}
						});

		// Runs every second after a 100 ms delay. count drops before each test, so the timeout
		// posts on the first tick where it goes below zero. For a TOTAL_SCANNING_TIME of 60 that
		// is tick 61, at about 60.1 seconds.
		timer.scheduleAtFixedRate(new TimerTask() {
			// 扫描总时间
			int count = HMConstants.TOTAL_SCANNING_TIME;

			@Override
			public void run() {
				count--;
				// Once the handler has reported a device, the task stops without posting a
				// timeout.
				if (mConfigureSuccess) {
					timer.cancel();
				} else if (count < 0) {
					mHandler.sendEmptyMessage(MSG_SCANNING_TIMEOUT);
					timer.cancel();
				}
			}
		}, 100, 1000);
	}

	/**
	 * 添加设备到家中
	 * 
	 * @param context
	 *            上下文
	 * @param device
	 *            设备
	 * @param ssid
	 *            wifi名
	 * @param handler
	 *            回调句柄
	 */
	public void addDeviceToHome(final Context context, Device device,
			final String ssid, final ResultHandler<UplusStringListResult> handler) {
		Log.d(TAG, "addDeviceToHome device=" + device + ", ssid=" + ssid
				+ ", context=" + context);
		// Wraps the single device in a one-element HomDevInfo list built from its ID, MAC, name,
		// type, version and location fields, with literal brand and model strings. device and its
		// type and version must be non-null.
		List<HomDevInfo> homDevInfos = new ArrayList<HomDevInfo>();
		DeviceType deviceType = device.getType();
		DeviceVersion deviceVersion = device.getVersion();
		HomDevInfo devInfo = new HomDevInfo(device.getId(), device.getMac(),
				device.getName(), deviceType.getType(),
				deviceType.getSubType(), deviceType.getSpecialCode(),
				deviceType.getTypeIdentifier(),
				deviceVersion.geteProtocolVer(),
				deviceVersion.getSmartLinkSV(),
				deviceVersion.getSmartLinkHV(),
				deviceVersion.getSmartLinkDV(),
				deviceVersion.getSamrtLinkPlatform(), "brand", "model",
				device.getLocation());
		homDevInfos.add(devInfo);
		// The IDs are captured now, so the SSID saved on success is keyed to the home and user
		// current at call time, even if they change before the reply.
		final String currentUserId = UserUtil.getCurrentUserId(context);
		final long currentHomeId = UserUtil.getCurrentHomeId(context);
		final UplusStringListResult stringListResult = new UplusStringListResult();
		HCCallback<HDFailedIdsResult> callback = new HCCallback<HDFailedIdsResult>() {
			@Override
			public void onResult(HDFailedIdsResult t, HDError error) {
				Log.d(TAG, "addDeviceToHome onResult t=" + t + ",error="
						+ error);
				if (error.getErrorType() == ErrorType.OK) {
					// The Wi-Fi name is stored under the same user-and-home key that getHomeSsid
					// writes. load_success is then cleared, so the next device read fetches the
					// added device from the server.
					PreferencesUtils.putString(context, CommonUtils
							.getHomeSsidKey(currentUserId, currentHomeId), ssid);
					PreferencesUtils.putBoolean(context, "load_success", false);
					if (handler != null) {
						handler.onSuccess(stringListResult);
					}
				} else {
					// On failure the result carries the server's failed IDs when a body came back;
					// on success the result is passed on with no list set here.
					if (t != null) {
						stringListResult.setStringList(t.getFailedIds());
					}
					if (handler != null) {
						handler.onFailure(error, stringListResult);
					}
				}
			}
		};
		ASProtocol.getInstance(context).joinDevInHome(context, currentHomeId,
				currentUserId, ssid, homDevInfos, callback);
	}

	/**
	 * 添加设备到家中
	 * 
	 * @param device
	 *            设备
	 * @param ssid
	 *            wifi名
	 * @param handler
	 *            回调句柄
	 */
	public void addDeviceToHome(Device device, String ssid,
			final ResultHandler<UplusStringListResult> handler) {
		Log.i(TAG, "addDeviceToHome device=" + device + ", ssid=" + ssid);
		// Delegates with the construction-time context.
		addDeviceToHome(mContext, device, ssid, handler);
	}

	/**
	 * 删除设备
	 * 
	 * @param context
	 *            上下文
	 * @param device
	 *            设备
	 * @param handler
	 *            回调句柄
	 */
	public void deleteDevice(final Context context, Device device,
			final ResultHandler<UplusResult> handler) {
		Log.d(TAG, "deleteDevice device=" + device + ", context=" + context);
		// The device is identified to the server by its ID, not its MAC. The in-memory cache is
		// not changed here; the device leaves it on the next load, which the cleared flag forces.
		List<String> devIds = new ArrayList<String>();
		devIds.add(device.getId());
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
			@Override
			public void onResult(HDBaseResult t, HDError error) {
				Log.d(TAG, "deleteDevice onResult t=" + t + ",error=" + error);
				UplusResult uplusResult = new UplusResult();
				if (error.getErrorType() == ErrorType.OK) {
					PreferencesUtils.putBoolean(context, "load_success", false);
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}
			}
		};
		ASProtocol.getInstance(context).exitDevInHome(context,
				UserUtil.getCurrentHomeId(context),
				UserUtil.getCurrentUserId(context), devIds, callback);
	}

	/**
	 * 删除设备
	 * 
	 * @param device
	 *            设备
	 * @param handler
	 *            回调句柄
	 */
	public void deleteDevice(Device device, ResultHandler<UplusResult> handler) {
		Log.i(TAG, "deleteDevice device=" + device);
		// Delegates with the construction-time context.
		deleteDevice(mContext, device, handler);
	}

	/**
	 * 获取用户的家信息
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄
	 */
	public void getUserHomeInfo(Context context,
			final ResultHandler<UplusHomeInfoResult> handler) {
		Log.d(TAG, "getUserHomeInfo handler=" + handler + ", context="
				+ context);
		HCCallback<HDHomInfoResult> callback = new HCCallback<HDHomInfoResult>() {
			@Override
			public void onResult(HDHomInfoResult t, HDError error) {
				Log.d(TAG, "getUserHomeInfo onResult t=" + t + ",error="
						+ error);
				UplusHomeInfoResult homeInfoResult = new UplusHomeInfoResult();
				// Pure pass-through: no cache, database or preference is read or written.
				if (error.getErrorType() == ErrorType.OK && t != null) {
					homeInfoResult.setHomeInfo(t.getHomInfo());
					if (handler != null) {
						handler.onSuccess(homeInfoResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, homeInfoResult);
					}
				}
			}
		};
		ASProtocol.getInstance(context).getUserStatusInHome(context,
				UserUtil.getCurrentUserId(context), callback);
	}

	/**
	 * 获取用户的家信息
	 * 
	 * @param handler
	 *            回调句柄
	 */
	public void getUserHomeInfo(
			final ResultHandler<UplusHomeInfoResult> handler) {
		Log.i(TAG, "getUserHomeInfo handler=" + handler);
		// Delegates with the construction-time context.
		getUserHomeInfo(mContext, handler);
	}

	/**
	 * 获取默认菜谱
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄
	 */
	public void getDefaultRecipes(final Context context,
			final ResultHandler<UplusRecipeJsonListResult> handler) {
		Log.d(TAG, "getDefaultRecipes context=" + context);
		// Recipes have their own flag, recipe_load_success, separate from load_success. notifyUI
		// clears it when membership events arrive.
		boolean load_success = PreferencesUtils.getBoolean(context,
				"recipe_load_success", false);
		Log.i(TAG, " getDefaultRecipes, load_success=" + load_success);
		if (load_success) {
			// A cache read that throws is logged, clears the flag and falls through to the network
			// request instead of failing the call.
			try {
				List<RecipeJson> recipeJsons = SerializeUtil.getRecipeJsons(
						context, UserUtil.getCurrentUserId(context));
				if (handler != null) {
					handler.onSuccess(new UplusRecipeJsonListResult(
							recipeJsons));
				}
				// Returning here keeps the network request from also running after a cache hit.
				return;
			} catch (Exception e) {
				Log.e(TAG, "getDefaultRecipes Exception ", e);
				PreferencesUtils.putBoolean(context, "recipe_load_success",
						false);
			}
		}
		HCCallback<HDRecipeJsonListResult> callback = new HCCallback<HDRecipeJsonListResult>() {
			@Override
			public void onResult(HDRecipeJsonListResult t, HDError error) {
				Log.d(TAG, "getDefaultRecipes onResult "
						+ (t == null ? t : t.getRecipeJsons()) + ",error="
						+ error);
				if (error.getErrorType() == ErrorType.OK && t != null) {
					// The handler gets the server list before it is saved. A failed save is only
					// logged and the flag is still set, so the next call tries the cache, throws,
					// clears the flag and refetches.
					if (handler != null) {
						handler.onSuccess(new UplusRecipeJsonListResult(
								t.getRecipeJsons()));
					}
					try {
						SerializeUtil.saveRecipeJsonList(context,
								t.getRecipeJsons(),
								UserUtil.getCurrentUserId(context));
					} catch (Exception e) {
						Log.e(TAG,
								"getDefaultRecipes onResult saveRecipeJsonList error e="
										+ e, e);
						e.printStackTrace();
					}
					PreferencesUtils.putBoolean(context, "recipe_load_success",
							true);
				} else {
					if (handler != null) {
						handler.onFailure(error,
								new UplusRecipeJsonListResult());
					}
				}
			}
		};
		// Recipes are fetched through IftttProtocol for the current user, not through ASProtocol.
		IftttProtocol.getInstance(context).getFamilyRecipeJsonList(context,
				UserUtil.getCurrentUserId(context), callback);
	}

	/**
	 * 获取默认菜谱
	 * 
	 * @param handler
	 *            回调句柄
	 */
	public void getDefaultRecipes(
			final ResultHandler<UplusRecipeJsonListResult> handler) {
		Log.i(TAG, "getDefaultRecipes");
		// Delegates with the construction-time context.
		getDefaultRecipes(mContext, handler);
	}

	/**
	 * 获取家的wifi
	 * 
	 * @param context
	 *            上下文
	 * @param handler
	 *            回调句柄
	 */
	public void getHomeSsid(final Context context,
			final ResultHandler<UplusResult> handler) {
		Log.d(TAG, "getHomeSsid handler=" + handler + ", context=" + context);
		HCCallback<HDStringResult> callback = new HCCallback<HDStringResult>() {

			@Override
			public void onResult(HDStringResult t, HDError error) {
				Log.d(TAG, "getHomeSsid onResult t=" + t + ",error=" + error);
				UplusResult uplusResult = new UplusResult();
				if (error.getErrorType() == ErrorType.OK && t != null) {
					// The SSID is stored under a key built from the user and home IDs at reply
					// time. The handler receives an empty UplusResult, so callers read the value
					// back from preferences.
					PreferencesUtils.putString(context, CommonUtils
							.getHomeSsidKey(UserUtil
									.getCurrentUserId(context), UserUtil
									.getCurrentHomeId(context)), t.getValue());
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}
			}
		};
		ASProtocol.getInstance(context).getSSIDInHome(context,
				UserUtil.getCurrentUserId(context), callback);
	}

	/**
	 * 获取家的wifi
	 * 
	 * @param handler
	 *            回调句柄
	 */
	public void getHomeSsid(final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "getHomeSsid handler=" + handler);
		// Delegates with the construction-time context.
		getHomeSsid(mContext, handler);
	}

	/**
	 * 更新wifi名称
	 * 
	 * @param ssid
	 *            wifi名
	 * @param networkType
	 *            当前网络类型
	 * @param handler
	 *            回调句柄
	 */
	public void updateHomeSsid(Context context, String ssid, int networkType,
			final ResultHandler<UplusResult> handler) {
		Log.d(TAG, "updateHomeSsid ssid=" + ssid + ", networkType="
				+ networkType + ", handler=" + handler + ", contextg="
				+ context);
		// Only reports the server's answer; the stored SSID preference is not updated here, only
		// in getHomeSsid and addDeviceToHome.
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
			@Override
			public void onResult(HDBaseResult t, HDError error) {
				Log.d(TAG, "updateHomeSsid onResult t=" + t + ",error=" + error);
				UplusResult uplusResult = new UplusResult();
				if (error.getErrorType() == ErrorType.OK) {
					if (handler != null) {
						handler.onSuccess(uplusResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, uplusResult);
					}
				}

			}
		};
		ASProtocol.getInstance(context).putSSID(context,
				UserUtil.getCurrentUserId(context), networkType, ssid, callback);
	}

	/**
	 * 更新wifi名称
	 * 
	 * @param ssid
	 *            wifi名
	 * @param networkType
	 *            当前网络类型
	 * @param handler
	 *            回调句柄
	 */
	public void updateHomeSsid(String ssid, int networkType,
			final ResultHandler<UplusResult> handler) {
		Log.i(TAG, "updateHomeSsid ssid=" + ssid + ", networkType="
				+ networkType + ", handler=" + handler);
		// Delegates with the construction-time context.
		updateHomeSsid(mContext, ssid, networkType, handler);
	}

	/**
	 * 获取新设备
	 * 
	 * @param typeIdentifier
	 * @return
	 */
	private synchronized Device getNewDevice(String typeIdentifier) {

		Log.d(TAG, "getNewDevice typeIdentifier=" + typeIdentifier);
		Device device = null;
		uSDKDevice newSdkDevice = null;
		// Takes the first SDK device whose type ID matches ignoring case, whose MAC is not yet in
		// the home, and whose status is connected or ready. Earlier statuses are ignored, so a
		// device that was online before the scan still qualifies. typeIdentifier must be non-null
		// because it is the receiver of equalsIgnoreCase.
		List<uSDKDevice> newSDKDevices = mSDKDeviceManager.getDeviceList();
		for (uSDKDevice sdkDevice : newSDKDevices) {
			Log.d(TAG, "getNewDevice mac=" + sdkDevice.getDeviceMac()
					+ ", status=" + sdkDevice.getStatus() + ", typeid="
					+ sdkDevice.getUplusId());
			if (typeIdentifier.equalsIgnoreCase(sdkDevice.getUplusId())
					&& !mDeviceMaps.containsKey(sdkDevice.getDeviceMac())
					&& (sdkDevice.getStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED || sdkDevice
							.getStatus() == uSDKDeviceStatusConst.STATUS_READY)) {
				newSdkDevice = sdkDevice;
				break;
			}
		}
		if (newSdkDevice != null) {
			device = Device.fromUsdkDevice(newSdkDevice);
		}
		Log.d(TAG, "getNewDevice foundDevice=" + device);
		return device;
	}

	/**
	 * 获取已扫描的设备
	 * 
	 * @param typeIdentifier
	 * @return
	 */
	private synchronized Device getFoundDevice(String typeIdentifier) {

		Log.d(TAG, "getFoundDevice typeIdentifier=" + typeIdentifier);
		// 发现的设备，未添加的新设备
		Device device = null;
		// synchronized on this instance, like getNewDevice, so the snapshot renewed at the end is
		// never rebuilt by two checks at once.
		List<uSDKDevice> newSDKDevices = mSDKDeviceManager.getDeviceList();
		uSDKDevice foundUSDKDevice = null;
		for (uSDKDevice sdkDevice : newSDKDevices) {
			Log.d(TAG, "getFoundDevice mac=" + sdkDevice.getDeviceMac()
					+ ", status=" + sdkDevice.getStatus() + ", typeid="
					+ sdkDevice.getUplusId());
			// Here the SDK's ID is the receiver, while getNewDevice calls equalsIgnoreCase on the
			// argument; in both the match ignores case.
			if (sdkDevice.getUplusId().equalsIgnoreCase(typeIdentifier)
					&& !mDeviceMaps.containsKey(sdkDevice.getDeviceMac())) {
				if (sdkDevice.getStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED
						|| sdkDevice.getStatus() == uSDKDeviceStatusConst.STATUS_READY) {
					// Accepts a candidate that was missing from the last snapshot or was offline
					// or unconnected in it. For example, a MAC recorded as ready and still ready
					// is skipped, while one recorded as offline and now connected is returned.
					uSDKDeviceStatusConst oldStatus = mOldSdkDevices
							.get(sdkDevice.getDeviceMac());
					if (oldStatus == null) {
						foundUSDKDevice = sdkDevice;
						break;
					} else {
						if (oldStatus == uSDKDeviceStatusConst.STATUS_OFFLINE
								|| oldStatus == uSDKDeviceStatusConst.STATUS_UNCONNECT) {
							foundUSDKDevice = sdkDevice;
							break;
						}
					}
				}
			}
		}
		if (foundUSDKDevice != null) {
			device = Device.fromUsdkDevice(foundUSDKDevice);
		}
		Log.d(TAG, "getFoundDevice foundDevice=" + device);
		// 保存SDK的设备列表
		saveCacheSdkDevices();
		return device;
	}

	/**
	 * 获取未绑定设备
	 * 
	 * @param typeIdentifier
	 *            设备类型识别码
	 */
	private synchronized Device findunbindDevice(String typeIdentifier) {
		Log.d(TAG, "findunBindDevice typeIdentifier=" + typeIdentifier);
		// 发现的设备，未添加的新设备
		Device device = null;
		String newMac = "";
		// Uses the same matching rules as getNewDevice, but converts the device fetched again from
		// the SDK by the matched MAC instead of the list entry.
		List<uSDKDevice> newSDKDevices = mSDKDeviceManager.getDeviceList();
		for (uSDKDevice sdkDevice : newSDKDevices) {
			Log.d(TAG, "findunbindDevice sdkDevice, mac="
					+ sdkDevice.getDeviceMac() + ", status="
					+ sdkDevice.getStatus() + ", typeid="
					+ sdkDevice.getUplusId());
			if (typeIdentifier.equalsIgnoreCase(sdkDevice.getUplusId())
					&& !mDeviceMaps.containsKey(sdkDevice.getDeviceMac())
					&& (sdkDevice.getStatus() == uSDKDeviceStatusConst.STATUS_CONNECTED || sdkDevice
							.getStatus() == uSDKDeviceStatusConst.STATUS_READY)) {
				newMac = sdkDevice.getDeviceMac();
				break;
			}
		}
		uSDKDevice newSdkDevice = mSDKDeviceManager.getDevice(newMac);
		if (newSdkDevice != null) {
			device = Device.fromUsdkDevice(newSdkDevice);
		}
		Log.d(TAG, "findunbindDevice foundDevice=" + device);
		return device;
	}

	/**
	 * 保存以前状态设备列表
	 */
	private void saveCacheSdkDevices() {
		// The MAC-to-status map is refilled in place from the SDK's current list; if a MAC appears
		// twice, the later status wins.
		if (mOldSdkDevices != null) {
			mOldSdkDevices.clear();
		} else {
			mOldSdkDevices = new HashMap<String, uSDKDeviceStatusConst>();
		}
		for (uSDKDevice sdkDevice : mSDKDeviceManager.getDeviceList()) {
			mOldSdkDevices.put(sdkDevice.getDeviceMac(), sdkDevice.getStatus());
		}
		Log.d(TAG, "saveCacheSdkDevices AFTER mOldSdkDevices=" + mOldSdkDevices);
	}

	/**
	 * 从服务器获取家用户和设备列表信息
	 * 
	 * @param context
	 *            上下文
	 * @param eventType
	 *            通知类型
	 */
	private void getDeviceListFromServer(final Context context,
			final String eventType) {
		Log.d(TAG, "getDeviceListFromServer context=" + context
				+ ", eventType=" + eventType);
		HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {
			@Override
			public void onResult(HDHomComInfoResult t, HDError error) {
				Log.d(TAG, "getDeviceListFromServer onResult t=" + t
						+ ",error=" + error);
				// Unlike the read methods, this path also updates the current user's manager flag
				// and home ID, and it notifies the UI on every outcome. load_success is cleared
				// when the reply is an error or carries no body.
				if (error.getErrorType() == ErrorType.OK) {
					if (t != null) {
						mProvider.saveUserAndDeviceList(t.getHomUserInfos(),
								t.getHomDevInfos());
						// The users are saved before notifyUI runs, because for
						// UPLUS_HOME_USER_CHANGED notifyUI reads the saved user back from the
						// provider.
						updateCurrentUser(t.getHomUserInfos());
						updateDeviceList(t.getHomDevInfos());
						PreferencesUtils.putBoolean(context, "load_success",
								true);
						notifyUI(context, eventType);
					} else {
						PreferencesUtils.putBoolean(context, "load_success",
								false);
						notifyUI(context, eventType);
					}
				} else {
					PreferencesUtils
							.putBoolean(context, "load_success", false);
					notifyUI(context, eventType);
				}
			}
		};
		ASProtocol.getInstance(context).getHomComInHome(context,
				UserUtil.getCurrentHomeId(context),
				UserUtil.getCurrentUserId(context), "0", callback);
	}

	/**
	 * 通知UI刷新
	 * 
	 * @param context
	 *            上下文
	 * @param eventType
	 *            通知类型
	 */
	private void notifyUI(Context context, String eventType) {
		Log.d(TAG, "notifyUI context=" + context + ", eventType=" + eventType);
		// Maps the event type to one of four broadcast actions; a null or unknown type sends
		// nothing.
		if ("UPLUS_HOME_USER_JOINED".equals(eventType)
				|| "UPLUS_HOME_USER_EXITED".equals(eventType)
				|| "UPLUS_HOME_USER_INVITE_AGREE".equals(eventType)
				|| "UPLUS_HOME_USER_KICKOUT".equals(eventType)) {
			context.sendBroadcast(new Intent("com.galdarix.uhome.uplus.home_changed"));
			// Membership changes also clear the recipe flag, so the next getDefaultRecipes call
			// refetches the recipes.
			PreferencesUtils.putBoolean(context, "recipe_load_success", false);
		} else if ("UPLUS_HOME_DEVICE_JOINED".equals(eventType)
				|| "UPLUS_HOME_DEVICELIST_CHANGED".equals(eventType)
				|| "UPLUS_HOME_DEVICE_CHANGED".equals(eventType)
				|| "UPLUS_HOME_DEVICE_EXITED".equals(eventType)) {
			context.sendBroadcast(new Intent("com.galdarix.uhome.uplus.device_list_changed"));
		} else if ("UPLUS_HOME_USER_CHANGED".equals(eventType)) {
			// Copies the manager flag from the newly saved database row onto the in-memory current
			// user and the stored preference before the broadcast goes out.
			User currentUser = UserManager.getInstance(context)
					.getCurrentUser();
			if (currentUser != null) {
				User user = UplusProvider.getInstance(context)
						.getUserByUserId(currentUser.getId());
				if (user != null) {
					currentUser.setManager(user.isManager());
					UserUtil.setCurrentIsManager(context, user.isManager());
				}
			}
			context.sendBroadcast(new Intent("com.galdarix.uhome.uplus.manager_changed"));
		} else if ("UPLUS_HOME_USER_DELETED".equals(eventType)
				|| "UPLUS_HOME_USER_INVITE_REFUSED".equals(eventType)) {
			context.sendBroadcast(new Intent("com.galdarix.uhome.uplus.member_list_changed"));
		}
	}

	/**
	 * 更新设备列表
	 * 
	 * @param devInfos
	 *            服务器设备信息列表
	 */
	private void updateDeviceList(List<HomDevInfo> devInfos) {

		// Locks on mDevices, the same lock updateDeviceInfo takes, so the map and the list are
		// changed together.
		synchronized (mDevices) {
			Log.d(TAG, "updateDeviceList(in) mDevices=" + mDevices
					+ ", mDeviceMaps=" + mDeviceMaps + ", devInfos=" + devInfos);

			// A live view of the map's keys. It is used only to build the three sets below, all
			// made before the map is changed.
			Set<String> currentMacs = mDeviceMaps.keySet();
			// 使用HashMap<String, HomDevInfo>是为了方便快速地根据mac地址获取数据
			HashMap<String, HomDevInfo> devInfoMaps = mapFromList(devInfos);
			Set<String> serverMacs = devInfoMaps.keySet();

			// 服务器有，本地没有，新加的设备
			Set<String> addedMac = new HashSet<String>(serverMacs);
			// Example: local MACs {A, B} and server MACs {B, C} give added {C}, deleted {A} and
			// update {B}.
			addedMac.removeAll(currentMacs);
			// 服务器没有，本地有，删除的设备
			Set<String> deletedMac = new HashSet<String>(currentMacs);
			deletedMac.removeAll(serverMacs);
			// 服务器有，本地有，可能被更新的设备
			Set<String> updateMacs = new HashSet<String>(currentMacs);
			updateMacs.retainAll(serverMacs);

			// 删除删除了的设备
			for (String key : deletedMac) {
				mDeviceMaps.remove(key);
			}

			// 添加服务器端添加了的设备
			for (Iterator<String> iterator = addedMac.iterator(); iterator
					.hasNext();) {
				String key = iterator.next();
				// A server device that Device.getDevice cannot build is removed from addedMac. It
				// is neither cached nor reported, and it shows up as added again on the next load.
				Device device = Device.getDevice(mContext,
						devInfoMaps.get(key));
				if (device != null) {
					mDeviceMaps.put(key, device);
				} else {
					iterator.remove();
				}
			}

			// 更新设备
			for (String key : updateMacs) {
				// Existing Device objects are updated in place, so holders of earlier references
				// see the new values.
				Device device = mDeviceMaps.get(key);
				if (device != null) {
					device.updateFromHomDevInfo(devInfoMaps.get(key));
				}
			}

			// The list is rebuilt from the map's values, so its order follows the HashMap, not the
			// server's order.
			mDevices.clear();
			mDevices.addAll(mDeviceMaps.values());

			Log.d(TAG, "updateDeviceList(out) mDevices=" + mDevices
					+ ", mDeviceMaps=" + mDeviceMaps);
			Log.d(TAG, "updateDeviceList(out) addedMac=" + addedMac
					+ ", deletedMac=" + deletedMac);
			// Listeners hear only of additions and removals; changes to devices already in the
			// home are not reported.
			if (!addedMac.isEmpty() || !deletedMac.isEmpty()) {
				DeviceChangeListener.getInstance(mContext).homeDeviceChanged(
						addedMac, deletedMac);
			}
		}
	}

	/**
	 * 更新当前用户的管理员标志和家ID
	 * @param homeUserInfos 服务器家用户列表
	 */
	private void updateCurrentUser(List<HomUserInfo> homeUserInfos) {
		Log.d(TAG, "updateCurrentUser homeUserInfos=" + homeUserInfos);
		// Finds the current user by ID among the server's users. It copies that entry's chief flag
		// as manager status and its home ID into the user object and the preferences, including
		// the "homeId" key, and stops at the first match. It does nothing for a null or empty list
		// or when no entry matches.
		if (homeUserInfos != null && !homeUserInfos.isEmpty()) {
			User currentUser = UserManager.getInstance(mContext).getCurrentUser();
			Log.d(TAG, "updateCurrentUser currentUser=" + currentUser);
			if (currentUser != null) {
				for (HomUserInfo homUserInfo : homeUserInfos) {
					if (homUserInfo != null) {
						if (homUserInfo.getUserId().equals(currentUser.getId())) {
							Log.d(TAG, "updateCurrentUser homUserInfo=" + homUserInfo + ", currentUser=" + currentUser);
							currentUser.setManager(homUserInfo.isChief());
							currentUser.setHomeId(mContext, homUserInfo.getHomeId());
							UserUtil.setCurrentIsManager(mContext, homUserInfo.isChief());
							PreferencesUtils.putLong(mContext, "homeId", homUserInfo.getHomeId());
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * 更新IM的消息
	 * @param homUserInfos 用户列表
	 */
	private synchronized void updateMessage(List<HomUserInfo> homUserInfos) {
	    Log.d(TAG, "updateMessage homUserInfos=" + homUserInfos);
        // Runs once per member, with a 100 ms sleep before each. Ten members take about a second,
        // during which this synchronized method holds the instance lock that getNewDevice and
        // getFoundDevice also need.
        for (int counts = 0; homUserInfos.size() != counts; counts++) {
            try {
                Thread.sleep(100);
                HomUserInfo info = homUserInfos.get(counts);
                ContentValues values = new ContentValues();
                String name;
                // The display name falls back from nickname to username to telephone, skipping
                // null or empty values.
                if (!TextUtils.isEmpty(info.getNickname())) {
                	name = info.getNickname();
                } else if (!TextUtils.isEmpty(info.getUsername())) {
                	name = info.getUsername();
                } else {
                	name = info.getTelephone();
                }
                values.put("userName", name);
                values.put("userHeadUrl", info.getPortrait());
                // An IMManager is produced for each member from the factory's current protocol and
                // receives the name and portrait keyed by user ID.
                IMManager im = IMFactory.produce(mContext,
                        IMFactory.getProtocol());
                im.putMessageByUserId(info.getUserId(), values);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * 从服务器返回的列表转换成Map
	 * 
	 * @param devInfos
	 *            服务器返回的设备信息列表
	 * @return
	 */
	private HashMap<String, HomDevInfo> mapFromList(List<HomDevInfo> devInfos) {
		// Keys are MACs; if two entries share a MAC the later one wins, and a null list throws.
		HashMap<String, HomDevInfo> devInfoMaps = new HashMap<String, HomDevInfo>();
		for (HomDevInfo homDevInfo : devInfos) {
			devInfoMaps.put(homDevInfo.getMac(), homDevInfo);
		}
		return devInfoMaps;
	}

	/**
	 * 获取当前设备列表的HashMap
	 * 
	 * @return 设备列表的HashMap
	 */
	public Map<String, Device> getDevicesMap() {
		// Returns the static map itself, not a copy, so changes made by callers alter the shared
		// cache outside the mDevices lock.
		return mDeviceMaps;
	}

	/**
	 * 获取城市信息列表
	 * 
	 * @param context 上下文
	 * @param handler 回调句柄
	 */
	public void getCityInfoList(final Context context,
			final ResultHandler<UplusCityInfoListResult> handler) {

		// Cities come from the provider database first; only a null or empty result starts the
		// network query.
		List<CityInfo> cityInfos = mProvider.getCityInfoList();
		Log.d(TAG, "getCityList context=" + context + ", handler=" + handler
				+ ", cityInfos.size=" + (cityInfos == null ? "0" : cityInfos.size()));
		if (cityInfos != null && !cityInfos.isEmpty()) {
			if (handler != null) {
				handler.onSuccess(new UplusCityInfoListResult(cityInfos));
			}
			return;
		}
		final UplusCityInfoListResult finalResult = new UplusCityInfoListResult();
		HCCallback<HDBaseResult> callback = new HCCallback<HDBaseResult>() {
			@Override
			public void onResult(HDBaseResult t, HDError error) {
				Log.d(TAG, "getCityList onResult t=" + t + ",error=" + error);
				if (error.getErrorType() == ErrorType.OK) {
					// On success the list is read again from the provider instead of being taken
					// from t, whose contents the callback never reads.
					finalResult.setCityInfos(mProvider.getCityInfoList());
					Log.d(TAG, "getCityList errorType.OK finalResult="
							+ finalResult.getCityInfos().size());
					if (handler != null) {
						handler.onSuccess(finalResult);
					}
				} else {
					if (handler != null) {
						handler.onFailure(error, finalResult);
					}
				}
			}
		};
		HCOpenApiProtocol.queryCityList(context, callback);
	}

	/**
	 * 获取城市信息列表
	 * 
	 * @param handler 回调句柄
	 */
	public void getCityInfoList(
			final ResultHandler<UplusCityInfoListResult> handler) {
		Log.i(TAG, "getCityInfoList");
		// Delegates with the construction-time context.
		getCityInfoList(mContext, handler);
	}

	/**
	 * 更新设备列表信息
	 * 
	 * @param device 设备
	 */
	public void updateDeviceInfo(Device device) {
		Log.d(TAG, "updateDeviceInfo device=" + device + ", mDeviceMaps="
				+ mDeviceMaps);
		// Only the name and location are copied onto the cached device with the same MAC; a device
		// not in the home is ignored. The list is rebuilt so it holds the same objects in the
		// map's order.
		synchronized (mDevices) {
			if (null == device) {
				return;
			}
			String mac = device.getMac();
			Device updateDevice = mDeviceMaps.get(mac);
			if (null != updateDevice) {
				updateDevice.setName(device.getName());
				updateDevice.setLocation(device.getLocation());
				mDevices.clear();
				mDevices.addAll(mDeviceMaps.values());
			}
		}
		Log.d(TAG, "updateDeviceInfo(out) mDeviceMaps=" + mDeviceMaps);
	}
	
	/**
	 * 取消HttpRequest
	 */
	public void cancelRequest() {
	    Log.d(TAG, "cancelRequest");
	    // Cancels the HTTP requests tied to the construction-time context.
	    HttpRequestManager.cancelRequest(mContext);
	}
	
	/**
	 * 取消HttpRequest
	 */
	public void cancelRequest(Context context) {
	    Log.d(TAG, "cancelRequest context=" + context);
	    // Cancels the HTTP requests tied to the given context.
	    HttpRequestManager.cancelRequest(context);
    }
	
	/**
	 * 清除内存中的设备数据
	 */
	public static void clearDevices() {
		// Static, so it empties the cache shared by every instance; the checks only skip clearing
		// what is already empty. load_success is not touched, so a later getDeviceList finds the
		// list empty and fetches again.
		if (mDeviceMaps != null && !mDeviceMaps.isEmpty()) {
			mDeviceMaps.clear();
		}
		if (mDevices != null && !mDevices.isEmpty()) {
			mDevices.clear();
		}
	}

	/**
	 * 家模块事件接收器
	 */
	public static class EventReceiver extends BroadcastReceiver {

		private static final String TAG = "HomeManager.EventReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "onReceive context=" + context + ", intent=" + intent
					+ ", mDevices=" + mDevices + ", mDeviceMaps=" + mDeviceMaps);
			if (mDeviceMaps == null || mDevices == null) {
				return;
			}
			String action = intent.getAction();
			if (action != null) {
				// The event type comes from a serialized EventMessage extra. A missing extra
				// leaves eventType null, which still triggers a refetch but no UI broadcast.
				EventMessage eventMessage = (EventMessage) intent.getSerializableExtra("event");
				Log.d(TAG, "onReceive eventMessage=" + eventMessage);
				String eventType = null;
				if (eventMessage != null) {
					eventType = eventMessage.getEventType();
				}
				if (action.equals("com.galdarix.uhome.uplus.event")) {

					// A new HomeManager is made for each event; it shares the static device cache
					// with every other instance.
					HomeManager homeManager = new HomeManager(context);
					// eventMessage cannot be null here because eventType matched. The home ID from
					// its extra data, 0 if absent, is set on the current user, who is also marked
					// manager, before the refetch below is started.
					if ("UPLUS_HOME_USER_KICKOUT".equals(eventType)) {
						try {
							// 被动收到踢出家的消息时
							JSONObject exData = new JSONObject(eventMessage.getExtData());
							if (exData != null) {
								// 更新家id
								long homeId = exData.optLong("homeId", 0);
								User currentUser = UserManager.getInstance(context).getCurrentUser();
								currentUser.setHomeId(context, homeId);
								// 移除家之后变为家庭主管
								currentUser.setManager(true);
								UserUtil.setCurrentIsManager(context, true);
								Log.d(TAG, "onReceive UPLUS_HOME_USER_KICKOUT homeId="
										+ homeId + ", currentUser=" + currentUser);
							}
						} catch (JSONException e) {
							Log.e(TAG, "JsonObject when receive kickout message", e);
						}
					}
					// 重新获取家设备列表和成员列表
					homeManager.getDeviceListFromServer(context, eventType);
				}
			}
		}
	}
}
