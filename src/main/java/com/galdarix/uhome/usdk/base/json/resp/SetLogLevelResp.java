/*
 * A BasicResp subtype that declares no fields or methods of its own.
 */
package com.galdarix.uhome.usdk.base.json.resp;

import com.galdarix.uhome.usdk.base.json.BasicResp;

public class SetLogLevelResp extends BasicResp {
}
