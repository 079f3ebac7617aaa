/*
 * Resolves a user's default family and emits at most one Family. A family id saved per user in the
 * family preference store is looked up first: in the server list when the refresh flag is on,
 * otherwise in the native list. The use case falls back in three cases: there is no saved id,
 * building that lookup throws, or the server list lacks the saved id. In each case it asks the app
 * server for the user's devices, picks the family holding most of them, saves that id and emits
 * it. The observable completes empty when nothing can be chosen.
 */
package com.galdarix.uhome.uplus.family.domain.usecase;

import android.text.TextUtils;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.base.Log;
import com.galdarix.uhome.uplus.base.RxUseCase;
import com.galdarix.uhome.uplus.base.UpPreference;
import com.galdarix.uhome.uplus.family.data.server.GetDeviceListRequest;
import com.galdarix.uhome.uplus.family.data.server.GetDeviceListResponse;
import com.galdarix.uhome.uplus.family.data.server.api.AppServerApi;
import com.galdarix.uhome.uplus.family.domain.FamilyDataSource;
import com.galdarix.uhome.uplus.family.domain.model.Family;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDefaultFamily extends RxUseCase<GetDefaultFamily.RequestValues, Family> {

    public static class RequestValues implements RxUseCase.RequestValues {
        public RequestValues(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }

        private String userId;
    }

    private static final String BUNDLE_FAMILY = "family";

    /**
     * Retrofit API for the app server, created once per use case instance; checkDefaultFamily
     * calls its device list endpoint synchronously.
     */
    private final AppServerApi appServerApi = UpCloud.getInstance().createRetrofitApi(UplusAppServer.class, "https://appserver.example:7503/api/", AppServerApi.class);

    private final FamilyDataSource dataSource;

    public GetDefaultFamily(FamilyDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected Observable<Family> buildUseCaseObservable(RequestValues requestValues) {
        return getDefaultFamily(requestValues.getUserId());
    }

    /**
     * A null or empty user id is rejected with IllegalArgumentException at call time, before any
     * observable exists.
     */
    public Observable<Family> getDefaultFamily(final String userId) {
        if (TextUtils.isEmpty(userId)) {
            throw new IllegalArgumentException(" userId is null");
        }

        Observable<Family> result;
        //读取保存的默认家庭
        final UpPreference.Editor editor = UpPreference.getInstance(BUNDLE_FAMILY);
        final String familyId = editor.getString(userId);

        if (!TextUtils.isEmpty(familyId)) {
            try {
                if (dataSource.getIsRefresh()) {
                    result = dataSource.getServerFamilyList()
                            .flatMap(families -> {
                                // The saved id is not in the server list, so a new default is
                                // chosen from these server families, which also overwrites the
                                // saved id.
                                Family f = getServerFamilyList(families, familyId);
                                if (f == null) {
                                    f = checkDefaultFamily(families, userId);
                                }
                                return f != null ? Observable.just(f) : Observable.<Family>empty();
                            });
                } else {
                    result = dataSource.getNativeFamilyList().flatMap(new Function<List<Family>,
                            ObservableSource<Family>>() {
                        @Override
                        public ObservableSource<Family> apply(List<Family> families) throws Exception {
                            Family f = null;
                            for (Family item : families) {
                                if (TextUtils.equals(familyId, item.getFamilyId())) {
                                    f = item;
                                    break;
                                }
                            }
                            if (f != null) {
                                return Observable.just(f);

                            } else {
                                // A saved id that is missing from the native families is loaded by
                                // id from the data source. Unlike the server branch, no new
                                // default is chosen or saved here.
                                return dataSource.getFamily(familyId);
                            }
                        }
                    });
                }
            } catch (Exception e) {
                // Only exceptions thrown while building the chain land here, such as one from
                // unboxing a null refresh flag. Errors that the returned observable emits later
                // are not caught.
                Log.logger().warn("getDefaultFamily exception:" + e);
                result = getFamilyLogic(userId);
            }
        } else {
            result = getFamilyLogic(userId);
        }
        return result;
    }

    private Observable<Family> getFamilyLogic(String userId) {
        Observable<Family> result = dataSource.getServerFamilyList().flatMap(families -> {
            Family f = checkDefaultFamily(families, userId);
            return f != null ? Observable.just(f) : Observable.<Family>empty();
        });
        return result;
    }

    /**
     * Returns the most frequent element, or null for a null or empty list. For example, [A, B, A]
     * counts A=2 and B=1, so A is returned. Only a strictly higher count replaces the current
     * pick, so when counts tie the winner is whichever entry the HashMap iterates first.
     */
    private <T> T getMostFreq(List<T> familyList) {
        if (familyList == null || familyList.isEmpty()) {
            return null;
        }

        Map<T, Integer> countMap = new HashMap<>();
        for (T item : familyList) {
            Integer count = countMap.get(item);
            countMap.put(item, count == null ? 1 : count + 1);
        }

        T mostTime = familyList.get(0);
        int max = 0;
        for (Map.Entry<T, Integer> entry : countMap.entrySet()) {
            int count = entry.getValue();
            if (count > max) {
                max = count;
                mostTime = entry.getKey();
            }
        }
        return mostTime;
    }

    private String getMostDeviceFamilyId(GetDeviceListResponse response) {
        // the device list request may have failed
        if (response == null) {
            return null;
        }
        List<String> familyIds = response.getData().castServerToFamily();
        String familyId = getMostFreq(familyIds);
        return familyId;
    }

    /**
     * Picks a family using the most frequent device family id. With a null or empty list, it loads
     * that id from the data source, blocking the calling thread, or returns null if there is no
     * id. Otherwise it returns the family with the matching id, or the first family if none
     * matches; for example, families [B, C] with device id A give B.
     */
    private Family getBestFamily(List<Family> familyList, GetDeviceListResponse response) {
        String familyId = getMostDeviceFamilyId(response);
        Family ret;

        if (familyList == null || familyList.isEmpty()) {
            if (!TextUtils.isEmpty(familyId)) {
                ret = dataSource.getFamily(familyId).blockingFirst();
            } else {
                ret = null;
            }
        } else {
            ret = familyList.get(0);
            for (Family f : familyList) {
                if (f.getFamilyId().equals(familyId)) {
                    ret = f;
                    break;
                }
            }
        }

        return ret;
    }

    private void saveDefaultFamily(String userId, String familyId) {
        final UpPreference.Editor editor = UpPreference.getInstance(BUNDLE_FAMILY);
        editor.delete(userId);
        editor.putString(userId, familyId);
    }

    private Family checkDefaultFamily(List<Family> families, String userId) {
        Family f = null;

        // Requests devices with the family id set to the literal ALL and blocks for the first
        // response. A failure is only logged and leaves response null, so getBestFamily still
        // falls back to the first family.
        GetDeviceListRequest request = new GetDeviceListRequest();
        request.setFamilyId("ALL");
        GetDeviceListResponse response = null;
        try {
            response = (GetDeviceListResponse) appServerApi.getDeviceList(request).blockingFirst();
        } catch (Exception exp) {
            Log.logger().warn("exception:" + exp);
        }
        f = getBestFamily(families, response);
        // Only a family that was actually chosen is persisted, so a null result keeps the
        // previously saved id.
        if (f != null) {
            saveDefaultFamily(userId, f.getFamilyId());
        }
        return f;
    }

    /**
     * Linear search for the family whose id equals familyId, skipping entries with empty ids. It
     * returns null for a null or empty list or when nothing matches.
     */
    private Family getServerFamilyList(List<Family> families, String familyId) {
        Family f = null;
        if (families != null && families.size() > 0) {
            for (int i = 0; i < families.size(); i++) {
                Family family = families.get(i);
                if (!TextUtils.isEmpty(family.getFamilyId())) {
                    if (familyId.equals(family.getFamilyId())) {
                        f = family;
                        break;
                    }
                }
            }
        }
        return f;
    }
}
