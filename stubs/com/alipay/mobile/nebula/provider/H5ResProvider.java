/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

/** Serves a page's resources from the app instead of the network. */
public interface H5ResProvider {
    boolean contains(String url);

    InputStream getResource(String url);
}
