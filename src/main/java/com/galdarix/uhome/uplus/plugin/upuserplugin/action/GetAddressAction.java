/*
 * Reads addresses from the user info the domain already holds, with no request made. Each UserAddr
 * is converted to JSON using the keys that the create and edit actions read back. A missing user
 * or info answers data-not-completed. Any JSONException from building the answer goes to
 * throwableConsumer.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.foundation.user.UserAddr;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;
import com.galdarix.uhome.uplus.pluginapi.userdomain.user.AddrInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Answers the user's addresses as the user domain holds them in the user info, under "addresses".
 */
public class GetAddressAction extends UpUserPluginAction {

    public static final String ACTION = "getAddressesForUser";

    public GetAddressAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Only LOGGED_OUT is refused, so other states still answer from whatever user the domain
        // holds. The write actions, by contrast, require LOGGED_IN.
        if (upUserDomain.getLoginState() == UpUserLoginState.LOGGED_OUT) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        User user = upUserDomain.getUser();
        // Both the user and its info must exist, because the address list is read from the info.
        if (user == null || user.getInfo() == null) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        try {
            JSONArray array = new JSONArray();
            List<UserAddr> addrList = user.getInfo().getAddrList();
            // A null list still answers, as {"addresses": []}, rather than failing.
            if (addrList != null) {
                for (UserAddr addr : addrList) {
                    array.put(toJson(addr));
                }
            }
            invokeSuccessResult(new JSONObject().put("addresses", array));
        } catch (JSONException e) {
            throwableConsumer(e);
        }
    }

    /**
     * putOpt drops null values, so a field the address lacks is absent from the JSON rather than
     * null. isDefault and isService use put instead.
     */
    private static JSONObject toJson(UserAddr addr) throws JSONException {
        JSONObject json = new JSONObject();
        json.putOpt("addrId", addr.getAddrId());
        json.putOpt("userId", addr.getUserId());
        json.putOpt("tag", addr.getTag());
        json.putOpt("source", addr.getSource());
        json.put("isDefault", addr.isDefault());
        json.put("isService", addr.isService());
        json.putOpt("receiverName", addr.getReceiverName());
        json.putOpt("receiverMobile", addr.getReceiverMobile());
        json.putOpt("email", addr.getEmail());
        AddrInfo info = addr.getAddrInfo();
        // addrInfo is written only when the address has one; otherwise the page finds no addrInfo
        // key.
        if (info != null) {
            JSONObject addrInfo = new JSONObject();
            addrInfo.putOpt("countryCode", info.getCountryCode());
            addrInfo.putOpt("province", info.getProvince());
            addrInfo.putOpt("provinceId", info.getProvinceId());
            addrInfo.putOpt("city", info.getCity());
            addrInfo.putOpt("cityId", info.getCityId());
            addrInfo.putOpt("district", info.getDistrict());
            addrInfo.putOpt("districtId", info.getDistrictId());
            addrInfo.putOpt("town", info.getTown());
            addrInfo.putOpt("townId", info.getTownId());
            addrInfo.putOpt("line1", info.getLine1());
            addrInfo.putOpt("line2", info.getLine2());
            addrInfo.putOpt("postcode", info.getPostcode());
            json.put("addrInfo", addrInfo);
        }
        return json;
    }
}
