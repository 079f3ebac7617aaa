package com.galdarix.uhome.uplus.binding.presentation.router.greendao;

import android.content.Context;

import java.util.List;

public class DeviceRouterDb {
    private Context context;

    private DeviceRouterDb(Context context) {
        this.context = context;
    }

    private static DeviceRouterDb mDeviceRouterDb = null;

    /**
     * Lazily creates one shared instance; the first caller's context is kept and later contexts
     * are ignored.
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
     * Null stored rows or null ids give true; an empty table or an empty id list gives false,
     * because the loops never run.
     */
    public boolean queryByDeviceId(List<String> deviceIds) {
        boolean isChanged = false;
        List<DeviceRouterInfo> deviceInInfos = queryAll();
        if (deviceInInfos != null&&deviceIds!=null) {
            // any id that differs from a stored MAC counts as a change
            for (DeviceRouterInfo deviceInDao : deviceInInfos) {
                for (String ids: deviceIds){
                    if (!ids.equals(deviceInDao.getDeviceMac())){
                        return true;
                    }
                }
            }
        }else {
            isChanged = true;
        }
        return isChanged;
    }


}
