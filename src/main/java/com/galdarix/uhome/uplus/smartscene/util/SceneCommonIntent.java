/*
 * Declares only public static final String constants and no behaviour, giving the scene code one
 * place to take shared key literals from.
 */
package com.galdarix.uhome.uplus.smartscene.util;

/**
 * @ClassName：SceneCommonIntent      常用Intent Key聚合抽取
 * @PackageName：com.galdarix.uhome.uplus.smartscene.util
 */
public class SceneCommonIntent {

    /**
     * 表示条件
     */
    public static final String INTENT_PARAM_CONDITION_TYPE = "condition_type";

    /**
     * 场景
     */
    public static final String INTENT_PARAM_SCENE = "param_scene";

    /**
     * Being compile-time constants, these values are copied into every class that reads them, so a
     * changed value only takes effect in those callers after they are recompiled.
     */
    public static final String INTENT_PARAM_GEOFENCECONDITION = "param_geofencecondition";

    public static final String INTENT_PARAM_FAMILY_ID = "familyId";

    public static final String INTENT_PARAM_FROM_HOMEPAGE = "isFromHomePage";

    public static final String INTENT_PARAM_FROM_GEOFENCEEDIT = "isFromGeofenceEdit";

    public static final String INTENT_PARAM_FROM_H5 = "isFromH5";
    /**
     * 编辑地理围栏返回数据
     */
    public static final String INTENT_PARAM_EDITE_GEOFENCE_VALUE = "";
    /**
     * 坐标
     */
    public static final String INTENT_PARAM_GEOFENCE_LATLNG = "geofenceLatLng";

    public static final String INTENT_PARAM_GEOFENCE_CONDITIONS = "selected_geofence_conditions";

    public static final String INTENT_NEED_EDIT_DATA = "need_edit_data";

    public static final String INTENT_NEED_EDIT_RELATION = "need_edit_relation";

    public static final String INTENT_SCENE_VOICE_ORDER = "spkCustomCmd";

    public static final String INTENT_SCENE_VOICE_AUDITION = "spkPlayGivenText";

    public static final String INTENT_SCENE_PLAY_SONG = "playSong";

}
