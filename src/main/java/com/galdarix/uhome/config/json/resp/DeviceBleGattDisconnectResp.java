/*
 * An empty subclass that carries only the fields of BasicResp.
 */
package com.galdarix.uhome.config.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class DeviceBleGattDisconnectResp extends BasicResp {
}
