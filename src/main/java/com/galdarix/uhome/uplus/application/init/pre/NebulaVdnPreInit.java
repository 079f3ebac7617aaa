/*
 * When run, this task configures the NebulaManager singleton and then rewires VirtualDomain
 * routing for file, http and https pages. It sets the optional plugin names and the loading view,
 * parses the H5 module data, and removes the stock default launchers for those three schemes. It
 * then registers the Nebula patches, an optional H5 main-page launcher, the default launchers and
 * a login launcher. The parsed H5 data decides whether the main-page launcher is added, and one
 * UpResourceManager instance is shared by a patch and two launchers.
 */
package com.galdarix.uhome.uplus.application.init.pre;

import android.content.Context;
import android.util.Log;

import com.galdarix.uhome.componentinit.lite.task.Task;
import com.galdarix.uhome.uplus.features.nebula.UplusWebviewLoadingViewProvider;
import com.galdarix.uhome.uplus.nebula.NebulaManager;
import com.galdarix.uhome.uplus.nebula.launch.LoginNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.MixtureH5ContainerLauncher;
import com.galdarix.uhome.uplus.nebula.launch.NebulaFilterPatch;
import com.galdarix.uhome.uplus.nebula.launch.NebulaPatch;
import com.galdarix.uhome.uplus.nebula.launch.SimpleNebulaLauncher;
import com.galdarix.uhome.uplus.nebula.launch.UpH5MainPageLauncher;
import com.galdarix.uhome.uplus.nebula.model.H5ModelData;
import com.galdarix.uhome.uplus.resource.UpResourceInjection;
import com.galdarix.uhome.uplus.resource.UpResourceManager;
import com.galdarix.uhome.vdn.VirtualDomain;
import com.galdarix.uhome.vdn.exception.PageLauncherExistException;

public class NebulaVdnPreInit extends Task {

    public static final String TASK_NAME="NebulaVdnPreInit";
    private final Context context;

    public NebulaVdnPreInit(Context context) {
        super(TASK_NAME);
        this.context = context;
    }

    @Override
    protected void run(String id) {
        NebulaManager nebulaManager = NebulaManager.getInstance();
        nebulaManager.setOptionalNebulaPlugins(new String[]{
                "nebula-bluetooth",
                "nebula-location",
                "nebula-recorder",
                "nebula-special-business",
                "nebula-device",
                "nebula-speech-recognition",
                "nebula-step",
                "nebula-trace",
                "nebula-authorize",
                "nebula-resource"});
        nebulaManager.setLoadingViewProvider(new UplusWebviewLoadingViewProvider());
        // parseAndCacheH5Module may return null, and the check further down treats null the same
        // as a main page type other than H5.
        H5ModelData h5ModelData = nebulaManager.parseAndCacheH5Module();
        VirtualDomain.Settings settings = VirtualDomain.getInstance().getSettings();
        // 以下为默认的default处理方式，首先remove掉，然后自己设置
        settings.removeDefaultLauncherByScheme("file");
        settings.removeDefaultLauncherByScheme("http");
        settings.removeDefaultLauncherByScheme("https");

        settings.setDefaultLauncherEnabled(true); // 未被任何其他补丁和启动器处理的，才走默认的启动器处理

        UpResourceManager upResourceManager = UpResourceInjection.provideManager();

        //important: nebula补丁有依赖顺序,不能乱动
        // nebula的逻辑补丁，H5转port补丁
        settings.registerLogicPatch(new NebulaPatch(upResourceManager));
        //nebula h5白名单以外页面过滤
        settings.registerLogicPatch(new NebulaFilterPatch());
        //nebula启动器
        if (h5ModelData != null && "H5".equalsIgnoreCase(h5ModelData.getMainPageType())) {
            // This launcher is added only when the parsed main page type equals "H5" ignoring
            // case, so "h5" also qualifies, and a null model skips it.
            settings.appendPageLauncher(new UpH5MainPageLauncher());
        }
        // Both default launchers are set inside one try block, so if the first call throws
        // PageLauncherExistException the second is never attempted and the error is only logged.
        try {
            // nebula默认端的Page启动器
            settings.setDefaultLauncher(new SimpleNebulaLauncher(upResourceManager));

            // 混合H5/Flutter的启动器
            settings.setDefaultLauncher(new MixtureH5ContainerLauncher());
        } catch (PageLauncherExistException e) {
            // Logging the error lets startup continue, and the login launcher below is still
            // appended.
            Log.e("NebulaVdnPreInit", "NebulaVdnPreInit initNebulaVdn setDefaultLauncher error", e);
        }
        // 登录页
        settings.appendPageLauncher(new LoginNebulaLauncher(upResourceManager));
    }
}
