/*
 * Retrofit interface for two POST endpoints given as relative paths: one fetches unbound device
 * info and the other binds a list of silently synced devices. Each response arrives as an
 * Observable.
 */
package com.galdarix.uhome.uplus.device.domain.data;

import com.galdarix.uhome.upcloud.common.CommonResponse;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoRequest;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.GetUnbindDeviceInfoResponse;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface SyncDeviceInfoApi {
  String BASE_URL = "https://appserver.example:7503/emuplus/device/";

  /**
   * 获取未绑定的设备信息
   */
  @POST("getUnbindDevices")
  Observable<GetUnbindDeviceInfoResponse> getUnbindDeviceInfo(
      @Body GetUnbindDeviceInfoRequest request);

  /**
   * 绑定静默同步的设备
   */
  @POST("bindDevices")
  Observable<CommonResponse> bindDeviceList (@Body BindDeviceListRequest request);
}
