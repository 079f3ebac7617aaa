/*
 * Returns the engine's attribute list merged with per-attribute icons. It checks its own inputs
 * first: a null engine, null args and a missing deviceId each return a distinct failure. It then
 * reads the attribute list and the icon resource result and chooses one of three replies:
 * attributes with icons, plain attributes under the resource's own code and info, or a failure
 * code. Any exception thrown during the lookups becomes failure 130002.
 */
package com.galdarix.uhome.uplus.plugin.logicengine.action;

import com.galdarix.uhome.uplus.logic.engine.LogicEngine;
import com.galdarix.uhome.uplus.logic.model.Attribute;
import com.galdarix.uhome.uplus.logic.model.resource.AttributeIcon;
import com.galdarix.uhome.uplus.logic.model.resource.ResourceResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.JsonUtil;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginHelper;
import com.galdarix.uhome.uplus.plugin.logicengine.util.LEPluginLogger;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetAttributeListWithIconAction extends AbsLogicEnginePluginAction {

    public static final String NAME = GetAttributeListWithIconAction.class.getName();
    public static final String ACTION = "getAttributeListWithIcon";

    public GetAttributeListWithIconAction(final PluginPlatform platform) {
        super(platform);
    }

    @Override
    void execute(final LogicEngine logicEngine, final JSONObject args) throws Exception {
        if (logicEngine == null) {
            LEPluginLogger.logger().info("action:{}, logicEngine is null", ACTION);
            onResult(createFailureResult("130001", "logicEngine not load"));
            return;
        }
        if (args == null) {
            LEPluginLogger.logger().info("action:{}, arguments is null", ACTION);
            onResult(createFailureResult("900003", "param error"));
            return;
        }
        // deviceId must be present, but it is only validated; the lookups below do not use it.
        String deviceId = JsonUtil.optString(args, "deviceId");
        if (deviceId == null || deviceId.isEmpty()) {
            onResult(createFailureResult("900003", "deviceId param error"));
            LEPluginLogger.logger().info("action:{}, deviceId is null", ACTION);
            return;
        }
        try {
            List<Attribute> attributeList = logicEngine.getAttributeList();
            // An empty list is handled like a missing one, so no icon lookup is attempted when
            // there are no attributes.
            if (attributeList == null || attributeList.isEmpty()) {
                onResult(createFailureResult("130002", "get attribute list null"));
                return;
            }
            ResourceResult attributeIconMap = logicEngine.getAttributeIconMap();
            if (attributeIconMap == null) {
                onResult(createFailureResult("130102", "get attribute icon map null"));
            } else {
                // Only "000000" counts as a successful icon lookup; any other code takes the last
                // branch. A null errorCode throws here and is caught below.
                if (attributeIconMap.errorCode.equals("000000")) {
                    Map<String, AttributeIcon> extraData = attributeIconMap.extraData;
                    if (extraData == null || extraData.isEmpty()) {
                        LEPluginLogger.logger().info("action:{}, action is success,but attributeIconMap is null", ACTION);
                        // With a success code but no icons, the plain list is sent under the
                        // resource's own code and extraInfo rather than through
                        // createSuccessResult.
                        onResult(ResultUtil.createJsonResult(attributeIconMap.errorCode, attributeIconMap.extraInfo, LEPluginHelper.toAttributeList(attributeList)));
                    } else {
                        LEPluginLogger.logger().info("action:{}, action have error, return attributeList", ACTION);
                        // LEPluginHelper pairs each attribute with its extraData entry, and the
                        // reply uses the standard success result.
                        onResult(createSuccessResult(LEPluginHelper.toAttributeWithIconList(attributeList, extraData)));
                    }
                } else {
                    // The resource's non-success code and extraInfo are passed through, but the
                    // plain attribute list is still delivered as the data.
                    onResult(ResultUtil.createJsonResult(attributeIconMap.errorCode, attributeIconMap.extraInfo, LEPluginHelper.toAttributeList(attributeList)));
                }
            }
        } catch (Exception e) {
            // Every caught exception, including one from the errorCode check, ends in 130002, the
            // same code as an empty attribute list.
            LEPluginLogger.logger().info("action:{}, exception is: {}", ACTION, e.toString());
            onResult(createFailureResult("130002", "get attributeIconMap list exception"));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
