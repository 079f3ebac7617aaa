package com.galdarix.uhome.uphybrid.plugin.cache.match;

import android.net.Uri;

/**
 * Hooks are chained; each receives the previous hook's returned Uri.
 */
public interface MatcherHook {

    /**
     * 当需要匹配的Uri并没有在Resource Library中找到，或者失败后，会触发这个方法。
     *
     * @param originUri
     *            打算匹配的Uri
     * @return 如果需要在Hook方法中定义兜底策略， 则应返回兜底地址。否则返回原Uri。
     */
    Uri onMatchUri(Uri originUri);
}
