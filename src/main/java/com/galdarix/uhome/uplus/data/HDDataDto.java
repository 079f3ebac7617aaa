/*
 * Holds one item of a third-party health service's data: its id, the owning service object, a
 * title, content, a data path, a creation time and a status. The same type also serves as a
 * group-title row in a list. isTitle defaults to false and the full constructor does not set it,
 * so title rows need setIsTitle(true).
 */
package com.galdarix.uhome.uplus.data;

/**
 * 第三方健康服务的一条数据; isTitle 标记列表中的分组标题行.
 */
public class HDDataDto extends HDBaseResult {
    private int id;
    /**
     * The service object is kept as the reference that was passed in.
     */
    private HDDataServiceDto dataService;
    private String title;
    private String content;
    private String dataPath;
    /**
     * createTime is kept as text and not parsed here.
     */
    private String createTime;
    private int status;
    private boolean isTitle;

    public HDDataDto() {
    }

    /**
     * isTitle is not a parameter, so objects built here are never title rows until setIsTitle is
     * called.
     */
    public HDDataDto(int id, HDDataServiceDto dataService, String title, String content, String dataPath, String createTime, int status) {
        this.id = id;
        this.dataService = dataService;
        this.title = title;
        this.content = content;
        this.dataPath = dataPath;
        this.createTime = createTime;
        this.status = status;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public HDDataServiceDto getDataService() {
        return dataService;
    }

    public void setDataService(HDDataServiceDto dataService) {
        this.dataService = dataService;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The accessor pair is named after the field as written, getIsTitle and setIsTitle, rather
     * than isTitle.
     */
    public boolean getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
