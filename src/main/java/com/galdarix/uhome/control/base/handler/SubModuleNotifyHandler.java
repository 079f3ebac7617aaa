/*
 * Routes generic TT notifies to sub-handlers by business type. handleReceive maps the notify's TT
 * business type to a module id, looks up the sub-handler registered for that id in a static map,
 * and calls its handleNotify. Subclasses are registered by class: registerHandler creates them
 * reflectively and keys them by getModule, and the first registration for a module wins. A notify
 * that arrives before a matching handler is registered is logged and dropped.
 */
package com.galdarix.uhome.control.base.handler;

import com.galdarix.library.common.logger.uSDKLogger;
import com.galdarix.uhome.control.base.json.notify.UcomGenTTNotify;
import com.galdarix.uhome.usdk.base.handler.NotifyHandler;
import com.galdarix.uhome.usdk.base.json.BasicNotify;

import java.util.HashMap;
import java.util.Map;

public class SubModuleNotifyHandler extends NotifyHandler {

    /**
     * These are the only values toModule returns besides null, so only handlers keyed by 1 or 2
     * can ever be reached.
     */
    protected static final int MODULE_ID_TT = 1;
    protected static final int MODULE_ID_SUB = 2;
@Override
    protected void handleReceive(BasicNotify basicNotify) {
        uSDKLogger.d("UcomGenTTNotifyHandler : %s", basicNotify);

    // Any exception, including a ClassCastException from the cast below, is logged here and does
    // not propagate to the caller.
    try {
        final UcomGenTTNotify notify = (UcomGenTTNotify)basicNotify;
        Integer module = toModule (notify.getTtBizType ());
        uSDKLogger.w("222222222222 UcomGenTTNotify, BzType[0x%04x], Module[0x%03x]",  notify.getTtBizType(), module);
        // A null module means toModule has already logged an unknown type, so nothing is
        // dispatched.
        if (module != null) {
            SubModuleNotifyHandler handler = handlers.get(module);
            if (handler != null) {
                handler.handleNotify(notify);
            } else {
                uSDKLogger.w("Unknown UcomGenTTNotify, BzType[0x%04x], Module[0x%03x]",  notify.getTtBizType(), module);
            }
        }
    } catch (Exception e) {
        uSDKLogger.e("UcomGenTTNotifyHandler err", e);
    }

    }
    /**
     * The map is static, so one registry is shared by the dispatching instance and by every
     * subclass instance.
     */
    private static Map<Integer, SubModuleNotifyHandler> handlers = new HashMap<>();

    public static void registerHandler(Class<? extends SubModuleNotifyHandler> handler) {
        if (handler == null) {
            uSDKLogger.w("handler class is null.");
            return;
        }

        try {
            // newInstance needs an accessible no-argument constructor. If construction fails, the
            // catch below logs the error and nothing is registered.
            SubModuleNotifyHandler submHandler = handler.newInstance();
            if (submHandler.getModule () == null) {
                uSDKLogger.w("Invalid handler, BizType is null.");
                return;
            }

            // If a second class reports the same module, it is rejected and the handler registered
            // first stays in place.
            final SubModuleNotifyHandler preHandler = handlers.get(submHandler.getModule ());
            if (preHandler != null) {
                uSDKLogger.w("Module handler[%s] is already register.", submHandler);
                return;
            }

            handlers.put(submHandler.getModule (), submHandler);
        } catch (Exception e) {
            uSDKLogger.e("registerSubHandler error", e);
            return;
        }
    }

    /**
     * Subclasses override this to return their module id. The base value 0 matches neither
     * MODULE_ID_TT nor MODULE_ID_SUB, so a handler keyed by 0 is stored but is never looked up.
     */
    public Integer getModule() {
        return 0;
    }

    /**
     * The base implementation does nothing; a sub-handler overrides it to consume the notify
     * dispatched to it.
     */
    public void handleNotify(UcomGenTTNotify notify) {
    }

    /**
     * For example, bzType 3 gives 1. 0x2000, 0x2800 and 0x3000 give 2, because both bounds are
     * inclusive. 0x1FFF and 0x3001 log an error and return null.
     */
    private Integer toModule(int bzType) {
        if (bzType == 3) {
            return MODULE_ID_TT;
        }
        if ((bzType >= 0x2000) && (bzType <= 0x3000)) {
            return MODULE_ID_SUB;
        }
        uSDKLogger.e("Unknown module, bztype[0x%03x].", bzType);
        return null;
    }
    @Override
    public String toString() {
        String builder = getClass().getCanonicalName() +
                "{ module: " + getModule() +
                "}";
        return builder;
    }

}
