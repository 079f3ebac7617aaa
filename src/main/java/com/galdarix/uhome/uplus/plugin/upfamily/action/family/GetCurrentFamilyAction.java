/*
 * Returns the user's current family as JSON shaped for the calling platform. execute refuses the
 * request when the user is not logged in or the family list refresh has not completed. Otherwise,
 * inside an RxJava Observable subscribed on the plugin manager's io scheduler, it converts the
 * current family into a Flutter or H5 model via FamilyPluginHelper. It serialises that model with
 * gson and reparses it into a JSONObject. The object is observed on the ui scheduler and reported
 * with createSuccessResult. Errors raised during conversion are logged and reported as an unknown
 * error.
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

import org.json.JSONObject;

public class GetCurrentFamilyAction extends FamilyPluginBaseAction {
    public static final String ACTION = "getCurrentFamilyForFamily";

    public GetCurrentFamilyAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        // The login state is checked before the refresh flag, so a logged-out user always gets the
        // not-logged-in error.
        if (domain.getLoginState() != UpUserLoginState.LOGGED_IN) {
            invokeUserNotLogin();
            return;
        }
        if (!domain.isRefreshFamilyListCompleted()) {
            invokeUserDataNotReady();
            return;
        }
        // The Observable emits one object and then completes, so the success callback runs once
        // per request.
        Observable.<JSONObject>create(emitter -> {
            User user = domain.getUser();
            Family family = user.getCurrentFamily();
            if (getPluginPlatform() == PluginPlatform.Flutter) {
                FlutterFamilyModel flutterFamily = FamilyPluginHelper.convertFlutterFamilyModel(family);
                // Serialising with gson and reparsing yields an org.json object with the model's
                // fields, the type the success callback receives.
                String flutterFamilyJsonStr = gson.toJson(flutterFamily);
                JSONObject flutterFamilyObject = new JSONObject(flutterFamilyJsonStr);
                emitter.onNext(flutterFamilyObject);
            } else {
                H5FamilyModel h5Family = FamilyPluginHelper.convertH5FamilyModel(family);
                String h5FamilyJsonStr = gson.toJson(h5Family);
                JSONObject h5FamilyObject = new JSONObject(h5FamilyJsonStr);
                emitter.onNext(h5FamilyObject);
            }
            emitter.onComplete();
        }).subscribeOn(UpFamilyPluginManager.getInstance().getScheduler().io())
                .observeOn(UpFamilyPluginManager.getInstance().getScheduler().ui())
                .subscribe(familyInfo -> {
                    onResult(createSuccessResult(familyInfo));
                }, e -> {
                    // Exceptions from the conversion, such as a JSONException while reparsing,
                    // arrive here instead of escaping execute.
                    FamilyPluginLogger.logger().error("action:{},exception:{}", ACTION, e);
                    invokeUnknownError();
                });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
