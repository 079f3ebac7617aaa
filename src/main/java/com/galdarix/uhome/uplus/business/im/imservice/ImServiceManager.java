/*
 * Singleton facade for IM group features. Each public request method wraps the caller's
 * ResultHandler in an HCCallback and forwards the request to IMProtocal. When the reply arrives,
 * the raw HD* payload is placed in the matching Uplus* wrapper: onSuccess runs only when the
 * payload is non-null and the error type is OK, otherwise onFailure gets the error and an empty
 * wrapper. saveMoreImage sends image paths to UserManager uploads and gathers the results into one
 * path-to-address map. A domain whitelist, loaded from ACache when the singleton is built, drives
 * hasIllegalUrl. saveInterceptCotnent queues intercepted messages in ACache, and
 * uploadInterceptContent sends them through reportMsg once the stored "chat_intercept_date" is
 * earlier than today; reportMsg trims the queue on success.
 */
package com.galdarix.uhome.uplus.business.im.imservice;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.HttpUtils;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.cloud.appserver.IMProtocal;
import com.galdarix.uhome.uplus.business.cloud.appserver.IMUrl;
import com.galdarix.uhome.uplus.business.im.IMGroupManager;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.HDBaseResult;
import com.galdarix.uhome.uplus.data.HDDeleteGroupMember;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDGeneralCopywriter;
import com.galdarix.uhome.uplus.data.HDGetDomainWhiteList;
import com.galdarix.uhome.uplus.data.HDGetEssenceDetails;
import com.galdarix.uhome.uplus.data.HDGetGroupAnnouncement;
import com.galdarix.uhome.uplus.data.HDGetRecommendUserGroup;
import com.galdarix.uhome.uplus.data.HDGetUserJoinGroup;
import com.galdarix.uhome.uplus.data.HDGroupDetails;
import com.galdarix.uhome.uplus.data.HDGroupEssence;
import com.galdarix.uhome.uplus.data.HDGroupSquareInformation;
import com.galdarix.uhome.uplus.data.HDHomePageGroupEssence;
import com.galdarix.uhome.uplus.data.HDInvitationUserJoinGroup;
import com.galdarix.uhome.uplus.data.HDSearchGroup;
import com.galdarix.uhome.uplus.data.HDSetUserGroupBusinessCard;
import com.galdarix.uhome.uplus.data.HDSwitchGroupMessage;
import com.galdarix.uhome.uplus.data.HDUserActivation;
import com.galdarix.uhome.uplus.data.HDUserOutGroup;
import com.galdarix.uhome.uplus.data.HDUserReplyGroup;
import com.galdarix.uhome.uplus.data.InterceptedChatContent;
import com.galdarix.uhome.uplus.data.UplusApplyForJoinGroup;
import com.galdarix.uhome.uplus.data.UplusDeleteGroupMember;
import com.galdarix.uhome.uplus.data.UplusGeneralCopywriter;
import com.galdarix.uhome.uplus.data.UplusGetDomainWhiteList;
import com.galdarix.uhome.uplus.data.UplusGetEssenceDetails;
import com.galdarix.uhome.uplus.data.UplusGetRecommendUserGroup;
import com.galdarix.uhome.uplus.data.UplusGroupAnnouncement;
import com.galdarix.uhome.uplus.data.UplusGroupDetails;
import com.galdarix.uhome.uplus.data.UplusGroupEssence;
import com.galdarix.uhome.uplus.data.UplusGroupSquareInformation;
import com.galdarix.uhome.uplus.data.UplusHomePageGroupEssence;
import com.galdarix.uhome.uplus.data.UplusInvitationUserJoinGroup;
import com.galdarix.uhome.uplus.data.UplusResourceSiteResult;
import com.galdarix.uhome.uplus.data.UplusSearchGroup;
import com.galdarix.uhome.uplus.data.UplusSetUserGroupBusinessCard;
import com.galdarix.uhome.uplus.data.UplusSwitchGroupMessage;
import com.galdarix.uhome.uplus.data.UplusUserActivation;
import com.galdarix.uhome.uplus.data.UplusUserGroupList;
import com.galdarix.uhome.uplus.data.UplusUserOutGroup;
import com.galdarix.uhome.uplus.data.UplusUserReplyGroup;
import com.galdarix.uhome.uplus.data.im.GroupContents;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description：im模块接口实现
 **/
public class ImServiceManager {

	private static final String TAG = ImServiceManager.class.getSimpleName();
	/**
	 * Context kept from the getInstance call that built this instance. The whitelist is loaded
	 * with it, and the methods whose context parameter is not named mContext use it to reach the
	 * IMProtocal singleton.
	 */
	private Context mContext;
	/**
	 * Shared instance, created lazily by getInstance and replaced whenever it or mHttpUtils is
	 * found null.
	 */
	private static ImServiceManager imServiceManager ;

	/**
	 * ACache key whose stored object is read as the whitelist in the constructor.
	 */
	public static final String IM_WHITE_LIST = "im_white_list";
	/**
	 * Host domains allowed in chat messages. It is non-null after construction because a missing
	 * cache entry becomes an empty list, and while it is empty hasIllegalUrl returns false for
	 * every message.
	 */
	public ArrayList<String> domainWhiteList = null;

