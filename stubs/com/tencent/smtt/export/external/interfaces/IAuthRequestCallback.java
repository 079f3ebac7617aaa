// Stand-in for com.tencent.smtt.export.external.interfaces.IAuthRequestCallback of the licensed X5
// API, which the served tbssdk (44286) lacks: the answer to TbsFramework.authenticateX5.
package com.tencent.smtt.export.external.interfaces;

public interface IAuthRequestCallback {

    void onResponse(String authInfo);

    void onFailed(int errCode, String info);
}
