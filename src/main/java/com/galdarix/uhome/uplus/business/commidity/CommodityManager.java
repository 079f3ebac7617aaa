/*
 * Supplies the commodity list for one mall type. When offline it reads from the local CommodityDao
 * cache, and when online it asks ASProtocol. A successful online reply that carries a list
 * replaces the cached rows for that type, so the cache holds the last list received. getInstance
 * keeps one lazily created shared instance bound to the first context passed, and the public
 * constructor still allows separate instances.
 */
package com.galdarix.uhome.uplus.business.commidity;

import android.content.Context;

import com.galdarix.uhome.uplus.R;
import com.galdarix.uhome.uplus.basic.net.NetManager;
import com.galdarix.uhome.uplus.business.ResultHandler;
import com.galdarix.uhome.uplus.business.cloud.HCCallback;
import com.galdarix.uhome.uplus.business.cloud.appserver.ASProtocol;
import com.galdarix.uhome.uplus.business.database.CommodityDao;
import com.galdarix.uhome.uplus.business.userinfo.UserManager;
import com.galdarix.uhome.uplus.data.Commodity;
import com.galdarix.uhome.uplus.data.HDCommResult;
import com.galdarix.uhome.uplus.data.HDError;
import com.galdarix.uhome.uplus.data.UplusCommodity;
import com.galdarix.uhome.uplus.ui.widget.MToast;

import java.util.List;

/**
 * Package: com.galdarix.uhome.uplus.business.commidity
 * FileName: CommodityManager
 * Description: 商品管理
 */

public class CommodityManager {

    private static CommodityManager commManager;
    private Context context;
    /**
     * These mall type values are passed as type to getCommList and serve as the cache key in
     * CommodityDao.
     */
    public static final int TYPE_U_MALL = 0;
    public static final int TYPE_CREDIT_MALL = 1;
    CommodityDao commDao;

    public static CommodityManager getInstance(Context context) {
        if (commManager == null) {
            commManager = new CommodityManager(context);
        }
        return commManager;
    }

    public CommodityManager(Context context) {
        this.context = context;
        this.commDao = new CommodityDao(context);
    }

    /**
     * 获取商品列表
     *
     * @param updateTime
     * @param type       0 U+商城 1 积分商城
     * @param handler
     */
    public void getCommList(final String updateTime, final int type, final ResultHandler<UplusCommodity> handler) {
        String userId = UserManager.getInstance(context).getCurrentUser().getId();
        long homeId = UserManager.getInstance(context).getCurrentUser().getHomeId();
        // 0: no network connection
        if (NetManager.getInstance(context).getNetworkState() == 0) {
            // Offline, the cached list is reported as a success even when it is empty. The toast
            // only tells the user that there is no network.
            List<Commodity> commodityList = this.commDao.select(type);
            if (commodityList.size() == 0)
                new MToast(context, R.string.network_none);
            handler.onSuccess(new UplusCommodity(commodityList));
        } else {
            HCCallback<HDCommResult> handlerCommlist = new HCCallback<HDCommResult>() {
                @Override
                public void onResult(HDCommResult hdCommResult, HDError error) {
                    // The error is read before the result, so the callback must always supply one.
                    // Every type other than OK, HTTP_ERROR included, goes to onFailure with no
                    // result.
                    switch (error.getErrorType()) {
                        case OK:
                            UplusCommodity commodity = new UplusCommodity();
                            if (hdCommResult != null && hdCommResult.getCommList() != null) {
                                commodity.setCommList(hdCommResult.getCommList());
                                // Delete followed by insert replaces the whole cached list for
                                // this type. An OK reply without a list leaves the cache untouched
                                // and returns what it holds.
                                commDao.delelteByType(type);
                                commDao.insert(commodity.getCommList());
                            } else {
                                commodity.setCommList(commDao.select(type));
                            }
                            handler.onSuccess(commodity);
                            break;

                        case HTTP_ERROR:
                        default:
                            handler.onFailure(error, null);
                            break;
                    }
                }
            };
            // The request is asynchronous, and handler is called from handlerCommlist once
            // ASProtocol answers.
            ASProtocol.getInstance(context).getCommList(context, handlerCommlist, userId, homeId, updateTime, type, 1);
        }
    }
}
