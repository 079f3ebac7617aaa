/*
 * Acts as the app's single entry point for service-center data: each public fetch method sends one
 * request through the ASProtocol singleton, and an anonymous HCCallback converts the HD* reply
 * into a Uplus* result for the caller's ResultHandler. On ErrorType.OK the handler gets onSuccess;
 * otherwise it gets onFailure with a fallback value, which may be null, an empty object or cached
 * data depending on the method. State is shared through the singleton: an in-memory switch list
 * and recommendation list, a serialized dynamic-news file, the commodity/item/recommend DAOs, and
 * ACache entries for adverts and the discovery list. Red-point checks compare fresh items against
 * these caches, so the matching cache must be loaded or written first.
 */
package com.galdarix.uhome.uplus.business.service;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.basic.log.Log;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.CommodityDao;
import com.galdarix.uhome.uplus.business.database.ItemInfoDao;
import com.galdarix.uhome.uplus.business.database.ServiceRecommendDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.AdvertDto;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.Custom;
import com.galdarix.uhome.uplus.data.ErrorType;
import com.galdarix.uhome.uplus.data.HDAdvertArrayResult;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDDynamicNewsResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.HDHomePageInfo;
import com.galdarix.uhome.uplus.data.HDItemInfo;
import com.galdarix.uhome.uplus.data.HDOperationNewsResult;
import com.galdarix.uhome.uplus.data.HDRecommendNewsResult;
import com.galdarix.uhome.uplus.data.HDRecommendResult;
import com.galdarix.uhome.uplus.data.HDServiceContentListResult;
import com.galdarix.uhome.uplus.data.HDServiceContentResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchListResult;
import com.galdarix.uhome.uplus.data.HDServiceSwitchResult;
import com.galdarix.uhome.uplus.data.ItemInfo;
import com.galdarix.uhome.uplus.data.ServiceContent;
import com.galdarix.uhome.uplus.data.ServiceOperationNews;
import com.galdarix.uhome.uplus.data.ServiceRecommend;
import com.galdarix.uhome.uplus.data.ServiceSwitch;
import com.galdarix.uhome.uplus.data.UplusAdvertResult;
import com.galdarix.uhome.uplus.data.UplusCommodity;
import com.galdarix.uhome.uplus.data.UplusDynamicNewsResult;
import com.galdarix.uhome.uplus.data.UplusHomePageInfo;
import com.galdarix.uhome.uplus.data.UplusItemInfo;
import com.galdarix.uhome.uplus.data.UplusRecommendNewsResult;
import com.galdarix.uhome.uplus.data.UplusResult;
import com.galdarix.uhome.uplus.data.UplusServiceContentResult;
import com.galdarix.uhome.uplus.data.UplusServiceSwitchListResult;
import com.galdarix.uhome.uplus.util.cache.ACache;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 服务管理器类
 */
public class ServiceManager {

    private final static String TAG  = "ServiceManager";

    /**
     * nemo数据类型：其它
     */
    public final static String DATA_TYPES_OTHER = "RECOMMEND,GOODS,LIFE,AFTERSALE,CUSTOMIZATION";

    /**
     * nemo数据类型：订单及UI厨房
     */
    public final static String DATA_TYPES_ORDER = "ORDER,APPLY";

    /** 广告类型:服务(首页)*/
    public final static String ADVERT_SERVICE = "1000";

    /** 广告类型:发现*/
    public final static String ADVERT_DISCOVERY = "1001";

    /**
     * Single private file name shared by saveDynamicNews and getDynamicNewsList, so both must keep
     * using this constant for the saved object to be found again.
     */
    private static final String DYNAMIC_NEWS_FILE_NAME = "dynamic_news.dat";
    // 单例模式，静态域名唯一存在
    private static ServiceManager mServiceManager;

    // 服务开关缓存信息
    private UplusServiceSwitchListResult switchListResult;

    //热门推荐缓存信息
    private List<ServiceRecommend> recommsCache = new ArrayList<>();

    /**
     * 消除红点接口
     */
    public interface OnRedPointListener {
        // 消除售后tab下的所有红点
        void onCancleAfterSaleRed();
        // 消除推荐tab下的所有红点
        void onCancleRecommendRed(String orderCode);
    }

    /**
     * Only stored and returned by the accessors at the end of the class; no method here invokes
     * it.
     */
    private OnRedPointListener onRedPointListener;

    /**
     * Lazily creates the instance on first call and returns that same object afterwards, so the
     * switch and recommendation caches held in fields are shared by every caller.
     */
    public static ServiceManager getInstance() {

        if (mServiceManager == null) {
            mServiceManager = new ServiceManager();
        }
        return mServiceManager;
    }

