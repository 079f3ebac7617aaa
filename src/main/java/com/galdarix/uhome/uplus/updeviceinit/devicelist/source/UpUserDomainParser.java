/*
 * Copies the fields of a user-domain DeviceInfo into the device model objects of the updevice
 * layer: base identity, basic display and placement data, product data, family relation and
 * permissions. Each static factory reads only its argument and returns a new object, so callers
 * can build the parts separately; all of them expect a non-null DeviceInfo. Permissions are the
 * only part with branching logic.
 */
package com.galdarix.uhome.uplus.updeviceinit.devicelist.source;

import android.text.TextUtils;

import com.galdarix.uhome.updevice.common.UpDeviceHelper;
import com.galdarix.uhome.updevice.entity.impl.DeviceBaseInfo;
import com.galdarix.uhome.updevice.model.DeviceBasic;
import com.galdarix.uhome.updevice.model.DevicePermission;
import com.galdarix.uhome.updevice.model.DeviceProduct;
import com.galdarix.uhome.updevice.model.DeviceRelation;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceHelper;
import com.galdarix.uhome.updevice.toolkit.usdk.WifiDeviceType;
import com.galdarix.uhome.uplus.foundation.device.DeviceInfo;

class UpUserDomainParser {

    static DeviceBaseInfo createDeviceBaseInfo(DeviceInfo udInfo) {
        // The base info is keyed by a fixed protocol name together with the device id, and the
        // fields below are copied from the DeviceInfo unchanged.
        DeviceBaseInfo deviceBaseInfo = new DeviceBaseInfo("haier-usdk", udInfo.deviceId());
        deviceBaseInfo.setTypeId(udInfo.typeId());
        deviceBaseInfo.setModel(udInfo.model());
        deviceBaseInfo.setProdNo(udInfo.prodNo());
        deviceBaseInfo.setTypeCode(udInfo.typeCode());
        deviceBaseInfo.setParentId(udInfo.parentId());
        // The type name is derived rather than copied: the main type code is parsed from the type
        // id, turned into text and looked up in WifiDeviceType.
        deviceBaseInfo.setTypeName(WifiDeviceType.from(String.valueOf(WifiDeviceHelper.parseMainTypeCodeFromTypeId(udInfo.typeId()))).getTypeName());
        return deviceBaseInfo;
    }

    /**
     * Holds the display, online state, room, grouping and role data used for placement.
     */
    static DeviceBasic createDeviceBasic(DeviceInfo udInfo) {
        DeviceBasic deviceBasic = new DeviceBasic();
        deviceBasic.setDisplayName(udInfo.deviceName());
        deviceBasic.setOnline(udInfo.online());
        deviceBasic.setPosition(udInfo.roomName());
        deviceBasic.setRoomId(udInfo.roomId());
        deviceBasic.setBindTime(udInfo.bindTime());
        // The device category feeds the app type name and code here, and also feeds the product
        // category below.
        deviceBasic.setApptypeName(udInfo.category());
        deviceBasic.setApptypeCode(udInfo.categoryCode());
        deviceBasic.setSubDevIds(udInfo.subDevIds());
        deviceBasic.setParentId(udInfo.parentId());
        deviceBasic.setDeviceRole(udInfo.deviceRole());
        deviceBasic.setDeviceRoleType(udInfo.deviceRoleType());
        deviceBasic.setDeviceNetType(udInfo.deviceNetType());
        deviceBasic.setDeviceAggregateType(udInfo.getDeviceAggregateType());
        deviceBasic.setDeviceGroupId(udInfo.deviceGroupId());
        deviceBasic.setDeviceGroupType(udInfo.deviceGroupType());
        deviceBasic.setTypeId(udInfo.typeId());
        return deviceBasic;
    }

