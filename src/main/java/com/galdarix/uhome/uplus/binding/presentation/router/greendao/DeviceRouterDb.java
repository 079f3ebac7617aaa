/*
 * Wraps the router device table behind one process-wide instance: every call fetches the DAO
 * through GreenDaoManager, then inserts, deletes or loads rows, and queryByDeviceId compares the
 * stored MACs with a given id list to tell whether the set changed.
 */
package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceRouterDb {
    private Context context;

    private DeviceRouterDb(Context context) {
        this.context = context;
    }

    private static DeviceRouterDb mDeviceRouterDb = null;

    /**
     * Lazily creates the single instance; the first context passed is kept and later ones are
     * ignored.
     */
    public static DeviceRouterDb getDeviceInNetDao(Context context) {
        if (mDeviceRouterDb == null) {
            mDeviceRouterDb = new DeviceRouterDb(context);
        }
        return mDeviceRouterDb;
    }

    private DeviceRouterInfoDao getDevDao() {
        return GreenDaoManager.getInstance(context).getmDaoSession().getDeviceRouterInfoDao();
    }

    public void insertDevice(DeviceRouterInfo deviceRouterInfo ) {
        // The table has no key or unique column, so replace never finds a conflict and each call
        // adds a row, even for a MAC already stored.
        getDevDao().insertOrReplace(deviceRouterInfo);
    }

    public void insertAllDevice(List<DeviceRouterInfo> routerInfos) {
        for (DeviceRouterInfo deviceRouterInfo : routerInfos) {
            getDevDao().insertOrReplace(deviceRouterInfo);
        }
    }

    public void deleteAllDevice() {
        getDevDao().deleteAll();
    }

    public List<DeviceRouterInfo> queryAll() {
        return getDevDao().loadAll();
    }

    /**
     * Null stored rows or null ids give true; otherwise true when the stored MACs and the ids
     * differ as sets.
     */
    public boolean queryByDeviceId(List<String> deviceIds) {
        boolean isChanged = false;
        List<DeviceRouterInfo> deviceInInfos = queryAll();
        if (deviceInInfos != null&&deviceIds!=null) {
            // any difference between the stored MACs and the ids counts as a change
            Set<String> macs = new HashSet<>();
            for (DeviceRouterInfo deviceInDao : deviceInInfos) {
                macs.add(deviceInDao.getDeviceMac());
            }
            // Order and duplicates are ignored: stored A,B with ids B,A,A gives false; with ids A
            // alone it gives true.
            isChanged = !macs.equals(new HashSet<>(deviceIds));
        }else {
            isChanged = true;
        }
        return isChanged;
    }


}
