// Stand-in for Walle's channel reader (com.meituan.android.walle:library), which no registry serves.
// The channel is written into a release package by Walle's packaging step; packages built here carry
// none, so the reader answers the caller's default channel.
package com.meituan.android.walle;

import android.content.Context;

public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    /** The channel the package carries, else {@code defaultChannel}. */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }
}