    /**
     * Private so that instances can only be obtained through getInstance.
     */
    private ServiceManager() {

    }

    /**
     * 得到服务开关状态列表
     * @param ctx
     * @param switchTypes
     * @param handler
     */
    public void getSwitchStatusList(Context ctx, String switchTypes, final ResultHandler<UplusServiceSwitchListResult> handler) {

        // The cache is not keyed by switchTypes: once filled, any later call returns the first
        // result for whatever types were requested then, and no new request is sent.
        if(switchListResult != null) { // 有缓存，直接返回
            handler.onSuccess(switchListResult);
        }else {
            HCCallback<HDServiceSwitchListResult> callback = new HCCallback<HDServiceSwitchListResult>() {

                @Override
                public void onResult(HDServiceSwitchListResult t, HDError error) {
                    Log.d(TAG, "getSwitchStatusList Result " + t + " Error " + error);
                    switch (error.getErrorType()) {
                        case OK:
                            // The cache field is assigned before the reply is checked, so an OK
                            // reply with no data still caches an empty list, and later calls
                            // return it without contacting the server.
                            switchListResult = new UplusServiceSwitchListResult();
                            if (t != null && !t.getSwitchList().isEmpty()) {
                                for (HDServiceSwitchResult switchStatusResult : t.getSwitchList()) {
                                    ServiceSwitch serviceSwitch = new ServiceSwitch();
                                    serviceSwitch.setName(switchStatusResult.getName());
                                    serviceSwitch.setSwitchType(switchStatusResult.getSwitchType());
                                    serviceSwitch.setStatus(switchStatusResult.getStatus());
                                    switchListResult.getSwitchList().add(serviceSwitch);
                                }
                            }
                            handler.onSuccess(switchListResult);
                            break;

                        default:
                            Log.d(TAG, "getSwitchStatusList error code " + error.getCode() + " info " + error.getInfo());
                            // The cache was empty when this request was sent, so the fallback
                            // passed here is normally null unless another call filled it in the
                            // meantime.
                            handler.onFailure(error, switchListResult);
                    }

                }
            };

            // Sends the request; the result reaches the handler only through the callback above,
            // never synchronously in this branch.
            ASProtocol.getInstance(ctx).getServiceSwitchList(ctx, switchTypes, callback);
        }


    }

