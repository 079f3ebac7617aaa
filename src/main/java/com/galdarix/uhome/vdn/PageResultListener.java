/*
 * setResult calls this at most once per registration, and the most recently registered listener is
 * called first.
 */
package com.galdarix.uhome.vdn;

import android.os.Bundle;

/**
 * goToPageForResult打开的页面返回结果时的回调。
 */
public interface PageResultListener
{
    void onPageResult(Bundle result);
}
