/*
 * Bridges the user domain to plugin callers over IPC. Queries for login state, user and auth data
 * are copied from the domain's types into the pluginapi types and returned as JSON, while
 * refreshUser answers later through the caller's ICallback. Remote listeners are kept in
 * registerCallBackList. The one domain listener is attached when the list grows from empty and
 * detached when it becomes empty again, and each domain event is fanned out to a snapshot of the
 * list. The list is guarded by this instance's monitor, which is taken by the synchronized
 * register and unregister methods and by the event handler.
 */
package com.galdarix.uhome.uplus.ipc.pluginimpl.userdomain;

import android.os.RemoteException;

import com.galdarix.uhome.upbase.callback.UpBaseCallback;
import com.galdarix.uhome.upbase.callback.UpBaseCode;
import com.galdarix.uhome.uplus.foundation.UpUserDomain;
import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserDomainListener;
import com.galdarix.uhome.uplus.ipc.pluginaidl.ICallback;
import com.galdarix.uhome.uplus.ipc.pluginapi.JsonHelper;
import com.galdarix.uhome.uplus.ipc.pluginapi.PluginManager;
import com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseResult;
import com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.AuthData;
import com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.UpUserLoginState;
import com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.User;
import com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.UserInfo;
import com.galdarix.uhome.uplus.ipc.pluginapi.userdomain.request.RefreshUserParam;
import com.galdarix.uhome.uplus.ipc.pluginimpl.BasePluginImpl;

import java.util.ArrayList;
import java.util.List;

public class UserDomainPlugin extends BasePluginImpl {
    private static final String TAG = "UserDomain_Server";
    /**
     * Remote listeners in registration order, read or changed only while holding this plugin's
     * monitor. add does not check for duplicates, so the same callback can appear more than once.
     */
    final List<ICallback> registerCallBackList = new ArrayList<>();

