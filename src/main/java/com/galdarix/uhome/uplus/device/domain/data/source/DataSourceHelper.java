/*
 * Merges a newer ExtendedInfo into an existing one field by field, in place, and returns the
 * existing object. A string field keeps the origin value unless the target brings a non-empty,
 * different value. Any other field keeps origin unless the target is non-null and different.
 */
package com.galdarix.uhome.uplus.device.domain.data.source;

import android.text.TextUtils;

import com.galdarix.uhome.uplus.device.domain.data.ExtendedInfo;

public final class DataSourceHelper {

  private DataSourceHelper() { }

  /**
   * 选择字段值，origin字段为Null时总选择target字段
   */
  private static <T> T selectIgnoreNull(T origin, T target) {
    // Target wins when origin is null, even if target is also null, or when target is non-null and
    // unequal. For example, origin 3 with target null keeps 3, and origin 3 with target 5 gives 5.
    if (origin == null || (target != null && !target.equals(origin))) {
      return target;
    } else {
      return origin;
    }
  }

  /**
   * 选择字段值，origin字段为Null时总选择target字段
   */
  private static String selectIgnoreEmpty(String origin, String target) {
    // Same rule, but an empty string counts as absent. Origin "A" with target "" keeps "A"; origin
    // null with target "" returns "".
    if (origin == null || (!TextUtils.isEmpty(target) && !TextUtils.equals(origin, target))) {
      return target;
    } else {
      return origin;
    }
  }

  public static ExtendedInfo mergeExtendedInfo(ExtendedInfo origin, ExtendedInfo target) {
    // Without an origin, target is returned as it is. With an origin, target must be non-null,
    // because each line below calls a getter on it.
    if (origin == null) {
      return target;
    } else {
      origin.setBizId(selectIgnoreEmpty(origin.getBizId(), target.getBizId()));
      origin.setBrand(selectIgnoreEmpty(origin.getBrand(), target.getBrand()));
      origin.setCategory(selectIgnoreEmpty(origin.getCategory(), target.getCategory()));
      // Non-string fields compare with equals. For a type that does not override equals this is
      // identity, so any distinct non-null target object replaces origin.
      origin.setConfigSteps(selectIgnoreNull(origin.getConfigSteps(), target.getConfigSteps()));
      origin.setConnectionMode(
          selectIgnoreEmpty(origin.getConnectionMode(), target.getConnectionMode()));
      origin.setDeviceCode(selectIgnoreEmpty(origin.getDeviceCode(), target.getDeviceCode()));
      origin.setDeviceId(selectIgnoreEmpty(origin.getDeviceId(), target.getDeviceId()));
      origin.setDeviceNo(selectIgnoreEmpty(origin.getDeviceNo(), target.getDeviceNo()));
      origin.setDeviceType(selectIgnoreEmpty(origin.getDeviceType(), target.getDeviceType()));
      origin.setDisplayName(selectIgnoreEmpty(origin.getDisplayName(), target.getDisplayName()));
      // intValue unboxes the chosen value, so editable must be set on at least one side.
      origin.setEditable(selectIgnoreNull(origin.getEditable(), target.getEditable()).intValue());
      origin.setFamilyId(selectIgnoreEmpty(origin.getFamilyId(), target.getFamilyId()));
      origin.setImageUrl1(selectIgnoreEmpty(origin.getImageUrl1(), target.getImageUrl1()));
      origin.setImageUrl2(selectIgnoreEmpty(origin.getImageUrl2(), target.getImageUrl2()));
      origin.setModel(selectIgnoreEmpty(origin.getModel(), target.getModel()));
      origin.setOnline(selectIgnoreNull(origin.isOnline(), target.isOnline()));
      origin.setOrderFrom(selectIgnoreNull(origin.getOrderFrom(), target.getOrderFrom()));
      origin.setOrderNo(selectIgnoreEmpty(origin.getOrderNo(), target.getOrderNo()));
      origin.setOrderState(selectIgnoreEmpty(origin.getOrderState(), target.getOrderState()));
      origin.setOrderUrl(selectIgnoreEmpty(origin.getOrderUrl(), target.getOrderUrl()));
      origin.setOwnerId(selectIgnoreEmpty(origin.getOwnerId(), target.getOwnerId()));
      origin.setPermission(selectIgnoreNull(origin.getPermission(), target.getPermission()));
      origin.setPosition(selectIgnoreEmpty(origin.getPosition(), target.getPosition()));
      origin.setProductNo(selectIgnoreEmpty(origin.getProductNo(), target.getProductNo()));
      origin.setRemainDays(selectIgnoreNull(origin.getRemainDays(), target.getRemainDays()));
      origin.setTypeId(selectIgnoreEmpty(origin.getTypeId(), target.getTypeId()));
      origin.setWarranty(selectIgnoreNull(origin.getWarranty(), target.getWarranty()));
      origin.setIsNetProd(selectIgnoreNull(origin.getIsNetProd(), target.getIsNetProd()));
      return origin;
    }
  }

}
