/*
 * Singleton that holds the user plugin's shared dependencies and registers its twelve user
 * actions. Creating the instance registers it with PluginActionManager as the init callback, and
 * init later maps each action name to its class name, once only. The user domain and client id are
 * filled lazily from UpUserDomainInjection and ClientId unless set beforehand, and actions such as
 * GetUserInfoAction read them through getInstance.
 */
package com.galdarix.uhome.uplus.plugin.upuserplugin;

import com.galdarix.uhome.upbase.rx.UpScheduler;
import com.galdarix.uhome.upbase.util.ClientId;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upuserplugin.delegate.FileDelegate;
import com.galdarix.uhome.uplus.plugin.upuserplugin.delegate.FileDelegateImpl;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginUserManager implements ManagerInitInterface {
    /**
     * Starts as a FileDelegateImpl and can be replaced through setDelegate.
     */
    private FileDelegate delegate = new FileDelegateImpl();

    public FileDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(FileDelegate delegate) {
        this.delegate = delegate;
    }

    private static final class Singleton {
        private static final UpPluginUserManager INSTANCE = new UpPluginUserManager();
    }

    /**
     * The constructor runs on the first getInstance call, so that first access also hands this
     * manager to PluginActionManager as its init interface.
     */
    private UpPluginUserManager() {
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public static UpPluginUserManager getInstance() {
        return Singleton.INSTANCE;
    }

    private UpUserDomain upUserDomain;

    public void setUpUserDomain(UpUserDomain upUserDomain) {
        this.upUserDomain = upUserDomain;
    }

    /**
     * Returns the domain set through setUpUserDomain; on the first call with none set, it stores
     * and returns the one from UpUserDomainInjection.
     */
    public UpUserDomain getUpUserDomain() {
        if (this.upUserDomain == null) {
            this.upUserDomain = UpUserDomainInjection.provideUserDomain();
        }
        return this.upUserDomain;
    }

    private ClientId clientId;

    /**
     * Same lazy pattern: ClientId.getInstance() is fetched and cached only when no client id was
     * set.
     */
    public ClientId getClientId() {
        if (clientId == null) {
            clientId = ClientId.getInstance();
        }
        return clientId;
    }

    public void setClientId(ClientId clientId) {
        this.clientId = clientId;
    }

    /**
     * Not cached: each call asks UpUserDomainInjection for the scheduler.
     */
    public UpScheduler getScheduler() {
        return UpUserDomainInjection.provideScheduler();
    }

    /**
     * Guards init so the twelve registrations happen at most once.
     */
    private final AtomicBoolean hasInit = new AtomicBoolean(false);

    @Override
    public void init() {
        // getAndSet returns the old value, so only the first call sees false and registers; later
        // calls return at once.
        if (hasInit.getAndSet(true)) {
            return;
        }
        // Each entry pairs an action name, as callers send it, with the class name of its action;
        // a typo in either string is not caught by the compiler.
        PluginActionManager.getInstance().appendActionClassString("getUserInfoForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetUserInfoAction");
        PluginActionManager.getInstance().appendActionClassString("refreshUserForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.RefreshUserAction");
        PluginActionManager.getInstance().appendActionClassString("updateUserInfoForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateUserInfoAction");
        PluginActionManager.getInstance().appendActionClassString("updateOauthDataForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateOauthDataAction");
        PluginActionManager.getInstance().appendActionClassString("getOauthDataForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetOauthDataAction");
        PluginActionManager.getInstance().appendActionClassString("getLoginStatusForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetLoginStatusAction");
        PluginActionManager.getInstance().appendActionClassString("logOutForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.LogOutAction");
        PluginActionManager.getInstance().appendActionClassString("createAddressForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.CreateAddressAction");
        PluginActionManager.getInstance().appendActionClassString("editAddressForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.EditAddressAction");
        PluginActionManager.getInstance().appendActionClassString("deleteAddressForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.DeleteAddressAction");
        PluginActionManager.getInstance().appendActionClassString("getAddressesForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.GetAddressAction");
        PluginActionManager.getInstance().appendActionClassString("updateAvatarForUser", "com.galdarix.uhome.uplus.plugin.upuserplugin.action.UpdateAvatarAction");
    }


}