    /**
     * Builds the product model; the category is stored both as category and as device type, and
     * prodNo becomes productNo.
     */
    static DeviceProduct createDeviceBusiness(DeviceInfo udInfo) {
        DeviceProduct deviceBusiness = new DeviceProduct();
        deviceBusiness.setBarcode(udInfo.barcode());
        deviceBusiness.setBindType(udInfo.bindType());
        deviceBusiness.setBrand(udInfo.brand());
        deviceBusiness.setModel(udInfo.model());
        deviceBusiness.setCategory(udInfo.category());
        deviceBusiness.setCategoryCode(udInfo.categoryCode());
        deviceBusiness.setDeviceType(udInfo.category());
        deviceBusiness.setProductNo(udInfo.prodNo());
        deviceBusiness.setAccessType(udInfo.accessType());
        deviceBusiness.setCommunicationMode(udInfo.comunicationMode());
        deviceBusiness.setConfigType(udInfo.configType());
        deviceBusiness.setCategoryGrouping(udInfo.categoryGrouping());
        deviceBusiness.setImageAddr1(udInfo.image1());
        deviceBusiness.setImageAddr2(udInfo.image2());
        deviceBusiness.setAppTypeIcon(udInfo.appTypeIcon());
        deviceBusiness.setNoKeepAlive(udInfo.noKeepAlive());
        deviceBusiness.setTwoGroupingName(udInfo.twoGroupingName());
        deviceBusiness.setCardPageImg(udInfo.getCardPageImg());
        deviceBusiness.setCardPageIcon(udInfo.getCardPageIcon());
        deviceBusiness.setSmallCardSort(udInfo.getSmallCardSort());
        deviceBusiness.setLargeCardSort(udInfo.getLargeCardSort());
        deviceBusiness.setCardSort(udInfo.getCardSort());
        deviceBusiness.setCardStatus(udInfo.getCardStatus());
        deviceBusiness.setAggregationParentId(udInfo.getAggregationParentId());
        deviceBusiness.setSupportAggregationFlag(udInfo.getSupportAggregationFlag());
        return deviceBusiness;
    }

    /**
     * Holds ownership and family placement, including the floor id, name and order.
     */
    static DeviceRelation createDeviceRelation(DeviceInfo udInfo) {
        DeviceRelation deviceRelation = new DeviceRelation();
        deviceRelation.setOwnerId(udInfo.ownerId());
        deviceRelation.setOwnerPhone(udInfo.ownerPhone());
        deviceRelation.setFamilyId(udInfo.familyId());
        deviceRelation.setUcUserId(udInfo.ucUserId());
        deviceRelation.setDeviceFloorId(udInfo.deviceFloorId());
        deviceRelation.setDeviceFloorName(udInfo.deviceFloorName());
        deviceRelation.setDeviceFloorOrderId(udInfo.deviceFloorOrderId());
        return deviceRelation;
    }

    /**
     * Any non-blank auth type is normalized and the control, edit and view flags are copied from
     * the DeviceInfo; a blank auth type falls through to the default branch.
     */
    static DevicePermission createDevicePermission(DeviceInfo deviceInfo) {
        DevicePermission devicePermission = new DevicePermission();
        String authType = deviceInfo.authType();
        if (UpDeviceHelper.isNotBlank(authType)) {
            devicePermission.setAuthType(obtainAuthType(authType));
            devicePermission.setCtrl(deviceInfo.canCtrl());
            devicePermission.setEdit(deviceInfo.canEdit());
            devicePermission.setView(deviceInfo.canView());
        } else { // 无授权类型时默认为拥有者，开放全部权限
            devicePermission.setAuthType("owner");
            devicePermission.setCtrl(true);
            devicePermission.setEdit(true);
            devicePermission.setView(true);
        }

        return devicePermission;
    }

    /**
     * Accepts only "home" and "share" as given; any other value, such as "guest" or null, maps to
     * "owner". The permission flags still come from the DeviceInfo in that case.
     */
    private static String obtainAuthType(String authTypeString) {
        if (TextUtils.equals("home", authTypeString)) {
            return "home";
        } else if (TextUtils.equals("share", authTypeString)) {
            return "share";
        } else {
            return "owner";
        }
    }

}
