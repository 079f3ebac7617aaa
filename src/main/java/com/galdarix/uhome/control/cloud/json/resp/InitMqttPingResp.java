/*
 * Response with no fields beyond those of the base response.
 */
package com.galdarix.uhome.control.cloud.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class InitMqttPingResp extends BasicResp {

}
