/*
 * Forwards device-list requests to a data source that can be swapped at runtime. If no source has
 * been set, it answers with a failure result instead of calling through. Both query methods follow
 * the same pattern: read the reference once, check it, then either delegate or emit the failure.
 */
package com.galdarix.uhome.updevice.data.source;

import com.galdarix.uhome.updevice.common.UpDeviceResult;
import com.galdarix.uhome.updevice.entity.UpDeviceInfo;

import io.reactivex.Observable;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 设备数据源包装器。
 */
public class UpDeviceDataSourceWrapper implements UpDeviceDataSource {
    /**
     * Holds the current delegate. AtomicReference makes a source set on one thread visible to
     * callers on other threads. It starts empty, so calls made before setDataSource get the
     * failure result.
     */
    private AtomicReference<UpDeviceDataSource> dataSourceRef;

    /**
     * 创建一个设备数据源包装器。
     */
    public UpDeviceDataSourceWrapper() {
        this.dataSourceRef = new AtomicReference<>();
    }

    /**
     * 设置数据源。
     *
     * @param dataSource 数据源。
     */
    public void setDataSource(UpDeviceDataSource dataSource) {
        // Replaces the delegate for later calls only; Observables already returned keep using the
        // source they were built from. Passing null puts the wrapper back into the always-fail
        // state.
        this.dataSourceRef.set(dataSource);
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceInfo>>> getDeviceList(boolean refresh) {
        // Reads the reference once into a local, so the null check and the call below use the same
        // instance even if setDataSource runs in between.
        UpDeviceDataSource dataSource = dataSourceRef.get();

        if (Objects.isNull(dataSource)) {
            // With no source set, the failure is emitted at once through Observable.just rather
            // than as an error, so subscribers see it in onNext.
            return Observable.just(createFailureResult());
        }

        return dataSource.getDeviceList(refresh);
    }

    /**
     * 创建一个失败结果。
     *
     * @param <ExtraData> 附加数据的类型。
     * @return 结果。
     */
    private <ExtraData> UpDeviceResult<ExtraData> createFailureResult() {
        // ExtraData is inferred at each call site, here List<UpDeviceInfo>, so one helper serves
        // both methods. The FAILURE code comes with null extra data, so consumers must not read
        // the list without checking the code first.
        return new UpDeviceResult<>(UpDeviceResult.ErrorCode.FAILURE, null);
    }

    @Override
    public Observable<UpDeviceResult<List<UpDeviceInfo>>> getGroupMemberList(String deviceId) {
        UpDeviceDataSource dataSource = dataSourceRef.get();

        // Same single read as in getDeviceList, so a concurrent swap cannot slip between the check
        // and the delegation.
        if (Objects.isNull(dataSource)) {
            return Observable.just(createFailureResult());
        }

        return dataSource.getGroupMemberList(deviceId);
    }

}
