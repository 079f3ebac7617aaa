/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.nebula.provider;

/** The container's provider registry: providers by the name of the interface they serve. */
public interface H5ProviderManager {
    void setProvider(String name, Object provider);

    <T> T getProvider(String name);
}
