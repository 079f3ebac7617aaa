package com.galdarix.uhome.uplus.pluginapi.oss;

import android.content.Context;

import com.galdarix.uhome.uplus.pluginapi.core.BasePlugin;

/**
 * @ClassName OssPlugin
 */
public interface OssPlugin extends BasePlugin {

    /**
     * 获取OSSClient
     *
     * @param context         上下文
     * @param endpoint        endpoint
     * @param credentialProvider 认证提供类
     * @param	conf 客户端配置
     * @return								Oss 实例
     */
    Oss getOSSClient(Context context, String endpoint, OSSCredentialProvider credentialProvider, ClientConfiguration conf);
}
