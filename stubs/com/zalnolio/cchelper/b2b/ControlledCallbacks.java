// Stand-in for the remote-assistance engine's callback interface (com.zalnolio.cchelper.b2b; not in the tree, not
// served): only the callbacks the app implements.
package com.zalnolio.cchelper.b2b;

public interface ControlledCallbacks {

    void onConnectSuccess();

    void onConnectError(String error);

    void onStopConnect();

    void onRequestFileTransfer(String filePath, boolean download);

    void onCameraData(byte[] data, int width, int height);
}
