package com.galdarix.uhome.uplus.pluginapi.usdkplayer.entity;

/**
 * video definition
 *
 */
public enum  VideoDefinition {

    // highdefinition
    HD,
    // definition
    SD,
    // fluency
    FL,
    // super definition
    OA
}
