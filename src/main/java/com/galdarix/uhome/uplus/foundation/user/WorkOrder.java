package com.galdarix.uhome.uplus.foundation.user;

/**
 * 用户的一个服务工单.
 */
public interface WorkOrder {
}
