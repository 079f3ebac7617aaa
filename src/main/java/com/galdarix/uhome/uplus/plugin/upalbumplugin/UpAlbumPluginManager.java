/*
 * Process-wide singleton that wires up the album plugin. The first init starts the plugin logger
 * and registers four action names with PluginActionManager as constructor references. It also
 * installs default permission, VDN, file-util and native providers, which are exposed through
 * getters. optInit does the same work but registers fully qualified class names for loading on
 * demand. Each path runs its body at most once through its own AtomicBoolean, so calling both runs
 * both. The init overloads store the Flutter-album flag or GrowingIO hook before delegating, so
 * those values change on every call.
 */
package com.galdarix.uhome.uplus.plugin.upalbumplugin;

import com.galdarix.uhome.uplus.plugin.basecore.ManagerInitInterface;
import com.galdarix.uhome.uplus.plugin.basecore.PluginActionManager;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpFileToBase64;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpImagePicker;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpOpenCameraAction;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpSaveImagesAction;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumNativeProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumPermissionProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumUtilProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.impl.AlbumVdnProviderImpl;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.log.UpAlbumPluginLog;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumNativeProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumPermissionProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.AlbumVdnProvider;
import com.galdarix.uhome.uplus.plugin.upalbumplugin.provider.FileUtilProvider;

import java.util.concurrent.atomic.AtomicBoolean;

public class UpAlbumPluginManager implements ManagerInitInterface {

    private AlbumPermissionProvider permissionProvider;
    private AlbumVdnProvider albumVdnProvider;
    private AlbumNativeProvider albumNativeProvider;
    private FileUtilProvider fileUtilProvider;
    /**
     * Separate flags let init and optInit each run once, independently; compareAndSet ensures
     * concurrent first calls run the body only once.
     */
    private AtomicBoolean isInit = new AtomicBoolean(false);
    private AtomicBoolean isOptInit = new AtomicBoolean(false);
    /**
     * Defaults to true and changes only through the init overloads; being a boxed Boolean, passing
     * null stores null and getUseFlutterAlbum returns null.
     */
    private Boolean     useFlutterAlbum=true;
    /**
     * Stays null unless an init overload taking a GrowingIOInterface is called.
     */
    private GrowingIOInterface growingIOInterface;

    /**
     * Holder class: the JVM creates the instance once, when getInstance first touches Singleton,
     * with no explicit locking.
     */
    private static final class Singleton {
        private static final UpAlbumPluginManager instance = new UpAlbumPluginManager();
    }


    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private UpAlbumPluginManager() {

    }

    public static UpAlbumPluginManager getInstance(){
        return UpAlbumPluginManager.Singleton.instance;
    }



    public AlbumPermissionProvider getPermissionProvider() {
        return permissionProvider;
    }

    /**
     * A provider set before the first init or optInit is overwritten by the default
     * implementation, so custom providers must be set afterwards.
     */
    public void setPermissionProvider(AlbumPermissionProvider permissionProvider) {
        this.permissionProvider = permissionProvider;
    }

    public AlbumVdnProvider getVdnProvider() {
        return albumVdnProvider;
    }

    public void setVdnProvider(AlbumVdnProvider vdnProvider) {
        this.albumVdnProvider = vdnProvider;
    }

    public AlbumNativeProvider getAlbumNativeProvider() {
        return albumNativeProvider;
    }

    public void setAlbumNativeProvider(AlbumNativeProvider albumNativeProvider) {
        this.albumNativeProvider = albumNativeProvider;
    }

    public FileUtilProvider getFileUtilProvider() {
        return fileUtilProvider;
    }

    public void setFileUtilProvider(FileUtilProvider fileUtilProvider) {
        this.fileUtilProvider = fileUtilProvider;
    }

    /// 初始化插件各项服务
    @Override
    public void init() {
        // The flag flips before the body runs, so if the body throws, later init calls will not
        // retry.
        if (isInit.compareAndSet(false, true)) {
            //日志组件初始化
            UpAlbumPluginLog.initialize();
            PluginActionManager.getInstance().appendAction("imagePickerForAlbumPlugin", UpImagePicker::new);
            PluginActionManager.getInstance().appendAction("fileToBase64ForAlbumPlugin", UpFileToBase64::new);
            PluginActionManager.getInstance().appendAction("saveImagesForAlbumPlugin", UpSaveImagesAction::new);
            PluginActionManager.getInstance().appendAction("openCameraForAlbumPlugin", UpOpenCameraAction::new);
            // Both init paths install the same four default providers.
            setPermissionProvider(new AlbumPermissionProviderImpl());
            setVdnProvider(new AlbumVdnProviderImpl());
            setFileUtilProvider(new AlbumUtilProviderImpl());
            setAlbumNativeProvider(new AlbumNativeProviderImpl());
        }
    }

    //按需加载Action
    public void optInit() {
        // Guarded independently of isInit, so the two paths do not block each other.
        if (isOptInit.compareAndSet(false, true)) {
            //日志组件初始化
            UpAlbumPluginLog.initialize();
            // These class names are plain strings that the compiler does not check, so renaming or
            // moving an action class means updating them by hand.
            PluginActionManager.getInstance().appendActionClassString("imagePickerForAlbumPlugin",
                    "com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpImagePicker");
            PluginActionManager.getInstance().appendActionClassString("fileToBase64ForAlbumPlugin",
                    "com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpFileToBase64");
            PluginActionManager.getInstance().appendActionClassString("saveImagesForAlbumPlugin",
                    "com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpSaveImagesAction");
            PluginActionManager.getInstance().appendActionClassString("openCameraForAlbumPlugin",
                    "com.galdarix.uhome.uplus.plugin.upalbumplugin.action.UpOpenCameraAction");

            setPermissionProvider(new AlbumPermissionProviderImpl());
            setVdnProvider(new AlbumVdnProviderImpl());
            setFileUtilProvider(new AlbumUtilProviderImpl());
            setAlbumNativeProvider(new AlbumNativeProviderImpl());
        }
    }

    public Boolean getUseFlutterAlbum() {
        return useFlutterAlbum;
    }

    public GrowingIOInterface getGrowingIOInterface() {
        return growingIOInterface;
    }

    public void init(Boolean useFlutterAlbum) {
        // Set before calling init so the new flag takes effect even when init's guarded body has
        // already run.
        this.useFlutterAlbum = useFlutterAlbum;
        init();
    }

    public  void init(GrowingIOInterface growingIOInterface){
        this.growingIOInterface=growingIOInterface;
        init();
    }
    /**
     * Stores both values, then delegates to init like the other overloads.
     */
    public  void init(Boolean useFlutterAlbum, GrowingIOInterface growingIOInterface){
        this.useFlutterAlbum=useFlutterAlbum;
        this.growingIOInterface=growingIOInterface;
        init();
    }
}
