/*
 * Holds a cloud-storage result: a list of per-item CloudStorage records, several H5 URL strings
 * and two Boolean flags. Every member is a plain accessor with no validation or derived values, so
 * each field returns exactly what a caller last set. Both classes implement Serializable, so the
 * whole object, including the list entries, can be written with Java serialization.
 */
package com.galdarix.uhome.hcamera.result;

import java.io.Serializable;
import java.util.List;

public class StoregeData implements Serializable {
  /**
   * The setter keeps the caller's list reference rather than copying it, so later changes to that
   * list show through the getter. For Java serialization to succeed, the list instance itself must
   * also be serializable.
   */
  private List<CloudStorage> cloudStorageInfoList;
  /**
   * 首页H5链接
   */
  private String firstH5url;

  private String myH5url;
  /**
   * 主页展示用户是否开启历史录像
   */
  private Boolean isOpenHistoryRecord;
  private Boolean openStatus;
  private String welcomeH5url;

  public List<CloudStorage> getCloudStorageInfoList() {
    return cloudStorageInfoList;
  }

  public String getFirstH5url() {
    return firstH5url;
  }

  public String getMyH5url() {
    return myH5url;
  }

  /**
   * The getter is named without the "is" prefix, so JavaBeans-based mappers see the property as
   * openHistoryRecord, not isOpenHistoryRecord.
   */
  public Boolean getOpenHistoryRecord() {
    return isOpenHistoryRecord;
  }

  public Boolean getOpenStatus() {
    return openStatus;
  }

  public String getWelcomeH5url() {
    return welcomeH5url;
  }

  public void setCloudStorageInfoList(List<CloudStorage> cloudStorageInfoList) {
    this.cloudStorageInfoList = cloudStorageInfoList;
  }

  public void setFirstH5url(String firstH5url) {
    this.firstH5url = firstH5url;
  }

  public void setMyH5url(String myH5url) {
    this.myH5url = myH5url;
  }

  public void setOpenHistoryRecord(Boolean openHistoryRecord) {
    isOpenHistoryRecord = openHistoryRecord;
  }

  public void setOpenStatus(Boolean openStatus) {
    this.openStatus = openStatus;
  }

  public void setWelcomeH5url(String welcomeH5url) {
    this.welcomeH5url = welcomeH5url;
  }




  /**
   * The class is static, so instances carry no reference to an enclosing StoregeData. It must stay
   * Serializable because it is the element type of cloudStorageInfoList.
   */
  public static class CloudStorage implements Serializable{


    private String recordSn;
    private String userId;
    private String deviceId;
    private String payStatus;
    /**
     * This field and the other primitive longs below default to 0 when never set, so a zero cannot
     * be told apart from a value that was never supplied.
     */
    private long openBeginTime;
    private long openEndTime;
    private String cloudProductSn;
    private String cloudProductName;
    private long cloudProductValidTime;
    private long cloudProductPrice;
    /**
     * These two times are Strings, unlike the long time fields above. Nothing here parses them, so
     * their format is whatever the producer supplied.
     */
    private String cloudStorageTime;
    private String cloudServiceTime;
    private long cloudServiceUnit;
    private long cloudStorageUnit;

    public String getCloudProductName() {
      return cloudProductName;
    }

    public long getCloudProductPrice() {
      return cloudProductPrice;
    }

    public String getCloudProductSn() {
      return cloudProductSn;
    }

    public long getCloudProductValidTime() {
      return cloudProductValidTime;
    }

    public String getCloudServiceTime() {
      return cloudServiceTime;
    }

    public long getCloudServiceUnit() {
      return cloudServiceUnit;
    }

    public String getCloudStorageTime() {
      return cloudStorageTime;
    }

    public long getCloudStorageUnit() {
      return cloudStorageUnit;
    }

    public String getDeviceId() {
      return deviceId;
    }

    public long getOpenBeginTime() {
      return openBeginTime;
    }

    public long getOpenEndTime() {
      return openEndTime;
    }

    public String getPayStatus() {
      return payStatus;
    }

    public String getRecordSn() {
      return recordSn;
    }

    public String getUserId() {
      return userId;
    }

    public void setCloudProductName(String cloudProductName) {
      this.cloudProductName = cloudProductName;
    }

    public void setCloudProductPrice(long cloudProductPrice) {
      this.cloudProductPrice = cloudProductPrice;
    }

    public void setCloudProductSn(String cloudProductSn) {
      this.cloudProductSn = cloudProductSn;
    }

    public void setCloudProductValidTime(long cloudProductValidTime) {
      this.cloudProductValidTime = cloudProductValidTime;
    }

    public void setCloudServiceTime(String cloudServiceTime) {
      this.cloudServiceTime = cloudServiceTime;
    }

    public void setCloudServiceUnit(long cloudServiceUnit) {
      this.cloudServiceUnit = cloudServiceUnit;
    }

    public void setCloudStorageTime(String cloudStorageTime) {
      this.cloudStorageTime = cloudStorageTime;
    }

    public void setCloudStorageUnit(long cloudStorageUnit) {
      this.cloudStorageUnit = cloudStorageUnit;
    }

    public void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
    }

    public void setOpenBeginTime(long openBeginTime) {
      this.openBeginTime = openBeginTime;
    }

    public void setOpenEndTime(long openEndTime) {
      this.openEndTime = openEndTime;
    }

    public void setPayStatus(String payStatus) {
      this.payStatus = payStatus;
    }

    public void setRecordSn(String recordSn) {
      this.recordSn = recordSn;
    }

    public void setUserId(String userId) {
      this.userId = userId;
    }


  }




}
