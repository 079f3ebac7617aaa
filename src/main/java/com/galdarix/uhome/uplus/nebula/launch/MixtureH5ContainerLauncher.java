/*
 * Declares the schemes this launcher takes; opening the page is left to NebulaLauncher, which it
 * is built on.
 */
package com.galdarix.uhome.uplus.nebula.launch;

import com.galdarix.uhome.vdn.util.VdnHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 混合H5容器的默认启动器：file、http、https页面没有别的补丁或启动器处理时，用Nebula容器打开；
 * 开启了Hainer开关的页面由NebulaLauncher转给Hainer容器
 */
public class MixtureH5ContainerLauncher extends NebulaLauncher {

    /**
     * Each scheme maps to a one-item path list holding an empty string; the brace block fills the
     * map once, when the launcher is built.
     */
    private final Map<String, List<String>> handledPaths = new HashMap<String, List<String>>() {{
        put("file", VdnHelper.asList(""));
        put("http", VdnHelper.asList(""));
        put("https", VdnHelper.asList(""));
    }};

    /**
     * Passes null to NebulaLauncher, whose code decides what that argument means.
     */
    public MixtureH5ContainerLauncher() {
        super(null);
    }

    @Override
    public Map<String, List<String>> getHandledPaths() {
        return handledPaths;
    }
}
