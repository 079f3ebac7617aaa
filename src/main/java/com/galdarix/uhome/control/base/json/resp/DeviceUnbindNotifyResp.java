/*
 * Unbind notification response that declares nothing beyond BasicResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class DeviceUnbindNotifyResp extends BasicResp {


}