    /**
     * 得到动态信息
     * @param context
     * @param version
     * @param handler
     */
    public void getDynamicNews(final Context context, final String version, final ResultHandler<UplusResult> handler) {

        // Server data is merged into the copy saved on disk, so switches always come from the
        // reply while operation news is replaced only when the version changes.
        HCCallback<HDDynamicNewsResult> callback = new HCCallback<HDDynamicNewsResult>() {
            @Override
            public void onResult(HDDynamicNewsResult t, HDError error) {
                Log.d(TAG, "get dynamic news result " + t + " Error " + error);
                // Stays null on the failure path, so onFailure receives null here and not the
                // saved copy.
                UplusDynamicNewsResult dynamicNewsResult = null;
                switch (error.getErrorType()) {
                    case OK:
                        boolean isSave = false; // 是否需要保存
                        // Starts from the previously saved object so that cached operation news
                        // survives when the server reports the same version. A missing or
                        // unreadable file yields null, handled next.
                        dynamicNewsResult = getDynamicNewsList(context);
                        if (dynamicNewsResult == null) {
                            dynamicNewsResult = new UplusDynamicNewsResult();
                        }
                        // Saving is triggered only by a non-null reply. An OK reply with no body
                        // returns the disk copy, or an empty object, unchanged.
                        if(t!=null){
                            isSave = true;
                            dynamicNewsResult.setDevinfoSwitch(t.getDevinfoSwitch());
                            dynamicNewsResult.setNotepadSwitch(t.getNotepadSwitch());
                            dynamicNewsResult.setOperNewsSwitch(t.getOperNewsSwitch());
                            dynamicNewsResult.setVersion(t.getVersion());

                            // 如果不相同时更新数据
                            if(TextUtils.isEmpty(version) || t.getVersion() == 0 || !(version.equalsIgnoreCase(String.valueOf(t.getVersion())))){
                                // 更新版本号
                                ResourceVersionManager.getInstance(context).updateVersion(RescourceVersion.VersionType.DYNAMIC_NEWS, String.valueOf(t.getVersion()));
                                // 清空数据
                                if(t.getOperNews() != null && t.getOperNews().size() > 0 && dynamicNewsResult.getOperNews() != null) {
                                    // Old news is cleared only when the server actually sends
                                    // entries. For example, caller version "3" and server version
                                    // 4 with an empty list updates the stored version to "4" but
                                    // keeps the old news.
                                    dynamicNewsResult.getOperNews().clear();
                                }
                                // Version rule used above: news is rebuilt when the caller's
                                // version is empty, the server version is 0, or the two differ
                                // ignoring case. Caller "3" with server 3 keeps the cached list;
                                // caller "3" with server 4 replaces it.
                                if (t.getOperNews() != null) {
                                    for(HDOperationNewsResult operNewsResult : t.getOperNews()){
                                        ServiceOperationNews operNews = new ServiceOperationNews();
                                        operNews.setTagName(operNewsResult.getTagName());
                                        operNews.setTitle(operNewsResult.getTitle());
                                        operNews.setLinkAddr(operNewsResult.getLinkAddr());
                                        operNews.setOrderCode(operNewsResult.getOrderCode());
                                        operNews.setNeedLogin(operNewsResult.getIsLogin());
                                        operNews.setPublishStatus(operNewsResult.getPublishStatus());
                                        dynamicNewsResult.getOperNews().add(operNews);
                                    }
                                }
                            }
                        }
                        if(isSave){
                            // Written before the handler runs, so a later getDynamicNewsList call
                            // sees the merged result. The boolean returned by saveDynamicNews is
                            // ignored here.
                            saveDynamicNews(context, dynamicNewsResult);
                        }
                        handler.onSuccess(dynamicNewsResult);
                        break;

                    default:
                        Log.d(TAG, "get dynamic news error code is " + error.getCode() + " info " + error.getInfo());
                        handler.onFailure(error, dynamicNewsResult);
                        break;

                }

            }
        };

        ASProtocol.getInstance(context).getDynamicNews(context, version,callback);
    }
    /**
     * 保存获取的动态消息
     * @param context 上下文
     * @return
     */
    private boolean saveDynamicNews(Context context, UplusDynamicNewsResult dynamicNews){
        // Returns true only when writeObject completed; every IOException is logged and yields
        // false.
        boolean flag = false;
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try {
            // MODE_PRIVATE replaces any previous file, so only the latest merged result is kept.
            fos = context.openFileOutput(DYNAMIC_NEWS_FILE_NAME, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(fos);
            // Uses standard Java serialization, so UplusDynamicNewsResult and everything it
            // references must be Serializable, or writeObject throws an IOException that is caught
            // below.
            oos.writeObject(dynamicNews);
            Log.d(TAG, "save dynamic news success");
            flag = true;
        } catch (IOException e) {
            Log.e(TAG, "save dynamic news has IOException error, the message is " + e.getMessage());
        } finally {
            try {
                if (fos != null) fos.close();
                if (oos != null) oos.close();
            } catch (IOException e) {
                Log.e(TAG, "save dynamic news has error the message is " + e.getMessage());
            }
        }

        return flag;

    }
    /**
     * 得到动态消息
     * @param context
     * @return
     */
    public UplusDynamicNewsResult getDynamicNewsList(Context context){
        // Returns null when the file does not exist, because FileNotFoundException is an
        // IOException. It also returns null when the stream cannot be read or the stored class no
        // longer matches.
        UplusDynamicNewsResult dynamicNews = null;
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        try {
            fis = context.openFileInput(DYNAMIC_NEWS_FILE_NAME);
            ois = new ObjectInputStream(fis);
            // The cast assumes the file holds the object written by saveDynamicNews under the same
            // file name.
            dynamicNews = (UplusDynamicNewsResult)ois.readObject();
        } catch (IOException e) {
            Log.e(TAG, "get dynamic news has IOException the message is " + e.getMessage());
        } catch (ClassNotFoundException e){
            Log.e(TAG, "get dynamic news has ClassNotFoundException the message is " + e.getMessage());
        } finally {
            try {
                if (ois != null) ois.close();
                if (fis != null) fis.close();
            } catch (IOException e) {
                Log.e(TAG, "get dynamic news has error the message is " + e.getMessage());
            }
        }
        return dynamicNews;
    }
    /**
     * 获取服务圈内容
     * @param context 上下文
     * @param handler 回调
     */
    public void getServerContent(Context context, final String version, final ResultHandler<UplusResult> handler) {

        // Builds the service-circle list from the reply and bumps the stored resource version when
        // it differs from the caller's.
        HCCallback<HDServiceContentListResult> callback = new HCCallback<HDServiceContentListResult>() {
                    @Override
                    public void onResult(HDServiceContentListResult res, HDError error) {
                        Log.d(TAG, "get content Result " + res + " Error " + error);
                        // Created before the switch so that the failure path hands the caller an
                        // empty list rather than null.
                        UplusServiceContentResult conReslutList = new UplusServiceContentResult();
                        switch (error.getErrorType()) {
                            case OK:
                                if (res != null && res.getContentList() != null && !res.getContentList().isEmpty()) {
                                    for (HDServiceContentResult contentResult : res.getContentList()) {
                                        ServiceContent serviceContent = new ServiceContent();
                                        serviceContent.setVersion(contentResult.getVersion());
                                        serviceContent.setCircleName(contentResult.getCircleName());
                                        serviceContent.setUrlOne(contentResult.getImageUrlone());
                                        serviceContent.setUrlTwo(contentResult.getImageUrlTwo());
                                        serviceContent.setLinkAddress(contentResult.getLinkAddress());
                                        serviceContent.setOrderCode(contentResult.getOrderCode());
                                        serviceContent.setIsLogin(contentResult.getIsLogin());
                                        conReslutList.getContentList().add(serviceContent);
                                    }
                                    // 更新版本号
                                    String tempVersion = res.getContentList().get(0).getVersion();
                                    // The version is taken from the first item only. With caller
                                    // "5" and a first item at "6" the stored version becomes "6";
                                    // an empty version on either side also forces the update.
                                    if(TextUtils.isEmpty(version) || TextUtils.isEmpty(tempVersion) || !(version.equalsIgnoreCase(tempVersion))){
                                        ResourceVersionManager.getInstance(context).updateVersion(RescourceVersion.VersionType.SERVICE_CIRCLE, tempVersion);
                                    }
                                }
                                // Reports success even when the reply held no items, in which case
                                // the list is empty and no version is updated.
                                handler.onSuccess(conReslutList);
                                break;

                            default:
                                // Error details are not logged on this path; only the initial
                                // Result/Error line records them.
                                handler.onFailure(error, conReslutList);
                                break;
                        }
                    }
                };

        ASProtocol.getInstance(context).getServerContentResult(context, version, callback);

    }
    /**
     * 获取服务热门推荐新闻
     * @param context
     * @param handler
     */
    public void getServerRecommendNews(final Context context, final String version, final ResultHandler<UplusResult> handler) {

        HCCallback<HDRecommendResult> callback = new HCCallback<HDRecommendResult>() {
                    @Override
                    public void onResult(HDRecommendResult t, HDError error) {
                        Log.d(TAG, "get recommend news result " + t + " Error " + error);
                        // null at this point, so the OK branch always builds a new object and the
                        // failure path passes null to onFailure.
                        UplusRecommendNewsResult newsResult = null;
                        switch (error.getErrorType()) {
                            case OK:
                                if (newsResult == null) {
                                    newsResult = new UplusRecommendNewsResult();
                                }
                                if (t != null) {
                                    // The whole-response version is copied to the result and,
                                    // below, to every item, so all items of one reply share it.
                                    newsResult.setVersion(t.getVersion());
                                    // 如果不相同时更新数据
                                    if(TextUtils.isEmpty(version) || TextUtils.isEmpty(t.getVersion()) || !(version.equalsIgnoreCase(t.getVersion()))){
                                        // 更新版本号
                                        ResourceVersionManager.getInstance(context).updateVersion(RescourceVersion.VersionType.HOT_RECOMMENDS, t.getVersion());
                                    }
                                    // The converted items are only returned; neither recommsCache
                                    // nor the recommend DAO is updated here. insertRecomm and
                                    // getRecommsCache do that.
                                    for (HDRecommendNewsResult recNewsResult : t.getRecNews()) {
                                        ServiceRecommend recNews = new ServiceRecommend();
                                        recNews.setVersion(t.getVersion());
                                        recNews.setSubTitle(recNewsResult.getSubTitle());
                                        recNews.setTitle(recNewsResult.getTitle());
                                        recNews.setLinkAddress(recNewsResult.getLinkAddr());
                                        recNews.setIos2xUrl(recNewsResult.getIos2xUrl());
                                        recNews.setIos3xUrl(recNewsResult.getIos3xUrl());
                                        recNews.setOrderCode(recNewsResult.getOrderCode());
                                        recNews.setIsLogin(recNewsResult.getIsLogin());
                                        recNews.setPublishStatus(recNewsResult.getPublishStatus());
                                        newsResult.getRecNews().add(recNews);
                                    }
                                }
                                handler.onSuccess(newsResult);
                                break;

                            default:
                                handler.onFailure(error, newsResult);
                                break;
                        }
                    }
                };

        ASProtocol.getInstance(context).getServerRecommend(context,version, callback);

    }

    /**
     * 从缓存中读取惠优选信息
     * @param context
     * @return
     */
    public UplusCommodity getCommoditiesFromCache(Context context){
        // Reads only type 1 rows, the online commodities per getCommList, for the current user.
        CommodityDao dao = new CommodityDao(context);
        //获取用户ID
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        UplusCommodity uplusCommodity = new UplusCommodity();
        List<Commodity> commdities = dao.getAllCommdities(userId, 1);
        uplusCommodity.setCommList(commdities);
        // The first row carries the owned points and more-link for the whole list; an empty list
        // leaves both unset.
        if(commdities.size()>0){
            uplusCommodity.setOwnIntegral(commdities.get(0).getOwnIntegral());
            uplusCommodity.setMoreLink(commdities.get(0).getMoreLink());
        }
        return uplusCommodity;
    }

    /**
     * 获取惠优选商品信息
     *
     * @param context
     */
    public void getCommodities(final Context context, final ResultHandler<UplusCommodity> result) {
        //获取用户ID
        final String userId = UserManager.getInstance(context).getCurrentUser().getId();
        //回调
        HCCallback<HDCommResult> callback = new HCCallback<HDCommResult>() {
            @Override
            public void onResult(HDCommResult t, HDError error) {
                // Handles the reply on the callback; the DAO is built there because the cache is
                // rewritten only after a successful reply.
                CommodityDao dao = new CommodityDao(context);
                UplusCommodity uplusCommodity = new UplusCommodity();
                //请求成功
                if (error.getErrorType() == ErrorType.OK && t != null) {
                    // Deleting the user's type 1 rows before inserting makes the new list replace
                    // the cached one instead of adding to it.
                    dao.delete(userId, 1);//先删除type为1的商品数据
                    dao.insert(t.getCommList());
                    uplusCommodity.setOwnIntegral(t.getOwnIntegral());
                    uplusCommodity.setCommList(t.getCommList());
                    uplusCommodity.setMoreLink(t.getMoreLink());
                    result.onSuccess(uplusCommodity);

                }else{//请求失败
                    // On failure the caller receives the last cached commodities as the fallback,
                    // read synchronously inside the callback.
                    result.onFailure(error,getCommoditiesFromCache(context));
                }
            }
        };
        ASProtocol.getInstance(context).getCommoditiesByUserId(context,userId,callback);
    }

    /**
     * 获取业务中心首页信息
     *
     * @param context
     */
    public void getHomePageInfo(final Context context, String dataTypes, final ResultHandler<UplusHomePageInfo> result) {
        //获取用户ID
        final String userId = UserManager.getInstance(context).getCurrentUser().getId();
        //回调
        HCCallback<HDHomePageInfo> callback = new HCCallback<HDHomePageInfo>() {
            @Override
            public void onResult(HDHomePageInfo t, HDError error) {
                // Fields are copied one by one from the reply; on failure the caller gets this
                // empty object instead of null.
                UplusHomePageInfo homePageInfo = new UplusHomePageInfo();
                //请求成功
                if (error.getErrorType() == ErrorType.OK && t != null) {
                    homePageInfo.setOrder(t.getOrder());
                    homePageInfo.setApplyServiceInfo(t.getApplyServiceInfo());
                    homePageInfo.setRecommendResult(t.getRecommendResult());
                    homePageInfo.setCommResult(t.getCommResult());
                    homePageInfo.setUplusLifeList(t.getUplusLifeList());
                    homePageInfo.setAfterSale(t.getAfterSale());
                    result.onSuccess(homePageInfo);
                } else {//请求失败
                    result.onFailure(error, homePageInfo);
                }
            }
        };
        // dataTypes is forwarded unchanged, for example one of the comma-separated lists defined
        // at the top of the class.
        ASProtocol.getInstance(context).getHomePageInfo(context, userId, dataTypes, callback);
    }

    /**
     * 缓存获取的线上商品
     *
     * @param context       上下文
     * @param commodityList 获取到的商品信息
     */
    public void saveCommList(Context context, List<Commodity> commodityList) {
        // Unlike getCommodities, this replaces cached rows by type rather than by the current
        // user's ID.
        CommodityDao commodityDao = new CommodityDao(context);
        // An empty list is ignored entirely, so it cannot clear an existing cache.
        if (commodityList.size() > 0) {
            // The type of the first item decides which rows are deleted, so the list is expected
            // to hold commodities of a single type.
            commodityDao.delelteByType(commodityList.get(0).getType());
            commodityDao.insert(commodityList);
        }

    }

    /**
     * 获取缓存的公测添加和线上惠优选的数据
     *
     * @param context 上下文
     * @param type    0：公测 1：线上
     * @return
     */
    private List<Commodity> getCommList(Context context, int type) {
        //获取用户ID
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        // type 0 selects the public-test rows and 1 the online rows, filtered by the current user.
        CommodityDao commodityDao = new CommodityDao(context);
        return commodityDao.getAllCommdities(userId, type);
    }

    /**
     * 获取缓存中更多服务
     *
     * @param context
     * @return
     */
    private Custom getCustom(Context context) {
        // Returns the single custom "more services" entry from the commodity tables, with no user
        // filter.
        CommodityDao commodityDao = new CommodityDao(context);
        return commodityDao.getCustom();
    }

    /**
     * Assembles a cached HDCommResult for the given type from the DAO, without a network call,
     * taking the more-link from the first commodity when one exists.
     */
    public HDCommResult getHDCommResult(Context context, int type) {
        HDCommResult result = new HDCommResult();
        List<Commodity> commodities = getCommList(context, type);
        result.setCommList(commodities);
        Custom custom = getCustom(context);
        result.setCustom(custom);
        if (commodities.size() > 0) {
            result.setMoreLink(commodities.get(0).getMoreLink());
        }
        return result;
    }

    /**
     * 服务中心：推荐商品
     *
     * @param context
     * @param deviceId sdk deviceId
     * @param model    设备model
     * @param typeId   设备类型
     */
    public void getRecommendCommdit(Context context, String deviceId, String model, String typeId, final ResultHandler<UplusCommodity> result) {
        //获取用户Id
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        // Delivers the recommended commodities for one device; the request always passes the
        // literal type "1".
        HCCallback<HDCommResult> callback = new HCCallback<HDCommResult>() {
            @Override
            public void onResult(HDCommResult t, HDError error) {

                // No DAO write happens here, and on failure the caller gets an empty object rather
                // than cached data.
                UplusCommodity uplusCommodity = new UplusCommodity();
                if (t != null && error.getErrorType() == ErrorType.OK) {
                    uplusCommodity.setCommList(t.getCommList());
                    uplusCommodity.setMoreLink(t.getMoreLink());
                    result.onSuccess(uplusCommodity);
                } else {
                    result.onFailure(error, uplusCommodity);
                }
            }
        };
        // 发送推荐商品请求
        ASProtocol.getInstance(context).getRecommendCommdity(context, userId, "1", deviceId, model, typeId, callback);
    }


    /**
     * 缓存消息数据
     *
     * @param context
     * @param itemInfo
     */
    public void insertEmcData(Context context, ItemInfo itemInfo) {
        // Stores the item under the current user's ID so that getEmcData can find it again.
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ItemInfoDao dao = new ItemInfoDao(context);
        dao.insertEmcData(itemInfo, userId);
    }

    /**
     * 获取用户的emc数据
     *
     * @param context
     * @return
     */
    public ItemInfo getEmcData(Context context) {
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        // Only type 0 rows are read; the first one returned is treated as the user's single emc
        // record.
        int type = 0;
        ItemInfoDao dao = new ItemInfoDao(context);
        List<ItemInfo> itemInfoList = dao.getItemListByUserAndType(userId, type);
        if (itemInfoList != null && !itemInfoList.isEmpty()) {
            return itemInfoList.get(0);
        }
        // null means no record is stored, which isShowEmcRedPoint treats as first sight.
        return null;
    }

    /**
     * 更改emc的阅读状态
     *
     * @param context
     */
    public void updateEmcData(Context context) {
        // Marks the current user's stored record as read, which makes isShowEmcRedPoint hide the
        // point for the same update time.
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ItemInfoDao dao = new ItemInfoDao(context);
        dao.updateEmcReadStatus(userId);
    }

    /**
     * 是否显示个人中心红点
     * 1.红点开关打开
     * 2.未查看过
     * 3.缓存中不同，与新数据比较时间
     *
     * @param newItem
     * @param isCache   true:缓存中获取的数据，false：网络中获取的数据
     * @return
     */
    public boolean isShowEmcRedPoint(Context context, ItemInfo newItem, boolean isCache) {
        // Starts true; each branch below overwrites it, so the default is never returned.
        boolean isShow = true;
        if (isCache) {
            // A cached item already carries its read flag, so the point shows only when its switch
            // equals 1 and it has not been viewed.
            isShow = newItem.getRedPointSwitch() == 1 && !newItem.isWatched() ? true : false;
        } else {
            // A network item has no read flag of its own, so it is compared with the record stored
            // for the current user.
            ItemInfo oldItem = ServiceManager.getInstance().getEmcData(context);
            if(oldItem==null){
                // No stored record: the switch alone decides.
                isShow = newItem.getRedPointSwitch() == 1 ? true : false;
            }else {
                if (newItem.getRedPointSwitch() == 1) {
                    // Same update time: the stored read flag decides. A different time means new
                    // content, so the point shows even if the old record was viewed.
                    if (oldItem.getUpdateTimeStr().equals(newItem.getUpdateTimeStr())) {
                        if (!oldItem.isWatched()) {
                            isShow = true;
                        } else {
                            isShow = false;
                        }
                    } else {
                        isShow = true;
                    }
                }else{
                    //这里开关为false，缓存中该服务的红点怎么评估都是给隐藏掉（不管是否查看）
                    isShow = false;
                }
            }
        }
        return isShow;
    }

    /**
     * 从数据库中获取推荐数据
     * @param context
     */
    public void getRecommsCache(Context context){
        // Must be called before isShowRecommRedPoint with isCache false, or that method compares
        // against a stale or empty list.
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ServiceRecommendDao dao = new ServiceRecommendDao(context);
        // Replaces the in-memory list with whatever the DAO returns for the current user.
        recommsCache = dao.getRecomListByUser(userId);
    }

    /**
     * 插入推荐信息
     * @param context
     * @param recommends
     */
    public void insertRecomm(Context context, List<ServiceRecommend> recommends){
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ServiceRecommendDao dao = new ServiceRecommendDao(context);
        // Deletes the user's rows first so that the new list fully replaces the old one.
        dao.deleteByUser(userId);
        dao.insertAll(recommends, userId);
    }

    /**
     * 缓存点击过的推荐信息
     * @param context
     * @param recommId
     */
    public void updateRecomm(Context context, String recommId){
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        ServiceRecommendDao dao = new ServiceRecommendDao(context);
        // Updates the database only; recommsCache keeps its old read flag until getRecommsCache
        // runs again.
        dao.updateReadStatus(userId, recommId);
    }

    /**
     * 推荐红点是否显示
     * @param recomm
     * @param isCache
     * @return
     */
    public boolean isShowRecommRedPoint(ServiceRecommend recomm, boolean isCache){
        // Stays true when the cache is non-empty but holds no item with the same ID, so an unknown
        // recommendation shows a point even if its switch is 0.
        boolean isShow = true;
        if (isCache) {
            boolean isSwitch = recomm.getRedPointSwitch() == 1;
            // Cached items carry their own read flag: shown only when the switch equals 1 and the
            // item is unwatched.
            isShow = recomm.isWatched() || !isSwitch ? false : true;
        }else{
            // An empty cache means nothing was seen before, so the switch alone decides, at the
            // else branch below.
            if(!recommsCache.isEmpty()){
                for(ServiceRecommend recommCache : recommsCache){
                    // Matching is by ID, and the first match ends the loop, so duplicate IDs in
                    // the cache after the first are ignored.
                    if(recommCache.getId().equals(recomm.getId())){
                        if(recomm.getRedPointSwitch() == 1){
                            if(recommCache.getUpdateTimeStr().equals(recomm.getUpdateTimeStr())){
                                if(!recommCache.isWatched()){
                                    isShow = true;
                                }else{
                                    isShow = false;
                                }
                                // Copies the cached read flag onto the caller's object so it keeps
                                // the viewed state when the content is unchanged.
                                recomm.setIsWatched(recommCache.isWatched());
                            }else{
                                // A different update time means new content: the point shows and
                                // the old read flag is not carried over.
                                isShow = true;
                            }
                        }else{
                            if(recommCache.getUpdateTimeStr().equals(recomm.getUpdateTimeStr())){
                                // Even with the switch off, the read flag is carried over when the
                                // update time is unchanged, so later cached checks see it.
                                recomm.setIsWatched(recommCache.isWatched());
                            }
                            isShow = false;
                        }
                        break;
                    }

                }
            }else{
                isShow = recomm.getRedPointSwitch() == 1 ? true:false;
            }
        }
        return isShow;
    }

    /**
     *
     * @param context
     * @param type 1001 发现，1000 服务
     */
    public List<AdvertDto> getAdvertFromCache(Context context, String type){

        // Maps the advert type to the same cache key that getAdvertInfo writes: 1001 to the
        // discovery key, 1000 to the service key.
        String key;
        if (ADVERT_DISCOVERY.equals(type)) {
            key = "advert_discovery";
        } else if (ADVERT_SERVICE.equals(type)) {
            key = "advert_service";
        } else {
            Log.d(TAG, "error type invalide");
            // Any other type returns null without touching the cache.
            return  null;
        }

        List<AdvertDto> data = null;

        try {
            // Reads the array stored by getAdvertInfo; the cast assumes the entry holds
            // AdvertDto[], and any exception is swallowed below and yields null.
            AdvertDto[] infos = (AdvertDto[]) ACache.get(context).getAsObjectArray(key);
            // An empty array is reported as null, the same as a missing entry.
            if (infos != null && infos.length >= 1) {
                data = Arrays.asList(infos);
            }
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * 获取首页广告
     * @param context
     * @param type    1001 发现，1000 服务
     * @param result  返回结果
     */
    public void getAdvertInfo(Context context, final String type, final ResultHandler<UplusAdvertResult> result){
        // Success is delivered to the handler before the cache is written, so a failure while
        // caching never reaches the caller and is only logged.
        ASProtocol.getInstance(context).getAdvertInfo(context, type, new HCCallback<HDAdvertArrayResult>() {
            @Override
            public void onResult(HDAdvertArrayResult t, HDError error) {
                // On failure the handler gets this empty result; cached adverts are not offered,
                // and callers use getAdvertFromCache for that.
                UplusAdvertResult advertResult = new UplusAdvertResult();
                if (t != null && error.getErrorType() == ErrorType.OK) {
                    // Wraps the reply's list in a new ArrayList so the result holds its own list
                    // object.
                    advertResult.setList(new ArrayList<AdvertDto>(t.getList()));
                    result.onSuccess(advertResult);

                    try {
                        String key = "";

                        // The key mapping must match getAdvertFromCache, or the cached adverts are
                        // never found.
                        if (ADVERT_DISCOVERY.equals(type)) { // 广告类型（1001 发现、1000 服务）
                            key = "advert_discovery";
                        } else if (ADVERT_SERVICE.equals(type)) {
                            key = "advert_service";
                        } else {
                            Log.d(TAG, "error type invalide");
                        }

                        // An empty reply removes the entry, so getAdvertFromCache then returns
                        // null instead of stale adverts.
                        if (t.getList() != null && t.getList().size() > 0) {
                            // Copied into an array because the cache read uses getAsObjectArray
                            // and casts the result to AdvertDto[].
                            AdvertDto[] itemInfos = new AdvertDto[t.getList().size()];
                            for (int i = 0; i < itemInfos.length; i++) {
                                itemInfos[i] = t.getList().get(i);
                            }
                            ACache.get(context).put(key, itemInfos);
                        } else {
                            ACache.get(context).remove(key);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "getDiscoveryList e=" + e);

                    }

                } else {
                    result.onFailure(error, advertResult);
                }
            }
        });
    }

    /**
     * 获取缓存的发现列表数据
     * @param context
     * @return
     */
    public List<ItemInfo> getDiscoveryListFromCache(Context context) {

        // Returns null when nothing is cached, the array is empty, or reading fails; the exception
        // is swallowed.
        List<ItemInfo> data = null;

        try {
            // The key must match the one written in getDiscoveryList.
            ItemInfo[] infos = (ItemInfo[]) ACache.get(context).getAsObjectArray("discovery_h5_list");
            if (infos != null && infos.length >= 1) {
                data = Arrays.asList(infos);
            }
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * 获取发现列表
     * @param context
     * @param result
     */
    public void getDiscoveryList(Context context, final ResultHandler<UplusItemInfo> result){
        //回调
        HCCallback<HDItemInfo> callback = new HCCallback<HDItemInfo>() {
            @Override
            public void onResult(HDItemInfo hd, HDError error) {
                // On failure the handler gets this empty object, not the cached list.
                UplusItemInfo uplusItemInfo = new UplusItemInfo();
                if (hd !=null && error.getErrorType() == ErrorType.OK) {
                    uplusItemInfo.setItemInfoList(hd.getItemInfoList());
                    // The handler is called first, and the cache is written afterwards inside its
                    // own try block, so caching errors are only logged.
                    result.onSuccess(uplusItemInfo);
                    // 使用ACache存储数据
                    try {
                        String key = "discovery_h5_list";

                        // 保存在缓存中
                        if (hd.getItemInfoList() != null && hd.getItemInfoList().size() > 0) {
                            // Stored as an ItemInfo array because getDiscoveryListFromCache reads
                            // it with getAsObjectArray and casts to ItemInfo[].
                            ItemInfo[] itemInfos = new ItemInfo[hd.getItemInfoList().size()];
                            for (int i = 0; i < itemInfos.length; i++) {
                                itemInfos[i] = hd.getItemInfoList().get(i);
                            }
                            ACache.get(context).put(key, itemInfos);
                        } else {
                            // An empty or missing list clears the cached entry rather than keeping
                            // old items.
                            ACache.get(context).remove(key);
                        }

                    } catch (Exception e) {
                        Log.d(TAG, "getDiscoveryList e=" + e);

                    }

                } else {//请求失败
                    result.onFailure(error, uplusItemInfo);
                }
            }
        };

        // Takes no user ID, unlike the commodity requests, so the discovery list is fetched and
        // cached without per-user separation.
        ASProtocol.getInstance(context).getDecoveryList(context, callback);
    }

    public OnRedPointListener getOnRedPointListener() {
        return onRedPointListener;
    }

    public void setOnRedPointListener(OnRedPointListener onRedPointListener) {
        this.onRedPointListener = onRedPointListener;
    }
}
