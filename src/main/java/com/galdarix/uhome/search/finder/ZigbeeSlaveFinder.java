/*
 * Wraps a ZigBee slave record as a scan item keyed by its network address. fillFromInfo writes
 * that address as the device id and the type id as the uplus id. createFindRequest reports the
 * slave as an OTHER discovery over ZigBee, with its product code and type id.
 */
package com.galdarix.uhome.search.finder;

import com.galdarix.library.sumhttp.bean.vo.FindRequestVo;
import com.galdarix.uhome.search.dispatch.ScanItem;
import com.galdarix.uhome.usdk.base.api.ConfigurableDeviceInfo;
import com.galdarix.uhome.usdk.base.api.UHomeDeviceInfo;
import com.galdarix.uhome.usdk.base.json.dto.SlaveInfoDTO;

public class ZigbeeSlaveFinder extends ScanItem<SlaveInfoDTO> {

    public ZigbeeSlaveFinder(SlaveInfoDTO target) {
        super(target);
    }

    @Override
    protected String createKey() {
        return target.getNetAddr();
    }

    @Override
    protected void fillFromInfo(UHomeDeviceInfo info) {
        ConfigurableDeviceInfo cdi = info.getConfigurableInfo();
        cdi.setDevId(target.getNetAddr());
        cdi.setUplusId(target.getTypeId());
        cdi.setConfigStatus(1);
        cdi.setConfigTypeCode(512);
    }

    @Override
    protected FindRequestVo createFindRequest() {
        if (target == null) {
            return null;
        }
        FindRequestVo request = new FindRequestVo();
        request.setDiscoverMethod("OTHER");
        request.setNetType("ZigBee");
        // The same network address that serves as the key is passed through normalizeMac for the
        // request.
        request.setNetAddr(normalizeMac(target.getNetAddr()));
        request.setProductCode(target.getProductCode());
        request.setTypeId(target.getTypeId());
        return request;
    }
}
