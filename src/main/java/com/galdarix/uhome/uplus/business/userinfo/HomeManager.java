/*
 * Manages the current user's families on top of two remote APIs and two caches: an in-memory map
 * of families and a per-user disk cache held in ACache. getFamilyList fills the memory map and,
 * for each family, starts getFamilyMemberList, which serves members from memory or fetches them
 * and stores them through setFamilyMember. Remote edits such as exiting a family, renaming it or
 * its members, or removing a member only touch the caches after the server reports the success
 * code. The same data is kept twice, so local update methods change the memory map and the disk
 * copy separately. Most calls run on the IO scheduler and report to a ResultHandler on the Android
 * main thread.
 */
package com.galdarix.uhome.uplus.business.userinfo;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upengine.network.HttpRequestManager;
import com.galdarix.uhome.upengine.network.appserver.AppServerResponse;
import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.cloud.ifttt.IftttProtocol;
import com.galdarix.uhome.uplus.business.cloud.ifttt.recipe.RecipeJson;
import com.galdarix.uhome.uplus.business.database.UplusProvider;
import com.galdarix.uhome.uplus.business.family.AgreeInvitationRequestData;
import com.galdarix.uhome.uplus.business.family.FamilyListResponseData;
import com.galdarix.uhome.uplus.business.family.FamilyMember;
import com.galdarix.uhome.uplus.business.family.FamilyMemberListResult;
import com.galdarix.uhome.uplus.business.family.HomeServerApi;
import com.galdarix.uhome.uplus.business.family.HomeUwsApi;
import com.galdarix.uhome.uplus.business.family.InviteMemberResponse;
import com.galdarix.uhome.uplus.business.family.MemberInfo;
import com.galdarix.uhome.uplus.business.family.MyFamily;
import com.galdarix.uhome.uplus.business.family.MyFamilyListResult;
import com.galdarix.uhome.uplus.business.family.UserInfos;
import com.galdarix.uhome.uplus.business.family.UserRes;
import com.galdarix.uhome.uplus.business.familycircle.bean.Empty;
import com.galdarix.uhome.uplus.business.ifttt.SerializeUtil;
import com.galdarix.uhome.uplus.business.im.IMFactory;
import com.galdarix.uhome.uplus.business.im.IMManager;
import com.galdarix.uhome.uplus.data.CityInfo;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHomComInfoResult;
import com.galdarix.uhome.uplus.data.UplusUserListResult;
import com.galdarix.uhome.uplus.data.HDRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.HomDevInfo;
import com.galdarix.uhome.uplus.data.HomUserInfo;
import com.galdarix.uhome.uplus.data.UplusHomDevInfoListResult;
import com.galdarix.uhome.uplus.data.UplusRecipeJsonListResult;
import com.galdarix.uhome.uplus.data.UplusStringResult;
import com.galdarix.uhome.uplus.data.UplusUserResult;
import com.galdarix.uhome.uplus.util.PreferencesUtils;
import com.galdarix.uhome.uplus.util.RegExpValidator;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 家庭管理业务类
 *
 */
public class HomeManager {

    /**
     * Log tag used by every log call in this class.
     */
    private static final String TAG = "HomeManager";

    /**
     * Return code that each server response is compared against; any other code is passed to the
     * handler as an HDError built from the code and the response's message.
     */
    private static final String HTTP_OPERATION_SUCCESS = "00000";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile HomeManager instance;

    /**
     * In-memory family cache keyed by family id. It stays null until getFamilyList gets a success
     * response, and it is set back to null by clearFamilyInfo, so readers check it for null first.
     */
    private Map<String, MyFamily> familyMap;

    /**
     * Application context, so the singleton does not hold a short-lived Activity.
     */
    Context mContext;
    
    /**
     * Local data provider, used here only for district lookups.
     */
    UplusProvider mProvider;

    /**
     * Client for the app-server endpoints: family list, family info and user search.
     */
    private HomeServerApi homeServerApi;

    /**
     * Client for the endpoints that change data: exit, rename, invite, add and remove members.
     */
    private HomeUwsApi homeUwsApi;


    /**
     * @return the instance
     */
    public static HomeManager getInstance(Context mContext) {
        // Double-checked locking. Only the first caller's context is used. Later calls return the
        // same instance whatever context they pass.
        if (instance == null) {
            synchronized (HomeManager.class) {
                if (instance == null) {
                    instance = new HomeManager(mContext);
                }
            }
        }
        return instance;
    }


