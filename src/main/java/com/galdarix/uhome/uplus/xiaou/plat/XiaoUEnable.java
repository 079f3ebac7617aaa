/*
 * Use case that turns a parameter map into an enable-state request and returns the data source's
 * response stream for it.
 */
package com.galdarix.uhome.uplus.xiaou.plat;

import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.xiaou.plat.data.XiaoUEnableDataSource;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableRequest;
import com.galdarix.uhome.uplus.xiaou.plat.net.XiaoUEnableResponse;

import io.reactivex.Observable;

import java.util.HashMap;

public class XiaoUEnable extends RxUseCase<HashMap<String, String>, XiaoUEnableResponse> {

    private XiaoUEnableDataSource xiaoUEnableDataSource;

    public XiaoUEnable(XiaoUEnableDataSource xiaoUEnableDataSource) {
        this.xiaoUEnableDataSource = xiaoUEnableDataSource;
    }

    @Override
    protected Observable<XiaoUEnableResponse> buildUseCaseObservable(HashMap<String, String> param) {
        // A missing key yields null for deviceId or packageName, which goes into the request
        // unchanged with no check here.
        String deviceId = param.get("deviceId");
        String packageName = param.get("packageName");
        XiaoUEnableRequest request = new XiaoUEnableRequest(deviceId, packageName);
        // The data source's observable is returned directly, with no mapping or error handling
        // added in this class.
        return xiaoUEnableDataSource.getXiaoUEnableState(request);
    }
}
