/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.service;

import com.alipay.mobile.h5container.api.H5Page;

/** The container service: knows the page on top. */
public class H5Service {
    private H5Page topH5Page;

    public H5Page getTopH5Page() {
        return topH5Page;
    }

    public void setTopH5Page(H5Page topH5Page) {
        this.topH5Page = topH5Page;
    }
}
