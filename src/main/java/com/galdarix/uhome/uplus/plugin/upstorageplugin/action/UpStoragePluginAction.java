package com.galdarix.uhome.uplus.plugin.upstorageplugin.action;

import android.app.Activity;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.plugin.basecore.PluginPlatform;
import com.galdarix.uhome.uplus.plugin.basecore.UpPluginAction;
import com.galdarix.uhome.uplus.plugin.basecore.utils.ResultUtil;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.UpPluginStorageManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;
import com.galdarix.uhome.uplus.storage.UpOrderedType;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.node.UpTypedNode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Storage plugin action on the node named by the key argument: 000000 with the answer, 000001
 * when the storage refuses, 900003 when the key (or a needed value) is missing.
 */
public abstract class UpStoragePluginAction extends UpPluginAction {

    public UpStoragePluginAction(PluginPlatform platform) {
        UpPluginStorageManager.getInstance().init();
        setPluginPlatform(platform);
    }

    @Override
    public void execute(String action, JSONObject arguments, Activity activity) {
        super.execute(action, arguments, activity);
        String key = arguments == null ? null : arguments.optString("key", null);
        if (TextUtils.isEmpty(key) && needsKey()) {
            invokeIllegalArgument(arguments);
            return;
        }
        try {
            execute(UpPluginStorageManager.getInstance().getStorage(), key, arguments);
        } catch (Exception e) {
            UpStoragePluginLogger.logger().error("{} {} failed", getAction(), key, e);
            onResult(ResultUtil.createJsonResult("000001", "执行失败", e.getMessage()));
        }
    }

    /**
     * Whether the action works on one node and so needs the key.
     */
    protected boolean needsKey() {
        return true;
    }

    protected abstract void execute(UpStorage storage, String key, JSONObject arguments) throws Exception;

    protected void invokeSuccess(Object data) {
        onResult(ResultUtil.createJsonResult("000000", "执行成功", data));
    }

    /**
     * Put and delete answer whether the storage kept the change.
     */
    protected void invokeStored(boolean stored) {
        if (stored) {
            invokeSuccess(null);
        } else {
            onResult(ResultUtil.createJsonResult("000001", "执行失败", null));
        }
    }

    /**
     * The sub-node getters' answer: a list of {name, value, createTime, updateTime}.
     */
    protected void invokeSubNodes(List<? extends UpTypedNode<?>> subNodes) throws JSONException {
        JSONArray nodes = new JSONArray();
        for (UpTypedNode<?> node : subNodes) {
            JSONObject item = new JSONObject();
            item.put("name", node.getName());
            item.put("value", node.getTypedValue() == null ? JSONObject.NULL : node.getTypedValue());
            item.put("createTime", node.getCreateTime());
            item.put("updateTime", node.getUpdateTime());
            nodes.put(item);
        }
        invokeSuccess(nodes);
    }

    /**
     * The number sub-node getters' order ("orderType", ASC when absent); null, after answering an
     * illegal argument, when the page names no order.
     */
    protected UpOrderedType orderTypeOf(JSONObject arguments) {
        try {
            return UpOrderedType.valueOf(arguments.optString("orderType", "ASC").toUpperCase());
        } catch (IllegalArgumentException e) {
            invokeIllegalArgument(arguments);
            return null;
        }
    }

    protected void invokeIllegalArgument(JSONObject arguments) {
        onResult(ResultUtil.createJsonResult("900003", "非法参数错误", String.valueOf(arguments)));
    }
}
