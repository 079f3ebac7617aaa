/*
 * Extends the two-outcome callback with intermediate progress updates of type P.
 */
package com.galdarix.uhome.usdk.base.api;

public interface IProcessCallback<P, RESULT> extends ICallback<RESULT> {
    void onProcess(P progress); // 进度显示
}
