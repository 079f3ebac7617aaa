// Stand-in for the Luban image compressor's listener (top.zibin.luban, not served by the registries
// this build reaches); see Luban.java.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    /** Called before the compression starts, on the caller's thread. */
    void onStart();

    /** The compressed copy, on the main thread. */
    void onSuccess(File file);

    /** The compression failed, on the main thread. */
    void onError(Throwable e);
}
