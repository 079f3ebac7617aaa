package com.galdarix.uhome.uplus.upverification.vdn;

import com.galdarix.uhome.uplus.foundation.UpUserDomainInjection;
import com.galdarix.uhome.uplus.foundation.UpUserLoginState;
import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.config.VerificationConfig;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.autopatch.LogicPatch;
import com.galdarix.uhome.vdn.navigator.Page;
import com.galdarix.uhome.vdn.navigator.PageUri;
import com.galdarix.uhome.vdn.navigator.Stage;

/**
 * Puts one-key login in place of the app's login page while no user is signed in and the
 * carrier can give the phone's number. A login page asked for with upverificationNoNeedCheck=1
 * (the fallback after one-key login) is left as it is.
 */
public class VerificationPatch implements LogicPatch {

    public static final String KEY_NO_NEED_CHECK = "upverificationNoNeedCheck";

    private static final int PRIORITY = 98;

    @Override
    public boolean isNeedPatch(Page page) {
        VerificationInjection injection = VerificationInjection.getInstance();
        VerificationConfig config = injection.getVerificationConfig();
        if (config == null || "1".equals(page.getUri().getQueryAttribute(KEY_NO_NEED_CHECK))) {
            return false;
        }
        String url = page.getOriginUrl();
        return url != null && url.startsWith(config.getLoginVdnUrl())
                && UpUserDomainInjection.provideUserDomain().getLoginState() != UpUserLoginState.LOGGED_IN
                && injection.isInitSuccess() && injection.checkVerifyEnable()
                && injection.isPreLoginCalled() && !injection.isLoging();
    }

    @Override
    public boolean patch(Page page) throws Exception {
        VerificationInjection.getInstance().getVerificationConfig().setOriginLoginVdnUrl(page.getOriginUrl());
        // The page to open once signed in goes along to the one-key login page.
        String target = page.getUri().getQueryAttribute(VerificationUtil.KEY_TARGET_URL);
        PageUri oneKeyUri = PageUri.create(VerificationLauncher.ONE_KEY_LOGIN_URL);
        page.getUri().setOriginPageInfo(oneKeyUri.getOriginUrl());
        page.getUri().set(oneKeyUri);
        if (target != null && !target.isEmpty()) {
            page.getUri().addQueryAttribute(VerificationUtil.KEY_TARGET_URL, target);
        }
        // Back to the VDN stage, so VerificationLauncher takes the page.
        page.moveToStage(Stage.VDNS);
        return true;
    }

    @Override
    public void removeTrigger(Page page) {
        page.getUri().removeQueryAttribute(KEY_NO_NEED_CHECK);
    }

    @Override
    public String getName() {
        return "VerificationPatch";
    }

    @Override
    public int getPriority() {
        return PRIORITY;
    }
}
