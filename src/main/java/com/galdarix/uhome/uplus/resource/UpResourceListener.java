package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;

/**
 * 资源安装进度监听: schemeKey 为当前步骤名(如 download、unzip), progress 为 0~100。
 */
public interface UpResourceListener {
    void onProgressChanged(UpResourceInfo info, String schemeKey, int progress);
}
