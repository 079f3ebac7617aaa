/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.provider;

/** Gives the user agent the container's web views send, built on the default one. */
public interface H5UaProvider {
    String getUa(String defaultUaStr);
}
