package com.galdarix.uhome.uplus.device.thirdparty.data;

/**
 * One record of a health data service (title, content, time); in lists a record may also stand
 * as a date title row (isTitle).
 */
public class HDDataDto {

    private int id;
    private HDDataServiceDto dataServiceDto;
    private String title;
    private String content;
    private String dataPath;
    private String createTime;
    private int status;
    private boolean isTitle;

    public HDDataDto() {
    }

    public HDDataDto(int id, HDDataServiceDto dataServiceDto, String title, String content, String dataPath, String createTime, int status) {
        this.id = id;
        this.dataServiceDto = dataServiceDto;
        this.title = title;
        this.content = content;
        this.dataPath = dataPath;
        this.createTime = createTime;
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The address of the record's page (a health tip or sport advice is shown as a web page). */
    public String getDataPath() {
        return dataPath;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean getIsTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }
}
