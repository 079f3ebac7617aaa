package com.galdarix.uhome.uplus.smartscene.domain.model;

/**
 * A scene shown on the home scene card: the scene, the template it came from, its name and
 * image, how tapping it works, and whether it is switched on.
 */
public class RecommendedScene {

    /**
     * DEFAULT runs by itself, SWITCH is turned on and off, TRIGGER is run once by a tap.
     */
    public enum EntryType {
        DEFAULT,
        SWITCH,
        TRIGGER
    }

    private String sceneId;
    private String sourceId;
    private String name;
    private String imageUrl;
    private EntryType entryType;
    private boolean opened;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public EntryType getEntryType() {
        return entryType;
    }

    public void setEntryType(EntryType entryType) {
        this.entryType = entryType;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }
}
