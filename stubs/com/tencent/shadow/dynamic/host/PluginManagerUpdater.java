// Stand-in for the host's com.tencent.shadow.dynamic.host.PluginManagerUpdater of Tencent Shadow
// (not served): where the plugin manager apk comes from, and which plugins run in other processes.
package com.tencent.shadow.dynamic.host;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public interface PluginManagerUpdater {

    boolean wasUpdating();

    Future<File> update();

    File getLatest();

    Future<Boolean> isAvailable(File file);

    ArrayList<String> getMultiProcessPluginNameList();
}
