/*
 * Bridges resource calls from pages in the Nebula H5 container to the shared resource plugin. The
 * constructor builds one UpResourcePlugin and maps each of nine action names to a factory for its
 * Nebula-specific action class, and onPrepare adds the same names to the event filter. For each
 * event, handleEvent logs it and accepts it if its name is one of the nine. executeAction then
 * creates a fresh action, wires it to the plugin and to a callback that sends the output back
 * through the bridge context.
 */
package com.galdarix.uhome.nebula.resource;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5SimplePlugin;
import com.galdarix.uhome.nebula.base.NebulaLog;
import com.galdarix.uhome.nebula.resource.action.NebulaCancel;
import com.galdarix.uhome.nebula.resource.action.NebulaCancelDownload;
import com.galdarix.uhome.nebula.resource.action.NebulaGetEntireList;
import com.galdarix.uhome.nebula.resource.action.NebulaGetLatestList;
import com.galdarix.uhome.nebula.resource.action.NebulaInstall;
import com.galdarix.uhome.nebula.resource.action.NebulaResumeDownload;
import com.galdarix.uhome.nebula.resource.action.NebulaUninstall;
import com.galdarix.uhome.nebula.resource.action.NebulaUpdateComResList;
import com.galdarix.uhome.nebula.resource.action.NebulaUpdateDevResList;
import com.galdarix.uhome.nebula.util.NebulaHelper;
import com.galdarix.uhome.uplus.plugins.core.UpPluginActionCreator;
import com.galdarix.uhome.uplus.plugins.core.UpPluginHelper;
import com.galdarix.uhome.uplus.plugins.resource.UpResourcePlugin;
import com.galdarix.uhome.uplus.plugins.resource.action.UpResourcePluginAction;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;

import java.util.HashMap;
import java.util.Map;

public class UpResourceModule extends H5SimplePlugin {

    /**
     * Action names as pages send them. Each must appear in the constructor map, the onPrepare
     * filter, the handleEvent switch and the array registered by NebulaResourceManager.
     */
    public static final String ACTION_UPDATE_COMMON_RES_LIST = "updateCommonResList";
    public static final String ACTION_UPDATE_DEVICE_RES_LIST = "updateDeviceResList";
    public static final String ACTION_GET_ENTIRE_LIST = "getEntireList";
    public static final String ACTION_GET_LATEST_LIST = "getLatestList";
    public static final String ACTION_INSTALL = "install";
    public static final String ACTION_UNINSTALL = "uninstall";
    public static final String ACTION_RESUME_DOWNLOAD = "resumeDownload";
    public static final String ACTION_CANCEL_DOWNLOAD = "cancelDownload";
    public static final String ACTION_CANCEL = "cancel";

    /**
     * One plugin instance is shared by every action this module creates, and actions reach it
     * through setDelegate.
     */
    private final UpResourcePlugin resourcePlugin;
    /**
     * Maps an action name to a factory. executeAction calls create for every event, so no action
     * object is reused between calls.
     */
    private final Map<String, UpPluginActionCreator<UpResourcePluginAction>> actionCreatorMap;

