/*
 * Authentication response that adds nothing to BasicResp; only its type sets it apart.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class DeviceAuthenticationResp extends BasicResp {


}
