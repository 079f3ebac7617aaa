/* Stand-in for the mPaaS Nebula H5 container API (outside host framework, served by no registry): only the members the app calls. */
package com.alipay.mobile.h5container.api;

/** A node of the container tree (a page); plugins receive it when they are initialized. */
public interface H5CoreNode {
}
