/*
 * Holds the greenDAO session for the router device table, building one DeviceRouterInfoDao and
 * registering it under DeviceRouterInfo so session-level entity calls reach it.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public  class DaoSession extends AbstractDaoSession {

    private final DeviceRouterInfoDao deviceRouterInfoDao;

    private final DaoConfig deviceRouterInfoDaoConfig;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set next belongs to this session only, leaving the shared
        // map entry unchanged.
        deviceRouterInfoDaoConfig = daoConfigMap.get(DeviceRouterInfoDao.class).clone();
        deviceRouterInfoDaoConfig.initIdentityScope(type);
        deviceRouterInfoDao = new DeviceRouterInfoDao(deviceRouterInfoDaoConfig, this);

        registerDao(DeviceRouterInfo.class, deviceRouterInfoDao);
    }

    public void clear() {
        // Empties the in-memory identity cache only; stored rows stay.
        deviceRouterInfoDaoConfig.clearIdentityScope();
    }

    public DeviceRouterInfoDao getDeviceRouterInfoDao() {
        return deviceRouterInfoDao;
    }
}