	private int counter = 0;

	/**
	 * Checked together with the singleton in getInstance; if either is null, both are rebuilt.
	 */
	private static HttpUtils mHttpUtils;
	
	private ImServiceManager(Context context) {
		this.mContext = context;
		// The cast assumes the cached object is an ArrayList of strings; a missing entry returns
		// null, which the next lines replace with an empty list.
		domainWhiteList = (ArrayList<String>)ACache.get(mContext).getAsObject(IM_WHITE_LIST);
		if(domainWhiteList == null){
			domainWhiteList = new ArrayList<String>();
		}
	}
	
	/**
	 * Lazily builds the instance. The context passed on the building call is the one kept, and
	 * later calls ignore their context unless the instance or mHttpUtils is null, in which case a
	 * fresh instance re-reads the whitelist from cache.
	 */
	public static ImServiceManager getInstance(Context context) {
		if (imServiceManager == null || mHttpUtils == null) {
			imServiceManager = new ImServiceManager(context);
			mHttpUtils = HttpUtils.getInstance(context);
		}
		return imServiceManager;
	}

	/**
	 * 查询群详情
	 * @param context                 上下文
	 * @param groupId                 群id
	 * @param result                  回调结果
	 */
	public void getGroupDetails(final Context context, String groupId, final ResultHandler<UplusGroupDetails> result) {
		// The wrapper is created before the check, so onFailure always receives a non-null, empty
		// wrapper. Success needs both a non-null payload and ErrorType.OK, and a null handler is
		// skipped in both branches.
		HCCallback<HDGroupDetails> callback = new HCCallback<HDGroupDetails>() {

			@Override
			public void onResult(HDGroupDetails data, HDError error) {
				UplusGroupDetails uplusGroupDetails = new UplusGroupDetails();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupDetails.setHdGroupDetails(data);
					if (result != null) {
						result.onSuccess(uplusGroupDetails);
					}
				} else {
					if (result != null) {
						result.onFailure(error, uplusGroupDetails);
					}
				}
			}
		};
		// The field context selects the IMProtocal singleton, while the argument context goes with
		// the request itself.
		IMProtocal.getInstance(mContext).getGroupDetails(context,groupId, callback);
	}

	/**
	 * 查询用户已加入的群列表
	 * @param context                 上下文
	 * @param result                  回调结果
	 */
	public void getUserJoinGroupList(final Context context, final ResultHandler<UplusUserGroupList> result) {
		// Same success rule as getGroupDetails, and a null handler is likewise skipped.
		HCCallback<HDGetUserJoinGroup> callback = new HCCallback<HDGetUserJoinGroup>() {

			@Override
			public void onResult(HDGetUserJoinGroup data, HDError error) {
				UplusUserGroupList uplusUserGroupList = new UplusUserGroupList();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusUserGroupList.setHdGetUserJoinGroup(data);
					if (result != null) {
						result.onSuccess(uplusUserGroupList);
					}
				} else {
					if (result != null) {
						result.onFailure(error, uplusUserGroupList);
					}
				}
			}
		};
		IMProtocal.getInstance(mContext).getUserJoinGroupList(context,callback);
	}

	/**
	 * IM注册用户激活
	 * @param context                 上下文
	 * @param userId                  用户Id
	 * @param result                  回调结果
	 */
	public void userActivation(final Context context, final String userId, final ResultHandler<UplusUserActivation> result) {
		
		// From here on, result is called without a null check, so passing a null handler makes the
		// reply callback throw instead of doing nothing.
		HCCallback<HDUserActivation> callback = new HCCallback<HDUserActivation>() {
			
			@Override
			public void onResult(HDUserActivation data, HDError error) {
				UplusUserActivation uplusUserActivation = new UplusUserActivation();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusUserActivation.setHdUserActivation(data);
					result.onSuccess(uplusUserActivation);
				} else {
					result.onFailure(error, uplusUserActivation);
				}
			}
		};
		IMProtocal.getInstance(mContext).userActivation(context,userId, callback);
	}

	/**
	 * 获取群公告
	 * @param context               上下文
	 * @param groupId               群Id
	 * @param result                回调结果
	 */
	public void getGroupAnnouncement(final Context context, String groupId, final ResultHandler<UplusGroupAnnouncement> result) {

		// A non-null payload with a non-OK error type still goes to onFailure, and that payload is
		// not attached to the wrapper.
		HCCallback<HDGetGroupAnnouncement> callback = new HCCallback<HDGetGroupAnnouncement>() {

			@Override
			public void onResult(HDGetGroupAnnouncement data, HDError error) {
				UplusGroupAnnouncement uplusGetGroupAnnouncement = new UplusGroupAnnouncement();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGetGroupAnnouncement.setHdGetGroupAnnouncement(data);
					result.onSuccess(uplusGetGroupAnnouncement);
				} else {
					result.onFailure(error, uplusGetGroupAnnouncement);
				}
			}


		};
		IMProtocal.getInstance(mContext).getGroupAnnouncement(context, groupId, callback);
	}

	/**
	 * 用户答复群邀请
	 * @param context                  上下文
	 * @param isAgree                  是否同意
	 * @param groupId                  群Id
	 * @param result                   回调结果
	 */
	public void userReplyGroup(final Context context, int isAgree, String groupId, final ResultHandler<UplusUserReplyGroup> result) {

		HCCallback<HDUserReplyGroup> callback = new HCCallback<HDUserReplyGroup>() {

			@Override
			public void onResult(HDUserReplyGroup data, HDError error) {
				UplusUserReplyGroup uplusUserReplyGroup = new UplusUserReplyGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusUserReplyGroup.setHdUserReplyGroup(data);
					result.onSuccess(uplusUserReplyGroup);
				} else {
					result.onFailure(error, uplusUserReplyGroup);
				}
			}

		};

		// isAgree and groupId are forwarded unchanged; no value check is made here.
		IMProtocal.getInstance(mContext).userReplyGroup(context, isAgree, groupId, callback);
	}
	
	/**
	 * 根据群ID申请加入群
	 * @param ctx                  上下文
	 * @param reason               申请加群理由
	 * @param groupId              群ID
	 * @param result               回调结果
	 */
	public void applyForJoinGroup(final Context ctx, String reason, final String groupId, final ResultHandler<UplusApplyForJoinGroup> result) {

		// ctx and groupId are final so the reply callback can use them for the group refresh after
		// a successful application.
		HCCallback<HDApplyForJoinGroup> callback = new HCCallback<HDApplyForJoinGroup>() {

			@Override
			public void onResult(HDApplyForJoinGroup data, HDError error) {
				UplusApplyForJoinGroup uplusApplyForJoinGroup = new UplusApplyForJoinGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusApplyForJoinGroup.setHdApplyForJoinGroup(data);
					result.onSuccess(uplusApplyForJoinGroup);
					// Runs after onSuccess, so the handler sees the reply before the refresh
					// starts. The refresh gets null as its second argument, and its outcome is not
					// reported to result.
					IMGroupManager.getInstance(ctx).refreshGroup(groupId, null);
				} else {
					result.onFailure(error, uplusApplyForJoinGroup);
				}
			}

		};

		IMProtocal.getInstance(mContext).applyForJoinGroup(ctx,reason, groupId, callback);
	}

	/**
	 * 更新群精华
	 * @param mContext            上下文
	 * @param isTop               置顶
	 * @param title               标题
	 * @param groups              群内容
	 * @param eliteId             群精华id
	 * @param paths               图片地址
	 * @param urlMap              图片地址与上传后地址的对应表
	 * @param result              回调结果
	 */
	public void updateGroupEssence(final Context mContext, final int isTop, final String title,
								   final List<GroupContents> groups, String eliteId, final List<String> paths,
								   final Map<String, String> urlMap, final ResultHandler<UplusGroupEssence> result) {

		// updateGroupEssence, deleteGroupEssence, addGroupEssence, getGroupEssence and
		// setTopGroupEssence all reply with the same UplusGroupEssence wrapper type and apply the
		// same success rule.
		HCCallback<HDGroupEssence> callback = new HCCallback<HDGroupEssence>() {
			
			@Override
			public void onResult(HDGroupEssence data, HDError error) {
				final UplusGroupEssence uplusGroupEssence = new UplusGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupEssence.setGroupEssence(data);
					result.onSuccess(uplusGroupEssence);
				} else {
					result.onFailure(error, uplusGroupEssence);
				}
			}
		};
		// The parameter named mContext shadows the field, so here the caller's context, not the
		// stored one, is passed to IMProtocal.getInstance. urlMap should map each image path to
		// its uploaded address, the form saveMoreImage delivers.
		IMProtocal.getInstance(mContext).updateGroupEssence(mContext,isTop, title, groups, eliteId, paths, urlMap, callback);
	}

	/**
	 * 删除群精华
	 * @param mContext            上下文
	 * @param eliteId             群精华id
	 * @param result              回调结果
	 */
	public void deleteGroupEssence(final Context mContext, String eliteId, final ResultHandler<UplusGroupEssence> result) {
		
		HCCallback<HDGroupEssence> callback = new HCCallback<HDGroupEssence>() {
			
			@Override
			public void onResult(HDGroupEssence data, HDError error) {
				final UplusGroupEssence uplusGroupEssence = new UplusGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupEssence.setGroupEssence(data);
					result.onSuccess(uplusGroupEssence);
				} else {
					result.onFailure(error, uplusGroupEssence);
				}
			}
		};
		// Like the other shadowed-context methods, the caller's context is used both to pick the
		// IMProtocal instance and for the request.
		IMProtocal.getInstance(mContext).deleteGroupEssence(mContext,eliteId, callback);
	}

	/**
	 * 上传图片资源
	 * @param mContext            上下文
	 * @param paths               图片地址
	 * @param handler             回调接口
	 */
	public void saveMoreImage(final Context mContext, final List<String> paths, final UploadImageResultCallBack<UplusResourceSiteResult> handler) {
		// Synchronized so that puts from the upload callbacks and from the loop below do not
		// corrupt the map when they overlap.
		final Map<String, String> urlMap = Collections.synchronizedMap(new HashMap<String, String>());
		// One result object shared by every branch. Its code is set only when an upload reports
		// 1000, and the url map is attached just before the handler fires.
		final UplusResourceSiteResult mDataMap = new UplusResourceSiteResult();
		// counter is local to this call and counts finished paths atomically. Each branch
		// compares before incrementing. With three paths,
		// the handler fires on the completion that sees counter == 2, i.e. the third one to
		// finish, whichever path it belongs to.
		final AtomicInteger counter = new AtomicInteger(0);
		// Each path is classified on its own. A non-empty path containing "http" is treated as
		// already remote and maps to itself. An empty path, or one without "http", is sent to
		// applyResourceSite. If paths is empty the loop never runs and handler is never called.
		for (int i = 0; i < paths.size(); i++) {
			String path = paths.get(i);
			if(!TextUtils.isEmpty(path) && path.contains("http")){
				urlMap.put(path,path);
				// For remote paths the count happens synchronously inside the loop. Example: two
				// remote paths give getAndIncrement values 0 and 1, and 1 equals size minus 1, so
				// handler fires during the loop on the second path.
				if(counter.getAndIncrement() == paths.size() - 1){
					mDataMap.setUrlMap(urlMap);
					handler.onResult(mDataMap);
				}
			} else {
				// path is a fresh local in each iteration, so each upload callback records its
				// result under the path it was started for.
				UserManager.getInstance(mContext).applyResourceSite(mContext, path, new UploadImageResultCallBack<UplusResourceSiteResult>() {
					@Override
					public void onResult(UplusResourceSiteResult uplusResourceSiteResult) {
						// Code 1000 stores that code on the shared result and maps the path to an
						// empty string. It still counts toward completion, so the handler fires
						// after the last path whatever the mix of outcomes.
						if (uplusResourceSiteResult.getCode() == 1000) {
							mDataMap.setCode(uplusResourceSiteResult.getCode());
							urlMap.put(path, "");
							if(counter.getAndIncrement() == paths.size() - 1){
								mDataMap.setUrlMap(urlMap);
								handler.onResult(mDataMap);
							}
						} else {
							// Any other code stores the returned URL when it is non-empty and an
							// empty string otherwise, so every uploaded path ends up as a key in
							// the map.
							if (!TextUtils.isEmpty(uplusResourceSiteResult.getHdResourceSiteResult().getUrlString())) {
								urlMap.put(path, uplusResourceSiteResult.getHdResourceSiteResult().getUrlString());
							} else {
								urlMap.put(path, "");
							}
							if(counter.getAndIncrement() == paths.size() - 1){
								mDataMap.setUrlMap(urlMap);
								handler.onResult(mDataMap);
							}
						}
					}
				});
			}
		}
	}

	/**
	 * 添加群精华
	 * @param mContext            上下文
	 * @param groupId             群Id
	 * @param isTop               置顶
	 * @param title               标题
	 * @param groups              群内容
	 * @param paths               图片地址
	 * @param urlMapl             图片地址与上传后地址的对应表
	 * @param result              回调结果
	 */
	public void addGroupEssence(final Context mContext, final String groupId, int isTop, String title,
			final List<GroupContents> groups, final List<String> paths, final Map<String, String> urlMapl, final ResultHandler<UplusGroupEssence> result) {

		// The reply handling matches updateGroupEssence. groupId, paths and urlMapl are forwarded
		// to IMProtocal unchanged.
		HCCallback<HDGroupEssence> callback = new HCCallback<HDGroupEssence>() {
			
			@Override
			public void onResult(HDGroupEssence data, HDError error) {
				final UplusGroupEssence uplusGroupEssence = new UplusGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupEssence.setGroupEssence(data);
					result.onSuccess(uplusGroupEssence);
				} else {
					result.onFailure(error, uplusGroupEssence);
				}
			}
		};
		IMProtocal.getInstance(mContext).addGroupEssence(mContext, groupId, isTop, title, groups, paths, urlMapl,callback);
	}

	/**
	 * 获取群精华列表
	 * @param mContext            上下文
	 * @param groupId             群Id
	 * @param result              回调结果
	 */
	public void getGroupEssence(final Context mContext, String groupId, final ResultHandler<UplusGroupEssence> result) {

		// Lists a group's essence entries. A successful reply carries the same wrapper type that
		// add, update, delete and set-top return.
		HCCallback<HDGroupEssence> callback = new HCCallback<HDGroupEssence>() {
			@Override
			public void onResult(HDGroupEssence data, HDError error) {
				final UplusGroupEssence uplusGroupEssence = new UplusGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupEssence.setGroupEssence(data);
					result.onSuccess(uplusGroupEssence);
				} else {
					result.onFailure(error, uplusGroupEssence);
				}
			}
		};
		IMProtocal.getInstance(mContext).getGroupEssence(mContext, groupId,callback);
	}

	/**
	 * 更改置顶状态
	 * @param mContext            上下文
	 * @param type                置顶类型
	 * @param eliteId             群精华id
	 * @param result              回调结果
	 */
	public void setTopGroupEssence(final Context mContext, String type, String eliteId, final ResultHandler<UplusGroupEssence> result) {
		
		HCCallback<HDGroupEssence> callback = new HCCallback<HDGroupEssence>() {
			
			@Override
			public void onResult(HDGroupEssence data, HDError error) {
				final UplusGroupEssence uplusGroupEssence = new UplusGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupEssence.setGroupEssence(data);
					result.onSuccess(uplusGroupEssence);
				} else {
					result.onFailure(error, uplusGroupEssence);
				}
			}
		};
		// type and eliteId are forwarded as given strings without validation.
		IMProtocal.getInstance(mContext).setTopGroupEssence(mContext,type, eliteId,callback);
	}

	/**
	 * 查看群广场信息
	 * @param mContext            上下文
	 * @param result              回调结果
	 */
	public void getGroupSquareInformation(final Context mContext, final ResultHandler<UplusGroupSquareInformation> result) {

		HCCallback<HDGroupSquareInformation> callback = new HCCallback<HDGroupSquareInformation>() {
			
			@Override
			public void onResult(HDGroupSquareInformation data, HDError error) {
				final UplusGroupSquareInformation uplusGroupSquareInformation = new UplusGroupSquareInformation();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGroupSquareInformation.setHdGroupSquareInformation(data);
					result.onSuccess(uplusGroupSquareInformation);
				} else {
					result.onFailure(error, uplusGroupSquareInformation);
				}
			}
		};
		// The second argument is always an empty string, so callers cannot set it through this
		// method.
		IMProtocal.getInstance(mContext).getGroupSquareInformation(mContext, "",callback);
	}

	/**
	 * 用户主动退出群
	 * @param mContext            上下文
	 * @param groupId             群Id
	 * @param result              回调结果
	 */
	public void userOutGroup(final Context mContext, String groupId, final ResultHandler<UplusUserOutGroup> result) {
		
		HCCallback<HDUserOutGroup> callback = new HCCallback<HDUserOutGroup>() {
			
			@Override
			public void onResult(HDUserOutGroup data, HDError error) {
				final UplusUserOutGroup uplusUserOutGroup = new UplusUserOutGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusUserOutGroup.setHdUserOutGroup(data);
					result.onSuccess(uplusUserOutGroup);
				} else {
					result.onFailure(error, uplusUserOutGroup);
				}
			}
		};
		// As in getGroupSquareInformation, the second protocol argument is fixed to an empty
		// string here.
		IMProtocal.getInstance(mContext).userOutGroup(mContext, "", groupId, callback);
	}

	/**
	 * 删除群组成员
	 * @param mContext            上下文            
	 * @param groupId             群Id
	 * @param userIds             删除群组成员的userId列表           
	 * @param result              回调结果
	 */
	public void deleteGroupMember(final Context mContext, String groupId, List<String> userIds, final ResultHandler<UplusDeleteGroupMember> result) {

		HCCallback<HDDeleteGroupMember> callback = new HCCallback<HDDeleteGroupMember>() {

			@Override
			public void onResult(HDDeleteGroupMember data, HDError error) {
				final UplusDeleteGroupMember uplusDeleteGroupMember = new UplusDeleteGroupMember();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusDeleteGroupMember.setHdDeleteGroupMember(data);
					result.onSuccess(uplusDeleteGroupMember);
				} else {
					result.onFailure(error, uplusDeleteGroupMember);
				}
			}
		};
		// userIds is passed straight through; a null or empty list is not checked at this layer.
		IMProtocal.getInstance(mContext).deleteGroupMember(mContext, groupId, userIds, callback);
	}

	/**
	 * 按分类查找群
	 * @param mContext            上下文            
	 * @param categoryCode        分类码
	 * @param count               每页返回条数
	 * @param index               页数
	 * @param keyWord             搜索关键词
	 * @param result              回调结果
	 */
	public void searchGroup(final Context mContext, String categoryCode, int count, int index, String keyWord, final ResultHandler<UplusSearchGroup> result) {
		HCCallback<HDSearchGroup> callback = new HCCallback<HDSearchGroup>() {

			@Override
			public void onResult(HDSearchGroup data, HDError error) {
				final UplusSearchGroup uplusSearchGroup = new UplusSearchGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusSearchGroup.setHdSearchGroup(data);
					result.onSuccess(uplusSearchGroup);
				} else {
					result.onFailure(error, uplusSearchGroup);
				}
			}
		};
		// count is the page size and index the page number, per the javadoc; neither is
		// range-checked here.
		IMProtocal.getInstance(mContext).searchGroup(mContext, categoryCode, count, index,keyWord, callback);
	}
	
	/**
	 * 拉取域名白名单
	 * @param mContext            上下文            
	 * @param result              回调结果
	 */
	public void getDomainWhiteList(final Context mContext, final ResultHandler<UplusGetDomainWhiteList> result) {

		HCCallback<HDGetDomainWhiteList> callback = new HCCallback<HDGetDomainWhiteList>() {
			
			@Override
			public void onResult(HDGetDomainWhiteList data, HDError error) {
				final UplusGetDomainWhiteList uplusGetDomainWhiteList = new UplusGetDomainWhiteList();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGetDomainWhiteList.setHdGetDomainWhiteList(data);
					// The fetched list only reaches the caller. This method writes nothing into
					// domainWhiteList or the IM_WHITE_LIST cache entry, so hasIllegalUrl keeps
					// using whatever was loaded at construction or set on the field directly.
					result.onSuccess(uplusGetDomainWhiteList);
				} else {
					result.onFailure(error, uplusGetDomainWhiteList);
				}
			}
		};
		IMProtocal.getInstance(mContext).getDomainWhiteList(mContext, callback);
	}

	/**
	 * 获取推荐群列表
	 * @param mContext            上下文            
	 * @param count               每页返回条数
	 * @param index               页数
	 * @param type                不同级别群的类型
	 * @param result              回调结果
	 */
	public void getRecommendUserGroup(final Context mContext, int count, int index, int type, final ResultHandler<UplusGetRecommendUserGroup> result) {
		HCCallback<HDGetRecommendUserGroup> callback = new HCCallback<HDGetRecommendUserGroup>() {
			
			@Override
			public void onResult(HDGetRecommendUserGroup data, HDError error) {
				final UplusGetRecommendUserGroup uplusGetRecommendUserGroup = new UplusGetRecommendUserGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGetRecommendUserGroup.setHdGetRecommendUserGroup(data);
					result.onSuccess(uplusGetRecommendUserGroup);
				} else {
					result.onFailure(error, uplusGetRecommendUserGroup);
				}
			}
		};
		// count, index and type are forwarded unchanged, and paging follows the same count and
		// index convention as searchGroup.
		IMProtocal.getInstance(mContext).getRecommendUserGroup(mContext, count, index, type, callback);
	}

	/**
	 * 获取群精华详情
	 * @param mContext            上下文            
	 * @param elitId              精华Id
	 * @param result              回调结果
	 */
	public void getEssenceDetails(final Context mContext, String elitId, final ResultHandler<UplusGetEssenceDetails> result) {
		HCCallback<HDGetEssenceDetails> callback = new HCCallback<HDGetEssenceDetails>() {
			
			@Override
			public void onResult(HDGetEssenceDetails data, HDError error) {
				final UplusGetEssenceDetails uplusGetEssenceDetails = new UplusGetEssenceDetails();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGetEssenceDetails.setHdGetEssenceDetails(data);
					result.onSuccess(uplusGetEssenceDetails);
				} else {
					result.onFailure(error, uplusGetEssenceDetails);
				}
			}
		};
		// elitId identifies one essence entry; a non-OK reply reaches onFailure with an empty
		// details wrapper.
		IMProtocal.getInstance(mContext).getEssenceDetails(mContext,elitId,callback);
	}

	/**
	 * 设置用户群名片
	 * @param mContext            上下文            
	 * @param groupId             群组Id
	 * @param nickname            昵称
	 * @param result              回调结果
	 */
	public void setUserGroupBusinessCard(final Context mContext, String groupId, String nickname, final ResultHandler<UplusSetUserGroupBusinessCard> result) {
		if(nickname != null || !"".equals(nickname)){
			HCCallback<HDSetUserGroupBusinessCard> callback = new HCCallback<HDSetUserGroupBusinessCard>() {
				
				@Override
				public void onResult(HDSetUserGroupBusinessCard data, HDError error) {
					final UplusSetUserGroupBusinessCard uplusSetUserGroupBusinessCard = new UplusSetUserGroupBusinessCard();
					if(data != null && error.getErrorType() == ErrorType.OK) {
						uplusSetUserGroupBusinessCard.setHdSetUserGroupBusinessCard(data);
						result.onSuccess(uplusSetUserGroupBusinessCard);
					} else {
						result.onFailure(error, uplusSetUserGroupBusinessCard);
					}
				}
			};
			IMProtocal.getInstance(mContext).setUserGroupBusinessCard(mContext,groupId, nickname,callback);
		}
	}

	/**
	 * 设置群消息开关
	 * @param mContext            上下文            
	 * @param groupId             群组Id
	 * @param switchType          开关类型
	 * @param switchValue         开关状态
	 * @param result              回调结果
	 */
	public void switchGroupMessage(final Context mContext, String groupId, String switchType, IMUrl.SwitchMessage switchValue, final ResultHandler<UplusSwitchGroupMessage> result) {
		HCCallback<HDSwitchGroupMessage> callback = new HCCallback<HDSwitchGroupMessage>() {
			
			@Override
			public void onResult(HDSwitchGroupMessage data, HDError error) {
				final UplusSwitchGroupMessage uplusSwitchGroupMessage = new UplusSwitchGroupMessage();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusSwitchGroupMessage.setHdSwitchGroupMessage(data);
					result.onSuccess(uplusSwitchGroupMessage);
				} else {
					result.onFailure(error, uplusSwitchGroupMessage);
				}
			}
		};
		// switchType and the IMUrl.SwitchMessage value are forwarded together without translation.
		IMProtocal.getInstance(mContext).switchGroupMessage(mContext, groupId, switchType, switchValue,callback);
	}

	/**
	   * 邀请用户加入群组
	   * @param mContext             上下文  
	   * @param groupId              群ID    
	   * @param invitedUserId        被邀请人ID集合，英文逗号分隔  
	   * @param result               回调结果 
	   */
	public void invitationUserJoinGroup(final Context mContext, String groupId, String invitedUserId, final ResultHandler<UplusInvitationUserJoinGroup> result) {
		HCCallback<HDInvitationUserJoinGroup> callback = new HCCallback<HDInvitationUserJoinGroup>() {
			
			@Override
			public void onResult(HDInvitationUserJoinGroup data, HDError error) {
				final UplusInvitationUserJoinGroup uplusInvitationUserJoinGroup = new UplusInvitationUserJoinGroup();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusInvitationUserJoinGroup.setHdInvitationUserJoinGroup(data);
					result.onSuccess(uplusInvitationUserJoinGroup);
				} else {
					result.onFailure(error, uplusInvitationUserJoinGroup);
				}
			}
		};
		// invitedUserId is a single comma-separated string of ids, per the javadoc, and is not
		// split or checked here.
		IMProtocal.getInstance(mContext).invitationUserJoinGroup(mContext, groupId, invitedUserId, callback);
	}

	/**
	 * 查询加入的群主页精华
	 * @param mContext            上下文  
	 * @param userId              用户ID 
	 * @param result              回调结果 
	 */
	public void findHomePageGroupEssence(final Context mContext,  String userId, final ResultHandler<UplusHomePageGroupEssence> result) {
		HCCallback<HDHomePageGroupEssence> callback = new HCCallback<HDHomePageGroupEssence>() {
			
			@Override
			public void onResult(HDHomePageGroupEssence data, HDError error) {
				final UplusHomePageGroupEssence uplusHomePageGroupEssence = new UplusHomePageGroupEssence();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusHomePageGroupEssence.setHdHomePageGroupEssence(data);
					result.onSuccess(uplusHomePageGroupEssence);
				} else {
					result.onFailure(error, uplusHomePageGroupEssence);
				}
			}
		};
		// userId is passed as given, so the caller decides which user's joined-group essence is
		// requested.
		IMProtocal.getInstance(mContext).findHomePageGroupEssence(mContext, userId,callback);
	}

	/**
	 *获取通用文案 
	 * @param mContext   上下文   
	 * @param type       文案类型
	 * @param result     回调结果 
	 */
	public void getGeneralCopywriter(final Context mContext, String type, final ResultHandler<UplusGeneralCopywriter> result) {
		
		HCCallback<HDGeneralCopywriter> callback = new HCCallback<HDGeneralCopywriter>() {
			
			@Override
			public void onResult(HDGeneralCopywriter data, HDError error) {
				final UplusGeneralCopywriter uplusGeneralCopywriter = new UplusGeneralCopywriter();
				if(data != null && error.getErrorType() == ErrorType.OK) {
					uplusGeneralCopywriter.setHdGeneralCopywriter(data);
					result.onSuccess(uplusGeneralCopywriter);
				} else {
					result.onFailure(error, uplusGeneralCopywriter);
				}
			}
		};
		// type selects which copy text is fetched; it is forwarded without checking.
		IMProtocal.getInstance(mContext).getGeneralCopywriter(mContext, type,callback);
	}

	/**
	 * 判断消息是否含有不在白名单中的域名
	 * @param content  消息内容
	 * @return         有链接且存在未命中白名单的链接时为 true
	 */
	public boolean hasIllegalUrl(String content){
		// Starts false, so a message with no hosts, or any message while the whitelist is empty,
		// is never flagged.
		boolean result = false;
		List<String> urlList = RegExpValidator.getHostList(content);
		if(!urlList.isEmpty() && !domainWhiteList.isEmpty()){
			// Each host must match at least one whitelist entry, and the first host with no match
			// sets true and stops the scan. Example: with whitelist [example.com] and hosts
			// [a.example.com, other.net], the first host matches and the second does not, so the
			// result is true.
			for (String url : urlList) {
				boolean matched = false;
				for (String domain : domainWhiteList) {
					if(isHostInDomain(url, domain)){
						matched = true;
						break;
					}
				}
				if(!matched){
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Suffix match on label boundaries that ignores case and surrounding whitespace. Leading '*'
	 * and '.' characters of the entry are stripped, so '*.example.com' becomes 'example.com'. Then
	 * 'example.com' and 'img.example.com' match, while 'badexample.com' does not, because the
	 * suffix test prepends a dot.
	 */
	private static boolean isHostInDomain(String host, String domain) {
		if (TextUtils.isEmpty(host) || TextUtils.isEmpty(domain)) {
			return false;
		}
		// Locale.ROOT keeps lowercasing independent of the device language, so hosts compare the
		// same everywhere.
		String h = host.trim().toLowerCase(Locale.ROOT);
		String d = domain.trim().toLowerCase(Locale.ROOT);
		while (d.startsWith("*") || d.startsWith(".")) {
			d = d.substring(1);
		}
		// An entry made only of '*' and '.' characters strips to empty and is rejected here, so it
		// never matches any host.
		if (d.isEmpty()) {
			return false;
		}
		return h.equals(d) || h.endsWith("." + d);
	}

	/**
	 * 上报违规消息
	 * @param context         上下文
	 * @param contents        内容
	 */
	private void reportMsg(final Context context, String contents){
		String type = "domainblacklist";
		// The reported user id comes from UserManager's current user, not from the "userId"
		// preference that uploadInterceptContent checks.
		String userId = UserManager.getInstance(context).getCurrentUser().getId();
		// Takes a snapshot of how many entries are queued before sending. The success callback
		// drops only those, keeping any that saveInterceptCotnent added while the request was in
		// flight. Example: with 3 queued at send time and 5 at reply, the last 2 remain.
		final InterceptedChatContent[] reported = (InterceptedChatContent[]) ACache.get(context).getAsObjectArray("intercept_chat_content");
		final int reportedCount = reported == null ? 0 : reported.length;
		HCCallback callback = new HCCallback() {

			@Override
			public void onResult(HDBaseResult data, HDError error) {
				// Only an OK reply changes state; on any other result the queue and the stored
				// date stay as they were, so a later upload call retries.
				if(error.getErrorType() == ErrorType.OK){
					InterceptedChatContent[] current = (InterceptedChatContent[]) ACache.get(context).getAsObjectArray("intercept_chat_content");
					if(current != null && current.length > reportedCount){
						ACache.get(context).put("intercept_chat_content", Arrays.copyOfRange(current, reportedCount, current.length));
					} else {
						// Reached when the cache holds no more entries than the snapshot, so the
						// whole key is cleared.
						ACache.get(context).remove("intercept_chat_content");
					}
					// Stamping today after a successful report makes uploadInterceptContent skip
					// further uploads until a later day.
					Date currDate = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					PreferencesUtils.putString(context, "chat_intercept_date", sdf.format(currDate));
				}
			}
		};

		ASProtocol.getInstance(context).reportMsg(context,contents, type, userId, callback);
	}

	/**
	 * 保存违规消息
	 * @param context          上下文
	 * @param content          内容
	 */
	public void saveInterceptCotnent(Context context, String content){
		// Shares its key with reportMsg and uploadInterceptContent. The cached array is copied
		// into a list, extended and written back as a new array, so entries stay in arrival order.
		String key = "intercept_chat_content";
		InterceptedChatContent[] contents  = (InterceptedChatContent[]) ACache.get(context).getAsObjectArray(key);
		List<InterceptedChatContent> contentList;
		if(contents == null){
			contentList = new ArrayList<>();
		} else {
			contentList = new ArrayList<>(Arrays.asList(contents));
		}
		InterceptedChatContent icContent = new InterceptedChatContent(content);
		contentList.add(icContent);
		ACache.get(context).put(key, contentList.toArray(new InterceptedChatContent[contentList.size()]));
		// The date is set only when none is stored. The first intercept from a clean state records
		// today, so its upload waits for a later day, while an older stored date is kept so a
		// pending upload still runs.
		String interceptDate = PreferencesUtils.getString(context,"chat_intercept_date","");
		if(TextUtils.isEmpty(interceptDate)){
			Date currDate = new Date();
			PreferencesUtils.putString(context, "chat_intercept_date", new SimpleDateFormat("yyyy-MM-dd").format(currDate));
		}
	}

	/**
	 * 上传违规消息
	 * @param context           上下文
	 */
	public void uploadInterceptContent(Context context){
		// An absent date reads as an empty string, which sorts before any formatted date, so an
		// upload is then allowed.
		String interceptDate = PreferencesUtils.getString(context,"chat_intercept_date","");
		Date currDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String userId = PreferencesUtils.getString(context,"userId");

		// yyyy-MM-dd strings are zero-padded, so string order equals calendar order. The check
		// passes only for a stored date earlier than today together with a non-empty saved
		// "userId".
		if(interceptDate.compareTo(sdf.format(currDate))<0 && !TextUtils.isEmpty(userId)){
			String key = "intercept_chat_content";
			InterceptedChatContent[] contentArr = (InterceptedChatContent[])ACache.get(context).getAsObjectArray(key);
			if(contentArr!=null && contentArr.length >=0){
				// Builds ",a,b" from entries a and b, then removes the first comma to get "a,b".
				// An empty array gives an empty string, and reportMsg is still called with it.
				String contents = "";
				for(InterceptedChatContent content : contentArr){
					contents += "," + content.getContent();
				}
				contents = contents.replaceFirst(",","");
				reportMsg(context,contents);
			}
		}
	}

}
