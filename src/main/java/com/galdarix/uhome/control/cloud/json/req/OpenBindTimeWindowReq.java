/*
 * Builds the request that opens the user binding time window, named
 * cloud_open_user_bind_time_window_req, with only a timeout and a trace id.
 */
package com.galdarix.uhome.control.cloud.json.req;

import com.galdarix.library.json.annotation.JSONField;
import com.galdarix.uhome.usdk.base.json.BasicReq;

/**
 * Extends BasicReq, so no device id is attached by this class.
 */
public class OpenBindTimeWindowReq extends BasicReq {
  /**
   * Defaults to 0; traceId defaults to null.
   */
  @JSONField(name = "timeout")
  private int timeout;
  @JSONField(name = "traceId")
  private String traceId;

  public int getTimeout() {
    return timeout;
  }

  public void setTimeout(int timeout) {
    this.timeout = timeout;
  }

  public String getTraceId() {
    return traceId;
  }

  public void setTraceId(String traceId) {
    this.traceId = traceId;
  }

  @Override
  public String toString() {
    return "OpenBindTimeWindowReq{"
        + "timeout=" + timeout
        + ", traceId='" + traceId + '\'' + '}';
  }

  /**
   * Must stay exactly as written, since this name picks the request type.
   */
  @Override
  public String protocol() {
    return "cloud_open_user_bind_time_window_req";
  }
}
