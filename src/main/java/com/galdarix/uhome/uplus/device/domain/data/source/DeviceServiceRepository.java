/*
 * Fetches a user's device services from the app server and reshapes the network response into an
 * UplusDevServiceResult. getDeviceServices builds the request body and posts it through a Retrofit
 * API created once per repository instance. It maps each response through convertResult, which
 * copies recommendations, services and knowledge items into domain objects.
 */
package com.galdarix.uhome.uplus.device.domain.data.source;

import com.galdarix.uhome.upcloud.UpCloud;
import com.galdarix.uhome.upcloud.appserver.UplusAppServer;
import com.galdarix.uhome.uplus.device.domain.UplusDevServiceResult;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevKnowledgeData;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DevServiceNetData;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DeviceServiceApi;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DeviceServiceRequestBody;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.DeviceServiceResponse;
import com.galdarix.uhome.uplus.device.domain.data.source.remote.RecommendNetData;
import com.galdarix.uhome.uplus.device.domain.model.DevServiceData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendResult;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class DeviceServiceRepository {

  private static DeviceServiceRepository repository;

  /**
   * Lazily creates the single shared repository. Synchronized so that concurrent first calls build
   * it only once.
   */
  public synchronized static DeviceServiceRepository getInstance() {
    if (repository == null) {
      repository = new DeviceServiceRepository();
    }
    return repository;
  }

  /**
   * Built when the singleton is constructed, so every call reuses the same Retrofit API.
   */
  DeviceServiceApi deviceServiceApi = UpCloud.getInstance()
      .createRetrofitApi(UplusAppServer.class, "https://appserver.example:7503",
          DeviceServiceApi.class);

  /**
   * 获取设备服务列表
   */
  public Observable<UplusDevServiceResult> getDeviceServices(String userId, String deviceId,
      String dataType) {
    // Conversion runs inside map, so an exception thrown by convertResult reaches subscribers as
    // onError.
    return deviceServiceApi.getDeviceSevices(new DeviceServiceRequestBody(userId, deviceId, dataType))
        .map(response -> convertResult(response));
  }

  /**
   * Expects the data, its recommend block and all three lists to be present; a missing one throws
   * while it is dereferenced.
   */
  final UplusDevServiceResult convertResult(DeviceServiceResponse response) {
    UplusDevServiceResult devResult = new UplusDevServiceResult();

    RecommendResult recResult = new RecommendResult();
    recResult.setMoreUrl(response.getData().getRecommend().getMoreUrl());
    List<RecommendData> recommendData = new ArrayList<>();
    for (RecommendNetData data : response.getData().getRecommend().getPersonalRecommends()) {
      // The share flag arrives as an integer, and only 1 maps to true, so both 0 and 2 become
      // false.
      RecommendData dat = new RecommendData(data.getSort(), data.getRecommId(),
          data.getRecommName(), data.getDesc(), data.getImageUrl(),
          data.getLinkAddr(), data.getIsLogin(), data.isShare() == 1);
      recommendData.add(dat);
    }
    recResult.setPersonalRecommends(recommendData);
    devResult.setRecommend(recResult);

    List<DevServiceData> servicesData = new ArrayList<>();
    for (DevServiceNetData data : response.getData().getService()) {
      DevServiceData dat = new DevServiceData(data.getId(), data.getName(), data.getPictureUrl(),
          data.getLinkAddr(), data.isShare() == 1);
      servicesData.add(dat);
    }
    devResult.setService(servicesData);

    List<DevServiceData> knowledgeData = new ArrayList<>();
    for (DevKnowledgeData data : response.getData().getKnowledge()) {
      // Knowledge entries get ID 0 in place of a source ID. They share the DevServiceData shape
      // with services but cannot be told apart by ID.
      DevServiceData dat = new DevServiceData(0, data.getName(), data.getPictureUrl(),
          data.getLinkAddr(), data.isShare() == 1);
      knowledgeData.add(dat);
    }
    devResult.setKnowledge(knowledgeData);

    return devResult;
  }
}
