/*
 * Specializes the resource repository for shadow plugins in two ways. It reduces the stored list
 * to at most one entry per type and name, chosen by
 * UpResourceHelper.filterByServerLatestInstalled. It also sends from_func 5 queries that are not
 * device conditions to the app-manager search of a ShadowResDataSource. Construction and all other
 * queries are left to UpResourceRepository.
 */
package com.galdarix.uhome.uplus.resource;

import com.galdarix.uhome.uplus.resource.delegate.database.UpDatabaseDelegate;
import com.galdarix.uhome.uplus.resource.delegate.system.TimeDelegate;
import com.galdarix.uhome.uplus.resource.domain.UpResourceInfo;
import com.galdarix.uhome.uplus.resource.loadreport.UpResourceReporter;
import com.galdarix.uhome.uplus.resource.source.ShadowResDataSource;
import com.galdarix.uhome.uplus.resource.source.UpResourceDataSource;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShadowResRepository extends UpResourceRepository {

    ShadowResRepository(TimeDelegate timeDelegate,
                        UpResourceDirectory resourceDirectory,
                        UpResourceDataSource dataSource,
                        UpDatabaseDelegate databaseDelegate,
                        UpResourceReporter resourceReporter,
                        UpResourceScheduler scheduler,
                        long fileValidTimeInMs,
                        boolean logPrinted) {
        super(timeDelegate, resourceDirectory, dataSource, databaseDelegate,
                resourceReporter, scheduler, fileValidTimeInMs, logPrinted);
    }

    /**
     * 查询数据库中的资源列表，按 type@name 分组，每组仅取服务器最新且已安装的一个
     * @param filter 过滤条件，可以为null
     * @return List<UpResourceInfo> 符合过滤条件的资源列表
     */
    @Override
    synchronized List<UpResourceInfo> getLatestInstalledList(UpResourceFilter filter) {
        // Both search arguments are null, and everything returned is grouped and chosen in memory
        // below.
        List<UpResourceInfo> allInfo = this.databaseDelegate.searchResourceList(null, null);
        List<UpResourceInfo> result = new ArrayList<>();
        if (UpResourceHelper.isBlank(allInfo))
            return result;

        Map<String, List<UpResourceInfo>> mapByNameForBundle = new HashMap<>();
        for (UpResourceInfo itemInfo : allInfo) {
            if (itemInfo == null)
                continue;
            // Example: two versions of resource foo with type T share the key "T@foo" and compete
            // in one group, while a foo of another type gets its own group.
            String key = itemInfo.getType() + "@" + itemInfo.getName();
            List<UpResourceInfo> subPartList = mapByNameForBundle.get(key);
            if (UpResourceHelper.isBlank(subPartList)) {
                subPartList = new ArrayList<>();
                // The object returned by initFileAndTimeDelegate is what gets grouped and may be
                // returned, not the raw database record.
                subPartList.add(initFileAndTimeDelegate(itemInfo));
                mapByNameForBundle.put(key, subPartList);
            } else {
                subPartList.add(initFileAndTimeDelegate(itemInfo));
            }
        }
        Set<String> keySetName = mapByNameForBundle.keySet();
        for (String curName : keySetName) {
            List<UpResourceInfo> infoList = mapByNameForBundle.get(curName);
            // Each group yields at most one pick, and a group is dropped when the helper returns
            // null. The filter sees only that pick, so a rejected pick does not fall back to
            // another version.
            UpResourceInfo resInfo = UpResourceHelper.filterByServerLatestInstalled(infoList);
            if (resInfo != null && (filter == null || filter.accept(resInfo))) {
                result.add(resInfo);
            }
        }
        return result;
    }

    @Override
    protected Observable<List<UpResourceInfo>> getListObservable(UpResourceCondition condition) {
        //from_func=5 且非设备条件时，从AppManager查询
        if (!(condition instanceof UpResourceCondition.DeviceCondition) && condition.getFromFunc() == 5) {
            // Data sources of another type fall through to the parent query even for from_func 5.
            if (dataSource instanceof ShadowResDataSource) {
                return ((ShadowResDataSource)dataSource).searchResourceListFromAppManager(condition);
            }
        }
        return super.getListObservable(condition);
    }
}
