/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): the context a page runs in. */
package com.alipay.mobile.h5container.api;

import android.content.Context;

public class H5Context {

    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
