/*
 * Handles a tap on the login helper page's other-account or login control. It sends a trace event
 * and builds a login page URL that carries the upverificationNoNeedCheck flag, then opens that URL
 * through VirtualDomain. When VerificationInjection is set to close pages after a jump, it then
 * disposes the pending observable, dismisses the auth activity and clears the logging-in flag.
 */
package com.galdarix.uhome.uplus.upverification.config;

import android.content.Context;
import android.text.TextUtils;

import com.galdarix.uhome.uplus.upverification.VerificationInjection;
import com.galdarix.uhome.uplus.upverification.log.Log;
import com.galdarix.uhome.uplus.upverification.util.VerificationUtil;
import com.galdarix.uhome.vdn.VirtualDomain;

public abstract class AccountLoginVerificationConfig extends VerificationConfig {

  public AccountLoginVerificationConfig(Context activity) {
    super(activity);
  }

  //登录辅助页面.点击其它帐号、登录按钮控件的响应事件
  public void onAccountLoginClicked() {
    VerificationUtil.upTrace(
        VerificationInjection.getInstance().getEventIdConfig().otherLoginMethodsClickedEventId());
    String loginDomainUrl;
    // The original URL is used only if it is non-empty and differs from getLoginVdnUrl().
    // Otherwise the URL comes from the injected config, not from this instance. The injected URL
    // starts its query with ?, while the original one is joined with &.
    if (TextUtils.isEmpty(getOriginLoginVdnUrl()) || getLoginVdnUrl().equals(getOriginLoginVdnUrl())) {
      loginDomainUrl =
          VerificationInjection.getInstance().getVerificationConfig().getLoginVdnUrl()
              + "?upverificationNoNeedCheck=1";
    } else {
      loginDomainUrl = getOriginLoginVdnUrl() + "&upverificationNoNeedCheck=1";
    }

    // The fromOneKeyLogin flag is added only when this page stays open, which is also the only
    // case in which the teardown block below is skipped.
    if (!VerificationInjection.getInstance().isClosePageAfterJump()) {
      loginDomainUrl += "&fromOneKeyLogin=1"; //如果不关页面,需要加此参数给login页面使用
    }
    Log.logger().debug("otherLoginMethodsClicked url=" + loginDomainUrl);
    VirtualDomain.getInstance().goToPage(loginDomainUrl);

    if (VerificationInjection.getInstance().isClosePageAfterJump()) {
      Log.logger().error("VerificationInjection exe closePageAfterJump!");

      VerificationInjection.getInstance().disposeObservable();
      VerificationInjection.getInstance().dismissLoginAuthActivity();
      VerificationInjection.getInstance().setLoging(false);
    }

  }
}
