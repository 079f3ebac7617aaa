/*
 * Holds a converted device-service response: one recommendation block and two lists, service and
 * knowledge, that share the DevServiceData type. DeviceServiceRepository.convertResult fills all
 * three; each field stays null until its setter runs.
 */
package com.galdarix.uhome.uplus.device.domain;

import com.galdarix.uhome.uplus.device.domain.model.DevServiceData;
import com.galdarix.uhome.uplus.device.domain.model.RecommendResult;

import java.util.List;

public class UplusDevServiceResult {
  private RecommendResult recommend;
  private List<DevServiceData> service;
  private List<DevServiceData> knowledge;

  public RecommendResult getRecommend() {
    return recommend;
  }

  public void setRecommend(RecommendResult recommend) {
    this.recommend = recommend;
  }

  public List<DevServiceData> getService() {
    return service;
  }

  public void setService(List<DevServiceData> service) {
    this.service = service;
  }

  public List<DevServiceData> getKnowledge() {
    return knowledge;
  }

  public void setKnowledge(List<DevServiceData> knowledge) {
    this.knowledge = knowledge;
  }
}
