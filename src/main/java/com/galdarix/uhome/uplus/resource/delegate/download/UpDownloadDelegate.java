package com.galdarix.uhome.uplus.resource.delegate.download;

import java.io.File;
import java.io.IOException;

/**
 * 资源包下载。
 */
public interface UpDownloadDelegate {

    interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    /**
     * 同步下载 url 到 target; cancelled 返回 true 时中止并抛出 IOException。
     *
     * @return 下载的字节数
     */
    long download(String url, File target, ProgressListener listener, Cancellation cancellation) throws IOException;

    interface Cancellation {
        boolean isCancelled();
    }
}
