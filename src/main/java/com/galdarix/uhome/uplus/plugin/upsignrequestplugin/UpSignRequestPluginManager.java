/*
 * A process-wide singleton that holds the shared UpHttpPlugin and two flags read by the request
 * code. init does its setup at most once, guarded by an AtomicBoolean. That setup initializes
 * logging, installs UpSignRequestImpl as SignRequestManager's provider, and registers three action
 * names with PluginActionManager. returnHttpErrorCodeWhenRequestFail switches UpHttpPlugin and
 * UpSignRequestHelper over to HTTP-code results.
 */
package com.galdarix.uhome.uplus.plugin.upsignrequestplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.impl.UpSignRequestImpl;
import com.galdarix.uhome.uplus.plugin.upsignrequestplugin.log.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpSignRequestPluginManager implements ManagerInitInterface {

    private UpHttpPlugin httpPlugin;
    /**
     * compareAndSet lets only the first init call, even among concurrent ones, run the setup.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
    private boolean returnHttpErrorCodeWhenRequestFail = false;
    private boolean addCountryAndLanguageToHeader = false;

    private UpSignRequestPluginManager() {
    }

    /**
     * Lazily creates one shared plugin. synchronized ensures concurrent callers all receive the
     * same instance.
     */
    public synchronized UpHttpPlugin getHttpPlugin() {
        if (httpPlugin == null) {
            httpPlugin = new UpHttpPlugin();
        }
        return httpPlugin;
    }

    public static UpSignRequestPluginManager getInstance(){
        return Singleton.instance;
    }

    @Override
    public void init() {
        if (isInit.compareAndSet(false, true)) {
            Log.initialize();
            SignRequestManager.getInstance().setSignRequestProvider(new UpSignRequestImpl());
            PluginActionManager.getInstance().appendActionClassString("signRequestForSignRequest", "com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpSignRequestAction");
            PluginActionManager.getInstance().appendActionClassString("dynamicSignRequestForSignRequest", "com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpDynamicSignRequestAction");
            PluginActionManager.getInstance().appendActionClassString("getSpecialSignForSignRequest", "com.galdarix.uhome.uplus.plugin.upsignrequestplugin.action.UpGetSpecialSignRequestAction");
        }
    }

    // 当 Http 请求失败后 不回调错误信息，而是回调一个自定义的 httpCode
    public void setReturnHttpErrorCodeWhenRequestFail(boolean returnHttpErrorCodeWhenRequestFail) {
        this.returnHttpErrorCodeWhenRequestFail = returnHttpErrorCodeWhenRequestFail;
    }

    public boolean isReturnHttpErrorCodeWhenRequestFail() {
        return returnHttpErrorCodeWhenRequestFail;
    }

    public void setAddCountryAndLanguageToHeader(boolean addCountryAndLanguageToHeader) {
        this.addCountryAndLanguageToHeader = addCountryAndLanguageToHeader;
    }

    public boolean isAddCountryAndLanguageToHeader() {
        return addCountryAndLanguageToHeader;
    }

    /**
     * A holder class: the instance is created when getInstance first touches Singleton, and JVM
     * class initialization guarantees that happens once.
     */
    private static final class Singleton{
        private static final UpSignRequestPluginManager instance = new UpSignRequestPluginManager();
    }
}
