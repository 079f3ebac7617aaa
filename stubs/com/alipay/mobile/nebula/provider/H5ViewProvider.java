/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.provider;

/** The app's provider of the container's own views (title bar, loading view) for the next page. */
public interface H5ViewProvider {
}