    /**创建一个家庭信息管理业务类对象
     * @param mContext
     */
    private HomeManager(Context mContext) {
        super();
        // The application context is stored before the provider and API clients are built, because
        // they are created from it.
        this.mContext = mContext.getApplicationContext();
        mProvider = UplusProvider.getInstance(this.mContext);
        // Both API clients come from the same HttpRequestManager, each with its own fixed base
        // address.
        homeServerApi = HttpRequestManager.getInstance(mContext.getApplicationContext()).createAppServerApi(
                HomeServerApi.class, "https://app.example:7503/emuplus/");
        homeUwsApi = HttpRequestManager.getInstance(mContext.getApplicationContext()).createUwsApi(HomeUwsApi.class,
                "https://uws.example");
    }


    /**
     * Public entry that warms the family caches using the stored context.
     */
    public void initHomeInfo() {
        initHomeInfo(mContext);

    }


    /**
     * The handler does nothing. The call is made only for what getFamilyList does along the way:
     * it fills familyMap, starts member loading and writes the disk cache.
     */
    private void initHomeInfo(Context context) {

        // 加载家庭列表
        getFamilyList(new ResultHandler<MyFamilyListResult>() {

            // Empty on purpose: the result already sits in the caches.
            @Override
            public void onSuccess(MyFamilyListResult result) {

            }


            @Override
            public void onFailure(HDError error, MyFamilyListResult result) {

            }
        });
    }


