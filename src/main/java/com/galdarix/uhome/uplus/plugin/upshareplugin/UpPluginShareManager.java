/*
 * Process-wide holder for the share plugin: a lazily created singleton that wires share handling
 * into the plugin platform and keeps the providers share actions use. Creating the instance
 * registers it with PluginActionManager as its ManagerInitInterface. init() runs once: it forwards
 * each activity result to UMShareAPI and registers two share actions by name and class-name
 * string. The five provider fields start null and are filled only through their setters, so the
 * host app has to set them before an action reads them.
 */
package com.galdarix.uhome.uplus.plugin.upshareplugin;

import android.content.Context;
import android.content.Intent;

import com.galdarix.uhome.uplus.plugin.basecore.ActivityResultManager;
import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.OnActivityResult;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.AndroidSystemProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ImageTransform;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.PermissionProvider;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.ShareGrowingIOInterface;
import com.galdarix.uhome.uplus.plugin.upshareplugin.provider.UmengApiProvider;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpPluginShareManager implements ManagerInitInterface {

    /**
     * Each provider stays null until its setter runs; its getter returns whatever was last set,
     * with no default.
     */
    private AndroidSystemProvider systemProvider;
    private PermissionProvider permissionProvider;
    private UmengApiProvider umengApiProvider;
    private ImageTransform imageTransform;
    private ShareGrowingIOInterface growingIOInterface;
    /**
     * Keeps the result handler and the actions from being registered more than once.
     */
    private AtomicBoolean hasInit = new AtomicBoolean(false);

    private UpPluginShareManager(){
        // Runs once, on the first getInstance() call, because the holder class creates the
        // instance lazily.
        PluginActionManager.getInstance().setManagerInitInterface(this);
    }

    private static final class Singleton{
        private static final UpPluginShareManager INSTANCE = new UpPluginShareManager();
    }

    public static UpPluginShareManager getInstance(){
        return Singleton.INSTANCE;
    }

    @Override
    public void init() {

        // getAndSet returns the old flag, so the first caller sees false and continues, while any
        // later caller returns here.
        if (hasInit.getAndSet(true)){
            return;
        }

        // 将 Activity 结果转交给友盟分享处理，并注册分享 action
        ActivityResultManager.getInstance().put(new OnActivityResult() {
            @Override
            public void onGetResult(Context context, int requestCode, int resultCode, Intent data) {
                // UMShareAPI is looked up with the context passed in for each result, and the
                // request code, result code and data are forwarded to it.
                UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);
            }
        });

        // Class names are strings and must be kept in step with the action classes' fully
        // qualified names.
        PluginActionManager.getInstance().appendActionClassString("shareContentForSharePlugin", "com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareContentAction");
        PluginActionManager.getInstance().appendActionClassString("shareMimiProgramForSharePlugin", "com.galdarix.uhome.uplus.plugin.upshareplugin.action.ShareMimiProgramAction");
    }

    public AndroidSystemProvider getSystemProvider() {
        return systemProvider;
    }

    public void setSystemProvider(AndroidSystemProvider systemProvider) {
        this.systemProvider = systemProvider;
    }

    public PermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    public void setPermissionProvider(PermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public UmengApiProvider getUmengApiProvider() {
        return umengApiProvider;
    }

    public void setUmengApiProvider(UmengApiProvider umengApiProvider) {
        this.umengApiProvider = umengApiProvider;
    }

    public ImageTransform getImageTransform() {
        return imageTransform;
    }

    public void setImageTransform(ImageTransform imageTransform) {
        this.imageTransform = imageTransform;
    }

    public ShareGrowingIOInterface getGrowingIOInterface() {
        return growingIOInterface;
    }

    public void setGrowingIOInterface(ShareGrowingIOInterface growingIOInterface) {
        this.growingIOInterface = growingIOInterface;
    }
}