    /**
     * A single domain listener is shared by all remote callers; registerListener attaches it and
     * the private unregisterListener detaches it.
     */
    private final UpUserDomainListener upUserDomainListener = new UpUserDomainListener() {

        @Override
        public void onReceived(String s, UpUserDomain upUserDomain) {
            UserDomainPluginListenerLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG,
                    "UserDomainPlugin upUserDomainListener onReceived s = " + s);
            List<ICallback> callbacks;
            // The copy is taken under the lock so the remote calls below run without holding it,
            // and a register or unregister during delivery cannot disturb the loop.
            synchronized (UserDomainPlugin.this) {
                callbacks = new ArrayList<>(registerCallBackList);
            }
            for (ICallback callback : callbacks) {
                try {
                    callback.callback("UpUserDomainListener.onReceived", s);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    private UpUserLoginState getLoginState() {
        // Reads the current state from the injected domain and maps it to the pluginapi enum.
        com.galdarix.uhome.uplus.foundation.UpUserLoginState upUserLoginState = UpUserDomainInjection.provideUserDomain().getLoginState();
        return transformUserLoginState(upUserLoginState);
    }

    private User getUser() {
        com.galdarix.uhome.uplus.foundation.entity.User originalUser = UpUserDomainInjection.provideUserDomain().getUser();
        // Always yields a non-null User, which is empty when the domain returns none, so the JSON
        // reply is an object.
        return transformUser(originalUser);
    }

    private AuthData getAuthData() {
        com.galdarix.uhome.uplus.foundation.user.AuthData originalAuthData = UpUserDomainInjection.provideUserDomain().getAuthData();
        // Always yields a non-null AuthData, empty when the domain returns none.
        return transformAuthData(originalAuthData);
    }

    @Override
    public void registerPlugin() {
        // These action names are also the keys matched in execute, registerListener and
        // unregisterListener, so renaming one means changing both places.
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.getLoginState", this);
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.getUser", this);
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.getAuthData", this);
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.refreshUser", this);
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.registerListener", this);
        PluginManager.getInstance().registerPlugin("UserDomainPlugin.unregisterListener", this);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public String execute(String pluginAction, String param, ICallback callback) {
        UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin execute pluginAction = " + pluginAction);
        // Getter actions return their JSON reply directly. refreshUser returns the empty string at
        // once and delivers its result later through callback. Unknown actions return null.
        switch (pluginAction) {
            case "UserDomainPlugin.getLoginState": {
                return JsonHelper.getInstance().toJson(getLoginState());
            }
            case "UserDomainPlugin.getUser": {
                return JsonHelper.getInstance().toJson(getUser());
            }
            case "UserDomainPlugin.getAuthData": {
                return JsonHelper.getInstance().toJson(getAuthData());
            }
            case "UserDomainPlugin.refreshUser": {
                // Invoked by the domain when the refresh finishes; it maps the result to pluginapi
                // types and sends it under the name "UpBaseCallback.onResult". A null result is
                // sent as the JSON form of null.
                UpBaseCallback<com.galdarix.uhome.uplus.foundation.entity.User> uPBaseCallback = new UpBaseCallback<com.galdarix.uhome.uplus.foundation.entity.User>() {
                    @Override
                    public void onResult(com.galdarix.uhome.upbase.callback.UpBaseResult<com.galdarix.uhome.uplus.foundation.entity.User> result) {
                        UserDomainPluginCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "upBaseCallback onResult result ==" + result);
                        try {
                            UpBaseResult<User> result1 = transformUpBaseResult(result);
                            String strJson = JsonHelper.getInstance().toJson(result1);
                            UserDomainPluginCallbackLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "upBaseCallback onResult strJson ==" + strJson);
                            callback.callback("UpBaseCallback.onResult", strJson);
                        } catch (RemoteException e) {
                            // A RemoteException from the caller is only printed; nothing is
                            // reported back to the domain.
                            e.printStackTrace();
                        }
                    }
                };
                RefreshUserParam request = JsonHelper.getInstance().fromJson(param, RefreshUserParam.class);
                // If the parsed request is null, the refresh is treated as not immediate.
                boolean isImmediate = (request != null) && request.isImmediate();
                UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin refreshUser isImmediate = " + isImmediate);
                UpUserDomainInjection.provideUserDomain().refreshUser(isImmediate, uPBaseCallback);
                return "";
            }
        }
        return null;
    }

    @Override
    public synchronized void registerListener(String action, ICallback callback) {
        switch (action) {
            case "UserDomainPlugin.registerListener": {
                // Null callbacks are ignored. The domain listener is attached only when the list
                // goes from empty to one entry: the first caller triggers registration, and a
                // second caller is only appended.
                if (callback != null) {
                    UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin add callback");
                    registerCallBackList.add(callback);
                    if (registerCallBackList.size() == 1) {
                        UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin provideUserDomain registerListener");
                        UpUserDomainInjection.provideUserDomain().registerListener(upUserDomainListener);
                    }
                }
            }
            break;
        }
    }

    @Override
    public synchronized void unregisterListener(String action, ICallback callback) {
        switch (action) {
            case "UserDomainPlugin.unregisterListener": {
                unregisterListener(callback);
            }
            break;
        }
    }

    /**
     * Matches callers by getId and removes only the first entry with an equal id.
     */
    private void unregisterListener(ICallback callback) {
        if (callback == null) {
            return;
        }
        UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin unregisterListener");
        try {
            for (ICallback tempCallback : registerCallBackList) {
                if (callback.getId() == tempCallback.getId()) {
                    UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin unregisterListener remove");
                    registerCallBackList.remove(tempCallback);
                    // The break is required, because continuing the for-each loop after remove
                    // could throw ConcurrentModificationException.
                    break;
                }
            }
            // This check runs even when no entry matched, so the domain listener is detached
            // whenever the list ends up empty.
            if (registerCallBackList.isEmpty()) {
                UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_debug(TAG, "UserDomainPlugin provideUserDomain unregisterListener");
                UpUserDomainInjection.provideUserDomain().unregisterListener(upUserDomainListener);
            }
        } catch (Exception e) {
            // Any exception from getId or from the domain call is logged and not passed back to
            // the caller.
            UserDomainPluginLancet.com_galdarix_uhome_uplog_hook_LogSysTool_error(TAG, "UserDomainPlugin unregisterListener error=" + e);
        }
    }

    /**
     * Maps by identity. Any other value, including null, becomes LOGGING_OUT; for example, a null
     * state from the domain is reported as LOGGING_OUT.
     */
    private UpUserLoginState transformUserLoginState(com.galdarix.uhome.uplus.foundation.UpUserLoginState upUserLoginState) {
        if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGED_IN == upUserLoginState) {
            return UpUserLoginState.LOGGED_IN;
        } else if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGED_OUT == upUserLoginState) {
            return UpUserLoginState.LOGGED_OUT;
        } else if (com.galdarix.uhome.uplus.foundation.UpUserLoginState.LOGGING_IN == upUserLoginState) {
            return UpUserLoginState.LOGGING_IN;
        } else {
            return UpUserLoginState.LOGGING_OUT;
        }

    }

