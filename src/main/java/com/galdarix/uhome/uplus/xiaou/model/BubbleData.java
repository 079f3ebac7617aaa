/*
 * Mutable holder for one bubble message: its text, keywords, jump target, trigger time, display
 * time, click and show trace event ids, and card type. Each field is set and read through plain
 * accessors, and only bubbleTime has a default.
 */
package com.galdarix.uhome.uplus.xiaou.model;

/**
 * 气泡实体
 */
public class BubbleData {
    /**
     * Known card type values; setCardType accepts any string and does not check it against these.
     */
    public static final String CARD_TYPE_ERROR = "NEWXIAOU_FAULT_MSG";
    public static final String CARD_TYPE_CONSUMABLE = "NEWXIAOU_CONSUMABLE_MSG";
    /**
     * Default for bubbleTime, applied at construction, so a bubble built without setBubbleTime
     * still reports 5.
     */
    private static final int DEFAULT_SHOW_TIME = 5;
    private String bubbleContent;  // 气泡内容
    private String keywords; // 关键词
    private String jumpUri;  // 点击跳转地址
    /**
     * Kept as the string it was set to; nothing here parses or validates it.
     */
    private String currentTime;   // 触发气泡的时间点
    /**
     * Overwritten as-is by setBubbleTime, with no range check, so zero or negative values are
     * stored too.
     */
    private int bubbleTime = DEFAULT_SHOW_TIME;   // 气泡显示时间
    private String clickEventId;  // 点击上报埋点
    private String showEventId;   // 显示上报埋点
    private String cardType;   // 消息卡片类型

    public String getBubbleContent() {
        return bubbleContent;
    }

    public String getKeywords() {
        return keywords;
    }

    public int getBubbleTime() {
        return bubbleTime;
    }

    public void setBubbleContent(String bubbleContent) {
        this.bubbleContent = bubbleContent;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setJumpUri(String jumpUri) {
        this.jumpUri = jumpUri;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    public void setBubbleTime(int bubbleTime) {
        this.bubbleTime = bubbleTime;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getClickEventId() {
        return clickEventId;
    }

    public void setClickEventId(String clickEventId) {
        this.clickEventId = clickEventId;
    }

    public String getShowEventId() {
        return showEventId;
    }

    public void setShowEventId(String showEventId) {
        this.showEventId = showEventId;
    }

    // 消息卡片类型：CARD_TYPE_ERROR 或 CARD_TYPE_CONSUMABLE
    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public String toString() {
        // Prints every field for logging; unset string fields print as null, and bubbleTime prints
        // 5 when it was never set.
        return "BubbleData{" +
            "bubbleContent='" + bubbleContent + '\'' +
            ", keywords='" + keywords + '\'' +
            ", jumpUri='" + jumpUri + '\'' +
            ", currentTime='" + currentTime + '\'' +
            ", bubbleTime=" + bubbleTime +
            ", clickEventId='" + clickEventId + '\'' +
            ", showEventId='" + showEventId + '\'' +
            ", cardType='" + cardType + '\'' +
            '}';
    }
}
