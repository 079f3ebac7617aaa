/*
 * Declares no members; every value and method it has is inherited from BasicResp.
 */
package com.galdarix.uhome.control.local.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class RemoveDeviceFromGroupResp extends BasicResp {
}