    /**
     * Copies field by field into the pluginapi User. A null source gives an empty User with no
     * UserInfo. A source whose info is null gives a User holding an empty UserInfo.
     */
    private User transformUser(com.galdarix.uhome.uplus.foundation.entity.User originalUser) {
        User user = new User();
        if (originalUser != null) {
            user.setUserId(originalUser.userId());
            user.setuHomeUserId(originalUser.uHomeUserId());
            UserInfo userInfo = new UserInfo();
            com.galdarix.uhome.uplus.foundation.user.UserInfo originalUserInfo = originalUser.getInfo();
            if (originalUserInfo != null) {
                userInfo.setUserId(originalUserInfo.getUserId());
                userInfo.setMobile(originalUserInfo.getMobile());
                userInfo.setEmail(originalUserInfo.getEmail());
                userInfo.setUsername(originalUserInfo.getUsername());
                userInfo.setNickname(originalUserInfo.getNickname());
                userInfo.setGivenName(originalUserInfo.getGivenName());
                userInfo.setFamilyNum(originalUserInfo.getFamilyNum());
                userInfo.setGender(originalUserInfo.getGender());
                userInfo.setMarriage(originalUserInfo.getMarriage());
                userInfo.setBirthday(originalUserInfo.getBirthday());
                userInfo.setEducation(originalUserInfo.getEducation());
                userInfo.setAvatarUrl(originalUserInfo.getAvatarUrl());
                userInfo.setExtraPhone(originalUserInfo.getExtraPhone());
                userInfo.setIncome(originalUserInfo.getIncome());
                userInfo.setHeight(originalUserInfo.getHeight());
                userInfo.setWeight(originalUserInfo.getWeight());
            }
            user.setUserInfo(userInfo);
        }
        return user;
    }

    /**
     * Copies the nine token fields; a null source yields an AuthData with none of them set.
     */
    private AuthData transformAuthData(com.galdarix.uhome.uplus.foundation.user.AuthData originalAuthData) {
        AuthData authData = new AuthData();
        if (originalAuthData != null) {
            authData.setCreateTime(originalAuthData.getCreateTime());
            authData.setAccessToken(originalAuthData.getAccessToken());
            authData.setExpirationInSeconds(originalAuthData.getExpirationInSeconds());
            authData.setRefreshToken(originalAuthData.getRefreshToken());
            authData.setScope(originalAuthData.getScope());
            authData.setTokenType(originalAuthData.getTokenType());
            authData.setuHomeToken(originalAuthData.getUHomeToken());
            authData.setuHomeUserId(originalAuthData.getUHomeUserId());
            authData.setUcUserId(originalAuthData.getUcUserId());
        }
        return authData;
    }

    /**
     * Converts the domain result for the refresh reply: the user and the code are mapped, and
     * extra code and extra info are passed through unchanged. A null result yields null.
     */
    final UpBaseResult<User> transformUpBaseResult(com.galdarix.uhome.upbase.callback.UpBaseResult<com.galdarix.uhome.uplus.foundation.entity.User> result) {
        if (result != null) {
            com.galdarix.uhome.uplus.foundation.entity.User originalUser = result.getExtraData();
            UpBaseCode originalCode = result.getErrorCode();
            User user = transformUser(originalUser);
            com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode code = transformUpBaseCode(originalCode);
            return new UpBaseResult<>(code, user, result.getExtraCode(), result.getExtraInfo());
        } else {
            return null;
        }
    }

    /**
     * Maps by identity; any value other than SUCCESS, FAILURE or INVALID, including null, becomes
     * TIMEOUT.
     */
    private com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode transformUpBaseCode(UpBaseCode originalCode) {
        if (UpBaseCode.SUCCESS == originalCode) {
            return com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode.SUCCESS;
        } else if (UpBaseCode.FAILURE == originalCode) {
            return com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode.FAILURE;
        } else if (UpBaseCode.INVALID == originalCode) {
            return com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode.INVALID;
        } else {
            return com.galdarix.uhome.uplus.ipc.pluginapi.upbase.callback.UpBaseCode.TIMEOUT;
        }
    }

}
