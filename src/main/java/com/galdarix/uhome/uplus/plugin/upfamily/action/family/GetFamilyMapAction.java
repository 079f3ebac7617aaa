/*
 * Returns all of the user's families as JSON shaped for the calling platform. After the same login
 * and refresh checks as the current-family action, an RxJava Observable on the io scheduler walks
 * the user's family list. Each family is converted into a Flutter or H5 model through
 * FamilyPluginHelper, serialised with gson and reparsed. The results collect in a JSONObject for
 * Flutter or a JSONArray otherwise. The chosen container is observed on the ui scheduler and sent
 * through createSuccessResult; errors are logged and reported as unknown.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.model.flutter.FlutterFamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import io.reactivex.Observable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFamilyMapAction extends FamilyPluginBaseAction {
    public static final String ACTION = "getFamiliesForFamily";

    public GetFamilyMapAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        if (domain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }
        if (!domain.isRefreshFamilyListCompleted()) {
            invokeUserDataNotReady();
            return;
        }
        // The emission is typed Object because it is either the JSONObject map or the JSONArray,
        // depending on the platform.
        Observable.<Object>create(emitter -> {
            User user = domain.getUser();
            // With an empty family list the Flutter reply is an empty object and the H5 reply is
            // an empty array.
            List<Family> families = user.getFamilyList();
            JSONArray h5Array = new JSONArray();
            JSONObject flutterMap = new JSONObject();
            // Flutter receives families keyed by family id, H5 receives a plain array
            for (Family family : families) {
                if (getPluginPlatform() == PluginPlatform.Flutter) {
                    FlutterFamilyModel flutterFamily = FamilyPluginHelper.convertFlutterFamilyModel(family);
                    String flutterFamilyJsonStr = gson.toJson(flutterFamily);
                    String familyId = family.familyId();
                    // JSONObject.put replaces an existing key, so two families sharing an id would
                    // leave only the later one in the map.
                    flutterMap.put(familyId, new JSONObject(flutterFamilyJsonStr));
                } else {
                    H5FamilyModel h5Family = FamilyPluginHelper.convertH5FamilyModel(family);
                    String h5FamilyJsonStr = gson.toJson(h5Family);
                    h5Array.put(new JSONObject(h5FamilyJsonStr));
                }
            }
            // Only the container matching the platform was filled in the loop, so the same
            // platform test picks it here.
            Object result = (getPluginPlatform() == PluginPlatform.Flutter) ? flutterMap : h5Array;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(UpFamilyPluginManager.getInstance().getScheduler().io())
                .observeOn(UpFamilyPluginManager.getInstance().getScheduler().ui())
                .subscribe(familiesInfo -> {
                    onResult(createSuccessResult(familiesInfo));
                }, e -> {
                    // Conversion or JSON errors are logged with the action name and reported as an
                    // unknown error.
                    FamilyPluginLogger.logger().error("action:{},exception:{}", ACTION, e);
                    invokeUnknownError();
                });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
