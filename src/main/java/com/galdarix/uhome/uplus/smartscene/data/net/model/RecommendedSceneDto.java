/*
 * Holds the recommended scene payload as two lists joined on sourceId: scene entries carrying ids
 * and an auto flag, and extension entries carrying a display name and an image. toQuickSceneList
 * turns each scene entry into a RecommendedScene and looks up its name and image in the extension
 * list. toScene reuses the same image lookup to fill domain scenes, and getImageCache builds the
 * same join as a map. The lookups are linear scans, so each scene costs one pass over the
 * extension list per field looked up.
 */
package com.galdarix.uhome.uplus.smartscene.data.net.model;

import com.galdarix.uhome.uplus.smartscene.domain.model.RecommendedScene;
import com.galdarix.uhome.uplus.smartscene.domain.model.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedSceneDto {

    /**
     * Scene entries; toQuickSceneList keeps their order in its output.
     */
    private List<SceneListBean> sceneList;
    /**
     * Name and image per sourceId, consulted by all the lookup helpers below.
     */
    private List<SceneExtListBean> sceneExtList;

    public List<SceneListBean> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<SceneListBean> sceneList) {
        this.sceneList = sceneList;
    }

    public List<SceneExtListBean> getSceneExtList() {
        return sceneExtList;
    }

    public void setSceneExtList(List<SceneExtListBean> sceneExtList) {
        this.sceneExtList = sceneExtList;
    }

    /**
     * Returns the name of the first extension entry whose sourceId equals the given one. It
     * returns an empty string when the list is null or empty or has no match. sourceId must be
     * non-null whenever the list has entries, since equals is called on it.
     */
    private String getSceneName(String sourceId) {
        if (sceneExtList == null || sceneExtList.size() == 0) {
            return "";
        }
        for (SceneExtListBean sceneExtListBean : sceneExtList) {
            if (sourceId.equals(sceneExtListBean.getSourceId())) {
                return sceneExtListBean.getName();
            }
        }
        return "";
    }

    /**
     * Same scan as getSceneName but returns the image. With duplicates the first match wins: two
     * entries for source A give the earlier entry's image.
     */
    private String getSceneImage(String sourceId) {
        if (sceneExtList == null || sceneExtList.size() == 0) {
            return "";
        }
        for (SceneExtListBean sceneExtListBean : sceneExtList) {
            if (sourceId.equals(sceneExtListBean.getSourceId())) {
                return sceneExtListBean.getImage();
            }
        }
        return "";
    }

    /**
     * Unlike the scan helpers, a later duplicate sourceId overwrites an earlier one here. For two
     * entries of source A the map keeps the second image, and with no entries an empty map is
     * returned.
     */
    public Map<String, String> getImageCache() {
        Map<String, String> data = new HashMap<>();
        if (sceneExtList == null || sceneExtList.size() == 0) {
            return data;
        }
        for (SceneExtListBean sceneExtListBean : sceneExtList) {
            data.put(sceneExtListBean.getSourceId(), sceneExtListBean.getImage());
        }
        return data;
    }

    /**
     * Builds one RecommendedScene per scene entry, in order. Name and image come from the
     * extension list, or are empty strings when it has no match.
     */
    public List<RecommendedScene> toQuickSceneList() {
        // Returns null rather than an empty list when there are no entries, so callers need a null
        // check.
        if (sceneList == null || sceneList.size() == 0) {
            return null;
        }
        List<RecommendedScene> retData = new ArrayList<>();
        for (SceneListBean sceneListBean : sceneList) {
            RecommendedScene recommendedScene = new RecommendedScene();
            recommendedScene.setSceneId(sceneListBean.getSceneId());
            recommendedScene.setSourceId(sceneListBean.getSourceId());
            recommendedScene.setName(getSceneName(sceneListBean.getSourceId()));
            recommendedScene.setImageUrl(getSceneImage(sceneListBean.getSourceId()));
            // An auto value of 1 selects DEFAULT; any other value, including 0 or a field absent
            // from the JSON, selects SWITCH.
            RecommendedScene.EntryType entryType = (sceneListBean.getAuto() == 1) ?
                    RecommendedScene.EntryType.DEFAULT : RecommendedScene.EntryType.SWITCH;
            recommendedScene.setEntryType(entryType);
            retData.add(recommendedScene);
        }
        return retData;
    }

    /**
     * The parameter shadows the sceneList field, so only the given scenes are touched. Each one's
     * image is set in place and the same list is returned. A scene with no matching extension
     * entry gets an empty string, replacing any image it had.
     */
    public List<Scene> toScene(List<Scene> sceneList) {
        for (Scene scene : sceneList) {
            scene.setImgUrl(getSceneImage(scene.getSourceId()));
        }
        return sceneList;
    }

    /**
     * One scene entry; toQuickSceneList compares auto against 1.
     */
    public static class SceneListBean {

        private String sceneId;
        private String sourceId;
        private int auto;

        public String getSceneId() {
            return sceneId;
        }

        public void setSceneId(String sceneId) {
            this.sceneId = sceneId;
        }

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public int getAuto() {
            return auto;
        }

        public void setAuto(int auto) {
            this.auto = auto;
        }
    }

    /**
     * Display data for one sourceId, matched by the lookups in the outer class.
     */
    public static class SceneExtListBean {

        private String sourceId;
        private String image;
        private String name;

        public String getSourceId() {
            return sourceId;
        }

        public void setSourceId(String sourceId) {
            this.sourceId = sourceId;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
