/*
 * Declares one initialization entry per base component. UPlusKitManager implements each entry,
 * most of them by timing a component initializer and some by calling the component's own
 * initialize.
 */
package com.galdarix.uhome.uplus.kit.upluskit;

import com.galdarix.uhome.uplus.kit.upluskit.pagetrace.UPlusKitPageTraceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upcloud.UPlusKitUpCloudParam;
import com.galdarix.uhome.uplus.kit.upluskit.uplog.UPlusKitUpLogParam;
import com.galdarix.uhome.uplus.kit.upluskit.upresource.UPlusKitResourceParam;
import com.galdarix.uhome.uplus.kit.upluskit.upstorage.UPlusKitStorageParam;
import com.galdarix.uhome.uplus.kit.upluskit.upuserdomain.UPlusKitUpUserDomainParam;
import com.galdarix.uhome.uplus.kit.upluskit.upvdn.UPlusKitUpVdnParam;

/**
 * UPlusKit: 各基础组件的初始化入口, 每个配置步骤(UPBaseConfig)调用其中一个方法.
 */
public interface UPlusKit {

    void initUpLog(UPlusKitUpLogParam param);

    void initStorage(UPlusKitStorageParam param);

    void initUpCloud(UPlusKitUpCloudParam param);

    void initUpUserDomain(UPlusKitUpUserDomainParam param);

    void initUpResource(UPlusKitResourceParam param);

    void initUpVdn(UPlusKitUpVdnParam param);

    void initPageTrace(UPlusKitPageTraceParam param);

    /**
     * initUpPush and initCommon take no parameter, unlike the other entries, so their setup
     * depends only on what the implementation already holds.
     */
    void initUpPush();

    void initCommon();
}
