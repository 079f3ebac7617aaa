/*
 * Sends an address change to the user data source and, once the response reports success, copies
 * the same argument values onto the matching address already held in the user domain store, so
 * local state follows the server without a new fetch. createOperation keeps the arguments in a
 * field that onSuccess reads later, so createOperation must run first for any local update to
 * happen. The matching address is changed in place inside the current user's address list and then
 * passed to the store by its id. After a successful result a refresh-success event is sent, and
 * the base class decides the returned flag.
 */
package com.galdarix.uhome.uplus.foundation.operator.user;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomainLog;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.event.Event;
import com.galdarix.uhome.uplus.foundation.operator.OperatorArgs;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.foundation.user.impl.AddrInfoImpl;
import com.galdarix.uhome.uplus.foundation.user.impl.UserAddrImpl;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

/**
 * 修改用户地址
 */

public class ModifyAddressOp extends UserCenterOp<String> {

    /**
     * Stays null until createOperation runs; while null, onSuccess skips the store update but
     * still sends the event.
     */
    private UserAddrArgs userAddrArgs;

    public static final String OP_KEY = "op-modify_address";

    public ModifyAddressOp(UpUserDomainProvider upUserDomainProvider) {
        super(OP_KEY, upUserDomainProvider);
    }

    @Override
    public Observable<UpBaseResult<String>> createOperation(OperatorArgs args) {
        // Any argument object that is not a UserAddrArgs throws ClassCastException here, before
        // any request is made.
        userAddrArgs = (UserAddrArgs) args;
        return userDomainProvider.provideUserDataSource().modifyAddress(userAddrArgs);
    }

    @Override
    protected boolean onSuccess(UpBaseResult<String> result) {

        // An unsuccessful result skips both the store update and the event, but still goes to
        // super.onSuccess.
        if (result.isSuccessful()) {
            if (userAddrArgs != null) {
                //更新store
                UserAddr userAddr = createUserAddrByArg();
                if (userAddr != null) {
                    // The id comes from the found address, which the lookup loop matched against
                    // the argument's addrId, so both ids are equal here.
                    userDomainProvider.provideUpUserDomainStore().modifyAddressById(userAddr.getAddrId(), userAddr);
                }
            }
            // Sent even when no local address matched and the store was left unchanged.
            userDomainProvider.provideEventManager().sendEvent(Event.NOTIFY_REFRESH_USER_SUCCESS);

        }

        return super.onSuccess(result);
    }

    @Override
    protected String getKey() {
        return OP_KEY;
    }

    @Override
    protected boolean supportMultiCallback() {
        return false;
    }

    /**
     * 通过参数中的addrId，找到对应的addrUser，修改后返回
     */
    UserAddr createUserAddrByArg() {
        // Guards direct calls made before createOperation has stored the arguments.
        if (userAddrArgs == null) {
            return null;
        }
        UserAddr result = null;
        // Catches any Throwable, including a failed cast or a missing user or info object, then
        // logs it and returns whatever result holds at that point.
        try {
            //从当前user对象里，匹配addrId
            List<UserAddr> userAddrList = userDomainProvider.provideUpUserDomainStore().getUser().getInfo().getAddrList();
            UserAddr userAddr = null;
            // The first address whose id matches wins; later duplicates are never looked at.
            for (UserAddr ua : userAddrList) {
                if (UpBaseHelper.equals(ua.getAddrId(), userAddrArgs.getAddrId())) {
                    userAddr = ua;
                    break;
                }
            }
            //从本地找不到地址id，修改失败
            if (userAddr == null) {
                // A null return makes onSuccess skip the store call.
                return null;
            }
            // 找到的地址即使后续更新出错也会返回
            result = userAddr;
            //更新params到ua中
            UserAddrImpl userAddrImpl = (UserAddrImpl) userAddr;
            // Raw map; each value is cast to String, so a non-String value throws. The catch below
            // then leaves the remaining fields unchanged while the partly updated address is still
            // returned.
            Map params = userAddrArgs.getArgMap();

            paramReplace((String) params.get("arg-addr-user-id"), userAddrImpl::setUserId);

            paramReplace((String) params.get("arg-addr-tag"), userAddrImpl::setTag);

            paramReplace((String) params.get("arg-addr-source"), userAddrImpl::setSource);

            paramReplace((String) params.get("arg-addr-receiver-mobile"), userAddrImpl::setReceiverMobile);

            paramReplace((String) params.get("arg-addr-receiver-name"), userAddrImpl::setReceiverName);

            // The flag becomes a boolean by comparison with "1", so "1" gives true and "0" gives
            // false.
            paramReplace(UpBaseHelper.equals((CharSequence) params.get("arg-addr-is-service"), "1"), userAddrImpl::setService);

            paramReplace(UpBaseHelper.equals((CharSequence) params.get("arg-addr-is-default"), "1"), userAddrImpl::setDefault);

            paramReplace((String) params.get("arg-addr-email"), userAddrImpl::setEmail);

            // Address-detail fields sit on a nested object, which must also be the Impl type for
            // this cast to succeed.
            AddrInfoImpl addrInfoImpl = (AddrInfoImpl) userAddrImpl.getAddrInfo();
            paramReplace((String) params.get("arg-addr-city"), addrInfoImpl::setCity);
            paramReplace((String) params.get("arg-addr-city-id"), addrInfoImpl::setCityId);
            paramReplace((String) params.get("arg-addr-country-code"), addrInfoImpl::setCountryCode);
            paramReplace((String) params.get("arg-addr-district"), addrInfoImpl::setDistrict);
            paramReplace((String) params.get("arg-addr-district-id"), addrInfoImpl::setDistrictId);
            paramReplace((String) params.get("arg-addr-line-1"), addrInfoImpl::setLine1);
            paramReplace((String) params.get("arg-addr-line-2"), addrInfoImpl::setLine2);
            paramReplace((String) params.get("arg-addr-postcode"), addrInfoImpl::setPostcode);
            paramReplace((String) params.get("arg-addr-province"), addrInfoImpl::setProvince);
            paramReplace((String) params.get("arg-addr-province-id"), addrInfoImpl::setProvinceId);
            paramReplace((String) params.get("arg-addr-town"), addrInfoImpl::setTown);
            paramReplace((String) params.get("arg-addr-town-id"), addrInfoImpl::setTownId);

        } catch (Throwable e) {
            UpUserDomainLog.logger().error("createUserAddrByArg error", e);
        }
        return result;
    }
}
