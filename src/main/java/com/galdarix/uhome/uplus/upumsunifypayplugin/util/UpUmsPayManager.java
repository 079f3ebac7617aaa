/*
 * Process-wide holder for the payment provider and the single result listener, created lazily
 * through a nested holder class. Its init body runs once even if init is called repeatedly. That
 * run registers the action name against the action class name with PluginActionManager and
 * installs UpUmsPayProviderImpl.
 */
package com.galdarix.uhome.uplus.upumsunifypayplugin.util;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.upumsunifypayplugin.action.UpUmsPayPluginAction;
import com.galdarix.uhome.uplus.upumsunifypayplugin.impl.UpUmsPayProviderImpl;
import com.galdarix.uhome.uplus.upumsunifypayplugin.provider.UpUmsPayProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpUmsPayManager implements ManagerInitInterface {
    private AtomicBoolean isInit=new AtomicBoolean(false);
    private UpUmsPayProvider upUmsPayProvider;
    private UpUmsPayListener upUmsPayListener;

    public static UpUmsPayManager getInstance(){
        return UpUmsPayManager.Singleton.instance;
    }

    @Override
    public void init() {
        // compareAndSet turns repeated or concurrent calls into no-ops after the first; a provider
        // set before the first init is replaced here.
        if(isInit.compareAndSet(false,true)){
            PluginActionManager.getInstance().appendActionClassString(
                    UpUmsPayPluginAction.ACTION_NAME,
                    "com.galdarix.uhome.uplus.upumsunifypayplugin.action.UpUmsPayPluginAction");
            //设置支付接口的实现
            UpUmsPayProvider upUmsPayProvider=new UpUmsPayProviderImpl();
            setUpUmsPayProvider(upUmsPayProvider);
        }
    }

    /**
     * Returns null until init or setUpUmsPayProvider has run.
     */
    public UpUmsPayProvider getUpUmsPayProvider() {
        return upUmsPayProvider;
    }

    public void setUpUmsPayProvider(UpUmsPayProvider upUmsPayProvider) {
        this.upUmsPayProvider = upUmsPayProvider;
    }

    /**
     * Single slot: the listener set last receives every later result.
     */
    public void setUpUmsPayListener(UpUmsPayListener upUmsPayListener) {
        this.upUmsPayListener = upUmsPayListener;
    }

    public UpUmsPayListener getUpUmsPayListener(){
        return upUmsPayListener;
    }

    private static final class Singleton {
        private static final UpUmsPayManager instance = new UpUmsPayManager();
    }
}
