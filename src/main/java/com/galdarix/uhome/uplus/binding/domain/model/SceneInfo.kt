/*
 * Holds the descriptive fields of a scene as mutable, nullable strings plus an enable flag
 * defaulting to false, so an empty instance can be built.
 */
package com.galdarix.uhome.uplus.binding.domain.model

data class SceneInfo(
    var icon: String? = null,
    var sceneClassifyTagId: String? = null,
    var templateId: String? = null,
    var type: String? = null,
    var sceneName: String? = null,
    var banner: String? = null,
    var version: String? = null,
    var storeIcon: String? = null,
    var sceneDesc: String? = null,
    var templateVersion: String? = null,
    var sceneClassifyTagName: String? = null,
    var isEnable: Boolean = false)
