package com.galdarix.uhome.uphybrid.plugin.cache;

import android.net.Uri;

/**
 * Defines a callback when method {@link Matcher#matchResourceByUri} is called.
 *
 */
public interface IMatcherHook {

    /**
     * Transfer a matching target.
     *
     * @param uri a matching target.
     * @return a matching target after transforming. The returned {@link Uri} is never null.
     */
    public Uri onMatchUri(Uri uri);

}
