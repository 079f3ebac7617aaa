package com.galdarix.uhome.uphybrid;

import android.content.Context;

/**
 * 这个类用于控制跳转到其他三方程序, 启动 Download
 *
 */

public interface UpDownloadListener {

    /**
     * Holds no members; download details reach listeners as UpDownloadInformation.
     */
    class Info {

    }

    /**
     * 启动 Download
     *
     * @param context 上下文
     * @param info    Download 信息
     */
    void onDownloadStart(Context context, UpDownloadInformation info);
}
