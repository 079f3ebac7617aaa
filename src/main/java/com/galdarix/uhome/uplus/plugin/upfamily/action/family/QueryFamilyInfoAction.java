/*
 * Fetches fresh information for one family and returns it as an H5 family JSON object. execute
 * rejects a blank familyId and reports family-not-found when the user or the family is missing. It
 * then calls requestFamilyInfo. On success, the family carried in the result's extra data is
 * converted, serialised with gson and reparsed inside an RxJava Observable on the io scheduler.
 * The object is delivered on the ui scheduler; a failed request goes to invokeFailureResult.
 */
package com.galdarix.uhome.uplus.plugin.upfamily.action.family;

import com.galdarix.uhome.upbase.UpBaseHelper;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.entity.Family;
import com.galdarix.uhome.uplus.foundation.entity.User;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.upfamily.UpFamilyPluginManager;
import com.galdarix.uhome.uplus.plugin.upfamily.action.FamilyPluginBaseAction;
import com.galdarix.uhome.uplus.plugin.upfamily.model.h5.H5FamilyModel;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginHelper;
import com.galdarix.uhome.uplus.plugin.upfamily.util.FamilyPluginLogger;

import io.reactivex.Observable;

import org.json.JSONObject;

public class QueryFamilyInfoAction extends FamilyPluginBaseAction {
    public static final String ACTION = "queryFamilyInfoForFamily";

    public QueryFamilyInfoAction(PluginPlatform type) {
        super(type);
    }

    @Override
    public void execute(UpUserDomain domain, JSONObject args) throws Exception {
        String familyId = JsonUtil.optString(args, "familyId");

        if (UpBaseHelper.isBlank(familyId)) {
            invokeIllegalArgument(args);
            return;
        }
        User user = domain.getUser();
        // A missing user and an unknown family id both end as family-not-found.
        Family family = user == null ? null : user.getFamilyById(familyId);
        if (family == null) {
            invokeFamilyNotExists();
            return;
        }
        // The request is asynchronous; the reply is built only inside this callback.
        family.requestFamilyInfo(result -> {
            if (result.isSuccessful()) {
                Observable.<JSONObject>create(emitter -> {
                    // The model is built from the family in the result's extra data, not from the
                    // local family looked up above, and only the H5 model is produced here.
                    H5FamilyModel h5Family = FamilyPluginHelper.convertH5FamilyModel(result.getExtraData());
                    String jsonStr = gson.toJson(h5Family);
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    emitter.onNext(jsonObject);
                    emitter.onComplete();
                }).subscribeOn(UpFamilyPluginManager.getInstance().getScheduler().io())
                        .observeOn(UpFamilyPluginManager.getInstance().getScheduler().ui())
                        .subscribe(familyInfo -> {
                            onResult(createSuccessResult(familyInfo));
                        }, e -> {
                            // Conversion errors are logged with the action name and reported as an
                            // unknown error, not as a request failure.
                            FamilyPluginLogger.logger().error("action:{},exception:{}", ACTION, e);
                            invokeUnknownError();
                        });
            } else {
                // A failed request is passed on as it came back, without conversion.
                invokeFailureResult(result);
            }
        });
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