    public UpResourceModule() {
        resourcePlugin = new UpResourcePlugin(UpResourceInjection.provideManager());
        actionCreatorMap = new HashMap<>();
        actionCreatorMap.put(ACTION_UPDATE_COMMON_RES_LIST, NebulaUpdateComResList::new);
        actionCreatorMap.put(ACTION_UPDATE_DEVICE_RES_LIST, NebulaUpdateDevResList::new);
        actionCreatorMap.put(ACTION_GET_ENTIRE_LIST, NebulaGetEntireList::new);
        actionCreatorMap.put(ACTION_GET_LATEST_LIST, NebulaGetLatestList::new);
        actionCreatorMap.put(ACTION_INSTALL, NebulaInstall::new);
        actionCreatorMap.put(ACTION_UNINSTALL, NebulaUninstall::new);
        actionCreatorMap.put(ACTION_RESUME_DOWNLOAD, NebulaResumeDownload::new);
        actionCreatorMap.put(ACTION_CANCEL_DOWNLOAD, NebulaCancelDownload::new);
        actionCreatorMap.put(ACTION_CANCEL, NebulaCancel::new);
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.addAction(ACTION_UPDATE_COMMON_RES_LIST);
        filter.addAction(ACTION_UPDATE_DEVICE_RES_LIST);
        filter.addAction(ACTION_GET_ENTIRE_LIST);
        filter.addAction(ACTION_GET_LATEST_LIST);
        filter.addAction(ACTION_INSTALL);
        filter.addAction(ACTION_UNINSTALL);
        filter.addAction(ACTION_RESUME_DOWNLOAD);
        filter.addAction(ACTION_CANCEL_DOWNLOAD);
        filter.addAction(ACTION_CANCEL);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {

        // Logging happens before dispatch, so events whose names fall outside the switch are
        // recorded too.
        NebulaLog.logger().info("module: {}, action: {}, param: {}",
                getClass().getSimpleName(), event.getAction(), event.getParam());

        // Returning true marks the event as handled here, while the actual result reaches the page
        // later through the callback set in executeAction. Any other name falls through to false.
        switch (event.getAction()) {
            case ACTION_UPDATE_COMMON_RES_LIST:
                executeAction(event, context, ACTION_UPDATE_COMMON_RES_LIST);
                return true;
            case ACTION_UPDATE_DEVICE_RES_LIST:
                executeAction(event, context, ACTION_UPDATE_DEVICE_RES_LIST);
                return true;
            case ACTION_GET_ENTIRE_LIST:
                executeAction(event, context, ACTION_GET_ENTIRE_LIST);
                return true;
            case ACTION_GET_LATEST_LIST:
                executeAction(event, context, ACTION_GET_LATEST_LIST);
                return true;
            case ACTION_INSTALL:
                executeAction(event, context, ACTION_INSTALL);
                return true;
            case ACTION_UNINSTALL:
                executeAction(event, context, ACTION_UNINSTALL);
                return true;
            case ACTION_RESUME_DOWNLOAD:
                executeAction(event, context, ACTION_RESUME_DOWNLOAD);
                return true;
            case ACTION_CANCEL_DOWNLOAD:
                executeAction(event, context, ACTION_CANCEL_DOWNLOAD);
                return true;
            case ACTION_CANCEL:
                executeAction(event, context, ACTION_CANCEL);
                return true;
            default:
                break;
        }

        return false;
    }

    private void executeAction(H5Event event, H5BridgeContext context, String nebulaAction) {

        // The creator is null only when the name has no map entry. The page then gets an
        // invalid-result JSON naming the action, for example No support action:'install' if
        // install were missing, and no action runs.
        final UpPluginActionCreator<UpResourcePluginAction> creator = actionCreatorMap.get(nebulaAction);
        if (creator == null) {
            NebulaLog.logger().info("No support action:{} ", nebulaAction);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(
                    UpPluginHelper.createJsonResult(
                            UpPluginHelper.createInvalidResult("No support action:'"
                                    + nebulaAction + "'"))
            ));
            return;
        }

        // Each call builds a new action through the factory, so delegate and callback below belong
        // to this event alone.
        final UpResourcePluginAction action = creator.create();

        // Delegate and callback are both attached before execute, since the result may come back
        // at any point once execute starts.
        action.setDelegate(resourcePlugin);
        // The callback logs success together with the event's action name and output, converts
        // output to the container's JSON type and sends it as the bridge result.
        action.setCallback((success, output, extra) -> {
            NebulaLog.logger().info("Success: {}, H5 action: {}, out: {}",
                    success, event.getAction(), output);
            context.sendBridgeResult(NebulaHelper.convertJsonObject(output));
        });

        // The raw event is passed on, and the Nebula subclass reads its parameters from
        // event.getParam().
        action.execute(event, context);
    }
}
