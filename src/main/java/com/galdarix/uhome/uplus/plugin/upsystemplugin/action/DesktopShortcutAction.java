/*
 * Turns the call's JSON arguments into a ShortcutBean, has the plugin manager's provider create
 * the shortcut, and maps the provider's code to an answer. Required fields are checked first, in
 * order, and only the first empty one is reported. Absent optional strings become "" and absent
 * booleans false. Any code other than the success code is passed through as the failure code, with
 * "000001" used when the provider returns null or empty.
 */
package com.galdarix.uhome.uplus.plugin.upsystemplugin.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.upbase.AppContext;
import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.UpSystemPluginManager;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.log.UpSystemLog;
import com.galdarix.uhome.uplus.plugin.upsystemplugin.model.ShortcutBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * createDesktopShortcutForAction: puts a home-screen shortcut to a page. The arguments carry the
 * ShortcutBean's fields under their own names; id, name and detailUrl are needed. The answer is
 * the shortcut provider's code ("000000" when it was made).
 */
public class DesktopShortcutAction extends UpSystemPluginAction {

    public static final String ACTION = "createDesktopShortcutForAction";

    /**
     * The only provider code treated as success; equals is called on the constant, so a null code
     * counts as failure rather than throwing.
     */
    private static final String SUCCESS_CODE = "000000";

    public DesktopShortcutAction(PluginPlatform pluginPlatform) {
        super(pluginPlatform);
    }

    @Override
    public void execute(String pluginName, JSONObject jsonObject, Activity activity) {
        super.execute(pluginName, jsonObject, activity);
        UpSystemLog.logger().info("DesktopShortcutAction execute param is {}", jsonObject);
        // Checked in this order, so a call missing both name and detailUrl is reported as missing
        // name; a null jsonObject is reported on id.
        for (String key : new String[]{"id", "name", "detailUrl"}) {
            if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString(key))) {
                if (getPluginPlatform() == PluginPlatform.Flutter) {
                    invokeIllegalEmptyResultFlutter(key, null);
                } else {
                    invokeIllegalEmptyResultH5(key, null);
                }
                return;
            }
        }
        ShortcutBean bean = new ShortcutBean();
        bean.setId(jsonObject.optString("id"));
        bean.setName(jsonObject.optString("name"));
        bean.setImageStr(jsonObject.optString("imageStr"));
        bean.setDetailUrl(jsonObject.optString("detailUrl"));
        bean.setDescribe(jsonObject.optString("describe"));
        // optBoolean with false as the fallback means a missing or unparseable showCorner leaves
        // it off; needCheckUser on the next line works the same way.
        bean.setShowCorner(jsonObject.optBoolean("showCorner", false));
        bean.setNeedCheckUser(jsonObject.optBoolean("needCheckUser", false));
        bean.setTraceAddCode(jsonObject.optString("traceAddCode"));
        bean.setTraceCancelCode(jsonObject.optString("traceCancelCode"));
        bean.setTraceClickCode(jsonObject.optString("traceClickCode"));
        bean.setTraceHelpCode(jsonObject.optString("traceHelpCode"));
        // Each entry is copied with optString, so nested values are stored in string form; when
        // paramMap is absent, the bean's map stays null, not empty.
        JSONObject params = jsonObject.optJSONObject("paramMap");
        if (params != null) {
            HashMap<String, String> paramMap = new HashMap<>();
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                paramMap.put(key, params.optString(key));
            }
            bean.setParamMap(paramMap);
        }
        // Falls back to the application context when there is no page.
        Context context = activity != null ? activity : AppContext.getContext();
        String code = UpSystemPluginManager.getInstance().getiProvider().createShortCut(context, bean);
        if (SUCCESS_CODE.equals(code)) {
            invokeSuccessResult(null);
        } else {
            // Example: a provider code of "100002" is answered as "100002", while null or ""
            // becomes "000001"; the message text is the same in both cases.
            onResult(ResultUtil.createJsonResult(TextUtils.isEmpty(code) ? "000001" : code, "执行失败", null));
        }
    }

    @Override
    public String getAction() {
        return ACTION;
    }
}
