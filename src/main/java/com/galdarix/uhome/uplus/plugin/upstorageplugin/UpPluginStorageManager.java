/*
 * Lazily created singleton that wires the storage plugin into PluginActionManager. Creating the
 * instance registers it as the manager's init interface. Its init method then runs only once: it
 * sets up plugin logging and maps each H5 action name to the fully qualified class that handles
 * it. The action names cover persistent typed put and get calls, sub-node queries, node deletion,
 * temporary storage, and node and data listeners. getStorage hands out the UpStorage those actions
 * use. It falls back to the injected default unless one was set first.
 */
package com.galdarix.uhome.uplus.plugin.upstorageplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upstorageplugin.util.UpStoragePluginLogger;
import com.galdarix.uhome.uplus.storage.UpStorage;
import com.galdarix.uhome.uplus.storage.UpStorageInjection;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginStorageManager implements ManagerInitInterface {

    /**
     * Null until setStorage is called or getStorage first falls back to the injected instance.
     */
    private UpStorage upStorage;

    /**
     * Guards init so that repeated calls do not set up logging or register the action mappings
     * twice.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    /**
     * Lets a caller, such as a test, supply its own storage before any action runs. Passing null
     * makes the next getStorage fall back to the injected default again.
     */
    public void setStorage(UpStorage upStorage) {
        this.upStorage = upStorage;
    }

    public UpStorage getStorage() {
        // The fallback result is cached in the field. Later calls return it without asking
        // UpStorageInjection again, unless setStorage replaces it.
        if (upStorage == null) {
            upStorage = UpStorageInjection.INSTANCE.getStorage();
        }
        return upStorage;
    }

    private UpPluginStorageManager() {
        // The constructor runs once, the first time getInstance is called. It then hands this
        // instance to PluginActionManager as its ManagerInitInterface, so calling getInstance
        // alone is enough to link the two.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    public static UpPluginStorageManager getInstance() {
        // The holder class loads only on this first access. Java's class initialisation then
        // builds INSTANCE exactly once, even across threads.
        return UpPluginStorageManager.Singleton.INSTANCE;
    }

    @Override
    public void init() {
        // getAndSet returns the old value, so only the first caller sees false and goes on. Every
        // later caller returns right away, even while the first is still registering.
        if (hasInit.getAndSet(true)) return;
        // 日志文件初始化
        UpStoragePluginLogger.initLog();
        // 存储相关
        PluginActionManager.getInstance().appendActionClassString("putFloatValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutFloatValueAction");
        // Each entry pairs the name the H5 page sends with a class name given as a string.
        // Renaming or moving an action class requires editing its string here by hand.
        PluginActionManager.getInstance().appendActionClassString("putIntegerValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutIntegerValueAction");
        PluginActionManager.getInstance().appendActionClassString("putBooleanValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutBooleanValueAction");
        PluginActionManager.getInstance().appendActionClassString("putStringValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutStringValueAction");
        PluginActionManager.getInstance().appendActionClassString("putLongValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutLongValueAction");
        PluginActionManager.getInstance().appendActionClassString("putDoubleValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutDoubleValueAction");
        // The typed get names mirror the put names above, one per value type.
        PluginActionManager.getInstance().appendActionClassString("getIntegerValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetIntegerValueAction");
        PluginActionManager.getInstance().appendActionClassString("getFloatValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetFloatValueAction");
        PluginActionManager.getInstance().appendActionClassString("getBooleanValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetBooleanValueAction");
        PluginActionManager.getInstance().appendActionClassString("getStringValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetStringValueAction");
        PluginActionManager.getInstance().appendActionClassString("getLongValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetLongValueAction");
        PluginActionManager.getInstance().appendActionClassString("getDoubleValueForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetDoubleValueAction");
        // The sub-node query names cover the same six value types as the put and get names.
        PluginActionManager.getInstance().appendActionClassString("getIntegerSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetIntegerSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("getFloatSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetFloatSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("getBooleanSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetBooleanSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("getStringSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetStringSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("getLongSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetLongSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("getDoubleSubNodesForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetDoubleSubNodesAction");
        PluginActionManager.getInstance().appendActionClassString("deleteNodeForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpDeleteNodeAction");
        // The four temporary-storage names use memory action classes, apart from the persistent
        // node actions above.
        PluginActionManager.getInstance().appendActionClassString("setTemporaryStorageForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpPutMemoryAction");
        PluginActionManager.getInstance().appendActionClassString("getTemporaryStorageForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpGetMemoryAction");
        PluginActionManager.getInstance().appendActionClassString("deleteTemporaryStorageForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpDeleteMemoryAction");
        PluginActionManager.getInstance().appendActionClassString("clearTemporaryStorageForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpClearMemoryAction");
        // The listener names come in add and remove pairs, one pair for nodes and one for data.
        PluginActionManager.getInstance().appendActionClassString("addNodeListenerForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpAddNodeListenerAction");
        PluginActionManager.getInstance().appendActionClassString("removeNodeListenerForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpRemoveNodeListenerAction");
        PluginActionManager.getInstance().appendActionClassString("addDataListenerForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpAddDataListenerAction");
        PluginActionManager.getInstance().appendActionClassString("removeDataListenerForStorage", "com.galdarix.uhome.uplus.plugin.upstorageplugin.action.UpRemoveDataListenerAction");
    }

    //延时初始化
    private final static class Singleton {
        /**
         * Built when the holder is first loaded, which happens inside getInstance. This keeps
         * construction and its registration side effect away from class loading of the outer type.
         */
        private static final UpPluginStorageManager INSTANCE = new UpPluginStorageManager();
    }
}
