/*
 * Jump response: the common fields from CommonResponse plus a data object holding the redirect
 * URL.
 */
package com.galdarix.uhome.uplus.scheme.data.api;

import com.galdarix.uhome.upcloud.common.CommonResponse;

public class OauthServerResponse  extends CommonResponse {

  private OauthServerData data;

  public OauthServerData getData() {
    return data;
  }

  public void setData(OauthServerData data) {
    this.data = data;
  }
}