    /**
     * Looks up a user by mobile number and turns the server's UserInfos into a User. The handler
     * gets a success with the user, or a failure when the code is not the success code or the data
     * is missing.
     */
    public void searchUser(String mobile, final ResultHandler<UplusUserResult> handler) {
        // The result object is created before the request so the callback only has to fill in the
        // user.
        final UplusUserResult userResult = new UplusUserResult();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // Runs the request on the IO scheduler and delivers callbacks on the main thread, so
        // handler code can touch UI.
        homeServerApi.searchUser(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<UserRes>>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        // Transport errors reach the handler with a null error and a null result,
                        // so handlers must accept a null HDError.
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse<UserRes> response) {
                        // The checks run in order: return code, then the response data, then the
                        // user inside it. A failure at any step reports the response's code and
                        // message.
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            UserRes userRes = response.getData();
                            if (userRes != null) {
                                UserInfos data = userRes.getUser();
                                if (data != null) {
                                    // Profile and base may each be missing. The user then keeps
                                    // empty fields for the missing part and is still reported as a
                                    // success.
                                    UserInfos.UserProfile userProfile = data.getUserProfile();
                                    UserInfos.UserBase userBase = data.getUserBase();
                                    User user = new User();
                                    if (userBase != null) {
                                        user.setId(userBase.getId());
                                        user.setMobile(userBase.getMobile());
                                    }
                                    if (userProfile != null) {
                                        user.setAvatar(userProfile.getAvatarUrl());
                                        user.setName(userProfile.getName());
                                        // The profile name goes into both name and nickname. The
                                        // profile's getNickername value goes into the note name.
                                        user.setNickName(userProfile.getName());
                                        user.setNoteName(userProfile.getNickername());
                                    }
                                    userResult.setUser(user);
                                    handler.onSuccess(userResult);
                                } else {
                                    handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                                }
                            } else {
                                handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                            }
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                        }
                    }


                });
    }


    /**
     * Returns the recipe list for the current user. Once a network load has succeeded, the list is
     * read from local storage keyed by user id. Otherwise, or if that read throws, the list is
     * fetched from the IFTTT protocol and then saved.
     */
    public void getDefaultRecipes(Context context, final ResultHandler<UplusRecipeJsonListResult> handler) {
        Log.d(TAG, "getDefaultRecipes context=" + context);

        final Context fcontext = context;
        // The "recipe_load_success" preference records that a recipe list was saved for later
        // reads.
        boolean isLoadSuccess = PreferencesUtils.getBoolean(context, "recipe_load_success", false);
        Log.i(TAG, " getDefaultRecipes, load_success=" + isLoadSuccess);
        if (isLoadSuccess) {
            try {
                // The locally saved list is returned and the method ends here without any network
                // call.
                List<RecipeJson> list = SerializeUtil.getRecipeJsons(context,
                        UserUtil.getCurrentUserId(context));
                if (handler != null) {
                    handler.onSuccess(new UplusRecipeJsonListResult(list));
                }
                return;
            } catch (Exception e) {
                Log.e(TAG, "getDefaultRecipes Exception ", e);
                // Clearing the flag makes this call go on to the network, and later calls will too
                // until a fetch succeeds again.
                PreferencesUtils.putBoolean(context, "recipe_load_success", false);
            }
        }

        // The handler may be null: both branches check it, so callers can use this method only to
        // refresh the saved copy.
        HCCallback<HDRecipeJsonListResult> callback = new HCCallback<HDRecipeJsonListResult>() {

            @Override
            public void onResult(HDRecipeJsonListResult t, HDError error) {
                // Success needs both an OK error type and a non-null result. Anything else is a
                // failure with an empty result object rather than null.
                if (error.getErrorType() == ErrorType.OK && t != null) {
                    if (handler != null) {
                        handler.onSuccess(new UplusRecipeJsonListResult(t.getRecipeJsons()));
                    }
                    // The handler is told first and the list is saved afterwards, so a save
                    // failure is only logged and never reaches the caller.
                    try {
                        SerializeUtil.saveRecipeJsonList(fcontext, t.getRecipeJsons(),
                                UserUtil.getCurrentUserId(fcontext));
                    } catch (Exception e) {
                        Log.e(TAG, "getDefaultRecipes onResult saveRecipeJsonList error e=" + e, e);
                        e.printStackTrace();
                    }
                    PreferencesUtils.putBoolean(fcontext, "recipe_load_success", true);
                } else {
                    if (handler != null) {
                        // Failure passes the protocol's error and an empty list result.
                        handler.onFailure(error, new UplusRecipeJsonListResult());
                    }
                }
            }
        };
        // The third argument is passed as null. The request is keyed by the current user's id.
        IftttProtocol.getInstance(context).getFamilyRecipeJsonList(context, UserUtil.getCurrentUserId(context), null,
                callback);
    }


    /**
     * Same as the two-argument form, using the stored application context.
     */
    public void getDefaultRecipes(final ResultHandler<UplusRecipeJsonListResult> handler) {
        getDefaultRecipes(mContext, handler);
    }


    /**
     * Synchronized so that two runs cannot interleave their updates. For each HomUserInfo it
     * pushes a display name and avatar URL into the IM manager's records for that user id.
     */
    private synchronized void updateMessage(List<HomUserInfo> homUserInfos) {
        Log.d(TAG, "updateMessage homUserInfos=" + homUserInfos);
        for (int counts = 0; homUserInfos.size() != counts; counts++) {
            try {
                // Pauses 100 ms before each entry. An interrupt skips only the current entry and
                // the loop goes on with the next one.
                Thread.sleep(100);
                HomUserInfo userInfo = homUserInfos.get(counts);
                ContentValues values = new ContentValues();
                String nothing = mContext.getString(R.string.nothing_name);
                // Display name order is nickname, then username, then telephone. For example, an
                // empty nickname with username "amy" gives "amy".
                if (!TextUtils.isEmpty(userInfo.getNickname())) {
                    nothing = userInfo.getNickname();
                } else if (!TextUtils.isEmpty(userInfo.getUsername())) {
                    nothing = userInfo.getUsername();
                } else {
                    nothing = userInfo.getTelephone();
                }
                values.put("userName", nothing);
                values.put("userHeadUrl", userInfo.getPortrait());
                // A GETUI IM manager is made for each entry and then updates that user's messages
                // with the new name and avatar values.
                IMManager imManager = IMFactory.produce(mContext, IMFactory.IMProtocol.GETUI);
                imManager.updateMessageByUserId(userInfo.getUserId(), values);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    // 查询对应市内的区县列表
    public List<CityInfo> getDistrictList(String cityName) {
        // Delegates to the provider, which looks districts up by city name.
        return mProvider.getDistrictByCityName(cityName);
    }


    public void cancelRequest() {
        // Cancels pending requests on the cloud package's HttpRequestManager for the stored
        // application context.
        com.galdarix.uhome.uplus.business.cloud.HttpRequestManager.cancelRequest(mContext);
    }


    public void cancelRequest(Context mContext) {
        // Same cancel, but for the context passed in rather than the stored one.
        com.galdarix.uhome.uplus.business.cloud.HttpRequestManager.cancelRequest(mContext);
    }


    /**
     * 获取当前用户所在家庭的所有设备列表
     */
    public void getDeviceInfoList(final ResultHandler<UplusHomDevInfoListResult> handler) {
        // The current user is read first because the protocol call below needs its special open
        // id, account type and token.
        User user = UserManager.getInstance(mContext).getCurrentUser();
        HCCallback<HDHomComInfoResult> callback = new HCCallback<HDHomComInfoResult>() {

            @Override
            public void onResult(HDHomComInfoResult t, HDError error) {
                Log.d(TAG, "getDeviceInfoList onResult t=" + t + ",error=" + error);
                if (handler != null) {
                    // On OK the handler gets a success even when the result is null. The device
                    // list inside the result is then null.
                    if (error.getErrorType() == ErrorType.OK) {
                        List<HomDevInfo> myDevices = null;
                        if (t != null) {
                            myDevices = t.getHomDevInfos();
                        }
                        handler.onSuccess(new UplusHomDevInfoListResult(myDevices));
                    } else {
                        handler.onFailure(error, null);
                    }
                }
            }
        };

        // The device list is only requested when the "currentUserIs360User" preference is true.
        // Otherwise the handler, if there is one, gets a failure with a default HDError and no
        // request is sent.
        boolean isLoginByPassword = PreferencesUtils.getBoolean(mContext,
                "currentUserIs360User", false);
        if (isLoginByPassword) {
            ASProtocol.getInstance(mContext).getUserDecviceListInfo(mContext,
                    user.getOpenIdSpecial(),
                    user.getAccTypeSpecial(),
                    user.getTokenSpecial(), callback);
        } else if (handler != null) {
            handler.onFailure(new HDError(), null);
        }
    }


    /**
     * 当前用户创建的家庭列表
     */
    public void getFamilyList(final ResultHandler<MyFamilyListResult> handler) {
        // A non-empty memory map is answered straight away with a copy of its values, and no
        // request is made. An empty or null map means a fetch.
        if (familyMap != null && familyMap.size() > 0) {
            handler.onSuccess(new MyFamilyListResult(getFamilyListInMap()));
        } else {
            // Unlike most methods here, this one calls the handler without a null check, so the
            // handler must not be null.
            homeServerApi.getFamliyList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<AppServerResponse<FamilyListResponseData>>() {

                        @Override
                        public void onCompleted() {

                        }


                        @Override
                        public void onError(Throwable e) {
                            // Transport errors get a default HDError rather than null.
                            handler.onFailure(new HDError(), null);
                        }


                        @Override
                        public void onNext(AppServerResponse<FamilyListResponseData> respData) {
                            if (respData.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                                MyFamilyListResult result = new MyFamilyListResult();
                                result.setFamilyListResponseData(respData.getData());
                                // A fresh map replaces the old one before it is filled, so entries
                                // from earlier loads do not carry over.
                                familyMap = new ConcurrentHashMap<String, MyFamily>();
                                // The handler is called before the map is filled. Code inside
                                // onSuccess that reads familyMap through getFamilyById will still
                                // find it empty.
                                handler.onSuccess(result);

                                List<MyFamily> familyList = result.getFamilyList(); // 家庭列表
                                // Each family goes into the map, which also starts a member-list
                                // load for it. A list of n families starts n getFamiliyInfo
                                // requests.
                                for (MyFamily myFamily : familyList) {
                                    putFamilyToMap(myFamily); // 家庭添加到缓存
                                }
                                // The same list is written to the disk cache under the current
                                // user's key.
                                saveFamilyList(result.getFamilyList());
                            } else {
                                handler.onFailure(new HDError(respData.getRetCode(), respData.getRetInfo()), null);
                            }
                        }
                    });
        }
    }


    /**
     * 将家庭添加到缓存
     */
    public void putFamilyToMap(MyFamily family) {
        // Expects familyMap to exist, as getFamilyList creates it before calling here. The member
        // load that follows has an empty handler and matters only for filling the caches.
        familyMap.put(family.getId(), family);
        // 家庭成员列表
        getFamilyMemberList(family.getId(), new ResultHandler<FamilyMemberListResult>() {

            @Override
            public void onSuccess(FamilyMemberListResult result) {

            }


            @Override
            public void onFailure(HDError error, FamilyMemberListResult result) {

            }
        });
    }


    /**
     * 获取家庭列表
     * 
     * @return
     */
    public List<MyFamily> getFamilyListInMap() {
        // Returns a new list, so callers can change it without touching the map. The order follows
        // the map's iteration, not the server's order.
        return new ArrayList<>(familyMap.values());
    }


    /**
     * 根据id获取家庭信息,不存在返回null
     * 
     * @param familyId
     * @return
     */
    public MyFamily getFamilyById(String familyId) {
        // Returns null for an empty id, for a null map, or for an id that is not in the map. The
        // empty-id case also logs a warning with a stack trace so the caller can be found.
        MyFamily uhomeFamily = null;
        if (TextUtils.isEmpty(familyId)) {
            Log.w(TAG, "familyId = " + familyId, new Throwable());
        } else {
            if (familyMap == null || familyId == null) {
                return uhomeFamily;
            }
            uhomeFamily = familyMap.get(familyId);
        }

        return uhomeFamily;
    }


    /**
     * 获取家庭总列表
     * 
     * @return
     */
    public List<MyFamily> getFamilyListFromCache() {
        // Reads the disk copy of the family list. It does not depend on familyMap being loaded.
        String familyKey = getFamilyACacheKey();
        MyFamily[] families = (MyFamily[]) ACache.get(mContext).getAsObjectArray(familyKey);

        // Null means nothing is stored for this user. Otherwise the result is a new ArrayList that
        // can be changed, which removeFamily and changeFamilyName depend on.
        return families == null ? null : new ArrayList<>(Arrays.asList(families));
    }


    /**
     * 保存家庭总列表
     * 
     * @param families
     */
    public void saveFamilyList(List<MyFamily> families) {
        String familyKey = getFamilyACacheKey();
        // The list is turned into an array because ACache stores object arrays under a key.
        MyFamily[] familyArrays = families.toArray(new MyFamily[families.size()]);

        ACache.get(mContext).put(familyKey, familyArrays);
    }


    private String getFamilyACacheKey() {
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        // The key depends on the current user, for example user id "u1" gives "family_list_u1".
        // This keeps each account's cached families apart.
        String familyKey = "family_list_" + userId;

        return familyKey;
    }


    /**
     * 退出家庭
     * 
     * @param familyId 家庭id
     */
    public void exitFamily(final String familyId, final ResultHandler<UplusStringResult> handler) {

        // Leaves a family on the server. Only on the success code is the family removed from both
        // caches.
        homeUwsApi.exitFamily(familyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse response) {

                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            // The handler gets a null result, and it is called before removeFamily
                            // runs, so during onSuccess the family is still in the caches.
                            handler.onSuccess(null);
                            removeFamily(familyId);
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                        }
                    }
                });
    }


    /**
     * 从缓存中删除家庭
     * 
     * @param familyId
     */
    public void removeFamily(String familyId) {
        // A null memory map is skipped. The disk copy is still updated below.
        if (familyMap != null) {
            familyMap.remove(familyId);
        }

        List<MyFamily> families = getFamilyListFromCache();
        if (families != null && !families.isEmpty()) {
            for (MyFamily family : families) {
                // Only the first entry with a matching id is removed. The loop stops right after
                // the removal, so the list is not changed again while it is being iterated.
                if (familyId.equals(family.getId())) {
                    families.remove(family);
                    break;
                }
            }
            // The disk list is written back even when no entry matched. Nothing is written when
            // the cached list is missing or empty.
            saveFamilyList(families);
        }
    }


    /**
     * 修改家庭名称
     * 
     * @param familyId 家庭id
     * @param familyName 家庭名称
     */
    public void changeFamilyName(final String familyId, final String familyName,
            final ResultHandler handler) {
        // Builds a nested body of the form {"familyInfo": {"familyName": name}}.
        Map<String, String> familyNames = new HashMap<String, String>();
        familyNames.put("familyName", familyName);

        Map<String, Map<String, String>> bodyMap = new HashMap<String, Map<String, String>>();
        bodyMap.put("familyInfo", familyNames);

        homeUwsApi.changeFamilyName(familyId, bodyMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse<Empty>>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse<Empty> response) {
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            // The local caches are renamed before the handler is told, so
                            // onSuccess already sees the new name.
                            changeFamilyName(familyId, familyName);
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                        }
                    }
                });
    }


    public void changeFamilyName(String familyId, String familyName) {
        // The memory entry is renamed only if the map holds that family. The disk copy is checked
        // separately, so either cache can be updated alone.
        if (familyMap != null && familyMap.get(familyId) != null) {
            // 家庭列表中更改缓存
            familyMap.get(familyId).setName(familyName);
        }

        List<MyFamily> families = getFamilyListFromCache();
        if (families != null && !families.isEmpty()) {
            // There is no break here: every disk entry with the matching id is renamed, and then
            // the whole list is saved.
            for (MyFamily family : families) {
                if (familyId.equals(family.getId())) {
                    family.setName(familyName);
                }
            }
            saveFamilyList(families);
        }
    }


    /**
     * 同意家庭邀请
     * 
     * @param familyId 家庭ID
     * @param inviteCode 邀请CODE
     * @param memberName 成员名称
     * @param isAgree 是否同意
     */
    public void agreeInvatation(String familyId, String inviteCode, String memberName, final boolean isAgree,
            final ResultHandler handler) {
        // The isAgree flag goes into the request body, so the same call both accepts and declines
        // an invitation. No local cache is changed either way.
        AgreeInvitationRequestData requestData = new AgreeInvitationRequestData();
        requestData.setAgree(isAgree);
        requestData.setInviteCode(inviteCode);
        requestData.setMemberName(memberName);

        homeUwsApi.agreeInvatation(familyId, requestData).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse>() {

                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse response) {
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                        }
                    }
                });

    }


    /**
     * 删除家庭成员
     * 
     * @param familyId 家庭id
     * @param memberId 成员id
     */
    public void delMember(String familyId, String memberId, final ResultHandler handler) {
        homeUwsApi.delMember(familyId, memberId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse response) {
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            // Local removal runs before the handler is told, so onSuccess sees the
                            // updated member list.
                            delMember(familyId, memberId);
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);
                        }
                    }
                });
    }


    public void delMember(String familyId, String memberId) {
        // Works only on the memory map. When the map is null, neither cache changes. Only the
        // first member whose user id matches is removed before the list is saved to disk.
        if (familyMap != null) {
            MyFamily family = familyMap.get(familyId);
            if (family == null || family.getMember() == null) {
                return;
            }
            List<FamilyMember> members = family.getMember();

            for (FamilyMember member : members) {
                // Each member must have member info with a user id, because the comparison calls
                // equals on it.
                if (member.getMemberInfo().getUserId().equals(memberId)) {
                    family.getMember().remove(member);
                    break;
                }
            }
            // 更新缓存
            saveMemberList(familyId, members);
        }
    }


    /**
     * Adds a member locally without a server call. The memory list gets the member only if the
     * family and its member list both exist.
     */
    public void addMember(String familyId, FamilyMember member) {
        if (familyMap != null) {
            MyFamily family = familyMap.get(familyId);

            if (family != null && family.getMember() != null) {
                family.getMember().add(member);
            }
        }

        // The disk list is updated on its own. When no disk list exists yet, nothing is written,
        // so the member is then only in memory.
        List<FamilyMember> members = getMemberListFromCache(familyId);
        if (members != null) {
            members.add(member);
            // 更新缓存
            saveMemberList(familyId, members);
        }
    }


    /**
     * 修改家庭成员名称
     * 
     * @param familyId 家庭ID
     * @param memberId 成员ID
     * @param memberName 成员名称
     */
    public void changeMemberName(final String familyId, final String memberId,
            final String memberName, final ResultHandler handler) {
        // Builds a nested body of the form {"memberInfo": {"memberName": name}}.
        Map<String, String> memberNames = new HashMap<String, String>();
        memberNames.put("memberName", memberName);

        Map<String, Map<String, String>> bodyMap = new HashMap<String, Map<String, String>>();
        bodyMap.put("memberInfo", memberNames);

        homeUwsApi.changeMemberName(familyId, memberId, bodyMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<AppServerResponse>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse response) {
                        if (response.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            // Local rename first, then success, matching the order used by
                            // changeFamilyName.
                            changeMemberName(familyId, memberId, memberName);
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(response.getRetCode(), response.getRetInfo()), null);

                        }
                    }
                });
    }


    /**
     * 修改家庭成员名称
     * 
     * @param familyId
     * @param memberId
     * @param memberName
     */
    public void changeMemberName(String familyId, String memberId, String memberName) {
        // Returns quietly when the map or the family is missing. The first member whose user id
        // matches is renamed, and then the full list is written to the disk cache.
        MyFamily family = familyMap == null ? null : familyMap.get(familyId);
        if (family == null) {
            return;
        }
        List<FamilyMember> familyMembers = family.getMember();

        // The loop expects the family's member list to be non-null.
        for (FamilyMember member : familyMembers) {
            if (member.getMemberInfo().getUserId().equals(memberId)) {
                member.setName(memberName);
                break;
            }
        }
        // 更新缓存
        saveMemberList(familyId, familyMembers);
    }


    /**
     * 直接添加成员到家庭
     * 
     * @param familyId 家庭id
     * @param memberId 成员id
     * @param memberName 成员名称
     */
    public void addMember(final String familyId, String memberId, String memberName,
            final ResultHandler handler) {
        // A flat body with familyId, memberId and memberName. On success neither cache is changed,
        // so callers that want the member shown locally need to refresh or call the local
        // addMember.
        Map<String, String> member = new HashMap<String, String>();
        member.put("familyId", familyId);
        member.put("memberId", memberId);
        member.put("memberName", memberName);

        homeUwsApi.addMember(member).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<InviteMemberResponse>() {

                    @Override
                    public void onCompleted() {
                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(InviteMemberResponse t) {
                        // The response type is InviteMemberResponse, which carries its own return
                        // code and message.
                        if (t.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(t.getRetCode(), t.getRetInfo()), null);
                        }
                    }
                });
    }


    /**
     * 邀请加入家庭
     * 
     * @param familyId 家庭id
     * @param memberId 邀请人id
     */
    public void inviteJoinFamily(String familyId, String memberId, final ResultHandler handler) {
        // Invites without a member name by passing an empty string.
        inviteJoinFamily(familyId, memberId, "", handler);
    }


    public void inviteJoinFamily(String familyId, String memberId, String memberName,
            final ResultHandler handler) {
        // The name goes in the body, while the family id and member id are passed to the API call
        // separately.
        Map<String, String> bodyMap = new HashMap<String, String>();
        bodyMap.put("memberName", memberName);

        homeUwsApi.inviteJoinFamily(familyId, memberId, bodyMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<InviteMemberResponse>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(InviteMemberResponse t) {
                        if (t.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            handler.onSuccess(null);
                        } else {
                            handler.onFailure(new HDError(t.getRetCode(), t.getRetInfo()), null);
                        }
                    }
                });
    }


    /**
     * 家庭成员列表
     * 
     * @param familyId 家庭id
     * 
     */
    public void getFamilyMemberList(final String familyId, final ResultHandler<FamilyMemberListResult> handler) {
        // When the family has a member list in memory, the handler first gets that list. If the
        // family's member-list cache flag is false, the method ends there. If the flag is true,
        // the network fetch below runs as well, so the handler can be called twice.
        if (familyMap != null) {
            if (familyMap.get(familyId) != null && familyMap.get(familyId).getMemberList() != null) {
                MyFamily family = familyMap.get(familyId);
                if (family.getMemberList() != null) {
                    // 成员非空
                    handler.onSuccess(new FamilyMemberListResult(family.getMemberList()));
                    // 成员列表缓存标志位
                    if (!familyMap.get(familyId).isMemberListCache()) {
                        // After a successful fetch, setFamilyMember sets the flag to false, so
                        // later calls are answered from memory without a request.
                        return;
                    }
                } else if (getMemberListFromCache(familyId) != null) {
                    FamilyMemberListResult result = new FamilyMemberListResult();
                    result.setMemberList(getMemberListFromCache(familyId));
                    handler.onSuccess(result);
                }
            }
        }

        // The fetch asks for the whole family record and builds the member list from it.
        homeServerApi.getFamliyInfo(familyId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AppServerResponse<MyFamily>>() {

                    @Override
                    public void onCompleted() {

                    }


                    @Override
                    public void onError(Throwable e) {
                        handler.onFailure(null, null);
                    }


                    @Override
                    public void onNext(AppServerResponse<MyFamily> resp) {
                        if (resp.getRetCode().equals(HTTP_OPERATION_SUCCESS)) {
                            FamilyMemberListResult result = new FamilyMemberListResult();
                            List<FamilyMember> members = null;
                            if (resp.getData() != null) {
                                members = resp.getData().getMember();
                                // A missing member list becomes an empty list, so the extra member
                                // can still be added and the handler never gets null while data is
                                // present.
                                if (members == null) {
                                    members = new ArrayList<>();
                                }
                                MemberInfo memberInfo = resp.getData().getMemberInfo();
                                if (memberInfo != null) {
                                    String memberName = memberInfo.getName();
                                    // The name comes from memberInfo and falls back to the mobile
                                    // number when the name is null.
                                    if (memberName == null) {
                                        memberName = memberInfo.getMobile();
                                    }
                                    // 手机号中间四位隐藏
                                    if (RegExpValidator.isPhone(memberName)) {
                                        // When the name is a phone number, the middle digits are
                                        // masked: "13812345678" becomes "138" + "****" + "5678" =
                                        // "138****5678".
                                        memberName = memberName.substring(0, 3) + "****"
                                                + memberName.substring(7, memberName.length());
                                    }
                                    // The record from getMemberInfo becomes a member whose join
                                    // time is the family's creation time.
                                    FamilyMember familyMember = new FamilyMember();
                                    familyMember.setJoinTime(resp.getData().getCreateTime());
                                    familyMember.setName(memberName);
                                    familyMember.setMemberInfo(memberInfo);
                                    familyMember.setFamilyId(familyId);
                                    // Inserted at index 0, so this member always comes first in
                                    // the returned list.
                                    members.add(0, familyMember);
                                }
                            }
                            result.setMemberList(members);
                            handler.onSuccess(result);
                            // Saved after the handler runs. If the family is not in familyMap,
                            // nothing is stored.
                            setFamilyMember(familyId, members);
                        } else {
                            handler.onFailure(new HDError(resp.getRetCode(), resp.getRetInfo()), null);
                        }
                    }

                });
    }


    /**
     * 设置家庭成员名单列表
     * 
     * @param familyId
     * @param familyMembers
     */
    public void setFamilyMember(String familyId, List<FamilyMember> familyMembers) {
        // Stores the list in memory only when the family is already in the map, then clears the
        // member-list cache flag and writes the list to disk.
        if (familyMap != null && familyMap.get(familyId) != null) {
            familyMap.get(familyId).setMemberList(familyMembers);
            // 更新成员列表缓存标志位
            familyMap.get(familyId).setMemberListCache(false);
            // 更新缓存
            saveMemberList(familyId, familyMembers);
        }
    }


    /**
     * 获取家庭成员列表
     * 
     * @param familyId
     */
    private List<FamilyMember> getMemberListFromCache(String familyId) {
        // Reads this family's member list from disk for the current user. Returns null when
        // nothing is stored, otherwise a list that can be changed.
        String memberListKey = getMemberACacheKey(familyId);
        FamilyMember[] memberArray = (FamilyMember[]) ACache.get(mContext).getAsObjectArray(
                memberListKey);

        return memberArray == null ? null : new ArrayList<>(Arrays.asList(memberArray));
    }


    /**
     * Converts the list to an array because ACache stores object arrays. A null list cannot be
     * saved.
     */
    private void saveMemberList(String familyId, List<FamilyMember> members) {
        String memberListKey = getMemberACacheKey(familyId);
        FamilyMember[] memberArray = members.toArray(new FamilyMember[members.size()]);

        ACache.get(mContext).put(memberListKey, memberArray);
    }


    private String getMemberACacheKey(String familyId) {
        // The key joins user id and family id: user "u1" and family "f9" give
        // "family_member_list_u1_f9", so each account keeps its own copy of each family.
        String userId = UserManager.getInstance(mContext).getCurrentUser().getId();
        String familyKey = "family_member_list_" + userId + "_" + familyId;

        return familyKey;
    }


    /**
     * 是否家庭的成员
     * 
     * @param userId 成员id
     * @param familyId 家庭id
     * @return true 是成员 false不是成员
     */
    public boolean isFamilyMember(String userId, String familyId) {
        // Checks only the memory map. It returns false when the family is not loaded, even if the
        // disk cache lists the user.
        if (familyMap != null && familyMap.get(familyId) != null) {
            List<User> familyMembers = familyMap.get(familyId).getMemberList();

            // The family's member list must be non-null here, and each entry is compared by its
            // user id.
            for (User user : familyMembers) {
                if (user.getId().equals(userId))
                    return true;
            }

            return false;
        } else {
            return false;
        }
    }


    /**
     * 根据userId查询家庭成员的Name
     * 
     * @param userId
     * @param familyId
     * @return
     */
    public String getMemberName(String userId, String familyId) {
        // Defaults to an empty string. When the family is in memory but no member matches, the
        // result stays empty and the disk cache is not checked.
        String memberName = "";
        if (familyMap != null && familyMap.get(familyId) != null) {
            List<FamilyMember> familyMembers = familyMap.get(familyId).getMember();
            if (familyMembers != null) {
                for (FamilyMember familyMember : familyMembers) {
                    if (familyMember.getMemberInfo().getUserId().equals(userId)) {
                        memberName = familyMember.getName();
                        break;
                    }
                }
            }
        } else {
            // Only when the family is not in memory does the lookup fall back to disk, where the
            // default becomes "匿名".
            memberName = getMemberNameFromCache(userId, familyId);
        }

        return memberName;
    }


    /**
     * Dropping the map makes the next getFamilyList fetch from the server. The disk caches are
     * kept.
     */
    public void clearFamilyInfo() {
        if (familyMap != null) {
            familyMap = null;
        }
    }


    /**
     * 根据familyId从缓存中获取Name
     * 
     * @param familyId
     * @return
     */
    public String getFamilyNameFromCache(String familyId) {
        // Looks the name up only in the disk copy of the family list. Returns an empty string when
        // there is no list or no matching id.
        List<MyFamily> families = getFamilyListFromCache();
        String familyName = "";
        if (families != null && !families.isEmpty()) {
            for (MyFamily family : families) {
                if (familyId.equals(family.getId())) {
                    familyName = family.getName();
                    break;
                }
            }
        }

        return familyName;
    }


    /**
     * 根据userId从缓存查询家庭成员的Name
     * 
     * @param userId
     * @param familyId
     * @return
     */
    public String getMemberNameFromCache(String userId, String familyId) {
        List<FamilyMember> familyMembers = getMemberListFromCache(familyId);
        // "匿名" is returned when there is no disk list or no member with that user id.
        String memberName = "匿名";
        if (familyMembers != null && !familyMembers.isEmpty()) {
            for (FamilyMember familyMember : familyMembers) {
                if (userId.equals(familyMember.getMemberInfo().getUserId())) {
                    memberName = familyMember.getName();
                    break;
                }
            }
        }

        return memberName;
    }


    /**
     * 获取成员列表(除去当前用户): the current home's members from the older protocol, less the
     * current user.
     */
    public void getMemberListWithoutMe(final ResultHandler<UplusUserListResult> handler) {
        final User me = UserManager.getInstance(mContext).getCurrentUser();
        // Uses the older appserver protocol with the current user's home id and user id, so a
        // current user must exist.
        com.galdarix.uhome.uplus.appserver.ASProtocol.getInstance(mContext).getHomComInHome(mContext, me.getHomeId(), me.getId(), "0",
                new com.galdarix.uhome.uplus.util.HCCallback<HDHomComInfoResult>() {
                    @Override
                    public void onResult(HDHomComInfoResult t, HDError error) {
                        UplusUserListResult result = new UplusUserListResult();
                        if (error.getErrorType() == ErrorType.OK && t != null) {
                            result.fromHomUserInfoWithoutMe(t.getHomUserInfos(), me.getId());
                            handler.onSuccess(result);
                        } else {
                            // Failure still passes the empty result object together with the
                            // protocol's error.
                            handler.onFailure(error, result);
                        }
                    }
                });
    }
}
