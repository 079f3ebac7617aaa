/*
 * Exposes named loggers to plugin callers: a client first asks for a logger by name, then sends
 * messages to it at info, debug, warn or error level. createLogger builds the logger through
 * UpLoggerInjection and keeps it in loggerMap, which the four level methods read. execute turns
 * each registered action string into one of these calls after parsing its JSON params. A message
 * sent before its logger exists is dropped without error, so createLogger must come first.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.log;

import com.galdarix.uhome.uplog.UpLoggerInjection;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.log.request.UpLogCreateLoggerParam;
import com.galdarix.uhome.uplus.ipc.pluginapi.log.request.UpLogParam;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;

public class UpLogPlugin extends BasePluginImpl {

    /**
     * Holds one logger per name. Only createLogger adds entries, and no method removes them.
     */
    private Map<String, Logger> loggerMap = new HashMap<>();

    public UpLogPlugin() {

    }

    /**
     * Creating a second logger under the same name replaces the first in the map.
     */
    public void createLogger(String loggerName) {
        Logger logger = UpLoggerInjection.provideManager().createLogger(loggerName);
        loggerMap.put(loggerName, logger);
    }

    /**
     * Like d, w and e, looks up the name and drops the message if it has no entry. For example,
     * i("net", "x") before createLogger("net") logs nothing.
     */
    public void i(String loggerName,String msg) {
        if (loggerMap.get(loggerName)!=null){
            loggerMap.get(loggerName).info(msg);
        }
    }

    public void d(String loggerName,String msg) {
        if (loggerMap.get(loggerName)!=null){
            loggerMap.get(loggerName).debug(msg);
        }
    }

    public void w(String loggerName,String msg) {
        if (loggerMap.get(loggerName)!=null){
            loggerMap.get(loggerName).warn(msg);
        }
    }

    public void e(String loggerName,String msg) {
        if (loggerMap.get(loggerName)!=null){
            loggerMap.get(loggerName).error(msg);
        }
    }

    @Override
    public void registerPlugin() {
        // Each action string maps back to this instance, and execute must switch on exactly these
        // strings.
        PluginManager.getInstance().registerPlugin("UpLogPlugin.createLogger", this);
        PluginManager.getInstance().registerPlugin("UpLogPlugin.i", this);
        PluginManager.getInstance().registerPlugin("UpLogPlugin.d", this);
        PluginManager.getInstance().registerPlugin("UpLogPlugin.w", this);
        PluginManager.getInstance().registerPlugin("UpLogPlugin.e", this);
    }

    @Override
    public String execute(String pluginAction, String params, ICallback callback) {
        // Handled actions return an empty string because logging has no result. The callback is
        // never used here.
        switch (pluginAction){
            case "UpLogPlugin.createLogger":
                UpLogCreateLoggerParam createLoggerParam = JsonHelper.getInstance().fromJson(params,UpLogCreateLoggerParam.class);
                createLogger(createLoggerParam.getLoggerName());
                return "";
            case "UpLogPlugin.i":
                UpLogParam iLogParam = JsonHelper.getInstance().fromJson(params,UpLogParam.class);
                i(iLogParam.getLoggerName(),iLogParam.getMsg());
                return "";
            case "UpLogPlugin.d":
                UpLogParam dLogParam = JsonHelper.getInstance().fromJson(params,UpLogParam.class);
                d(dLogParam.getLoggerName(),dLogParam.getMsg());
                return "";
            case "UpLogPlugin.w":
                UpLogParam wLogParam = JsonHelper.getInstance().fromJson(params,UpLogParam.class);
                w(wLogParam.getLoggerName(),wLogParam.getMsg());
                return "";
            case "UpLogPlugin.e":
                UpLogParam eLogParam = JsonHelper.getInstance().fromJson(params,UpLogParam.class);
                e(eLogParam.getLoggerName(),eLogParam.getMsg());
                return "";
        }
        // Unknown actions return null, not the empty string that handled actions return.
        return null;
    }
}
