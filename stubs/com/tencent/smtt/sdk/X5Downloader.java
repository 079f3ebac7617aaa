// Stand-in for com.tencent.smtt.sdk.X5Downloader of the X5 SDK: the served tbssdk (44286) has a
// download-only class of this name without setTargetX5Version/installX5 and the onFinished/onFailed
// answers the app's X5Init overrides. This build carries no X5 engine installer, so every install is
// answered with onFailed.
package com.tencent.smtt.sdk;

import android.content.Context;

import java.io.File;

public abstract class X5Downloader {

    /** The code the refusal carries. */
    public static final int ERROR_INSTALL_NOT_SUPPORTED = -1;

    private final Context context;
    private int targetX5Version;

    public X5Downloader(Context context) {
        this.context = context;
    }

    public abstract void onFinished();

    public abstract void onFailed(int errCode, String info);

    public X5Downloader setTargetX5Version(int version) {
        this.targetX5Version = version;
        return this;
    }

    public void installX5(File packageFile) {
        onFailed(ERROR_INSTALL_NOT_SUPPORTED, "X5 core " + targetX5Version + " can't be installed from "
                + (packageFile == null ? null : packageFile.getName()));
    }
}
