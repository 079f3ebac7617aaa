/*
 * Adds no fields of its own and carries only what BasicResp defines.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class StopConfigDeviceByBleResp extends BasicResp {
}
