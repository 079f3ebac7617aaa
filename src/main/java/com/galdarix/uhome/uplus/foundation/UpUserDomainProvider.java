/*
 * Context that operators run with: each method returns one collaborator of the user domain.
 * UpUserDomainStore passes this provider on to DeviceStoreImpl, UserImpl and FamilyImpl.
 */
package com.galdarix.uhome.uplus.foundation;

import com.galdarix.uhome.uplus.foundation.event.EventHandlerManager;
import com.galdarix.uhome.uplus.foundation.operator.OperatorManager;
import com.galdarix.uhome.uplus.foundation.source.DeviceDataSource;
import com.galdarix.uhome.uplus.foundation.source.FamilyDataSource;
import com.galdarix.uhome.uplus.foundation.source.UserDataSource;

/**
 * 算子运行时需要的上下文: 用户领域的存储, 事件, 算子管理与数据源.
 */
public interface UpUserDomainProvider {

    UpUserDomainStore provideUpUserDomainStore();

    EventHandlerManager provideEventManager();

    OperatorManager provideOperatorManager();

    UserDataSource provideUserDataSource();

    UpUserDomain provideUpUseDomain();

    DeviceDataSource provideDeviceDataSource();

    FamilyDataSource provideFamilyDataSource();

    UpUserDomainTimeDelegate provideTimeDelegate();
}
