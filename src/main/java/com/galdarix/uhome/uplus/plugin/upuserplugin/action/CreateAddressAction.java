/*
 * Guards on login state and on the domain's provider interface. It then converts the page's JSON
 * into address arguments and calls createAddress on the io scheduler, receiving the result on the
 * ui scheduler. A failed result goes back with its extra code and info, and a thrown error goes to
 * throwableConsumer. toUserAddrArgs is package-visible and shared with the edit action, which
 * passes the id of the address it changes.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin.action;

import android.app.Activity;

import com.galdarix.uhome.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainProvider;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.operator.args.UserAddrArgs;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upuserplugin.UpPluginUserManager;

import org.json.JSONObject;

/**
 * Adds an address for the user through the user domain's data source; fields as getAddressesForUser
 * answers them. On success the page gets the new address id under "addrId" and the user is refreshed
 * so the domain holds the new address.
 */
public class CreateAddressAction extends UpUserPluginAction {

    public static final String ACTION = "createAddressForUser";

    /** page key (top level), operator argument key */
    private static final String[][] KEYS = {
            {"userId", "arg-addr-user-id"}, {"tag", "arg-addr-tag"}, {"source", "arg-addr-source"},
            {"receiverMobile", "arg-addr-receiver-mobile"}, {"receiverName", "arg-addr-receiver-name"},
            {"email", "arg-addr-email"}};

    /** page key (under "addrInfo"), operator argument key */
    private static final String[][] INFO_KEYS = {
            {"city", "arg-addr-city"}, {"cityId", "arg-addr-city-id"}, {"countryCode", "arg-addr-country-code"},
            {"district", "arg-addr-district"}, {"districtId", "arg-addr-district-id"}, {"line1", "arg-addr-line-1"},
            {"line2", "arg-addr-line-2"}, {"postcode", "arg-addr-postcode"}, {"province", "arg-addr-province"},
            {"provinceId", "arg-addr-province-id"}, {"town", "arg-addr-town"}, {"townId", "arg-addr-town-id"}};

    public CreateAddressAction(PluginPlatform platform) {
        super(platform);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

    @Override
    public void execute(String behavior, JSONObject args, Activity activity) {
        super.execute(behavior, args, activity);
        final UpUserDomain upUserDomain = UpPluginUserManager.getInstance().getUpUserDomain();
        // Any state other than LOGGED_IN is refused, so a login still under way also answers
        // not-logged-in.
        if (upUserDomain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            throwableConsumer(getUserNotLoginException());
            return;
        }
        // Only a domain that also implements UpUserDomainProvider exposes the data source. Any
        // other domain answers data-not-completed.
        if (!(upUserDomain instanceof UpUserDomainProvider)) {
            throwableConsumer(getUserDataNotCompletedException());
            return;
        }
        ((UpUserDomainProvider) upUserDomain).provideUserDataSource().createAddress(toUserAddrArgs(null, args))
                .subscribeOn(UpPluginUserManager.getInstance().getScheduler().io())
                .observeOn(UpPluginUserManager.getInstance().getScheduler().ui())
                .subscribe(result -> onCreated(upUserDomain, result), this::throwableConsumer);
    }

    /**
     * Runs on the ui scheduler. getExtraData() holds the new id, and putOpt leaves addrId out of
     * the answer if that id is null. The refresh is called before the page is answered.
     */
    private void onCreated(UpUserDomain upUserDomain, UpBaseResult<String> result) throws Exception {
        if (!result.isSuccessful()) {
            onResult(createFailureResult(result.getExtraCode(), result.getExtraInfo()));
            return;
        }
        upUserDomain.refreshUser(false, null);
        invokeSuccessResult(new JSONObject().putOpt("addrId", result.getExtraData()));
    }

    /**
     * The page's address fields as the user domain's address arguments; flags go as "1" / "0".
     */
    static UserAddrArgs toUserAddrArgs(String addrId, JSONObject args) {
        // addrId is null for a new address; the edit action passes the id it updates.
        UserAddrArgs userAddrArgs = new UserAddrArgs(addrId);
        // Null args give arguments that hold only the id.
        if (args == null) {
            return userAddrArgs;
        }
        // Top-level keys are copied first, then the nested addrInfo keys. The two tables map to
        // different argument keys, so neither copy overwrites the other.
        putAll(userAddrArgs, args, KEYS);
        JSONObject addrInfo = args.optJSONObject("addrInfo");
        if (addrInfo != null) {
            putAll(userAddrArgs, addrInfo, INFO_KEYS);
        }
        // A flag is set only when the key is present, so an edit that omits isDefault leaves that
        // argument unset. optBoolean maps true and the string "true" to "1"; false, or a number
        // such as 1, gives "0".
        if (args.has("isDefault")) {
            userAddrArgs.put("arg-addr-is-default", args.optBoolean("isDefault") ? "1" : "0");
        }
        if (args.has("isService")) {
            userAddrArgs.put("arg-addr-is-service", args.optBoolean("isService") ? "1" : "0");
        }
        return userAddrArgs;
    }

    private static void putAll(UserAddrArgs userAddrArgs, JSONObject json, String[][] keys) {
        for (String[] key : keys) {
            // Missing keys and explicit JSON nulls are skipped, so no argument is set for them.
            // Any other value is stored as its string form; for example, the number 100010 becomes
            // "100010".
            if (json.has(key[0]) && !json.isNull(key[0])) {
                userAddrArgs.put(key[1], json.optString(key[0]));
            }
        }
    }
}
