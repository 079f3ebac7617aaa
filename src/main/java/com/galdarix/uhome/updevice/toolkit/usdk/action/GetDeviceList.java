/*
 * Collects base information for every device the device manager lists. It extends
 * WifiToolkitAction rather than WifiDeviceAction and reads no parameters. execute fetches the
 * manager's device list and converts each delegate with WifiDeviceHelper.createDeviceBaseInfo. It
 * then emits the collected list once with SUCCESS before completing.
 */
package com.galdarix.uhome.updevice.toolkit.usdk.action;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceToolkitLog;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkDeviceManagerDelegate;
import com.galdarix.uhome.updevice.toolkit.usdk.delegate.UsdkManagerDelegate;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetDeviceList extends WifiToolkitAction {

    public static final String NAME = "getDeviceList";

    public GetDeviceList(UsdkManagerDelegate usdkManagerDelegate, UsdkDeviceManagerDelegate usdkDeviceManagerDelegate) {
        super(NAME, usdkManagerDelegate, usdkDeviceManagerDelegate);
    }

    @Override
    protected <ExtraData> Observable<UpDeviceResult<ExtraData>> execute(Map<String, ?> paramMap) {
        return Observable.create(e -> {
            // The parameter map is ignored; the list comes only from getDeviceManager().
            ArrayList<UsdkDeviceDelegate> deviceList = getDeviceManager().getDeviceList();
            List<DeviceBaseInfo> baseInfoList = new ArrayList<>();
            WifiDeviceToolkitLog.logger().info("GetDeviceList.execute start. ");
            // A null device list yields an empty list under SUCCESS rather than an error.
            if (deviceList != null) {
                for (UsdkDeviceDelegate usdkDeviceDelegate : deviceList) {
                    DeviceBaseInfo deviceBaseInfo = WifiDeviceHelper.createDeviceBaseInfo(usdkDeviceDelegate);
                    // Devices whose base info comes back null are skipped, so the result can be
                    // shorter than the device list: three delegates with one null record give a
                    // list of size 2.
                    if (deviceBaseInfo == null) {
                        continue;
                    }
                    baseInfoList.add(deviceBaseInfo);
                }
            }
            UpDeviceResult upDeviceResult = new UpDeviceResult<>(UpDeviceResult.ErrorCode.SUCCESS, baseInfoList);
            WifiDeviceToolkitLog.logger().info("GetDeviceList.execute end, baseInfoList.size() = {}, result = {} ", baseInfoList.size(), upDeviceResult.toString());
            e.onNext(upDeviceResult);
            e.onComplete();
        });
    }
}
