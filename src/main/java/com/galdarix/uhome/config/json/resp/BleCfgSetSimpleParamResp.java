package com.galdarix.uhome.config.json.resp;

/**
 * Parsed with BleConfigResp's fields, since BleConfigManager reads every config reply, this one
 * included, as a BleConfigResp.
 */
public class BleCfgSetSimpleParamResp extends BleConfigResp {
}
