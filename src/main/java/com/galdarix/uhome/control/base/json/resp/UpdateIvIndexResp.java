/*
 * Reply to the ivIndex update that adds nothing to BasicResp.
 */
package com.galdarix.uhome.control.base.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class UpdateIvIndexResp extends BasicResp {

}
