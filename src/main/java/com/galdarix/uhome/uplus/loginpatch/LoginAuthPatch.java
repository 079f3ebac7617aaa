package com.galdarix.uhome.uplus.loginpatch;

import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

/**
 * A page asked for with needAuthLogin=1 while no user is signed in is sent to the login page
 * instead.
 */
public class LoginAuthPatch implements LogicPatch {

    private static final String KEY_NEED_AUTH_LOGIN = "needAuthLogin";

    private static final String NEED_AUTH_LOGIN = "1";

    private static final int PRIORITY = 99;

    @Override
    public boolean isNeedPatch(Page page) {
        String attribute = page.getUri().getQueryAttribute(KEY_NEED_AUTH_LOGIN);
        return attribute != null && NEED_AUTH_LOGIN.equals(attribute.trim()) && !AuthHelper.isLogin();
    }

    @Override
    public boolean patch(Page page) throws Exception {
        PageUri loginUri = PageUri.create(AuthHelper.LOGIN_URL);
        page.getUri().setOriginPageInfo(loginUri.getOriginUrl());
        page.getUri().set(loginUri);
        // Back to the VDN stage, so the login page's launcher is chosen.
        page.moveToStage(Stage.VDNS);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        page.getUri().removeQueryAttribute(KEY_NEED_AUTH_LOGIN);
    }

    @Override
    public String getName() {
        return "LoginAuthPatch";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
